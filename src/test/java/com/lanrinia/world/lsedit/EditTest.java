/*
 * Robolectric tests that drive a student's record through both edit forms, the parent-password
 * mail and the NFC card scan screens, then check what the stub school server received and stored.
 * Each test reaches its screen through the real navigation helpers, acts on the views, and then
 * waits on dialogs, toasts or server call counts rather than on fixed delays. The server's tables
 * are live JSON records. Tests snapshot a record with copy() before acting and compare the whole
 * record afterwards, so any field changed by mistake also fails. Dialog helpers tell the platform
 * AlertDialog (alerts, list pickers) apart from the appcompat one (scan confirmations), because
 * each is found a different way.
 */
package com.lanrinia.world.lsedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import stubserver.SchoolServer;

/**
 * Jobs 16-18: a student's whole record edited on either form, the parent's password mailed, and a
 * new NFC card saved from the scan search or handed back to the form that opened the scan.
 */
public class EditTest extends AppTestBase {

    /** Card id bytes as read: "tag" reads them little-endian, "reversed_dec" big-endian. */
    private static final byte[] CARD = {0x04, 0x03, 0x02, 0x01};

    /**
     * Child 1's form first shows its stored values with fields disabled. The test then edits
     * almost every field and compares the full stored record. The request carries class and
     * section as "2" and "3", while the record ends up holding the names picked, "Grade 2" and
     * "C". Bus OT stores bus and trip as "0". The address is expected with a literal backslash-n
     * in place of the newline that was typed.
     */
    @Test
    public void theDetailsFormOpensReadOnlyAndSavesTheEditedRecord() throws Exception {
        // Snapshot taken before any edit, so expected changes only through the puts below.
        JSONObject expected = copy(child("1"));
        LSStudentEditActivity edit = fromDetails("Aarav Sharma");
        assertEquals("1", text(edit, R.id.child_bus_no_pickup));
        assertEquals("Afternoon 1", text(edit, R.id.child_trip_no_drop_off));
        assertEquals("07", text(edit, R.id.hour));
        assertEquals("Villa 1\nStreet 11", text(edit, R.id.childaddress));
        assertTrue(((RadioButton) edit.findViewById(R.id.do_not_drop_off)).isChecked());
        assertFalse(edit.findViewById(R.id.childname).isEnabled());

        // Tapping submit switches the form to editing and shows the second save button,
        // submitedit.
        click(edit, R.id.submit);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.submitedit).getVisibility());
        setText(edit, R.id.childname, "Aarav K Sharma");
        setText(edit, R.id.childteacher, "Ms Rao");
        setText(edit, R.id.childmothertelephone, "+971 55 000 2999");
        setText(edit, R.id.childaddress, "Villa 9\nStreet 99");
        setText(edit, R.id.child_reg_edit_text, "REG001A");
        pick(edit, R.id.childclass, "Select Class", "Grade 2");
        pick(edit, R.id.childsection, "Select section", "C");
        pickBus(edit, R.id.child_bus_no_pickup, "2");
        // Opening the trip list and cancelling it must leave the form usable, so the same dialog
        // can be opened and picked from straight after.
        items(edit, R.id.child_trip_no_pickup, "Select Trip");
        titled("Select Trip").cancel();
        idle();
        pick(edit, R.id.child_trip_no_pickup, "Select Trip", "Morning 2");
        pickBus(edit, R.id.child_bus_no_drop_off, "OT");
        edit.findViewById(R.id.female).performClick();
        edit.findViewById(R.id.sms_no).performClick();
        edit.findViewById(R.id.personal_transport_pickup_yes).performClick();
        edit.findViewById(R.id.child_is_handicapped).performClick();
        click(edit, R.id.submitedit);

        AlertDialog done = alert("Student details updated successfully");
        JSONObject sent = lastCall("child_update").json();
        assertEquals("2|3", sent.getString("child_class") + "|" + sent.getString("child_section"));
        expected.put("child_name", "Aarav K Sharma").put("child_teacher", "Ms Rao").put("child_mother_tel", "+971 55 000 2999")
                .put("child_address", "Villa 9\\nStreet 99").put("child_reg_no", "REG001A").put("child_class", "Grade 2")
                .put("child_section", "C").put("child_bus_no_pickup", "2").put("child_trip_no_pickup", "3")
                .put("child_bus_no_drop_off", "0").put("child_trip_no_drop_off", "0").put("child_gender", "Female")
                .put("child_sms", "No").put("child_personal_transport_pickup", "Yes").put("child_handicapped_type", "2");
        // The expected trip ids follow from the picks: Morning 2 is stored as "3", and the OT
        // drop-off leg as "0".
        assertEquals(expected.toString(), child("1").toString());

        // OK returns to the details screen, which must fetch the record again before the new name
        // appears, hence the wait.
        press(done);
        StudentDetailsActivity details = next(edit, StudentDetailsActivity.class);
        waitUntil(() -> text(details, R.id.childname).equals("Aarav K Sharma"));
    }

    /**
     * The trip-list form of child 5 shows the drop-off minute "25" and then saves the edits. The
     * stored trips map Morning 1 to "1" and Afternoon 2 to "4". Section A is sent as "1" and Grade
     * 3 as "3". Pickup and drop-off times are left as they were, which the whole-record comparison
     * checks.
     */
    @Test
    public void theTripListFormSavesTheEditedRecordAndKeepsTheTimes() throws Exception {
        JSONObject expected = copy(child("5"));
        LSStudentEditStudentActivity edit = fromTripList(1, "Kabir Singh");
        assertEquals("2", text(edit, R.id.child_bus_no_pickup));
        assertEquals("Afternoon 3", text(edit, R.id.child_trip_no_drop_off));
        assertEquals("25", text(edit, R.id.minutedropoff));

        click(edit, R.id.submit);
        setText(edit, R.id.childname, "Kabir S Singh");
        setText(edit, R.id.child_home_tel, "042600999");
        pick(edit, R.id.childclass, "Select Class", "Grade 3");
        pick(edit, R.id.childsection, "Select section", "A");
        pickBus(edit, R.id.child_bus_no_pickup, "1");
        pick(edit, R.id.child_trip_no_pickup, "Select Trip", "Morning 1");
        pickBus(edit, R.id.child_bus_no_drop_off, "2");
        pick(edit, R.id.child_trip_no_drop_off, "Select Trip", "Afternoon 2");
        edit.findViewById(R.id.pushnotification_no).performClick();
        edit.findViewById(R.id.personal_transport_drop_off_yes).performClick();
        click(edit, R.id.submitedit);

        AlertDialog done = alert("Student details updated successfully");
        JSONObject sent = lastCall("child_update").json();
        assertEquals("3|1", sent.getString("child_class") + "|" + sent.getString("child_section"));
        expected.put("child_name", "Kabir S Singh").put("child_home_tel", "042600999").put("child_class", "Grade 3")
                .put("child_section", "A").put("child_bus_no_pickup", "1").put("child_trip_no_pickup", "1")
                .put("child_bus_no_drop_off", "2").put("child_trip_no_drop_off", "4")
                .put("child_push_notification", "No").put("child_personal_transport_drop_off", "Yes");
        assertEquals(expected.toString(), child("5").toString());
        press(done);
        // After OK this form goes back to the trip's student list, not to a details screen.
        next(edit, LSStudentListActivity.class);
    }

    /**
     * The forgot-password button is disabled while the request runs and enabled again only after
     * the alert's OK. The stub server writes one row to its mails table, naming the father's
     * address and the password.
     */
    @Test
    public void theParentsPasswordIsMailedOnceTheParentHasSignedUp() throws Exception {
        LSStudentEditActivity edit = fromDetails("Aarav Sharma");
        click(edit, R.id.submit);
        click(edit, R.id.forgotpassword);
        assertFalse(edit.findViewById(R.id.forgotpassword).isEnabled());
        AlertDialog sent = alert("The password has been sent to rahul.sharma@example.com");
        assertEquals("LS EDITOR", shadowOf(sent).getTitle().toString());
        JSONObject mail = school().table("mails").getJSONObject(0);
        assertEquals("rahul.sharma@example.com|Your password is rahul@1001", mail.getString("mail_to") + "|" + mail.getString("mail_body"));
        press(sent);
        assertTrue(edit.findViewById(R.id.forgotpassword).isEnabled());
    }

    /**
     * For a parent who has not signed up, the request is still sent once with the father's email.
     * No mail row is written, no alert is awaited, and the button stays disabled.
     */
    @Test
    public void noPasswordIsMailedToAParentWhoHasNotSignedUp() throws Exception {
        LSStudentEditStudentActivity edit = fromTripList(2, "Meera Joshi");
        click(edit, R.id.submit);
        click(edit, R.id.forgotpassword);
        // Waiting for both the call and the progress dialog to close means the reply has been
        // handled before the checks below.
        waitUntil(() -> calls("forgpt_password") == 1 && !loading());
        assertEquals("anil.joshi@example.com", lastCall("forgpt_password").str("father_email"));
        assertEquals(0, school().table("mails").length());
        assertFalse(edit.findViewById(R.id.forgotpassword).isEnabled());
    }

    /**
     * The path from home through the scan search to the child's scan screen. The default "tag"
     * mode reads CARD little-endian: 0x01020304 = 16909060. After the confirmation and the success
     * alert, the record's child_nfc_id is the only field that changes, and the screen returns to
     * the search.
     */
    @Test
    public void aCardScannedFromTheScanSearchIsSaved() throws Exception {
        JSONObject expected = copy(child("5"));
        LSAdminMainHomeActivity home = signIn();
        nfcOn();
        click(home, R.id.home_nfc_card);
        LSSearchScanActivity search = next(home, LSSearchScanActivity.class);
        openRow(search, "Kabir");
        NFCScanningForEditActivity scan = next(search, NFCScanningForEditActivity.class);
        assertEquals("OLD NFC ID: 1005555", text(scan, R.id.old_nfc));
        assertEquals(View.VISIBLE, scan.findViewById(R.id.linear).getVisibility());

        // onNewIntent is called directly to deliver the scanned card, as the platform would when a
        // tag is discovered.
        scan.onNewIntent(tagIntent(CARD));
        assertEquals("NEW NFC ID :16909060", text(scan, R.id.newnfcid));
        confirm("New NFC ID is: 16909060\nAre you sure want to change the NFC ID?");
        press(alert("NFC ID updated successfully"));
        assertEquals(expected.put("child_nfc_id", "16909060").toString(), child("5").toString());
        next(scan, LSSearchScanActivity.class);
    }

    /**
     * In "reversed_dec" mode CARD reads big-endian: 0x04030201 = 67305985. The scan screen does
     * not save. It starts the details form again with the id, and that form reloads its trips
     * before the edit can be saved.
     */
    @Test
    public void aCardScannedFromTheDetailsFormComesBackToItAndIsSavedThere() throws Exception {
        JSONObject expected = copy(child("2"));
        LSStudentEditActivity edit = fromDetails("Diya Patel");
        click(edit, R.id.submit);
        nfcOn();
        // The scan mode is read from shared preferences, so it must be written before the scan
        // screen starts.
        StartTest.prefs().edit().putString("card_scan_type", "reversed_dec").commit();
        click(edit, R.id.scan_button);
        NFCScanningForSTUDENTEditActivity scan = next(edit, NFCScanningForSTUDENTEditActivity.class);
        assertEquals("OLD NFC ID: 1002222", text(scan, R.id.old_nfc));

        scan.onNewIntent(tagIntent(CARD));
        // This screen's confirmation text differs in spacing and punctuation from the search
        // screen's, so the two are checked separately.
        confirm("New NFC ID is :67305985\nAre you sure want to change the NFC ID");
        LSStudentEditActivity back = next(scan, LSStudentEditActivity.class);
        waitUntil(() -> text(back, R.id.child_trip_no_pickup).equals("Morning 1") && text(back, R.id.child_trip_no_drop_off).equals("Afternoon 1"));
        assertEquals("67305985", text(back, R.id.child_nfc_edit_text));
        assertEquals(View.VISIBLE, back.findViewById(R.id.submitedit).getVisibility());
        click(back, R.id.submitedit);

        alert("Student details updated successfully");
        assertEquals(expected.put("child_nfc_id", "67305985").toString(), child("2").toString());
    }

    /**
     * In "text" mode the id is the text of the card's NDEF record. That read is asynchronous,
     * hence the wait before the confirmation. The trip-list form that comes back has kept the
     * drop-off bus "3" and offers only section A for its class. Dismissing that picker leaves the
     * form ready to save.
     */
    @Test
    public void aCardScannedFromTheTripListFormComesBackToItAndIsSavedThere() throws Exception {
        JSONObject expected = copy(child("6"));
        LSStudentEditStudentActivity edit = fromTripList(2, "Meera Joshi");
        click(edit, R.id.submit);
        nfcOn();
        StartTest.prefs().edit().putString("card_scan_type", "text").commit();
        click(edit, R.id.scan_button);
        NFCScanningForSTUDENTEditActivity scan = next(edit, NFCScanningForSTUDENTEditActivity.class);

        scan.onNewIntent(textIntent("CARD-6006"));
        waitUntil(() -> text(scan, R.id.newnfcid).equals("NEW NFC ID :CARD-6006"));
        confirm("New NFC ID is :CARD-6006\nAre you sure want to change the NFC ID");
        LSStudentEditStudentActivity back = next(scan, LSStudentEditStudentActivity.class);
        waitUntil(() -> text(back, R.id.child_trip_no_pickup).equals("Morning 3") && text(back, R.id.child_trip_no_drop_off).equals("Afternoon 3"));
        assertEquals("3", text(back, R.id.child_bus_no_drop_off));
        assertEquals(Arrays.asList("A"), items(back, R.id.childsection, "Select section"));
        titled("Select section").dismiss();
        click(back, R.id.submitedit);

        alert("Student details updated successfully");
        assertEquals(expected.put("child_nfc_id", "CARD-6006").toString(), child("6").toString());
    }

    /**
     * Each mode ignores the other kind of card. After a tag read, a text card leaves the shown id
     * unchanged. In text mode, a plain tag shows nothing. idleFor gives any asynchronous read time
     * to finish before the unchanged text is asserted.
     */
    @Test
    public void eachScanModeReadsTheCardItsWay() {
        signIn();
        nfcOn();
        String[][] modes = {{"tag", "16909060"}, {"reversed_dec", "67305985"}};
        for (String[] mode : modes) {
            NFCScanningForSTUDENTEditActivity scan = scanScreen(mode[0]);
            scan.onNewIntent(tagIntent(CARD));
            assertEquals("NEW NFC ID :" + mode[1], text(scan, R.id.newnfcid));
            scan.onNewIntent(textIntent("IGNORED"));
            idleFor(300);
            assertEquals("NEW NFC ID :" + mode[1], text(scan, R.id.newnfcid));
        }
        NFCScanningForSTUDENTEditActivity scan = scanScreen("text");
        scan.onNewIntent(tagIntent(CARD));
        idleFor(300);
        assertEquals("", text(scan, R.id.newnfcid));
        scan.onNewIntent(textIntent("AB-12"));
        waitUntil(() -> text(scan, R.id.newnfcid).equals("NEW NFC ID :AB-12"));
    }

    /**
     * Async tasks run inline here, so a null NDEF message is handled at once. Both scan screens
     * then keep an empty id, and the two empty texts join to "|".
     */
    @Test
    public void aTextTagWithNoMessageOnItIsIgnored() {
        signIn();
        nfcOn();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);   // the tag is read at once, on this thread
        NFCScanningForSTUDENTEditActivity scan = scanScreen("text");
        scan.onNewIntent(textIntent(null));
        // from_scan_child starts the search-side scan screen without going through the search
        // list.
        NFCScanningForEditActivity search = start(NFCScanningForEditActivity.class, new Intent().putExtra("from_scan_child", true).putExtra("child_id", "5"));
        search.onNewIntent(textIntent(null));
        idle();
        assertEquals("|", text(scan, R.id.newnfcid) + "|" + text(search, R.id.newnfcid));
    }

    /**
     * When started with from_scan_child, the search-side scan screen saves the text id. On OK it
     * starts its next screen with the id in the nfc_id extra.
     */
    @Test
    public void aTextCardSavedFromTheScanSearchIsHandedOnWithItsId() throws Exception {
        signIn();
        nfcOn();
        StartTest.prefs().edit().putString("card_scan_type", "text").commit();
        NFCScanningForEditActivity scan = start(NFCScanningForEditActivity.class, new Intent().putExtra("from_scan_child", true).putExtra("child_id", "5"));
        scan.onNewIntent(textIntent("CARD-5005"));
        confirm("New NFC ID is: CARD-5005\nAre you sure want to change the NFC ID?");
        press(alert("NFC ID updated successfully"));
        assertEquals("CARD-5005", shadowOf(scan).getNextStartedActivity().getStringExtra("nfc_id"));
    }

    /**
     * Each row holds a field, a bad value, a good value and the toast the bad value must cause.
     * The good value is restored before the next row, so only one check fails at a time. An empty
     * secondary number is accepted as a good value, and a section still reading "Select section"
     * counts as unset. Picking a drop-off bus clears its trip to "Select Trip", which blocks the
     * save too. No update call may be sent.
     */
    @Test
    public void eachFormCheckStopsTheSaveWithItsMessage() throws Exception {
        LSStudentEditActivity edit = fromDetails("Aarav Sharma");
        click(edit, R.id.submit);
        Object[][] checks = {
                {R.id.childname, "", "Aarav Sharma", "Please enter the child name"},
                {R.id.childclass, "", "Grade 1", "Please enter the child class"},
                {R.id.childsection, "Select section", "A", "Please enter the child Section"},
                {R.id.childtfathername, "", "Rahul Sharma", "Please enter the Primary Contact name"},
                {R.id.childtfathertelephone, "050-12a", "+971500001001", "Please enter a valid Primary contact number"},
                {R.id.childmothertelephone, "n/a", "", "Please enter a valid Secondary contact number"},
                {R.id.child_nfc_edit_text, "", "1001111", "NFC ID is mandatory"},
                {R.id.child_reg_edit_text, "", "REG001", "Registration number is mandatory"}};
        for (Object[] check : checks) {
            setText(edit, (Integer) check[0], (String) check[1]);
            assertEquals(check[3], submitToast(edit));
            setText(edit, (Integer) check[0], (String) check[2]);
        }
        pickBus(edit, R.id.child_bus_no_drop_off, "3");
        assertEquals("Select Trip", text(edit, R.id.child_trip_no_drop_off));
        assertEquals("Please Select Trip", submitToast(edit));
        assertEquals(0, calls("child_update"));
    }

    /**
     * Bus 3 offers only "Afternoon 3" on the drop-off leg, and that trip is stored as "6". Picking
     * OT for pickup resets that trip to the lowercase "select trip", disables it, and stores bus
     * and trip as "0".
     */
    @Test
    public void aTripIsPickedFromItsLegAndOTNeedsNone() throws Exception {
        JSONObject expected = copy(child("1"));
        LSStudentEditActivity edit = fromDetails("Aarav Sharma");
        click(edit, R.id.submit);
        pickBus(edit, R.id.child_bus_no_drop_off, "3");
        assertEquals(Arrays.asList("Afternoon 3"), pick(edit, R.id.child_trip_no_drop_off, "Select Trip", "Afternoon 3"));
        pickBus(edit, R.id.child_bus_no_pickup, "OT");
        assertEquals("select trip", text(edit, R.id.child_trip_no_pickup));
        assertFalse(edit.findViewById(R.id.child_trip_no_pickup).isEnabled());
        click(edit, R.id.submitedit);

        alert("Student details updated successfully");
        expected.put("child_bus_no_pickup", "0").put("child_trip_no_pickup", "0")
                .put("child_bus_no_drop_off", "3").put("child_trip_no_drop_off", "6");
        assertEquals(expected.toString(), child("1").toString());
    }

    @Test
    public void aChildWithoutGenderOrDropOffTimeKeepsItsOtherValues() throws Exception {
        // The live record is changed before the form loads, so the form reads an empty drop-off
        // time.
        child("8").put("child_dropoff_time", "");
        LSStudentEditActivity edit = fromDetails("Sara Khan");
        // Child 8 has no gender and OT for pickup. Saving unchanged stores an empty gender, keeps
        // pickup "07:40", writes drop-off as "00:00" and leaves bus and trip as "0".
        assertEquals("OT", text(edit, R.id.child_bus_no_pickup));
        assertEquals("40", text(edit, R.id.minute));
        click(edit, R.id.submit);
        click(edit, R.id.submitedit);

        alert("Student details updated successfully");
        JSONObject saved = child("8");
        assertEquals("|07:40|00:00|0|0", saved.getString("child_gender") + "|" + saved.getString("child_pickup_time") + "|"
                + saved.getString("child_dropoff_time") + "|" + saved.getString("child_bus_no_pickup") + "|"
                + saved.getString("child_trip_no_drop_off"));
    }

    @Test
    public void aPickupTimeWithoutMinutesKeepsBothTimes() throws Exception {
        // A pickup time with no minutes is sent back unchanged, and the drop-off time "15:05" is
        // kept.
        child("1").put("child_pickup_time", "07:");
        LSStudentEditActivity edit = fromDetails("Aarav Sharma");
        click(edit, R.id.submit);
        click(edit, R.id.submitedit);

        alert("Student details updated successfully");
        assertEquals("07:|15:05", child("1").getString("child_pickup_time") + "|" + child("1").getString("child_dropoff_time"));
    }

    @Test
    public void aChildWithoutADropOffBusIsSavedFromTheTripListForm() throws Exception {
        // A child with no drop-off bus shows both placeholders and saves bus and trip as "0".
        LSStudentEditStudentActivity edit = fromTripList(2, "Rohan Das");
        assertEquals("Select Bus|Select Trip", text(edit, R.id.child_bus_no_drop_off) + "|" + text(edit, R.id.child_trip_no_drop_off));
        click(edit, R.id.submit);
        click(edit, R.id.submitedit);

        alert("Student details updated successfully");
        assertEquals("0|0", child("7").getString("child_bus_no_drop_off") + "|" + child("7").getString("child_trip_no_drop_off"));
    }

    @Test
    public void aFormHandedBackWithoutADropOffBusAndWithAnUnknownPickupBusIsSaved() throws Exception {
        signIn();
        // These extras stand in for the state a form gets back from the scan screen (nfc set to
        // true). The intent has no drop-off bus and has pickup bus "9", which is not a known bus.
        // Both forms must still save, and the stored pickup bus ends as "1".
        Intent restored = new Intent().putExtra("nfc", true).putExtra("child_id", "2").putExtra("nfc_id", "1002222")
                .putExtra("name", "Diya Patel").putExtra("class", "Grade 1").putExtra("section", "A").putExtra("fathername", "Amit Patel")
                .putExtra("fathermob", "+971500001002").putExtra("reg", "REG002").putExtra("nanynotes", "None").putExtra("pickupbusno", "9");
        click(start(LSStudentEditActivity.class, restored), R.id.submitedit);
        press(alert("Student details updated successfully"));
        click(start(LSStudentEditStudentActivity.class, restored), R.id.submitedit);
        alert("Student details updated successfully");
        assertEquals("1", child("2").getString("child_bus_no_pickup"));
    }

    @Test
    public void aFormLeftBeforeItsRecordArrivesIgnoresTheReply() {
        signIn();
        for (Class<? extends Activity> form : Arrays.asList(LSStudentEditActivity.class, LSStudentEditStudentActivity.class)) {
            int asked = calls("child_satus");
            Robolectric.buildActivity(form, new Intent().putExtra("child_id", "1")).create().destroy();
            waitUntil(() -> calls("child_satus") > asked);
            idleFor(500);
        }
    }

    @Test
    public void aFailedSaveShowsTheServersMessage() throws Exception {
        LSStudentEditActivity edit = fromDetails("Aarav Sharma");
        click(edit, R.id.submit);
        setText(edit, R.id.child_nfc_edit_text, "1002222");
        click(edit, R.id.submitedit);
        alert("This NFC ID is already assigned to another student");
        assertFalse(edit.isFinishing());
        assertEquals("1001111", child("1").getString("child_nfc_id"));
    }

    @Test
    public void aCardInUseFailsOnTheScanSearchAndOKGoesBackWithoutSendingItAgain() throws Exception {
        LSAdminMainHomeActivity home = signIn();
        nfcOn();
        click(home, R.id.home_nfc_card);
        LSSearchScanActivity search = next(home, LSSearchScanActivity.class);
        openRow(search, "Kabir");
        NFCScanningForEditActivity scan = next(search, NFCScanningForEditActivity.class);
        scan.onNewIntent(tagIntent(new byte[]{(byte) 0xEE, 0x4A, 0x0F}));
        confirm("New NFC ID is: 1002222\nAre you sure want to change the NFC ID?");
        press(alert("This NFC ID is already assigned to another student"));
        next(scan, LSSearchScanActivity.class);
        NFCScanningForSTUDENTEditActivity other = start(NFCScanningForSTUDENTEditActivity.class,
                new Intent().putExtra("from_scan_child", true).putExtra("child_id", "5"));
        other.onNewIntent(tagIntent(new byte[]{(byte) 0xEE, 0x4A, 0x0F}));
        confirm("New NFC ID is :1002222\nAre you sure want to change the nfc id");
        press(alert("This NFC ID is already assigned to another student"));
        next(other, LSSearchScanActivity.class);
        idleFor(500);
        assertEquals(2, calls("child_update_nfc"));
        assertEquals("1002222", lastCall("child_update_nfc").json().getString("child_nfc_id"));
        assertEquals("1005555", child("5").getString("child_nfc_id"));
    }

    // --- the way through the screens ---

    /** Home -> SEARCH STUDENT -> the child's row -> details -> edit; returns the form once loaded. */
    private static LSStudentEditActivity fromDetails(String name) {
        // Each wait confirms that a screen's data has arrived before the next tap, because the
        // lists and fields fill in asynchronously.
        LSAdminMainHomeActivity home = signIn();
        click(home, R.id.home_search_student);
        LSNormalSearchActivity search = next(home, LSNormalSearchActivity.class);
        openRow(search, name);
        StudentDetailsActivity details = next(search, StudentDetailsActivity.class);
        waitUntil(() -> text(details, R.id.childname).equals(name));
        click(details, R.id.btn_submit);
        LSStudentEditActivity edit = next(details, LSStudentEditActivity.class);
        // The form is ready only when the name is filled, the bus list has been requested and no
        // progress dialog shows. Pickers opened earlier could be empty.
        waitUntil(() -> text(edit, R.id.childname).equals(name) && calls("bus_list") > 0 && !loading());
        return edit;
    }

    /** Home -> BUS STAFF -> the bus in busRow -> its first trip's students -> the child's edit; returns the form once loaded. */
    private static LSStudentEditStudentActivity fromTripList(int busRow, String name) {
        // busRow indexes the bus list. The bus screen's row 0 is its first trip.
        LSAdminMainHomeActivity home = signIn();
        click(home, R.id.home_bus_staff);
        LSHomeActivity buses = next(home, LSHomeActivity.class);
        row(buses, R.id.supervisor_list, busRow).findViewById(R.id.edit).performClick();
        LSBusEditActivity bus = next(buses, LSBusEditActivity.class);
        row(bus, R.id.supervisor_list, 0).findViewById(R.id.edit).performClick();
        LSStudentListActivity students = next(bus, LSStudentListActivity.class);
        RecyclerView list = students.findViewById(R.id.child_list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Every row is checked and the matching one is tapped. If no row has the name, next()
        // below finds no new screen.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(students, R.id.child_list, i);
            if (((TextView) row.findViewById(R.id.stu_name)).getText().toString().equals(name)) row.findViewById(R.id.edit).performClick();
        }
        LSStudentEditStudentActivity edit = next(students, LSStudentEditStudentActivity.class);
        waitUntil(() -> text(edit, R.id.childname).equals(name) && calls("bus_list") > 0 && !loading());
        return edit;
    }

    /** A row of a list, once it is laid out (scrolled to first when off the screen). */
    private static View row(Activity activity, int list, int position) {
        // Rows exist only once bound, so an off-screen position is scrolled to and then awaited
        // before its view is returned.
        RecyclerView view = activity.findViewById(list);
        waitUntil(() -> view.getAdapter() != null && view.getAdapter().getItemCount() > position);
        if (view.findViewHolderForAdapterPosition(position) == null) view.scrollToPosition(position);
        waitUntil(() -> view.findViewHolderForAdapterPosition(position) != null);
        return view.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Searches the word by name and opens the first row. */
    private static void openRow(Activity search, String word) {
        // The first result row is opened, so the word must match the wanted child first.
        setText(search, R.id.searchcontent, word);
        click(search, R.id.btn_submit);
        RecyclerView list = search.findViewById(R.id.search_result_list);
        waitUntil(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
    }

    /**
     * The preference is written before the start so the screen reads the mode when it is created.
     * Child 1's current card is passed in as childnfcid.
     */
    private static NFCScanningForSTUDENTEditActivity scanScreen(String mode) {
        StartTest.prefs().edit().putString("card_scan_type", mode).commit();
        return start(NFCScanningForSTUDENTEditActivity.class, new Intent().putExtra("scannfcforchild", true)
                .putExtra("child_id", "1").putExtra("childnfcid", "1001111"));
    }

    /**
     * Both the feature flag and the adapter's enabled state are set for the scan screens.
     * Otherwise the device would report no NFC or NFC switched off.
     */
    private static void nfcOn() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
    }

    /**
     * The same id bytes go in the Tag and in EXTRA_ID, so the screen gets them whichever it reads.
     */
    private static Intent tagIntent(byte[] id) {
        Tag tag = Tag.createMockTag(id, new int[]{1}, new Bundle[]{new Bundle()}, 0L);
        return new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag).putExtra(NfcAdapter.EXTRA_ID, id);
    }

    /** A tag with Ndef (tech 6) holding one well-known Text record, or no message for null. */
    private static Intent textIntent(String text) {
        // With null, the Tag's Ndef extras and the message array both carry no message, which is
        // the case aTextTagWithNoMessageOnItIsIgnored checks.
        NdefMessage message = text == null ? null : new NdefMessage(NdefRecord.createTextRecord("en", text));
        Bundle ndef = new Bundle();
        ndef.putParcelable("ndefmsg", message);
        ndef.putInt("ndefmaxlength", 128);
        ndef.putInt("ndefcardstate", 1);
        ndef.putInt("ndeftype", 1);
        Tag tag = Tag.createMockTag(CARD, new int[]{6}, new Bundle[]{ndef}, 0L);
        return new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setType("text/plain").putExtra(NfcAdapter.EXTRA_TAG, tag)
                .putExtra(NfcAdapter.EXTRA_ID, CARD).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{message});
    }

    /** OK on the scan screen's confirmation, after checking its message. */
    private static void confirm(String message) {
        // The scan screens use the appcompat AlertDialog, which ShadowAlertDialog does not track.
        // So the latest dialog of any kind is awaited and cast.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Touches a field, taps the item in the list dialog it opens and returns the items offered. */
    private static List<String> pick(Activity activity, int field, String title, String item) {
        // items() leaves the list dialog open, and clickOnItem taps the entry at the item's index
        // in the returned list.
        List<String> items = items(activity, field, title);
        assertTrue(item + " not in " + items, items.contains(item));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(items.indexOf(item));
        idle();
        return items;
    }

    /** Touches a field and returns the items of the list dialog it opens, touching again until it has some. */
    private static List<String> items(Activity activity, int field, String title) {
        // The list dialog can open empty while its data is still loading. It is dismissed and
        // touched again, up to 50 times, before failing.
        for (int attempt = 0; attempt < 50; attempt++) {
            touch(activity.findViewById(field));
            waitUntil(() -> titled(title) != null);
            CharSequence[] items = shadowOf(titled(title)).getItems();
            if (items.length > 0) {
                String[] names = new String[items.length];
                for (int i = 0; i < items.length; i++) names[i] = items[i].toString();
                return Arrays.asList(names);
            }
            titled(title).dismiss();
            idleFor(100);
        }
        throw new AssertionError("no items in " + title);
    }

    /**
     * Returns the newest AlertDialog only if it is showing and its title matches, otherwise null.
     * Callers can then poll for a particular picker.
     */
    private static AlertDialog titled(String title) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() && title.equals(String.valueOf(shadowOf(dialog).getTitle())) ? dialog : null;
    }

    /** Touches a bus field and taps the bus in the picker (touching again until the bus list has arrived). */
    private static void pickBus(Activity activity, int field, String bus) {
        // The bus picker is a custom dialog with a RecyclerView. Until the bus list arrives it has
        // no rows, so it is dismissed and reopened on each poll. The array lets the lambda hand
        // the list back.
        RecyclerView[] buses = new RecyclerView[1];
        waitUntil(() -> {
            touch(activity.findViewById(field));
            Dialog dialog = ShadowDialog.getLatestDialog();
            buses[0] = dialog.findViewById(R.id.section_list);
            if (buses[0] != null && buses[0].getChildCount() > 0) return true;
            dialog.dismiss();
            return false;
        });
        boolean found = false;
        // Every row whose name matches is clicked. The assertion fails only when none matches.
        for (int i = 0; i < buses[0].getChildCount(); i++) {
            View name = buses[0].getChildAt(i).findViewById(R.id.class_name);
            if (((TextView) name).getText().toString().equals(bus)) {
                name.performClick();
                found = true;
            }
        }
        assertTrue("no bus " + bus, found);
        idle();
    }

    /**
     * Clearing old toasts first means the returned text comes from this save attempt. If no toast
     * is shown, the result is null.
     */
    private static String submitToast(Activity edit) {
        ShadowToast.reset();
        click(edit, R.id.submitedit);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the showing alert with this message and returns it. */
    private static AlertDialog alert(String message) {
        // Polls for the newest showing alert with exactly this message. Other alerts, or ones with
        // no message, are skipped.
        waitUntil(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && shadowOf(dialog).getMessage() != null
                    && message.equals(shadowOf(dialog).getMessage().toString());
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Its OK button, whose click the dialog hands on through the main looper. */
    private static void press(AlertDialog dialog) {
        // The idle lets the posted click handler run, for example a finish or the start of the
        // next screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * A showing ProgressDialog means a server request is still in flight. fromDetails,
     * fromTripList and the password test wait until this returns false.
     */
    private static boolean loading() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) return true;
        }
        return false;
    }

    /**
     * The fields open their pickers on touch, not on click, so a down and an up event are sent at
     * point (1,1).
     */
    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    /**
     * Runs whatever is already queued on the paused main looper, such as posted clicks and results
     * delivered from background threads.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits in real time, not looper time, so background server threads can make progress, idling
     * the looper every 10 ms. An interrupt restores the flag and the loop goes on until the end
     * time.
     */
    private static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Sets the text directly, without typing, so no key events or focus changes happen.
     */
    private static void setText(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Assumes the view is a TextView or subclass. Otherwise the cast fails.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // --- the server's side ---

    private static JSONObject child(String id) {
        // This is the server's live record, so a put on it, as some tests do before opening a
        // form, changes what the app loads.
        JSONObject child = school().find("children", "child_id", id);
        assertNotNull(child);
        return child;
    }

    /**
     * Copies through the JSON text, so puts on the copy never reach the live record.
     */
    private static JSONObject copy(JSONObject record) throws Exception {
        return new JSONObject(record.toString());
    }

    /**
     * Counts the server's logged calls by name. Waits use it to know a request has been sent.
     */
    private static int calls(String name) {
        int count = 0;
        for (SchoolServer.Call call : school().calls) if (call.name.equals(name)) count++;
        return count;
    }

    /**
     * The last logged call with this name holds the most recent request. Its absence fails the
     * test with the call's name.
     */
    private static SchoolServer.Call lastCall(String name) {
        SchoolServer.Call last = null;
        for (SchoolServer.Call call : school().calls) if (call.name.equals(name)) last = call;
        assertNotNull("no call " + name, last);
        return last;
    }
}
