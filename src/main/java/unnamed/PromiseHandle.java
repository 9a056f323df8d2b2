/*
 * Two outcomes: resolve with a value, or reject with a code, message and cause.
 */
package unnamed;

// The JS side's promise for a legacy download.
public interface PromiseHandle {
    void resolve(Object value);

    void reject(String code, String message, Throwable cause);
}
