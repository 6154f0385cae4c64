package schedule

/** The week days of the schedules are those of the cron rules (Monday first, with their cron ids). */
typealias Weekday = cron.WeekDay
