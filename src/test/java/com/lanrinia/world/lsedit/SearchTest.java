/*
 * Tests the search screens reached from the admin home, scanning a card to find a child, a child's
 * details, uploading a photo, and one child's attendance report, all against the local school
 * server. Its tables and call log, reached through school(), are both seeded and read back. Most
 * tests sign in through open(), fill a search with submit() (pick a key radio button, type a word,
 * press submit), and then wait in rows() until every adapter item is laid out. Outgoing screens
 * are checked through the intents that the activity shadows record, and outgoing requests through
 * last(), which finds the newest recorded call of an endpoint. The 2000dp screen height lets
 * rows() see all result rows at once, since it waits for laid-out children to equal adapter items.
 */
package com.lanrinia.world.lsedit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.app.ProgressDialog;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import stubserver.SchoolServer;

/**
 * Jobs 13, 14, 15, 19, 20: the five search screens, finding a child by its card, a child's details,
 * uploading a photo and one child's attendance report.
 */
@Config(qualifiers = "w480dp-h2000dp")
public class SearchTest extends AppTestBase {

    /**
     * The alert text that is expected when the server cannot be reached.
     */
    private static final String LOST = "Your internet connection has been lost, pls try after some time";

    // ---- job 13: each search screen, by each key, and what its rows offer ----

    @Test
    public void searchStudentFindsByEachKeyAndItsRowsOpenDetailsChangeBusAlertAndDial() {
        // Opens the search-student screen, which all five search screens resemble in layout and
        // behaviour.
        LSNormalSearchActivity search = open(R.id.home_search_student, LSNormalSearchActivity.class);
        searchesByEachKey(search);
        // The email key matches part of an address, so "nair@" is enough.
        assertEquals("[Vihaan Nair]", search(search, R.id.email, "nair@").toString());
        View row = row(search, 0);
        assertEquals("Reg #  REG003   Bus # 1 & 2", text(row, R.id.nfc_id));
        assertEquals("Class & Section: Grade 2 - A", text(row, R.id.classandsection));
        assertEquals("Father : Suresh Nair (+971500001003) ", text(row, R.id.tel));
        assertEquals("FATHER EMAIL: suresh.nair@example.com", text(row, R.id.father_email));

        row.performClick();
        assertEquals("3", started(search, StudentDetailsActivity.class).getStringExtra("child_id"));
        // Without the call permission, the call button starts ACTION_DIAL with a tel: URI.
        assertEquals("tel:+971500001003", dial(search, row.findViewById(R.id.call)));
        row.findViewById(R.id.notification_message).performClick();
        assertEquals("notification_student", started(search, LSSendPushNotification.class).getStringExtra("key"));
        // started from the home with no extras: the change-bus button passes a false flag, no crash
        row.findViewById(R.id.edit).performClick();
        // peekNextStartedActivity leaves the intent queued, so the next() call below can still
        // open the bus change screen from it.
        Intent change = shadowOf(search).peekNextStartedActivity();
        assertEquals("3", change.getStringExtra("child_id"));
        assertEquals("nair@", change.getStringExtra("search_word"));
        assertEquals("Email ID", change.getStringExtra("selected_type"));
        assertFalse(change.getBooleanExtra("from_change_bus", true));
        // The search screen finishes itself when it hands off to the bus change.
        assertTrue(search.isFinishing());
        // back from the bus change lands on the search screen that opened it
        LSChangeBusActivity changeBus = next(search, LSChangeBusActivity.class);
        // btn1 leaves the bus change screen and returns to the search screen of the kind that
        // opened it.
        click(changeBus, R.id.btn1);
        next(changeBus, LSNormalSearchActivity.class);
    }

    @Test
    public void changeBusSearchPicksAChildForTheBusChangeAndSearchesAgainOnReturn() {
        LSSearchActivity search = open(R.id.home_change_bus, LSSearchActivity.class);
        searchesByEachKey(search);
        assertEquals("[Rohan Das]", search(search, R.id.name, "rohan").toString());
        View row = row(search, 0);
        assertEquals("Reg #  REG007   Bus # 3 & OT", text(row, R.id.nfc_id));
        assertEquals("Primary Contact Person: Amit Das (+971500001007) ", text(row, R.id.tel));
        // Rows on the change-bus search hide the edit and report buttons, and tapping the row
        // itself opens the bus change.
        assertEquals(View.GONE, row.findViewById(R.id.edit).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.report_button).getVisibility());

