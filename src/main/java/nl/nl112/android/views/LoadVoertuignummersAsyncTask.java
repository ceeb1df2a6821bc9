/*
 * Finds vehicle numbers for a message on a background thread, downloads their details and shows
 * them one per line on the message detail screen. doInBackground asks the finder from the shared
 * Dependencies singleton for numbers in the first parameter. It returns null when none are found
 * or when any exception occurs. Otherwise it downloads the info synchronously and formats it.
 * onPostExecute hides the vehicle row and its divider for a null or empty result and shows them
 * otherwise.
 */
package nl.nl112.android.views;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import nl.nl112.android.ActivityMessageDetail;
import nl.nl112.android.R;
import nl.nl112.android.services_kt.Dependencies;
import nl.nl112.android.services_kt.voertuignummer.downloader.IVoertuignummerInfoDownloader;
import nl.nl112.android.services_kt.voertuignummer.downloader.models.VoertuignummerInfo;
import nl.nl112.android.services_kt.voertuignummer.finder.IVoertuignummerFinder;

import timber.log.Timber;

public class LoadVoertuignummersAsyncTask extends AsyncTask<String, String, String> {
	private final WeakReference<ActivityMessageDetail> activityRef;

	public LoadVoertuignummersAsyncTask(final ActivityMessageDetail parent){
		activityRef = new WeakReference<ActivityMessageDetail>(parent);
	}

	@Override
	protected String doInBackground(final String... params) {
		try {
			final List<String> voertuignummers = finder().find(params[0]);

			// No numbers found means no download is attempted; the null result makes onPostExecute
			// hide the row.
			if(voertuignummers.size() == 0){
				return null;
			}

			final String[] voertuignummerArray =  voertuignummers.toArray(new String[0]);
			final List<VoertuignummerInfo> voertuignummerInfoList = downloader().downloadVoertuignummerInfoSync(voertuignummerArray);

			Timber.d(TextUtils.join(",", voertuignummers));

			return convertToReadableList(voertuignummerInfoList);
		} catch (Exception ex){
			Timber.e(ex);
			return null;
		}
	}
	@Override
	protected void onPostExecute(String result)
	{
		final ActivityMessageDetail activity = activityRef.get();
		if(activity == null) return;

		TableRow tableRow = activity.findViewById(R.id.tablerowvoertuigen);
		TableRow divider = activity.findViewById(R.id.tablerow_divider_voertuigen);
		TextView toonVoertuigen = activity.findViewById(R.id.txtDetailVoertuigen);

		// Null (nothing found or a failure) and "" (the download returned no entries) both count
		// as empty.
		final boolean isEmpty = result == null || result.isEmpty();

		toonVoertuigen.setText(result);
		tableRow.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
		divider.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
	}

	private IVoertuignummerInfoDownloader downloader(){
		return Dependencies.INSTANCE.getVoertuignummerInfoDownloader();
	}

	private IVoertuignummerFinder finder(){
		return Dependencies.INSTANCE.getVoertuignummerFinder();
	}

	private String convertToReadableList(List<VoertuignummerInfo> voertuignummerInfoList) {
		List<String> voertuignummerList = new ArrayList<>();
		if(voertuignummerInfoList.size() == 0){
			return "";
		}

		for(VoertuignummerInfo info : voertuignummerInfoList){
			voertuignummerList.add(voertuignummerToString(info));
		}

		return TextUtils.join("\n", voertuignummerList);
	}

	/**
	 * Formats one line as "roepnummer - name (postName)".
	 */
	private String voertuignummerToString(VoertuignummerInfo voertuignummer){
		return String.format("%s - %s (%s)", voertuignummer.getRoepnummer(), voertuignummer.getName(), voertuignummer.getPostName());
	}
}
