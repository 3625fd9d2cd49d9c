package com.intellij.fullLine.vcs

import com.intellij.lang.Language
import com.intellij.openapi.fileTypes.LanguageFileType

/**
 * Custom fake language for the commit message editor
 * dedicated to having separate language detection logic
 */
object CommitMessageFakeLanguage : Language(CommitMessageFakeLanguage.ID) {
  /**
   * The ID is passed to the Language constructor, so it must stay stable and unique among
   * registered languages.
   */
  const val ID: String = "fake_commit_message"
  override fun getDisplayName(): String = "Commit Message Window (fake language)"
  /**
   * No file type is associated, because commit messages are edited in an editor and not in files.
   */
  override fun getAssociatedFileType(): LanguageFileType? = null
}
