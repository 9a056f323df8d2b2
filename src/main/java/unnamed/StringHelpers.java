/*
 * Puts prefix before the decimal value: 7 and "id-" give "id-7".
 */
package unnamed;

public final class StringHelpers {
    public static String prefixed(int value, String prefix) {
        return prefix + value;
    }
}
