/*
 * Looks up descriptive info for a set of pager cap codes on a background thread and shows it as a
 * newline-joined list on the message detail screen. doInBackground builds a GET URL with one
 * capCodes query parameter per code. It downloads a JSON array of CapCodeInfo through the shared
 * HTTP service and parses it with Gson. Each requested code is then matched against the response,
 * and a generic "Algemeen" entry is used when no match is found. onPostExecute writes the text
 * into the cap code row and makes that row visible, reaching the activity only through a weak
 * reference.
 */
package nl.nl112.android.views;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.nl112.android.ActivityMessageDetail;
import nl.nl112.android.R;
import nl.nl112.android.services.ServiceDependencies;
import nl.nl112.android.util.AppSettings;
import nl.nl112.android.views.models.CapCodeInfo;

import timber.log.Timber;

public class LoadCapCodeInfoAsyncTaskNew extends AsyncTask<Long, String, String> {
	/**
	 * Held weakly so the task does not keep a closed activity alive; onPostExecute checks it
	 * before touching any view.
	 */
	private final WeakReference<ActivityMessageDetail> activityRef;

	public LoadCapCodeInfoAsyncTaskNew(final ActivityMessageDetail parent) {
		activityRef = new WeakReference<ActivityMessageDetail>(parent);
	}

	@Override
	protected String doInBackground(final Long... params) {
		createUrl(params);
		Timber.d(TextUtils.join(",", convertToStringList(params)));

		// The list holds one entry per requested code, in request order, so the shown text has one
		// line per input code.
		List<CapCodeInfo> capcodeList = collectCapCodeInfo(params);
		if (capcodeList == null) {
			return "";
		}

		return convertToReadableList(capcodeList);
	}

	/**
	 * Turns each code into its decimal string, e.g. {123, 456} becomes {"123", "456"}, which is
	 * used only for the debug log line.
	 */
	private String[] convertToStringList(Long[] longList) {
		String[] target = new String[longList.length];
		for (int i = 0; i < longList.length; i++) {
			Long lng = longList[i];
			String lngStr = new Long(lng).toString();
			target[i] = lngStr;
		}
		return target;
	}

	@Override
	protected void onPostExecute(String result) {
		// Runs on the UI thread; if the activity has already been collected, nothing is updated.
		final ActivityMessageDetail activity = activityRef.get();
		if (activity == null) return;

		TextView txtDetailCapcodes = activity.findViewById(R.id.txtDetailCapcodes);
		txtDetailCapcodes.setText(result);

		final TableRow capCodeTableRow = activity.findViewById(R.id.tablerowcapcodes);
		// The row is shown even when the result text is empty.
		capCodeTableRow.setVisibility(View.VISIBLE);
	}

	/**
	 * Builds one line per entry from CapCodeInfo.toString() and joins the lines with newlines.
	 */
	private String convertToReadableList(List<CapCodeInfo> capcodeInfoList) {
		List<String> capcodeList = new ArrayList<>();
		if (capcodeInfoList == null) {
			return "";
		}

		for (CapCodeInfo capCodeInfo : capcodeInfoList)
			capcodeList.add(capCodeInfo.toString());

		return TextUtils.join("\n", capcodeList);
	}

	private String convertToReadableList(String[] capcodes) {
		List<String> capcodeList = new ArrayList<>();

		int count = capcodes.length;
		for (int i = 0; i < count; i++) {
			capcodeList.add("* " + capcodes[i]);
		}

		return TextUtils.join("\n", capcodeList);
	}

	/**
	 * If the download fails, capCodeInfos is null, findCapCodeInfo returns null for every code,
	 * and each code gets the generic entry, so the list still matches the input length.
	 */
	private List<CapCodeInfo> collectCapCodeInfo(Long[] capCodes) {
		String url = createUrl(capCodes);
		CapCodeInfo[] capCodeInfos = download(url);
		List<CapCodeInfo> list = new ArrayList<>();

		for (Long capCode : capCodes) {
			Timber.d("collectCapCodeInfo - " + capCode);
			CapCodeInfo capCodeInfo = findCapCodeInfo(capCode, capCodeInfos);
			if (capCodeInfo == null) {
				// Unknown cap code: fall back to a generic entry
				Timber.d("collectCapCodeInfo - capCodeInfo == null" + capCode);
				capCodeInfo = createFromCapCode(capCode);
			}

			if (capCodeInfo != null) {
				Timber.d("collectCapCodeInfo - Add result: " + capCodeInfo.code);
				list.add(capCodeInfo);
			}
		}

		return list;
	}

	/**
	 * Linear scan that returns the first entry whose code matches; a null array means nothing was
	 * downloaded.
	 */
	private CapCodeInfo findCapCodeInfo(Long capCode, CapCodeInfo[] capCodeInfos) {
		if (capCodeInfos == null) {
			return null;
		}

		for (CapCodeInfo capCodeInfo : capCodeInfos) {
			if (capCodeInfo.code == capCode) {
				return capCodeInfo;
			}
		}

		return null;
	}

	/**
	 * Generic entry named "Algemeen" with an empty gemeente, used for codes the service did not
	 * describe.
	 */
	private CapCodeInfo createFromCapCode(Long capCode) {
		CapCodeInfo info = new CapCodeInfo();
		info.code = capCode;
		info.name = "Algemeen";
		info.gemeente = "";

		return info;
	}

	private Long capCodeToLong(String capCode) {
		try {
			return Long.parseLong(capCode.trim());
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * For codes {123, 456} the query becomes "capCodes=123&capCodes=456", appended to the GetInfo
	 * endpoint and passed through AppSettings.serviceUrl.
	 */
	private String createUrl(Long[] capCodes) {
		String parameterValues = TextUtils.join("&", Arrays.asList(createCapCodeParameterValues(capCodes)));

		return AppSettings.serviceUrl("https://webservice.pager.example/api/CapCodeInfo/GetInfo?" + parameterValues);
	}

	/**
	 * Any failure in the HTTP call or in JSON parsing is logged with the URL and turned into null
	 * instead of being thrown.
	 */
	private CapCodeInfo[] download(String url) {
		try {
			String jsonResponse = ServiceDependencies.getHttpService().get(url);
			Gson gson = new Gson();
			return gson.fromJson(jsonResponse, CapCodeInfo[].class);
		} catch (Exception ex) {
			Timber.e(ex, "failed to download capcode info from %s", url);

			return null;
		}
	}

	/**
	 * Produces one "capCodes=<code>" pair per input code, keeping input order.
	 */
	private String[] createCapCodeParameterValues(Long[] capCodes) {
		String[] parameterValues = new String[capCodes.length];
		for (int i = 0; i < capCodes.length; i++) {
			Long lng = capCodes[i];
			String lngStr = new Long(lng).toString();
			String parameterValue = createCapCodeParameterValue(lngStr);
			parameterValues[i] = parameterValue;
		}
		return parameterValues;
	}

	private String createCapCodeParameterValue(String capCode) {
		return String.format("capCodes=%s", capCode.trim());
	}
}
