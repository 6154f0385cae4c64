/*
 * Creates an immutable LayoutMetrics from five stored values; every other getter and scale call
 * LayoutMetricsUtil, which reads those values back through the getters. For example spacing 2,
 * height 10, width 4, depth 1 and paddingBottom 3 give getOffset 14, getPaddingStart 4,
 * getPaddingTop 11, getSpan(3) 18 and getItemStart(3) 22.
 */
package app.layout;

public abstract class LayoutMetricsFactory {
    public static final LayoutMetrics create(float spacingValue, float heightValue, float widthValue, float depthValue, float paddingBottomValue) {
        return new  LayoutMetrics() {
            // Stored values are declared among the methods, but each is assigned exactly once in
            // the instance initializer below.
            private final float spacing;

            @Override
            public float getSpacing() {
                return this.spacing;
            }

            private final float height;

            @Override
            public float getHeight() {
                return this.height;
            }

            private final float paddingBottom;

            @Override
            public float getPaddingBottom() {
                return this.paddingBottom;
            }

            @Override
            public float getPaddingTop() {
                return LayoutMetrics.LayoutMetricsUtil.getBottomOffset(this);
            }

            private final float width;

            @Override
            public float getWidth() {
                return this.width;
            }

            @Override
            public float getPaddingStart() {
                return LayoutMetrics.LayoutMetricsUtil.getEndInsets(this);
            }

            @Override
            public float getPaddingEnd() {
                return LayoutMetrics.LayoutMetricsUtil.getHorizontalInsets(this);
            }

            // Returns a new instance; this one stays unchanged because all its fields are final.
            @Override
            public LayoutMetrics scale(float scale) {
                return LayoutMetrics.LayoutMetricsUtil.scaleBy(this, scale);
            }

            @Override
            public float getOffset() {
                return LayoutMetrics.LayoutMetricsUtil.getVerticalInsets(this);
            }

            @Override
            public float getItemStart(int item) {
                return LayoutMetrics.LayoutMetricsUtil.getItemEnd(this, item);
            }

            @Override
            public float getSpan(int group) {
                return LayoutMetrics.LayoutMetricsUtil.getGroupSpan(this, group);
            }

            private final float depth;

            @Override
            public float getDepth() {
                return this.depth;
            }

            {
                // An anonymous class cannot declare a constructor, so this initializer copies the
                // captured parameters into the final fields when the instance is created.
                this.spacing = spacingValue;
                this.height = heightValue;
                this.width = widthValue;
                this.depth = depthValue;
                this.paddingBottom = paddingBottomValue;
            }
        };
    }
}
