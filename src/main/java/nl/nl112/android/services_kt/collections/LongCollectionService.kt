/*
 * Implements both conversions with standard Kotlin collection functions, and both accept an empty
 * list.
 */
package nl.nl112.android.services_kt.collections

class LongCollectionService : ILongCollectionService {
    override fun toArray(longs: List<Long>): Array<Long> {
        return longs.map{ x -> x }.toTypedArray()
    }

    override fun toString(longs: List<Long>, separator: String): String {
        // Example: [1, 2] with separator "," gives "1,2", and an empty list gives an empty string.
        return longs.joinToString(
            separator,
            transform = Long::toString
        )
    }
}
