/*
 * Two-argument slot lambda with an empty body, shared through INSTANCE and stored under key
 * -661145402 in AppBarComposables.
 */
package app.ui.appbar;

import ds.p_2;
import i1.b0_2;
import i1.q_2;
import qr.f0_2;

final class AppBarLambda865 implements p_2 {
   public static final AppBarLambda865 INSTANCE = new AppBarLambda865();

   // Empty slot content: only emits trace events when it runs, otherwise skips its group.
   public final void content(q_2 composer, int $changed) {
      // The first argument is false only when $changed & 3 is 2: $changed 2 gives false, while 1
      // gives true.
      if (composer.o(($changed & 3) != 2, $changed & 1)) {
         if (b0_2.j()) {
            b0_2.n(-661145402, $changed, -1, "androidx.compose.material3.ComposableSingletons$AppBarKt.lambda$-661145402.<anonymous> (AppBar.kt:865)");
         }

         if (b0_2.j()) {
            b0_2.m();
         }

      } else {
         composer.L();
      }
   }

   @Override
   public Object invoke(Object composer, Object changed) {
      // A null or non-Number changed throws before content runs.
      content((q_2) composer, ((Number) changed).intValue());
      return f0_2.a;
   }
}
