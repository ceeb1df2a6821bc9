package nl.nl112.android.widgets;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import nl.nl112.android.R;

/**
 * Configuration screen for the 4x1 widget; it only confirms and echoes back the widget id, storing
 * no settings.
 */
public class WidgetConfigurationActivity4x1 extends Activity
{
    private int _appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.widget_configuration_activity_4x1);

        Bundle extras = getIntent().getExtras();

        // Without extras the id stays INVALID_APPWIDGET_ID, and that value is what gets returned
        // on OK.
        if (extras != null)
            _appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

        // Set the result to CANCELED. This will cause the widget host to cancel out of the widget
        // placement if they press the back button.
        setResult(RESULT_CANCELED, null);

        Button btnConfiguration = findViewById(R.id.btnOK);
        btnConfiguration.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                configurationCompleted();
            }
        });
    }

    private void configurationCompleted()
    {
        //
        // Return a result that we've completed configuration.
        //
        Intent resultValue = new Intent();
        // The host matches this result to the widget being placed by this id.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, _appWidgetId);

        setResult(RESULT_OK, resultValue);
        // finish() comes after setResult so the OK result is the one delivered.
        finish();
    }
}
