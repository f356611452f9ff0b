/*
 * Robolectric tests that drive the parent-alert screens end to end against the stub school server.
 * They list buses, trips and a trip's children, compose an alert from a template and a number of
 * minutes, confirm it, and then check which children got a notification and what push the server
 * recorded. The private helpers chain these steps (busList, then tripList or busAlert, then
 * compose, confirm and sent), each waiting for rows or dialogs before it returns. Two tests point
 * the server URL in preferences at a closed port to cover lost connections.
 */
package com.lanrinia.world.lsedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.SchoolServer;

/** Job 25: parent alerts for a bus, a trip, a child of a trip and a child found by a search. */
public class AlertTest extends AppTestBase {

    /**
     * How many notifications the stub school holds before the test acts; reached() and the details
     * check read only rows from this index on.
     */
    private int seeded;

    @Before
    public void countSeededNotifications() {
        // Taken before each test, so every test counts only the notifications it caused.
        seeded = school().table("notifications").length();
    }

    @Test
    public void anAlertForABusReachesItsChildren() throws Exception {
        // The first bus row is bus 1, whose children are 1, 2 and 3.
        LSNotificationBuslistActivity buses = busList();
        RecyclerView list = buses.findViewById(R.id.supervisor_list);
        assertEquals("Bus# 1", text(list.getChildAt(0), R.id.bus_no));
        list.getChildAt(0).findViewById(R.id.edit).performClick();
        LSSendPushNotification alert = next(buses, LSSendPushNotification.class);

        // The preview puts the bus number and the minutes into the template text.
        assertEquals("Bus 1 is running late by 10 minutes.", compose(alert, "Bus delay", "10"));
        assertEquals("Are you sure you want to send the \"Bus delay\" notification message to parents with the time set to \"10\" minutes?",
                confirm(alert));
        assertEquals("Message sent successfully", sent(alert));
        // reached returns child ids in the order the notifications were stored, so List.toString
        // gives "[1, 2, 3]".
        assertEquals("[1, 2, 3]", reached("Bus 1 is running late by 10 minutes.").toString());
        JSONObject push = school().table("pushes").getJSONObject(0);
        assertEquals("1", push.getString("bus_id"));
        // The push also carries the second-language title and message, filled in with the same bus
        // number and minutes.
        assertEquals("تأخر الحافلة", push.getString("title_lang1"));
        assertEquals("الحافلة 1 متأخرة 10 دقيقة.", push.getString("message_lang1"));
    }

    @Test
    public void anAlertForATripReachesItsChildren() throws Exception {
        // Index 1 is the second bus; its second trip row, "Afternoon 2", is the one used here.
        LSNotificationTriplistActivity trips = tripList(1);
        RecyclerView list = trips.findViewById(R.id.supervisor_list);
        assertEquals("Afternoon 2", text(list.getChildAt(1), R.id.trip_no));
        list.getChildAt(1).findViewById(R.id.edit).performClick();
        LSSendPushNotification alert = next(trips, LSSendPushNotification.class);

        compose(alert, "Traffic", "15");
        confirm(alert);
        // The trip screen words its success message differently from the bus screen, and each
        // wording is pinned.
        assertEquals("Message Sent Successfully", sent(alert));
        assertEquals("[3, 4]", reached("Due to traffic, bus 2 will arrive 15 minutes late.").toString());
        // The push records the trip's id (4) rather than only its bus.
        assertEquals("4", school().table("pushes").getJSONObject(0).getString("trip_id"));
    }

