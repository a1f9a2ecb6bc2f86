// Stand-in for the chart library's easing curves (MPAndroidChart is not served by any package
// registry). The stand-in charts draw their final state at once, so a curve is only kept.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public final class Easing {

    /** Maps elapsed time (0..1) to animation progress (0..1). */
    public interface EasingFunction extends TimeInterpolator {
    }

    /** Slow start, fast middle, slow end (quadratic both ways). */
    public static final EasingFunction EaseInOutQuad = new EasingFunction() {
        @Override
        public float getInterpolation(float input) {
            return input < 0.5f ? 2f * input * input : -1f + (4f - 2f * input) * input;
        }
    };
}
