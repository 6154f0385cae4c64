/*
 * Static setters that assign dependencies straight into fields of BririBexActivity: two navigators
 * and a UnicodeIconManager. Each writes one field and does nothing else, so each must run before
 * the activity reads that field.
 */
package app.navigation2;

import com.velretec.mygrenton.oregano.screen.briribex.BririBexActivity;
import app.navigation.Navigator;
import app.resources.UnicodeIconManager;

public abstract class BririBexInjections {
    public static void injectBottomSheetNavigator(BririBexActivity bririBexActivity, Navigator bottomSheetNavigator) {
        bririBexActivity.bottomSheetNavigator = bottomSheetNavigator;
    }

    public static void injectFontIconUnicodeResolver(BririBexActivity bririBexActivity, UnicodeIconManager fontIconUnicodeResolver) {
        bririBexActivity.fontIconUnicodeResolver = fontIconUnicodeResolver;
    }

    public static void injectMainNavigator(BririBexActivity bririBexActivity, Navigator mainNavigator) {
        bririBexActivity.mainNavigator = mainNavigator;
    }
}
