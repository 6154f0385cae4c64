/*
 * Maps each selectable theme to three Android resource IDs from the app's R class: a main style, a
 * dialog style and a color. The IDs are fixed per constant at construction and read back through
 * plain getters, and getEntries returns a list built once from values() at class load.
 */
package app.model;

import com.velretec.mygrenton.R;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ThemeColor {
    VELRETEC(R.style.AppTheme, R.style.AppTheme_Dialog_Velretec, R.color.velretecRed),
    ORANGE(R.style.AppTheme_Orange, R.style.AppTheme_Dialog_Orange, R.color.orange_primary),
    YELLOW(R.style.AppTheme_Yellow, R.style.AppTheme_Dialog_Yellow, R.color.yellow_primary),
    LIME(R.style.AppTheme_Lime, R.style.AppTheme_Dialog_Lime, R.color.lime_primary),
    GREEN(R.style.AppTheme_Green, R.style.AppTheme_Dialog_Green, R.color.green_primary),
    STEEL(R.style.AppTheme_Steel, R.style.AppTheme_Dialog_Steel, R.color.steel_primary),
    TURQUOISE(R.style.AppTheme_Turquoise, R.style.AppTheme_Dialog_Turquoise, R.color.turquoise_primary),
    BLUE(R.style.AppTheme_Blue, R.style.AppTheme_Dialog_Blue, R.color.blue_primary),
    INDIGO(R.style.AppTheme_Indigo, R.style.AppTheme_Dialog_Indigo, R.color.indigo_primary),
    PURPLE(R.style.AppTheme_Purple, R.style.AppTheme_Dialog_Purple, R.color.purple_primary),
    PINK(R.style.AppTheme_Pink, R.style.AppTheme_Dialog_Pink, R.color.pink_primary),
    BROWN(R.style.AppTheme_Brown, R.style.AppTheme_Dialog_Brown, R.color.brown_primary);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * Style resource applied as the main theme for this constant.
     */
    private final int resId;
    /**
     * Style resource used for dialogs under this theme.
     */
    private final int resIdDialog;
    /**
     * Color resource paired with this theme's two styles.
     */
    private final int colorResId;

    ThemeColor(int resId, int resIdDialog, int colorResId) {
        this.resId = resId;
        this.resIdDialog = resIdDialog;
        this.colorResId = colorResId;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public int getColorResId() {
        return colorResId;
    }

    public int getResId() {
        return resId;
    }

    public int getResIdDialog() {
        return resIdDialog;
    }
}
