/*
 * Declares conversions of a list of longs into a boxed array and into a separator-joined string.
 */
package nl.nl112.android.services_kt.collections

interface ILongCollectionService {
    fun toArray(longs: List<Long>): Array<Long>
    fun toString(longs: List<Long>, separator:String) : String
}
