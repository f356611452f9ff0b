/*
 * Drives the bus screens through their views under Robolectric against the stub school server,
 * then checks both what the screens show and what the stub's records and logged calls hold. The
 * helpers at the top reach each screen as a user does (sign in, bus list, bus, trip), and each
 * waits until its list has the expected rows before returning. Tests change the stub's data by
 * putting into the objects record returns, and read saved values back the same way. The server is
 * shared and reset before each test, so calls and lastCall only see the current test's requests;
 * next must follow the tap that started a screen.
 */
package com.lanrinia.world.lsedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.SchoolServer;

/** Jobs 6-11: the bus list, a bus's details, a trip's hours, its students' order and list, a child's bus change. */
public class BusTest extends AppTestBase {

    // ---- the screens, reached as a user reaches them

    /** Signs in and opens BUS STAFF; returns the bus list once it shows the three buses. */
    static LSHomeActivity busList() {
        return busList(signIn());
    }

    /**
     * Reached from an existing home so a test can reopen the list and get a fresh load; three rows
     * is the seed's bus count, and a different count makes the wait fail after 10 s.
     */
    static LSHomeActivity busList(LSAdminMainHomeActivity home) {
        click(home, R.id.home_bus_staff);
        LSHomeActivity buses = next(home, LSHomeActivity.class);
        waitForRows(buses, R.id.supervisor_list, 3);
        return buses;
    }

    /** Opens the bus in the given row of the bus list; returns its screen once its trips show. */
    static LSBusEditActivity openBus(LSHomeActivity buses, int row) {
        // Every bus opened here is expected to show exactly two trips; a bus with more or fewer
        // makes waitForRows fail rather than return early.
        row(buses, R.id.supervisor_list, row).findViewById(R.id.edit).performClick();
        LSBusEditActivity bus = next(buses, LSBusEditActivity.class);
        waitForRows(bus, R.id.supervisor_list, 2);
        return bus;
    }

    /** Taps a trip row's button (edit = students, time_edit, sort_student) and opens that screen. */
    static <T extends Activity> T openTrip(LSBusEditActivity bus, int row, int button, Class<T> type) {
        // The button id picks the screen, and next fails unless the started screen is of the given
        // type, so a wrong id and type pair fails at once.
        row(bus, R.id.supervisor_list, row).findViewById(button).performClick();
        return next(bus, type);
    }

