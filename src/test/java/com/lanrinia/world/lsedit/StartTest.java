/*
 * Robolectric tests drive the app's first screens against the test server that the base class
 * exposes as server, reading and seeding the app's shared preferences to check what each screen
 * stores. The helpers chain: the launcher's select button opens a dialog listing schools, tapping
 * the first row opens the login screen, and submitting the admin credentials finishes the login
 * and opens the admin home. Server answers arrive asynchronously, so most steps poll with
 * waitUntil before asserting, and next fetches the screen an activity started.
 */
package com.lanrinia.world.lsedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import helper.AppConfig;

/** Jobs 1-5: choosing the school, signing in, the returning user, the ERP hand-over, the admin home. */
public class StartTest extends AppTestBase {

    /**
     * This is the same preferences file the app writes, so tests both read its results here and
     * seed a returning user before starting a screen.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(AppConfig.BUS_APP_SHARED_PREF, Context.MODE_PRIVATE);
    }

    /** Opens the school list from the launcher and taps the first school; returns the login screen. */
    static LSEditLoginActivity chooseSchool(LSEditServerDisplayActivity servers) {
        // The list fills only after the server answers, so the wait for at least one row must come
        // before tapping the first row's text_server view.
        click(servers, R.id.btn_select);
        RecyclerView list = schoolList();
        waitUntil(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.text_server).performClick();
        return next(servers, LSEditLoginActivity.class);
    }

    /**
     * Builds on chooseSchool, so it always signs in to the first listed school as admin with the
     * password admin123.
     */
    static LSAdminMainHomeActivity signInFrom(LSEditServerDisplayActivity servers) {
        LSEditLoginActivity login = chooseSchool(servers);
        ((TextView) login.findViewById(R.id.user_edit_text)).setText("admin");
        ((TextView) login.findViewById(R.id.pwd_edit)).setText("admin123");
        click(login, R.id.submit);
        // Waiting on isFinishing alone could return before the logo is stored, and later
        // assertions on the logo key would then race the request.
        waitUntil(() -> login.isFinishing() && prefs().contains("logo"));   // and the logo list it asked for on start is in
        return next(login, LSAdminMainHomeActivity.class);
    }

    @Test
    public void choosingTheSchoolStoresItsUrlsAndOpensTheLogin() {
        LSEditServerDisplayActivity servers = start(LSEditServerDisplayActivity.class, new Intent());
        click(servers, R.id.btn_select);
        RecyclerView list = schoolList();
        // The server lists exactly one school, so the count must reach 1 before the first row's
        // name is checked.
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("Green Valley School", ((TextView) list.getChildAt(0).findViewById(R.id.text_server)).getText().toString());

        chooseSchool(servers);
        String school = server.baseUrl() + "greenvalley/";
        assertEquals(school + "json_lsedit/", prefs().getString("sup_base_url", null));
        assertEquals(school + "json/", prefs().getString("base_url", null));
        assertEquals(school + "uploads/logo_image/", prefs().getString("logo_image_url", null));
        assertEquals(school + "uploads/std/", prefs().getString("image_url", null));
    }

    @Test
    public void aNewerForcedVersionAsksForTheUpdate() throws Exception {
        // The login screen shows V1.0.3, so a server version of 1.0.4 with the force flag set to 1
        // is expected to bring up the Update App alert.
        school().db.put("android_version", "1.0.4").put("android_force_update", "1");
        start(LSEditServerDisplayActivity.class, new Intent());
        assertEquals("Update App", shadowOf(alert()).getTitle().toString());
    }

