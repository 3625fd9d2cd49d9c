package org.jetbrains.completion.full.line.local.files

import java.io.File
import org.jetbrains.completion.full.line.local.ModelSchema

/**
 * Keeps the ready flag of each model: an empty file in the model's folder, written only once all of
 * the model's files are in place. A model without it is taken as corrupted.
 */
class LocalModelsCorruptedManager(private val root: File) {
    fun hasReadyFlag(model: ModelSchema): Boolean = readyFlag(model.uid()).isFile

    fun writeReadyFlag(model: ModelSchema) {
        // Does nothing when the flag exists, and throws IOException when the model's folder does
        // not exist.
        readyFlag(model.uid()).createNewFile()
    }

    fun deleteReadyFlag(uid: String) {
        // An absent flag is not an error; delete() just returns false.
        readyFlag(uid).delete()
    }

    private fun readyFlag(uid: String): File = root.resolve(uid).resolve(READY_FLAG)

    companion object {
        private const val READY_FLAG = ".ready"
    }
}
