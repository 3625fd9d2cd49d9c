/*
 * Checks a Java completion suggestion for correctness and maps each problem found to a position
 * inside the suggestion. findErrors first runs highlighting through collectCorrectnessErrors, and
 * falls back to a fixed set of inspections only when no highlighting problem maps into the
 * suggestion. collectCorrectnessErrors gathers check items: the common parent of the changed
 * range, sometimes the end token, and related elements from findAdditionalSemanticElements. It
 * runs each item through one shared problem holder and then appends the hand-written checks from
 * customErrors. hardcodedCorrectnessError can return a result before any highlighting runs.
 */
package com.intellij.fullLine.java.supporters.features.correctness

import com.intellij.codeInsight.daemon.impl.HighlightInfo
import com.intellij.codeInsight.daemon.impl.HighlightInfoType
import com.intellij.codeInspection.ExplicitTypeCanBeDiamondInspection
import com.intellij.codeInspection.OverwrittenKeyInspection
import com.intellij.codeInspection.deprecation.MarkedForRemovalInspection
import com.intellij.ide.fileTemplates.FileTemplate
import com.intellij.ide.fileTemplates.FileTemplateManager
import com.intellij.java.analysis.JavaAnalysisBundle
import com.intellij.lang.java.JavaLanguage
import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.TextRange
import com.intellij.platform.ml.impl.correctness.checker.CorrectnessCheckerBase
import com.intellij.platform.ml.impl.correctness.checker.CorrectnessError
import com.intellij.platform.ml.impl.correctness.checker.RawSemanticChecker
import com.intellij.platform.ml.impl.correctness.checker.Severity
import com.intellij.psi.JavaTokenType
import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiAssignmentExpression
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiCodeBlock
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiErrorElement
import com.intellij.psi.PsiExpressionStatement
import com.intellij.psi.PsiField
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiJavaFile
import com.intellij.psi.PsiJavaToken
import com.intellij.psi.PsiMember
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiMethodCallExpression
import com.intellij.psi.PsiReturnStatement
import com.intellij.psi.PsiStatement
import com.intellij.psi.PsiSwitchBlock
import com.intellij.psi.PsiTryStatement
import com.intellij.psi.PsiVariable
import com.intellij.psi.PsiWhiteSpace
import com.intellij.psi.SyntaxTraverser
import com.intellij.psi.impl.source.tree.JavaElementType
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.util.JavaPsiConstructorUtil
import com.siyeh.ig.style.CStyleArrayDeclarationInspection

/**
 * Has no instance fields. Each findErrors call creates its own problem holder and visitor, so no
 * analysis state is kept between calls.
 */
internal class JavaSemanticChecker : RawSemanticChecker() {
  companion object {
    @JvmStatic
    val logger: Logger = Logger.getInstance(JavaSemanticChecker::class.java)

    /**
     * Used only as the fallback in collectInspectionProblems. Their tool IDs key the map passed to
     * findInspectionErrors, so wrappers sharing an ID would collapse into one map entry.
     */
    private val inspections = listOf(
      JavaInspectionCheckers(MarkedForRemovalInspection()),
      JavaInspectionCheckers(ExplicitTypeCanBeDiamondInspection()),
      JavaInspectionCheckers(CStyleArrayDeclarationInspection()),
      JavaInspectionCheckers(OverwrittenKeyInspection())
    )
  }

  override fun findErrors(file: PsiFile,
                          range: TextRange,
                          originalFile: PsiFile,
                          offset: Int,
                          prefix: String,
                          suggestion: String): List<CorrectnessError> {
    // The language test uses originalFile, not the file being analyzed.
    if (originalFile.language !is JavaLanguage) {
      return emptyList()
    }

    val errors = collectCorrectnessErrors(file, range)

    val results = errors.errors
      .mapNotNull {
        // When getLocationInSuggestion returns null for a problem, the problem is dropped rather
        // than reported.
        val errorLocation = getLocationInSuggestion(it.location, offset, prefix, suggestion) ?: return@mapNotNull null
        val severity = it.severity
        // The default problem built in collectCorrectnessErrors has no info, so it is reported
        // with this generic text.
        val description = it.info?.description ?: "unknown java problem"
        CorrectnessError(
          errorLocation,
          severity,
          description
        )
      }

    // distinct removes equal errors, for example the same problem reported by two check items. The
    // inspections run only when this list is empty.
    return if (results.isNotEmpty()) {
      results.distinct()
    }
    else {
      collectInspectionProblems(file, range, originalFile, prefix, suggestion)
    }
  }

