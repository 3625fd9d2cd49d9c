// Stand-in for the IDE host: an extension keyed by a string whose instance is made on first use.
package com.intellij.util;

public interface KeyedLazyInstance<T> {
  String getKey();

  T getInstance();
}
