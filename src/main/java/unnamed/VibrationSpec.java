/*
 * Bundles the timing and amplitude arrays of one vibration, plus the pattern used on APIs without
 * amplitude control.
 */
package unnamed;

// A vibration pattern: off/on timings in ms with an amplitude (0-255) per timing.
public final class VibrationSpec {
    public final long[] timings;
    public final int[] amplitudes;
    /** Before API 26: the same timings, read as alternating off/on durations. */
    public final long[] legacyPattern;

    public VibrationSpec(long[] timings, int[] amplitudes) {
        this.timings = timings;
        this.amplitudes = amplitudes;
        // Same array object as timings, not a copy, so a change to one shows in the other.
        this.legacyPattern = timings;
    }
}
