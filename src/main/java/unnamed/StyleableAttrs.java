package unnamed;

/**
 * Attribute sets read with StyledAttributes.obtain; each array is sorted ascending, as
 * obtainStyledAttributes requires.
 */
public final class StyleableAttrs {
    /**
     * ImageView: 0 and 1 the source (index 1 is the one read when the view has no drawable yet;
     * the framework's src stands in both places, a compat source having no framework attribute),
     * 2 tint, 3 tintMode.
     */
    public static final int[] IMAGE_VIEW = {
        android.R.attr.src, android.R.attr.src, android.R.attr.tint, android.R.attr.tintMode};

    private StyleableAttrs() {
    }
}