    @Test
    public void anAlertForOneChildOfAPickupTripReachesOnlyThatChild() throws Exception {
        // Tapping the row itself, not its edit button, opens the trip's children instead of an
        // alert.
        LSNotificationTriplistActivity trips = tripList(2);
        RecyclerView list = trips.findViewById(R.id.supervisor_list);
        list.getChildAt(0).performClick();
        LSNotificationStudentActivity students = next(trips, LSNotificationStudentActivity.class);
        RecyclerView children = students.findViewById(R.id.child_list);
        waitUntil(() -> children.getChildCount() == 2);
        // The trip's bus and leg reach the student list: they are sent, kept, and label the rows.
        assertEquals("3", lastCall("trip_list").json().getString("bus_id"));
        assertEquals("pickup", lastCall("trip_list").json().getString("bus_child_pickup_or_drop_off"));
        assertEquals("3", StartTest.prefs().getString("bus_id", null));
        assertEquals("Rohan Das", text(children.getChildAt(1), R.id.stu_name));
        assertEquals("Bus # 3", text(children.getChildAt(1), R.id.bus_no));
        // The header joins the trip number and title as "T<no>:<title>".
        assertEquals("T5:Morning 3", text(students, R.id.child_forgets));

        children.getChildAt(1).findViewById(R.id.edit).performClick();
        LSSendPushNotification alert = next(students, LSSendPushNotification.class);
        compose(alert, "Bus delay", "20");
        confirm(alert);
        sent(alert);
        // Only child 7 appears, though the trip lists two children.
        assertEquals("[7]", reached("Bus 3 is running late by 20 minutes.").toString());
    }

    @Test
    public void anAlertFromASearchRowReachesThatChild() throws Exception {
        LSAdminMainHomeActivity home = signIn();
        click(home, R.id.home_search_student);
        LSNormalSearchActivity search = next(home, LSNormalSearchActivity.class);
        ((EditText) search.findViewById(R.id.searchcontent)).setText("Kabir");
        click(search, R.id.btn_submit);
        RecyclerView results = search.findViewById(R.id.search_result_list);
        waitUntil(() -> results.getChildCount() == 1);
        // The row's own notification button opens the alert screen directly.
        results.getChildAt(0).findViewById(R.id.notification_message).performClick();
        LSSendPushNotification alert = next(search, LSSendPushNotification.class);

        // The search passes no templates: the screen loads them itself.
        Spinner spinner = alert.findViewById(R.id.spinner1);
        waitUntil(() -> spinner.getCount() == 3);
        // The alert names the bus the row shows first: Kabir's pickup bus.
        assertEquals("Due to traffic, bus 2 will arrive 5 minutes late.", compose(alert, "Traffic", "5"));
        confirm(alert);
        sent(alert);
        assertEquals("[5]", reached("Due to traffic, bus 2 will arrive 5 minutes late.").toString());
        assertEquals("Traffic", school().table("pushes").getJSONObject(0).getString("title"));

        // The child's details then show the alert.
        results.getChildAt(0).findViewById(R.id.stu_rel).performClick();
        StudentDetailsActivity details = next(search, StudentDetailsActivity.class);
        ViewPager pager = details.findViewById(R.id.pager);
        waitUntil(() -> pager.getChildCount() > 0);
        // The first notification stored after the seed is the one just sent, and the first page
        // must show its text.
        assertEquals(school().table("notifications").getJSONObject(seeded).getString("n_msg"),
                text(pager.getChildAt(0), R.id.notif_data));
    }

    @Test
    public void theSendChecksTitleViewAndMinutes() throws Exception {
        // Covers the checks in the order the screen applies them: title, minutes before viewing,
        // the preview, the minimum minutes, then a stale preview.
        LSSendPushNotification alert = busAlert();
        click(alert, R.id.btn_submit);
        assertEquals("Please enter the MESSAGE TITLE", ShadowToast.getTextOfLatestToast());

        pick(alert, "Bus delay");
        click(alert, R.id.view_message);
        assertEquals("Please enter the DELAYED MINUTES", ShadowToast.getTextOfLatestToast());
        ((EditText) alert.findViewById(R.id.minutes)).setText("10");
        click(alert, R.id.btn_submit);
        assertEquals("Please view to verify your message", ShadowToast.getTextOfLatestToast());

        // A title picked after the preview clears it, so its message must be viewed again.
        click(alert, R.id.view_message);
        pick(alert, "Traffic");
        // Picking another template empties the preview, so the earlier viewing no longer counts.
        assertEquals("", text(alert, R.id.message));
        click(alert, R.id.btn_submit);
        assertEquals("Please view to verify your message", ShadowToast.getTextOfLatestToast());

        assertEquals("Due to traffic, bus 1 will arrive 4 minutes late.", compose(alert, "Traffic", "4"));
        click(alert, R.id.btn_submit);
        // Four is rejected because the value must exceed 4; five passes in the next step.
        assertEquals("DELAYED MINUTES value should be greater than 4", ShadowToast.getTextOfLatestToast());

        // Minutes changed after the preview: its message must be viewed again.
        compose(alert, "Traffic", "5");
        ((EditText) alert.findViewById(R.id.minutes)).setText("10");
        click(alert, R.id.btn_submit);
        assertEquals("Please view to verify your message", ShadowToast.getTextOfLatestToast());
        // None of the rejected submits reached the server: lastCall found no call with that name.
        assertEquals(null, lastCall("bus_push_single_bus"));
    }

