package snackbar

import androidx.compose.material3.SnackbarDuration
import java.util.UUID

/**
 * Describes a single snackbar message.
 *
 * @param id         Unique identifier
 * @param message    Text displayed in the snackbar
 * @param actionLabel Optional action button label
 * @param onAction   Optional callback for the action
 * @param duration   How long the snackbar remains on screen
 */
data class SnackbarRequest(
    val id: String = UUID.randomUUID().toString(),
    val message: String,
    val actionLabel: String? = null,
    val onAction: (() -> Unit)? = null,
    val duration: SnackbarDuration = SnackbarDuration.Short
)
