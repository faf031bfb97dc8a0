package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewParent;

/**
 * Listens to a view animation, chosen by kind. 2: the action mode bar of the owner (a
 * DeviceKeyManager holding a CompatDelegate) has faded out, so it is hidden, its popup dismissed,
 * and the fade dropped.
 */
public class AnimationListenerAdapter extends AnimatorListenerAdapter {
    public final int kind;
    public final Object owner;

    public AnimationListenerAdapter(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (kind != 2) {
            return;
        }
        CompatDelegate delegate = (CompatDelegate) ((DeviceKeyManager) owner).holder;
        delegate.actionModeView.setVisibility(View.GONE);
        ViewParent parent = delegate.actionModeView.getParent();
        if (delegate.actionModePopup != null) {
            delegate.actionModePopup.dismiss();
        } else if (parent instanceof View) {
            ((View) parent).requestApplyInsets();
        }
        delegate.fadeAnimator.setListener(null);
        delegate.fadeAnimator = null;
        delegate.subDecor.requestApplyInsets();
    }
}
