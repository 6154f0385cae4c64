package app.navigation2;

import com.velretec.mygrenton.oregano.screen.briribex.BririBexActivity;

public interface PagerInjector {
    /**
     * BririBexInjections supplies the per-field setters for this activity.
     */
    void inject(BririBexActivity bririBexActivity);
}
