package app.schedule.model

/** The days of the thermostat's week are the cron rules' week days (Monday first, value 0 to 6). */
typealias Day = cron.WeekDay
