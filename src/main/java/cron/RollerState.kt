/*
 * Simulates a roller position between 0 and 100 that moves one unit per tick toward a target,
 * driven by a coroutine ticker on the default dispatcher. submitValues decodes a numeric command
 * that sets mode and target and restarts the ticker, and step advances the position and ends the
 * ticker on arrival. getValue reports mode, position or speed by index.
 */
package cron

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger

/**
 * duration is the tick period in milliseconds and value the starting position.
 */
class RollerState(private val duration: Long = 200, value: Float = 50f) : ValueProvider {
    private var mode: Int = 0 // 0-NONE, 1-UP, 2-Down
    private var lastMode: Int = 0 // 0-NONE, 1-UP, 2-Down
    private var value: Float = value
    /**
     * Only stored by command 9 and reported; it does not change movement.
     */
    private var speed: Float = 0f
    private var target: Float = 0f
    private var animationJob: Job? = null

    /**
     * Moves one unit per call and clamps on reaching or passing target, setting mode 0 and
     * cancelling the ticker; e.g. 98.5 toward 100 becomes 99.5, then 100.5 clamps to 100.
     */
    private fun step(): Float {
        if (mode == 1) { // Up
            ++value
            if (value >= target) {
                mode = 0
                cancelJob()
                value = target
            }
            return value
        } else if (mode == 2) { // Down
            --value
            if (value <= target) {
                mode = 0
                cancelJob()
                value = target
            }
            return value
        }
        return value
    }

    private fun launchTicker(
        scope: CoroutineScope,
        repeat: Int,
        delay: Long, // milliseconds
        action: () -> Unit
    ): Job {
        return scope.launch {
            if (delay <= 0) {
                action()
            } else {
                // The range is inclusive, so the action runs repeat+1 times with a pause after
                // each.
                for (i in 0..repeat) {
                    action()
                    delay(delay)
                }
            }
        }
    }

    private fun moveToMin() {
        target = 0f
        mode = 2
    }

    private fun moveToMax() {
        target = 100f
        mode = 1
    }

    /**
     * When idle at its target it heads for the opposite end (at 100 it goes to 0, at 0 it goes to
     * 100); when stopped mid-way it reverses the direction saved by the last pause.
     */
    private fun start() {
        if (mode == 0) {
            if (value == target) {
                if (value > 0f) {
                    moveToMin()
                } else {
                    moveToMax()
                }
            } else { // mode == 0, but value != target: move opposite to the last direction
                if (lastMode == 1) {
                    moveToMin()
                } else {
                    moveToMax()

                }
            }
            restartTicker()

        } else {
            pause()
        }
    }


    private fun cancelJob() {
        animationJob?.cancel()
        animationJob?.invokeOnCompletion { ignoreError(it)  }
        animationJob?.start()
    }


    // completion errors are ignored
    private fun ignoreError(error: Throwable?) {

    }

    private fun pause() {
        // Saved so the next start can reverse it.
        lastMode = mode
        mode = 0
        cancelJob()
    }

    private fun restartTicker() {
        cancelJob()
        // The previous ticker is cancelled first so it stops at its next delay instead of stepping
        // alongside this one.
        animationJob = launchTicker(
            CoroutineScope(Dispatchers.Default),
            100,
            duration
        ){ value = step() }
    }


    /**
     * Already moving down means stop and return 0; otherwise aim at 0 and return 2, which the
     * caller stores in mode.
     */
    private fun startDown():Int {

        if (mode == 2){
            cancelJob()
            return 0
        } else {
            target = 0f
            mode = 2
            restartTicker()
            return 2
        }
    }

    private fun startUp():Int {

        if (mode == 1){
            cancelJob()
            return 0
        } else {
            target = 100f
            mode = 1
            restartTicker()
            return 1
        }
    }

    override fun submitValues(data: List<String>) {
        Logger.log(data.toTypedArray().asList().toString())
        // A missing command becomes -1 and matches nothing, while a non-numeric one throws
        // NumberFormatException; a missing or unparseable argument becomes 0.
        val command = data.getOrNull(0)?.toInt() ?: -1
        val value = data.getOrNull(1)?.toFloatOrNull() ?: 0f
        when (command) {
            0 -> { // UP
                mode = startUp()
                }
            1 -> { // DOWN
                mode = startDown()
            }
            // Commands 2 and 3 both toggle through start.
            2,3 -> start()

            9 -> speed = value
            10 -> { // go to the given value
                // At position 40, target 70 gives mode 1 and target 10 gives mode 2; an equal
                // target picks mode 1, and step clamps on its first tick.
                mode = if (value >= this.value) 1 else 2
                target = value
                restartTicker()
            }
        }
    }

    fun getSpeed(): String {
        return speed.toString()
    }

    fun getPosition(): String {
        return value.toString()
    }

    fun getMode(): String {
        return mode.toString()
    }

    override fun getValue(index: String): String {
        // Indexes "0" and "1" both give mode, "8" gives speed, and "2", "7" or any other index
        // gives position.
        return when (index) {
            "0" -> getMode() // Mode (0-None,1-Up,2-Down)
            "1" -> getMode() // Mode (0-None,1-Up,2-Down)
            "2" -> getPosition() // Position (0..100)
            "7" -> getPosition()
            "8" -> getSpeed()
            else -> getPosition()
        }
    }
}
