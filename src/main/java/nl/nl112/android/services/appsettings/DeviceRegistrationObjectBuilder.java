/*
 * Assembles the DeviceRegistration payload from the FCM token, device info, user preferences and
 * locations, and derives a DeviceRegistrationSentRecord from a finished payload.
 * createDeviceRegistration collects up to three locations, each carrying subscription flags that
 * the NewsOnlyFree flavor replaces with news-only flags. Slot 0 is the device's actual location,
 * or extra location 3 as a substitute, followed by extra locations 1 and 2, which are geocoded
 * from their names. createDeviceRegistrationSentRecord keeps the coordinates, a timestamp and a
 * hash over every sent field, so two payloads with equal content give equal hashes.
 */
package nl.nl112.android.services.appsettings;

import android.location.Location;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.nl112.android.services.appsettings.exceptions.DeviceRegistrationBuildingException;
import nl.nl112.android.services.appsettings.models.DeviceRegistrationSentRecord;
import nl.nl112.android.services.appsettings.models.LocationData;
import nl.nl112.android.services.fcm.IFcmService;
import nl.nl112.android.services.location.ILocationHelperService;
import nl.nl112.android.services.webserviceclient.models.DeviceLocationRegistration;
import nl.nl112.android.services.webserviceclient.models.DeviceRegistration;
import nl.nl112.android.util.AppSettings;
import nl.nl112.android.util.Crypto;
import nl.nl112.android.util.ListUtils;

public class DeviceRegistrationObjectBuilder implements IDeviceRegistrationObjectBuilder
{
    /**
     * Collaborators set once by the constructor; preferences and locations are read through them
     * at build time, so each build reflects the current settings.
     */
    final private IFcmService fcmService;
    final private IUserPreferencesService userPreferencesService;
    final private IDeviceInfoService deviceInfoService;
    final private ILocationHelperService locationService;

    public DeviceRegistrationObjectBuilder(final IFcmService fcmService,
                                           final IUserPreferencesService userPreferencesService,
                                           final IDeviceInfoService deviceInfoService,
                                           final ILocationHelperService locationService){
        this.fcmService = fcmService;
        this.userPreferencesService = userPreferencesService;
        this.deviceInfoService = deviceInfoService;
        this.locationService = locationService;
    }

    /**
     * Throws when the token is null or empty, before anything else is read. Location problems
     * never throw here, because getDeviceLocationSettings turns any exception into an empty array.
     */
    @Override
    public DeviceRegistration createDeviceRegistration() throws DeviceRegistrationBuildingException {
        DeviceRegistration deviceRegistration = new DeviceRegistration();
        if (fcmService.getToken() == null || fcmService.getToken().isEmpty()) {
            throw new DeviceRegistrationBuildingException("FCM token is empty");
        }
        deviceRegistration.rid = fcmService.getToken();
        deviceRegistration.dd = deviceInfoService.getUserFriendlyDeviceInfo();
        deviceRegistration.l = userPreferencesService.getSubscribedToLifeLiners();
        // Capcodes come from preferences, which return an empty array when they are disabled or
        // blank, or when the flavor is NewsOnlyFree.
        deviceRegistration.ccs = ListUtils.convert(userPreferencesService.getCapCodes());
        deviceRegistration.ls = getDeviceLocationSettings();
        return deviceRegistration;
    }

