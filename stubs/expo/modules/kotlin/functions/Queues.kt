// Stand-in for the Expo host's queues: MAIN runs an async function on the main looper.
package expo.modules.kotlin.functions

enum class Queues { MAIN }
