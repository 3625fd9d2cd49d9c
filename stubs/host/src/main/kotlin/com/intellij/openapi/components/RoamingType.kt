// Stand-in for the IDE host: whether a stored state roams between machines.
package com.intellij.openapi.components

enum class RoamingType { DEFAULT, DISABLED }
