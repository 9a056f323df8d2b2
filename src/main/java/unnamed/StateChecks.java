/*
 * Throws IllegalStateException, with the message or with none, when the condition is false; a true
 * condition returns silently.
 */
package unnamed;

public final class StateChecks {
    public static void checkState(String message, boolean condition) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }

    public static void checkCondition(boolean condition) {
        if (!condition) {
            throw new IllegalStateException();
        }
    }
}
