package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * Two things under one name. As styled attributes, target is the TypedArray and holder the
 * Context that resolves drawable references. As a scheduled task handle (DeviceKeyManager.cancel),
 * target is the ScheduledFuture and holder its cancelled flag (an AtomicBoolean).
 */
public class StyledAttributes {
    public Object target;
    public Object holder;

    public StyledAttributes(Object target, Object holder) {
        this.target = target;
        this.holder = holder;
    }

    public static StyledAttributes obtain(Context context, AttributeSet set, int[] attrs, int defStyleAttr) {
        return new StyledAttributes(context.obtainStyledAttributes(set, attrs, defStyleAttr, 0), context);
    }

    /**
     * A drawable reference is loaded through ResourceLoader; any other value as the array reads it.
     */
    public Drawable getDrawable(int index) {
        TypedArray typedArray = (TypedArray) target;
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                return ResourceLoader.getDrawable((Context) holder, resourceId);
            }
        }
        return typedArray.getDrawable(index);
    }

    public ColorStateList getColorStateList(int index) {
        return ((TypedArray) target).getColorStateList(index);
    }

    public void recycle() {
        ((TypedArray) target).recycle();
    }
}
