// Stand-in for the IDE host: where an action is shown, on which thread it is updated, its presentation and the data keys of its event.
package com.intellij.openapi.actionSystem

import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiFile

object ActionPlaces {
    const val MAIN_MENU: String = "MainMenu"
    const val UNKNOWN: String = "unknown"
}

enum class ActionUpdateThread { BGT, EDT }

class Presentation {
    var isEnabled: Boolean = true
    var isVisible: Boolean = true

    fun setEnabledAndVisible(enabled: Boolean) {
        isEnabled = enabled
        isVisible = enabled
    }
}

object CommonDataKeys {
    @JvmField
    val EDITOR: DataKey<Editor> = DataKey("editor")

    @JvmField
    val PSI_FILE: DataKey<PsiFile> = DataKey("psi.File")
}
