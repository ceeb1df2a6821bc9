/*
 * Fetches the user's consent status through Google's User Messaging Platform and shows a consent
 * form when the platform requires one. requestConsent first asks for updated consent information.
 * On success it chains to showConsentFormIfRequired, and on failure it logs a warning. Each
 * outcome ends with one call to the caller's finished callback, so the caller can continue either
 * way. The ConsentInformation obtained there is kept in a lateinit field that
 * getConsentInformation returns, so requestConsent must run first.
 */
package nl.nl112.android.services_kt.consent

import android.app.Activity
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import timber.log.Timber

class AdMobConsentService
    : IConsentService
{
    companion object
    {
        const val TAG = "AdMobConsentService"
    }

    // Set only by requestConsent, so reading it earlier throws
    // UninitializedPropertyAccessException.
    private lateinit var consentInformation: ConsentInformation

    override fun requestConsent(
        activity: Activity,
        finished: () -> Unit
    )
    {
        val params = ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(false)
            .build()

        consentInformation = UserMessagingPlatform.getConsentInformation(activity)
        consentInformation.requestConsentInfoUpdate(
            activity,
            params,
            { showConsentFormIfRequired(activity, finished) },
            { formError ->
                Timber.w("Request failed: ${formError.errorCode}: ${formError.message}")
                // Failure still calls finished, so the caller's flow goes on without a consent
                // form.
                finished()
            }
        )
    }

    override fun getConsentInformation(): ConsentInformation {
        return consentInformation
    }

    private fun showConsentFormIfRequired(activity: Activity,
                                          finished: () -> Unit ) {
        UserMessagingPlatform
            .loadAndShowConsentFormIfRequired(
                activity
            ) { loadAndShowError ->
                if (loadAndShowError != null) {
                    Timber.w("Load & Show failed: ${loadAndShowError.errorCode}: ${loadAndShowError.message}")
                } else {
                    Timber.i("Consent gathered")
                }
                // Runs after both a load error and success, so finished is reached on every path
                // of the form step.
                finished()
            }
    }
}
