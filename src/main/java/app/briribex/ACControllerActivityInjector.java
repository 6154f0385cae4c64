/*
 * Contract that injects dependencies into an ACControllerActivity instance.
 */
package app.briribex;

import com.velretec.mygrenton.view.briribex.page.ac_controller.ACControllerActivity;

public interface ACControllerActivityInjector {
    void inject(ACControllerActivity member);
}
