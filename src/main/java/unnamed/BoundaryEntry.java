/*
 * Adds no state of its own and differs from RankedEntry only by its type.
 */
package unnamed;

// The ranked entry that marks a boundary.
public final class BoundaryEntry extends RankedEntry {
    public BoundaryEntry(int rank) {
        super(rank);
    }
}
