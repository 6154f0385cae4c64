/*
 * Models climate-control settings that arrive as numeric code strings: fan speed, work mode and
 * swing direction, each a sealed family of Mode subtypes. Each family's companion parse turns a
 * raw code plus an option-set string into a subtype, and getOption carries that set forward.
 * Labels come from string resources: findLabel gives a subtype's own name, getLabel its category
 * heading.
 */
package app.climate

import android.content.Context
import com.velretec.mygrenton.R

/**
 * code is the numeric string each subtype passes up; the Unset objects pass null, and subclasses
 * may override it.
 */
sealed class Mode(open val code: String?) {

    /**
     * Set only through setOption, by parse. It is not a constructor property, so data-class equals
     * and hashCode ignore it. On an Unset singleton every holder shares it, so each parse into
     * Unset overwrites it.
     */
    private var option: String = ""
    abstract val name: Int?
    fun getOption() = option
    fun setOption(value: String) {
        option = value
    }

    /**
     * Category heading used by getLabel; FanMode, WorkMode and SwingMode replace the base -1.
     */
    protected open val defaultLabelRes: Int
        get() = -1

    /**
     * Yields null whenever name is null, as it is for every Unset object.
     */
    open fun findLabel(context: Context): String? = name?.let { context.getString(it) }

    open fun getLabel(context: Context): String = context.getString(defaultLabelRes)

    sealed class FanMode
    constructor(code: String?) : Mode(code) {
        override val defaultLabelRes: Int
            get() = R.string.fan_mode

        companion object {
            // Falls back to Unset when the option set does not contain the mode.
            fun parse(pMode: String, optionSet: String): Mode {
                // Non-numeric or unlisted codes fall to Unset: "2" gives Modern, "abc" gives
                // Unset.
                val mode = when (pMode.toIntOrNull()) {
                    0 -> FanMode.VerySlow()
                    1 -> FanMode.Slow()
                    2 -> FanMode.Modern()
                    3 -> FanMode.Fast()
                    4 -> FanMode.VeryFast()
                    5 -> FanMode.Auto()
                    else -> FanMode.Unset
                }
                // Substring test on the raw code: pMode "1" with optionSet "135" keeps Slow
                // carrying "135"; pMode "2" with the same set returns Unset, still carrying "135".
                if (optionSet.contains(pMode)) {
                    mode.setOption(optionSet)
                } else {
                    // Unset is a singleton, so this replaces the option an earlier parse stored
                    // there.
                    FanMode.Unset.setOption(optionSet)
                    return FanMode.Unset
                }
                return mode
            }
        }

        // Equality rests on the name resource alone, so two VerySlow() instances are equal
        // whatever option they carry.
        data class VerySlow(override val name: Int = R.string.fan_mode_very_slow) : FanMode("0")
        data class Slow(override val name: Int = R.string.fan_mode_slow) : FanMode("1")
        data class Modern(override val name: Int = R.string.fan_mode_modern) : FanMode("2")
        data class Fast(override val name: Int = R.string.fan_mode_fast) : FanMode("3")
        data class VeryFast(override val name: Int = R.string.fan_mode_very_fast) : FanMode("4")
        data class Auto(override val name: Int = R.string.fan_mode_auto) : FanMode("5")
        object Unset : FanMode(null) {
            override val name: Int? = null
        }
    }

    sealed class WorkMode
    constructor(code: String?) : Mode(code) {
        override val defaultLabelRes: Int
            get() = R.string.work_mode

        companion object {
            // Falls back to Unset when the option set does not contain the mode.
            fun parse(pMode: String, optionSet: String): WorkMode {
                // A non-numeric code becomes 0, which, like any value outside 1 to 5, maps to
                // Unset.
                val mode = when (pMode.toIntOrNull() ?: 0) {
                    1 -> WorkMode.Cool()
                    2 -> WorkMode.Heat()
                    3 -> WorkMode.Fan()
                    4 -> WorkMode.Dry()
                    5 -> WorkMode.Auto()
                    else -> WorkMode.Unset
                }
                if (optionSet.contains(pMode)) {
                    mode.setOption(optionSet)
                } else {
                    WorkMode.Unset.setOption(optionSet)
                    return WorkMode.Unset
                }
                return mode
            }
        }

        data class Cool(override val name: Int = R.string.work_mode_cool) : WorkMode("1")
        data class Heat(override val name: Int = R.string.work_mode_heat) : WorkMode("2")
        data class Fan(override val name: Int = R.string.work_mode_fan) : WorkMode("3")
        data class Dry(override val name: Int = R.string.work_mode_dry) : WorkMode("4")
        data class Auto(override val name: Int = R.string.work_mode_auto) : WorkMode("5")
        object Unset : WorkMode(null) {
            override val name: Int? = null
        }
    }

    sealed class SwingMode
    constructor(code: String?) : Mode(code) {
        override val defaultLabelRes: Int
            get() = R.string.swing_mode

        companion object {
            // Falls back to Unset when the option set does not contain the mode.
            fun parse(pMode: String, optionSet: String): Mode {
                // A non-numeric code becomes -1 and maps to Unset, as does anything outside 1 to
                // 7.
                val mode = when (pMode.toIntOrNull() ?: -1) {
                    1 -> SwingMode.Auto()
                    2 -> SwingMode.Horizontal()
                    3 -> SwingMode.Degree30()
                    4 -> SwingMode.Degree45()
                    5 -> SwingMode.Degree60()
                    6 -> SwingMode.Vertical()
                    7 -> SwingMode.Stopped()
                    else -> SwingMode.Unset
                }
                if (optionSet.contains(pMode)) {
                    mode.setOption(optionSet)
                } else {
                    SwingMode.Unset.setOption(optionSet)
                    return SwingMode.Unset
                }
                return mode
            }
        }

        data class Auto(override val name: Int = R.string.swing_mode_auto) : SwingMode("1")
        data class Horizontal(override val name: Int = R.string.swing_mode_horizontal) : SwingMode("2")
        data class Degree30(override val name: Int = R.string.swing_mode_30_degree) : SwingMode("3")
        data class Degree45(override val name: Int = R.string.swing_mode_45_degree) : SwingMode("4")
        data class Degree60(override val name: Int = R.string.swing_mode_60_degree) : SwingMode("5")
        data class Vertical(override val name: Int = R.string.swing_mode_vertical) : SwingMode("6")
        data class Stopped(override val name: Int = R.string.swing_mode_stopped) : SwingMode("7")
        object Unset : SwingMode(null) {
            override val name: Int? = null
        }
    }
}
