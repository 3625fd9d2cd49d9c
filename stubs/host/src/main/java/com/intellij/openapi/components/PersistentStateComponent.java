// Stand-in for the IDE host: a component whose state the host keeps.
package com.intellij.openapi.components;

public interface PersistentStateComponent<T> {
  T getState();

  void loadState(T state);
}
