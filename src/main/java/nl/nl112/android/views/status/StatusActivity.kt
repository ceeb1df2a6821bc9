/*
 * Builds the status and contact screen. An activity hosts a Compose tree that shows a spinner
 * while the StatusViewModel loads, then shows a scrolling list of label and value rows. The screen
 * observes only the view model's loading flag and reads every other field directly during
 * composition, so it relies on the view model filling all fields before it clears that flag. Rows
 * are built through NameValue and LocationInfo, which both pass into NameValues, and each
 * displayed value is a Value that copies its text to the clipboard when tapped. The odd flag
 * passed down alternates the row background.
 */
package nl.nl112.android.views.status

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import nl.nl112.android.jetpack.compose.ui.theme.Nl112Theme
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import nl.nl112.android.jetpack.compose.common.AppBar
import nl.nl112.android.jetpack.compose.ui.theme.BackgroundEven as backgroundEven
import nl.nl112.android.jetpack.compose.ui.theme.TextDim as textDim
import nl.nl112.android.services_kt.Dependencies

class StatusActivity: ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content is wrapped in the app theme so the MaterialTheme colors and typography used by
        // the rows resolve to the app's values.
        setContent {
            Nl112Theme {
                StatusScreen(activity = this)
            }
        }
    }
}

/**
 * When no model is given, one is built from the activity's application, so a call without an
 * activity must supply its own model.
 */
@Composable
fun StatusScreen(
    activity: StatusActivity? = null,
    model: StatusViewModel = StatusViewModel(activity!!.application)
) {

    // Only the loading flag is observed. A change to it triggers recomposition, and at that point
    // the other LiveData values are read through .value.
    val isLoadingState = model.loading.observeAsState()

    Scaffold(topBar = { AppBar(activity, "Contact & Info")}) { padding ->
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            color = MaterialTheme.colors.background
        ) {
            // Any value other than true, including null, shows the content rather than the
            // spinner.
            if (isLoadingState.value == true) {
                Loading()
            } else {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(0.dp)
                        .verticalScroll(rememberScrollState())
                ) {
                    // The last argument alternates true and false down the list so neighbouring
                    // rows get different backgrounds. Header and Legenda rows take no part in that
                    // alternation.
                    Header("Contact")
                    NameValue("Telefoon", "+31 00 000 0000", true)
                    NameValue("E-mail", "support@mail.example", false)
                    Header("Status")
                    NameValue("App versie", model.appVersion.value, true)
                    NameValue("App type", model.appType(), false)
                    NameValue("Internetverbinding", model.hasInternet.value, true)
                    NameValue("Google Maps API", model.googleMapsApi.value, false)
                    // Each location row takes its enabled flag, its "Aan"/"Uit" text, its place
                    // name and its coordinates from four separate view model fields.
                    LocationInfo("Huidige locatie", model.currentLocationEnabled.value, model.currentLocationEnabledStr.value, model.currentLocationName.value, model.currentLocationCoordinates.value, true)
                    LocationInfo("Alternatieve locatie", model.altLocationEnabled.value, model.altLocationEnabledStr.value, model.altLocationName.value, model.altLocationCoordinates.value, false)
                    LocationInfo("Extra locatie 1", model.extraLocation1Enabled.value, model.extraLocation1EnabledStr.value, model.extraLocation1Name.value, model.extraLocation1Coordinates.value, true)
                    LocationInfo("Extra locatie 2", model.extraLocation2Enabled.value, model.extraLocation2EnabledStr.value, model.extraLocation2Name.value, model.extraLocation2Coordinates.value, false)
                    NameValue("FCM Token", model.fcmToken.value, true)
                    NameValue("Laatste bericht", model.lastFcmMessage.value, false)
                    NameValue("Serververbinding", model.lastServerConnection.value, true)
                    Legenda()
                    Header("Disclaimer")
                    FullValue(model.disclaimer(), true)
                }
            }
        }
    }
}

/**
 * Section title row, with the text upper-cased and centred on a black strip.
 */
@Composable
fun Header(text: String) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.Black)
            .padding(top = 15.dp, bottom = 10.dp)
    ) {
        Text(
            text = text.uppercase(),
            modifier = Modifier
                .fillMaxWidth(),
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Hint row telling the user that tapping a value copies it.
 */
@Composable
fun Legenda() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.background)
            .padding(16.dp)
    ) {
        Text(
            text = "klik op de info om te kopieren",
            modifier = Modifier.fillMaxWidth(),
            color = textDim,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.subtitle2
        )
    }
}

/**
 * Centred spinner with a caption, filling the whole surface while loading is true.
 */
@Composable
internal fun Loading() {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        CircularProgressIndicator()
        Text("Ophalen gegevens...", Modifier.padding(top = 10.dp))
    }
}

/**
 * When the location is enabled, the row shows three lines: on/off text, place name and
 * coordinates. When enabled is false or null, only the on/off text appears.
 */
@Composable
fun LocationInfo(name: String, enabled: Boolean?, enabledStr: String?, locationName: String?, coordinates: String?, odd: Boolean) {
    if (enabled == true) {
        NameValues(name, listOf(enabledStr, locationName, coordinates), odd)
    } else {
        NameValue(name, enabledStr, odd)
    }
}


/**
 * Single-value form of NameValues, which wraps the value in a one-element list.
 */
@Composable
fun NameValue(name: String, value: String?, odd: Boolean) {
    NameValues(name, listOf(value), odd)
}

/**
 * The label takes the left half of the row and the values stack in a column on the right. Every
 * value except the last gets 6 dp of bottom padding, so with three values the first two are padded
 * and the last is not. An empty list draws the label alone.
 */
@Composable
fun NameValues(name: String, value: List<String?>, odd: Boolean) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(if (odd) MaterialTheme.colors.background else backgroundEven)
            .padding(6.dp),
    ) {
        Text(
            text = name,
            modifier = Modifier
                .fillMaxWidth(0.5f),
            color = textDim,
            style = MaterialTheme.typography.subtitle2
        )
        Column(
            modifier = Modifier.fillMaxWidth(),
        ) {
            for ((i, v) in value.withIndex()) {
                Value(v, i != value.size - 1)
            }
        }
    }
}

/**
 * Full-width centred block for long text such as the disclaimer, with no label column.
 */
@Composable
fun FullValue(text: String, odd: Boolean) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(if (odd) MaterialTheme.colors.background else backgroundEven)
            .padding(6.dp),
    ) {
        Value(text, false, TextAlign.Center)
    }
}

@Composable
fun Value(value: String?, padding: Boolean, textAlign: TextAlign = TextAlign.Start) {
    // The click handler is keyed on value, so it is rebuilt when the value changes. It copies the
    // shown text, the "-" placeholder for a null value.
    val onClick = remember(value) { {
        Dependencies.clipboardService.copy(value ?: "-")
        Dependencies.toastService.showToast("Gekopieerd naar klembord")
    }}

    // A null value is displayed as "-", matching what the click handler copies.
    Text(
        text = value ?: "-",
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = if (padding) 6.dp else 0.dp)
            .clickable(onClick = onClick),
        textAlign = textAlign,
        style = MaterialTheme.typography.subtitle2,
    )
}

/**
 * Preview entry point that passes a freshly constructed activity to StatusScreen.
 */
@Preview(showBackground = true)
@Composable
fun DefaultPreview() {
    StatusScreen(StatusActivity())
}
