// Stand-in for the IDE host: a named text attached to a diagnostic report.
package com.intellij.openapi.diagnostic

class Attachment(path: String, displayText: String)
