/*
 * Parses and compares dotted version strings of the form major.minor.patch with an optional -aN
 * alpha suffix.
 */
package com.jetbrains.mlapi.bundle

internal data class MlApiVersion(
  val major: Int,
  val minor: Int,
  val patch: Int,
  val alpha: Int? = null
) {
  constructor(version: List<String>) :
    this(version[0].toInt(), version[1].toInt(), extractPatch(version[2]), extractAlpha(version[2]))

  constructor(versionString: String) : this(versionString.split("."))

  fun isCompatibleWith(other: MlApiVersion): Boolean {
    return major == other.major && minor == other.minor
  }

  override fun toString(): String {
    // With no alpha nothing is appended, so the result parses back to an equal value.
    val alphaString = alpha?.let { "-a$it" } ?: ""
    return "$major.$minor.$patch$alphaString"
  }

  companion object {
    private fun extractAlpha(versionString: String): Int? {
      return if ("-" in versionString) {
        // A dash not followed by "-a" and a number yields null, e.g. "3-rc1".
        versionString.substringAfter("-a").toIntOrNull()
      }
      else {
        null
      }
    }

    private fun extractPatch(versionString: String): Int {
      return versionString.substringAfterLast(".").substringBefore('-').toInt()
    }
  }
}
