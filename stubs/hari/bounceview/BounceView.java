// Stand-in for the BounceView library: shrinks a view a little while it is pressed.
package hari.bounceview;

import android.view.MotionEvent;
import android.view.View;

public final class BounceView {

    private static final float PRESSED_SCALE = 0.9f;
    private static final long DURATION_MS = 100;

    private BounceView() {
    }

    /** The touch listener returns false, so the view's own click handling still runs. */
    public static void addAnimTo(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        scaleTo(v, PRESSED_SCALE);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        scaleTo(v, 1f);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    private static void scaleTo(View view, float scale) {
        view.animate().cancel();
        view.animate().scaleX(scale).scaleY(scale).setDuration(DURATION_MS).start();
    }
}
