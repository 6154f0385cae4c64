package listeners

/** A callback without arguments, such as the save action a fragment hands to its view model. */
fun interface Action {
    operator fun invoke()
}
