// Stand-in for the IDE host: a comment in a file's PSI.
package com.intellij.psi

interface PsiComment : PsiElement
