package app.schedule.model

/** The hour picker's clock: AM offers start hours (0 to 23), PM end hours (1 to 24). */
typealias Meridiem = schedule.Meridiem
