/*
 * Contract that injects dependencies into an AcControllerFragment page.
 */
package app.briribex;

import com.velretec.mygrenton.view.briribex.page.ac_controller.AcControllerFragment;

public interface ACControllerPageInjector {
    void injectPage(AcControllerFragment page);
}
