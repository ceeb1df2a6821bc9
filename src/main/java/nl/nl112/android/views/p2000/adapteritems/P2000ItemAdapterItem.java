/*
 * Turns one pager message into a bound row of the P2000 list. The adapter takes the layout from
 * getLayout and then calls bindViewHolder with a P2000ItemViewHolder. That method fills each text
 * view from the message and the stored location, colours the side bar and picks an icon from the
 * message's dienst. Read messages are drawn lighter and in normal weight, unread ones bold. The
 * static convert pulls the message data back out of a mixed adapter list.
 */
package nl.nl112.android.views.p2000.adapteritems;

import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.text.format.Time;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nl.nl112.android.Application112nl;
import nl.nl112.android.R;
import nl.nl112.android.data.PreferencesHelper;
import nl.nl112.android.services_kt.repositories.p2000.models.PagerMessageViewModel;
import nl.nl112.android.services_kt.repositories.p2000.models.PagerMessageViewModelKt;
import nl.nl112.android.views.adapters.IAdapterItem;
import nl.nl112.android.views.p2000.viewholders.P2000ItemViewHolder;

public class P2000ItemAdapterItem implements IAdapterItem<PagerMessageViewModel, P2000ItemViewHolder> {

    /**
     * Keeps only message rows with non-null data, in list order; ad items and other IAdapterItem
     * kinds are dropped, so the result can be shorter than the input.
     */
    public static List<PagerMessageViewModel> convert(final List<IAdapterItem> p2000ItemAdapterItems) {
        List<PagerMessageViewModel> list = new ArrayList<>();
        for (IAdapterItem item : p2000ItemAdapterItems) {
            if (item.getItemData() != null && (item instanceof P2000ItemAdapterItem)) {
                list.add(((P2000ItemAdapterItem) item).getItemData());
            }
        }
        return list;
    }

    private final PagerMessageViewModel pagerMessage;
    /**
     * Reference point for the distance column; when null, that column stays empty.
     */
    private final Location currentLocation;

    public P2000ItemAdapterItem(final PagerMessageViewModel pagerMessage, final Location currentLocation) {
        this.pagerMessage = pagerMessage;
        this.currentLocation = currentLocation;
    }

    @Override
    public PagerMessageViewModel getItemData() {
        return pagerMessage;
    }

    @Override
    public int getLayout() {
        return R.layout.listitem_pme;
    }

    @Override
    public void bindViewHolder(final P2000ItemViewHolder holder, final boolean isUpdate) {
        // Message text priority: the raw message when the RAW-only preference is set, else the
        // stripped message if it has any non-blank character, else the dienst-and-prio text.
        if (PreferencesHelper.getRAWOnly(Application112nl.getContext())) {
            holder.row_message.setText(pagerMessage.getMessage());
        } else if (pagerMessage.getStrippedMessage() != null && pagerMessage.getStrippedMessage().trim().length() > 0) {
            holder.row_message.setText(pagerMessage.getStrippedMessage());
        } else {
            holder.row_message.setText(PagerMessageViewModelKt.getDienstAndPrio(pagerMessage));
        }
        holder.row_address.setText(PagerMessageViewModelKt.getAddress(pagerMessage, false));
        holder.row_distance.setText(getDistance(pagerMessage, currentLocation));
        holder.row_time.setText(getFormattedDate(pagerMessage));
        holder.row_prio.setText(PagerMessageViewModelKt.getPrio(pagerMessage));

        holder.left_div.setBackgroundColor(getDivColor(pagerMessage));

        setTextViewIsRead(holder.row_message, pagerMessage.isRead());
        setTextViewIsRead(holder.row_address, pagerMessage.isRead());
        setTextViewIsRead(holder.row_distance, pagerMessage.isRead());
        setTextViewIsRead(holder.row_time, pagerMessage.isRead());
        setTextViewIsRead(holder.row_prio, pagerMessage.isRead());

        holder.icon_hdi.setImageResource(getHulpdienstIcon(pagerMessage));
    }

