/*
 * An equality predicate that accepts nulls: invoke returns a Boolean, as ListOps.removeAll's cast
 * expects, and kind does not change the result.
 */
package unnamed;

import java.util.Objects;

import kotlin.jvm.functions.Function1;

public final class PredicateLambda implements Function1 {
    public final int kind;
    public final Object value;

    public PredicateLambda(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    /**
     * Kind 11, the one the callers use, matches an item equal to value.
     */
    @Override
    public Object invoke(Object item) {
        return Objects.equals(item, value);
    }
}
