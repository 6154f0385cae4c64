/*
 * Three-argument slot lambda that never reads its z1_2 scope, shared through INSTANCE and stored
 * under key 917296843 in AppBarComposables.
 */
package app.ui.appbar;

import ds.q_2;
import h0.z1_2;
import i1.b0_2;
import qr.f0_2;

final class AppBarLambda163 implements q_2 {
   public static final AppBarLambda163 INSTANCE = new AppBarLambda163();

   // Empty slot content: only emits trace events when it runs, otherwise skips its group.
   public final void content(z1_2 $this$AppBar, i1.q_2 composer, int $changed) {
      // Mask 17 keeps bits 0 and 4, so only a masked 16 is false: $changed 18 gives 18 & 17 = 16,
      // while 17 or 0 give true.
      if (composer.o(($changed & 17) != 16, $changed & 1)) {
         if (b0_2.j()) {
            b0_2.n(917296843, $changed, -1, "androidx.compose.material3.ComposableSingletons$AppBarKt.lambda$917296843.<anonymous> (AppBar.kt:163)");
         }

         if (b0_2.j()) {
            b0_2.m();
         }

      } else {
         composer.L();
      }
   }

   @Override
   public Object invoke(Object scope, Object composer, Object changed) {
      // A wrong argument type or a null changed throws before content runs.
      content((z1_2) scope, (i1.q_2) composer, ((Number) changed).intValue());
      return f0_2.a;
   }
}
