// Stand-in for the IDE host: an extension bean that loads its implementation class by name.
package com.intellij.openapi.extensions;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.ComponentManager;

public abstract class CustomLoadingExtensionPointBean<T> {
  private T instance;

  protected CustomLoadingExtensionPointBean() {
  }

  protected CustomLoadingExtensionPointBean(T instance) {
    this.instance = instance;
  }

  protected abstract String getImplementationClassName();

  /**
   * Both arguments are ignored here, unlike the platform, which creates the class through the
   * given component manager and the plugin's class loader.
   */
  @SuppressWarnings("unchecked")
  protected T createInstance(ComponentManager componentManager, PluginDescriptor pluginDescriptor) {
    return (T)PluginDescriptor.Companion.instantiate(getImplementationClassName());
  }

  public synchronized T getInstance() {
    if (instance == null) {
      instance = createInstance(ApplicationManager.getApplication(), PluginDescriptor.Companion.getMain());
    }
    return instance;
  }
}
