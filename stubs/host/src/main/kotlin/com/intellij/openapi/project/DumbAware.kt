// Stand-in for the IDE host: marks what may run while the project is being indexed.
package com.intellij.openapi.project

interface DumbAware
