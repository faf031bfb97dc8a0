package unnamed;

import android.view.KeyCharacterMap;

/**
 * Remembers a pending dead key (a combining accent) and applies it to the next character typed,
 * as KeyCharacterMap.getDeadChar combines them.
 */
public class CombiningCharTracker {
    private int combiningCharacter;

    /**
     * Returns the character to report for this code point: the combined character when a pending
     * accent combines with it, else the code point itself as a char.
     */
    public Character combine(int unicodeChar) {
        char complexCharacter = (char) unicodeChar;
        if ((unicodeChar & KeyCharacterMap.COMBINING_ACCENT) != 0) {
            int plainCodePoint = unicodeChar & KeyCharacterMap.COMBINING_ACCENT_MASK;
            combiningCharacter = combiningCharacter != 0
                ? KeyCharacterMap.getDeadChar(combiningCharacter, plainCodePoint) : plainCodePoint;
        } else if (combiningCharacter != 0) {
            int combined = KeyCharacterMap.getDeadChar(combiningCharacter, unicodeChar);
            if (combined > 0) {
                complexCharacter = (char) combined;
            }
            combiningCharacter = 0;
        }
        return complexCharacter;
    }
}
