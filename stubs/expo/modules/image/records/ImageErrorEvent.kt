// Stands in for expo-image's error event record.
package expo.modules.image.records

data class ImageErrorEvent(val error: String)
