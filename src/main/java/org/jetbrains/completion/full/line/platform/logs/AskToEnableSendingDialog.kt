package org.jetbrains.completion.full.line.platform.logs

import com.intellij.ide.IdeBundle
import com.intellij.ide.gdpr.Consent
import com.intellij.ide.gdpr.ConsentSettingsUi
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.util.ui.JBUI
import java.awt.event.ActionEvent
import javax.swing.AbstractAction
import javax.swing.Action
import javax.swing.JComponent
import javax.swing.JLabel
import org.jetbrains.completion.full.line.settings.FullLineBundle

/**
 * Offers one consent with an accept button and a decline button.
 */
internal class AskToEnableSendingDialog(project: Project?, private val consent: Consent) : DialogWrapper(project, false) {
  init {
    // Builds the panels and buttons defined below once the consent is set; the base constructor
    // has already made the default actions.
    init()
  }

  override fun createNorthPanel(): JComponent {
    return JLabel(
      "<html>" + FullLineBundle.message("full.line.ask.for.logs.dialog.text.description.1") + "<br>" +
      FullLineBundle.message("full.line.ask.for.logs.dialog.text.description.2") + "</html>"
    ).apply { border = JBUI.Borders.emptyTop(5) }
  }

  override fun createCenterPanel(): JComponent {
    // Shows only the consent passed in, loaded with its current state.
    val panel = ConsentSettingsUi(false)
    panel.reset(listOf(consent))
    return panel
  }

  override fun createActions(): Array<Action> {
    // The accept button is labelled with the consent's name.
    setOKButtonText(consent.name)

    val doNotSendActionText = IdeBundle.message("button.do.not.send")
    // There is no Cancel button; closing the window still gives the cancel code, which keeps the
    // consent unchanged.
    return arrayOf(okAction, DoNotSendAction(this, doNotSendActionText))
  }

  override fun createDefaultActions() {
    super.createDefaultActions()
  }

}

// Closes the dialog with an exit code that is neither OK nor cancel, so the consent is saved as declined
private class DoNotSendAction(private val dialog: DialogWrapper, text: String) : AbstractAction(text) {
  override fun actionPerformed(e: ActionEvent?) {
    dialog.close(DialogWrapper.NEXT_USER_EXIT_CODE)
  }
}
