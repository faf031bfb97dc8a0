package unnamed;

import android.graphics.Typeface;

/**
 * The outcome of a font request: status 0 with the typeface, or the failure reason.
 */
public class TypefaceResult {
    public final Typeface typeface;
    public final int status;

    public TypefaceResult(Typeface typeface, int status) {
        this.typeface = typeface;
        this.status = status;
    }
}
