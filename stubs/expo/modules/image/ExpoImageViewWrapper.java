// Stands in for expo-image's image view wrapper: only keeps its onError event callback.
package expo.modules.image;

public class ExpoImageViewWrapper {
    private final Object onError;

    public ExpoImageViewWrapper(Object onError) {
        this.onError = onError;
    }

    public Object getOnError$expo_image_release() {
        return onError;
    }
}
