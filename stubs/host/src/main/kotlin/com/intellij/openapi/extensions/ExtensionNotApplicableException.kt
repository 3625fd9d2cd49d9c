// Stand-in for the IDE host: thrown by an extension's constructor to drop it from registration.
package com.intellij.openapi.extensions

class ExtensionNotApplicableException private constructor() : RuntimeException() {
    companion object {
        @JvmStatic
        fun create(): ExtensionNotApplicableException = ExtensionNotApplicableException()
    }
}
