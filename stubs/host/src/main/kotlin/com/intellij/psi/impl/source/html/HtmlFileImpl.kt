// Stand-in for the IDE host: an HTML file whose PSI tree is built from the HTML lexer's tokens.
package com.intellij.psi.impl.source.html

import com.intellij.lang.Language
import com.intellij.lang.html.HTMLLanguage
import com.intellij.lexer.HtmlLexer
import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.xml.XmlAttribute
import com.intellij.psi.xml.XmlComment
import com.intellij.psi.xml.XmlElement
import com.intellij.psi.xml.XmlTag
import com.intellij.psi.xml.XmlToken
import com.intellij.psi.xml.XmlTokenType

/** The PSI file for a language: an [HtmlFileImpl] for HTML, else a file without children. */
fun createPsiFile(name: String, document: Document, language: Language, project: Project, virtualFile: VirtualFile?, fileType: FileType?): PsiFile =
    if (language.isKindOf(HTMLLanguage.INSTANCE)) HtmlFileImpl(name, document, language, project, virtualFile, fileType)
    else PsiFile(name, document, language, project, virtualFile, fileType)

class HtmlFileImpl(name: String, document: Document, language: Language, project: Project, virtualFile: VirtualFile?, fileType: FileType?) :
    PsiFile(name, document, language, project, virtualFile, fileType) {
    @Volatile
    private var tree: Pair<String, Array<PsiElement>>? = null

    /** The top-level elements, built again when the text has changed. */
    override val children: Array<PsiElement>
        get() {
            val text = text
            tree?.let { (builtFrom, children) -> if (builtFrom === text) return children }
            // The file's top-level tags, comments and text tokens are its direct children here,
            // while in the host they sit under the file's XmlDocument child.
            return build(text).also { tree = text to it }
        }

    /**
     * Tags nest until their end tag; an end tag closes the innermost open tag of its name and the
     * tags opened inside it, and one that closes no open tag stays a row of tokens where it is.
     * Void elements such as "br" hold no content.
     */
    private fun build(text: String): Array<PsiElement> {
        val top = mutableListOf<PsiElement>()
        val open = ArrayDeque<XmlTag>()
        var tag: XmlTag? = null // the tag whose start tag is being read
        var attribute: XmlAttribute? = null
        var endTagHolder: PsiElement? = null // where the tokens of the end tag being read go
        var closedTag: XmlTag? = null
        var comment: XmlComment? = null
        val lexer = HtmlLexer().apply { start(text) }

        fun container(): PsiElement = open.lastOrNull() ?: this
        fun token(parent: PsiElement): XmlToken =
            XmlToken(this, parent, lexer.tokenType!!, TextRange(lexer.tokenStart, lexer.tokenEnd)).also {
                if (parent is XmlElement) parent.childList += it else top += it
            }
        fun openTag(started: XmlTag) {
            // Unlike the host's HTML parser, no start tag closes an open one here, so an li or p
            // without its end tag holds all that follows it.
            if (started.name.lowercase() !in VOID_ELEMENTS) open.addLast(started)
        }

        while (true) {
            val type = lexer.tokenType ?: break
            val tagToken = type == XmlTokenType.XML_NAME || type == XmlTokenType.XML_WHITE_SPACE || type == XmlTokenType.XML_BAD_CHARACTER
            val tagEnd = type == XmlTokenType.XML_TAG_END || type == XmlTokenType.XML_EMPTY_ELEMENT_END
            val attributeToken = type == XmlTokenType.XML_EQ || type == XmlTokenType.XML_ATTRIBUTE_VALUE_START_DELIMITER ||
                type == XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN || type == XmlTokenType.XML_ATTRIBUTE_VALUE_END_DELIMITER
            when {
                comment != null -> {
                    token(comment)
                    if (type == XmlTokenType.XML_COMMENT_END) comment = null
                }
                tag != null && type == XmlTokenType.XML_NAME && tag.nameElement == null -> tag.nameElement = token(tag)
                tag != null && type == XmlTokenType.XML_NAME -> {
                    val owner: XmlTag = tag
                    attribute = XmlAttribute(this, owner).also { owner.childList += it }
                    // The quotes and value tokens go straight into the attribute here, while the
                    // host puts them inside an XmlAttributeValue element.
                    token(attribute)
                }
                tag != null && !tagEnd && (tagToken || attributeToken) -> {
                    if (type == XmlTokenType.XML_WHITE_SPACE) attribute = null
                    token(attribute ?: tag)
                }
                tag != null && tagEnd -> {
                    token(tag)
                    if (type == XmlTokenType.XML_EMPTY_ELEMENT_END) tag.isEmpty = true else openTag(tag)
                    tag = null
                    attribute = null
                }
                endTagHolder != null && (tagToken || tagEnd) -> {
                    val token = token(endTagHolder)
                    if (type == XmlTokenType.XML_NAME && closedTag != null && closedTag.endTagNameElement == null) closedTag.endTagNameElement = token
                    if (tagEnd) endTagHolder = null
                }
                else -> {
                    // Anything else ends an unfinished start or end tag.
                    tag?.let { openTag(it) }
                    tag = null
                    attribute = null
                    endTagHolder = null
                    // Text between tags becomes bare tokens of its container here, where the host
                    // wraps it in XmlText elements.
                    when (type) {
                        XmlTokenType.XML_START_TAG_START -> tag = XmlTag(this, container()).also { addChild(top, container(), it); token(it) }
                        XmlTokenType.XML_COMMENT_START -> comment = XmlComment(this, container()).also { addChild(top, container(), it); token(it) }
                        XmlTokenType.XML_END_TAG_START -> {
                            val name = text.substring(lexer.tokenEnd).takeWhile { !it.isWhitespace() && it !in "<>/" }
                            closedTag = open.lastOrNull { it.name.equals(name, ignoreCase = true) }
                            if (closedTag != null) {
                                while (open.removeLast() !== closedTag) Unit
                            }
                            endTagHolder = closedTag ?: container()
                            token(endTagHolder)
                        }
                        else -> token(container())
                    }
                }
            }
            lexer.advance()
        }
        return top.toTypedArray()
    }

    private fun addChild(top: MutableList<PsiElement>, parent: PsiElement, child: PsiElement) {
        if (parent is XmlElement) parent.childList += child else top += child
    }

    private companion object {
        val VOID_ELEMENTS = setOf("area", "base", "br", "col", "embed", "hr", "img", "input", "link", "meta", "source", "track", "wbr")
    }
}
