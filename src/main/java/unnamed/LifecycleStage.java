/*
 * Ordinal order matters: comparing by ordinal puts DESTROYED lowest.
 */
package unnamed;

// Lifecycle stages in order; DESTROYED comes before INITIALIZED.
public enum LifecycleStage {
    DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED
}