        row.performClick();
        Intent change = shadowOf(search).peekNextStartedActivity();
        assertEquals("7", change.getStringExtra("child_id"));
        // This screen sets from_change_bus to true, unlike the normal search, which passes false.
        assertTrue(change.getBooleanExtra("from_change_bus", false));
        assertTrue(search.isFinishing());
        LSChangeBusActivity changeBus = next(search, LSChangeBusActivity.class);
        click(changeBus, R.id.btn1);
        LSSearchActivity back = next(changeBus, LSSearchActivity.class);
        // On return, the search runs again with the word it handed over, and the word is put back
        // in the field.
        assertEquals("[Rohan Das]", rows(back).toString());
        assertEquals("rohan", ((EditText) back.findViewById(R.id.searchcontent)).getText().toString());
    }

    @Test
    public void nfcSearchFindsByEachKeyAndItsRowsOfferTheReport() {
        LSNormalANDnfcSearchActivity search = open(R.id.home_nfc_search, LSNormalANDnfcSearchActivity.class);
        searchesByEachKey(search);
        assertEquals("[Aarav Sharma]", search(search, R.id.registration, "REG001").toString());
        View row = row(search, 0);
        // Only this screen's rows show the report button, and it opens one child's attendance
        // report.
        assertEquals("REPORT", text(row, R.id.report_button));
        assertEquals("Push Notification: Yes", text(row, R.id.pushnotiification));
        row.findViewById(R.id.report_button).performClick();
        Intent report = started(search, DownloadAttendanceActivity.class);
        assertEquals("1", report.getStringExtra("child_id"));
        assertEquals("Aarav Sharma", report.getStringExtra("child_name"));
        assertEquals("report_for_single_student", report.getStringExtra("from_searchstudent"));
        assertEquals("tel:+971500001001", dial(search, row.findViewById(R.id.call)));
        row.findViewById(R.id.notification_message).performClick();
        assertEquals("notification_student", started(search, LSSendPushNotification.class).getStringExtra("key"));
        row.performClick();
        assertEquals("1", started(search, StudentDetailsActivity.class).getStringExtra("child_id"));
    }

    @Test
    public void nfcCardSearchFindsByEachKeyAndItsRowsOpenTheCardReplacement() {
        LSSearchScanActivity search = open(R.id.home_nfc_card, LSSearchScanActivity.class);
        searchesByEachKey(search);
        // A partial number, "1002", finds the child by phone. The row shows the registration and
        // the card's NFC id together.
        assertEquals("[Diya Patel]", search(search, R.id.tel, "1002").toString());
        View row = row(search, 0);
        assertEquals("REG # REG002\nNFC ID  #  1002222   Bus # 1 & 1", text(row, R.id.nfc_id));
        assertEquals(View.GONE, row.findViewById(R.id.report_button).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.btn_scan).getVisibility());
        row.performClick();
        Intent edit = started(search, NFCScanningForEditActivity.class);
        assertEquals("2", edit.getStringExtra("child_id"));
        assertEquals("1002222", edit.getStringExtra("childnfcid"));
        assertEquals("REG002", edit.getStringExtra("reg"));
        // The key travels as its on-screen label, "Tel #", not as the server's "phone_number".
        assertEquals("Tel #", edit.getStringExtra("selected_type"));
        assertEquals("1002", edit.getStringExtra("search_word"));
        assertTrue(edit.getBooleanExtra("from_scan_child", false));
    }

    @Test
    public void uploadPhotoSearchFindsByEachKeyAndItsRowsOpenTheUpload() {
        SearchForUploadPhotoActivity search = open(R.id.home_upload_photo, SearchForUploadPhotoActivity.class);
        searchesByEachKey(search);
        assertEquals("[Aarav Sharma]", search(search, R.id.name, "aarav").toString());
        View row = row(search, 0);
        assertEquals("REG001", text(row, R.id.reg_no));
        assertEquals("Class & Section: Grade 1 - A", text(row, R.id.stu_div));
        row.findViewById(R.id.upload_photo).performClick();
        Intent upload = started(search, UploadPhotoActivity.class);
        assertEquals("1", upload.getStringExtra("child_id"));
        assertEquals("child1.png", upload.getStringExtra("child_photo"));
    }

    // ---- the rules the searches rest on ----

    @Test
    public void anEmptyWordIsNotSentAndANoMatchClearsTheOldRows() {
        LSNormalSearchActivity search = open(R.id.home_search_student, LSNormalSearchActivity.class);
        // The call count is recorded before the tap so the test can prove that an empty word sends
        // no request.
        int calls = school().calls.size();
        ((EditText) search.findViewById(R.id.searchcontent)).setText("");
        click(search, R.id.btn_submit);
        assertEquals("please enter the search word", ShadowToast.getTextOfLatestToast());
        assertEquals(calls, school().calls.size());

        assertEquals("[Aarav Sharma]", search(search, R.id.name, "sharma").toString());
        // A search with no match must also empty the list that the previous search filled.
        searchFails(search, R.id.name, "nobody");
        assertEquals("No student found", alertMessage());
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.search_result_list)).getChildCount());
    }

    @Test
    public void aFailedSearchShowsTheAlertAndClearsTheOldRows() {
        SearchForUploadPhotoActivity search = open(R.id.home_upload_photo, SearchForUploadPhotoActivity.class);
        assertEquals("[Diya Patel]", search(search, R.id.name, "diya").toString());
        // Points the base URL at loopback port 1, an address where the search is expected to fail
        // to connect and so show the connection-lost alert.
        StartTest.prefs().edit().putString("sup_base_url", "http://127.0.0.1:1/").commit();
        searchFails(search, R.id.name, "diya");
        assertEquals(LOST, alertMessage());
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.search_result_list)).getChildCount());
    }

    @Test
    public void theEnterKeySearchHandsItsWordToTheBusChange() {
        LSSearchActivity search = open(R.id.home_change_bus, LSSearchActivity.class);
        EditText word = search.findViewById(R.id.searchcontent);
        word.setText("kabir");
        // The Enter key on the field runs the same search as the submit button.
        word.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("[Kabir Singh]", rows(search).toString());
        row(search, 0).performClick();
        // The word typed for the Enter-key search is the one passed on to the bus change.
        assertEquals("kabir", started(search, LSChangeBusActivity.class).getStringExtra("search_word"));
    }

    // ---- job 14: a card scanned in each mode finds the child ----

    @Test
    public void aTagScanReadsTheIdLittleEndian() {
        // In "tag" mode the raw id bytes are taken least significant byte first and turned into a
        // decimal id. foundByCard checks that id both in the intent and in the server call.
        ActivityController<NFCSearchActivity> scan = scanScreen("tag");
        scan.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_ID, new byte[]{(byte) 0x97, 0x46, 0x0F}));
        // Success means the name field gets filled and the result block becomes visible.
        LSNormalANDnfcSearchActivity found = foundByCard(scan.get(), "1001111");
        assertEquals("Aarav Sharma", text(found, R.id.stu_name));
        assertEquals("Reg #  REG001   Bus # 1 & 1", text(found, R.id.nfc_id));
        assertEquals("Push Notification : Yes", text(found, R.id.nfcpushnotification));
        assertEquals("Class & Section: Grade 1 - A", text(found, R.id.classandsection));
        found.findViewById(R.id.stu_rel).performClick();
        assertEquals("1", started(found, StudentDetailsActivity.class).getStringExtra("child_id"));
        assertEquals("tel:+971500001001", dial(found, found.findViewById(R.id.call)));
        // The card's alert names the card's bus.
        found.findViewById(R.id.notification_message).performClick();
        LSSendPushNotification alert = next(found, LSSendPushNotification.class);
        Spinner templates = alert.findViewById(R.id.spinner1);
        // Three templates mean the alert screen's template list has loaded, so composing can
        // start.
        waitUntil(() -> templates.getCount() == 3);
        // The composed message names bus 1, the card's bus, with the given 9 minutes filled in.
        assertEquals("Due to traffic, bus 1 will arrive 9 minutes late.", AlertTest.compose(alert, "Traffic", "9"));
    }

    @Test
    public void aReversedDecimalScanReadsTheIdBigEndian() {
        ActivityController<NFCSearchActivity> scan = scanScreen("reversed_dec");
        scan.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_ID, new byte[]{0x0F, 0x42, 0x00}));
        // 0x0F4200 = 999936, no child's card: the second scan finds child 5 (1005555 = 0x0F57F3)
        assertEquals("No student found for this card", alertMessage(foundByCardFails(scan.get(), "999936")));
        // Each scan needs a fresh scan screen, because the previous one finished after it read its
        // card.
        scan = scanScreen("reversed_dec");
        scan.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_ID, new byte[]{0x0F, 0x57, (byte) 0xF3}));
        assertEquals("Kabir Singh", text(foundByCard(scan.get(), "1005555"), R.id.stu_name));
    }

    @Test
    public void aTextScanReadsTheCardsTextRecord() {
        ActivityController<NFCSearchActivity> scan = scanScreen("text");
        // Builds a mock NDEF tag with the extras the Ndef technology reads: the message, maximum
        // length, card state and type.
        NdefMessage message = new NdefMessage(NdefRecord.createTextRecord("en", "1003333"));
        Bundle ndef = new Bundle();
        ndef.putParcelable(Ndef.EXTRA_NDEF_MSG, message);
        ndef.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 128);
        ndef.putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_ONLY);
        ndef.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
        // 6 is the NDEF technology id, as marked. The tag's own id bytes play no part in this
        // mode.
        Tag tag = Tag.createMockTag(new byte[]{1, 2, 3}, new int[]{6 /* NDEF */}, new Bundle[]{ndef}, 0L);
        // a raw-id scan is not read in this mode
        scan.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_ID, new byte[]{1}));
        // The screen is still open because this mode ignores a scan that carries only a raw id.
        assertFalse(scan.get().isFinishing());
        scan.newIntent(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setType("text/plain")
                .putExtra(NfcAdapter.EXTRA_TAG, tag).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{message}));
        // Reading the text record completes asynchronously, so the test waits for the screen to
        // finish before it looks for the result.
        waitUntil(scan.get()::isFinishing);
        assertEquals("Vihaan Nair", text(foundByCard(scan.get(), "1003333"), R.id.stu_name));
    }

    @Test
    public void withoutNfcTheScanScreenSaysSoAndADisabledNfcOffersTheSettings() {
        LSNormalANDnfcSearchActivity search = open(R.id.home_nfc_search, LSNormalANDnfcSearchActivity.class);
        // A reader is present but switched off, which leads to the settings prompt rather than the
        // no-reader message.
        shadowOf(nfc()).setEnabled(false);
        NFCSearchActivity scan = scanFrom(search, "tag").get();
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(settings).getMessage().toString().startsWith("NFC is disabled on this device"));
        // The positive button starts the system's NFC settings screen.
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_NFC_SETTINGS, shadowOf(scan).getNextStartedActivity().getAction());

        // The missing-hardware flag is global to Robolectric's NFC shadow, so the finally block
        // restores it for the tests that follow.
        ShadowNfcAdapter.setNfcHardwareExists(false);
        try {
            scanFrom(open(R.id.home_nfc_search, LSNormalANDnfcSearchActivity.class), "tag");
            assertTrue(alertMessage().startsWith("Card scanning is unavailable on this device"));
        } finally {
            ShadowNfcAdapter.setNfcHardwareExists(true);
        }
    }

    // ---- job 15: a child's details, notifications and the three dial buttons ----

    @Test
    public void detailsShowTheChildItsNotificationsNewestFirstAndDialItsContacts() {
        StudentDetailsActivity details = details("aarav");
        assertEquals("Aarav Sharma", text(details, R.id.childname));
        assertEquals("Grade & Section: Grade 1 - A", text(details, R.id.classsectionbusnumber));
        assertEquals("Reg # REG001\nNFC ID: 1001111", text(details, R.id.registrationnum));
        assertEquals("Villa 1\nStreet 11", text(details, R.id.address));
        assertEquals("Bus # 1 (1)", text(details, R.id.morningbusdetails));
        assertEquals("Morning 1", text(details, R.id.trip_pickuptitle));
        assertEquals("Afternoon 1", text(details, R.id.trip_dropofftitle));
        assertEquals("(15:05)", text(details, R.id.trip_dropoff_time));
        assertEquals("Note: Do not drop-off child without gaurdian prescence ", text(details, R.id.handy_details));

        ViewPager pager = details.findViewById(R.id.pager);
        // The child has two notifications, so the pager has two pages and the tab strip is shown.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, details.findViewById(R.id.tab_layout).getVisibility());
        View page = pager.getChildAt(0);
        assertEquals("Child dropped off at home.", text(page, R.id.notif_data));
        // The server stores notification stamps in GMT, and the page shows the time in the
        // device's own zone.
        assertEquals(local("2026-12-01 15:20:00", "hh:mm a"), text(page, R.id.notif_date));

        assertEquals("tel:+971500001001", dial(details, details.findViewById(R.id.call)));
        assertEquals("tel:+971550002001", dial(details, details.findViewById(R.id.calltwo)));
        // The third button dials a landline number, not a mobile.
        assertEquals("tel:042600301", dial(details, details.findViewById(R.id.callthree)));
        details.findViewById(R.id.btn_submit).performClick();
        Intent edit = started(details, LSStudentEditActivity.class);
        assertEquals("1", edit.getStringExtra("child_id"));
        assertEquals("Morning 1", edit.getStringExtra("pickup_trip"));
    }

    @Test
    public void detailsOfAChildWithoutBusesOrNotificationsAndDaysAgoAcrossMonths() throws Exception {
        StudentDetailsActivity none = details("sara");
        // A child with no bus shows "OT" as its bus.
        assertEquals("Bus # OT", text(none, R.id.morningbusdetails));
        // With no notifications, both the pager and its heading are hidden.
        assertEquals(View.GONE, none.findViewById(R.id.pager).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.statustitle).getVisibility());

        // The number of milliseconds in a day, used to set the new notifications in the past.
        long day = 86_400_000L;
        // The older notification is added first. The pager still shows the newer one first, which
        // shows it sorts by stamp.
        notify("7", new Date(System.currentTimeMillis() - 40 * day));
        notify("7", new Date(System.currentTimeMillis() - day));
        StudentDetailsActivity rohan = details("rohan");
        ViewPager pager = rohan.findViewById(R.id.pager);
        assertEquals("Yesterday", text(pager.getChildAt(0), R.id.today));
        // A day count of 40 reaches into an earlier month, so the label counts whole days, not a
        // difference of calendar dates.
        assertEquals("40 days ago", text(pager.getChildAt(1), R.id.today));
    }

    @Test
    public void aNotificationWithAnUnreadableStampShowsItsMessageWithoutADate() throws Exception {
        // Holds the server's lock so the insert cannot interleave with a request the server is
        // answering.
        synchronized (school()) {
            school().table("notifications").put(new JSONObject().put("child_id", "7").put("n_msg", "Bus is here")
                    .put("n_time_stamp", "01/12/2026 15:20").put("n_type", "pickup").put("n_status", "1"));
        }
        ViewPager pager = details("rohan").findViewById(R.id.pager);
        assertEquals("Bus is here", text(pager.getChildAt(0), R.id.notif_data));
        // The stamp is in a day/month form that the screen cannot parse, so the message still
        // shows and the relative-day label stays empty.
        assertEquals("", text(pager.getChildAt(0), R.id.today));
    }

    @Test
    public void detailsOfAChildNoLongerOnTheServerShowTheMessage() throws Exception {
        LSNormalSearchActivity search = open(R.id.home_search_student, LSNormalSearchActivity.class);
        search(search, R.id.name, "meera");
        row(search, 0).performClick();
        // Removes the child's row, by its position in the table, after the tap but before the
        // details screen loads, so the details request finds nothing.
        school().table("children").remove(5);
        StudentDetailsActivity details = next(search, StudentDetailsActivity.class);
        waitForAlert();
        assertEquals("No student found", alertMessage());
        assertEquals(View.GONE, details.findViewById(R.id.relativelayout).getVisibility());
    }

    // ---- job 19: upload a photo and see it ----

    @Test
    public void anUploadedPhotoIsStoredForTheChildAndShownByTheSearchRows() throws Exception {
        SearchForUploadPhotoActivity search = open(R.id.home_upload_photo, SearchForUploadPhotoActivity.class);
        search(search, R.id.name, "ananya");
        row(search, 0).findViewById(R.id.upload_photo).performClick();
        UploadPhotoActivity upload = next(search, UploadPhotoActivity.class);
        click(upload, R.id.btn_submit);
        assertEquals("please choose a photo", ShadowToast.getTextOfLatestToast());

        // The photo bytes come from the server's upload folder and are compared byte for byte
        // later.
        byte[] photo = Files.readAllBytes(Paths.get("stubs/server/uploads/std/child2.png"));
        choose(upload, photo);
        click(upload, R.id.btn_submit);
        // The success message is an AppCompat dialog, which is a different class from the
        // framework dialogs the shadow also records.
        waitUntil(() -> ShadowAlertDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        androidx.appcompat.app.AlertDialog done = (androidx.appcompat.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Photo uploaded successfully", ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        // The server saves the file under its std folder with a name built from the child id, and
        // records that name on the child's row.
        assertArrayEquals(photo, school().files.get("std/child4.png"));
        assertEquals("child4.png", school().find("children", "child_id", "4").getString("child_photo"));
        assertEquals("4", str(last("child_update_photo"), "child_id"));
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the OK click finish the upload screen before the test checks it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(upload.isFinishing());

        search(search, R.id.name, "ananya");
        android.widget.ImageView shown = row(search, 0).findViewById(R.id.profile_image);
        // Waits until the image loader has decoded the new photo into the row and checks one pixel
        // against a fixed colour value.
        waitUntil(() -> shown.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(32, 32) == 0xFF6A1B9A);
        row(search, 0).findViewById(R.id.upload_photo).performClick();
        assertEquals("child4.png", started(search, UploadPhotoActivity.class).getStringExtra("child_photo"));
        // The image URL prefix from preferences plus the stored name serves back exactly the
        // uploaded bytes.
        byte[] served = new java.net.URL(StartTest.prefs().getString("image_url", "") + "child4.png").openStream().readAllBytes();
        assertArrayEquals(photo, served);
    }

    @Test
    public void anUploadTheServerRefusesShowsItsMessageAndStays() throws Exception {
        SearchForUploadPhotoActivity search = open(R.id.home_upload_photo, SearchForUploadPhotoActivity.class);
        search(search, R.id.name, "kabir");
        row(search, 0).findViewById(R.id.upload_photo).performClick();
        UploadPhotoActivity upload = next(search, UploadPhotoActivity.class);
        choose(upload, Files.readAllBytes(Paths.get("stubs/server/uploads/std/child1.png")));
        // Removing the child's row makes the server refuse the upload. The screen then shows the
        // server's message and stays open.
        school().table("children").remove(4);
        click(upload, R.id.btn_submit);
        waitForAlert();
        assertEquals("No student found", alertMessage());
        assertFalse(upload.isFinishing());
    }

    // ---- job 20: one child's attendance report ----

    @Test
    public void theReportListsTheChildsPickupDropOffAndAbsences() {
        DownloadAttendanceActivity report = report("aarav");
        assertEquals("Aarav Sharma", text(report, R.id.stu_name));
        RecyclerView list = report.findViewById(R.id.attendance_list);
        // Shows three rows for this child: two days present and one day absent.
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() == 3);
        View first = list.getChildAt(0);
        assertEquals("Class & Section: Grade 1 - A", text(first, R.id.att_class));
        assertEquals("Pickup: 2026-12-01 07:05:00", text(first, R.id.att_pickup));
        assertEquals("Drop-off: 2026-12-01 15:20:00", text(first, R.id.att_drop_off));
        // A present day hides the absent field, and an absent day hides the pickup field.
        assertEquals(View.GONE, first.findViewById(R.id.att_absent).getVisibility());
        View absent = list.getChildAt(2);
        assertEquals("Absent: 2026-12-03 07:00:00", text(absent, R.id.att_absent));
        assertEquals(View.GONE, absent.findViewById(R.id.att_pickup).getVisibility());
    }

    @Test
    public void aReportWithNoRowsShowsTheServersMessage() {
        DownloadAttendanceActivity report = report("vihaan");
        waitForAlert();
        assertEquals("No attendance found for Vihaan Nair", alertMessage());
        // With no rows the adapter is never set, and the server's message is shown instead.
        assertNull(((RecyclerView) report.findViewById(R.id.attendance_list)).getAdapter());
    }

    // ---- helpers ----

    private static <T extends Activity> T open(int entry, Class<T> screen) {
        LSAdminMainHomeActivity home = signIn();
        click(home, entry);
        return next(home, screen);
    }

    /** Searches by each of the four keys and checks the key sent and the children listed. */
    private static void searchesByEachKey(Activity screen) {
        // "an" appears in four children's names. After each search, sentKey() reads the key the
        // server received.
        assertEquals("[Vihaan Nair, Ananya Iyer, Rohan Das, Sara Khan]", search(screen, R.id.name, "an").toString());
        assertEquals("name", sentKey());
        assertEquals("[Meera Joshi]", search(screen, R.id.registration, "reg006").toString());
        assertEquals("register_number", sentKey());
        assertEquals("[Kabir Singh]", search(screen, R.id.tel, "1005").toString());
        assertEquals("phone_number", sentKey());
        // The uppercase word still finds the child, so the email match ignores case.
        assertEquals("[Diya Patel]", search(screen, R.id.email, "PATEL@").toString());
        assertEquals("email", sentKey());
    }

    private static List<String> search(Activity screen, int key, String word) {
        submit(screen, key, word);
        return rows(screen);
    }

    private static void searchFails(Activity screen, int key, String word) {
        // Clearing old dialogs makes sure the alert waited for next belongs to this search.
        ShadowAlertDialog.reset();
        submit(screen, key, word);
        waitForAlert();
    }

    /** Waits for an alert other than the progress dialog. */
    private static void waitForAlert() {
        // ProgressDialog is an AlertDialog subclass, so the loading dialog has to be excluded or
        // the wait would end too early.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
    }

    private static void submit(Activity screen, int key, String word) {
        ((RadioButton) screen.findViewById(key)).setChecked(true);
        ((EditText) screen.findViewById(R.id.searchcontent)).setText(word);
        click(screen, R.id.btn_submit);
    }

    /** The names of the rows shown once the reply is in. */
    private static List<String> rows(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.search_result_list);
        // Waits until an adapter is set and every item has a laid-out row, so that reading the
        // children gives the full result.
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) names.add(text(list.getChildAt(i), R.id.stu_name));
        return names;
    }

    private static View row(Activity screen, int i) {
        return ((RecyclerView) screen.findViewById(R.id.search_result_list)).getChildAt(i);
    }

    private static String sentKey() {
        // The key parameter of the newest keyword search the server received.
        return str(last("search_child_satus_with_keywords"), "search_key");
    }

    /**
     * Turns any exception from reading the parameter into a test failure, so callers need not
     * handle it.
     */
    private static String str(SchoolServer.Call call, String key) {
        try {
            return call.str(key);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static SchoolServer.Call last(String endpoint) {
        // The server thread appends calls while this runs, so the list is read under the server's
        // lock and scanned from newest to oldest.
        synchronized (school()) {
            for (int i = school().calls.size() - 1; i >= 0; i--) {
                if (school().calls.get(i).name.equals(endpoint)) return school().calls.get(i);
            }
        }
        throw new AssertionError("no call of " + endpoint);
    }

    private static Intent started(Activity from, Class<?> screen) {
        // Takes the intent off the queue, so each started screen is checked only once. A missing
        // intent fails here rather than at getComponent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Taps a dial button, without the call permission, and returns the number dialled. */
    private static String dial(Activity screen, View button) {
        button.performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        return intent.getDataString();
    }

    /** The scan screen of a device whose NFC is on: it shows no alert. */
    private static ActivityController<NFCSearchActivity> scanScreen(String mode) {
        // NFC is switched on before the scan screen is created, so it starts without the
        // disabled-NFC prompt.
        shadowOf(nfc()).setEnabled(true);
        ActivityController<NFCSearchActivity> scan = scanFrom(open(R.id.home_nfc_search, LSNormalANDnfcSearchActivity.class), mode);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        return scan;
    }

    /** The device has an NFC reader (Robolectric's adapter needs the feature declared). */
    private static NfcAdapter nfc() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        // Asks the framework for the default adapter only after the NFC feature has been declared.
        return NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication());
    }

    private static ActivityController<NFCSearchActivity> scanFrom(LSNormalANDnfcSearchActivity search, String mode) {
        // The scan screen reads the mode from preferences. Old dialogs are cleared so that any
        // alert checked afterwards comes from this screen.
        StartTest.prefs().edit().putString("card_scan_type", mode).commit();
        ShadowAlertDialog.reset();
        click(search, R.id.nfc_scanbutton);
        Intent intent = shadowOf(search).getNextStartedActivity();
        // The flag marks the intent as a request to scan a card.
        assertTrue(intent.getBooleanExtra("scannfc", false));
        // Builds the scan screen from that exact intent and takes it through its lifecycle to
        // resumed.
        return Robolectric.buildActivity(NFCSearchActivity.class, intent).setup();
    }

    private static LSNormalANDnfcSearchActivity foundByCard(NFCSearchActivity scan, String nfcId) {
        LSNormalANDnfcSearchActivity found = foundByCardFails(scan, nfcId);
        waitUntil(() -> !text(found, R.id.stu_name).isEmpty());
        assertEquals(View.VISIBLE, found.findViewById(R.id.stu_rel).getVisibility());
        return found;
    }

    private static LSNormalANDnfcSearchActivity foundByCardFails(NFCSearchActivity scan, String nfcId) {
        // The scan screen finishes once it has read a card and passes the id on through the
        // intent.
        assertTrue(scan.isFinishing());
        Intent intent = shadowOf(scan).peekNextStartedActivity();
        assertEquals(nfcId, intent.getStringExtra("nfc_id"));
        ShadowAlertDialog.reset();
        LSNormalANDnfcSearchActivity found = next(scan, LSNormalANDnfcSearchActivity.class);
        // Stops waiting at whichever comes first: a filled name or a real alert. The loading
        // dialog does not count.
        waitUntil(() -> !text(found, R.id.stu_name).isEmpty() || ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        // The server's card lookup received the same id.
        assertEquals(nfcId, str(last("child_satus_nfc"), "nfc_id"));
        return found;
    }

    private static String alertMessage(LSNormalANDnfcSearchActivity found) {
        waitForAlert();
        // When nothing is found, the result block stays hidden behind the alert.
        assertEquals(View.GONE, found.findViewById(R.id.stu_rel).getVisibility());
        return alertMessage();
    }

    private static StudentDetailsActivity details(String name) {
        LSNormalSearchActivity search = open(R.id.home_search_student, LSNormalSearchActivity.class);
        search(search, R.id.name, name);
        row(search, 0).performClick();
        StudentDetailsActivity details = next(search, StudentDetailsActivity.class);
        waitUntil(() -> !text(details, R.id.childname).isEmpty());
        return details;
    }

    private static void notify(String child, Date when) throws Exception {
        // Uses Locale.ROOT and GMT so the stored stamp matches the server's format whatever the
        // test machine's defaults are.
        SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        synchronized (school()) {
            // Putting the epoch milliseconds in the message keeps two notifications from having
            // the same text.
            school().table("notifications").put(new JSONObject().put("child_id", child).put("n_msg", "Alert " + when.getTime())
                    .put("n_time_stamp", gmt.format(when)).put("n_type", "pickup").put("n_status", "1"));
        }
    }

    /** A GMT stamp as the pager shows it, in the device's zone. */
    private static String local(String gmtStamp, String pattern) {
        try {
            // Parses the stamp as GMT and formats it in the JVM's default zone. For example, on a
            // GMT device a 15:20:00 stamp under "hh:mm a" becomes 03:20 followed by the UK pm
            // marker.
            SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
            return new SimpleDateFormat(pattern, Locale.UK).format(gmt.parse(gmtStamp));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Answers the picture chooser with the given image as a content Uri. */
    private static void choose(UploadPhotoActivity upload, byte[] image) {
        click(upload, R.id.choose_photo);
        // The upload screen must ask for any image through ACTION_GET_CONTENT for a result.
        ShadowActivity.IntentForResult pick = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        Uri uri = Uri.parse("content://media/picked/photo.png");
        // Registers the image bytes under a content URI, so the screen can read the picture back
        // through its content resolver.
        shadowOf(upload.getContentResolver()).registerInputStream(uri, new java.io.ByteArrayInputStream(image));
        // Delivers RESULT_OK with that URI, as the picker would return it.
        shadowOf(upload).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private static DownloadAttendanceActivity report(String name) {
        LSNormalANDnfcSearchActivity search = open(R.id.home_nfc_search, LSNormalANDnfcSearchActivity.class);
        search(search, R.id.name, name);
        // The report button exists only on rows of the NFC search screen, so that is the screen
        // this helper opens.
        row(search, 0).findViewById(R.id.report_button).performClick();
        return next(search, DownloadAttendanceActivity.class);
    }

    private static String alertMessage() {
        // The message of the newest alert. Callers first wait for one to appear, because with none
        // this call fails.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
