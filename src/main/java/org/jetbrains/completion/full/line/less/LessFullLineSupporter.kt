/*
 * Supplies the LESS formatter to the shared CSS-dialect supporter, built once on first access.
 */
package org.jetbrains.completion.full.line.less

import org.jetbrains.completion.full.line.css.BaseCSSDialectFullLineSupporter
import org.jetbrains.completion.full.line.language.CodeFormatter

class LessFullLineSupporter : BaseCSSDialectFullLineSupporter() {
    override val formatter: CodeFormatter by lazy { LESSDialectFormatter() }
}
