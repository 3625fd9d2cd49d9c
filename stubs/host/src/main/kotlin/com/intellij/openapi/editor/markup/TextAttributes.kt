// Stand-in for the IDE host: the colors and font of a piece of text; nothing here reads them.
package com.intellij.openapi.editor.markup

class TextAttributes
