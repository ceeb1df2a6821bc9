package nl.nl112.android.data;

import android.app.Activity;
import android.app.ListActivity;
import android.database.MatrixCursor;
import android.widget.SimpleCursorAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import nl.nl112.android.R;
import nl.nl112.android.services_kt.repositories.p2000.models.PagerMessageViewModel;
import nl.nl112.android.services_kt.repositories.p2000.models.PagerMessageViewModelKt;

/**
 * Fills a ListActivity with pager messages, one listitem_search row each. The row id (_id) is the
 * message id, which the list click hands to the detail screen.
 */
public class ListActivityDataLoader {

    private static final String[] COLUMNS = new String[]{"_id", "message", "address", "time"};
    private static final int[] ROW_VIEWS = new int[]{R.id.row_message, R.id.row_address, R.id.row_time};

    private static ListActivityDataLoader singleton;

    public static synchronized ListActivityDataLoader getSingleton(Activity activity) {
        if (singleton == null) {
            singleton = new ListActivityDataLoader();
        }
        return singleton;
    }

    /**
     * Builds a new cursor and adapter from the messages and sets it as the list adapter of the
     * activity, which must be a ListActivity. The adapter, cursor and last argument are not used.
     */
    public void LoadData(Activity activity, List<PagerMessageViewModel> pagerMessages, SimpleCursorAdapter adapter, MatrixCursor cursor, boolean append) {
        final boolean rawOnly = PreferencesHelper.getRAWOnly(activity);
        final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault());

        final MatrixCursor matrixCursor = new MatrixCursor(COLUMNS);
        for (PagerMessageViewModel vm : pagerMessages) {
            matrixCursor.addRow(new Object[]{
                    vm.getId(),
                    getMessageText(vm, rawOnly),
                    PagerMessageViewModelKt.getAddress(vm, false),
                    dateFormat.format(new Date(vm.getTimeStampEpochSeconds() * 1000))
            });
        }

        final SimpleCursorAdapter cursorAdapter = new SimpleCursorAdapter(activity, R.layout.listitem_search, matrixCursor,
                new String[]{COLUMNS[1], COLUMNS[2], COLUMNS[3]}, ROW_VIEWS, 0);
        ((ListActivity) activity).setListAdapter(cursorAdapter);
    }

    /**
     * The same text as the P2000 list shows: raw, else the stripped message, else dienst and prio.
     */
    private String getMessageText(PagerMessageViewModel vm, boolean rawOnly) {
        if (rawOnly) {
            return vm.getMessage();
        } else if (vm.getStrippedMessage().trim().length() > 0) {
            return vm.getStrippedMessage();
        }
        return PagerMessageViewModelKt.getDienstAndPrio(vm);
    }
}
