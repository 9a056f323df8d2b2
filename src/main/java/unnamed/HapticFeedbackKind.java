/*
 * Each kind holds its HapticFeedbackConstants value, stored at construction, and
 * toFeedbackConstant just reads it back. The mapping is one to one, and the View constants are
 * compile-time ints, so they are copied into the enum. Entry order sets the ordinals but does not
 * affect the mapping.
 */
package unnamed;

import android.view.HapticFeedbackConstants;

// Android haptic feedback kinds and the View constant each maps to.
public enum HapticFeedbackKind {
    CONFIRM(HapticFeedbackConstants.CONFIRM),
    REJECT(HapticFeedbackConstants.REJECT),
    GESTURE_START(HapticFeedbackConstants.GESTURE_START),
    GESTURE_END(HapticFeedbackConstants.GESTURE_END),
    CLOCK_TICK(HapticFeedbackConstants.CLOCK_TICK),
    CONTEXT_CLICK(HapticFeedbackConstants.CONTEXT_CLICK),
    KEYBOARD_TAP(HapticFeedbackConstants.KEYBOARD_TAP),
    LONG_PRESS(HapticFeedbackConstants.LONG_PRESS),
    TOGGLE_ON(HapticFeedbackConstants.TOGGLE_ON),
    TOGGLE_OFF(HapticFeedbackConstants.TOGGLE_OFF),
    VIRTUAL_KEY(HapticFeedbackConstants.VIRTUAL_KEY);

    private final int constant;

    HapticFeedbackKind(int constant) {
        this.constant = constant;
    }

    /**
     * A static method taking the kind; a null kind throws NullPointerException.
     */
    public static int toFeedbackConstant(HapticFeedbackKind kind) {
        return kind.constant;
    }
}
