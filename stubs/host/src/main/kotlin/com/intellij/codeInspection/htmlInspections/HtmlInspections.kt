// Stand-in for the IDE host: the HTML inspections, each making the one check its name says on the HTML PSI against small lists of HTML names.
package com.intellij.codeInspection.htmlInspections

import com.intellij.codeInspection.LocalInspectionTool
import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.codeInspection.ProblemsHolder
import com.intellij.lang.annotation.AnnotationHolder
import com.intellij.lang.annotation.Annotator
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiElementVisitor
import com.intellij.psi.xml.XmlAttribute
import com.intellij.psi.xml.XmlTag
import com.intellij.psi.xml.XmlToken
import com.intellij.psi.xml.XmlTokenType

private val TAGS = """
    a abbr acronym address applet area article aside audio b base basefont bdi bdo big blink blockquote body br button
    canvas caption center cite code col colgroup data datalist dd del details dfn dialog dir div dl dt em embed fieldset
    figcaption figure font footer form frame frameset h1 h2 h3 h4 h5 h6 head header hgroup hr html i iframe img input ins
    kbd label legend li link main map mark marquee menu meta meter nav noframes noscript object ol optgroup option output
    p param picture pre progress q rp rt ruby s samp script search section select slot small source span strike strong
    style sub summary sup svg table tbody td template textarea tfoot th thead time title tr track tt u ul var video wbr
""".split(Regex("\\s+")).toSet()

private val ATTRIBUTES = """
    accept accesskey action align alt async autocomplete autofocus autoplay bgcolor border cellpadding cellspacing charset
    checked cite class cols colspan content contenteditable controls coords crossorigin data datetime default defer dir
    disabled download draggable enctype for form frameborder headers height hidden high href hreflang hspace http-equiv id
    inert integrity is itemprop label lang list loading loop low max maxlength media method min minlength multiple muted
    name novalidate onblur onchange onclick onfocus oninput onkeydown onkeyup onload onmouseover onsubmit open optimum
    pattern placeholder poster preload readonly referrerpolicy rel required reversed role rows rowspan sandbox scope
    selected shape size sizes slot span spellcheck src srcdoc srclang srcset start step style tabindex target title
    translate type usemap valign value vspace width wrap
""".split(Regex("\\s+")).toSet()

private val BOOLEAN_ATTRIBUTES = setOf(
    "async", "autofocus", "autoplay", "checked", "controls", "default", "defer", "disabled", "download", "hidden",
    "inert", "loop", "multiple", "muted", "novalidate", "open", "readonly", "required", "reversed", "selected",
)

/** Tags whose end tag may be left out, and the void tags, which have none. */
private val OPTIONAL_END_TAGS = setOf(
    "area", "base", "br", "col", "embed", "hr", "img", "input", "link", "meta", "param", "source", "track", "wbr",
    "html", "head", "body", "p", "dt", "dd", "li", "option", "optgroup", "thead", "tbody", "tfoot", "tr", "th", "td",
    "colgroup", "rt", "rp",
)

/** The allowed values of enumerated attributes, by "tag attribute" or by attribute alone. */
private val ATTRIBUTE_VALUES = mapOf(
    "dir" to setOf("ltr", "rtl", "auto"),
    "draggable" to setOf("true", "false"),
    "spellcheck" to setOf("true", "false"),
    "translate" to setOf("yes", "no"),
    "form method" to setOf("get", "post", "dialog"),
    "button type" to setOf("button", "submit", "reset"),
    "input type" to setOf(
        "button", "checkbox", "color", "date", "datetime-local", "email", "file", "hidden", "image", "month", "number",
        "password", "radio", "range", "reset", "search", "submit", "tel", "text", "time", "url", "week",
    ),
)

private fun tagVisitor(check: (XmlTag, XmlToken) -> Unit) = object : PsiElementVisitor() {
    override fun visitElement(element: PsiElement) {
        if (element is XmlTag) element.nameElement?.let { check(element, it) }
    }
}

private fun attributeVisitor(check: (XmlAttribute) -> Unit) = object : PsiElementVisitor() {
    override fun visitElement(element: PsiElement) {
        if (element is XmlAttribute) check(element)
    }
}

private fun isDataOrAria(name: String) = name.startsWith("data-") || name.startsWith("aria-")

