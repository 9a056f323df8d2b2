/*
 * Compare with == against ALL, because an equals check would also match any other empty set.
 */
package unnamed;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class KeySetSentinel {
    /** Means every key; matched by identity, so it is its own empty set. */
    public static final Set<String> ALL = Collections.unmodifiableSet(new HashSet<>());
}
