package unnamed;

import android.graphics.Typeface;

/**
 * Told the outcome of a font request.
 */
public abstract class TypefaceCallback {
    public abstract void onTypefaceRetrieved(Typeface typeface);

    public abstract void onTypefaceRequestFailed(int reason);
}
