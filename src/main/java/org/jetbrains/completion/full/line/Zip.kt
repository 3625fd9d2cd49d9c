package org.jetbrains.completion.full.line

import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.imageio.ImageIO

/**
 * A zip made in memory of the entries the block writes; the archive is complete when this returns.
 */
fun zip(block: (ZipOutputStream) -> Unit): ByteArrayOutputStream =
  ByteArrayOutputStream().also { bytes -> ZipOutputStream(bytes).use(block) }

/**
 * Adds an entry holding the text in UTF-8.
 */
fun ZipOutputStream.file(name: String, text: String) {
  // putNextEntry also closes any entry still open, but each entry here is closed explicitly.
  putNextEntry(ZipEntry(name))
  // toByteArray encodes as UTF-8 by default.
  write(text.toByteArray())
  closeEntry()
}

/**
 * Adds an entry holding the image as a JPEG.
 */
fun ZipOutputStream.file(name: String, image: BufferedImage) {
  putNextEntry(ZipEntry(name))
  // ImageIO.write leaves the stream open, so later entries can still be written.
  ImageIO.write(image, "jpg", this)
  closeEntry()
}
