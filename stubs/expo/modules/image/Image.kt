// Stands in for expo-image's Image: a loaded image holding its drawable.
package expo.modules.image

import android.graphics.drawable.Drawable

class Image(@JvmField val drawable: Drawable)
