package nl.nl112.android;

/**
 * Fixed application defaults.
 */
public final class AppDefaults {

    /**
     * A device that moved more than this many metres since its last registration registers again.
     */
    public static final float DEVICE_REGISTRATION_MAX_LOC_DEVIATION = 1000;
}
