/*
 * Robolectric tests that drive the teacher list, add form and edit form against the stub school
 * server returned by school(), then check toasts, alerts, list rows and the server's stored
 * records. openList signs in and opens the list, openAdd and openTeacher go one screen further,
 * and the pickBus, pickTrip, sectionPopup, tick and press helpers work the form's pickers and
 * popups. The field list holds the last list opened, so backToList and one test need openList to
 * have run first. saved flattens a server record into one pipe-joined string, so a single
 * assertion covers every stored field.
 */
package com.lanrinia.world.lsedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import helper.FastScrollRecyclerView;
import helper.FastScrollRecyclerViewItemDecoration;
import stubserver.SchoolServer;

/**
 * Jobs 21-24: the teacher list, adding a teacher, viewing and editing one, deleting one. A tall screen
 * keeps every row of the seed's teachers in view.
 */
@Config(qualifiers = "w411dp-h891dp")
public class TeacherTest extends AppTestBase {

    /**
     * The alert text expected when the server cannot be reached;
     * anUnreachableServerClosesTheLoadingDialogAndAlerts polls alertMessage until it shows.
     */
    private static final String LOST = "Your internet connection has been lost, pls try after some time";

    /**
     * Controller of the list opened last; set only by openList and null before it, then restarted
     * by backToList and reused by aFailedSaveShowsTheServersMessage.
     */
    private ActivityController<TeacherListActivity> list;

    @Test
    public void theListShowsEachTeachersBusesAndTripsAndFiltersByName() {
        // Rows read as "name / pickup / drop-off"; a trip set to OT shows as plain "OT".
        TeacherListActivity teachers = openList();
        assertEquals(Arrays.asList(
                "Alice Brown / Pickup: Bus# 1(Morning 1) / Drop Off: Bus# 1(Afternoon 1)",
                "Bob Green / Pickup: Bus# 2(Morning 2) / Drop Off: OT",
                "Carol White / Pickup: OT / Drop Off: Bus# 3(Afternoon 3)"), rows(teachers));

        ((TextView) teachers.findViewById(R.id.search_teacher)).setText("RO");
        // "RO" keeps Alice Brown (bRO-wn) and Carol White (ca-RO-l) but not Bob Green, so the
        // filter ignores case and matches inside the name.
        waitUntil(() -> rows(teachers).size() == 2);
        assertTrue(rows(teachers).get(0).startsWith("Alice Brown /"));
        assertTrue(rows(teachers).get(1).startsWith("Carol White /"));
    }

    @Test
    public void anAddedTeacherIsSavedAndListed() throws Exception {
        // Adds a teacher with bus 2, trip Morning 2 for pickup, OT for drop-off and sections A and
        // C of Grade 2.
        AddTeacherActivity add = openAdd();
        fill(add, "Dan Gray", "dan.gray@school.com", "dan123");
        pickBus(add, R.id.pickupbus, "2");
        pickTrip(add, R.id.pickuptrip, "Morning 2");
        click(add, R.id.dropoff_ot);
        Dialog popup = sectionPopup(add, "Grade 2");
        tick(popup, "A", "C");
        press(popup, R.id.add_sections);
        click(add, R.id.submit);

        waitUntil(add::isFinishing);
        assertEquals("Successfully Added a new  teacher", ShadowToast.getTextOfLatestToast());
        // Traced: pickup bus 2 with Morning 2 stored as trip 3; OT drop-off stored as bus 0 and
        // trip 0; Grade 2 sections A and C stored as class "2" with sections "1" and "3".
        assertEquals("Dan Gray|dan123|2|3|0|0|[{\"2\":[\"1\",\"3\"]}]", saved("teacher_user_name", "dan.gray@school.com"));
        // The new teacher comes after the three seed teachers, so it is row 3.
        assertEquals("Dan Gray / Pickup: Bus# 2(Morning 2) / Drop Off: OT", backToList(rows -> rows.size() == 4).get(3));
    }

