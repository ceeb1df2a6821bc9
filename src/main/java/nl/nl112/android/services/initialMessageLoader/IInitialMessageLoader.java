/*
 * Defines a one-shot load of the initial messages.
 */
package nl.nl112.android.services.initialMessageLoader;

public interface IInitialMessageLoader {
    void load();
}
