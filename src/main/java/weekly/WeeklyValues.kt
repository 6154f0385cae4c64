package weekly

/**
 * A week of schedule values: the lower and upper bound, and one array of quarter-hour values per
 * day.
 */
typealias WeeklyValues = Triple<Float, Float, List<FloatArray>>
