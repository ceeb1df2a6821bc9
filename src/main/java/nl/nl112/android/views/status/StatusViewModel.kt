/*
 * Loads one status snapshot from the status repository and turns it into display strings held in
 * LiveData fields for the status screen. The init block fetches on the IO dispatcher, then writes
 * every field on the main thread. It clears loading last, which is the signal the screen waits for
 * before reading the other fields. Private helpers convert each part of the status into text and
 * substitute Dutch placeholder strings for absent data. Disclaimer and appType are computed on
 * demand from the app flavor.
 */
package nl.nl112.android.views.status

import android.app.Application
import android.location.Address
import android.location.Location
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.nl112.android.services_kt.Dependencies
import nl.nl112.android.services_kt.status.models.Status
import nl.nl112.android.util.AppSettings

class StatusViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Starts true so the screen shows its spinner until init has published every field.
     */
    val loading = MutableLiveData(true)
    val appVersion = MutableLiveData("")
    val hasInternet = MutableLiveData("")
    val googleMapsApi = MutableLiveData("")
    /**
     * Location flags start false so a location row shows a single line until data arrives.
     */
    val currentLocationEnabled = MutableLiveData(false)
    val currentLocationEnabledStr = MutableLiveData("")
    val currentLocationName = MutableLiveData("")
    val currentLocationCoordinates = MutableLiveData("")
    val altLocationEnabled = MutableLiveData(false)
    val altLocationEnabledStr = MutableLiveData("")
    val altLocationName = MutableLiveData("")
    val altLocationCoordinates = MutableLiveData("")
    val extraLocation1Enabled = MutableLiveData(false)
    val extraLocation1EnabledStr = MutableLiveData("")
    val extraLocation1Name = MutableLiveData("")
    val extraLocation1Coordinates = MutableLiveData("")
    val extraLocation2Enabled = MutableLiveData(false)
    val extraLocation2EnabledStr = MutableLiveData("")
    val extraLocation2Name = MutableLiveData("")
    val extraLocation2Coordinates = MutableLiveData("")
    val fcmToken = MutableLiveData("")
    val lastServerConnection = MutableLiveData("")
    val lastFcmMessage = MutableLiveData("")

    init {
        // Runs in viewModelScope, so the load is cancelled if the view model is cleared before it
        // finishes.
        viewModelScope.launch {
            var status: Status? = null

            // Load the status off the main thread, then publish it on the main thread
            withContext(Dispatchers.IO) {
                status = Dependencies.statusRepository.get(application)
            }

            // From here the code is back on the main thread, where setting LiveData.value is
            // allowed. It treats the fetched status as non-null.
            appVersion.value = getAppVersion(status!!)
            hasInternet.value = getHasInternetConnection(status!!)
            googleMapsApi.value = getGoogleMapsApi(status!!)
            
            currentLocationEnabled.value = status!!.currentLocationEnabled
            currentLocationEnabledStr.value = getLocationEnabled(status!!.currentLocationEnabled)
            currentLocationName.value = getLocationName(status!!.currentAddress)
            currentLocationCoordinates.value = getLocationCoordinates(status!!.currentLocation)

            altLocationEnabled.value = status!!.altLocationEnabled
            altLocationEnabledStr.value = getLocationEnabled(status!!.altLocationEnabled)
            altLocationName.value = getLocationName(status!!.altLocation?.address)
            altLocationCoordinates.value = getLocationCoordinates(status!!.altLocation?.location)

            extraLocation1Enabled.value = status!!.extraLocation1Enabled
            extraLocation1EnabledStr.value = getLocationEnabled(status!!.extraLocation1Enabled)
            extraLocation1Name.value = getLocationName(status!!.extraLocation1?.address)
            extraLocation1Coordinates.value = getLocationCoordinates(status!!.extraLocation1?.location)

            extraLocation2Enabled.value = status!!.extraLocation2Enabled
            extraLocation2EnabledStr.value = getLocationEnabled(status!!.extraLocation2Enabled)
            extraLocation2Name.value = getLocationName(status!!.extraLocation2?.address)
            extraLocation2Coordinates.value = getLocationCoordinates(status!!.extraLocation2?.location)

            fcmToken.value = getFcmToken(status!!)
            lastServerConnection.value = getLastServerConnection(status!!)
            lastFcmMessage.value = getLastFcmMessage(status!!)

            // Set last so that observers of loading see every other field already filled.
            loading.value = false
        }
    }

    /**
     * The NewsOnlyFree flavor gets a shorter text without the P2000 paragraph, and every other
     * flavor gets the full text.
     */
    fun disclaimer(): String {
        return when (AppSettings.getAppFlavor()) {
            AppSettings.AppFlavor.NewsOnlyFree -> "Deze app is geen onderdeel of gelinkt aan de meldkamers of hulpdiensten maar een zelfstandig initiatief."
            else -> "De P2000 berichten in deze app zijn afkomstig van het publieke deel van het C2000 netwerk. De meldingen zijn afkomstige van de meldkamers van de hulpdiensten. Deze app is geen onderdeel of gelinkt aan de meldkamers of hulpdiensten maar een zelfstandig initiatief."
        }
    }

    /**
     * Any flavor not listed here shows "-".
     */
    fun appType(): String {
        return when (AppSettings.getAppFlavor()) {
            AppSettings.AppFlavor.Pro -> "Pro (paying)"
            AppSettings.AppFlavor.FreePush -> "Free (+ads)"
            AppSettings.AppFlavor.NewsOnlyFree -> "Nieuws"
            else -> "-"
        }
    }

    private fun getAppVersion(status: Status): String {
        // A present version gets a "v" prefix, so 1.2 becomes "v1.2". Null gives "-".
        return if (status.appVersion == null) "-" else "v${status.appVersion}"
    }
    private fun getHasInternetConnection(status: Status): String {
        return if (status.hasInternet) "OK" else "Geen verbinding"
    }
    private fun getGoogleMapsApi(status: Status): String {
        return if (status.isGoogleMapsApiPresent) "OK" else "Niet gevonden"
    }
    private fun getFcmToken(status: Status): String {
        // Tokens shorter than 16 characters count as not yet initialised, the same as a null
        // token. Longer ones show only their first 12 characters, so a 20-character token appears
        // as 12 characters followed by "...".
        return status.fcmToken?.let {
            if (it.length < 16) "Nog niet geintialiseerd"
            else it.substring(0, 12) + "..."
        } ?: "Nog niet geintialiseerd"
    }
    private fun getLastFcmMessage(status: Status): String {
        return status.lastFcmMessage ?: "Nog niets ontvangen"
    }
    private fun getLastServerConnection(status: Status): String {
        // The timestamp is formatted as year-month-day hour:minute:second using the device's
        // default locale, with a new formatter created on each call. Null shows "Inactief".
        return status.lastServerConnection?.let {
            val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            formatter.format(it)
        } ?: "Inactief"
    }
    private fun getLocationEnabled(enabled: Boolean?): String {
        // Only an explicit false gives "Uit"; true and null both give "Aan".
        return if (enabled == false) "Uit" else "Aan"
    }
    private fun getLocationName(address: Address?): String {
        // Uses the address's locality, and a missing address or locality gives "-".
        return address?.locality ?: "-"
    }
    private fun getLocationCoordinates(location: Location?): String {
        // Latitude and longitude each go through Dependencies.math.round with 5 and are joined
        // with ", ". A missing location gives "-".
        return location?.let { "${Dependencies.math.round(it.latitude, 5)}, ${Dependencies.math.round(it.longitude, 5)}" } ?: "-"
    }
}
