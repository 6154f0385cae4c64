/*
 * Contract that injects dependencies into an ACControllerFragmentMember.
 */
package app.briribex;

import com.velretec.mygrenton.view.briribex.page.ac_controller.ACControllerFragmentMember;

public interface ACControllerFragmentInjector {
    void injectFragment(ACControllerFragmentMember member);
}
