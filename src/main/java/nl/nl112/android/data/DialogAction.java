package nl.nl112.android.data;

/**
 * An action run when the user picks a dialog button.
 */
public interface DialogAction {
    void executeAction();
}
