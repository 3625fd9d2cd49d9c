// Stand-in for the IDE host: an object that frees what it holds when disposed.
package com.intellij.openapi

interface Disposable {
    fun dispose()
}
