package nl.nl112.android.util;

import java.util.Locale;
import java.util.regex.Matcher;

import nl.nl112.android.Application112nl;
import nl.nl112.android.BuildConfig;
import nl.nl112.android.R;
import nl.nl112.android.services_kt.repositories.p2000.models.PagerMessageViewModel;

/**
 * Settings fixed per build flavor: ads, ad unit ids, names and web addresses.
 */
public final class AppSettings {

    /**
     * The build flavors; BuildConfig.FLAVOR holds one of these names.
     */
    public enum AppFlavor {
        Pro,
        FreePush,
        NewsOnlyFree
    }

    private static final String ADMOB_BANNER_ID_2018 = "ca-app-pub-3940256099942544/6300978111";
    private static final String DETAIL_URL = "https://www.pager.example/p2000/%d";
    private static final String SERVICE_URL_PROPERTY = "nl112.webservice.url";

    public static final AdMobInterstitialManager adMobInterstitialManagerPagerMessage = new AdMobInterstitialManager();
    public static final AdMobInterstitialManager adMobInterstitialManagerNews = new AdMobInterstitialManager();
    public static final AdMobCollapsibleAdManager adMobCollapsibleAdManager = new AdMobCollapsibleAdManager();

    public static AppFlavor getAppFlavor() {
        return AppFlavor.valueOf(BuildConfig.FLAVOR);
    }

    /**
     * Only the Pro flavor is free of ads.
     */
    public static boolean doShowAds() {
        return getAppFlavor() != AppFlavor.Pro;
    }

    public static String GetAdMobBannerId2018() {
        return ADMOB_BANNER_ID_2018;
    }

    /**
     * No native ad unit of its own: null makes the caller use the test id from the resources.
     */
    public static String getAdMobNativeAdId() {
        return null;
    }

    public static String getApplicationName() {
        return Application112nl.getContext().getString(R.string.app_name);
    }

    public static String getPackageName() {
        return Application112nl.getContext().getPackageName();
    }

    /**
     * The web page of a pager message, by its server id.
     */
    public static String getDetailUrl(PagerMessageViewModel pagerMessage) {
        return String.format(Locale.US, DETAIL_URL, pagerMessage.getPmeId());
    }

    /**
     * Replaces scheme://host[:port] of the url with the System property "nl112.webservice.url" when
     * it is set; otherwise the url is returned unchanged.
     */
    public static String serviceUrl(String url) {
        String serviceUrl = System.getProperty(SERVICE_URL_PROPERTY);
        if (serviceUrl == null || serviceUrl.isEmpty()) {
            return url;
        }
        return url.replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/?#]*", Matcher.quoteReplacement(serviceUrl));
    }
}
