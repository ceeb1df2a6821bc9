/*
 * Help screen built with Compose: a scaffold with an app bar titled Help holds a scrollable column
 * of five titled Dutch help sections (the P2000 tab, news, location, missing notifications and
 * support), followed by a support e-mail button that calls a HelpViewModel.
 */
package nl.nl112.android.views.help

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import nl.nl112.android.jetpack.compose.common.AppBar

@Composable
fun HelpScreen(activity: HelpActivity) {
    // Remembered, so recomposition keeps the same model instead of creating a new one.
    val model = remember { HelpViewModel() }
    // The padding from the scaffold keeps the content clear of the app bar.
    Scaffold(topBar = { AppBar(activity, "Help") }) { padding ->
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            color = MaterialTheme.colors.background
        ) {
            // The column scrolls so that texts taller than the screen stay reachable; its
            // remembered scroll state keeps the position across recompositions.
            Column(
                modifier = Modifier
                    .padding(16.dp)
                    .verticalScroll(rememberScrollState())
            ) {
                HelpText("P2000", "Het tabblad P2000 toont de meldingen uit uw omgeving. Tik op een melding voor de details, de kaart en het delen ervan. Veeg omlaag om de lijst te verversen.")
                HelpText("Nieuws", "Het tabblad Nieuws toont het laatste 112 nieuws. Berichten met meerdere foto's openen eerst de fotogalerij.")
                HelpText("Locatie", "De app gebruikt uw locatie om alleen meldingen uit uw eigen omgeving te sturen. Zonder toestemming voor uw locatie ontvangt u minder of geen meldingen.")
                HelpText("Geen meldingen?", "Controleer of pushberichten voor de app aan staan en of de app verbinding heeft met internet. Onder Contact & Info ziet u de status van de app.")
                HelpText("Support", "Lukt het niet? Stuur ons een e-mail. De gegevens van uw toestel en de status van de app worden in het bericht gezet, zodat wij u beter kunnen helpen.")
                // Tapping calls sendEmail on the remembered model and passes the activity.
                Button(
                    onClick = { model.sendEmail(activity) },
                    modifier = Modifier.padding(top = 16.dp)
                ) {
                    Text("E-mail naar support")
                }
            }
        }
    }
}

@Composable
private fun HelpText(title: String, text: String) {
    Text(title, style = MaterialTheme.typography.h6, modifier = Modifier.padding(top = 16.dp, bottom = 4.dp))
    Text(text, style = MaterialTheme.typography.body2)
}