    /**
     * Read rows use normal weight and white with alpha 0xAF; unread rows use bold, fully opaque
     * white.
     */
    private void setTextViewIsRead(TextView textView, boolean isRead) {
        if (isRead) {
            textView.setTypeface(null, Typeface.NORMAL);
            textView.setTextColor(Color.parseColor("#AFFFFFFF"));
        } else {
            textView.setTypeface(null, Typeface.BOLD);
            textView.setTextColor(Color.parseColor("#FFFFFFFF"));
        }
    }

    /**
     * The distance is treated as metres. Below 1000 it is rounded down to whole hundreds: 750
     * becomes 7.5, then 7, then "700 mtr", and anything under 100 gives "0 mtr". From 1000 up it
     * is whole kilometres, so 2500 gives "2 km". Zero, negative, null or a null location all give
     * an empty string.
     */
    private String getDistance(PagerMessageViewModel pm, Location mapCenter) {
        if (mapCenter != null) {
            Float distance = PagerMessageViewModelKt.getDistance(pm, mapCenter);
            if (distance == null) return "";
            if (distance > 0 && distance < 1000) {
                return ((new Float(distance / 100)).longValue() * 100) + " mtr";
            } else if (distance >= 500000) {
                return "";
            } else if (distance >= 1000) {
                return (new Float(distance / 1000)).longValue() + " km";
            }

        }
        return "";
    }

    private String getFormattedDate(PagerMessageViewModel pm) {
        // The age is counted in whole minutes, and each step uses integer division, so remainders
        // are dropped.
        long timstamp = pm.getTimeStampEpochSeconds() * 1000; //java miliseconds
        Time now = new Time();
        now.setToNow();
        long tijd = now.toMillis(true);
        tijd = tijd - timstamp;
        tijd = (tijd / 1000) / 60;

        // Worked thresholds: 90 minutes gives "1 uur", 1440 gives "24 uur", 2000 gives "1 dag",
        // 3000 gives "2 dagen", 15000 gives "1 week" and 30000 gives "2 weken.". A timestamp later
        // than now gives a negative count, which lands in the minutes branch.
        if (tijd == 0) {
            return "< 1 min.";
        } else if (tijd == 1) {
            return tijd + " min.";
        } else if (tijd < 60) {
            return tijd + " min.";
        } else if (tijd <= 1440) {
            return ((tijd / 60) + " uur");
        } else if (tijd <= 2880) {
            return ((tijd / 60 / 24) + " dag");
        } else if (tijd <= 10080) {
            return ((tijd / 60 / 24) + " dagen");
        } else if (tijd <= 20160) {
            return ((tijd / 60 / 24 / 7) + " week");
        } else {
            return ((tijd / 60 / 24 / 7) + " weken.");
        }
    }

    /**
     * The LifeLiner check wins over the dienst code. Otherwise the long and one-letter codes map
     * to the same icon, and any other code gets the generic icon.
     */
    private int getHulpdienstIcon(PagerMessageViewModel pm) {
        if (PagerMessageViewModelKt.isLifeLiner(pagerMessage)) {
            return R.drawable.ic_lli_light;
        }
        String dienst = pm.getDienst();
        // A string switch throws NullPointerException when dienst is null, so the message must
        // carry a dienst.
        switch (dienst) {
            case "BRA":
            case "B":
                return R.drawable.ic_bra_light;
            case "AMB":
            case "A":
                return R.drawable.ic_amb_light;
            case "P":
            case "POL":
                return R.drawable.ic_pol_light;
            default:
                return R.drawable.ic_oth_light;
        }
    }

    /**
     * Returns an ARGB colour for the side bar from the same codes as the icon: opaque yellow for a
     * LifeLiner, otherwise red, yellow, blue or grey at alpha 0xAA.
     */
    private int getDivColor(PagerMessageViewModel pm) {
        if (PagerMessageViewModelKt.isLifeLiner(pm)) {
            return 0xFFFFFF00;
        }
        String dienst = pm.getDienst();
        switch (dienst) {
            case "BRA":
            case "B":
                return 0xAAFF0000;
            case "AMB":
            case "A":
                return 0xAAFFFF00;
            case "P":
            case "POL":
                return 0xAA0000FF;
            default:
                return 0xAACCCCCC;
        }
    }
}
