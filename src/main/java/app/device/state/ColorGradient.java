/*
 * Blends two colours channel by channel for a progress value meant to run from 0 to 100.
 * setEndpoints splits both colours into red, green and blue floats that the two blend methods
 * read, so it must run first; before that every channel is 0 and both methods return black.
 * interpolate goes from the end colour at 0 to the start colour at 100, and interpolateInverse
 * goes the other way.
 */
package app.device.state;

import android.graphics.Color;

public final class ColorGradient {

    private float startRed;
    private float startGreen;
    private float startBlue;
    private float endRed;
    private float endGreen;
    private float endBlue;

    /**
     * Each branch traces the same line whichever endpoint is larger; with start red 0, end red 200
     * and progress 25, red is 200 - 2 * 25 = 150. Progress is not clamped.
     */
    public final int interpolate(int progress) {
        float red;
        float green;
        float blue;
        if (endRed > startRed) {
            // At 100 the stored start value is used directly, so float rounding in the formula
            // cannot truncate the channel to one below it.
            red = progress != 100
                    ? endRed - ((endRed - startRed) / 100) * progress
                    : startRed;
        } else {
            red = progress != 100
                    ? ((startRed - endRed) / 100) * progress + endRed
                    : startRed;
        }
        if (endGreen > startGreen) {
            green = progress != 100
                    ? endGreen - ((endGreen - startGreen) / 100) * progress
                    : startGreen;
        } else {
            green = progress != 100
                    ? ((startGreen - endGreen) / 100) * progress + endGreen
                    : startGreen;
        }
        if (endBlue > startBlue) {
            blue = progress != 100
                    ? endBlue - ((endBlue - startBlue) / 100) * progress
                    : startBlue;
        } else {
            blue = progress != 100
                    ? ((startBlue - endBlue) / 100) * progress + endBlue
                    : startBlue;
        }
        // The casts truncate, so 150.9 becomes 150, and the colour is built without alpha, so it
        // comes out opaque.
        return Color.rgb((int) red, (int) green, (int) blue);
    }

    /**
     * With the same start red 0, end red 200 and progress 25, red here is 2 * 25 + 0 = 50.
     */
    public final int interpolateInverse(int progress) {
        float red;
        float green;
        float blue;
        if (endRed > startRed) {
            red = progress != 100
                    ? ((endRed - startRed) / 100) * progress + startRed
                    : endRed;
        } else {
            red = progress != 100
                    ? startRed - ((startRed - endRed) / 100) * progress
                    : endRed;
        }
        if (endGreen > startGreen) {
            green = progress != 100
                    ? ((endGreen - startGreen) / 100) * progress + startGreen
                    : endGreen;
        } else {
            green = progress != 100
                    ? startGreen - ((startGreen - endGreen) / 100) * progress
                    : endGreen;
        }
        if (endBlue > startBlue) {
            blue = progress != 100
                    ? ((endBlue - startBlue) / 100) * progress + startBlue
                    : endBlue;
        } else {
            blue = progress != 100
                    ? startBlue - ((startBlue - endBlue) / 100) * progress
                    : endBlue;
        }
        return Color.rgb((int) red, (int) green, (int) blue);
    }

    public final void setEndpoints(int start, int end) {
        startRed = Color.red(start);
        endRed = Color.red(end);
        startGreen = Color.green(start);
        endGreen = Color.green(end);
        startBlue = Color.blue(start);
        endBlue = Color.blue(end);
    }
}
