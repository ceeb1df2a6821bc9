package nl.nl112.android;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import nl.nl112.android.db.room.AppDatabase;
import nl.nl112.android.services.ServiceDependencies;
import nl.nl112.stubs.StubServer;

/**
 * What every test shares: the stub web server on 127.0.0.1, which the app reaches through the
 * nl112.webservice.url property, and a reset of the app's process-wide singletons, since
 * Robolectric keeps static state between tests but gives each test a new application.
 */
public final class TestSupport {
    private static StubServer server;

    private TestSupport() {
    }

    public static synchronized StubServer stubServer() {
        if (server == null) {
            try {
                server = StubServer.start(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty("nl112.webservice.url", server.getBaseUrl());
        }
        return server;
    }

    /** Closes the Room database of the previous test and forgets the services built for it. */
    public static void resetApp() throws IllegalAccessException {
        for (Class<?> holder : new Class<?>[] { AppDatabase.class, AppDatabase.Companion.getClass() }) {
            for (Field field : holder.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) == (holder == AppDatabase.class)
                        && field.getType() == AppDatabase.class) {
                    field.setAccessible(true);
                    Object target = holder == AppDatabase.class ? null : AppDatabase.Companion;
                    AppDatabase database = (AppDatabase) field.get(target);
                    if (database != null) {
                        database.close();
                    }
                    field.set(target, null);
                }
            }
        }
        for (Field field : ServiceDependencies.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive()) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }
}
