// Stand-in for the IDE host: local inspections, which report problems on elements through a holder.
package com.intellij.codeInspection

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiElementVisitor
import com.intellij.psi.PsiFile

abstract class LocalInspectionTool {
    /** The inspection's id: its class name without "Inspection". */
    open val id: String get() = javaClass.simpleName.removeSuffix("Inspection")

    abstract fun buildVisitor(holder: ProblemsHolder, isOnTheFly: Boolean): PsiElementVisitor
}

enum class ProblemHighlightType {
    GENERIC_ERROR_OR_WARNING,
    ERROR,
    LIKE_DEPRECATED,
    LIKE_UNUSED_SYMBOL,
    INFORMATION,
}

/** A problem on an element. */
class ProblemDescriptor(
    val psiElement: PsiElement,
    descriptionTemplate: String,
    val highlightType: ProblemHighlightType,
)

class ProblemsHolder(val file: PsiFile) {
    private val problems = mutableListOf<ProblemDescriptor>()

    val results: List<ProblemDescriptor> get() = problems.toList()

    fun registerProblem(element: PsiElement, descriptionTemplate: String, highlightType: ProblemHighlightType) {
        // This stub drops the description; the IDE's descriptors keep it.
        problems += ProblemDescriptor(element, descriptionTemplate, highlightType)
    }
}
