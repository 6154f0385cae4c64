package app.statistics

import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.zone.ZoneOffsetTransition

/** A daylight-saving change of the device's time zone, as the statistics periods split around it. */
class DaylightChange(transition: ZoneOffsetTransition) {
    /** Local date and time just before the change. */
    val date: LocalDateTime = transition.dateTimeBefore
    val time: LocalTime = date.toLocalTime()
    val instant: Instant = transition.instant
    /** Clocks go back: the day has an hour more. */
    val isFallBack: Boolean = transition.isOverlap
    /** Clocks go forward: the day has an hour less. */
    val isForward: Boolean = transition.isGap
}
