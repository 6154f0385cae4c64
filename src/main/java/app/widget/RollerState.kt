/*
 * Models roller display states as a closed hierarchy in which every state carries an Android
 * string resource ID, with a default set per subclass. Nested sealed families group the open,
 * opening, closing and stopped cases, so a when over RollerState can cover every case without an
 * else branch.
 */
package app.widget

import com.velretec.mygrenton.R

/**
 * Represents States of Roller
 */
sealed class RollerState {
    /**
     * Holds a resource ID, not display text, so it must be resolved through Android resources, and
     * any default can be replaced via the constructor.
     */
    abstract val text: Int
    sealed class OpenState : RollerState() {

        data class OpeningPercentage(override val text: Int = R.string.tv_roller_percentage_v2) :
            OpenState()

        /**
         * Shares its default with OpeningPercentage, so the two are told apart only by class.
         */
        data class Opening(override val text: Int = R.string.tv_roller_percentage_v2) :
            OpenState()

        data class FullyOpen(override val text: Int = R.string.tv_roller_opened_v2) : OpenState()
    }

    data class Blocked(override val text: Int = R.string.tv_roller_blocked) : RollerState()

    data class Calibrating(override val text: Int = R.string.tv_roller_calibrating) : RollerState()

    sealed class OpeningState : RollerState() {

        /**
         * Distinct from OpenState.Opening despite the same simple name, and it defaults to the v3
         * percentage string, so references must name the enclosing family.
         */
        data class Opening(override val text: Int = R.string.tv_roller_percentage_v3) :
            OpeningState()

        data class FullyOpen(override val text: Int = R.string.tv_roller_opened_v2) :
            OpeningState()
    }

    sealed class ClosingState : RollerState() {

        data class Closing(override val text: Int = R.string.tv_roller_percentage_v2) :
            ClosingState()


        data class ClosingPercentage(override val text: Int = R.string.tv_roller_percentage_v2) :
            ClosingState()

        data class FullyClosed(override val text: Int = R.string.tv_roller_closed_v2) :
            ClosingState()
    }

    sealed class ClosingV3State : RollerState() {

        data class Closing(override val text: Int = R.string.tv_roller_percentage_v3) :
            ClosingV3State()

        data class FullyClosed(override val text: Int = R.string.tv_roller_closed_v2) :
            ClosingV3State()
    }


    sealed class StoppedState : RollerState() {

        data class StoppedPercentage(override val text: Int = R.string.tv_roller_percentage_v2) :
            StoppedState()
    }

    sealed class StoppedV3State : RollerState() {
        data class StoppedPercentage(override val text: Int = R.string.tv_roller_percentage_v3) :
            StoppedV3State()
    }
}
