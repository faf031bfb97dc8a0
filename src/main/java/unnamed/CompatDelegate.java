package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;

/**
 * The window-side state of a compat action mode: the bar view (or the popup showing it), its
 * fade animation, and the decor whose insets are asked again when the mode ends.
 */
public class CompatDelegate {
    public Window window;
    public ViewGroup subDecor;
    public View actionModeView;
    public PopupWindow actionModePopup;
    public Runnable showActionModePopup;
    public ViewFadeAnimator fadeAnimator;
    public ModeHandle actionMode;
}
