package org.jetbrains.completion.full.line

import java.awt.datatransfer.DataFlavor
import java.awt.datatransfer.Transferable
import java.awt.datatransfer.UnsupportedFlavorException
import java.io.File

/**
 * Files for the clipboard, as a file manager copies them: pasting gives the files, not their text.
 */
class FileTransferable(private val files: List<File>) : Transferable {
  /**
   * Only the file-list flavor is offered, so targets that accept only text get nothing to paste.
   */
  override fun getTransferDataFlavors(): Array<DataFlavor> = arrayOf(DataFlavor.javaFileListFlavor)

  override fun isDataFlavorSupported(flavor: DataFlavor): Boolean = flavor == DataFlavor.javaFileListFlavor

  override fun getTransferData(flavor: DataFlavor): Any {
    // Any other flavor throws, as the Transferable contract requires.
    if (!isDataFlavorSupported(flavor)) throw UnsupportedFlavorException(flavor)
    return files
  }
}
