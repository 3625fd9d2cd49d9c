package com.intellij.fullLine.rider.csharp.inline

import com.intellij.openapi.project.Project
import com.jetbrains.rd.ide.model.riderCSharpFullLineCompletionModel
import com.jetbrains.rider.projectView.solution

/**
 * Initializes the C# full line completion model of the project's solution
 */
class CSharpFullLineModelInitializer(project: Project) {

  init {
    // Only reading the property is needed; the value is discarded, so its side effect of creating
    // the model is what matters.
    project.solution.riderCSharpFullLineCompletionModel
  }
}
