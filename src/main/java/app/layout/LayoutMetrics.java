/*
 * Five layout measurements are stored values, and the rest, plus scaling, are computed from them
 * by the static helpers in LayoutMetricsUtil, which LayoutMetricsFactory's implementation calls.
 */
package app.layout;

public interface LayoutMetrics {
    float getSpacing();
    float getHeight();
    float getPaddingBottom();
    float getPaddingTop();
    float getWidth();
    float getPaddingStart();
    float getPaddingEnd();
    LayoutMetrics scale(float scale);
    float getOffset();
    float getItemStart(int item);
    float getSpan(int group);
    float getDepth();

    abstract class LayoutMetricsUtil {
        /**
         * Builds a new instance through LayoutMetricsFactory; spacing, height and width are
         * multiplied, while depth and paddingBottom pass through unscaled, so scale 2 turns
         * spacing 3 into 6 but leaves depth 1 at 1.
         */
        public static LayoutMetrics scaleBy(LayoutMetrics lm, float scale) {
            return LayoutMetricsFactory.create(
               lm.getSpacing() * scale,
               lm.getHeight() * scale,
               lm.getWidth() * scale,
               lm.getDepth(),
               lm.getPaddingBottom()
            );
        }

        public static float getItemEnd(LayoutMetrics lm, int item) {
            return lm.getSpan(item) + lm.getPaddingStart();
        }

        public static float getHorizontalInsets(LayoutMetrics lm) {
            return lm.getWidth() + lm.getPaddingBottom();
        }

        /**
         * Group 1 yields just getOffset; with spacing 2 and offset 14, group 3 gives 2*2+14 = 18.
         */
        public static float getGroupSpan(LayoutMetrics lm, int group) {
            return lm.getSpacing() * (group - 1) + lm.getOffset();
        }

        public static float getVerticalInsets(LayoutMetrics lm) {
            return lm.getHeight() + lm.getWidth();
        }

        public static float getBottomOffset(LayoutMetrics lm) {
            return lm.getHeight() + lm.getDepth();
        }

        public static float getEndInsets(LayoutMetrics lm) {
            return lm.getDepth() + lm.getPaddingBottom();
        }
    }
}
