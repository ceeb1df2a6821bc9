/*
 * Opens a news message's web page inside the app in a WebView. show and fillCallingIntent reuse
 * ActivityMessageDetailNews's extras, and onCreate reads the id back from them. It then loads the
 * message from the news repository, marks it read and loads its URL. A message that no longer
 * exists ends the screen with a toast instead.
 */
package nl.nl112.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import nl.nl112.android.services.ServiceDependencies;
import nl.nl112.android.services_kt.Dependencies;
import nl.nl112.android.services_kt.repositories.news.INewsRepository;
import nl.nl112.android.services_kt.repositories.news.models.NewsMessageViewModel;

import timber.log.Timber;

/**
 * Shows the web page of a news message inside the app. Uses the same extras as
 * ActivityMessageDetailNews.
 */
public class ActivityMessageDetailNewsEmbed extends AppCompatActivity
{
    public static void show(Activity sourceActivity, long newsMessageId, String source)
    {
        Intent intent = new Intent(sourceActivity, ActivityMessageDetailNewsEmbed.class);
        fillCallingIntent(intent, newsMessageId, source);
        sourceActivity.startActivity(intent);
    }

    public static void fillCallingIntent(Intent intent, long newsMessageId, String source)
    {
        // Delegating keeps the extra keys in one place, so onCreate can read them back through
        // ActivityMessageDetailNews.PARAM_ID and PARAM_SOURCE.
        ActivityMessageDetailNews.fillCallingIntent(intent, newsMessageId, source);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail_news_embed);

        // A missing id extra gives 0, which is looked up like any other id.
        long newsMessageId = getIntent().getLongExtra(ActivityMessageDetailNews.PARAM_ID, 0);
        Timber.d("onCreate() - Id is: %s, Source is: %s", newsMessageId, getIntent().getStringExtra(ActivityMessageDetailNews.PARAM_SOURCE));
        // The lookup runs synchronously before any view is filled; a null result means the message
        // is gone.
        NewsMessageViewModel newsMessage = getNewsRepository().getSingleBlocking(newsMessageId);
        if (newsMessage == null)
        {
            Toast.makeText(this, "Dit 112 nieuwsbericht is inmiddels verwijderd.", Toast.LENGTH_LONG).show();
            // finish() alone does not stop onCreate, so the return keeps the code below from
            // touching the null message.
            finish();
            return;
        }
        // Only an unread message triggers a repository write, so opening a message again writes
        // nothing.
        if (!newsMessage.isRead())
        {
            newsMessage.setRead(true);
            getNewsRepository().updateBlocking(newsMessage);
        }

        WebView webView = findViewById(R.id.webview);
        // The JavaScript setting follows the user preference as it is when the screen opens.
        webView.getSettings().setJavaScriptEnabled(ServiceDependencies.getUserPreferencesService().isJsEnabled());
        // Keeps link navigation inside this WebView instead of handing it to the browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(newsMessage.getUrl());
    }

    private INewsRepository getNewsRepository() {
        return Dependencies.INSTANCE.getNewsRepository();
    }
}
