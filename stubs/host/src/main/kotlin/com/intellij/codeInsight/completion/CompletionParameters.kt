// Stand-in for the IDE host: the parameters of a code completion call.
package com.intellij.codeInsight.completion

import com.intellij.psi.PsiFile

open class CompletionParameters(val originalFile: PsiFile, val isAutoPopup: Boolean)
