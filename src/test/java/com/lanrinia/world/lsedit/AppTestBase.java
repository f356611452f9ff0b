package com.lanrinia.world.lsedit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import helper.AppConfig;
import stubserver.School;
import stubserver.SchoolServer;

/**
 * Runs the app's screens under Robolectric against the stub school server on 127.0.0.1, whose data
 * is loaded afresh from stubs/server before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static SchoolServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = SchoolServer.start(0, Paths.get("stubs/server"));
        }
        server.school().reset();
        pointAt(RuntimeEnvironment.getApplication(), server.baseUrl());
    }

    /** Points the app's two settings at a server root. */
    static void pointAt(Context context, String base) {
        context.getSharedPreferences(AppConfig.SETTINGS_PREF, Context.MODE_PRIVATE).edit()
                .putString(AppConfig.SETTING_SERVER_LIST_URL, base + "Json_Server/get_production_server")
                .putString(AppConfig.SETTING_ERP_AUTH_URL, base + "Json_ErpAuth/auth_lsedit")
                .commit();
    }

    protected static School school() {
        return server.school();
    }

    /** Runs the main looper until the condition holds, while the server answers (10 s at most). */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        fail("condition not met in 10 s");
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the screen the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + ", not " + expected.getName());
        }
        return start(expected, intent);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Signs in as the program does: the launcher lists the stub server's schools, a tap on the
     * first opens the login, and the seed's admin signs in; returns the admin home.
     */
    protected static LSAdminMainHomeActivity signIn() {
        LSEditServerDisplayActivity servers = start(LSEditServerDisplayActivity.class, new Intent());
        return StartTest.signInFrom(servers);
    }
}
