package unnamed;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

/**
 * Applies tints as color filters.
 */
public final class TintHelper {
    private TintHelper() {
    }

    /**
     * Tints the drawable (mutated first, so drawables sharing its state keep theirs) with the
     * list's color for the given state, in the spec's mode or SRC_IN. A spec with a mode but no
     * list clears the filter, as does an empty spec.
     */
    public static void applyTint(Drawable drawable, TintSpec tint, int[] state) {
        drawable.mutate();
        if (tint.tintList != null) {
            PorterDuff.Mode mode = tint.tintMode != null ? tint.tintMode : PorterDuff.Mode.SRC_IN;
            drawable.setColorFilter(new PorterDuffColorFilter(
                tint.tintList.getColorForState(state, Color.TRANSPARENT), mode));
        } else {
            drawable.clearColorFilter();
        }
    }
}
