/*
 * asMap returns the live map, so changes made through it change the store, and LinkedHashMap keeps
 * insertion order.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

// Stored preferences: PreferenceKey -> value.
public final class PreferenceStore {
    private final Map<PreferenceKey, Object> values = new LinkedHashMap<>();

    public Map<PreferenceKey, Object> asMap() {
        return values;
    }
}
