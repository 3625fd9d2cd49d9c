// Stand-in for the IDE host: a highlighting found in a file, with the descriptors of its fixes.
package com.intellij.codeInsight.daemon.impl

import com.intellij.codeInsight.intention.IntentionAction

class HighlightInfo {
    class IntentionActionDescriptor(val action: IntentionAction)
}
