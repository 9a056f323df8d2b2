/*
 * Read-only lists: of wraps a fixed two-element list, while copyOf copies first, so later changes
 * to the source list do not show through.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class ImmutableLists {
    public static List of(Object first, Object second) {
        return Collections.unmodifiableList(Arrays.asList(first, second));
    }

    public static List copyOf(List list) {
        return Collections.unmodifiableList(new ArrayList(list));
    }
}
