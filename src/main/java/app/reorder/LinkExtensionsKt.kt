/*
 * Appends a clickable URL link to an AnnotatedString under construction, showing the label
 * underlined in the given color.
 */
package app.reorder

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink

fun AnnotatedString.Builder.addLink(label: String, url: String, color: Color) {
    val style = SpanStyle(
        color = color,
        textDecoration = TextDecoration.Underline,
    )
    val linkAnnotation = LinkAnnotation.Url(
        url = url,
        styles = TextLinkStyles(style = style),
    )
    // Only text appended inside this block carries the link annotation, so later appends stay
    // plain.
    withLink(linkAnnotation) {
        append(label)
    }
}
