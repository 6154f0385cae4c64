/*
 * Builds one stored wrapper per slot lambda when the class loads. Each wrapper comes from passing
 * a lambda's shared INSTANCE, that lambda's key and false to m_2.c. p_2 fields hold two-argument
 * lambdas that take a composer and flags, and q_2 fields hold three-argument ones that also take a
 * z1_2 scope. Every key here equals the first argument its lambda passes to b0_2.n, so a key and
 * its class must change together. The getters expose only appBarLambda218 and appBarLambda219.
 */
package app.ui.appbar;

import ds.p_2;
import ds.q_2;

import q1.m_2;

// Shared, pre-built composable lambda instances for the app bar slots.
public final class AppBarComposables {
   /**
    * Callers reach the getters through this object. The getters read static fields, so every
    * caller sees the same wrappers.
    */
   public static final AppBarComposables INSTANCE = new AppBarComposables();
   /**
    * Each field's number suffix names the lambda class it wraps, e.g. -944449303 is used both here
    * and inside AppBarLambda162. Initializing this class loads each listed lambda class to read
    * its INSTANCE.
    */
   private static p_2 appBarLambda162 = m_2.c(-944449303, false, AppBarLambda162.INSTANCE);
   private static q_2 appBarLambda163 = m_2.c(917296843, false, AppBarLambda163.INSTANCE);
   private static p_2 appBarLambda218 = m_2.c(657782987, false, AppBarLambda218.INSTANCE);
   private static q_2 appBarLambda219 = m_2.c(-1270442071, false, AppBarLambda219.INSTANCE);
   private static p_2 appBarLambda285 = m_2.c(1866429650, false, AppBarLambda285.INSTANCE);
   private static q_2 appBarLambda286 = m_2.c(-541682128, false, AppBarLambda286.INSTANCE);
   private static p_2 appBarLambda342 = m_2.c(575301698, false, AppBarLambda342.INSTANCE);
   private static q_2 appBarLambda343 = m_2.c(-643931612, false, AppBarLambda343.INSTANCE);
   private static p_2 appBarLambda375 = m_2.c(-1168245838, false, AppBarLambda375.INSTANCE);
   private static q_2 appBarLambda376 = m_2.c(-1401945836, false, AppBarLambda376.INSTANCE);
   private static p_2 appBarLambda445 = m_2.c(1152131198, false, AppBarLambda445.INSTANCE);
   private static q_2 appBarLambda446 = m_2.c(-1707954976, false, AppBarLambda446.INSTANCE);
   private static p_2 appBarLambda510 = m_2.c(-229000834, false, AppBarLambda510.INSTANCE);
   private static q_2 appBarLambda511 = m_2.c(-1276513184, false, AppBarLambda511.INSTANCE);
   private static p_2 appBarLambda599 = m_2.c(-185842620, false, AppBarLambda599.INSTANCE);
   private static q_2 appBarLambda600 = m_2.c(1113419554, false, AppBarLambda600.INSTANCE);
   private static p_2 appBarLambda620 = m_2.c(-790317886, false, AppBarLambda620.INSTANCE);
   /**
    * AppBarLambda620 and AppBarLambda622 are both p_2, so this stretch breaks the p_2 then q_2
    * alternation seen above; match the field type to the interface the class implements.
    */
   private static p_2 appBarLambda622 = m_2.c(-1926007989, false, AppBarLambda622.INSTANCE);
   private static p_2 appBarLambda690 = m_2.c(-699106370, false, AppBarLambda690.INSTANCE);
   private static q_2 appBarLambda691 = m_2.c(1702484764, false, AppBarLambda691.INSTANCE);
   private static p_2 appBarLambda755 = m_2.c(-1230986050, false, AppBarLambda755.INSTANCE);
   private static q_2 appBarLambda756 = m_2.c(1921811868, false, AppBarLambda756.INSTANCE);
   private static p_2 appBarLambda844 = m_2.c(-780193532, false, AppBarLambda844.INSTANCE);
   private static q_2 appBarLambda845 = m_2.c(-1846660506, false, AppBarLambda845.INSTANCE);
   private static p_2 appBarLambda865 = m_2.c(-661145402, false, AppBarLambda865.INSTANCE);
   private static p_2 appBarLambda867 = m_2.c(-1113422563, false, AppBarLambda867.INSTANCE);
   private static p_2 appBarLambda954 = m_2.c(1767216677, false, AppBarLambda954.INSTANCE);
   private static q_2 appBarLambda955 = m_2.c(-470693625, false, AppBarLambda955.INSTANCE);
   private static p_2 appBarLambda2847 = m_2.c(-2101264077, false, AppBarLambda2847.INSTANCE);
   private static p_2 appBarLambda2848 = m_2.c(37575796, false, AppBarLambda2848.INSTANCE);

   /**
    * Returns the stored wrapper rather than building a new one, so repeated calls give the same
    * object.
    */
   public final q_2 getAppBarLambda219() {
      return appBarLambda219;
   }

   /**
    * Like the getter above, returns the single wrapper made at class load, here around
    * AppBarLambda218.
    */
   public final p_2 getAppBarLambda218() {
      return appBarLambda218;
   }
}
