/*
 * Collects Java highlighting errors that fall near an edited text range and turns them into
 * correctness problems. A caller sets each check item with updateCurrent, which also records parse
 * errors, before analysis reports infos through add. createProblem drops errors that an unfinished
 * edit usually causes, and keeps the rest as critical, or as acceptable when an import could fix a
 * broken reference. Kept problems go into one shared list, and a three-state flag records whether
 * the edit looks repairable. toErrorResults reads the list and the flag at the end; add ignores
 * infos until a current item has been set.
 */
package com.intellij.fullLine.java.supporters.features.correctness

import com.intellij.codeInsight.daemon.JavaErrorBundle
import com.intellij.codeInsight.daemon.impl.HighlightInfo
import com.intellij.codeInsight.daemon.impl.HighlightInfoType
import com.intellij.codeInsight.daemon.impl.analysis.HighlightInfoHolder
import com.intellij.codeInsight.daemon.impl.quickfix.AddVariableInitializerFix
import com.intellij.codeInsight.daemon.impl.quickfix.CreateConstructorMatchingSuperFix
import com.intellij.codeInsight.daemon.impl.quickfix.ImplementMethodsFix
import com.intellij.core.JavaPsiBundle
import com.intellij.lang.annotation.HighlightSeverity
import com.intellij.openapi.editor.colors.CodeInsightColors
import com.intellij.openapi.util.TextRange
import com.intellij.platform.ml.impl.correctness.checker.Severity
import com.intellij.psi.JavaTokenType
import com.intellij.psi.PsiCallExpression
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiErrorElement
import com.intellij.psi.PsiExpressionList
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiJavaCodeReferenceElement
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiMethodCallExpression
import com.intellij.psi.PsiVariable
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.refactoring.suggested.startOffset
import com.intellij.util.ThreeState

/**
 * Collects only those errors that are near editing position
 */
