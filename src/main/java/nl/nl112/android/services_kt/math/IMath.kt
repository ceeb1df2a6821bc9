package nl.nl112.android.services_kt.math

/**
 * Math functions
 */
interface IMath {
    /**
     * Round the [value] to the provided number of [decimals]
     * @return The rounded value
     */
    fun round(value: Double, decimals: Int): Double
}
