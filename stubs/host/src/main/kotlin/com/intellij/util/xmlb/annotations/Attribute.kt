// Stand-in for the IDE host: the serialization annotation of a bean's XML attribute.
package com.intellij.util.xmlb.annotations

annotation class Attribute(val value: String = "")
