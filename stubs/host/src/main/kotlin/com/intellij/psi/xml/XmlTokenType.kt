// Stand-in for the IDE host: the token types of the XML and HTML lexers.
package com.intellij.psi.xml

import com.intellij.lang.html.XMLLanguage
import com.intellij.psi.tree.IElementType

/**
 * Only these token types exist here, while the host's XmlTokenType declares many more, such as
 * XML_CHAR_ENTITY_REF and XML_CDATA_START.
 */
object XmlTokenType {
    @JvmField val XML_START_TAG_START = IElementType("XML_START_TAG_START", XMLLanguage.INSTANCE)
    @JvmField val XML_END_TAG_START = IElementType("XML_END_TAG_START", XMLLanguage.INSTANCE)
    @JvmField val XML_TAG_END = IElementType("XML_TAG_END", XMLLanguage.INSTANCE)
    @JvmField val XML_EMPTY_ELEMENT_END = IElementType("XML_EMPTY_ELEMENT_END", XMLLanguage.INSTANCE)
    @JvmField val XML_NAME = IElementType("XML_NAME", XMLLanguage.INSTANCE)
    @JvmField val XML_EQ = IElementType("XML_EQ", XMLLanguage.INSTANCE)
    @JvmField val XML_ATTRIBUTE_VALUE_START_DELIMITER = IElementType("XML_ATTRIBUTE_VALUE_START_DELIMITER", XMLLanguage.INSTANCE)
    @JvmField val XML_ATTRIBUTE_VALUE_TOKEN = IElementType("XML_ATTRIBUTE_VALUE_TOKEN", XMLLanguage.INSTANCE)
    @JvmField val XML_ATTRIBUTE_VALUE_END_DELIMITER = IElementType("XML_ATTRIBUTE_VALUE_END_DELIMITER", XMLLanguage.INSTANCE)
    @JvmField val XML_DATA_CHARACTERS = IElementType("XML_DATA_CHARACTERS", XMLLanguage.INSTANCE)
    @JvmField val XML_WHITE_SPACE = IElementType("XML_WHITE_SPACE", XMLLanguage.INSTANCE)
    @JvmField val XML_COMMENT_START = IElementType("XML_COMMENT_START", XMLLanguage.INSTANCE)
    @JvmField val XML_COMMENT_CHARACTERS = IElementType("XML_COMMENT_CHARACTERS", XMLLanguage.INSTANCE)
    @JvmField val XML_COMMENT_END = IElementType("XML_COMMENT_END", XMLLanguage.INSTANCE)
    @JvmField val XML_BAD_CHARACTER = IElementType("XML_BAD_CHARACTER", XMLLanguage.INSTANCE)
}
