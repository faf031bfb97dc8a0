package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import java.util.WeakHashMap;

/**
 * View helpers across API levels.
 */
public final class ViewCompatUtils {
    /**
     * One animator per view, so a later animate(view) reaches the animation already running.
     */
    public static WeakHashMap<View, ViewFadeAnimator> transitionMap;

    private ViewCompatUtils() {
    }

    public static ViewFadeAnimator animate(View view) {
        if (transitionMap == null) {
            transitionMap = new WeakHashMap<>();
        }
        ViewFadeAnimator animator = transitionMap.get(view);
        if (animator == null) {
            animator = new ViewFadeAnimator(view);
            transitionMap.put(view, animator);
        }
        return animator;
    }

    /**
     * Keeps the attributes a view was styled from for the layout inspector (API 29 and later).
     */
    public static void saveAttributeData(View view, Context context, int[] styleable, AttributeSet attrs,
            TypedArray typedArray, int defStyleAttr) {
        if (Build.VERSION.SDK_INT >= 29) {
            view.saveAttributeDataForStyleable(context, styleable, attrs, typedArray, defStyleAttr, 0);
        }
    }
}
