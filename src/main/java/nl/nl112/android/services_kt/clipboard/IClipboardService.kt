/*
 * Declares a contract with one operation that takes a text string to copy.
 */
package nl.nl112.android.services_kt.clipboard

interface IClipboardService {
    fun copy(text:String)
}
