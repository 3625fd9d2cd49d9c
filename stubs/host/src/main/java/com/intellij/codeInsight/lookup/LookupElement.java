// Stand-in for the IDE host: an item of the completion popup, with the text it inserts.
package com.intellij.codeInsight.lookup;

public abstract class LookupElement {
  public abstract String getLookupString();
}
