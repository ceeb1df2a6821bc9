package nl.nl112.android.views.startupWizard

import android.os.Build
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import nl.nl112.android.R
import nl.nl112.android.jetpack.compose.common.AppBar
import nl.nl112.android.jetpack.compose.ui.theme.Nl112Theme

/**
 * A default model needs a non-null activity, because it is built from activity.application.
 * Callers passing null must supply a model.
 */
@Composable
fun StartupWizard(
    activity: StartupWizardActivity?,
    model: StartupWizardViewModel = StartupWizardViewModel(activity!!.application),
    onClickLocationPermissionNext: () -> Unit,
    onClickPushPermissionNext: () -> Unit
) {
    // observeAsState starts as null until the LiveData emits. The checks below match only an
    // explicit false, so null never shows a step.
    val isLocationPermissionRequested by model.locationPermissionRequested.observeAsState()
    val isPushPermissionRequested by model.pushPermissionRequested.observeAsState()
    Scaffold(
        topBar = {
            AppBar(
                activity!!,
                activity.getString(R.string.app_full_name)
            )
        }
    ) { innerPadding ->
        Surface(
            color = MaterialTheme.colors.background,
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
        ) {
            // Show the first permission step not yet requested; close the wizard when all are done
            when {
                // Location is checked first, so it always comes before the push step.
                isLocationPermissionRequested == false -> {
                    LocationPermissionWizardScreen(onClickLocationPermissionNext)
                }
                // The push step is shown only on Android 13 (TIRAMISU) and later, where
                // notification permission is requested at runtime. Older versions skip it.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && isPushPermissionRequested == false -> {
                    PushPermissionWizardScreen(onClickPushPermissionNext)
                }
                else ->
                    activity!!.finish()
            }
        }
    }
}

@Composable
fun LocationPermissionWizardScreen(onClickNext: () -> Unit) {
    // The next button and onClickNext both call the same callback.
    WizardScreen(
        content =
        """
            ### Locatie
            
            De app wil graag toegang tot je locatie. Hiermee zorgen we dat je alle **berichten uit je eigen omgeving** op je toestel ontvangt.
            
            We gebruiken je locatie voor geen ander doel. Je locatie wordt **niet gedeeld** met 
            andere partijen en wordt altijd **anoniem bewaard**.
        """.trimIndent(),
        imageResourceId = R.drawable.location,
        onClickNextButton = { onClickNext() },
        onClickNext = { onClickNext() }
    )
}

@Composable
fun PushPermissionWizardScreen(onClickNext: () -> Unit) {
    WizardScreen(
        content =
        """
            ### Pushberichten
            
            Als er een **incident** in jouw buurt is dan sturen we je direct, binnen **een paar seconden** 
            een push melding.
            
            We sturen je alleen P2000- en nieuwsberichten. Je kunt wat je ontvangt 
            gedetailleerd instellen via de **instellingen** van de app.
            
            Achteraf kun je push meldingen **gemakkelijk aanpassen** of uitzetten.
        """.trimIndent(),
        imageResourceId = R.drawable.push_messages,
        onClickNextButton = { onClickNext() },
        onClickNext = { onClickNext() }
    )
}

@Preview(showBackground = true)
@Composable
fun DefaultPreview() {
    Nl112Theme {
        StartupWizard(null, onClickLocationPermissionNext = { }, onClickPushPermissionNext = { })
    }
}