    @Test
    public void aFailedSendCanBeSentAgain() throws Exception {
        // Points the server URL at a port with no listener so the send fails, then restores it and
        // sends again from the same screen.
        LSSendPushNotification alert = busAlert();
        String serverUrl = StartTest.prefs().getString("sup_base_url", null);
        StartTest.prefs().edit().putString("sup_base_url", closedServer()).commit();
        compose(alert, "Bus delay", "10");
        confirm(alert);
        assertEquals("Your internet connection has been lost, pls try after some time",
                shadowOf(resultDialog()).getMessage().toString());
        // After the failure the screen stays open so the user can retry.
        assertFalse(alert.isFinishing());
        // With no message given, reached only lists ids; it must find none.
        assertTrue(reached(null).isEmpty());

        // The second send quotes the title once, as the first did.
        StartTest.prefs().edit().putString("sup_base_url", serverUrl).commit();
        // Clears the shadow's latest dialog so that resultDialog in sent() waits for the new
        // result and does not return the failure dialog again.
        ShadowAlertDialog.reset();
        assertEquals("Are you sure you want to send the \"Bus delay\" notification message to parents with the time set to \"10\" minutes?",
                confirm(alert));
        sent(alert);
        // The stored title has no extra quotes, so the retry built its request from the plain
        // title.
        assertEquals("Bus delay", school().table("pushes").getJSONObject(0).getString("title"));
        assertEquals("[1, 2, 3]", reached("Bus 1 is running late by 10 minutes.").toString());
    }

    @Test
    public void aFailedTripListOffersRefreshOnce() throws Exception {
        // The bus list loads normally; only the trip list request goes to the closed port.
        LSNotificationBuslistActivity buses = busList();
        String serverUrl = StartTest.prefs().getString("sup_base_url", null);
        StartTest.prefs().edit().putString("sup_base_url", closedServer()).commit();
        ((RecyclerView) buses.findViewById(R.id.supervisor_list)).getChildAt(0).performClick();
        LSNotificationTriplistActivity trips = next(buses, LSNotificationTriplistActivity.class);
        android.app.AlertDialog lost = resultDialog();
        assertEquals("Your internet connection has been lost, pls try after some time or refresh the page",
                shadowOf(lost).getMessage().toString());
        // The progress dialog must be dismissed once the failure dialog appears.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));

        StartTest.prefs().edit().putString("sup_base_url", serverUrl).commit();
        // The dialog's positive button reloads the trip list, which now reaches the restored
        // server and shows two trips.
        lost.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecyclerView list = trips.findViewById(R.id.supervisor_list);
        waitUntil(() -> list.getChildCount() == 2);
    }

    @Test
    public void aTripListLeftBeforeItsReplyTakesTheReplyQuietly() {
        LSNotificationBuslistActivity buses = busList();
        ((RecyclerView) buses.findViewById(R.id.supervisor_list)).getChildAt(0).performClick();
        ActivityController<LSNotificationTriplistActivity> trips;
        synchronized (school()) { // the server answers only once the screen is gone
            // Builds the screen from the intent the bus list started, rather than using next(), so
            // the test controls its lifecycle and can destroy it before the reply arrives.
            trips = Robolectric.buildActivity(LSNotificationTriplistActivity.class, shadowOf(buses).getNextStartedActivity()).setup();
            trips.pause().stop().destroy();
        }
        RecyclerView list = trips.get().findViewById(R.id.supervisor_list);
        // Passes once the late reply has set an adapter on the destroyed screen without the test
        // failing.
        waitUntil(() -> list.getAdapter() != null);
    }

    // ---------------------------------------------------------------------------------------

