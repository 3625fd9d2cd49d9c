/*
 * Checks that the HTML formatter drops trailing spaces and tabs from lines that end inside the
 * range but leaves the last line untouched.
 */
package com.intellij.fullLine.html

import com.intellij.lang.html.HTMLLanguage
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiFileFactory
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class HTMLCodeFormatterTest {
    @Test
    fun `trims finished lines and keeps the caret line`() {
        val text = "<ul>   \n  <li>one</li>\t\n  <li>two "
        val file = PsiFileFactory.getInstance(Project("test", null)).createFileFromText("a.html", HTMLLanguage.INSTANCE, text)
        val formatter = HTMLCodeFormatter()

        assertEquals("<ul>\n  <li>one</li>\n  <li>two ", formatter.format(file, file.textRange))
        // Range 10 to 28 starts at the first <li> and ends after "<l": the tab before its line
        // break goes, and the partial last line "  <l" stays as it is.
        assertEquals("<li>one</li>\n  <l", formatter.format(file, TextRange(10, 28)))
    }
}
