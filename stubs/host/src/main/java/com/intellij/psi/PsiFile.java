// Stand-in for the IDE host: a file's PSI, whose text is the text of its document.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;

public class PsiFile implements PsiElement {
  private final String name;
  private final Document document;
  private final Language language;
  private final Project project;
  private final VirtualFile virtualFile;
  private final FileType fileType;
  private final UserDataHolderBase userData = new UserDataHolderBase();

  public PsiFile(String name, Document document, Language language, Project project, VirtualFile virtualFile, FileType fileType) {
    this.name = name;
    this.document = document;
    this.language = language;
    this.project = project;
    this.virtualFile = virtualFile;
    this.fileType = fileType;
  }

  public String getName() {
    return name;
  }

  public Document getFileDocument() {
    return document;
  }

  public VirtualFile getVirtualFile() {
    return virtualFile;
  }

  public FileType getFileType() {
    return fileType;
  }

  public int getTextLength() {
    return document.getTextLength();
  }

  @Override
  public String getText() {
    return document.getText();
  }

  @Override
  public TextRange getTextRange() {
    return new TextRange(0, getTextLength());
  }

  /**
   * Always empty in this stub, so the file has no syntax tree below it; in the platform a file's
   * children are its top-level PSI elements.
   */
  @Override
  public PsiElement[] getChildren() {
    return new PsiElement[0];
  }

  @Override
  public Language getLanguage() {
    return language;
  }

  @Override
  public PsiFile getContainingFile() {
    return this;
  }

  @Override
  public Project getProject() {
    return project;
  }

  @Override
  public <T> T getUserData(Key<T> key) {
    return userData.getUserData(key);
  }

  @Override
  public <T> void putUserData(Key<T> key, T value) {
    userData.putUserData(key, value);
  }
}
