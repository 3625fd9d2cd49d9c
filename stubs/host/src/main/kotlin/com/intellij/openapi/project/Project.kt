// Stand-in for the IDE host: a project, a folder with its own services and user data.
package com.intellij.openapi.project

import com.intellij.openapi.components.ComponentManager
import com.intellij.openapi.util.UserDataHolder
import com.intellij.openapi.util.UserDataHolderBase

open class Project(val name: String, val basePath: String?) : ComponentManager(), UserDataHolder by UserDataHolderBase() {
    @Volatile
    var isDisposed: Boolean = false
}
