// Stand-in for the IDE host: the inspections of deprecated HTML tags and attributes, against small lists of names.
package com.intellij.htmltools.codeInspection.htmlInspections

import com.intellij.codeInspection.LocalInspectionTool
import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.codeInspection.ProblemsHolder
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiElementVisitor
import com.intellij.psi.xml.XmlAttribute
import com.intellij.psi.xml.XmlTag

/**
 * Deprecation comes from this fixed list of names, matched in lower case. The IDE's inspection
 * takes it from the HTML element descriptors, so tags outside this list are never reported here.
 */
private val DEPRECATED_TAGS = setOf(
    "acronym", "applet", "basefont", "big", "blink", "center", "dir", "font", "frame", "frameset", "marquee", "noframes",
    "strike", "tt",
)

private val DEPRECATED_ATTRIBUTES = setOf("align", "bgcolor", "cellpadding", "cellspacing", "frameborder", "hspace", "valign", "vspace")

class HtmlDeprecatedTagInspection : LocalInspectionTool() {
    override fun buildVisitor(holder: ProblemsHolder, isOnTheFly: Boolean): PsiElementVisitor = object : PsiElementVisitor() {
        override fun visitElement(element: PsiElement) {
            val name = (element as? XmlTag)?.nameElement ?: return
            if (element.name.lowercase() in DEPRECATED_TAGS) {
                holder.registerProblem(name, "Obsolete tag ${element.name}", ProblemHighlightType.LIKE_DEPRECATED)
            }
        }
    }
}

class HtmlDeprecatedAttributeInspection : LocalInspectionTool() {
    override fun buildVisitor(holder: ProblemsHolder, isOnTheFly: Boolean): PsiElementVisitor = object : PsiElementVisitor() {
        override fun visitElement(element: PsiElement) {
            if (element is XmlAttribute && element.name.lowercase() in DEPRECATED_ATTRIBUTES) {
                holder.registerProblem(element.nameElement, "Obsolete attribute ${element.name}", ProblemHighlightType.LIKE_DEPRECATED)
            }
        }
    }
}
