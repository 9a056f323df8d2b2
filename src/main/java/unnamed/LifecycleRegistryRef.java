/*
 * Starts INITIALIZED with no observers. addObserver only appends, so duplicates are kept in
 * insertion order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

// A lifecycle: its current stage and its observers.
public final class LifecycleRegistryRef {
    public LifecycleStage currentState = LifecycleStage.INITIALIZED;
    public final List<LifecycleBinding> observers = new ArrayList<>();

    public void addObserver(LifecycleBinding observer) {
        observers.add(observer);
    }
}
