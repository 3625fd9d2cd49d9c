// Stand-in for the IDE host: the severity of a correctness problem found in a suggestion.
package com.intellij.platform.ml.impl.correctness.checker

enum class Severity
