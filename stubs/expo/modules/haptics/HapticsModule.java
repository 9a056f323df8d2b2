// Stands in for Expo's haptics module: gives the app's Vibrator.
package expo.modules.haptics;

import android.os.Vibrator;

import expo.modules.kotlin.modules.Module;
import expo.modules.kotlin.modules.ModuleDefinitionData;
import expo.modules.kotlin.modules.ModuleKt;
import kotlin.Unit;

public class HapticsModule extends Module {
    public static Vibrator _access$getVibrator(HapticsModule module) {
        return module.getAppContext().reactContext.getSystemService(Vibrator.class);
    }

    @Override
    public ModuleDefinitionData definition() {
        // Defines no name and no functions, unlike Expo's haptics module, which defines its
        // feedback functions.
        return ModuleKt.ModuleDefinition(builder -> Unit.INSTANCE);
    }
}