    /** Signs in and opens PARENT ALERTS, with its three buses listed. */
    private static LSNotificationBuslistActivity busList() {
        // Waits for three rows, the number of buses the stub school holds.
        LSAdminMainHomeActivity home = signIn();
        click(home, R.id.home_parent_alerts);
        LSNotificationBuslistActivity buses = next(home, LSNotificationBuslistActivity.class);
        RecyclerView list = buses.findViewById(R.id.supervisor_list);
        waitUntil(() -> list.getChildCount() == 3);
        return buses;
    }

    /**
     * busRow is a zero-based row of the bus list; the test then waits for that bus's two trips.
     */
    private static LSNotificationTriplistActivity tripList(int busRow) {
        LSNotificationBuslistActivity buses = busList();
        ((RecyclerView) buses.findViewById(R.id.supervisor_list)).getChildAt(busRow).performClick();
        LSNotificationTriplistActivity trips = next(buses, LSNotificationTriplistActivity.class);
        RecyclerView list = trips.findViewById(R.id.supervisor_list);
        waitUntil(() -> list.getChildCount() == 2);
        return trips;
    }

    /** A server address on which nothing listens. */
    private static String closedServer() throws Exception {
        // Port 0 binds a free port, and the try block closes it again, so connections to that port
        // are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }

    /** The alert screen for bus 1. */
    private static LSSendPushNotification busAlert() {
        LSNotificationBuslistActivity buses = busList();
        ((RecyclerView) buses.findViewById(R.id.supervisor_list)).getChildAt(0).findViewById(R.id.edit).performClick();
        return next(buses, LSSendPushNotification.class);
    }

    private static void pick(LSSendPushNotification alert, String title) {
        Spinner spinner = alert.findViewById(R.id.spinner1);
        // Selects every item equal to title; if none matches, the selection stays as it was.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (title.equals(spinner.getItemAtPosition(i))) spinner.setSelection(i);
        }
        // Runs the main looper for 100ms so the spinner's selection callback reaches the screen
        // before the next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Picks the template, enters the minutes and views the message; returns the message shown. */
    static String compose(LSSendPushNotification alert, String title, String minutes) {
        pick(alert, title);
        ((EditText) alert.findViewById(R.id.minutes)).setText(minutes);
        // Viewing fills the message box, which later submits check against the chosen title and
        // minutes.
        click(alert, R.id.view_message);
        return text(alert, R.id.message);
    }

    /** Submits and accepts the confirmation; returns its question. */
    private static String confirm(LSSendPushNotification alert) {
        click(alert, R.id.btn_submit);
        // The confirmation is an androidx AlertDialog, unlike the framework dialogs that
        // resultDialog finds, so it is fetched through ShadowDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String question = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the work queued by the click runs before the test checks
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
        return question;
    }

    /** Waits for the result dialog, presses OK and returns its message; the screen then closes. */
    private static String sent(LSSendPushNotification alert) {
        android.app.AlertDialog done = resultDialog();
        String message = shadowOf(done).getMessage().toString();
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pressing OK on the result must also close the alert screen.
        assertTrue(alert.isFinishing());
        return message;
    }

    /** The dialog shown once the server has answered (the progress dialog is an AlertDialog too). */
    private static android.app.AlertDialog resultDialog() {
        // ProgressDialog extends the framework AlertDialog, so the wait skips it until a result
        // dialog replaces it.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The children given a notification since the seed; each notification holds the message (if given). */
    private List<String> reached(String message) throws Exception {
        // For example, after a bus-1 alert the rows from seeded on hold child ids 1, 2 and 3; a
        // null message skips the text check.
        List<String> children = new ArrayList<>();
        JSONArray notes = school().table("notifications");
        for (int i = seeded; i < notes.length(); i++) {
            JSONObject note = notes.getJSONObject(i);
            if (message != null) assertEquals(message, note.getString("n_msg"));
            children.add(note.getString("child_id"));
        }
        return children;
    }

    private static SchoolServer.Call lastCall(String name) {
        // Keeps overwriting on each match, so the last matching call wins; null when none was
        // made.
        SchoolServer.Call last = null;
        for (SchoolServer.Call call : school().calls) {
            if (call.name.equals(name)) last = call;
        }
        return last;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        // Searches the decor view, so any view in the activity's window can be found by id.
        return text(activity.getWindow().getDecorView(), id);
    }
}
