/*
 * Names three categories of files: nearest, opened and recently viewed.
 */
package org.jetbrains.completion.full.line

enum class FileType {
  Nearest,
  Opened,
  RecentlyViewed,
}
