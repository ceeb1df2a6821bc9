package nl.nl112.android.services.appsettings.exceptions;

/**
 * An exception that can be thrown when the building process of a DeviceRegistration object fails
 *
 */
public class DeviceRegistrationBuildingException extends Exception{

    /**
     * Constructs a new {@code Exception} that includes the current stack trace.
     */
    DeviceRegistrationBuildingException() {
        // Package-private, like the cause-taking constructor, so code outside this package can
        // only create this exception with a message.
        super();
    }

    /**
     * Constructs a new {@code Exception} with the current stack trace
     * and the specified detail message.
     *
     * @param detailMessage the detail message for this exception.
     */
    public DeviceRegistrationBuildingException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * Constructs a new {@code Exception} with the current stack trace,
     * the specified detail message and the specified cause.
     *
     * @param detailMessage the detail message for this exception.
     * @param throwable the cause of this exception.
     */
    DeviceRegistrationBuildingException(String detailMessage, Throwable throwable) {
        // Wraps the underlying failure as the cause, keeping its stack trace next to the detail
        // message.
        super(detailMessage, throwable);
    }

}