  private fun collectInspectionProblems(currentFile: PsiFile,
                                        currentRange: TextRange,
                                        originalFile: PsiFile,
                                        prefix: String,
                                        suggestion: String): List<CorrectnessError> {
    val toolWrappers = inspections.map { it.toolWrapper }
    if (toolWrappers.isEmpty()) {
      return emptyList()
    }

    // Only elements inside the changed range are handed to the inspections, starting from the same
    // target element that the highlighting path uses.
    val elements = SyntaxTraverser.psiTraverser(findTargetElement(currentFile, currentRange)).onRange(currentRange).toList()
    val inspectionsById = inspections.associateBy { it.toolWrapper.getID() }
    val errors = CorrectnessCheckerBase.findInspectionErrors(
      toolWrappers, inspectionsById, currentFile, elements, originalFile, currentRange.startOffset, prefix, suggestion)
    return errors.distinct()
  }

  /**
   * Being a data class, two results compare equal when their problem lists are equal.
   */
  data class ErrorResults(val errors: List<CorrectnessProblem>)

  private fun collectCorrectnessErrors(psiFile: PsiFile, currentChangedRange: TextRange): ErrorResults {
    /**
     * Returned when no PSI element can be found at the range end or as the common parent. The
     * whole range is then reported as one critical problem without info, so failing to locate the
     * PSI counts as incorrect.
     */
    val negativeResultByDefault = ErrorResults(listOf(CorrectnessProblem(null, currentChangedRange, Severity.CRITICAL, null, false)))
    val problemHolder = CorrectnessErrorHighlightHolder(psiFile, currentChangedRange)
    val highlightingVisitor = CorrectnessHighlightVisitor(problemHolder)
    val endElement = psiFile.findElementAt(currentChangedRange.endOffset) ?: return negativeResultByDefault
    val commonParent = findTargetElement(psiFile, currentChangedRange) ?: return negativeResultByDefault
    /**
     * A hard-coded hit returns at once and skips all highlighting and custom checks.
     */
    hardcodedCorrectnessError(commonParent, currentChangedRange)?.let { return it }

    /**
     * The common parent is always analyzed recursively and always comes first before sorting.
     */
    val items = mutableListOf(CheckItem(commonParent, true))

    if (!PsiTreeUtil.isAncestor(commonParent, endElement, true)) {
      // If the end token is not in the common parent, we should check:
      // 1. if there is an error on the right;
      // 2. if the PSI on the right to the common parent gets updated.
      // These two conditions are similar so we check both with the same CheckItem with a non-recursive analysis of the end token
      items.add(CheckItem(endElement, false))
    }

    items.addAll(findAdditionalSemanticElements(commonParent, psiFile, currentChangedRange))

    if (items.size > 1) {
      // Items are reordered with NonRecursiveFirstComparator. Sorting is skipped when there is
      // only the common parent.
      items.sortWith(NonRecursiveFirstComparator())
    }

    // Collecting highlighting results for items
    for (item in items) {
      // The holder is told the current item before analysis, so problems it receives are tied to
      // that item.
      problemHolder.updateCurrent(item)
      val element = item.element
      try {
        if (item.recursive) {
          // A recursive item runs inside analyze over the whole file, with a
          // RecursiveHighlightingVisitor walking the item's subtree. A non-recursive item is
          // visited only at the element itself.
          highlightingVisitor.analyze(psiFile, false, problemHolder) {
            item.element.accept(RecursiveHighlightingVisitor(item, currentChangedRange, problemHolder, highlightingVisitor))
          }
        }
        else {
          element.accept(highlightingVisitor)
        }
      }
      catch (e: Throwable) {
        // ControlFlowException, such as cancellation, is rethrown. Any other failure is logged and
        // the loop moves to the next item, so one failing item loses only its own problems.
        if (e !is ControlFlowException) {
          logger.warn("Error during analysis for full line completion", e) // log the exception without cancellation here
          continue
        }
        throw e
      }
    }

    val results = problemHolder.toErrorResults()

    /**
     * Custom checks run after all items and are added to the highlighting results, never replacing
     * them.
     */
    val customErrors = customErrors(psiFile, commonParent, currentChangedRange)

    return ErrorResults(results.errors.toMutableList() + customErrors.errors)
  }

