/*
 * Declares consent handling: an asynchronous request that signals completion through a callback,
 * plus access to the resulting consent information.
 */
package nl.nl112.android.services_kt.consent

import android.app.Activity
import com.google.android.ump.ConsentInformation

interface IConsentService {
    fun requestConsent(
        activity: Activity,
        finished: () -> Unit)

    fun getConsentInformation(): ConsentInformation
}
