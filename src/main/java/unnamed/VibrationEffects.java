/*
 * Wraps VibrationEffect.createWaveform for parallel timing and amplitude arrays; that overload
 * exists only from API 26.
 */
package unnamed;

import android.os.VibrationEffect;

public final class VibrationEffects {
    /** A waveform played once (repeat index -1). */
    public static VibrationEffect createWaveform(long[] timings, int[] amplitudes) {
        return VibrationEffect.createWaveform(timings, amplitudes, -1);
    }
}
