/*
 * Answers two connectivity questions. Whether any current network is of a wanted type is checked
 * synchronously. Whether a URL answers a HEAD request with HTTP 200 is checked on a background
 * AsyncTask. For the URL check, the URL and listener travel in an InternetAccessibleInfo holder;
 * the background step writes isAccessible into it, and onPostExecute reports that flag to the
 * listener on the main thread.
 */
package nl.nl112.android.services.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.AsyncTask;

import java.io.EOFException;
import java.net.HttpURLConnection;
import java.net.URL;

import timber.log.Timber;

public class NetworkService implements INetworkService {

    @Override
    public void isInternetAccessible(final Context context, final String urlString, final OnInternetAccessibleFinished onInternetAccessibleFinished) {
        final InternetAccessibleInfo internetAccessibleInfo = new InternetAccessibleInfo();
        internetAccessibleInfo.url = urlString;
        internetAccessibleInfo.onInternetAccessibleFinished = onInternetAccessibleFinished;
        // Returns at once; the result comes only through the listener.
        new AsyncInternetAvailableTask().execute(internetAccessibleInfo);
    }

    @Override
    public boolean isNetworkConnected(final Context context, int... networkTypes) {
        // Returns true on the first network whose type matches any requested type. For example,
        // (ctx, TYPE_WIFI, TYPE_MOBILE) is true with only mobile data up; with no types given the
        // answer is false.
        for (Network network : getConnectivityManager(context).getAllNetworks()) {
            int networkType = getConnectivityManager(context).getNetworkInfo(network).getType();
            for (int supportedType : networkTypes) {
                if (networkType == supportedType) return true;
            }
        }
        return false;
    }

    private ConnectivityManager getConnectivityManager(final Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static class AsyncInternetAvailableTask extends AsyncTask<InternetAccessibleInfo, Void, InternetAccessibleInfo> {

        @Override
        protected InternetAccessibleInfo doInBackground(InternetAccessibleInfo... params) {
            InternetAccessibleInfo internetAccessibleInfo = params[0];
            try {
                // With redirect following off, a 3xx answer counts as not accessible instead of
                // being followed. This setting is static and affects every HttpURLConnection in
                // the process.
                HttpURLConnection.setFollowRedirects(false);
                HttpURLConnection con = (HttpURLConnection) new URL(internetAccessibleInfo.url).openConnection();
                con.setRequestMethod("HEAD");
                con.setRequestProperty("Connection", "close");
                // HEAD avoids downloading a body; only exactly 200 counts, so 204 or 301 yields
                // false.
                internetAccessibleInfo.isAccessible = con.getResponseCode() == HttpURLConnection.HTTP_OK;
                return internetAccessibleInfo;
            } catch (EOFException ex) {
                // The host did answer, so the internet counts as accessible
                Timber.e(ex, "NetworkService() - InternetAccessibleInfo: %s", ex.getMessage());
                internetAccessibleInfo.isAccessible = true;
            } catch (Exception ex) {
                Timber.e(ex, "NetworkService() - InternetAccessibleInfo: %s", ex.getMessage());
                ex.printStackTrace();
                // Any other error, such as a malformed URL or an unreachable host, reports not
                // accessible.
                internetAccessibleInfo.isAccessible = false;
            }
            return internetAccessibleInfo;
        }

        @Override
        protected void onPostExecute(InternetAccessibleInfo internetAccessibleInfo) {
            // The listener is optional; with none the result is dropped.
            if (internetAccessibleInfo.onInternetAccessibleFinished != null) {
                internetAccessibleInfo.onInternetAccessibleFinished.onFinished(internetAccessibleInfo.isAccessible);
            }
        }
    }

    private class InternetAccessibleInfo {
        public String url;
        public OnInternetAccessibleFinished onInternetAccessibleFinished;
        public boolean isAccessible;
    }

    public interface OnInternetAccessibleFinished {
        void onFinished(boolean internetAccessible);
    }
}
