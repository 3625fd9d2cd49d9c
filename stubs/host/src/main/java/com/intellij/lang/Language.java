// Stand-in for the IDE host: languages, found by their id, with a base language, a display name and a file type.
package com.intellij.lang;

import com.intellij.openapi.fileTypes.LanguageFileType;
import java.util.concurrent.ConcurrentHashMap;

public abstract class Language {
  private static final ConcurrentHashMap<String, Language> registered = new ConcurrentHashMap<>();

  private final Language baseLanguage;
  private final String id;

  protected Language(Language baseLanguage, String id) {
    this.baseLanguage = baseLanguage;
    this.id = id;
    // A second language with the same id is silently ignored here and the first stays registered,
    // whereas the IntelliJ Platform throws on a duplicate language id.
    registered.putIfAbsent(id, this);
  }

  protected Language(String id) {
    this(null, id);
  }

  public static Language findLanguageByID(String id) {
    return id == null ? null : registered.get(id);
  }

  public Language getBaseLanguage() {
    return baseLanguage;
  }

  public String getID() {
    return id;
  }

  public String getDisplayName() {
    return id;
  }

  public LanguageFileType getAssociatedFileType() {
    return null;
  }

  public boolean isKindOf(Language another) {
    for (Language language = this; language != null; language = language.baseLanguage) {
      if (language == another) return true;
    }
    return false;
  }

  public boolean isKindOf(String anotherLanguageId) {
    for (Language language = this; language != null; language = language.baseLanguage) {
      if (language.id.equals(anotherLanguageId)) return true;
    }
    return false;
  }

  @Override
  public String toString() {
    return "Language: " + id;
  }
}
