// Stand-in for the IDE host: intention actions; a plain one has no mod-command form.
package com.intellij.codeInsight.intention

import com.intellij.modcommand.ModCommandAction

interface CommonIntentionAction

interface IntentionAction : CommonIntentionAction {
    fun asModCommandAction(): ModCommandAction? = null
}