/** The name token of an end tag, such as "div" in "</div>". */
private fun endTagName(element: PsiElement): XmlToken? {
    if (element !is XmlToken || element.tokenType != XmlTokenType.XML_NAME) return null
    val siblings = element.parent?.children ?: return null
    val previous = siblings.getOrNull(siblings.indexOf(element) - 1) as? XmlToken
    return element.takeIf { previous?.tokenType == XmlTokenType.XML_END_TAG_START }
}

/** A tag whose name is not an HTML tag; custom elements, whose names hold a dash, are known. */
class HtmlUnknownTagInspection : LocalInspectionTool() {
    override fun buildVisitor(holder: ProblemsHolder, isOnTheFly: Boolean): PsiElementVisitor = tagVisitor { tag, name ->
        if (tag.name.lowercase() !in TAGS && '-' !in tag.name) {
            holder.registerProblem(name, "Unknown html tag ${tag.name}", ProblemHighlightType.GENERIC_ERROR_OR_WARNING)
        }
    }
}

/** An attribute with a value whose name is not an HTML attribute. */
class HtmlUnknownAttributeInspection : LocalInspectionTool() {
    override fun buildVisitor(holder: ProblemsHolder, isOnTheFly: Boolean): PsiElementVisitor = attributeVisitor { attribute ->
        val name = attribute.name.lowercase()
        if (attribute.value != null && name !in ATTRIBUTES && !isDataOrAria(name)) {
            holder.registerProblem(attribute.nameElement, "Unknown attribute ${attribute.name}", ProblemHighlightType.GENERIC_ERROR_OR_WARNING)
        }
    }
}

/** An attribute without a value whose name is not an HTML boolean attribute. */
class HtmlUnknownBooleanAttributeInspection : LocalInspectionTool() {
    override fun buildVisitor(holder: ProblemsHolder, isOnTheFly: Boolean): PsiElementVisitor = attributeVisitor { attribute ->
        val name = attribute.name.lowercase()
        if (attribute.value == null && name !in BOOLEAN_ATTRIBUTES && !isDataOrAria(name)) {
            holder.registerProblem(attribute.nameElement, "Unknown boolean attribute ${attribute.name}", ProblemHighlightType.GENERIC_ERROR_OR_WARNING)
        }
    }
}

/** A tag that is neither closed by an end tag nor by "/>", and whose end tag may not be left out. */
class HtmlMissingClosingTagInspection : LocalInspectionTool() {
    override fun buildVisitor(holder: ProblemsHolder, isOnTheFly: Boolean): PsiElementVisitor = tagVisitor { tag, name ->
        if (tag.endTagNameElement == null && !tag.isEmpty && tag.name.lowercase() !in OPTIONAL_END_TAGS) {
            holder.registerProblem(name, "Element ${tag.name} is missing an end tag", ProblemHighlightType.GENERIC_ERROR_OR_WARNING)
        }
    }
}

/** A value of an enumerated attribute that is not one of its values. */
class HtmlWrongAttributeValueInspection : LocalInspectionTool() {
    override fun buildVisitor(holder: ProblemsHolder, isOnTheFly: Boolean): PsiElementVisitor = attributeVisitor { attribute ->
        val name = attribute.name.lowercase()
        val allowed = ATTRIBUTE_VALUES["${attribute.parentTag.name.lowercase()} $name"] ?: ATTRIBUTE_VALUES[name]
        val value = attribute.valueElement
        if (allowed != null && value != null && value.text.lowercase() !in allowed) {
            holder.registerProblem(value, "Wrong attribute value", ProblemHighlightType.GENERIC_ERROR_OR_WARNING)
        }
    }
}

/** An end tag that closes no open tag. */
class HtmlExtraClosingTagInspection : LocalInspectionTool() {
    override fun buildVisitor(holder: ProblemsHolder, isOnTheFly: Boolean): PsiElementVisitor = object : PsiElementVisitor() {
        override fun visitElement(element: PsiElement) {
            val name = endTagName(element) ?: return
            if ((name.parent as? XmlTag)?.endTagNameElement !== name) {
                holder.registerProblem(name, "Unexpected end tag ${name.text}", ProblemHighlightType.GENERIC_ERROR_OR_WARNING)
            }
        }
    }
}

/** An end tag inside an open tag that has another name. */
class XmlWrongClosingTagNameInspection : Annotator {
    override fun annotate(element: PsiElement, holder: AnnotationHolder) {
        val name = endTagName(element) ?: return
        val tag = name.parent as? XmlTag ?: return
        if (tag.endTagNameElement !== name) {
            holder.createErrorAnnotation(name.textRange, "Wrong closing tag name")
        }
    }
}
