/*
 * Contract for extracting a list of matched substrings from a given text value.
 */
package nl.nl112.android.services_kt.voertuignummer.finder

interface IVoertuignummerFinder {

    fun find(value: String): List<String>
}