    /**
     * Iterates deviceRegistration.ls twice, so it expects a payload built by
     * createDeviceRegistration, where ls is an array that may be empty.
     */
    @Override
    public DeviceRegistrationSentRecord createDeviceRegistrationSentRecord(DeviceRegistration deviceRegistration)
    {
        DeviceRegistrationSentRecord r = new DeviceRegistrationSentRecord();
        r.locations = new ArrayList<>();
        // Wall-clock milliseconds at the moment this record is created.
        r.timestamp = System.currentTimeMillis();

        for(DeviceLocationRegistration l : deviceRegistration.ls)
        {
            LocationData locationData = new LocationData();
            locationData.latitude = l.lt;
            locationData.longitude = l.ln;
            r.locations.add(locationData);
        }

        // Fingerprint text: each top-level field is followed by "||", and each location's fields
        // end with "||**||", always in the same order, so equal payload content gives an equal
        // string. Example with one location: dd||l||rid||[c1,
        // c2]||mp||r2||ra||rb||rn||ro||rp||st||**||.
        StringBuilder builder = new StringBuilder();
        builder.append(deviceRegistration.dd + "||");
        builder.append(deviceRegistration.l.toString() + "||");
        builder.append(deviceRegistration.rid + "||");
        // Arrays.toString renders the capcodes as e.g. "[123, 456]", so both their order and their
        // content affect the hash.
        builder.append(Arrays.toString(deviceRegistration.ccs) + "||");

        for(DeviceLocationRegistration l : deviceRegistration.ls)
        {
            builder.append(l.mp.toString() + "||");
            builder.append(l.r2.toString() + "||");
            builder.append(l.ra.toString() + "||");
            builder.append(l.rb.toString() + "||");
            builder.append(l.rn.toString() + "||");
            builder.append(l.ro.toString() + "||");
            builder.append(l.rp.toString() + "||");
            builder.append(l.st.toString() + "||**||");
        }

        try {
            // SHA-1 of the fingerprint; if the algorithm or the encoding is unavailable, the MD5
            // of the same text is stored instead, so hash is set either way.
            r.hash = Crypto.SHA1(builder.toString());
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            r.hash = Crypto.hashMd5(builder.toString());
        }

        return r;
    }

    /**
     * Order matters: slot 0 holds the actual location or its substitute, then come extra locations
     * 1 and 2. A source is added only when it returned a registration with a latitude, so the
     * array holds 0 to 3 entries. Any exception from preferences or geocoding discards all
     * locations and yields an empty array rather than failing the registration.
     */
    private DeviceLocationRegistration[] getDeviceLocationSettings()
    {
        try {
            List<DeviceLocationRegistration> l = new ArrayList<DeviceLocationRegistration>();
            DeviceLocationRegistration locationRegistration0 = null;
            DeviceLocationRegistration locationRegistration1 = null;
            DeviceLocationRegistration locationRegistration2 = null;

            locationRegistration0 = getFromActualLocation();
            locationRegistration1 = getExtraLocation(1);
            locationRegistration2 = getExtraLocation(2);

            if (locationRegistration0 != null && locationRegistration0.lt != null) {
                l.add(locationRegistration0);
            }

            if (locationRegistration1 != null && locationRegistration1.lt != null) {
                l.add(locationRegistration1);
            }

            if (locationRegistration2 != null && locationRegistration2.lt != null) {
                l.add(locationRegistration2);
            }

            return l.toArray(new DeviceLocationRegistration[l.size()]);
        } catch (Exception e) {
            return new DeviceLocationRegistration[0];
        }
    }

    /**
     * Falls back to extra location 3 only when getActualLocation gives null.
     */
    private DeviceLocationRegistration getFromActualLocation()
    {
        DeviceLocationRegistration deviceLocationRegistration = getActualLocation();
        if (deviceLocationRegistration != null){
            return deviceLocationRegistration;
        }
        return getAlternativeToActualLocation();
    }

    private DeviceLocationRegistration getActualLocation()
    {
        // In NewsOnlyFree with the Netherlands option on, a fixed point replaces the device
        // position; every other case goes to the real position.
        if(AppSettings.getAppFlavor() == AppSettings.AppFlavor.NewsOnlyFree){
            if (userPreferencesService.getNetherlandsLocation())
                return getNetherlandsLocation();
            else
                return getRealActualLocation();
        }else {
            return getRealActualLocation();
        }
    }

    private DeviceLocationRegistration getNetherlandsLocation()
    {
        // Roughly the centre of the Netherlands
        DeviceLocationRegistration r = createBasicNewsOnlyDeviceLocationRegistration();
        r.lt = 52.281844;
        r.ln = 5.459863;
        // Fixed straal that reads no preference, unlike the other location builders.
        r.st = 300;
        return r;
    }

