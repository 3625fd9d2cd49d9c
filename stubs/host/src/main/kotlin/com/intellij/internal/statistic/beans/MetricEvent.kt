// Stand-in for the IDE host: one statistics event with its values, reported by a state collector or logged.
package com.intellij.internal.statistic.beans

import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.EventPair

class MetricEvent(val eventId: String, val data: List<EventPair<*>>, val group: EventLogGroup?) {
    override fun toString(): String = "${group?.id}.$eventId $data"
}