    @Test
    public void anotherBusOrOtOnTheAddFormDropsThePickedTrip() throws Exception {
        AddTeacherActivity add = openAdd();
        // Picking trip Morning 1 and then another bus must clear the trip; the saved record shows
        // pickup 2|0, not 2 with a trip.
        pickBus(add, R.id.pickupbus, "1");
        pickTrip(add, R.id.pickuptrip, "Morning 1");
        pickBus(add, R.id.pickupbus, "2");
        pickBus(add, R.id.dropoffbus, "1");
        pickTrip(add, R.id.dropofftrip, "Afternoon 1");
        // OT after a drop-off bus and trip were picked leaves drop-off at 0|0.
        click(add, R.id.dropoff_ot);
        Dialog popup = sectionPopup(add, "Grade 1");
        tick(popup, "A");
        press(popup, R.id.add_sections);
        submit(add, "Dan Gray", "dan.gray@school.com", "dan123");

        waitUntil(add::isFinishing);
        assertEquals("Dan Gray|dan123|2|0|0|0|[{\"1\":[\"1\"]}]", saved("teacher_user_name", "dan.gray@school.com"));
    }

    @Test
    public void aTeacherIsShownThenEditedWithANewPassword() throws Exception {
        TeacherEditDetailsActivity edit = openTeacher(openList(), "Alice Brown");
        // The trips are filled in only after their names load, so the test waits before reading
        // the form.
        waitUntil(() -> text(edit, R.id.pickuptrip).equals("Morning 1") && text(edit, R.id.dropofftrip).equals("Afternoon 1"));
        assertEquals("1", text(edit, R.id.pickupbus));
        assertEquals("alice.brown@school.com", text(edit, R.id.teacher_email));
        // Fields stay disabled until edit_submit switches the form into edit mode, where the
        // button reads SUBMIT.
        assertFalse(edit.findViewById(R.id.teacher_name).isEnabled());

        click(edit, R.id.edit_submit);
        assertEquals("SUBMIT", text(edit, R.id.edit_submit));
        ((TextView) edit.findViewById(R.id.teacher_name)).setText("Alice Black");
        // Reset password reveals the password field; its new text is what the server is expected
        // to store.
        click(edit, R.id.reset_password);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.password_layout).getVisibility());
        ((TextView) edit.findViewById(R.id.teacher_password)).setText("newpass");
        pickBus(edit, R.id.dropoffbus, "3");
        pickTrip(edit, R.id.dropofftrip, "Afternoon 3");
        click(edit, R.id.edit_submit);

        waitUntil(edit::isFinishing);
        assertEquals("Teacher details updated successfully", ShadowToast.getTextOfLatestToast());
        // Pickup stays 1|1, drop-off becomes bus 3 with Afternoon 3 stored as trip 6, and the
        // untouched classes stay Grade 1 sections 1 and 2.
        assertEquals("Alice Black|newpass|1|1|3|6|[{\"1\":[\"1\",\"2\"]}]", saved("teacher_id", "1"));
        assertEquals("Alice Black / Pickup: Bus# 1(Morning 1) / Drop Off: Bus# 3(Afternoon 3)",
                backToList(rows -> rows.get(0).startsWith("Alice Black")).get(0));
    }

    @Test
    public void editTappedBeforeTheClassesArriveOpensThemOnceTheyDo() {
        TeacherListActivity teachers = openList();
        TeacherEditDetailsActivity edit;
        // The row tap, the new screen and the edit tap all happen while the server's monitor is
        // held, so edit mode is on before any class row exists.
        synchronized (school()) {   // the server answers only after the tap
            ((RecyclerView) teachers.findViewById(R.id.teacher_recycleview)).getChildAt(0).performClick();
            edit = next(teachers, TeacherEditDetailsActivity.class);
            click(edit, R.id.edit_submit);
        }
        RecyclerView classes = edit.findViewById(R.id.class_list);
        // Once the block ends the three classes arrive; they must open already enabled for edit
        // mode, not in the read-only state.
        waitUntil(() -> classes.getChildCount() == 3);
        assertEquals("SUBMIT", text(edit, R.id.edit_submit));
        assertTrue(classes.getChildAt(0).findViewById(R.id.class_name).isEnabled());
    }

    @Test
    public void aDeletedTeacherLeavesTheList() throws Exception {
        TeacherEditDetailsActivity edit = openTeacher(openList(), "Bob Green");
        click(edit, R.id.delete);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure want to delete ?", shadowOf(confirm).getMessage().toString());
        // Confirms through the dialog's positive button; the delete is sent only after this.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitUntil(edit::isFinishing);
        assertEquals("Successfully deleted the teacher", ShadowToast.getTextOfLatestToast());
        // Bob Green is teacher_id 2 in the seed, so his record must be gone from the server.
        assertNull(school().find("teachers", "teacher_id", "2"));
        List<String> rows = backToList(r -> r.size() == 2);
        assertTrue(rows.get(0).startsWith("Alice Brown /"));
        assertTrue(rows.get(1).startsWith("Carol White /"));
    }

    @Test
    public void theLetterIndexJumpsToALetterAndIsAddedOnlyOnce() throws Exception {
        // Twelve "Mark" teachers (10 to 21) plus Zara Lee make 16 teachers with the three seed
        // ones, so M and Z join the index.
        for (int i = 10; i < 22; i++) addToServer("Mark " + i);
        addToServer("Zara Lee");
        TeacherListActivity teachers = openList();
        FastScrollRecyclerView view = teachers.findViewById(R.id.teacher_recycleview);
        assertEquals(Arrays.asList("A", "B", "C", "M", "Z"), view.getLetters());

        // The index is drawn at the right edge; y is paddingTop plus 3.5 letter heights, the
        // middle of the fourth slot, which is "M".
        touchAt(view, view.getWidth() - 2, view.getPaddingTop() + 3.5f * view.getLetterHeight());
        // After Alice, Bob and Carol, the first M teacher sits at position 3, so the jump must
        // scroll it to the top.
        waitUntil(() -> ((LinearLayoutManager) view.getLayoutManager()).findFirstVisibleItemPosition() == 3);
        assertEquals("Mark 10", text(view.getChildAt(0), R.id.teacher_name));

        // Leaving for the add form and coming back makes the list reload; Yusuf Ali, added
        // meanwhile, makes 17 items.
        click(teachers, R.id.fab_add_teacher);
        addToServer("Yusuf Ali");
        backToList(rows -> view.getAdapter().getItemCount() == 17);
        int indexes = 0;
        // Counts the letter-index decorations; a reload that added another would give 2.
        for (int i = 0; i < view.getItemDecorationCount(); i++) {
            if (view.getItemDecorationAt(i) instanceof FastScrollRecyclerViewItemDecoration) indexes++;
        }
        assertEquals(1, indexes);
    }

    @Test
    public void anUnreachableServerClosesTheLoadingDialogAndAlerts() {
        LSAdminMainHomeActivity home = signIn();
        // Points the app's base URL at port 1 on the loopback address, where no server is expected
        // to answer.
        StartTest.prefs().edit().putString("sup_base_url", "http://127.0.0.1:1/").commit();
        click(home, R.id.home_teachers);
        next(home, TeacherListActivity.class);
        waitUntil(() -> LOST.equals(alertMessage()));
        // No progress dialog may still be showing once the alert is up.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }

    @Test
    public void theAddFormChecksEachFieldAndThatAClassKeepsASection() {
        AddTeacherActivity add = openAdd();
        // Each row leaves out one field: name, user name, then password.
        String[][] missing = {{"", "dan.gray@school.com", "pw"}, {"Dan", "", "pw"}, {"Dan", "dan.gray@school.com", ""}};
        for (String[] fields : missing) {
            assertEquals("All fields are mandatory", submit(add, fields));
        }
        assertEquals("Invalid email address", submit(add, "Dan", "dan.gray", "pw"));
        // An address with upper case, dots, a hyphen and digits passes the email check, so the
        // next check, classes, is the one that fails.
        assertEquals("Please select classes", submit(add, "Dan", "Dan.Gray@Mail.St-Marys2.edu", "pw"));
        assertEquals("Please select classes", submit(add, "Dan", "dan.gray@school.com", "pw"));

        Dialog popup = sectionPopup(add, "Grade 1");
        tick(popup, "A");
        press(popup, R.id.add_sections);
        popup = sectionPopup(add, "Grade 1");
        // Reopening a class popup shows the sections chosen before.
        assertTrue(ticked(popup, "A"));
        // Clicking a ticked box unticks it; CLOSE then leaves Grade 1 with no section, which must
        // count as no class selected.
        tick(popup, "A");
        press(popup, R.id.close_btn);
        assertEquals("Please select classes", submit(add, "Dan", "dan.gray@school.com", "pw"));
        // No add request may reach the server while the form is invalid.
        assertEquals(0, calls("add_teacher"));
    }

    @Test
    public void theEditFormNeedsANameAndAClassWithASection() {
        TeacherEditDetailsActivity edit = openTeacher(openList(), "Alice Brown");
        // The first tap only enters edit mode; the second, after the name is emptied, submits.
        click(edit, R.id.edit_submit);
        ((TextView) edit.findViewById(R.id.teacher_name)).setText("");
        ShadowToast.reset();
        click(edit, R.id.edit_submit);
        assertEquals("All fields are mandatory", ShadowToast.getTextOfLatestToast());

        ((TextView) edit.findViewById(R.id.teacher_name)).setText("Alice Brown");
        Dialog popup = sectionPopup(edit, "Grade 1");
        // Alice's seed classes are Grade 1 sections A and B; unticking both leaves no class with a
        // section.
        assertTrue(ticked(popup, "A") && ticked(popup, "B"));
        tick(popup, "A", "B");
        press(popup, R.id.close_btn);
        ShadowToast.reset();
        click(edit, R.id.edit_submit);
        assertEquals("Please select classes", ShadowToast.getTextOfLatestToast());
        assertEquals(0, calls("update_teacher_details"));
    }

    @Test
    public void otOrAnotherBusDropsTheOldTrip() throws Exception {
        TeacherEditDetailsActivity edit = openTeacher(openList(), "Alice Brown");
        waitUntil(() -> text(edit, R.id.pickuptrip).equals("Morning 1") && text(edit, R.id.dropofftrip).equals("Afternoon 1"));
        click(edit, R.id.edit_submit);
        // Pickup OT sets the bus label to "OT" and disables the trip field.
        click(edit, R.id.pickup_ot);
        assertEquals("OT", text(edit, R.id.pickupbus));
        assertFalse(edit.findViewById(R.id.pickuptrip).isEnabled());
        pickBus(edit, R.id.dropoffbus, "3");
        // A new drop-off bus resets the trip label, so the old Afternoon 1 is not saved with bus
        // 3.
        assertEquals("Select Trip", text(edit, R.id.dropofftrip));
        click(edit, R.id.edit_submit);

        waitUntil(edit::isFinishing);
        // Pickup OT is saved as 0|0 and drop-off bus 3 with no trip as 3|0.
        assertEquals("Alice Brown|alice123|0|0|3|0|[{\"1\":[\"1\",\"2\"]}]", saved("teacher_id", "1"));
    }

    @Test
    public void theDropOffTripCanBePickedAfterOTAndLeavesThePickupTripAlone() throws Exception {
        TeacherEditDetailsActivity edit = openTeacher(openList(), "Alice Brown");
        waitUntil(() -> text(edit, R.id.dropofftrip).equals("Afternoon 1"));
        click(edit, R.id.edit_submit);
        click(edit, R.id.dropoff_ot);
        pickBus(edit, R.id.dropoffbus, "3");
        // Picking a bus after OT must enable the drop-off trip again.
        assertTrue(edit.findViewById(R.id.dropofftrip).isEnabled());
        pickTrip(edit, R.id.dropofftrip, "Afternoon 3");
        // Picking a drop-off trip must not disable or change the pickup trip, which stays 1|1 when
        // saved.
        assertTrue(edit.findViewById(R.id.pickuptrip).isEnabled());
        click(edit, R.id.edit_submit);

        waitUntil(edit::isFinishing);
        assertEquals("Alice Brown|alice123|1|1|3|6|[{\"1\":[\"1\",\"2\"]}]", saved("teacher_id", "1"));
    }

    @Test
    public void aFailedSaveShowsTheServersMessage() throws Exception {
        AddTeacherActivity add = openAdd();
        Dialog popup = sectionPopup(add, "Grade 3");
        tick(popup, "A");
        press(popup, R.id.add_sections);
        submit(add, "Alice Again", "alice.brown@school.com", "pw");
        waitUntil(() -> "User name already exists".equals(alertMessage()));
        assertFalse(add.isFinishing());
        // The failed add must leave the server with only the three seed teachers.
        assertEquals(3, school().table("teachers").length());

        // The list opened by openAdd is still in list, so Bob Green can be opened from it.
        TeacherEditDetailsActivity edit = openTeacher(list.get(), "Bob Green");
        // Removes Bob, the second seed row, after his screen opened, so the update reaches a
        // teacher that no longer exists.
        school().table("teachers").remove(1);
        click(edit, R.id.edit_submit);
        // The first tap enters edit mode; the second sends the update.
        click(edit, R.id.edit_submit);
        waitUntil(() -> "Teacher not found".equals(alertMessage()));
        assertFalse(edit.isFinishing());
    }

    // --- the way through the screens ---

    /** Signs in and opens TEACHERS from the home; returns the list once it shows the server's teachers. */
    private TeacherListActivity openList() {
        LSAdminMainHomeActivity home = signIn();
        click(home, R.id.home_teachers);
        // Starts the list from the intent the home screen fired, so its extras reach the list as
        // in the app.
        list = Robolectric.buildActivity(TeacherListActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        RecyclerView view = list.get().findViewById(R.id.teacher_recycleview);
        int count = school().table("teachers").length();
        // Waits until the adapter holds as many items as the server has teachers and at least one
        // row is laid out.
        waitUntil(() -> view.getAdapter() != null && view.getAdapter().getItemCount() == count && view.getChildCount() > 0);
        return list.get();
    }

    /** Returns to the list as Android does (it reloads on restart) and waits until its rows pass the check. */
    private List<String> backToList(Predicate<List<String>> done) {
        // This is the order of lifecycle calls a screen gets when the user comes back to it from
        // another.
        list.pause().stop().restart().start().resume();
        try {
            waitUntil(() -> done.test(rows(list.get())));
        } catch (AssertionError e) {
            throw new AssertionError("list shows " + rows(list.get()), e);
        }
        return rows(list.get());
    }

    private AddTeacherActivity openAdd() {
        TeacherListActivity teachers = openList();
        click(teachers, R.id.fab_add_teacher);
        AddTeacherActivity add = next(teachers, AddTeacherActivity.class);
        RecyclerView classes = add.findViewById(R.id.class_list);
        // The seed has three classes; waiting for all three rows keeps sectionPopup from missing a
        // class.
        waitUntil(() -> classes.getChildCount() == 3);
        return add;
    }

    private static TeacherEditDetailsActivity openTeacher(TeacherListActivity teachers, String name) {
        RecyclerView view = teachers.findViewById(R.id.teacher_recycleview);
        for (int i = 0; i < view.getChildCount(); i++) {
            // Clicks every row whose name matches; the caller has to pass a name that is on
            // screen.
            if (text(view.getChildAt(i), R.id.teacher_name).equals(name)) view.getChildAt(i).performClick();
        }
        TeacherEditDetailsActivity edit = next(teachers, TeacherEditDetailsActivity.class);
        RecyclerView classes = edit.findViewById(R.id.class_list);
        waitUntil(() -> classes.getChildCount() == 3);
        return edit;
    }

    private static List<String> rows(TeacherListActivity teachers) {
        RecyclerView view = teachers.findViewById(R.id.teacher_recycleview);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            View row = view.getChildAt(i);
            // Builds each row in the "name / pickup / drop-off" form that the assertions compare
            // against.
            rows.add(text(row, R.id.teacher_name) + " / " + text(row, R.id.techer_pickupbus) + " / " + text(row, R.id.teacher_dropoffbus));
        }
        return rows;
    }

    private static void fill(Activity add, String name, String userName, String password) {
        ((TextView) add.findViewById(R.id.teacher_name)).setText(name);
        ((TextView) add.findViewById(R.id.teacher_username)).setText(userName);
        ((TextView) add.findViewById(R.id.teacher_password)).setText(password);
    }

    /** Fills the add form, submits it and returns the toast it shows (null if none). */
    private static String submit(Activity add, String... fields) {
        // Needs at least three fields: name, user name, password.
        fill(add, fields[0], fields[1], fields[2]);
        // Clearing old toasts makes the return value null when the submit shows none.
        ShadowToast.reset();
        click(add, R.id.submit);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Touches a bus field and taps the bus in the picker (touching again until the bus list has arrived). */
    private static void pickBus(Activity activity, int field, String bus) {
        // One-element array, because the lambda cannot assign a local but can fill an array slot.
        RecyclerView[] buses = new RecyclerView[1];
        waitUntil(() -> {
            touch(activity.findViewById(field));
            Dialog dialog = ShadowDialog.getLatestDialog();
            buses[0] = dialog.findViewById(R.id.section_list);
            // The bus picker reuses the section list and class-name row ids.
            if (buses[0].getChildCount() > 0) return true;
            // An empty picker is dismissed before the next touch, so each try opens a fresh dialog
            // and ShadowDialog.getLatestDialog returns that one.
            dialog.dismiss();
            return false;
        });
        for (int i = 0; i < buses[0].getChildCount(); i++) {
            View name = buses[0].getChildAt(i).findViewById(R.id.class_name);
            if (((TextView) name).getText().toString().equals(bus)) name.performClick();
        }
        // Runs what the bus click posted, such as resetting the trip, before the caller asserts.
        idle();
    }

    private static void pickTrip(Activity activity, int field, String trip) {
        touch(activity.findViewById(field));
        waitUntil(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Waits for the showing dialog titled "Select Trip", so an earlier alert is not taken
            // for the picker.
            return dialog != null && dialog.isShowing() && "Select Trip".equals(String.valueOf(shadowOf(dialog).getTitle()));
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] trips = shadowOf(dialog).getItems();
        for (int i = 0; i < trips.length; i++) {
            // Clicks by position in the list of items; a label that is not there clicks nothing.
            if (trips[i].toString().equals(trip)) shadowOf(dialog).clickOnItem(i);
        }
        idle();
    }

    private static Dialog sectionPopup(Activity activity, String className) {
        RecyclerView classes = activity.findViewById(R.id.class_list);
        for (int i = 0; i < classes.getChildCount(); i++) {
            View name = classes.getChildAt(i).findViewById(R.id.class_name);
            if (((TextView) name).getText().toString().equals(className)) name.performClick();
        }
        idle();
        Dialog popup = ShadowDialog.getLatestDialog();
        // The heading must name the class, which shows the popup belongs to the class just tapped.
        assertEquals("Select section for grade " + className, ((TextView) popup.findViewById(R.id.heading)).getText().toString());
        RecyclerView sections = popup.findViewById(R.id.section_list);
        // Sections load after the popup opens, so the caller waits until at least one row is
        // there.
        waitUntil(() -> sections.getChildCount() > 0);
        return popup;
    }

    private static CheckBox section(Dialog popup, String name) {
        RecyclerView sections = popup.findViewById(R.id.section_list);
        for (int i = 0; i < sections.getChildCount(); i++) {
            View row = sections.getChildAt(i);
            if (text(row, R.id.section_name).equals(name)) return row.findViewById(R.id.section_checkbox);
        }
        // A missing section fails the test and names the section, instead of returning null.
        throw new AssertionError("no section " + name);
    }

    /** Taps the popup's ADD or CLOSE and lets the class list lay out again. */
    private static void press(Dialog popup, int button) {
        popup.findViewById(button).performClick();
        // Advances the paused main looper by 100 ms so work posted with a short delay also runs;
        // idle() alone runs only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void tick(Dialog popup, String... names) {
        // performClick toggles the box, so ticking a ticked section unticks it.
        for (String name : names) section(popup, name).performClick();
        idle();
    }

    private static boolean ticked(Dialog popup, String name) {
        return section(popup, name).isChecked();
    }

    private static void touch(View view) {
        // (1, 1) falls inside the view's top-left corner, enough to trigger its touch handler.
        touchAt(view, 1, 1);
    }

    private static void touchAt(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // DOWN then UP at the same point with the same times, sent straight to the view and not
        // through the window.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String alertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null unless the latest alert is showing and has a message, so polling it can wait for a
        // given text.
        return dialog == null || !dialog.isShowing() || shadowOf(dialog).getMessage() == null ? null : shadowOf(dialog).getMessage().toString();
    }

    // --- the server's side ---

    /** A teacher as the server holds it: name|password|pickup bus|trip|drop-off bus|trip|classes. */
    private static String saved(String key, String value) throws Exception {
        JSONObject t = school().find("teachers", key, value);
        // update_list is read with get, so it prints as compact JSON text like [{"1":["1","2"]}].
        return t.getString("teacher_name") + "|" + t.getString("teacher_pass") + "|" + t.getString("teacher_pickup_bus")
                + "|" + t.getString("teacher_pickup_trip") + "|" + t.getString("teacher_dropoff_bus")
                + "|" + t.getString("teacher_dropoff_trip") + "|" + t.get("update_list");
    }

    private static void addToServer(String name) throws Exception {
        // Takes the next free teacher_id from the server table, so each added teacher gets its own
        // id.
        String id = school().nextId("teachers", "teacher_id");
        // The user name is built from the id to keep it unique; buses and trips of 0 are how the
        // server stores OT, and the class list is empty.
        school().table("teachers").put(new JSONObject().put("teacher_id", id).put("teacher_name", name)
                .put("teacher_user_name", "t" + id + "@school.com").put("teacher_pass", "pw")
                .put("teacher_pickup_bus", "0").put("teacher_pickup_trip", "0")
                .put("teacher_dropoff_bus", "0").put("teacher_dropoff_trip", "0")
                .put("update_list", new org.json.JSONArray()));
    }

    private static int calls(String name) {
        int n = 0;
        // Counts the server's recorded requests with this name; 0 shows that a form never sent
        // one.
        for (SchoolServer.Call call : school().calls) {
            if (call.name.equals(name)) n++;
        }
        return n;
    }
}