    private DeviceLocationRegistration getRealActualLocation(){
        Location actualLocation = locationService.getActualLocation();
        // Null when no position is stored or the user turned actual location off;
        // getFromActualLocation then tries the extra location 3 substitute.
        if (actualLocation == null || userPreferencesService.getUseActualLocation() == false) {
            return null;
        }

        DeviceLocationRegistration r = createBasicDeviceLocationRegistration();
        r.lt = actualLocation.getLatitude();
        r.ln = actualLocation.getLongitude();
        r.st = userPreferencesService.getActualLocationStraal();
        return r;
    }

    private DeviceLocationRegistration getAlternativeToActualLocation()
    {
        // Extra location 3 is geocoded from its name but gets the actual-location straal rather
        // than its own slot's straal.
        if (userPreferencesService.getExtraLocEnabled(3) && userPreferencesService.getExtraLocNaam(3) != null) {
            Location loc = locationService.geoCode(true, userPreferencesService.getExtraLocNaam(3));
            if (loc != null) {
                //Als extraloc3 is ingeschakeld, maak extraloc3 dan de actuele locatie
                int straal = userPreferencesService.getActualLocationStraal();
                return createDeviceLocationRegistration(loc, straal);
            }
        }
        return null;
    }

    private DeviceLocationRegistration getExtraLocation(int extraLocationNr)
    {
        // Needs the slot to be enabled and its name to be non-empty; a name that geocoding cannot
        // resolve also yields null, so the slot is left out.
        if (userPreferencesService.getExtraLocEnabled(extraLocationNr) && userPreferencesService.getExtraLocNaam(extraLocationNr) != null && !userPreferencesService.getExtraLocNaam(extraLocationNr).isEmpty()) {
            Location loc = locationService.geoCode(true, userPreferencesService.getExtraLocNaam(extraLocationNr));
            if (loc != null) {
                // Each extra slot reads its own straal preference, e.g. slot 2 reads key
                // 112nl_extraloc2_straal.
                int straal = userPreferencesService.getExtraLocStraal(extraLocationNr);
                return createDeviceLocationRegistration(loc,straal);
            }
        }
        return null;
    }

    private DeviceLocationRegistration createDeviceLocationRegistration(Location loc, int straal){
        DeviceLocationRegistration r = createBasicDeviceLocationRegistration();
        // In NewsOnlyFree the basic registration built above is replaced by one with news-only
        // flags; coordinates and straal are then set the same way in both cases.
        if(AppSettings.getAppFlavor() == AppSettings.AppFlavor.NewsOnlyFree){
            r = createBasicNewsOnlyDeviceLocationRegistration();
        }
        r.lt = loc.getLatitude();
        r.ln = loc.getLongitude();
        r.st = straal;
        return r;
    }

    /**
     * Subscription flags come from preferences; r2 is set to true here, while the news-only
     * variant sets it to false.
     */
    private DeviceLocationRegistration createBasicDeviceLocationRegistration(){
        DeviceLocationRegistration r = new DeviceLocationRegistration();
        r.mp = userPreferencesService.getMinPrio();
        r.rn = userPreferencesService.isNewsTabEnabled();
        r.r2 = true;
        r.ra = userPreferencesService.getSubscribedToAmbulance();
        r.rb = userPreferencesService.getSubscribedToBrandweer();
        r.rp = userPreferencesService.getSubscribedToPolitie();
        r.ro = userPreferencesService.getSubscribedToAnders();
        return r;
    }

    /**
     * Only mp comes from preferences; rn is true and every other flag, including r2, is false.
     */
    private DeviceLocationRegistration createBasicNewsOnlyDeviceLocationRegistration(){
        DeviceLocationRegistration r = new DeviceLocationRegistration();
        r.mp = userPreferencesService.getMinPrio();
        r.rn = true;
        r.r2 = false;
        r.ra = false;
        r.rb = false;
        r.rp = false;
        r.ro = false;
        return r;
    }
}
