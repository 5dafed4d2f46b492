/*
 * Sets an arrow's rotation for an expanded or collapsed state, either at once or with a short
 * animation.
 */
package com.prinenex.onlyjokes.helpers;

import android.view.View;

public class AnimHelper {

    /**
     * Turns an expand arrow to 180 degrees when expanded and back to 0 when collapsed.
     */
    public static void rotateView(View view, boolean expanded, boolean animate) {
        float angle = expanded ? 180f : 0f;
        if (animate) {
            // Animates over 200 ms from the view's current angle, so a toggle in the middle of a
            // turn starts from where the arrow is.
            view.animate().rotation(angle).setDuration(200).start();
        } else {
            view.setRotation(angle);
        }
    }
}
