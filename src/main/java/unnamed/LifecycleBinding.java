/*
 * Holds one final LifecycleRegistryRef reference, set once at construction.
 */
package unnamed;

// An observer tied to one lifecycle.
public final class LifecycleBinding {
    public final LifecycleRegistryRef lifecycle;

    public LifecycleBinding(LifecycleRegistryRef lifecycle) {
        this.lifecycle = lifecycle;
    }
}
