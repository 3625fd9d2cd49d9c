// Stand-in for the IDE host: the fields of statistics events and the values given to them.
package com.intellij.internal.statistic.eventLog.events

open class EventField<T>(val name: String) {
    infix fun with(data: T): EventPair<T> = EventPair(this, data)
}

open class PrimitiveEventField<T>(name: String) : EventField<T>(name)

class EventPair<T>(val field: EventField<T>, val data: T) {
    override fun toString(): String = "${field.name}=$data"
}

/** A nested object of an event: its own field values. */
class ObjectEventData(val pairs: List<EventPair<*>>) {
    constructor(vararg pairs: EventPair<*>) : this(pairs.toList())

    override fun toString(): String = pairs.joinToString(prefix = "{", postfix = "}")
}

class ObjectEventField(name: String, vararg val fields: EventField<*>) : EventField<ObjectEventData>(name)

class ObjectListEventField(name: String, vararg val fields: EventField<*>) : EventField<List<ObjectEventData>>(name)

object EventFields {
    /**
     * The value is kept as the Language object itself, while the platform's Language field logs
     * the language id.
     */
    @JvmField
    val Language: EventField<com.intellij.lang.Language?> = PrimitiveEventField("lang")

    @JvmField
    val Enabled: EventField<kotlin.Boolean> = PrimitiveEventField("enabled")

    @JvmField
    val Version: PrimitiveEventField<String> = PrimitiveEventField("version")

    @JvmStatic
    fun Boolean(name: String): PrimitiveEventField<kotlin.Boolean> = PrimitiveEventField(name)

    @JvmStatic
    fun Int(name: String, description: String? = null): PrimitiveEventField<kotlin.Int> = PrimitiveEventField(name)

    @JvmStatic
    fun Float(name: String): PrimitiveEventField<kotlin.Float> = PrimitiveEventField(name)

    @JvmStatic
    fun LongList(name: String, description: String? = null): EventField<List<Long>> = EventField(name)

    /** A list of strings, each one of the allowed values. */
    @JvmStatic
    fun StringList(name: String, allowedValues: List<String>, description: String? = null): EventField<List<String>> = EventField(name)

    inline fun <reified T : kotlin.Enum<*>> Enum(name: String): PrimitiveEventField<T> = PrimitiveEventField(name)
}
