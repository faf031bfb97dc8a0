/*
 * Checks DeviceKeyManager's styling of a SeekBar (kind 0) and an ImageView (kind 2) from attribute
 * sets built by Robolectric, and its image tint applied from a TintSpec. The progress drawables
 * are expected to come back rebuilt as shape and clip drawables, not as the original resources.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildAttributeSet;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DrawableStyleTest {
    @Test
    public void seekBarAndImageViewAreStyled() {
        Context context = RuntimeEnvironment.getApplication();
        SeekBar bar = new SeekBar(context);
        new DeviceKeyManager(bar, 0).applyDrawableStyle(buildAttributeSet()
            .addAttribute(android.R.attr.indeterminateDrawable, "@android:drawable/progress_indeterminate_horizontal")
            .addAttribute(android.R.attr.progressDrawable, "@android:drawable/ratingbar").build(), 0);
        ClipDrawable frame = (ClipDrawable) ((AnimationDrawable) bar.getIndeterminateDrawable()).getFrame(0);
        // The first frame of the indeterminate animation must be a ClipDrawable around a
        // ShapeDrawable that paints through a BitmapShader.
        assertTrue(((ShapeDrawable) frame.getDrawable()).getPaint().getShader() instanceof BitmapShader);
        LayerDrawable layers = (LayerDrawable) bar.getProgressDrawable();
        // Layer 0 must be a ShapeDrawable, and layer 2 a ClipDrawable that keeps the
        // android.R.id.progress id.
        assertTrue(layers.getDrawable(0) instanceof ShapeDrawable && layers.getDrawable(2) instanceof ClipDrawable);
        assertEquals(android.R.id.progress, layers.getId(2));
        ImageView view = new ImageView(context);
        new DeviceKeyManager(view, 2).applyDrawableStyle(buildAttributeSet()
            .addAttribute(android.R.attr.src, "@android:drawable/btn_star_big_on")
            .addAttribute(android.R.attr.tint, "#ff00ff00")
            .addAttribute(android.R.attr.tintMode, "screen").build(), 0);
        // The tint and tintMode attributes land on the view's image tint list and tint mode.
        assertEquals(0xff00ff00, view.getImageTintList().getDefaultColor());
        assertEquals(PorterDuff.Mode.SCREEN, view.getImageTintMode());
        TintSpec tint = new TintSpec();
        tint.tintList = ColorStateList.valueOf(Color.BLUE);
        // The TintSpec sets only a tint list, and the expected colour filter uses SRC_IN, so
        // SRC_IN is the mode used when none is given.
        new DeviceKeyManager(2, view, tint).applyImageTint();
        assertEquals(new PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.SRC_IN), view.getDrawable().getColorFilter());
    }
}
