// Stand-in for the IDE host: threading annotations, markers only.
package com.intellij.util.concurrency.annotations

annotation class RequiresReadLock

