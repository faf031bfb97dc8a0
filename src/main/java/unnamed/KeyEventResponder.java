package unnamed;

import android.view.KeyEvent;

/**
 * Hands a key event on and answers through the callback whether it was handled.
 */
public interface KeyEventResponder {
    void handleKeyEvent(KeyEvent keyEvent, ResponseCallback callback);
}
