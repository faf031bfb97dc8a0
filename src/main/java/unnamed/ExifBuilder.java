package unnamed;

import android.media.ExifInterface;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Collects EXIF attributes as (tag, value) entries, one per tag, in the order first set.
 */
public class ExifBuilder {
    public final ArrayList<Map.Entry<String, String>> attributes = new ArrayList<>();

    /** Writes the EXIF orientation for a clockwise rotation in degrees. */
    public void setOrientation(int degrees) {
        int orientation;
        switch (degrees) {
            case 0:
                orientation = ExifInterface.ORIENTATION_NORMAL;
                break;
            case 90:
                orientation = ExifInterface.ORIENTATION_ROTATE_90;
                break;
            case 180:
                orientation = ExifInterface.ORIENTATION_ROTATE_180;
                break;
            case 270:
                orientation = ExifInterface.ORIENTATION_ROTATE_270;
                break;
            default:
                CameraLog.warn("ExifData", "Unexpected orientation value: " + degrees + ". Must be one of 0, 90, 180, 270.");
                orientation = ExifInterface.ORIENTATION_UNDEFINED;
                break;
        }
        setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation), attributes);
    }

    /** Sets tag to value in the given list, replacing an earlier value; a null value removes the tag. */
    public void setAttribute(String tag, String value, List<Map.Entry<String, String>> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getKey().equals(tag)) {
                if (value == null) {
                    list.remove(i);
                } else {
                    list.set(i, new AbstractMap.SimpleImmutableEntry<>(tag, value));
                }
                return;
            }
        }
        if (value != null) {
            list.add(new AbstractMap.SimpleImmutableEntry<>(tag, value));
        }
    }
}
