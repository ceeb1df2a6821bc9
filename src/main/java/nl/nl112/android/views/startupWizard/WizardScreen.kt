/*
 * Builds a full-screen wizard step: an optional image, a text body, a confirm button and an
 * optional skip button, stacked and centered in one column. WizardScreen puts that column in a
 * ConstraintLayout through the shared wizardContentConstraints, so it is pinned to the top and
 * spans from start to end. The two private helpers wrap the shared SN button components, and the
 * caller's callbacks pass straight through to them. A preview renders one sample step.
 */
package nl.nl112.android.views.startupWizard

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import nl.nl112.android.R
import nl.nl112.android.jetpack.compose.common.SNClearButton
import nl.nl112.android.jetpack.compose.common.SNIconButton
import nl.nl112.android.jetpack.compose.ui.theme.Nl112Theme

/**
 * The callbacks default to no-ops, so a caller that leaves them out gets buttons that do nothing.
 * When showSkipButton is false, onClickSkip is never used here.
 */
@Composable
fun WizardScreen(
    markdown: String,
    nextButtonText: String = "Toestaan",
    skipButtonText: String = "Niet toestaan",
    showSkipButton: Boolean = true,
    @DrawableRes drawableId: Int? = null,
    onClickNext: () -> Unit = {},
    onClickSkip: () -> Unit = {},
) {
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colors.background
    ) {
        // The 16dp padding here adds to the 16dp margins in wizardContentConstraints, so the
        // content sits 32dp from the top, start and end edges.
        ConstraintLayout(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp)
        ) {
            // createRef supplies the handle that constrainAs uses to attach
            // wizardContentConstraints to the Column.
            val content = createRef()
            Column(
                modifier = Modifier.constrainAs(content, wizardContentConstraints),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // A null drawableId leaves out the image, so the text becomes the first item in
                // the column. The null contentDescription marks the image as decorative for
                // accessibility services.
                if (drawableId != null) {
                    Image(
                        painter = painterResource(id = drawableId),
                        contentDescription = null
                    )
                }
                // The markdown argument is passed to Text unchanged, as a plain string.
                Text(text = markdown)
                ButtonNext(
                    title = nextButtonText,
                    onNext = onClickNext
                )
                if (showSkipButton) {
                    ButtonSkip(
                        title = skipButtonText,
                        onSkip = onClickSkip
                    )
                }
            }
        }
    }
}

@Composable
private fun ButtonNext(
    title: String,
    onNext: () -> Unit
) {
    // The check icon and a fixed colour set the confirm action apart from the skip action.
    SNIconButton(
        title = title,
        iconId = R.drawable.v_ic_check,
        color = Color(0xFF009900),
        onClick = onNext
    )
}

@Composable
private fun ButtonSkip(
    title: String,
    onSkip: () -> Unit
) {
    // The skip action uses the plain SNClearButton, with no icon or colour of its own.
    SNClearButton(
        title = title,
        onClick = onSkip
    )
}

@Preview(showBackground = false)
@Composable
fun WizardScreenPreview() {
    Nl112Theme {
        // The body string is passed by position as markdown. It shows an image with no skip
        // button, so skipButtonText and onClickSkip keep their defaults.
        WizardScreen(
            """
    # Toestemming voor GPS-locaties
    
    Een **"app verbinding"** is nodig om de GPS locaties van de gebruiker te krijgen en deze door te sturen naar **[www.meldpunt.example](http://www.meldpunt.example)** voor nieuws monitoring. En als ouder/verzorger de optie om een bericht via WhatsApp te sturen naar de noodcentrale.
    
    _Inwoners vinden de mogelijkheid om GPS locaties te delen erg belangrijk, omdat er geografische details ontbreken aan een normale 112 melding, bijvoorbeeld een overzichtskaart met GPS locaties bij een ongeval op de autoweg,_ Vriend, Familie, Politie, Ambulance of Brandweer kunnen tijdelijk via een WhatsApp real-time de locatie van de gebruiker volgen.
    
    **Om de opgeslagen GPS locaties te verwijderen dient de "transfer GPS" optie uitgeschakeld te worden op de [website](https://www.meldpunt.example).**
    """.trimIndent(),
            drawableId = R.drawable.nine_hundred_eleven_logo,
            nextButtonText = "Toestaan",
            showSkipButton = false
        )
    }
}
