// Stand-in for the IDE host: state collectors and their run, logging their events, and extra fields of others' events.
package com.intellij.internal.statistic.service.fus.collectors

import com.intellij.internal.statistic.beans.MetricEvent
import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.EventField
import com.intellij.openapi.extensions.PluginDescriptor
import com.intellij.openapi.extensions.attr

abstract class ApplicationUsagesCollector {
    abstract fun getGroup(): EventLogGroup?

    abstract fun getMetrics(): Set<MetricEvent>

    companion object {
        /** Runs the collectors registered in plugin.xml and logs their events, as the host does once a day. */
        fun logApplicationStates(): List<MetricEvent> =
            PluginDescriptor.main.extensions["com.intellij.statistics.applicationUsagesCollector"].orEmpty()
                .flatMap { (PluginDescriptor.instantiate(it.attr("implementation")) as ApplicationUsagesCollector).getMetrics() }
                .also { events -> EventLogGroup.recorded += events }
    }
}

interface FeatureUsageCollectorExtension {
    fun getGroupId(): String

    fun getEventId(): String

    fun getExtensionFields(): List<EventField<*>>
}
