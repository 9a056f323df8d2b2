/*
 * Equality and hash use only the name, so two keys built from equal strings find the same map
 * entry; a null name throws in both.
 */
package unnamed;

// A preference key; keys are equal by name.
public final class PreferenceKey {
    public final String name;

    public PreferenceKey(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof PreferenceKey && name.equals(((PreferenceKey) other).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
