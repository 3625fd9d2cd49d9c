/*
 * Gives SASS full-line support from the shared CSS dialect base, replacing only the formatter.
 */
package org.jetbrains.completion.full.line.sass

import org.jetbrains.completion.full.line.css.BaseCSSDialectFullLineSupporter
import org.jetbrains.completion.full.line.language.CodeFormatter

class SASSFullLineSupporter : BaseCSSDialectFullLineSupporter() {
    /**
     * Built on first access, then reused.
     */
    override val formatter: CodeFormatter by lazy { SASSDialectFormatter() }
}
