package org.jetbrains.completion.full.line.local.generation

/**
 * Measures named laps: each lap lasts from the end of the previous one.
 */
class LapTimerImpl {
    data class Lap(val name: String, val timeMillis: Long)

    private val start = System.currentTimeMillis()
    /**
     * The first lap is measured from construction.
     */
    private var lastLap = start
    private var end: Long? = null

    val laps: MutableList<Lap> = mutableListOf()

    val totalTime: Long
        get() = (end ?: System.currentTimeMillis()) - start

    fun lap(name: String) {
        val now = System.currentTimeMillis()
        laps.add(Lap(name, now - lastLap))
        lastLap = now
    }

    fun end() {
        // end() fixes only totalTime. Laps can still be added, and a second call moves the end.
        end = System.currentTimeMillis()
    }
}
