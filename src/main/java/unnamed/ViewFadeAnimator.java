/*
 * Each method fetches the view's own property animator through View.animate(), so alpha and
 * listener calls chain onto the same animation and cancel stops that animation.
 */
package unnamed;

import android.view.View;

/**
 * Drives one view's property animation (View.animate()).
 */
public class ViewFadeAnimator {
    public final View view;

    public ViewFadeAnimator(View view) {
        this.view = view;
    }

    public void cancel() {
        view.animate().cancel();
    }

    public ViewFadeAnimator alpha(float value) {
        view.animate().alpha(value);
        return this;
    }

    public ViewFadeAnimator setListener(AnimationListenerAdapter listener) {
        view.animate().setListener(listener);
        return this;
    }
}
