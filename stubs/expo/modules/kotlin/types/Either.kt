// Stands in for Expo's Either: a value of one of two types; index 0 = first type, 1 = second.
package expo.modules.kotlin.types

class Either<A, B>(@JvmField val value: Any?, private val index: Int) {
    /** Whether it holds the type at [i]. */
    fun b(i: Int) = index == i
}
