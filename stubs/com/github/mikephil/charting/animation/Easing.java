// Stand-in for MPAndroidChart's Easing (not served); only the option the app passes to animateX/animateY.
package com.github.mikephil.charting.animation;

public class Easing {

    /** Animation curves; LineChart plays Linear. */
    public enum EasingOption {
        Linear
    }
}
