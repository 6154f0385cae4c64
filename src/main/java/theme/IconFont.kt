package theme

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import com.velretec.mygrenton.R

/** The font whose glyphs are the app's icons; icon names resolve to its code points. */
val iconFont: FontFamily = FontFamily(Font(R.font.velretec_icons))