    @Test
    public void anUnreachableServerShowsTheAlert() {
        // Port 1 is used so that the connection fails and the launcher reaches its connection-lost
        // message.
        pointAt(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1/");
        start(LSEditServerDisplayActivity.class, new Intent());
        assertEquals("Your internet connection has been lost, pls try after some time",
                shadowOf(alert()).getMessage().toString());
    }

    @Test
    public void signingInStoresTheUserAndOpensTheHome() {
        LSAdminMainHomeActivity home = signIn();
        assertEquals("1", prefs().getString("login_id", null));
        assertEquals("tag", prefs().getString("card_scan_type", null));
        assertEquals("school_logo.png", prefs().getString("logo", null));
        // AppSession is expected to read the same stored sup_base_url that choosing the school
        // wrote.
        assertEquals(server.baseUrl() + "greenvalley/json_lsedit/", new com.lanrinia.world.lsedit.session.AppSession(home).getServerBaseUrl());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        LSEditLoginActivity login = chooseSchool(start(LSEditServerDisplayActivity.class, new Intent()));
        assertEquals("V1.0.3", ((TextView) login.findViewById(R.id.version_no)).getText().toString());
        ((TextView) login.findViewById(R.id.user_edit_text)).setText("admin");
        ((TextView) login.findViewById(R.id.pwd_edit)).setText("wrong");
        click(login, R.id.submit);
        waitUntil(() -> snackbarText(login) != null);
        assertEquals("Invalid user name or password", snackbarText(login));
        // The default "login_id" comes back only when the key is absent, so this proves a failed
        // login stores no user.
        assertEquals("login_id", prefs().getString("login_id", "login_id"));
    }

    @Test
    public void backToTheServerListClearsTheSchool() {
        LSEditLoginActivity login = chooseSchool(start(LSEditServerDisplayActivity.class, new Intent()));
        click(login, R.id.select_back);
        assertEquals(null, prefs().getString("sup_base_url", null));
        next(login, LSEditServerDisplayActivity.class);
    }

    @Test
    public void aSignedInUserStartsAtTheHome() {
        // Seeding login_id and url as "true" makes the launcher finish and go straight to the home
        // without showing the school list.
        prefs().edit().putString("login_id", "1").putString("url", "true").commit();
        LSEditServerDisplayActivity servers = start(LSEditServerDisplayActivity.class, new Intent());
        waitUntil(servers::isFinishing);
        next(servers, LSAdminMainHomeActivity.class);
    }

    @Test
    public void theErpHandsOverItsUserAndLaterStartsGoStraightHome() {
        // An unknown user is refused and leaves no hand-over behind.
        ERPLoginActivity refused = start(ERPLoginActivity.class, handOver("nobody"));
        waitUntil(() -> snackbarText(refused) != null);
        assertEquals("Invalid user name or password", snackbarText(refused));
        // A refused hand-over must not store the fromERP key, or later starts would skip the
        // login.
        assertEquals(null, prefs().getString("fromERP", null));

        ERPLoginActivity erp = start(ERPLoginActivity.class, handOver("erpadmin"));
        waitUntil(erp::isFinishing);
        next(erp, LSAdminMainHomeActivity.class);
        assertEquals("2", prefs().getString("login_id", null));
        assertEquals("text", prefs().getString("card_scan_type", null));
        assertEquals("school_logo.png", prefs().getString("logo", null));
        assertEquals(server.baseUrl() + "greenvalley/uploads/std/", prefs().getString("image_url", null));

        // An empty intent still finishes at once because the earlier accepted hand-over is stored,
        // and no wait is needed since the check runs while the screen is created.
        ERPLoginActivity again = start(ERPLoginActivity.class, new Intent());
        assertTrue(again.isFinishing());
        next(again, LSAdminMainHomeActivity.class);
    }

    @Test
    public void theHomeOpensEachModuleAndExits() {
        LSAdminMainHomeActivity home = signIn();
        int[] entries = {R.id.home_bus_staff, R.id.home_change_bus, R.id.home_search_student, R.id.home_nfc_search,
                R.id.home_nfc_card, R.id.home_upload_photo, R.id.home_teachers, R.id.home_parent_alerts};
        Class<?>[] screens = {LSHomeActivity.class, LSSearchActivity.class, LSNormalSearchActivity.class,
                LSNormalANDnfcSearchActivity.class, LSSearchScanActivity.class, SearchForUploadPhotoActivity.class,
                TeacherListActivity.class, LSNotificationBuslistActivity.class};
        // entries and screens are parallel arrays matched by index. getNextStartedActivity takes
        // each started intent in turn, and only the change-bus entry must carry from_change_bus as
        // true.
        for (int i = 0; i < entries.length; i++) {
            click(home, entries[i]);
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals(entries[i] == R.id.home_change_bus, started.getBooleanExtra("from_change_bus", false));
        }
        // Exiting opens the login screen, and both it and the home must be finishing afterwards.
        click(home, R.id.home_exit);
        LSEditLoginActivity login = next(home, LSEditLoginActivity.class);
        assertTrue(home.isFinishing());
        assertTrue(login.isFinishing());
    }

    /**
     * These are the extras the ERP screen reads: the user id, the school folder as base_url, and
     * the fromERP flag.
     */
    private static Intent handOver(String user) {
        return new Intent().putExtra("UserID", user)
                .putExtra("base_url", server.baseUrl() + "greenvalley/").putExtra("fromERP", "true");
    }

    /** The alert the screen shows once its request is answered (not the "Loading.." progress). */
    private static AlertDialog alert() {
        // ProgressDialog is a subclass of AlertDialog, so without the type check the loading
        // dialog would be returned before the real answer arrives.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The list of the school dialog that the server list screen shows. */
    private static RecyclerView schoolList() {
        // The first shown dialog that holds list_dialog is taken. If none does, an AssertionError
        // fails the test with a clear message rather than a null pointer.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            View list = dialog.findViewById(R.id.list_dialog);
            if (list != null) return (RecyclerView) list;
        }
        throw new AssertionError("no school list shown");
    }

    private static String snackbarText(Activity activity) {
        // The snackbar's text view comes from the Material library's id and is absent until a
        // snackbar shows. A null return therefore lets callers use this as a waitUntil condition.
        View text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : ((TextView) text).getText().toString();
    }
}
