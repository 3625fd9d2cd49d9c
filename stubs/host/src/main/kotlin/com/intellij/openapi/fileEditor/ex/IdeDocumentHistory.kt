// Stand-in for the IDE host: the places the user visited, in order.
package com.intellij.openapi.fileEditor.ex

import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.util.concurrent.CopyOnWriteArrayList

class IdeDocumentHistory {
    class PlaceInfo(val file: VirtualFile, val timeStamp: Long)

    val backPlaces: MutableList<PlaceInfo> = CopyOnWriteArrayList()

    companion object {
        @JvmStatic
        fun getInstance(project: Project): IdeDocumentHistory = project.service()
    }
}
