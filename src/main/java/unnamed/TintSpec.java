package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

/**
 * A tint to apply to a drawable; a null field is not set.
 */
public class TintSpec {
    public ColorStateList tintList;
    public PorterDuff.Mode tintMode;
}
