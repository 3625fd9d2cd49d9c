// Stand-in for the IDE host: an element's virtual file and the leaf element at an offset of a file.
package com.intellij.psi.util

import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

object PsiUtilCore {
    @JvmStatic
    fun getVirtualFile(element: PsiElement?): VirtualFile? = element?.let { it.containingFile.virtualFile }

    /**
     * The deepest element whose range holds the offset; at the end of the file, the one that ends
     * there; the file itself if none does.
     */
    @JvmStatic
    fun getElementAtOffset(file: PsiFile, offset: Int): PsiElement {
        val target = if (offset > 0 && offset == file.textLength) offset - 1 else offset
        var element: PsiElement = file
        while (true) {
            element = element.children.find { target >= it.textRange.startOffset && target < it.textRange.endOffset } ?: return element
        }
    }
}
