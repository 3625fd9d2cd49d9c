// Stand-in for the IDE host: a group of statistics events with its version, and the events registered in it.
package com.intellij.internal.statistic.eventLog

import com.intellij.internal.statistic.beans.MetricEvent
import com.intellij.internal.statistic.eventLog.events.EventField
import com.intellij.internal.statistic.eventLog.events.EventPair

class EventLogGroup(val id: String, val version: Int) {
    fun registerVarargEvent(eventId: String, vararg fields: EventField<*>): VarargEventId = VarargEventId(this, eventId, fields.toList())
}

class VarargEventId internal constructor(val group: EventLogGroup, val eventId: String, val fields: List<EventField<*>>) {
    /** The event with these values, as a state collector reports it. */
    fun metric(vararg pairs: EventPair<*>): MetricEvent {
        require(pairs.all { it.field in fields }) { "Unregistered field in $eventId" }
        return MetricEvent(eventId, pairs.toList(), group)
    }
}
