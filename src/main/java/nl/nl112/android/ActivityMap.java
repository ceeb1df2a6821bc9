/*
 * Shows one incident on a Google map. onCreate parses either a pager message or a news item from a
 * JSON intent extra, fills the title and address views, optionally adds a banner ad, and then
 * requests the map asynchronously. When the map arrives, onMapReady centres it on the item's
 * coordinates and drops a marker there. The two item fields are the shared state: the navigation
 * and Street View buttons, like onMapReady, use the pager item when it is set and otherwise the
 * news item. Every resume sends an analytics screen hit.
 */
package nl.nl112.android;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import nl.nl112.android.services.ServiceDependencies;
import nl.nl112.android.services_kt.repositories.news.models.NewsMessageViewModel;
import nl.nl112.android.services_kt.repositories.p2000.models.PagerMessageViewModel;
import nl.nl112.android.services_kt.repositories.p2000.models.PagerMessageViewModelKt;
import nl.nl112.android.util.AppSettings;

import timber.log.Timber;

@SuppressWarnings("ConstantConditions")
public class ActivityMap extends FragmentActivity implements OnMapReadyCallback {

  /**
   * Assigned only in onMapReady, after getMapAsync delivers the map, so it is null until then.
   */
  private GoogleMap _googleMap;
  private SupportMapFragment _mapFragment;

  /**
   * onCreate assigns only one of these two fields. Every later method treats a non-null pager item
   * as the choice and otherwise reads the news item.
   */
  private PagerMessageViewModel _currentPagerMessageItem;
  private NewsMessageViewModel _currentNewsItem;

