/*
 * Base for entries ordered by an immutable integer rank; BoundaryEntry extends it.
 */
package unnamed;

// An entry with a rank.
public class RankedEntry {
    public final int rank;

    public RankedEntry(int rank) {
        this.rank = rank;
    }
}
