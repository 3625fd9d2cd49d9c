package com.jetbrains.mlapi.bundle

/**
 * Holds the ML API version of a codebase, either unreleased or a numbered release, and throws when
 * another version is incompatible; only two releases are ever compared.
 */
internal sealed interface MlApiCodebaseVersion {
  fun checkCompatibleWith(other: MlApiCodebaseVersion)

  /**
   * An unreleased version; compatibility is never checked against it.
   */
  data object Development : MlApiCodebaseVersion {
    override fun checkCompatibleWith(other: MlApiCodebaseVersion) {
      // NOP
    }
  }

  data class Release(val version: MlApiVersion) : MlApiCodebaseVersion {
    constructor(versionString: String) : this(MlApiVersion(versionString))

    override fun checkCompatibleWith(other: MlApiCodebaseVersion) {
      // Only major and minor must match, e.g. 1.4.2 and 1.4.7-a1 pass, while 1.4.2 and 1.5.0
      // throw.
      if (other is Release && !version.isCompatibleWith(other.version)) {
        throw MlApiVersionIncompatibilityException(version.toString(), other.version.toString())
      }
    }
  }
}
