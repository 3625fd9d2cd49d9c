@file:JvmName("ModelSettingsKt")

package org.jetbrains.completion.full.line.language

import org.jetbrains.completion.full.line.LocalModelDescriptor
import org.jetbrains.completion.full.line.models.asLocalInferenceType

/**
 * Only language, mapped inference type and custom tag go into the descriptor.
 */
fun ModelSettings.getLocalModelDescriptor(): LocalModelDescriptor {
    return LocalModelDescriptor(language, modelType.asLocalInferenceType(), customTag)
}
