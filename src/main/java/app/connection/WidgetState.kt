/*
 * Models a device widget's displayed state as a sealed hierarchy in which each family (on/off,
 * open/closed, up/down, unlocked/locked) pairs a Symbol.State with a color id and an integer
 * exposed through code. Each family supplies its own localized label array through getLabels.
 * Binary extends OnOff, so its states reuse the on/off labels and add named on-states chosen by an
 * index. Paired ON and OFF variants default to code 0 with colorPrimary and code 1 with
 * viewOffColor, while Offline uses -1 and a color resource.
 */
package app.connection

import android.content.Context
import com.velretec.mygrenton.R
import control.Symbol

sealed class WidgetState : CodedOption() {
    /**
     * A coarse two-valued state, so distinct variants can share it; for example Open, Up and
     * Unlocked all report ON.
     */
    abstract val state: Symbol.State

    /**
     * Holds a resource id, not a resolved color: ON/OFF variants default to theme attribute ids,
     * and Offline defaults to a color resource id.
     */
    abstract val color: Int

    /**
     * A null context, or one with no resources, yields an empty array instead of throwing.
     */
    abstract fun getLabels(context: Context?): Array<String>

    /**
     * Passes its state through to OnOff, so every Binary state inherits the on/off label array.
     */
    sealed class Binary(override val state: Symbol.State) : OnOff(state) {
        companion object Factory {
            // Any index outside 1..4 falls back to Default.
            fun fromIndex(index: Int): OnState {
                // All five objects are OnState built with its defaults, so any branch returns code
                // 0, state ON and colorPrimary; for example, fromIndex(3) gives Pending with code
                // 0.
                return when (index) {
                    1 -> Active
                    2 -> Idle
                    3 -> Pending
                    4 -> Alert
                    else -> Default
                }
            }
        }

        object Default : OnState()

        object Active : OnState()

        object Alert : OnState()

        object Pending : OnState()

        object Idle : OnState()

        // Open so the named objects above can subclass it; value is what code reports.
        open class OnState(override val color: Int = android.R.attr.colorPrimary, val value: Int = 0) :
            Binary(Symbol.State.ON) {
            override val code: Int
                get() = value
        }

        class OffState(override val color: Int = R.attr.viewOffColor, val value: Int = 1) :
            Binary(Symbol.State.OFF) {
            override val code: Int
                get() = value

            /**
             * Compares only color and value, and requires the exact same runtime class, so an
             * OffState never equals an Off even with matching fields.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false

                other as OffState

                if (color != other.color) return false
                if (value != other.value) return false

                return true
            }

            /**
             * Uses the usual 31-multiplier combination; for example, color 5 and value 1 give
             * 31*5+1 = 156.
             */
            override fun hashCode(): Int {
                var result = color
                result = 31 * result + value
                return result
            }

            override fun toString(): String {
                return "Off(color=$color, value=$value)"
            }
        }
    }

    sealed class OnOff(override val state: Symbol.State) : WidgetState() {
        override fun getLabels(context: Context?): Array<String> {
            return context?.resources?.getStringArray(R.array.tv_device_widget_state_on_off)
                ?: emptyArray()
        }

        open class On(override val color: Int = android.R.attr.colorPrimary, val value: Int = 0) :
            OnOff(Symbol.State.ON) {
            override val code get() = value
        }

        open class Off(override val color: Int = R.attr.viewOffColor, val value: Int = 1) :
            OnOff(Symbol.State.OFF) {
            override val code get() = value
        }

        /**
         * As a data class its equality follows color and value, and its -1 code keeps it apart
         * from On (0) and Off (1) while its state stays OFF.
         */
        data class Offline(
            override val color: Int = R.color.widget_bistable_connection_state_disabled_text,
            val value: Int = -1
        ) :
            OnOff(Symbol.State.OFF) {
            override val code get() = value
        }
    }

    sealed class OpenClose(override val state: Symbol.State) : WidgetState() {
        /**
         * Same null handling as OnOff, but reads the open/closed array.
         */
        override fun getLabels(context: Context?): Array<String> {
            return context?.resources?.getStringArray(R.array.tv_device_widget_state_open_closed)
                ?: emptyArray()
        }

        /**
         * Data class equality covers only color and value, because state is fixed by the subclass
         * and is not a constructor parameter.
         */
        data class Open(override val color: Int = android.R.attr.colorPrimary, val value: Int = 0) :
            OpenClose(Symbol.State.ON) {
            override val code get() = value
        }

        data class Close(override val color: Int = R.attr.viewOffColor, val value: Int = 1) :
            OpenClose(Symbol.State.OFF) {
            override val code get() = value
        }
    }

    sealed class UpDown(override val state: Symbol.State) : WidgetState() {
        /**
         * Same null handling as the other families, but reads the up/down array.
         */
        override fun getLabels(context: Context?): Array<String> {
            return context?.resources?.getStringArray(R.array.tv_device_widget_state_up_down)
                ?: emptyArray()
        }

        data class Up(override val color: Int = android.R.attr.colorPrimary, val value: Int = 0) :
            UpDown(Symbol.State.ON) {
            override val code get() = value
        }

        data class Down(override val color: Int = R.attr.viewOffColor, val value: Int = 1) :
            UpDown(Symbol.State.OFF) {
            override val code get() = value

            override fun toString(): String {
                return "Dwon(color=$color, value=$value)"
            }
        }
    }

    sealed class OpenLocked(override val state: Symbol.State) : WidgetState() {
        /**
         * Unlocked is this family's ON side and Locked its OFF side. Labels come from the
         * open/locked array.
         */
        override fun getLabels(context: Context?): Array<String> {
            return context?.resources?.getStringArray(R.array.tv_device_widget_state_open_locked)
                ?: emptyArray()
        }

        data class Unlocked(override val color: Int = android.R.attr.colorPrimary, val value: Int = 0) :
            OpenLocked(Symbol.State.ON) {
            override val code get() = value
        }

        data class Locked(override val color: Int = R.attr.viewOffColor, val value: Int = 1) :
            OpenLocked(Symbol.State.OFF) {
            override val code get() = value
        }
    }
}
