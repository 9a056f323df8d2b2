// Stands in for Expo fetch's native response: keeps its listeners.
package expo.modules.fetch;

import java.util.ArrayList;
import java.util.List;

public class NativeResponse {
    public final List E = new ArrayList();
}
