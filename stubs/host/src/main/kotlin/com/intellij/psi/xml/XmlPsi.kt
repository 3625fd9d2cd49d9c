// Stand-in for the IDE host: the PSI of an HTML file, tags with attributes, comments and tokens, each over a range of the file's text.
package com.intellij.psi.xml

import com.intellij.lang.Language
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.util.UserDataHolder
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.psi.PsiComment
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.tree.IElementType

/** An element of the tree; a composite spans its children, which the builder adds in text order. */
abstract class XmlElement(override val containingFile: PsiFile, override val parent: PsiElement) : PsiElement, UserDataHolder by UserDataHolderBase() {
    internal val childList = mutableListOf<PsiElement>()

    override val children: Array<PsiElement> get() = childList.toTypedArray()

    override val textRange: TextRange
        get() = TextRange(childList.firstOrNull()?.textRange?.startOffset ?: 0, childList.lastOrNull()?.textRange?.endOffset ?: 0)

    override val text: String get() = textRange.substring(containingFile.text)

    override val language: Language get() = containingFile.language

    override val project: Project get() = containingFile.project
}

class XmlToken(file: PsiFile, parent: PsiElement, val tokenType: IElementType, private val range: TextRange) : XmlElement(file, parent) {
    override val textRange: TextRange get() = range

    override fun toString(): String = "XmlToken:$tokenType"
}

class XmlTag(file: PsiFile, parent: PsiElement) : XmlElement(file, parent) {
    var nameElement: XmlToken? = null
        internal set

    /** The name token of the end tag, null for a tag that is not closed by one. */
    var endTagNameElement: XmlToken? = null
        internal set

    /** True for a tag that ends with "/>". */
    var isEmpty: Boolean = false
        internal set

    val name: String get() = nameElement?.text.orEmpty()

    val attributes: List<XmlAttribute> get() = childList.filterIsInstance<XmlAttribute>()

    override fun toString(): String = "XmlTag:$name"
}

class XmlAttribute(file: PsiFile, parent: XmlTag) : XmlElement(file, parent) {
    val nameElement: XmlToken get() = childList.first() as XmlToken

    val name: String get() = nameElement.text

    /**
     * Here the value token itself; in the IDE the value element is an XmlAttributeValue that holds
     * the quotes and the value.
     */
    val valueElement: XmlToken? get() = childList.filterIsInstance<XmlToken>().find { it.tokenType == XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN }

    /** The value without its quotes, null for an attribute written without "=". */
    val value: String? get() = if (childList.any { (it as XmlToken).tokenType == XmlTokenType.XML_EQ }) valueElement?.text.orEmpty() else null

    val parentTag: XmlTag get() = parent as XmlTag

    override fun toString(): String = "XmlAttribute:$name"
}

class XmlComment(file: PsiFile, parent: PsiElement) : XmlElement(file, parent), PsiComment {
    override fun toString(): String = "XmlComment"
}