  /**
   * Some errors in IntelliJ IDEA IDE are not easy to detect by a syntax or semantic analysis in runtime.
   * Types of errors must be calculated dynamically or must have a static implementation that depends on the verified text range.
   * But their recognition is very easy with software developer eyes.
   */
  private fun hardcodedCorrectnessError(commonParent: PsiElement, currentChangedRange: TextRange): ErrorResults? {
    // Cases a and b cover a variable or an assignment statement followed by a statement of the
    // same PSI class, or of its parent's class, with the same text. For example, a suggestion "x =
    // 1;" inserted right before an existing "x = 1;" is reported as a critical reassignment over
    // the whole range.
    if (commonParent is PsiVariable // Case a:
        || (commonParent is PsiExpressionStatement && commonParent.getExpression() is PsiAssignmentExpression) // Case b:
    ) {
      var nextSibling: PsiElement? = PsiTreeUtil.getNextSiblingOfType(commonParent, PsiStatement::class.java)
      // For a declared variable the following statement is a sibling of its parent, so the search
      // moves up one level when no sibling follows directly.
      if (nextSibling == null) nextSibling = PsiTreeUtil.getNextSiblingOfType(commonParent.getParent(), PsiStatement::class.java)
      // Let's add the error "Variable is already assigned" to the list of errors:
      if (nextSibling != null && (nextSibling.javaClass == commonParent.javaClass || nextSibling.javaClass == commonParent.getParent().javaClass)) {
        if (nextSibling.text == commonParent.getText()) {
          return ErrorResults(listOf(
            CorrectnessProblem(null, currentChangedRange, Severity.CRITICAL,
                               HighlightInfo.newHighlightInfo(HighlightInfoType.ERROR).description(
                                 JavaAnalysisBundle.message("reassign.variable.display.name")).range(commonParent).create(), false)))
        }
      }
    }

    // Case c:
    if (commonParent is PsiTryStatement) {
      // The template lookups are done lazily, at most once per call, and only when a catch
      // parameter overlaps the changed range.
      var template: FileTemplate? = null
      var defaultTemplate: FileTemplate? = null
      val catchSections = commonParent.getCatchSections()
      for (catchSection in catchSections) {
        val parameter = catchSection.getParameter()
        // Only catch parameters whose text range intersects the changed range trigger this case.
        if (parameter != null && parameter.getTextRange().intersects(currentChangedRange)) {
          val errorResults = ErrorResults(listOf(
            CorrectnessProblem(null, currentChangedRange, Severity.CRITICAL,
                               HighlightInfo.newHighlightInfo(HighlightInfoType.ERROR).description(
                                 JavaAnalysisBundle.message("reassign.variable.display.name")).range(commonParent).create(), false)))
          if (template == null) {
            try {
              val fileTemplateManager = FileTemplateManager.getInstance(commonParent.getProject())
              template = fileTemplateManager.getCodeTemplate("Catch Statement Declaration.java")
              defaultTemplate = fileTemplateManager.getDefaultTemplate("Catch Statement Declaration.java")
            }
            catch (e: RuntimeException) {
              // Just cases for distributions/products without this template in the FileTemplateManager
              return errorResults
            }
          }
          // The error is returned when the project's "Catch Statement Declaration.java" template
          // text differs from the default, or when the lookup throws. With an unchanged template
          // the loop continues and the method ends with null.
          if (defaultTemplate?.text != template!!.text) {
            return errorResults
          }
        }
      }
    }

    return null
  }

  private fun customErrors(psiFile: PsiFile, commonElement: PsiElement, currentChangedRange: TextRange): ErrorResults {
    // Case d: method has been defined without implementation
    if (commonElement is PsiMethod && psiFile.textLength > currentChangedRange.endOffset + 1) {
      val body = commonElement.body
      if (body != null && currentChangedRange.intersects(body.getTextRange())) {
        var nextElement = psiFile.findElementAt(currentChangedRange.endOffset + 1)
        // At most one whitespace element is skipped before taking the next sibling's first visible
        // leaf.
        if (nextElement is PsiWhiteSpace) {
          nextElement = nextElement.getNextSibling()
        }
        if (nextElement != null) {
          nextElement = PsiTreeUtil.getDeepestVisibleFirst(nextElement)
        }
        // A suggested method whose body is followed by another opening brace, such as "void f()
        // {}" inserted before an existing "{", reports the whole body.
        if (nextElement is PsiJavaToken && nextElement.tokenType === JavaTokenType.LBRACE) {
          return ErrorResults(listOf(CorrectnessProblem(body, body.textRange, Severity.CRITICAL, null, false)))
        }
      }
    }

    // Case e: annotation is not closed
    val startElement = psiFile.findElementAt(currentChangedRange.startOffset)
    if (startElement != null) {
      // Finds the nearest enclosing annotation without crossing a member boundary. An error is
      // reported when StringTokenInRangeProcessor stops the walk over that annotation for this
      // range.
      val psiAnnotation = PsiTreeUtil.getParentOfType(startElement, PsiAnnotation::class.java, false, PsiMember::class.java)
      //can occur if the completion hadn't completed closing and broken ) in the annotation
      if (psiAnnotation != null && !PsiTreeUtil.processElements(psiAnnotation, StringTokenInRangeProcessor(currentChangedRange))) {
        return ErrorResults(listOf(CorrectnessProblem(psiAnnotation, psiAnnotation.textRange, Severity.CRITICAL, null, false)))
      }
    }

    return ErrorResults(emptyList())
  }

