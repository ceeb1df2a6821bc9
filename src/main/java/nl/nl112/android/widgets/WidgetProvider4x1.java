/*
 * Runs a 4x1 home-screen widget that shows the newest pager message as a bitmap of four
 * fixed-width lines drawn in an LCD-dot font. Updates arrive through onUpdate or through a
 * broadcast with the BROADCAST_WIDGET_4X1_REFRESH action, and both paths end in updateWidget4x1.
 * That method reads the last message from the repository with blocking calls, formats it, renders
 * it with createBitmap and pushes RemoteViews for each widget id. Every RemoteViews built here
 * carries the same tap action, which opens the main tabbed activity.
 */
package nl.nl112.android.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import nl.nl112.android.R;
import nl.nl112.android.data.PreferencesHelper;
import nl.nl112.android.services_kt.Dependencies;
import nl.nl112.android.services_kt.repositories.p2000.IPagerMessageRepository;
import nl.nl112.android.services_kt.repositories.p2000.models.PagerMessageViewModel;
import nl.nl112.android.services_kt.repositories.p2000.models.PagerMessageViewModelKt;
import nl.nl112.android.util.FontHelperLCDDot;
import nl.nl112.android.views.ActivityMainTabbed;

import timber.log.Timber;

public class WidgetProvider4x1 extends AppWidgetProvider {

    private final static String TAG = "nl.nl112.android.widgets.WidgetProvider4x1";

    /**
     * Action string checked in onReceive; a broadcast with this action redraws every placed
     * instance of this widget.
     */
    public static String BROADCAST_WIDGET_4X1_REFRESH = "NL_112_BROADCAST_WIDGET_4X1_REFRESH";

    /**
     * With four lines the widget shows at most 96 characters; any text past that is dropped by
     * createBitmap.
     */
    public static int CHARACTERS_PER_LINE = 24;

    public static void refresh(Context context) {
        Timber.i("refresh");

        // The intent targets this provider explicitly, so only its own widgets receive the update
        // action.
        final Intent onClick = new Intent(context.getApplicationContext(), WidgetProvider4x1.class);
        onClick.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

        AppWidgetManager mgr = AppWidgetManager.getInstance(context);
        ComponentName cn = new ComponentName(context, WidgetProvider4x1.class);
        int[] widgetIds = mgr.getAppWidgetIds(cn);
        // Signals a data change on android.R.id.list for every instance before the update
        // broadcast is sent.
        mgr.notifyAppWidgetViewDataChanged(widgetIds, android.R.id.list);
        onClick.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);
        context.sendBroadcast(onClick);
    }

    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        // Attaching the tap action first keeps the widget clickable even when the data load in
        // updateWidget4x1 fails and its views are never pushed.
        addInteractivity(context, appWidgetManager, appWidgetIds);
        updateWidget4x1(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onReceive(@androidx.annotation.NonNull Context context, @androidx.annotation.NonNull Intent intent) {

        Timber.i("onReceive");

        // The base class dispatches the standard widget actions, including the update broadcast
        // sent by refresh, so the check below only adds the custom refresh path.
        super.onReceive(context, intent);

        String action = intent.getAction();

        if(action.equals(BROADCAST_WIDGET_4X1_REFRESH)){
            updateWidget4x1(context);
        }
        else{
            Timber.d("No refresh");
        }
    }

    private void updateWidget4x1(final Context context) {
        // The custom broadcast carries no ids, so every id bound to this provider is looked up.
        ComponentName tn = new ComponentName(context, WidgetProvider4x1.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(tn);
        updateWidget4x1(context, appWidgetManager, appWidgetIds);
    }

    private void updateWidget4x1(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        Timber.d("updateWidget4x1");

        String text = String.format("Hello World!: %s", System.currentTimeMillis());
        // These views replace the ones from addInteractivity, so they carry the same tap action.
        PendingIntent openMainScreen = createOpenMainScreenIntent(context);

        // Perform this loop procedure for each App Widget that belongs to this
        // provider
        for(int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_4x1_layout);

            PagerMessageViewModel lastMessageViewModel;

            try {
                // The repository is queried again for each widget id. Any exception, including a
                // failed lookup, is only logged, and that widget keeps its previous views.
                Long lastId = getPagerMessageRepository().getLastIdBlocking();
                lastMessageViewModel = getPagerMessageRepository().getSingleBlocked(lastId);
                // With the RAW-only preference the unprocessed message is shown; otherwise the
                // text is built as "dienst prio: stripped message, address" from the view-model
                // helpers.
                views.setImageViewBitmap(R.id.ivWidgetImage, createBitmap(context, PreferencesHelper.getRAWOnly(context)? lastMessageViewModel.getMessage() : String.format("%s %s: %s, %s", PagerMessageViewModelKt.getDienst(lastMessageViewModel), PagerMessageViewModelKt.getPrio(lastMessageViewModel), lastMessageViewModel.getStrippedMessage(), PagerMessageViewModelKt.getAddress(lastMessageViewModel, false))));
                views.setOnClickPendingIntent(R.id.cWidgetContainer, openMainScreen);
                appWidgetManager.updateAppWidget(appWidgetId, views);
            } catch (Exception e) {
                Timber.e(e, "updateWidget4x1");
            }
        }
    }

    private IPagerMessageRepository getPagerMessageRepository() {
        return Dependencies.INSTANCE.getPagerMessageRepository();
    }

    private Bitmap createBitmap(final Context context, final String text) {

        // Lines are filled top to bottom, CHARACTERS_PER_LINE characters each.
        int[] lineResourceIds = { R.id.tvMessageLine1, R.id.tvMessageLine2, R.id.tvMessageLine3, R.id.tvMessageLine4 };

        LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent and is never attached to a window, so it must be
        // measured and laid out by hand before drawing.
        View layout = mInflater.inflate(R.layout.widget_4x1_prefab_imageview, null);

        for(int i = 0; i < 4; i++) {
            TextView textView = layout.findViewById(lineResourceIds[i]);
            textView.setTypeface(FontHelperLCDDot.getInstance(context).getTypeface());

            int start = -1;
            int end = -1;

            if (text.length() > i * CHARACTERS_PER_LINE) {
                start = i * CHARACTERS_PER_LINE;

                end = text.length() > (i + 1) * CHARACTERS_PER_LINE
                    ? (i + 1) * CHARACTERS_PER_LINE
                    : text.length();
            }

            if (start != -1)
                textView.setText(text.substring(start, end));
            else
                textView.setText("");
        }

        // UNSPECIFIED lets the layout take its natural size, and the bitmap is created at exactly
        // that measured size.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        layout.measure(widthSpec, heightSpec);

        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());

        Bitmap b = Bitmap.createBitmap(layout.getMeasuredWidth(), layout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        layout.draw(c);

        Timber.d("bitmap: %s x %s", layout.getMeasuredWidth(), layout.getMeasuredHeight());

        return b;
    }

    private void addInteractivity(Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        PendingIntent pendingIntent = createOpenMainScreenIntent(context);

        // A single RemoteViews holding only the click handler is applied to all ids at once.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_4x1_layout);
        views.setOnClickPendingIntent(R.id.cWidgetContainer, pendingIntent);

        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }

    private PendingIntent createOpenMainScreenIntent(Context context) {
        Intent intent = new Intent(context, ActivityMainTabbed.class);
        // The same request code and intent are used on every call, so the same PendingIntent is
        // returned each time; FLAG_IMMUTABLE stops the widget host from changing the intent.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }
}
