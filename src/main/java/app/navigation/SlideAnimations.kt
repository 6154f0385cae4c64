/*
 * Builds the navigation transitions. Each one is a fade combined with a slide. Each fade lasts 300
 * ms with linear easing, and each slide also lasts 300 ms with the tween's default easing. Because
 * the parts are joined with `+`, they run at the same time. Left and Right are absolute screen
 * directions, not start and end, so the slides do not flip in right-to-left layouts.
 */
package app.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween

// Enter animations
fun createEnterSlide(): EnterTransition {
    // Linear easing changes opacity at a constant rate over the whole 300 ms.
    return fadeIn(animationSpec = tween(300, easing = LinearEasing)) // Set the duration of the animation
}

// Exit animations
fun createExitSlide(): ExitTransition {
    return fadeOut(animationSpec = tween(300, easing = LinearEasing)) // Set the duration of the animation
}

// Enter slide animations
fun AnimatedContentTransitionScope<*>.enterFromEnd(): EnterTransition {
    // Content moves leftward as it enters, so it comes in from the right edge while fading in.
    return createEnterSlide() +
        slideIntoContainer(
            towards = AnimatedContentTransitionScope.SlideDirection.Left,
            animationSpec =
            tween(
                durationMillis = 300,
            ),
        )
}

/**
 * The outgoing content also moves leftward, so it pairs with enterFromEnd: both screens travel in
 * the same direction.
 */
fun AnimatedContentTransitionScope<*>.exitToEnd(): ExitTransition {
    return createExitSlide() +
        slideOutOfContainer(
            towards = AnimatedContentTransitionScope.SlideDirection.Left,
            animationSpec =
            tween(
                durationMillis = 300,
            ),
        )
}

/**
 * Content moves rightward as it enters, so it comes in from the left edge.
 */
fun AnimatedContentTransitionScope<*>.enterFromStart(): EnterTransition {
    return createEnterSlide() +
        slideIntoContainer(
            towards = AnimatedContentTransitionScope.SlideDirection.Right,
            animationSpec =
            tween(
                durationMillis = 300,
            ),
        )
}

/**
 * Moves rightward while fading out, which pairs with enterFromStart.
 */
fun AnimatedContentTransitionScope<*>.exitToStart(): ExitTransition {
    return createExitSlide() +
        slideOutOfContainer(
            towards = AnimatedContentTransitionScope.SlideDirection.Right,
            animationSpec =
            tween(
                durationMillis = 300,
            ),
        )
}