  private TextView _tvMapTitle;
  private TextView _tvMapDescription;

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_map);

    // The map fragment is declared in the layout and found by id, so setContentView must run
    // before this lookup.
    _mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);

    _tvMapTitle = findViewById(R.id.tvMapTitle);
    _tvMapDescription = findViewById(R.id.tvMapDescription);

    final Intent intent = getIntent();
    final Gson gson = new Gson();

    String pagerMessageJson = intent.getStringExtra("pm_item");
    String newsMessageJson = intent.getStringExtra("news_item");

    // A non-empty pm_item takes precedence. A null or empty pm_item falls through to parsing
    // news_item instead.
    if (pagerMessageJson != null && !pagerMessageJson.equals("")) {
      _currentPagerMessageItem = gson.fromJson(pagerMessageJson, PagerMessageViewModel.class);
      _tvMapTitle.setText(_currentPagerMessageItem.getStrippedMessage());
      _tvMapDescription.setText(PagerMessageViewModelKt.getAddress(_currentPagerMessageItem, true));
    } else {
      _currentNewsItem = gson.fromJson(newsMessageJson, NewsMessageViewModel.class);

      _tvMapTitle.setText(_currentNewsItem.getTitle());
      _tvMapDescription.setText(_currentNewsItem.getAddressText());
    }

    // The banner is built in code and appended to the listadmob container only when ads are
    // enabled. Otherwise that container gets no ad view.
    if (AppSettings.doShowAds()) {

      final AdView adView = new AdView(this);

      adView.setAdUnitId(AppSettings.GetAdMobBannerId2018());
      adView.setAdSize(AdSize.SMART_BANNER);

      ((LinearLayout) findViewById(R.id.listadmob)).addView(adView);

      adView.loadAd(new AdRequest.Builder().build());
    }

    // The map is requested only after the item is parsed, because onMapReady reads the item's
    // coordinates.
    initGoogleMaps(savedInstanceState);
  }

  public void onButtonNavClick(View v) {

    if (_currentPagerMessageItem != null) {

      // Spaces in the address become '+' for the navigation query, so "A 1 B" is sent as "A+1+B".
      final Uri gmmIntentUri = Uri.parse(
          "google.navigation:q="
              + PagerMessageViewModelKt.getAddress(_currentPagerMessageItem, true).replace(" ", "+"));

      final Intent intent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);

      startActivity(intent);
    } else {

      final Uri gmmIntentUri = Uri.parse(
          "google.navigation:q=" + _currentNewsItem.getAddressText().replace(" ", "+"));

      final Intent intent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);

      startActivity(intent);
    }
  }

  public void onButtonStreetViewClick(View v) {

    final Intent intent = getIntent();

    double latitude;
    double longitude;

    // Uses the same pager-first choice as onMapReady, so Street View opens at the spot the marker
    // shows.
    if (_currentPagerMessageItem != null) {
      latitude = _currentPagerMessageItem.getLatitude();
      longitude = _currentPagerMessageItem.getLongitude();
    } else {
      latitude = _currentNewsItem.getLatitude();
      longitude = _currentNewsItem.getLongitude();
    }

    gotoStreetView(latitude, longitude);
  }

  /**
   * Hands the chosen coordinates to the shared Street View service together with this activity.
   */
  private void gotoStreetView(double latitude, double longitude) {

    ServiceDependencies.streetViewService().openStreetView(this, latitude, longitude);
  }

  private void oldGotoStreetView(double latitude, double longitude) {

    Double lat = 52.02654460;
    Double lon = 4.69240320;

    final Uri streetViewMapIntentUri = Uri.parse(String.format("google.streetview:cbll=%s,%s", lat, lon));

    final Uri mapsPackIntentUri =
        Uri.parse(String.format(
            "https://www.google.com/maps/@?api=1&map_action=pano&viewpoint=%s,%s&heading=-45&pitch=38&fov=80",
            lat,
            lon));

    final Intent mapIntent = new Intent(Intent.ACTION_VIEW, mapsPackIntentUri);

    mapIntent.setPackage("com.google.android.apps.maps");

    startActivity(mapIntent);
  }

  @Override
  protected void onResume() {

    super.onResume();

    // This runs on every resume, so coming back from navigation or Street View records another
    // view.
    writeAdMobAnalyticsHit();
  }

  /**
   * Registers this activity as the callback; the map is then delivered to onMapReady.
   */
  private void initGoogleMaps(Bundle savedInstanceState) {

    // *** Start Google Maps
    _mapFragment.getMapAsync(this);
  }

  @Override
  public void onMapReady(GoogleMap googleMap) {

    // Any failure during map setup is caught and logged under "initGoogleMaps()". In that case the
    // map may be left without a camera move or a marker.
    try {
      _googleMap = googleMap;
      _googleMap.getUiSettings().setMyLocationButtonEnabled(false);

      // setMyLocationEnabled throws a SecurityException without a location permission, so the
      // location layer is turned on only when one is granted. The my-location button is disabled
      // either way.
      if (hasLocationPermission()) {
        _googleMap.setMyLocationEnabled(true);
      }
      MapsInitializer.initialize(this);

      LatLng location;

      if (_currentPagerMessageItem != null) {
        location = new LatLng(_currentPagerMessageItem.getLatitude(), _currentPagerMessageItem.getLongitude());
      } else {
        location = new LatLng(_currentNewsItem.getLatitude(), _currentNewsItem.getLongitude());
      }

      // Zoom level 14 on the item's coordinates. The camera animates to this point rather than
      // jumping.
      CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(location, 14);
      _googleMap.animateCamera(cameraUpdate);

      MarkerOptions markerOption = new MarkerOptions().position(location);
      _googleMap.addMarker(markerOption);
    } catch (Exception e) {

      Timber.e(e, "initGoogleMaps()");
    }
  }

  /**
   * Either the fine or the coarse location grant is enough to return true.
   */
  private boolean hasLocationPermission() {

    return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
        == PackageManager.PERMISSION_GRANTED
        ||
        ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
            == PackageManager.PERMISSION_GRANTED;
  }

  /**
   * The tracker comes from the Application112nl instance. Its screen name is set before the hit is
   * sent, so the view is recorded as ActivityMap.
   */
  private void writeAdMobAnalyticsHit() {

    final com.google.android.gms.analytics.Tracker adMobTracker = ((Application112nl) getApplication())
        .getAdMobTracker();

    adMobTracker.setScreenName("ActivityMap");

    adMobTracker.send(new HitBuilders.AppViewBuilder().build());
  }
}
