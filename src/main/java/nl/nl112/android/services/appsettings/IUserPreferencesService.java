/*
 * Read-only view of user settings: service subscriptions, the actual and extra locations with
 * their straal, capcodes, minimum priority and feature toggles. The extra-location methods take
 * the slot number.
 */
package nl.nl112.android.services.appsettings;

public interface IUserPreferencesService
{
    boolean getSubscribedToAmbulance();
    boolean getSubscribedToBrandweer();
    boolean getSubscribedToPolitie();
    boolean getSubscribedToAnders();
    boolean getSubscribedToLifeLiners();
    boolean getUseActualLocation();
    boolean getNetherlandsLocation();
    int getActualLocationStraal();
    boolean getExtraLocEnabled(int nr);
    int getExtraLocStraal(int nr);
    String getExtraLocNaam(int nr);
    String[] getCapCodes();
    int getMinPrio();
    boolean isNewsTabEnabled();
    boolean isJsEnabled();
}
