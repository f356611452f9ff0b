/*
 * Lets a user scan an NFC card to replace a student's stored card ID, then either hands the new ID
 * back to the student edit form or posts it to the server. onCreate copies the child's record from
 * the intent extras into fields, so the same record can be rebuilt into a bundle for editForm.
 * While the screen is resumed, foreground dispatch delivers each tag to onNewIntent. In "tag" and
 * "reversed_dec" modes the tag's UID bytes are turned into a decimal string there; in "text" mode
 * handleIntent starts NdefReaderTask, whose onPostExecute gets the first NDEF text record. Both
 * paths show a confirmation dialog. With from_scan_child, OK stores the ID in datanfc and calls
 * nfcupdate, which POSTs it through Volley and then opens LSSearchScanActivity; with
 * scannfcforchild, OK reopens the edit form carrying the new ID.
 */
package com.lanrinia.world.lsedit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lanrinia.world.lsedit.common.CommonFunction;
import com.squareup.picasso.Picasso;

import helper.AppConfig;
import helper.AppController;
import helper.BusAppTextView;
import helper.CustomRequest;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NFCScanningForSTUDENTEditActivity extends AppCompatActivity {
    /**
     * The one MIME type accepted here. handleIntent ignores NDEF_DISCOVERED intents of any other
     * type, and in "text" mode onResume adds this type to the dispatch filter.
     */
    public static final String MIME_TEXT_PLAIN = "text/plain";
    /**
     * Log tag for this class's Log calls, except the three in nfcupdate, which use their own tags.
     */
    public static final String TAG = "NfcDemo";
    private NfcAdapter mNfcAdapter;
    /**
     * Tech list for foreground dispatch in onResume. Android sends ACTION_TECH_DISCOVERED only for
     * a tag whose own tech list contains every entry of one inner array. Here there is one inner
     * array, and it holds all eight classes.
     */
    private String[][] techList = new String[][]{new String[]{
            NfcA.class.getName(),
            NfcB.class.getName(),
            NfcF.class.getName(),
            NfcV.class.getName(),
            IsoDep.class.getName(),
            MifareClassic.class.getName(),
            MifareUltralight.class.getName(),
            Ndef.class.getName()
    }};
    /**
     * Progress dialog shared across requests. nfcupdate shows it, and both the response listener
     * and the error listener dismiss it. Because it is not cancelable, the back key does not close
     * it while a request is pending.
     */
    private ProgressDialog pDialog;
    /**
     * App-wide Volley queue from AppController. It sends the update request and is also used to
     * cancel earlier updates by their tag.
     */
    private RequestQueue requestQueue;
    /**
     * Label showing the latest scanned ID in every mode. The Cancel buttons set it to the same ID
     * again, so it keeps showing the scan that was declined.
     */
    private BusAppTextView newnfcid;
    /**
     * Set only in onNewIntent from the decimal tag ID.
     */
    private String result;
    private SharedPreferences mApplicationSharedPreferences;
    /**
     * Scan mode from the "card_scan_type" preference. "tag" and "reversed_dec" read the tag UID in
     * onNewIntent, and "text" reads an NDEF text record through NdefReaderTask. The default used
     * when the preference is missing matches none of these three values, so scans then change
     * nothing on screen.
     */
    private String scan_type;
    /**
     * Boxed flags from the "from_scan_child" and "scannfcforchild" extras; they pick what OK does
     * after a scan and are compared with equals(true). If both are true, one scan shows both
     * confirmation dialogs.
     */
    private Boolean home_scan_child;
    private Boolean edit_scan;
    /**
     * Holds the value that nfcupdate sends, which its response dialogs pass on as "nfc_id". It is
     * assigned only in the home_scan_child branches, just before the confirmation dialog is shown.
     */
    private String datanfc;

    private String childName;
    private String childreg;
    private String childId;
    /**
     * Card ID the child had on entry, from the "childnfcid" extra. It is only displayed and
     * returned by the back button; no scan ever overwrites it.
     */
    private String chil_nfcid;
    private String dropoffhour;
    private String dropoffminute;
    private String pickuphour;
    /**
     * Search word and search type from the extras. They are passed unchanged to
     * LSSearchScanActivity after an update, under the same "search_word" and "selected_type" keys.
     */
    private String wordsearch, wordseachtypekey;
    private String pickupminute;
    private String childGender;
    private String childClass;
    private String childSection;
    private String childTeacher;
    private String childFatherName;
    private String childMotherName;
    private String childFatherTel;
    private String childMotherTel;
    private String childHomeTel;
    private String childBloodGroup;
    private String childAddress;
    private String childArea;
    private String childCity;
    private String childBusNoPickup;
    private String childTripNoPickup;
    private String childBusNoDropOff;
    private String childTripnoDropOff;
    private String childPickUpOrder;
    private String childDropOffOrder;
    private String childPickupLati;
    private String childPickupLongi;
    private String childDropOffLati;
    private String childDropOffLongi;
    private String childSms;
    private String childPushNotification;
    private String childPersonalTransportPickup;
    private String childPersonalTransportDropOff;
    private String child_handycapped_type;
    private String child_emailid;
    /** The edit form that opened this screen, which gets the record back. */
    private Class<?> editForm = LSStudentEditActivity.class;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfcsearch);
        // The preferences opened here are read later for the scan mode, the logo and the server
        // base URL, so they must be opened before any of those reads.
        mApplicationSharedPreferences = getSharedPreferences(AppConfig.BUS_APP_SHARED_PREF, Context.MODE_PRIVATE);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        BusAppTextView oldNfcTextView = (BusAppTextView) findViewById(R.id.old_nfc);
        newnfcid = (BusAppTextView) findViewById(R.id.newnfcid);
        BusAppTextView childnameTextView = (BusAppTextView) findViewById(R.id.name);
        BusAppTextView childcodeTextView = (BusAppTextView) findViewById(R.id.reg_no);

        LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View headerView = inflator.inflate(R.layout.toolbar_child_status, null);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setCustomView(headerView);
        TextView title = (TextView) findViewById(R.id.toolbar_text);
        title.setText("EDIT NFC ID");
        title.setTextColor(getResources().getColor(R.color.black));
        ImageView nfcIcon = (ImageView) findViewById(R.id.search);
        nfcIcon.setImageResource(R.drawable.nfc_button);
        scan_type = mApplicationSharedPreferences.getString("card_scan_type", "card_scan_type");
        // This is null on a device without NFC; the check further down returns early in that case.
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        requestQueue = AppController.getInstance().getRequestQueue();

        final ImageView logoView = (ImageView) findViewById(R.id.logo_toolbar);
        // The logo URL is the "logo_image_url" preference followed by the "logo" name. If the load
        // fails, the launcher icon is shown instead.
        Picasso.with(getApplicationContext()).load(mApplicationSharedPreferences.getString("logo_image_url", "logo_image_url").concat(mApplicationSharedPreferences.getString("logo", "logo"))).error(R.mipmap.ic_launcher).fit().centerCrop().into(logoView);

        // Each extra is copied into a field so that the back button and the OK handlers can
        // rebuild one consistent bundle for editForm. Without extras, all of these fields stay
        // null.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            try {
                childId = b.getString("child_id");
                chil_nfcid = b.getString("childnfcid");
                childName = b.getString("name");
                childGender = b.getString("gender");
                childClass = b.getString("class");
                childSection = b.getString("section");
                childreg = b.getString("reg");
                childTeacher = b.getString("teachername");
                childFatherName = b.getString("fathername");
                childMotherName = b.getString("mothername");
                childFatherTel = b.getString("fathermob");
                childMotherTel = b.getString("mothermob");
                childHomeTel = b.getString("hometel");
                childBloodGroup = b.getString("bloodgroup");
                childAddress = b.getString("address");
                childArea = b.getString("area");
                childCity = b.getString("city");
                childBusNoPickup = b.getString("pickupbusno");
                childTripNoPickup = b.getString("pickuptripno");
                pickuphour = b.getString("pickuphour");
                pickupminute = b.getString("pickupminute");
                childBusNoDropOff = b.getString("dropoffbusno");
                childTripnoDropOff = b.getString("dropofftripno");
                dropoffhour = b.getString("dropoffhour");
                dropoffminute = b.getString("dropoffminute");
                childPickUpOrder = b.getString("pickuporder");
                childDropOffOrder = b.getString("dropofforder");
                childPickupLati = b.getString("pickuplat");
                childPickupLongi = b.getString("pickuplon");
                childDropOffLati = b.getString("dropofflat");
                childDropOffLongi = b.getString("dropofflon");
                childSms = b.getString("sms");
                childPushNotification = b.getString("pushnotification");
                childPersonalTransportPickup = b.getString("transportpickup");
                childPersonalTransportDropOff = b.getString("transportdropoff");
                child_handycapped_type = b.getString("nanynotes");
                // getBoolean returns false for a missing key, so each flag is false unless the
                // caller sets it.
                home_scan_child = b.getBoolean("from_scan_child");
                edit_scan = b.getBoolean("scannfcforchild");
                // from_student_list switches the return target to LSStudentEditStudentActivity.
                // Without it, the default LSStudentEditActivity is kept.
                if (b.getBoolean("from_student_list")) editForm = LSStudentEditStudentActivity.class;
                wordsearch = b.getString("search_word");
                wordseachtypekey = b.getString("selected_type");
                // Bus and trip numbers that arrive as an empty string or as the text "null" are
                // stored as "0", so the returned bundle carries "0" in those keys. If one of these
                // four extras is absent, equals throws. The catch below prints the error, and the
                // checks after it are skipped, while the fields already read keep their values.
                if (childBusNoPickup.equals("") || childBusNoPickup.equals("null"))
                    childBusNoPickup = "0";
                if (childTripNoPickup.equals("") || childTripNoPickup.equals("null"))
                    childTripNoPickup = "0";
                if (childBusNoDropOff.equals("") || childBusNoDropOff.equals("null"))
                    childBusNoDropOff = "0";
                if (childTripnoDropOff.equals("") || childTripnoDropOff.equals("null"))
                    childTripnoDropOff = "0";
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        final ImageView backButton = (ImageView) findViewById(R.id.btn1);
        backButton.setImageResource(R.drawable.back_arrow);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button returns the original ID under "nfc_id", using the same keys as a
                // confirmed edit, so the edit form gets one consistent bundle. The
                // incoming extra is read as "childnfcid" but sent back as "nfc_id".
                Intent mintent = new Intent(NFCScanningForSTUDENTEditActivity.this, editForm);
                Bundle mnewbundle = new Bundle();
                mnewbundle.putBoolean("nfc", true);
                mnewbundle.putString("nfc_id", chil_nfcid);
                mnewbundle.putString("child_id", childId);
                mnewbundle.putString("name", childName);
                mnewbundle.putString("gender", childGender);
                mnewbundle.putString("class", childClass);
                mnewbundle.putString("section", childSection);
                mnewbundle.putString("reg", childreg);
                mnewbundle.putString("teachername", childTeacher);
                mnewbundle.putString("fathername", childFatherName);
                mnewbundle.putString("mothername", childMotherName);
                mnewbundle.putString("fathermob", childFatherTel);
                mnewbundle.putString("mothermob", childMotherTel);
                mnewbundle.putString("hometel", childHomeTel);
                mnewbundle.putString("bloodgroup", childBloodGroup);
                mnewbundle.putString("address", childAddress);
                mnewbundle.putString("area", childArea);
                mnewbundle.putString("city", childCity);
                mnewbundle.putString("pickupbusno", childBusNoPickup);
                mnewbundle.putString("pickuptripno", childTripNoPickup);
                mnewbundle.putString("pickuphour", pickuphour);
                mnewbundle.putString("pickupminute", pickupminute);
                mnewbundle.putString("dropoffbusno", childBusNoDropOff);
                mnewbundle.putString("dropofftripno", childTripnoDropOff);
                mnewbundle.putString("dropoffhour", dropoffhour);
                mnewbundle.putString("dropoffminute", dropoffminute);
                mnewbundle.putString("pickuporder", childPickUpOrder);
                mnewbundle.putString("dropofforder", childDropOffOrder);
                mnewbundle.putString("pickuplat", childPickupLati);
                mnewbundle.putString("pickuplon", childPickupLongi);
                mnewbundle.putString("dropofflat", childDropOffLati);
                mnewbundle.putString("dropofflon", childDropOffLongi);
                mnewbundle.putString("sms", childSms);
                mnewbundle.putString("pushnotification", childPushNotification);
                mnewbundle.putString("transportpickup", childPersonalTransportPickup);
                mnewbundle.putString("transportdropoff", childPersonalTransportDropOff);
                mnewbundle.putString("nanynotes", child_handycapped_type);
                mintent.putExtras(mnewbundle);
                startActivity(mintent);
                finish();
            }
        });
        if (home_scan_child.equals(true)) {
            oldNfcTextView.setText("OLD NFC ID: " + chil_nfcid);
            childnameTextView.setText(childName);
            childcodeTextView.setText("Reg# " + childreg);
        } else {
            oldNfcTextView.setText("OLD NFC ID: " + chil_nfcid);
            childnameTextView.setText(childName);
            childcodeTextView.setText("Reg# " + childreg);
        }
        // With no adapter the method returns here. handleIntent is then never run on the launch
        // intent.
        if (mNfcAdapter == null) {
            CommonFunction.showAlertDialog(this, "Card scanning is unavailable on this device at this time as the NFC scanner is not detected. The application will continue to work without the card scan option. You will be able to use the NORMAL SEARCH for searching the students");
            return;
        } else {
            // The scan prompt is shown first; when NFC is switched off, the settings dialog below
            // opens over it.
            CommonFunction.showAlertDialog(this, "Please scan the card for editing the student's NFC ID");
            boolean isNFCEnabled = mNfcAdapter.isEnabled();
            if (!isNFCEnabled) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(NFCScanningForSTUDENTEditActivity.this);
                alertDialog.setMessage("NFC is disabled on this device at this time as the NFC scanner is not detected. The application will continue to work without the card scan option.You will be able to use the NORMAL SEARCH for searching the students otherwise please select SETTINGS").setCancelable(false).setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // ACTION_NFC_SETTINGS exists from API level 16 (JELLY_BEAN). Older devices
                        // are sent to the wireless settings screen instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            Intent gpsOptionsIntent = new Intent(android.provider.Settings.ACTION_NFC_SETTINGS);
                            startActivity(gpsOptionsIntent);

                        } else {
                            Intent gpsOptionsIntent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                            startActivity(gpsOptionsIntent);
                        }
                    }
                })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = alertDialog.create();
                alert.show();

            }
        }

        // If this screen was itself started by an NFC intent, that tag goes through the same path
        // as a scan delivered later. For any other action nothing happens.
        Intent i = getIntent();
        handleIntent(i);

        AlertDialog alertDialog = new AlertDialog.Builder(NFCScanningForSTUDENTEditActivity.this).create();
        alertDialog.setButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        new AlertDialog.Builder(this).create().setButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Sends NDEF-related dispatch intents to NdefReaderTask. ACTION_TAG_DISCOVERED and every other
     * action pass through with no effect here; UID reading for tag intents is done in onNewIntent.
     */
    private void handleIntent(Intent intent) {
        String action = intent.getAction();
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {

            String type = intent.getType();
            if (MIME_TEXT_PLAIN.equals(type)) {

                Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                new NdefReaderTask().execute(tag);

            } else {
                Log.d(TAG, "Wrong mime type: " + type);
            }
        } else if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {

            // A TECH_DISCOVERED tag is read only if its tech list includes Ndef. The break limits
            // this to one reader task per tag.
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            String[] techList = tag.getTechList();
            String searchedTech = Ndef.class.getName();

            for (String tech : techList) {
                if (searchedTech.equals(tech)) {
                    new NdefReaderTask().execute(tag);
                    break;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // SINGLE_TOP makes the dispatch deliver each scan to this running instance through
            // onNewIntent, instead of starting a new copy of the screen.
            Intent intent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
            IntentFilter filters[] = new IntentFilter[1];
            filters[0] = new IntentFilter();
            // One filter takes all three NFC actions. In "text" mode it also requires the
            // text/plain type.
            filters[0].addAction(NfcAdapter.ACTION_TAG_DISCOVERED);
            filters[0].addAction(NfcAdapter.ACTION_NDEF_DISCOVERED);
            filters[0].addAction(NfcAdapter.ACTION_TECH_DISCOVERED);
            filters[0].addCategory(Intent.CATEGORY_DEFAULT);
            if (scan_type.equals("text")) {
                try {
                    filters[0].addDataType(MIME_TEXT_PLAIN);
                } catch (IntentFilter.MalformedMimeTypeException e) {
                    throw new RuntimeException("Check your mime type.");
                }
            }

            // The adapter is fetched again here, because registration has to happen each time the
            // screen resumes; onPause undoes it.
            mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
            mNfcAdapter.enableForegroundDispatch(this, pendingIntent, filters, techList);
        } catch (Exception e) {
            // Any failure while building or registering the dispatch, including a null adapter on
            // a device without NFC, is printed. The screen then stays open without foreground
            // dispatch.
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {

        // The adapter is null on devices without NFC, so dispatch is turned off only when one
        // exists. The platform requires foreground dispatch to be disabled in onPause, while the
        // activity is still in the foreground.
        if (mNfcAdapter != null) {
            stopForegroundDispatch(this, mNfcAdapter);
        }

        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only the UID-based modes read anything here, and only for ACTION_TAG_DISCOVERED. NDEF
        // and tech intents skip this block and go to handleIntent at the end.
        if ((scan_type.equals("tag") || scan_type.equals("reversed_dec")) && intent.getAction().equals(NfcAdapter.ACTION_TAG_DISCOVERED)) {
            // EXTRA_ID holds the tag's raw identifier bytes. Both converters treat an empty array
            // as 0.
            byte[] tag = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);

            long decTag;
            // The same bytes give different IDs in the two modes. For {0x01, 0x02}, "tag" gives 1
            // + 2*256 = 513 and "reversed_dec" gives 1*256 + 2 = 258.
            if (scan_type.equals("tag")) {
                decTag = toDec(tag);
            } else {
                decTag = toReversedDec(tag);
            }

            result = Long.toString(decTag);

            if (result != null) {
                Log.d(TAG, result);
                newnfcid.setText("NEW NFC ID :" + result);
                // With from_scan_child, OK saves the ID through nfcupdate. Cancel leaves the label
                // and datanfc on this ID until the next scan replaces them.
                if (home_scan_child.equals(true)) {
                    datanfc = result;
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(NFCScanningForSTUDENTEditActivity.this);
                    builder.setTitle(getResources().getString(R.string.title));
                    builder.setMessage("New NFC ID is :" + result + "\nAre you sure want to change the nfc id");
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            nfcupdate();
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            newnfcid.setText("NEW NFC ID :" + result);
                        }
                    });
                    androidx.appcompat.app.AlertDialog alert = builder.create();
                    alert.show();
                }
                // This branch does not call the server. It returns the scanned ID as "nfc_id" to
                // the edit form, together with every child field it was opened with.
                if (edit_scan.equals(true)) {
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(NFCScanningForSTUDENTEditActivity.this);
                    builder.setTitle(getResources().getString(R.string.title));
                    builder.setMessage("New NFC ID is :" + result + "\nAre you sure want to change the NFC ID");
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent mintent = new Intent(NFCScanningForSTUDENTEditActivity.this, editForm);
                            Bundle mnewbundle = new Bundle();
                            mnewbundle.putBoolean("nfc", true);
                            mnewbundle.putString("nfc_id", result);
                            mnewbundle.putString("child_id", childId);
                            mnewbundle.putString("name", childName);
                            mnewbundle.putString("gender", childGender);
                            mnewbundle.putString("class", childClass);
                            mnewbundle.putString("section", childSection);
                            mnewbundle.putString("reg", childreg);
                            mnewbundle.putString("teachername", childTeacher);
                            mnewbundle.putString("fathername", childFatherName);
                            mnewbundle.putString("mothername", childMotherName);
                            mnewbundle.putString("fathermob", childFatherTel);
                            mnewbundle.putString("mothermob", childMotherTel);
                            mnewbundle.putString("hometel", childHomeTel);
                            mnewbundle.putString("bloodgroup", childBloodGroup);
                            mnewbundle.putString("address", childAddress);
                            mnewbundle.putString("area", childArea);
                            mnewbundle.putString("city", childCity);
                            mnewbundle.putString("pickupbusno", childBusNoPickup);
                            mnewbundle.putString("pickuptripno", childTripNoPickup);
                            mnewbundle.putString("pickuphour", pickuphour);
                            mnewbundle.putString("pickupminute", pickupminute);
                            mnewbundle.putString("dropoffbusno", childBusNoDropOff);
                            mnewbundle.putString("dropofftripno", childTripnoDropOff);
                            mnewbundle.putString("dropoffhour", dropoffhour);
                            mnewbundle.putString("dropoffminute", dropoffminute);
                            mnewbundle.putString("pickuporder", childPickUpOrder);
                            mnewbundle.putString("dropofforder", childDropOffOrder);
                            mnewbundle.putString("pickuplat", childPickupLati);
                            mnewbundle.putString("pickuplon", childPickupLongi);
                            mnewbundle.putString("dropofflat", childDropOffLati);
                            mnewbundle.putString("dropofflon", childDropOffLongi);
                            mnewbundle.putString("sms", childSms);
                            mnewbundle.putString("pushnotification", childPushNotification);
                            mnewbundle.putString("transportpickup", childPersonalTransportPickup);
                            mnewbundle.putString("transportdropoff", childPersonalTransportDropOff);
                            mnewbundle.putString("nanynotes", child_handycapped_type);
                            mintent.putExtras(mnewbundle);
                            // finish closes this screen once the edit form has started, so going
                            // back from the form does not return here.
                            startActivity(mintent);
                            finish();
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            newnfcid.setText("NEW NFC ID :" + result);
                        }
                    });
                    androidx.appcompat.app.AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        }

        // handleIntent runs for every delivered intent. NDEF and tech intents therefore start
        // NdefReaderTask in any mode, but only "text" mode acts on the text it reads.
        handleIntent(intent);
    }

    /**
     * Registers a narrower dispatch than onResume does: only NDEF_DISCOVERED with text/plain, plus
     * an empty tech list, so no tech-based match is possible. The PendingIntent targets the given
     * activity's class with SINGLE_TOP, so the tag reaches that activity's onNewIntent. Like the
     * registration in onResume, it must be called while the activity is in the foreground.
     */
    public static void setupForegroundDispatch(final Activity activity, NfcAdapter adapter) {
        final Intent intent = new Intent(activity.getApplicationContext(), activity.getClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        final PendingIntent pendingIntent = PendingIntent.getActivity(activity.getApplicationContext(), 0, intent, 0);
        final IntentFilter[] filters = new IntentFilter[1];
        final String[][] techList = new String[][]{};

        filters[0] = new IntentFilter();
        filters[0].addAction(NfcAdapter.ACTION_NDEF_DISCOVERED);
        filters[0].addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filters[0].addDataType(MIME_TEXT_PLAIN);
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new RuntimeException("Check your mime type.");
        }

        adapter.enableForegroundDispatch(activity, pendingIntent, filters, techList);
    }

    /**
     * Undoes either registration. onPause calls it whenever an adapter exists.
     */
    public static void stopForegroundDispatch(final Activity activity, NfcAdapter adapter) {
        adapter.disableForegroundDispatch(activity);
    }

    /**
     * Reads the bytes as an unsigned little-endian number, where byte i is weighted by 256 to the
     * power i. The & 0xff stops a byte such as 0x80 from sign-extending into a negative value.
     * Past eight bytes the factor wraps to 0 in long arithmetic, so bytes after the eighth add
     * nothing. An eighth byte of 0x80 or more makes the result negative.
     */
    private long toDec(byte[] bytes) {
        long result = 0;
        long factor = 1;
        for (int i = 0; i < bytes.length; ++i) {
            long value = bytes[i] & 0xffl;
            result += value * factor;
            factor *= 256l;
        }
        return result;
    }

    /**
     * Uses the same weighting but starts from the last byte, so the first byte is the most
     * significant. With more than eight bytes it is the leading bytes that drop out, because their
     * factor has wrapped to 0.
     */
    private long toReversedDec(byte[] bytes) {
        long result = 0;
        long factor = 1;
        for (int i = bytes.length - 1; i >= 0; --i) {
            long value = bytes[i] & 0xffl;
            result += value * factor;
            factor *= 256l;
        }

        return result;
    }

    /**
     * Reads the tag's text off the main thread. doInBackground returns the text or null, and
     * onPostExecute handles it on the main thread, where the label and the dialogs can be touched.
     */
    private class NdefReaderTask extends AsyncTask<Tag, Void, String> {

        @Override
        protected String doInBackground(Tag... params) {
            Tag tag = params[0];

            // Ndef.get returns null for a tag without NDEF support, which ends the task with null.
            Ndef ndef = Ndef.get(tag);
            if (ndef == null) {
                return null;
            }

            // This uses the message cached at discovery, so there is no connect or I/O on the tag.
            // A formatted tag with no message stored on it gives null, and so does the task.
            NdefMessage ndefMessage = ndef.getCachedNdefMessage();
            if (ndefMessage == null) {
                return null;
            }

            NdefRecord[] records = ndefMessage.getRecords();
            // The first well-known Text record wins. If decoding that record throws
            // UnsupportedEncodingException, the error is logged and the loop goes on to later
            // records.
            for (NdefRecord ndefRecord : records) {
                if (ndefRecord.getTnf() == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(ndefRecord.getType(), NdefRecord.RTD_TEXT)) {
                    try {
                        return readText(ndefRecord);
                    } catch (UnsupportedEncodingException e) {
                        Log.e(TAG, "Unsupported Encoding", e);
                    }
                }
            }
            return null;
        }

        private String readText(NdefRecord record) throws UnsupportedEncodingException {
            byte[] payload = record.getPayload();
            // Follows the NFC Forum Text record layout. In the status byte, bit 7 (octal 0200)
            // selects UTF-16 over UTF-8, and the low six bits (octal 0077) give the length of the
            // language code that follows. For the payload 0x02 'e' 'n' 'H' 'i', the result is
            // UTF-8 with a language length of 2, so the text starts at offset 3 and runs 5 - 2 - 1
            // = 2 bytes, giving "Hi".
            String textEncoding = ((payload[0] & 0200) == 0) ? "UTF-8" : "UTF-16";
            int languageCodeLength = payload[0] & 0077;
            return new String(payload, languageCodeLength + 1, payload.length - languageCodeLength - 1, textEncoding);
        }

        @Override
        protected void onPostExecute(String result) {
            // Here result is the task's text, and it shadows the activity field of the same name;
            // that field keeps its value from onNewIntent. Outside "text" mode, or when nothing
            // was read, the scan is ignored.
            if (scan_type.equals("text") && result != null) {
                Log.d(TAG, result);
                newnfcid.setText("NEW NFC ID :" + result);
                // Uses the same two flows as onNewIntent. datanfc gets the text before the dialog,
                // so nfcupdate sends this scan.
                if (home_scan_child.equals(true)) {
                    datanfc = result;
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(NFCScanningForSTUDENTEditActivity.this);
                    builder.setTitle(getResources().getString(R.string.title));
                    builder.setMessage("New nfc ID is :" + result + "\nAre you sure want to change the nfc id");
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            nfcupdate();
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            newnfcid.setText("NEW NFC ID :" + result);
                        }
                    });
                    androidx.appcompat.app.AlertDialog alert = builder.create();
                    alert.show();
                }
                // The bundle matches the one onNewIntent builds, except that "nfc_id" is the text
                // record.
                if (edit_scan.equals(true)) {
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(NFCScanningForSTUDENTEditActivity.this);
                    builder.setTitle(getResources().getString(R.string.title));
                    builder.setMessage("New NFC ID is :" + result + "\nAre you sure want to change the NFC ID");
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent mintent = new Intent(NFCScanningForSTUDENTEditActivity.this, editForm);
                            Bundle mnewbundle = new Bundle();
                            mnewbundle.putBoolean("nfc", true);
                            mnewbundle.putString("nfc_id", result);
                            mnewbundle.putString("child_id", childId);
                            mnewbundle.putString("name", childName);
                            mnewbundle.putString("gender", childGender);
                            mnewbundle.putString("class", childClass);
                            mnewbundle.putString("section", childSection);
                            mnewbundle.putString("reg", childreg);
                            mnewbundle.putString("teachername", childTeacher);
                            mnewbundle.putString("fathername", childFatherName);
                            mnewbundle.putString("mothername", childMotherName);
                            mnewbundle.putString("fathermob", childFatherTel);
                            mnewbundle.putString("mothermob", childMotherTel);
                            mnewbundle.putString("hometel", childHomeTel);
                            mnewbundle.putString("bloodgroup", childBloodGroup);
                            mnewbundle.putString("address", childAddress);
                            mnewbundle.putString("area", childArea);
                            mnewbundle.putString("city", childCity);
                            mnewbundle.putString("pickupbusno", childBusNoPickup);
                            mnewbundle.putString("pickuptripno", childTripNoPickup);
                            mnewbundle.putString("pickuphour", pickuphour);
                            mnewbundle.putString("pickupminute", pickupminute);
                            mnewbundle.putString("dropoffbusno", childBusNoDropOff);
                            mnewbundle.putString("dropofftripno", childTripnoDropOff);
                            mnewbundle.putString("dropoffhour", dropoffhour);
                            mnewbundle.putString("dropoffminute", dropoffminute);
                            mnewbundle.putString("pickuporder", childPickUpOrder);
                            mnewbundle.putString("dropofforder", childDropOffOrder);
                            mnewbundle.putString("pickuplat", childPickupLati);
                            mnewbundle.putString("pickuplon", childPickupLongi);
                            mnewbundle.putString("dropofflat", childDropOffLati);
                            mnewbundle.putString("dropofflon", childDropOffLongi);
                            mnewbundle.putString("sms", childSms);
                            mnewbundle.putString("pushnotification", childPushNotification);
                            mnewbundle.putString("transportpickup", childPersonalTransportPickup);
                            mnewbundle.putString("transportdropoff", childPersonalTransportDropOff);
                            mnewbundle.putString("nanynotes", child_handycapped_type);
                            mintent.putExtras(mnewbundle);
                            startActivity(mintent);
                            finish();
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            newnfcid.setText("NEW NFC ID :" + result);
                        }
                    });
                    androidx.appcompat.app.AlertDialog alert = builder.create();
                    alert.show();
                }
            }

        }
    }

    /**
     * Sends datanfc for childId to the server. On any reply that has a status, it shows the
     * server's message and then opens LSSearchScanActivity. Callers must set datanfc first, as
     * both scan handlers do before showing their dialog.
     */
    private void nfcupdate() {
        pDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        // childId is spliced in unquoted, so it must already be valid JSON such as a number, while
        // datanfc is quoted and escaped so the tag text cannot break the JSON payload. For
        // example, childId "42" and a tag "0412" give {"child_id":42,"child_nfc_id":"0412"}.
        params.put("data", "{\"child_id\":" + childId + ",\"child_nfc_id\":" + JSONObject.quote(datanfc) + "}");
        Log.d("paramsMark", "" + params);
        // The URL is the "sup_base_url" preference with "child_update_nfc" appended; the cache
        // calls below build the same string.
        String url = mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "child_update_nfc";

        // Cancelling by tag stops the callbacks of any earlier update still in the queue, so only
        // the newest request's listeners run. The new request gets that same tag further down.
        requestQueue.cancelAll("markattendance");

        // This clears the cache entry for the endpoint in the app-wide queue from AppController,
        // which is requestQueue, the one this request is sent on.
        AppController.getInstance().getRequestQueue().getCache().invalidate(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "child_update_nfc", true);
        CustomRequest nfcUpdateRequest = new CustomRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The progress dialog is dismissed first, so it is gone whichever branch
                        // follows.
                        pDialog.dismiss();
                        Log.d("responseMark", response.toString());
                        try {
                            // Parsing json object response
                            // response will be a json object
                            if (response.has("status")) {
                                final String status = response.getString("status");
                                // Success and failure differ only in the message shown. Both lead
                                // to the same screen with the same bundle.
                                if (status.equals("success")) {
                                    AlertDialog alertDialog = new AlertDialog.Builder(NFCScanningForSTUDENTEditActivity.this).create();
                                    alertDialog.setTitle(getResources().getString(R.string.nothing_to_display));
                                    alertDialog.setMessage(response.getString("msg"));
                                    alertDialog.setButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent mintent = new Intent(NFCScanningForSTUDENTEditActivity.this, LSSearchScanActivity.class);
                                            Bundle mnewbundle = new Bundle();
                                            // This passes the ID that was sent, read in either
                                            // scan mode.
                                            mnewbundle.putString("nfc_id", datanfc);
                                            mnewbundle.putString("child_id", childId);
                                            mnewbundle.putString("selected_type", wordseachtypekey);
                                            mnewbundle.putString("search_word", wordsearch);
                                            mnewbundle.putBoolean("from_change_bus_back", true);
                                            mintent.putExtras(mnewbundle);
                                            startActivity(mintent);
                                            finish();
                                        }
                                    });
                                    alertDialog.show();
                                } else {
                                    AlertDialog alertDialog = new AlertDialog.Builder(NFCScanningForSTUDENTEditActivity.this).create();
                                    alertDialog.setTitle(getResources().getString(R.string.nothing_to_display));
                                    alertDialog.setMessage(response.getString("msg"));
                                    alertDialog.setButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent mintent = new Intent(NFCScanningForSTUDENTEditActivity.this, LSSearchScanActivity.class);
                                            Bundle mnewbundle = new Bundle();
                                            mnewbundle.putString("nfc_id", datanfc);
                                            mnewbundle.putString("child_id", childId);
                                            mnewbundle.putString("selected_type", wordseachtypekey);
                                            mnewbundle.putString("search_word", wordsearch);
                                            mnewbundle.putBoolean("from_change_bus_back", true);
                                            mintent.putExtras(mnewbundle);
                                            startActivity(mintent);
                                            finish();
                                        }
                                    });
                                    alertDialog.show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the progress dialog closes and no message is shown.
                // The screen stays open, so the user can scan again and press OK to resend.
                pDialog.dismiss();
                Log.d("error", "" + error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return createBasicAuthHeader();
            }

            HashMap<String, String> createBasicAuthHeader() {
                HashMap<String, String> headerMap = new HashMap<String, String>();

                // NO_WRAP keeps line breaks out of the Base64 output, because a header value
                // cannot span lines.
                String encodedCredentials = Base64.encodeToString("".getBytes(), Base64.NO_WRAP);
                headerMap.put("Authorization", "Basic " + encodedCredentials);
                return headerMap;
            }
        };

        // The tag ties this request to the cancelAll call at the top of the method.
        nfcUpdateRequest.setTag("markattendance");
        // The first argument is the initial timeout per attempt in milliseconds. 5,000,000 ms is
        // about 83 minutes, so the progress dialog can stay up that long before an attempt times
        // out. The retry count and backoff multiplier keep Volley's defaults.
        nfcUpdateRequest.setRetryPolicy(new DefaultRetryPolicy(5000000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The reply is not stored in the cache, so each send reads from the network.
        nfcUpdateRequest.setShouldCache(false);
        // Adding request to volley request queue
        requestQueue.add(nfcUpdateRequest);
        // The cache entry for the URL is removed again right after the request is queued,
        // alongside the invalidate call above.
        AppController.getInstance().getRequestQueue().getCache().remove(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "child_update_nfc");
    }

}
