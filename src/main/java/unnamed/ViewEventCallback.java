/*
 * A single abstract method, so Kotlin callers can pass a lambda in its place.
 */
package unnamed;

// A view's event callback: dispatch hands an event to whoever listens.
public interface ViewEventCallback {
    void dispatch(Object event);
}
