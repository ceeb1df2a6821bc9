/*
 * Returns every standalone run of exactly six digits in the text, in order found.
 */
package nl.nl112.android.services_kt.voertuignummer.finder

class VoertuignummerFinder : IVoertuignummerFinder {

    /**
     * Word boundaries reject longer runs, so "1234567" yields nothing, while "a 123456 b" yields
     * ["123456"]. No match gives an empty list.
     */
    override fun find(value: String): List<String> =
        Regex("\\b\\d{6}\\b").findAll(value).map { it.value }.toList()
}