    /** A row of a list, scrolled into view first when it is off the screen. */
    static View row(Activity activity, int list, int position) {
        // RecyclerView binds only the rows it lays out, so a holder is null for a row off the
        // screen.
        RecyclerView view = activity.findViewById(list);
        if (view.findViewHolderForAdapterPosition(position) == null) {
            // Scrolling is only laid out when the looper runs, hence the wait; a position past the
            // end fails the wait after 10 s.
            view.scrollToPosition(position);
            waitUntil(() -> view.findViewHolderForAdapterPosition(position) != null);
        }
        return view.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The item count alone is not enough: rows are bound in a later layout pass, so the first
     * holder must also exist. The count must match exactly, so a list with extra rows also fails.
     */
    static void waitForRows(Activity activity, int list, int count) {
        RecyclerView view = activity.findViewById(list);
        waitUntil(() -> view.getAdapter() != null && view.getAdapter().getItemCount() == count
                && view.findViewHolderForAdapterPosition(0) != null);
    }

    /**
     * Throws ClassCastException when the id is not a TextView.
     */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Each row goes through row, so rows off the screen are scrolled in before they are read; an
     * empty list gives an empty result.
     */
    static List<String> column(Activity activity, int list, int id) {
        List<String> texts = new ArrayList<>();
        RecyclerView view = activity.findViewById(list);
        for (int i = 0; i < view.getAdapter().getItemCount(); i++) texts.add(text(row(activity, list, i), id));
        return texts;
    }

    /**
     * A fixed-size list; List.equals compares elements in order, so it matches the app's lists
     * whatever their class.
     */
    static List<String> list(String... texts) {
        return Arrays.asList(texts);
    }

    /**
     * Reads straight from the stub server's data, so changes made here take effect on the next
     * request the app sends.
     */
    static JSONObject record(String table, String key, String id) {
        return school().find(table, key, id);
    }

    /**
     * Counts every request with this name since the reset before the test; zero when there was
     * none.
     */
    static int calls(String name) {
        int n = 0;
        for (SchoolServer.Call call : school().calls) if (call.name.equals(name)) n++;
        return n;
    }

    /**
     * Null when no such call was made, so a chained json or str call then throws
     * NullPointerException.
     */
    static SchoolServer.Call lastCall(String name) {
        SchoolServer.Call last = null;
        for (SchoolServer.Call call : school().calls) if (call.name.equals(name)) last = call;
        return last;
    }

    /** Waits for an alert (not a progress dialog) with this message, and returns it. */
    static AlertDialog alert(String message) {
        // ProgressDialog is an AlertDialog too, so the latest alert may be the spinner and is
        // skipped. String.valueOf turns a missing message into "null" instead of throwing, and the
        // text must match exactly.
        waitUntil(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && !(dialog instanceof ProgressDialog) && dialog.isShowing()
                    && message.equals(String.valueOf(shadowOf(dialog).getMessage()));
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void ok(AlertDialog dialog) {
        // Idling afterwards runs what the button posted, such as the next screen's start or a
        // reload, before the caller asserts.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every shown dialog is checked, not only the latest, because an alert can sit above a spinner
     * that is still open.
     */
    static boolean progressShowing() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) return true;
        }
        return false;
    }

    /**
     * Only a down event at (1, 1) is sent, which is what the job-11 pickers are opened with here.
     */
    static void touch(Activity activity, int id) {
        long now = SystemClock.uptimeMillis();
        activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Long-presses a row of the list and drags it over the next row down, as a finger does. */
    static void dragDown(RecyclerView list, int position) {
        View from = list.findViewHolderForAdapterPosition(position).itemView;
        View to = list.findViewHolderForAdapterPosition(position + 1).itemView;
        float x = from.getWidth() / 2f, y = from.getTop() + from.getHeight() / 2f;
        float end = to.getTop() + to.getHeight() * 0.9f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding past the long-press timeout lets the long press register before any move, so the
        // moves drag the row instead of scrolling the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        for (int step = 1; step <= 10; step++) {
            float at = y + (end - y) * step / 10;
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, at, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, end, 0));
        // The extra time lets the dropped row settle before the caller reads the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    // ---- job 6: the bus list

    @Test
    public void busStaffListsEveryBusWithItsStaffInSortOrder() throws Exception {
        // The home is kept so the list can be reopened from it after the sort orders change below.
        LSAdminMainHomeActivity home = signIn();
        LSHomeActivity buses = busList(home);
        View first = row(buses, R.id.supervisor_list, 0);
        assertEquals("Bus # 1", text(first, R.id.bus_no));
        assertEquals("Driver: Ravi Kumar (+971501234561)", text(first, R.id.driver_name));
        assertEquals("Assistant: Anita Das (+971501234571)", text(first, R.id.assistant_name));
        assertEquals("Trial run: Yes", text(first, R.id.trial_run));
        assertEquals("No of Seats # 40", text(first, R.id.seat_no));
        assertEquals(list("Bus # 1", "Bus # 2", "Bus # 3"), column(buses, R.id.supervisor_list, R.id.bus_no));
        assertEquals(View.GONE, first.findViewById(R.id.scan_code).getVisibility());

        // the list follows the numeric bus_sort_order, not the order the server sends
        record("buses", "bus_id", "3").put("bus_sort_order", "0");
        // With bus 3 at 0 and bus 1 at 10, the expected order is 3, 2, 1.
        record("buses", "bus_id", "1").put("bus_sort_order", "10");
        // A new list screen is opened from home, so the changed orders come from a fresh server
        // load.
        buses = busList(home);
        assertEquals(list("Bus # 3", "Bus # 2", "Bus # 1"), column(buses, R.id.supervisor_list, R.id.bus_no));
    }

    // ---- job 7: a bus's details edited and saved

    @Test
    public void aBusIsEditedSavedAndShownAgain() throws Exception {
        // Row 1 is bus 2.
        LSBusEditActivity bus = openBus(busList(), 1);
        assertEquals("BUS # 2", text(bus, R.id.bus_no));
        assertEquals("bus2", text(bus, R.id.bususername));
        assertEquals("Joseph Mathew", text(bus, R.id.drivername));
        assertEquals("+971501234572", text(bus, R.id.assistantphone));
        assertTrue(((RadioButton) bus.findViewById(R.id.no_button)).isChecked());
        assertEquals(list("T3", "T4"), column(bus, R.id.supervisor_list, R.id.trip_desc));
        assertEquals(list("Morning 2", "Afternoon 2"), column(bus, R.id.supervisor_list, R.id.trip_no));
        // Fields stay read-only until the edit button is pressed.
        assertFalse(bus.findViewById(R.id.drivername).isEnabled());

        // btn_submit turns editing on, and submit then sends the form.
        click(bus, R.id.btn_submit);
        ((TextView) bus.findViewById(R.id.drivername)).setText("Peter Paul");
        ((TextView) bus.findViewById(R.id.driverphone)).setText("+971 50 999-0000");
        ((TextView) bus.findViewById(R.id.bus_seat_no)).setText("30");
        ((TextView) bus.findViewById(R.id.password)).setText("newpass");
        click(bus, R.id.yes_button);
        click(bus, R.id.submit);
        // The progress spinner must be closed once the result alert shows.
        ok(alert("Bus details updated successfully"));
        assertFalse(progressShowing());

        JSONObject saved = record("buses", "bus_id", "2");
        assertEquals("Peter Paul", saved.getString("driver_name"));
        assertEquals("+971 50 999-0000", saved.getString("driver_phone"));
        assertEquals("30", saved.getString("bus_no_of_seats"));
        assertEquals("Yes", saved.getString("bus_trial_run"));
        assertEquals("newpass", saved.getString("bus_user_password"));
        // A field the user did not touch keeps its value after the save.
        assertEquals("Mary Thomas", saved.getString("driver_assistant"));

        // After OK the bus screen has started the bus list again.
        LSHomeActivity buses = next(bus, LSHomeActivity.class);
        waitForRows(buses, R.id.supervisor_list, 3);
        assertEquals("Driver: Peter Paul (+971 50 999-0000)", text(row(buses, R.id.supervisor_list, 1), R.id.driver_name));
        bus = openBus(buses, 1);
        assertEquals("Peter Paul", text(bus, R.id.drivername));
        assertTrue(((RadioButton) bus.findViewById(R.id.yes_button)).isChecked());
    }

    @Test
    public void aBadPhoneNumberIsRefusedBeforeSending() {
        // Phone checks run on the device: a toast names the first bad field, and a zero bus_update
        // count shows no request was sent.
        LSBusEditActivity bus = openBus(busList(), 0);
        click(bus, R.id.btn_submit);
        ((TextView) bus.findViewById(R.id.driverphone)).setText("call me");
        click(bus, R.id.submit);
        assertEquals("Please enter valid phone number for driver", ShadowToast.getTextOfLatestToast());
        ((TextView) bus.findViewById(R.id.driverphone)).setText("(04) 123 4567");
        ((TextView) bus.findViewById(R.id.assistantphone)).setText("12345 ext 6");
        click(bus, R.id.submit);
        assertEquals("Please enter valid phone number for assistant", ShadowToast.getTextOfLatestToast());
        assertEquals(0, calls("bus_update"));
    }

    @Test
    public void aRefusedSaveShowsTheServersMessageAndClosesTheProgress() throws Exception {
        LSBusEditActivity bus = openBus(busList(), 0);
        click(bus, R.id.btn_submit);
        // With the stored id changed, the server no longer matches bus 1 and answers with its own
        // refusal text.
        record("buses", "bus_id", "1").put("bus_id", "99");   // the bus is gone from the server
        click(bus, R.id.submit);
        alert("No bus found");
        assertFalse(progressShowing());
        // Submit shows again so the user can retry.
        assertEquals(View.VISIBLE, bus.findViewById(R.id.submit).getVisibility());
    }

    @Test
    public void aFailedBusLoadAsksBeforeTryingAgain() {
        LSHomeActivity buses = busList();
        // Port 1 on the loopback address has no listener, so the load fails at once; the saved
        // server URL is restored before OK so that the retry reaches the stub.
        String school = StartTest.prefs().getString("sup_base_url", null);
        StartTest.prefs().edit().putString("sup_base_url", "http://127.0.0.1:1/").commit();
        row(buses, R.id.supervisor_list, 0).findViewById(R.id.edit).performClick();
        LSBusEditActivity bus = next(buses, LSBusEditActivity.class);
        AlertDialog lost = alert("Your internet connection has been lost, pls try after some time or refresh the page");
        assertFalse(progressShowing());
        StartTest.prefs().edit().putString("sup_base_url", school).commit();
        ok(lost);   // REFRESH
        // The retried load fills the trips, so OK on that alert reloads rather than closing.
        waitForRows(bus, R.id.supervisor_list, 2);
    }

    @Test
    public void detailsArrivingAfterTheBusScreenClosedAreIgnored() {
        LSHomeActivity buses = busList();
        row(buses, R.id.supervisor_list, 0).findViewById(R.id.edit).performClick();
        // The screen is built by hand so that it can be taken through pause, stop and destroy in
        // one step.
        ActivityController<LSBusEditActivity> bus = Robolectric.buildActivity(LSBusEditActivity.class, shadowOf(buses).getNextStartedActivity());
        synchronized (school()) {   // the server answers once the screen is gone
            bus.setup().pause().stop().destroy();
        }
        // The wait ends once the destroyed screen's number field reads BUS # 1.
        waitUntil(() -> text(bus.get(), R.id.bus_no).equals("BUS # 1"));
    }

    // ---- job 8: a trip's hours

    static boolean selected(GridView grid, int hour) {
        // getChildAt(hour) needs all 24 cells laid out in hour order; a cell counts as chosen when
        // its text is white.
        TextView cell = grid.getChildAt(hour).findViewById(R.id.text);
        return cell.getCurrentTextColor() == grid.getResources().getColor(R.color.white);
    }

    static TimeChangeActivity openHours(LSBusEditActivity bus, int row, int... shown) {
        // The count of timelistlength log entries is taken before the screen opens, so the wait
        // below only accepts a grid drawn by this screen's own load, not an earlier one.
        int loads = ShadowLog.getLogsForTag("timelistlength").size();
        TimeChangeActivity time = openTrip(bus, row, R.id.time_edit, TimeChangeActivity.class);
        GridView grid = time.findViewById(R.id.gridview);
        waitUntil(() -> {
            if (grid.getChildCount() < 24 || ShadowLog.getLogsForTag("timelistlength").size() == loads) return false;
            int count = 0;
            for (int h = 0; h < 24; h++) if (selected(grid, h)) count++;
            // The number of chosen cells must equal the number of hours given, so openHours(bus,
            // 0) expects none; each given hour is then checked.
            return count == shown.length;
        });
        for (int hour : shown) assertTrue("hour " + hour, selected(grid, hour));
        return time;
    }

    static void tap(GridView grid, int hour) {
        // The position and id passed are both the hour.
        grid.performItemClick(grid.getChildAt(hour), hour, hour);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTripsHoursAreToggledSavedAndLoadedAgain() throws Exception {
        LSBusEditActivity bus = openBus(busList(), 1);
        // Bus 2's second trip starts with 2pm and 3pm chosen.
        TimeChangeActivity time = openHours(bus, 1, 14, 15);
        GridView grid = time.findViewById(R.id.gridview);
        assertEquals("2pm", ((TextView) grid.getChildAt(14).findViewById(R.id.text)).getText().toString());
        // Tapping a chosen hour clears it and tapping a free one chooses it, so 14 and 9 leave 9
        // and 15.
        tap(grid, 14);
        tap(grid, 9);
        assertFalse(selected(grid, 14));
        click(time, R.id.submit);
        ok(alert("Trip time updated successfully"));
        // The stub stores the hours as numbers in ascending order.
        assertEquals("[9,15]", record("trips", "trip_id", "4").getJSONArray("trip_time").toString());
        waitUntil(() -> selected(grid, 9) && selected(grid, 15) && !selected(grid, 14));

        openHours(bus, 1, 9, 15);
        // Reopening both trips from the same bus screen shows each trip's saved hours.
        openHours(bus, 0, 6, 7);   // the other trip of the bus keeps its own hours
    }

    @Test
    public void aTripWithNoHoursSendsOnlyTheHoursChosen() throws Exception {
        record("trips", "trip_id", "1").put("trip_time", new JSONArray());
        LSBusEditActivity bus = openBus(busList(), 0);
        TimeChangeActivity time = openHours(bus, 0);
        tap(time.findViewById(R.id.gridview), 0);
        click(time, R.id.submit);
        alert("Trip time updated successfully");
        // The app sends hours as strings, and the stub stores them as numbers.
        assertEquals("[\"0\"]", lastCall("trip_time_update").json().getJSONArray("trip_time").toString());
        assertEquals("[0]", record("trips", "trip_id", "1").getJSONArray("trip_time").toString());
    }

    // ---- job 9: a trip's students reordered

    @Test
    public void aDraggedOrderIsSentAndShownFromTheServer() throws Exception {
        LSBusEditActivity bus = openBus(busList(), 0);
        StudentSortActivity sort = openTrip(bus, 0, R.id.sort_student, StudentSortActivity.class);
        waitForRows(sort, R.id.child_list, 3);
        assertEquals("T1:Bus 1 morning", text(sort, R.id.child_forgets));
        assertEquals(list("Aarav Sharma", "Diya Patel", "Vihaan Nair"), column(sort, R.id.child_list, R.id.stu_name));
        assertEquals(list("1", "2", "3"), column(sort, R.id.child_list, R.id.sortorder_value));
        assertEquals(" (Grade 1 - A)", text(row(sort, R.id.child_list, 0), R.id.classsection));

        // Dragging the first row over the second swaps Aarav and Diya.
        dragDown(sort.findViewById(R.id.child_list), 0);
        assertEquals(list("Diya Patel", "Aarav Sharma", "Vihaan Nair"), column(sort, R.id.child_list, R.id.stu_name));

        click(sort, R.id.sendsortorder);
        // The count is taken before OK, so the wait below only passes after a reload started by
        // OK.
        int loads = calls("trip_list");
        ok(alert("Sort order updated successfully"));
        waitUntil(() -> calls("trip_list") > loads && !progressShowing());
        // After the reload the rows are numbered 1 to 3 again, in the new order.
        assertEquals(list("1", "2", "3"), column(sort, R.id.child_list, R.id.sortorder_value));
        JSONArray sent = lastCall("change_sort_order").array();
        // Only the two children whose place changed are sent; Vihaan keeps place 3 and is left
        // out.
        assertEquals(2, sent.length());
        assertEquals("{\"child_id\":\"2\",\"child_pickup_order\":\"1\",\"trip_type\":\"pickup\"}", sent.get(0).toString());
        assertEquals("{\"child_id\":\"1\",\"child_pickup_order\":\"2\",\"trip_type\":\"pickup\"}", sent.get(1).toString());
        assertEquals("2", record("children", "child_id", "1").getString("child_pickup_order"));
        // A pickup sort leaves the drop-off order as it was.
        assertEquals("8", record("children", "child_id", "1").getString("child_drop_off_order"));

        sort = openTrip(bus, 0, R.id.sort_student, StudentSortActivity.class);
        waitForRows(sort, R.id.child_list, 3);
        assertEquals(list("Diya Patel", "Aarav Sharma", "Vihaan Nair"), column(sort, R.id.child_list, R.id.stu_name));
    }

    @Test
    public void aDropOffTripSortsAndSendsItsDropOffOrder() throws Exception {
        LSBusEditActivity bus = openBus(busList(), 1);
        // Row 1 of bus 2 is its drop-off trip, whose rows show drop-off orders 5 and 6.
        StudentSortActivity sort = openTrip(bus, 1, R.id.sort_student, StudentSortActivity.class);
        waitForRows(sort, R.id.child_list, 2);
        assertEquals(list("Ananya Iyer", "Vihaan Nair"), column(sort, R.id.child_list, R.id.stu_name));
        assertEquals(list("5", "6"), column(sort, R.id.child_list, R.id.sortorder_value));
        dragDown(sort.findViewById(R.id.child_list), 0);
        click(sort, R.id.sendsortorder);
        alert("Sort order updated successfully");
        // After the drag, child 3 (Vihaan) takes the first slot's order, 5.
        assertEquals("{\"child_id\":\"3\",\"child_drop_off_order\":\"5\",\"trip_type\":\"drop off\"}",
                lastCall("change_sort_order").array().get(0).toString());
        assertEquals("6", record("children", "child_id", "4").getString("child_drop_off_order"));
        // Child 4 moves down to 6, and its pickup order stays at 4.
        assertEquals("4", record("children", "child_id", "4").getString("child_pickup_order"));
    }

    @Test
    public void aSortReloadThatFindsNoChildLeavesNoOldRowToDrag() throws Exception {
        StudentSortActivity sort = openTrip(openBus(busList(), 0), 0, R.id.sort_student, StudentSortActivity.class);
        waitForRows(sort, R.id.child_list, 3);
        click(sort, R.id.sendsortorder);
        AlertDialog sent = alert("Sort order updated successfully");
        // The children are taken off the trip while the success alert is still open, so the reload
        // started by OK finds none.
        for (String id : list("1", "2", "3")) record("children", "child_id", id).put("child_trip_no_pickup", "0");
        ok(sent);
        alert("No students found");
        // No row views may remain from the earlier load.
        assertEquals(0, ((RecyclerView) sort.findViewById(R.id.child_list)).getChildCount());
    }

    // ---- job 10: a trip's students listed

    @Test
    public void eachTripListsTheChildrenOfItsOwnLeg() throws Exception {
        // Bus 2 has one pickup and one drop-off trip, each with its own children.
        LSBusEditActivity bus = openBus(busList(), 1);
        LSStudentListActivity pickup = openTrip(bus, 0, R.id.edit, LSStudentListActivity.class);
        waitForRows(pickup, R.id.child_list, 2);
        assertEquals(list("Ananya Iyer", "Kabir Singh"), column(pickup, R.id.child_list, R.id.stu_name));
        assertEquals(list("Grade 2 - C", "Grade 2 - B"), column(pickup, R.id.child_list, R.id.stu_div));
        assertEquals(list("Bus # 2", "Bus # 2"), column(pickup, R.id.child_list, R.id.bus_no));
        assertEquals("T3:Bus 2 morning", text(pickup, R.id.child_forgets));

        LSStudentListActivity dropOff = openTrip(bus, 1, R.id.edit, LSStudentListActivity.class);
        waitForRows(dropOff, R.id.child_list, 2);
        assertEquals(list("Ananya Iyer", "Vihaan Nair"), column(dropOff, R.id.child_list, R.id.stu_name));
        // The second list asks the server for the drop-off leg by that exact text.
        assertEquals("drop off", lastCall("trip_list").str("bus_child_pickup_or_drop_off"));
    }

    @Test
    public void aListReloadThatFindsNoChildLeavesNoOldRowAndBackHandsOnBareIds() throws Exception {
        LSBusEditActivity bus = openBus(busList(), 0);
        row(bus, R.id.supervisor_list, 0).findViewById(R.id.edit).performClick();
        // Built by hand so the test can pause and resume it; resuming loads the list again.
        ActivityController<LSStudentListActivity> screen = Robolectric.buildActivity(LSStudentListActivity.class,
                shadowOf(bus).getNextStartedActivity()).setup();
        waitForRows(screen.get(), R.id.child_list, 3);
        for (String id : list("1", "2", "3")) record("children", "child_id", id).put("child_trip_no_pickup", "0");
        screen.pause().resume();
        alert("No students found");
        assertEquals(0, ((RecyclerView) screen.get().findViewById(R.id.child_list)).getChildCount());
        // The back button's intent carries only the trip and bus ids, here 1 and 1.
        click(screen.get(), R.id.btn1);
        Intent back = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(list("1", "1"), list(back.getStringExtra("trip_id"), back.getStringExtra("bus_id")));
    }

    // ---- job 11: a child's bus and trips changed

    static LSChangeBusActivity changeBus(LSStudentListActivity students, int row) {
        // Tapping the row's change button opens that child's bus change screen.
        row(students, R.id.child_list, row).findViewById(R.id.change_trip).performClick();
        LSChangeBusActivity change = next(students, LSChangeBusActivity.class);
        // A non-empty drop-off trip field with no spinner means the child's record has loaded.
        waitUntil(() -> text(change, R.id.child_trip_no_drop_off).length() > 0 && !progressShowing());
        // the bus pickers show the list the screen loaded on start: wait for it, as a user would
        waitUntil(() -> busesLoaded(change));
        return change;
    }

    /**
     * The field is private and the app shows no sign of it, so reflection reads it; a renamed
     * field fails the test with an AssertionError.
     */
    static boolean busesLoaded(LSChangeBusActivity change) {
        try {
            java.lang.reflect.Field buses = LSChangeBusActivity.class.getDeclaredField("busArrayList");
            buses.setAccessible(true);
            return !((java.util.List<?>) buses.get(change)).isEmpty();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The touch opens a dialog listing the three buses; the wait needs the third row bound before
     * the rows are read. Only rows whose text matches are tapped, so an unknown name taps nothing.
     */
    static void pickBus(LSChangeBusActivity change, int field, String name) {
        touch(change, field);
        RecyclerView buses = ShadowDialog.getLatestDialog().findViewById(R.id.section_list);
        waitUntil(() -> buses.getAdapter().getItemCount() == 3 && buses.findViewHolderForAdapterPosition(2) != null);
        for (int i = 0; i < 3; i++) {
            View busRow = buses.findViewHolderForAdapterPosition(i).itemView;
            if (text(busRow, R.id.class_name).equals(name)) busRow.findViewById(R.id.class_name).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void pickTrip(LSChangeBusActivity change, int field, String title) {
        // The previous alert is kept so the wait only accepts the trip dialog this touch opens.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        touch(change, field);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog trips = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(trips).getItems();
        for (int i = 0; i < items.length; i++) if (items[i].toString().equals(title)) shadowOf(trips).clickOnItem(i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The four fields are compared as one list, so a failure shows every leg at once.
     */
    static void assertLegs(LSChangeBusActivity change, String pickupBus, String pickupTrip, String dropOffBus, String dropOffTrip) {
        assertEquals(list(pickupBus, pickupTrip, dropOffBus, dropOffTrip), list(text(change, R.id.child_bus_no_pickup),
                text(change, R.id.child_trip_no_pickup), text(change, R.id.child_bus_no_drop_off), text(change, R.id.child_trip_no_drop_off)));
    }

    @Test
    public void aChildsBusAndTripAreChangedFromTheStudentList() throws Exception {
        LSHomeActivity buses = busList();
        LSStudentListActivity students = openTrip(openBus(buses, 0), 0, R.id.edit, LSStudentListActivity.class);
        waitForRows(students, R.id.child_list, 3);
        LSChangeBusActivity change = changeBus(students, 0);
        assertLegs(change, "1", "Morning 1", "1", "Afternoon 1");

        // The first press turns editing on and renames the button.
        click(change, R.id.edit_submit);
        assertEquals("SUBMIT", text(change, R.id.edit_submit));
        pickBus(change, R.id.child_bus_no_pickup, "2");
        // Choosing another bus resets that leg's trip to Select Trip.
        assertLegs(change, "2", "Select Trip", "1", "Afternoon 1");
        pickTrip(change, R.id.child_trip_no_pickup, "Morning 2");
        // OT on the drop-off leg clears its trip.
        click(change, R.id.dropoff_ot);
        assertLegs(change, "2", "Morning 2", "OT", "Select Trip");
        click(change, R.id.edit_submit);
        ok(alert("Bus details changed successfully"));

        JSONObject child = record("children", "child_id", "1");
        // Morning 2 is stored as trip 3, and OT is stored as bus 0 and trip 0.
        assertEquals(list("2", "3", "0", "0"), list(child.getString("child_bus_no_pickup"), child.getString("child_trip_no_pickup"),
                child.getString("child_bus_no_drop_off"), child.getString("child_trip_no_drop_off")));

        // back on the list of bus 1's morning trip the child is gone; bus 2's morning trip has it
        students = next(change, LSStudentListActivity.class);
        waitForRows(students, R.id.child_list, 2);
        assertEquals(list("Diya Patel", "Vihaan Nair"), column(students, R.id.child_list, R.id.stu_name));
        students = openTrip(openBus(buses, 1), 0, R.id.edit, LSStudentListActivity.class);
        waitForRows(students, R.id.child_list, 3);
        assertEquals("Aarav Sharma", text(row(students, R.id.child_list, 0), R.id.stu_name));
        // A drop-off leg of bus 0 and trip 0 shows as Select Bus and Select Trip.
        assertLegs(changeBus(students, 0), "2", "Morning 2", "Select Bus", "Select Trip");
    }

    @Test
    public void aLegWithABusButNoTripIsRefusedAndOtNeedsNone() throws Exception {
        LSStudentListActivity students = openTrip(openBus(busList(), 0), 1, R.id.edit, LSStudentListActivity.class);
        waitForRows(students, R.id.child_list, 2);
        // Row 1 of bus 1's drop-off trip is child 2.
        LSChangeBusActivity change = changeBus(students, 1);   // Diya Patel
        click(change, R.id.edit_submit);
        pickBus(change, R.id.child_bus_no_drop_off, "3");
        click(change, R.id.edit_submit);
        // A bus with no trip is refused on the device, and no request is sent.
        assertEquals("Please Select Trip", ShadowToast.getTextOfLatestToast());
        assertEquals(0, calls("child_bus_change"));

        // OT on the pickup leg needs no trip, so only the drop-off trip is chosen.
        click(change, R.id.pickup_ot);
        pickTrip(change, R.id.child_trip_no_drop_off, "Afternoon 3");
        assertLegs(change, "OT", "Select Trip", "3", "Afternoon 3");
        click(change, R.id.edit_submit);
        alert("Bus details changed successfully");
        JSONObject child = record("children", "child_id", "2");
        // Afternoon 3 is stored as trip 6.
        assertEquals(list("0", "0", "3", "6"), list(child.getString("child_bus_no_pickup"), child.getString("child_trip_no_pickup"),
                child.getString("child_bus_no_drop_off"), child.getString("child_trip_no_drop_off")));
    }

    @Test
    public void aSecondSubmitAfterARefusalSendsTheIdsOnce() throws Exception {
        LSStudentListActivity students = openTrip(openBus(busList(), 0), 0, R.id.edit, LSStudentListActivity.class);
        waitForRows(students, R.id.child_list, 3);
        // Row 2 is child 3.
        LSChangeBusActivity change = changeBus(students, 2);   // Vihaan Nair
        click(change, R.id.edit_submit);
        JSONObject child = record("children", "child_id", "3");
        // The change screen loaded before the id changed; the stub refuses the submit.
        child.put("child_id", "33");                           // the server no longer knows the child
        click(change, R.id.edit_submit);
        ok(alert("No child found"));
        child.put("child_id", "3");
        // Submitting again after the refusal sends the pickup bus as the single value 1.
        click(change, R.id.edit_submit);
        alert("Bus details changed successfully");
        assertEquals("1", lastCall("child_bus_change").str("child_bus_no_pickup"));
        assertEquals(list("1", "1", "2", "4"), list(child.getString("child_bus_no_pickup"), child.getString("child_trip_no_pickup"),
                child.getString("child_bus_no_drop_off"), child.getString("child_trip_no_drop_off")));
    }

    /**
     * Unlike the bus screen's message, this one does not end with the refresh hint.
     */
    static final String LOST = "Your internet connection has been lost, pls try after some time";

    @Test
    public void aRecordThatDoesNotLoadIsShownAsSuchAndNotOpenedForEditing() throws Exception {
        LSStudentListActivity students = openTrip(openBus(busList(), 0), 0, R.id.edit, LSStudentListActivity.class);
        waitForRows(students, R.id.child_list, 3);
        String server = StartTest.prefs().getString("sup_base_url", null);
        // The child load fails, so editing must stay off.
        StartTest.prefs().edit().putString("sup_base_url", "http://127.0.0.1:1/").commit();
        row(students, R.id.child_list, 0).findViewById(R.id.change_trip).performClick();
        LSChangeBusActivity lost = next(students, LSChangeBusActivity.class);
        alert(LOST);
        waitUntil(() -> !progressShowing());
        assertFalse(lost.findViewById(R.id.edit_submit).isEnabled());

        StartTest.prefs().edit().putString("sup_base_url", server).commit();
        // With the id changed the server finds no child, and editing stays off there too.
        record("children", "child_id", "1").put("child_id", "11");  // the server no longer knows the child
        row(students, R.id.child_list, 0).findViewById(R.id.change_trip).performClick();
        LSChangeBusActivity gone = next(students, LSChangeBusActivity.class);
        alert("No child found");
        assertFalse(gone.findViewById(R.id.edit_submit).isEnabled());
    }

    @Test
    public void aTripListThatDoesNotLoadIsShownAsSuchAndLeavesTheTripFieldOpen() throws Exception {
        LSStudentListActivity students = openTrip(openBus(busList(), 0), 0, R.id.edit, LSStudentListActivity.class);
        waitForRows(students, R.id.child_list, 3);
        LSChangeBusActivity change = changeBus(students, 0);
        click(change, R.id.edit_submit);
        // Editing is on before the URL is broken, so only the trip list load fails.
        StartTest.prefs().edit().putString("sup_base_url", "http://127.0.0.1:1/").commit();
        touch(change, R.id.child_trip_no_pickup);
        alert(LOST);
        // The trip field stays usable after the failure, so the user can touch it again.
        assertTrue(change.findViewById(R.id.child_trip_no_pickup).isEnabled());
    }

    @Test
    public void aRecordWithoutADropOffTripStillShowsItsBusesAndPickupTrip() throws Exception {
        LSStudentListActivity students = openTrip(openBus(busList(), 0), 0, R.id.edit, LSStudentListActivity.class);
        waitForRows(students, R.id.child_list, 3);
        // The changeBus helper waits for a non-empty drop-off trip, which this record never gives,
        // so the screen is opened directly and only the spinner is waited for.
        record("children", "child_id", "1").remove("child_trip_no_drop_off");
        row(students, R.id.child_list, 0).findViewById(R.id.change_trip).performClick();
        LSChangeBusActivity change = next(students, LSChangeBusActivity.class);
        waitUntil(() -> !progressShowing());
        // The missing trip shows as empty text, while the other three fields still fill.
        assertLegs(change, "1", "Morning 1", "1", "");
    }
}
