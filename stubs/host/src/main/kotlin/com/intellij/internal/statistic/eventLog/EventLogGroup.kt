// Stand-in for the IDE host: a group of statistics events with its version, the events registered in it, and the events logged in the run.
package com.intellij.internal.statistic.eventLog

import com.intellij.internal.statistic.beans.MetricEvent
import com.intellij.internal.statistic.eventLog.events.EventField
import com.intellij.internal.statistic.eventLog.events.EventPair
import com.intellij.internal.statistic.service.fus.collectors.FeatureUsageCollectorExtension
import com.intellij.openapi.extensions.ExtensionPointName
import java.util.concurrent.CopyOnWriteArrayList

class EventLogGroup(val id: String, val version: Int) {
    /** The event with its fields and those the `statistics.collectorExtension` entries add to it. */
    fun registerVarargEvent(eventId: String, vararg fields: EventField<*>): VarargEventId {
        val extensions = COLLECTOR_EXTENSIONS.extensionList.filter { it.getGroupId() == id && it.getEventId() == eventId }
        return VarargEventId(this, eventId, fields.toList() + extensions.flatMap { it.getExtensionFields() })
    }

    companion object {
        private val COLLECTOR_EXTENSIONS = ExtensionPointName<FeatureUsageCollectorExtension>("com.intellij.statistics.collectorExtension")

        /** The events logged so far, in order. */
        val recorded: MutableList<MetricEvent> = CopyOnWriteArrayList()
    }
}

class VarargEventId internal constructor(val group: EventLogGroup, val eventId: String, val fields: List<EventField<*>>) {
    /** The event with these values, as a state collector reports it. */
    fun metric(vararg pairs: EventPair<*>): MetricEvent {
        require(pairs.all { it.field in fields }) { "Unregistered field in $eventId" }
        return MetricEvent(eventId, pairs.toList(), group)
    }

    /** Logs the event with these values. */
    fun log(pairs: List<EventPair<*>>) {
        EventLogGroup.recorded += metric(*pairs.toTypedArray())
    }
}
