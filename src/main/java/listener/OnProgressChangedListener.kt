package listener

/**
 * What BaseCircleSlider reports: each progress step while the pointer moves, and the progress
 * where a touch ends.
 */
interface OnProgressChangedListener {
    fun onProgressChanged(progress: Int)

    fun onProgressChangeFinished(progress: Int)
}
