/*
 * Builds machine-learning feature providers from inline-completion session log fields, one
 * provider per logging phase, and turns logged event pairs into features. The companion reads
 * every log group from the extension point, groups their registered fields by phase, and converts
 * each field into a nullable feature declaration. List and object fields, and primitive fields
 * with an unrecognized validation rule, get no declaration. Each provider indexes its declarations
 * by name, keeps only primitive-field pairs, and binds each pair's value to the matching
 * declaration. A kept pair whose field name has no declaration makes the lookup throw.
 */
package com.intellij.fullLine.controlModel

import com.intellij.codeInsight.inline.completion.logs.InlineCompletionLogsContainer
import com.intellij.codeInsight.inline.completion.logs.InlineCompletionSessionLogsEP
import com.intellij.internal.statistic.eventLog.events.BooleanEventField
import com.intellij.internal.statistic.eventLog.events.ClassEventField
import com.intellij.internal.statistic.eventLog.events.DoubleEventField
import com.intellij.internal.statistic.eventLog.events.EnumEventField
import com.intellij.internal.statistic.eventLog.events.EventField
import com.intellij.internal.statistic.eventLog.events.EventPair
import com.intellij.internal.statistic.eventLog.events.FloatEventField
import com.intellij.internal.statistic.eventLog.events.IntEventField
import com.intellij.internal.statistic.eventLog.events.ListEventField
import com.intellij.internal.statistic.eventLog.events.LongEventField
import com.intellij.internal.statistic.eventLog.events.ObjectEventField
import com.intellij.internal.statistic.eventLog.events.ObjectListEventField
import com.intellij.internal.statistic.eventLog.events.PrimitiveEventField
import com.intellij.openapi.diagnostic.logger
import com.jetbrains.mlapi.feature.EnumFeatureDeclaration
import com.jetbrains.mlapi.feature.Feature
import com.jetbrains.mlapi.feature.FeatureComputationPolicy
import com.jetbrains.mlapi.feature.FeatureDeclaration
import com.jetbrains.mlapi.feature.FeatureProvider
import com.jetbrains.mlapi.feature.FeatureSet
import com.jetbrains.mlapi.logs.LogsMetadata

/**
 * Feature names are joined to the phase namespace with '.', and the policy requests that all
 * features be computed and restored.
 */
class ControlModelFeatureProvider(
  private val phaseName: String,
  namespaceFeatureDeclarations: List<FeatureDeclaration<*>>
) : FeatureProvider.InNamespace<List<EventPair<*>>>(
  phaseName = phaseName,
  featureDelimiter = '.',
  namespaceFeatureDeclarations = namespaceFeatureDeclarations,
  featureComputationPolicy = FeatureComputationPolicy(shouldRestoreAllFeatures = true, shouldComputeAllFeatures = true)
) {
  companion object {
    private val LOG = logger<ControlModelFeatureProvider>()

    /**
     * Picks a declaration by the field's class, and the trailing nullable() wraps it so absent
     * values can be declared. Null from the unsupported branches passes through unchanged. Enum
     * fields are declared over the base Enum class and store the constant's name.
     */
    private fun toFeatureDeclaration(field: EventField<*>) = when (field) {
      is IntEventField -> FeatureDeclaration.int(field.name)
      is LongEventField -> FeatureDeclaration.long(field.name)
      is FloatEventField -> FeatureDeclaration.float(field.name)
      is DoubleEventField -> FeatureDeclaration.double(field.name)
      is BooleanEventField -> FeatureDeclaration.boolean(field.name)
      is ClassEventField -> FeatureDeclaration.aClass(field.name)
      is EnumEventField<*> -> EnumFeatureDeclaration(field.name, Enum::class.java, LogsMetadata(null, null)) { it.name }
      is PrimitiveEventField<*> -> {
        // Only the first validation rule is checked, so an empty rule list gives null and takes
        // the warning branch.
        when (field.validationRule.firstOrNull()) {
          "{enum:mellum|mellum-internal}" -> {
            FeatureDeclaration.string(field.name)
          }
          "{util#lang}" -> {
            // The language rule gets its own declaration so that a Language value is stored as its
            // id.
            LanguageFeatureDeclaration(field.name)
          }
          "{regexp#hash}" -> {
            FeatureDeclaration.string(field.name)
          }
          "{regexp#version}" -> {
            FeatureDeclaration.string(field.name)
          }
          else -> {
            LOG.warn("Field ${field.name} has unsupported validation rule: ${field.validationRule}")
            null
          }
        }
      }
      is ListEventField<*>, is ObjectEventField<*>, is ObjectListEventField<*> -> {
        // Such fields get no declaration here, which is why only primitive-field pairs are mapped
        // later.
        LOG.info("Field ${field.name} is not a primitive event field (list or object) and should be handled manually")
        null
      }
    }?.nullable()

    /**
     * Built once, on first access. Fields from several log groups with the same phase are merged
     * into one provider. If the extension point is not registered, the map is empty.
     */
    internal val ALL: Map<InlineCompletionLogsContainer.Phase, ControlModelFeatureProvider> by lazy {
      InlineCompletionSessionLogsEP.EP_NAME.extensionsIfPointIsRegistered
        .flatMap { it.getLogGroups() }
        .groupBy({ it.phase }, { it.registeredFields })
        .map { (phase, fields) ->
          phase to ControlModelFeatureProvider(
            phaseName = phase.name.lowercase(),
            namespaceFeatureDeclarations = fields.flatten().mapNotNull { toFeatureDeclaration(it) }
          )
        }
        .toMap()
    }
  }

  /**
   * If two declarations share a name, associateBy keeps the last one.
   */
  private val phaseFeaturesMap: Map<String, FeatureDeclaration<*>> = namespaceFeatureDeclarations.associateBy { it.name }

  @Suppress("UNCHECKED_CAST")
  private fun <T> EventPair<T>.mapPair(): Feature {
    // Declarations are stored as nullable, so the non-nullable form is taken before binding data.
    // An unknown field name throws IllegalArgumentException naming the phase.
    val declaration = requireNotNull(phaseFeaturesMap[field.name]?.asNonNullable) {
      "Unknown feature: ${field.name} in phase '$phaseName'"
    } as FeatureDeclaration<T>
    return declaration with data
  }

  /**
   * Non-primitive pairs must be dropped first, since they have no declaration and mapPair would
   * throw on them.
   */
  override fun computeNamespaceFeatures(instance: List<EventPair<*>>, filter: FeatureSet): List<Feature> =
    instance.filter { it.field is PrimitiveEventField<*> }.map { it.mapPair() }
}
