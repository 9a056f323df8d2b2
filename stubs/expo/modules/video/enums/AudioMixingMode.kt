// Stands in for expo-video's AudioMixingMode enum.
package expo.modules.video.enums

enum class AudioMixingMode { MIX_WITH_OTHERS, DUCK_OTHERS, DO_NOT_MIX }