  private fun findAdditionalSemanticElements(element: PsiElement, psiFile: PsiFile, currentChangedRange: TextRange): Collection<CheckItem> {
    val result = ArrayList<CheckItem>()
    // Error elements touching the range are added as recursive items: the leaf at endOffset + 1 or
    // its parent, and the leaf at startOffset - 1 or its parent.
    if (psiFile.textLength > currentChangedRange.endOffset + 1) {
      // Check elements just after the last suggestion token for errors in this place that were not recognized by the previous stages
      val nextElement = psiFile.findElementAt(currentChangedRange.endOffset + 1)
      val nextParent = nextElement?.getParent()
      if (nextElement is PsiErrorElement) {
        result.add(CheckItem(nextElement, true))
      }
      else if (nextParent is PsiErrorElement) {
        result.add(CheckItem(nextParent, true))
      }
    }

    // Guards against a negative offset when the range starts at offset 0.
    if (0 <= currentChangedRange.startOffset - 1) {
      val previousElement = psiFile.findElementAt(currentChangedRange.startOffset - 1)
      val previousParent = previousElement?.getParent()
      if (previousElement is PsiErrorElement) {
        result.add(CheckItem(previousElement, true))
      }
      else if (previousParent is PsiErrorElement) {
        result.add(CheckItem(previousParent, true))
      }
    }

    val parent = element.getParent()
    // For a statement directly inside a switch block's code block, the switch block itself is
    // added and checked non-recursively.
    if (parent is PsiCodeBlock && (parent.getParent() is PsiSwitchBlock)) {
      result.add(CheckItem((parent.getParent()), false))
    }

    val firstChild = element.firstChild
    if (element is PsiExpressionStatement && firstChild is PsiMethodCallExpression && JavaPsiConstructorUtil.isConstructorCall(firstChild)) {
      // For statement "this(...)" the PSI already contains an information if constructor needs to fail. This place just collects additional items for the analysis of this statement
      val parentOfType = PsiTreeUtil.getParentOfType(element, PsiMethod::class.java, true) ?: return emptyList()
      // ConstructorCallFinder adds its findings straight into result while visiting the enclosing
      // method.
      val visitor = ConstructorCallFinder(firstChild, result)
      parentOfType.accept(visitor)
    }

    if (element is PsiReturnStatement) {
      // A later sibling return statement means the whole enclosing method is analyzed recursively.
      val nextReturn = PsiTreeUtil.findSiblingForward(element, JavaElementType.RETURN_STATEMENT, null)
      if (nextReturn != null) {
        // next return statement doesn't break control flow, so it should be highlighted additionally
        val psiMethod = PsiTreeUtil.getParentOfType(element, PsiMethod::class.java)
        if (psiMethod != null) {
          result.add(CheckItem(psiMethod, true))
        }
      }
    }

    // When another class in the same Java file has this class's name, that class's modifier list
    // is added for analysis.
    if (element is PsiClass) {
      val containingFile = element.getContainingFile()
      val psiJavaFile = containingFile as? PsiJavaFile
      if (psiJavaFile != null) {
        val classes = psiJavaFile.getClasses()
        val pc = classes.firstOrNull { it != element && element.name == it.name }
        val nextModifierList = pc?.modifierList
        if (nextModifierList != null) {
          result.add(CheckItem(nextModifierList, true))
        }
      }
    }

    if (element is PsiField) {
      val containingClass = element.containingClass
      // When the containing class has another field with the same name, that field's name
      // identifier is added for analysis.
      val field = containingClass?.fields?.firstOrNull { it != element && element.name == it.name }
      if (field != null) {
        result.add(CheckItem(field.nameIdentifier, true))
      }
    }

    return result
  }
}
