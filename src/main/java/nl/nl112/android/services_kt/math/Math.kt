/*
 * Rounds by scaling by ten to the given power, rounding to Int and dividing back.
 */
package nl.nl112.android.services_kt.math

import kotlin.math.pow
import kotlin.math.roundToInt

class Math() : IMath {

    override fun round(value: Double, decimals: Int): Double {
        val scale = 10.0.pow(decimals)
        return (value * scale).roundToInt() / scale
    }
}