internal class CorrectnessErrorHighlightHolder(
  psiFile: PsiFile,
  private val changedRange: TextRange,
) : HighlightInfoHolder(psiFile) {

  /**
   * Matched by updateCurrent, where this error is kept, not skipped, when its parent is a method.
   */
  val expectedLBraceOrSemicolon: String = JavaPsiBundle.getMessage("expected.lbrace.or.semicolon")
  /**
   * Parse errors with these descriptions are skipped by updateCurrent when they start exactly at
   * the end of the changed range.
   */
  private val acceptableErrorDescription = setOf(
    JavaPsiBundle.getMessage("expected.rbrace"),
    JavaPsiBundle.getMessage("expected.rbracket"),
    JavaPsiBundle.getMessage("expected.rparen"),
    JavaPsiBundle.getMessage("expected.semicolon"),
    expectedLBraceOrSemicolon,
    JavaPsiBundle.getMessage("expected.lbrace")
  )
  /**
   * Null until the first updateCurrent call; add and adjustRange read it.
   */
  private var myCurrentItem: CheckItem? = null

  private val myCurrentElementProblems: MutableList<CorrectnessProblem> = ArrayList()
  private var myCanBeFixed: ThreeState = ThreeState.UNSURE

  /**
   * Only PsiErrorElement items produce a problem here; other items just become current.
   */
  fun updateCurrent(item: CheckItem) {
    myCurrentItem = item
    val element = item.element
    if (element !is PsiErrorElement) return
    // For example, a missing ")" reported right at changedRange.endOffset is skipped, but a
    // missing "{ or ;" whose parent is a method is still recorded.
    if (acceptableErrorDescription.contains(element.errorDescription) && element.startOffset == changedRange.endOffset
        && (element.parent !is PsiMethod || element.errorDescription != expectedLBraceOrSemicolon)
    ) return
    // Parse errors are always critical and never repairable.
    val correctnessProblem = CorrectnessProblem(
      element = element, location = adjustRange(element.textRange), severity = Severity.CRITICAL, info =
      HighlightInfo.newHighlightInfo(HighlightInfoType.ERROR).description(element.errorDescription).range(element).create(),
      canBeRepaired = false
    )
    add(correctnessProblem)
  }


  /**
   * With changedRange 10..20 and a recursive item, an error at 25..30 moves to 10..20, while a
   * non-recursive item keeps 25..30. A null range becomes changedRange.
   */
  private fun adjustRange(psiRange: TextRange?): TextRange = when {
    psiRange == null -> changedRange
    myCurrentItem?.recursive == true && (psiRange.startOffset > changedRange.endOffset || psiRange.endOffset < changedRange.startOffset) -> changedRange
    else -> psiRange
  }

  /**
   * Returns true only for critical problems the base holder accepts, so acceptable problems are
   * recorded here but not passed on.
   */
  override fun add(info: HighlightInfo?): Boolean {
    if ((info == null) || (info.severity != HighlightSeverity.ERROR)) return false
    val currentElement = myCurrentItem?.element ?: return false
    val correctnessProblem = createProblem(currentElement, info) ?: return false
    add(correctnessProblem)
    return if (correctnessProblem.severity == Severity.CRITICAL) super.add(info) else false
  }

  /**
   * Returns null for errors that an edit in progress usually produces, so they are not recorded.
   */
  private fun createProblem(
    currentElement: PsiElement,
    info: HighlightInfo,
  ): CorrectnessProblem? {

    // public B() would be highlighted with "Missing return statement"
    if (currentElement.parent.parent is PsiMethod
        && currentElement.node.elementType == JavaTokenType.RBRACE
        && info.description == JavaErrorBundle.message("missing.return.statement")
        && currentElement.startOffset == changedRange.endOffset) return null

    // ignore constructor cannot resolve super errors
    val parentClass = PsiTreeUtil.getParentOfType(currentElement, PsiClass::class.java, false)
    // parentClass comes from a non-strict lookup, so it is the element itself when that element is
    // a class.
    if ((currentElement is PsiClass
         || currentElement.parent is PsiClass
         || currentElement is PsiMethod
         || currentElement.parent is PsiMethod)
      && parentClass != null) {
      // Suppresses the error when it offers a fix that creates constructors matching the
      // superclass.
      if (hasFix<CreateConstructorMatchingSuperFix>(info)) return null
    }

    // ignore parameter count errors
    if (currentElement is PsiCallExpression) {
      // The following case is an argument list whose "(" ends the change, which has no arguments
      // and is exactly the info's range.
      val methodReference = currentElement.argumentList
      if (methodReference != null) {
        // Referenced method has parameter(s), but there are no expressions inside(<nothing>)
        if (methodReference.expressions.isEmpty() && methodReference.firstChild.textMatches("(")
            && methodReference.firstChild.textRange.endOffset == changedRange.endOffset
            && methodReference.textRange.startOffset == info.startOffset
            && methodReference.textRange.endOffset == info.endOffset) {
          val resolveMethod = currentElement.resolveMethod()
          // The missing-argument error is dropped only when the call resolves to a method that has
          // parameters.
          if (resolveMethod != null && resolveMethod.parameters.isNotEmpty()) return null
        }
      }
    }
    // The same empty-parentheses case seen from the argument list: a "cannot resolve method
    // name()" error is dropped when any candidate exists.
    if (currentElement is PsiExpressionList) {
      val methodReference = currentElement.expressions
      if (methodReference.isEmpty() && currentElement.firstChild.textMatches("(")
          && currentElement.firstChild.textRange.endOffset == changedRange.endOffset) {
        val methodCallExpression = currentElement.parent as? PsiMethodCallExpression
        val methodExpression = methodCallExpression?.methodExpression
        if (methodExpression != null) {
          val methodName = methodExpression.referenceName
          if (methodName != null) {
            if (info.description == JavaErrorBundle.message("cannot.resolve.method", "$methodName()")) {
              // multiResolve(true) also counts candidates that fit only incomplete code.
              if (methodExpression.multiResolve(true).isNotEmpty()) return null
            }
          }
        }
      }
    }

    // we often do add missing methods from interface - ignore it in advance
    if (currentElement is PsiClass || currentElement.parent is PsiClass) {
      // Errors that offer a fix to implement methods are suppressed for a class or its direct
      // child.
      if (hasFix<ImplementMethodsFix>(info)) return null
    }

    // ignore uninitialized variables that can get an initializer
    if (currentElement is PsiVariable && info.description == JavaErrorBundle.message("variable.not.initialized", currentElement.name)) {
      // Suppressed only when the uninitialized-variable error offers a fix that adds an
      // initializer.
      if (hasFix<AddVariableInitializerFix>(info)) return null
    }

    // A reference that an import could fix becomes an acceptable problem that can be repaired;
    // anything else is critical.
    val psiReference = findBrokenReference(currentElement, info)
    return if (psiReference != null) {
      CorrectnessProblem(currentElement,
                         adjustRange(TextRange(info.startOffset, info.endOffset)),
                         Severity.ACCEPTABLE,
                         info,
                         canBeRepaired = true)
    }
    else {
      CorrectnessProblem(currentElement, adjustRange(TextRange(info.startOffset, info.endOffset)), Severity.CRITICAL, info,
                         canBeRepaired = false)
    }
  }

  /**
   * Unwraps each registered quick fix to its mod command action when one exists, then tests for
   * type T.
   */
  private inline fun <reified T> hasFix(info: HighlightInfo): Boolean {
    return info.findRegisteredQuickFix { descriptor, _ ->
      (descriptor.action.asModCommandAction() ?: descriptor.action) as? T
    } != null
  }

  /**
   * Stores the problem and updates myCanBeFixed.
   */
  private fun add(problem: CorrectnessProblem) {
    myCurrentElementProblems.add(problem)

    // An unresolved reference that touches the change and cannot be repaired makes the edit
    // unfixable.
    if (problem.info?.type?.attributesKey == CodeInsightColors.WRONG_REFERENCES_ATTRIBUTES
        && problem.element?.textRange?.intersects(changedRange) == true
        && problem.element is PsiJavaCodeReferenceElement
        && !problem.canBeRepaired) {
      myCanBeFixed = ThreeState.NO
    }

    // The first repairable, acceptable problem inside the changed range sets the flag to YES.
    if (myCanBeFixed == ThreeState.UNSURE && problem.severity == Severity.ACCEPTABLE && problem.canBeRepaired && problem.location.intersects(
        changedRange)) {
      myCanBeFixed = if (myCanBeFixed == ThreeState.UNSURE) ThreeState.YES else ThreeState.NO
    }
  }

  /**
   * When fixable, only non-critical problems are returned. Otherwise each repairable problem is
   * returned as critical and not repairable.
   */
  fun toErrorResults(): JavaSemanticChecker.ErrorResults {
    if (myCanBeFixed == ThreeState.YES) {
      return JavaSemanticChecker.ErrorResults(myCurrentElementProblems.filter { it.severity != Severity.CRITICAL })
    }
    return JavaSemanticChecker.ErrorResults(
      myCurrentElementProblems.map {
        if (it.canBeRepaired) CorrectnessProblem(it.element, it.location, Severity.CRITICAL, it.info, canBeRepaired = false) else it
      }
    )
  }

  /**
   * Returns the element only for a wrong-reference error on a code reference that touches the
   * change, and only when the import fix finds classes to import.
   */
  private fun findBrokenReference(currentElement: PsiElement, info: HighlightInfo): PsiJavaCodeReferenceElement? {
    if (info.type.attributesKey == CodeInsightColors.WRONG_REFERENCES_ATTRIBUTES
        && currentElement.textRange.intersects(changedRange)
        && currentElement is PsiJavaCodeReferenceElement) {
      val action = JavaCorrectnessImportClassFix(currentElement)
      if (action.getClassesToImport().isNotEmpty()) {
        return currentElement
      }
    }

    return null
  }


}
