package com.intellij.fullLine.java.supporters.features

private const val LIMIT = 5
private const val AREA = 100
