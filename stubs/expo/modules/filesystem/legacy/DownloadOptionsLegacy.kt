// Stands in for expo-file-system's legacy download options.
package expo.modules.filesystem.legacy

class DownloadOptionsLegacy(val md5: Boolean = false)
