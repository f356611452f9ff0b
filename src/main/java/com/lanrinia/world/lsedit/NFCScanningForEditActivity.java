/*
 * Lets a user scan an NFC card to replace a child's stored NFC id, then either posts the new id to
 * the server or passes it to the student edit screen. onCreate reads the child's record and two
 * mode flags from the launch extras and reads the scan mode from shared preferences. onResume then
 * routes tag intents to this instance, and they arrive in onNewIntent. Raw tag ids become decimal
 * text through toDec or toReversedDec, while text cards are read off the UI thread by
 * NdefReaderTask. Each path ends in a confirmation dialog, after which nfcupdate posts the id or
 * the edit screen is opened.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launch intent is expected to carry extras, because the two mode flags read from them are
 * tested directly in onCreate and again on every scan.
 */
public class NFCScanningForEditActivity extends AppCompatActivity {

    /**
     * handleIntent compares an NDEF_DISCOVERED intent's type against this value; any other type is
     * only logged.
     */
    public static final String MIME_TEXT_PLAIN = "text/plain";
    /**
     * Log tag used for scanned ids and for text-encoding errors.
     */
    public static final String TAG = "NfcDemo";
    /**
     * Null when the device has no NFC hardware, which onCreate and onPause both check; onResume
     * fetches it again.
     */
    private NfcAdapter mNfcAdapter;
    /**
     * Decimal id from the latest raw-tag scan. The dialog listeners read this field when clicked,
     * so a second scan before a click changes the id they show.
     */
    private String result;
    /**
     * Shows the most recently scanned id under the old one.
     */
    private BusAppTextView newnfcid;
    /**
     * Copied from the launch extras in onCreate and handed on unchanged in the edit-screen bundle,
     * except that the four bus and trip numbers are normalised. datanfc is the id nfcupdate posts,
     * and wordsearch and wordseachtypekey are only carried back to the search screen.
     */
    private String scan_type, childId, childName, childGender, childClass, childSection, childreg, datanfc,
            childTeacher, childFatherName, childMotherName, childFatherTel, childMotherTel, childHomeTel, childBloodGroup,
            childAddress, childArea, childCity, childBusNoPickup, childTripNoPickup, childBusNoDropOff,
            childTripnoDropOff, child_handycapped_type, chil_nfcid, childPickUpOrder, childDropOffOrder,
            childPickupLati, childPickupLongi, childDropOffLati, childDropOffLongi, childSms, childPushNotification,
            childPersonalTransportPickup, childPersonalTransportDropOff, pickuphour, pickupminute, dropoffhour,
            dropoffminute, wordsearch, wordseachtypekey, child_emailid;

    /**
     * Source of card_scan_type, the two logo URL parts and sup_base_url.
     */
    private SharedPreferences mApplicationSharedPreferences;
    /**
     * Modal wait dialog for the update request. It is non-cancelable, so it stays up until the
     * response listener or the error listener dismisses it.
     */
    private ProgressDialog pDialog;
    /**
     * Shared Volley queue from AppController; nfcupdate cancels earlier requests on it and adds
     * the new request to it.
     */
    private RequestQueue requestQueue;
    /**
     * Tech lists passed to enableForegroundDispatch in onResume, used for matching
     * ACTION_TECH_DISCOVERED intents.
     */
    private String[][] techList;
    /**
     * home_scan_child makes a confirmed scan call nfcupdate, and edit_scan makes it open the edit
     * screen. The two are tested independently, so when both are true both dialogs appear for one
     * scan.
     */
    private Boolean home_scan_child, edit_scan;

    /**
     * Builds the screen, loads the child and the mode from the extras, and warns when NFC is
     * missing or off. It then passes the launching intent to handleIntent, in case the activity
     * was itself started by a tag.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfcsearch);
        // Preferences must be loaded before scan_type and the logo URL are read from them below.
        mApplicationSharedPreferences = getSharedPreferences(AppConfig.BUS_APP_SHARED_PREF, Context.MODE_PRIVATE);
        // A single inner array listing eight tag technologies, built once here and reused each
        // time onResume enables dispatch.
        techList = new String[][]{new String[]{
                NfcA.class.getName(), NfcB.class.getName(), NfcF.class.getName(),
                NfcV.class.getName(), IsoDep.class.getName(), MifareClassic.class.getName(),
                MifareUltralight.class.getName(), Ndef.class.getName()
        }};

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        BusAppTextView old_nfc = (BusAppTextView) findViewById(R.id.old_nfc);
        newnfcid = (BusAppTextView) findViewById(R.id.newnfcid);
        BusAppTextView name = (BusAppTextView) findViewById(R.id.name);
        BusAppTextView reg_no = (BusAppTextView) findViewById(R.id.reg_no);
        LinearLayout saveNotice = (LinearLayout) findViewById(R.id.linear);
        // The custom toolbar view is inflated without a parent and installed on the support action
        // bar; the title and logo views are then looked up by id.
        LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customToolBarView = inflator.inflate(R.layout.toolbar_child_status, null);
        getSupportActionBar().setCustomView(customToolBarView);
        TextView tv_tool_head = (TextView) findViewById(R.id.toolbar_text);
        tv_tool_head.setText("EDIT NFC ID");
        tv_tool_head.setTextColor(getResources().getColor(R.color.black));
        ImageView nfcsearch = (ImageView) findViewById(R.id.search);
        nfcsearch.setImageResource(R.drawable.nfc_button);
        // When the key is missing, the default value matches none of the modes tested later
        // ("text", "tag", "reversed_dec"), so no scan updates the screen.
        scan_type = mApplicationSharedPreferences.getString("card_scan_type", "card_scan_type");
        // Returns null on devices without NFC; the check further down depends on this.
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        // Non-cancelable, so a back press cannot hide it while the update request is pending.
        pDialog.setCancelable(false);
        requestQueue = AppController.getInstance().getRequestQueue();
        ImageView imageView = (ImageView) findViewById(R.id.logo_toolbar);
        // The logo URL is the stored prefix followed by the stored file name; if loading fails,
        // the launcher icon is shown instead.
        Picasso.with(getApplicationContext())
                .load(mApplicationSharedPreferences.getString("logo_image_url","logo_image_url") + mApplicationSharedPreferences.getString("logo","logo"))
                .error(R.mipmap.ic_launcher)
                .fit()
                .centerCrop()
                .into(imageView);
        Bundle obj_data = getIntent().getExtras();
        if (obj_data != null) {
            // Any exception here is only printed. For example, a missing pickupbusno makes its
            // equals call throw, so the trip and drop-off values after it keep the raw values from
            // the extras.
            try {
                childId = obj_data.getString("child_id");
                chil_nfcid = obj_data.getString("childnfcid");
                childName = obj_data.getString("name");
                childGender = obj_data.getString("gender");
                childClass = obj_data.getString("class");
                childSection = obj_data.getString("section");
                childreg = obj_data.getString("reg");
                childTeacher = obj_data.getString("teachername");
                childFatherName = obj_data.getString("fathername");
                childMotherName = obj_data.getString("mothername");
                childFatherTel = obj_data.getString("fathermob");
                childMotherTel = obj_data.getString("mothermob");
                childHomeTel = obj_data.getString("hometel");
                childBloodGroup = obj_data.getString("bloodgroup");
                childAddress = obj_data.getString("address");
                childArea = obj_data.getString("area");
                childCity = obj_data.getString("city");
                childBusNoPickup = obj_data.getString("pickupbusno");
                childTripNoPickup = obj_data.getString("pickuptripno");
                pickuphour = obj_data.getString("pickuphour");
                pickupminute = obj_data.getString("pickupminute");
                childBusNoDropOff = obj_data.getString("dropoffbusno");
                childTripnoDropOff = obj_data.getString("dropofftripno");
                dropoffhour = obj_data.getString("dropoffhour");
                dropoffminute = obj_data.getString("dropoffminute");
                childPickUpOrder = obj_data.getString("pickuporder");
                childDropOffOrder = obj_data.getString("dropofforder");
                childPickupLati = obj_data.getString("pickuplat");
                childPickupLongi = obj_data.getString("pickuplon");
                childDropOffLati = obj_data.getString("dropofflat");
                childDropOffLongi = obj_data.getString("dropofflon");
                childSms = obj_data.getString("sms");
                childPushNotification = obj_data.getString("pushnotification");
                childPersonalTransportPickup = obj_data.getString("transportpickup");
                childPersonalTransportDropOff = obj_data.getString("transportdropoff");
                child_handycapped_type = obj_data.getString("nanynotes");
                // Bundle.getBoolean gives false for a missing key, so an absent flag simply turns
                // that mode off.
                home_scan_child = obj_data.getBoolean("from_scan_child");
                edit_scan = obj_data.getBoolean("scannfcforchild");
                wordsearch = obj_data.getString("search_word");
                wordseachtypekey = obj_data.getString("selected_type");
                // Each of the four bus and trip numbers maps "" or "null" to "0". For example,
                // pickupbusno "null" is forwarded to the edit screen as "0".
                if (childBusNoPickup.equals("") || childBusNoPickup.equals("null")) {
                    childBusNoPickup = "0";
                }
                if (childTripNoPickup.equals("") || childTripNoPickup.equals("null")) {
                    childTripNoPickup = "0";
                }
                if (childBusNoDropOff.equals("") || childBusNoDropOff.equals("null")) {
                    childBusNoDropOff = "0";
                }
                if (childTripnoDropOff.equals("") || childTripnoDropOff.equals("null")) {
                    childTripnoDropOff = "0";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The back button is wired before the NFC checks, so it still works when onCreate returns
        // early on a device without NFC.
        final ImageView imageButton = (ImageView) findViewById(R.id.btn1);
        imageButton.setImageResource(R.drawable.back_arrow);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });
        // Both branches fill the same three labels; only home-scan mode also shows the save
        // notice.
        if (home_scan_child.equals(true)) {
            saveNotice.setVisibility(View.VISIBLE);
            old_nfc.setText("OLD NFC ID: " + chil_nfcid);
            name.setText(childName);
            reg_no.setText("Reg# " + childreg);
        } else {
            old_nfc.setText("OLD NFC ID: " + chil_nfcid);
            name.setText(childName);
            reg_no.setText("Reg# " + childreg);

        }
        // Without an adapter, the user sees an alert and onCreate returns, so handleIntent is
        // never called for the launch intent.
        if (mNfcAdapter == null) {
            CommonFunction.showAlertDialog(NFCScanningForEditActivity.this, "Card scanning is unavailable on this device at this time as the NFC scanner is not detected. The application will continue to work without the card scan option. You will be able to use the NORMAL SEARCH for searching the students");
            return;
        } else {
            // With an adapter present, the scan prompt is always shown. When NFC is switched off,
            // a second dialog also offers the settings screen.
            CommonFunction.showAlertDialog(NFCScanningForEditActivity.this, "Please scan the card for editing the student's NFC ID");
            if (mNfcAdapter.isEnabled()) {

            } else {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("NFC is disabled on this device at this time as the NFC scanner is not detected. The application will continue to work without the card scan option.You will be able to use the NORMAL SEARCH for searching the students otherwise please select SETTINGS")
                        .setCancelable(false)
                        .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                // Jelly Bean and later have a dedicated NFC settings screen; older
                                // releases fall back to the wireless settings.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    startActivity(new Intent(android.provider.Settings.ACTION_NFC_SETTINGS));
                                } else {
                                    startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                                }
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.dismiss();
                            }
                        });
                final AlertDialog alert = builder.create();
                alert.show();
            }
        }
        // Covers the case where a tag intent launched this activity directly rather than arriving
        // through onNewIntent.
        handleIntent(getIntent());
        new AlertDialog.Builder(this).create().setButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        new AlertDialog.Builder(this).create().setButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Starts NdefReaderTask for NDEF text/plain intents, or for tech-discovered tags whose tech
     * list includes Ndef. Other intents, including ACTION_TAG_DISCOVERED and ordinary launches, do
     * nothing here. The task's text is used only in text mode.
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
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            // This local list is the tag's own technology list and hides the field of the same
            // name.
            String[] techList = tag.getTechList();
            String searchedTech = Ndef.class.getName();
            // The loop breaks on the first Ndef match, so at most one reader task starts per
            // intent.
            for (String tech : techList) {
                if (searchedTech.equals(tech)) {
                    new NdefReaderTask().execute(tag);
                    break;
                }
            }
        }
    }

    /**
     * Enables foreground dispatch while the screen is visible, so scanned tags come to this
     * activity instead of other apps.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // FLAG_ACTIVITY_SINGLE_TOP makes the tag intent reach this running instance through
            // onNewIntent instead of starting a new copy of the activity.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
            IntentFilter tech = new IntentFilter();
            tech.addAction(NfcAdapter.ACTION_TAG_DISCOVERED);
            tech.addAction(NfcAdapter.ACTION_NDEF_DISCOVERED);
            tech.addAction(NfcAdapter.ACTION_TECH_DISCOVERED);
            tech.addCategory(Intent.CATEGORY_DEFAULT);
            // Only text mode restricts the filter to text/plain data; tag modes accept any tag
            // intent with one of the three actions.
            if (scan_type.equals("text")) {
                try {
                    tech.addDataType("text/plain");
                } catch (IntentFilter.MalformedMimeTypeException e) {
                    throw new RuntimeException("Check your mime type.");
                }
            }
            // On a device without NFC this returns null, so the next call throws, and the empty
            // catch lets onResume finish with no dispatch enabled.
            mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
            mNfcAdapter.enableForegroundDispatch(this, pendingIntent, new IntentFilter[]{tech}, techList);
        } catch (Exception ex) {

        }
    }

    /**
     * Android requires foreground dispatch to be turned off before the activity finishes pausing,
     * which is why it is disabled ahead of super.onPause.
     */
    @Override
    protected void onPause() {
        if (mNfcAdapter != null)
            stopForegroundDispatch(this, mNfcAdapter);
        super.onPause();
    }

    /**
     * Handles tag intents delivered while the screen is in the foreground. In tag and reversed_dec
     * modes, a TAG_DISCOVERED intent's raw id is converted here. Every intent then also goes
     * through handleIntent, whose NDEF result is used only in text mode.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if (scan_type.equals("tag") || scan_type.equals("reversed_dec")) {
            if (intent.getAction().equals(NfcAdapter.ACTION_TAG_DISCOVERED)) {
                // EXTRA_ID holds the tag's raw identifier bytes, not any stored NDEF content.
                byte[] myNFCID = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
                String tagId;
                // For id bytes {0x01, 0x02}, tag mode gives 1 + 2*256 = 513, and reversed_dec mode
                // gives 2 + 1*256 = 258.
                if (scan_type.equals("tag")) {
                    tagId = Long.toString(toDec(myNFCID));
                } else {
                    tagId = Long.toString(toReversedDec(myNFCID));
                }
                // Stored in a field because the dialog listeners below read it later, when
                // clicked.
                result = tagId;


                if (result != null) {
                    Log.d(TAG, result);
                    newnfcid.setText("NEW NFC ID :" + result);
                    // datanfc is set before the dialog opens, so nfcupdate posts this scan's id
                    // once OK is pressed.
                    if (home_scan_child.equals(true)) {
                        datanfc = result;
                        // The dialog is not cancelable, so only OK sends the update and only
                        // Cancel closes it without sending.
                        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(NFCScanningForEditActivity.this);
                        alertDialogBuilder.setTitle(getResources().getString(R.string.title));
                        alertDialogBuilder
                                .setMessage("New NFC ID is: " + result + "\nAre you sure want to change the NFC ID?")
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        nfcupdate();


                                    }
                                })
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        // Cancel sends nothing and leaves the label showing the
                                        // id; scanning another card replaces it.
                                        newnfcid.setText("NEW NFC ID: " + result);

                                    }
                                });
                        androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                    // This is a separate if rather than an else, so with both flags set the user
                    // also gets this second dialog.
                    if (edit_scan.equals(true)) {
                        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(NFCScanningForEditActivity.this);
                        alertDialogBuilder.setTitle(getResources().getString(R.string.title));
                        alertDialogBuilder
                                .setMessage("New NFC ID is: " + result + "\nAre you sure want to change the NFC ID?")
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        // Forwards the whole record, plus nfc=true and the new
                                        // nfc_id, to LSStudentEditActivity without calling the
                                        // server. finish() then removes this screen, so back does
                                        // not return here.
                                        Intent intent = new Intent(NFCScanningForEditActivity.this, LSStudentEditActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putBoolean("nfc", true);
                                        bundle.putString("nfc_id", result);
                                        bundle.putString("child_id", childId);
                                        bundle.putString("name", childName);
                                        bundle.putString("gender", childGender);
                                        bundle.putString("class", childClass);
                                        bundle.putString("section", childSection);
                                        bundle.putString("reg", childreg);
                                        bundle.putString("teachername", childTeacher);
                                        bundle.putString("fathername", childFatherName);
                                        bundle.putString("mothername", childMotherName);
                                        bundle.putString("fathermob", (childFatherTel));
                                        bundle.putString("mothermob", (childMotherTel));
                                        bundle.putString("hometel", childHomeTel);
                                        bundle.putString("bloodgroup", childBloodGroup);
                                        bundle.putString("address", childAddress);
                                        bundle.putString("area", childArea);
                                        bundle.putString("city", childCity);
                                        bundle.putString("pickupbusno", childBusNoPickup);
                                        bundle.putString("pickuptripno", childTripNoPickup);
                                        bundle.putString("pickuphour", pickuphour);
                                        bundle.putString("pickupminute", pickupminute);
                                        bundle.putString("dropoffbusno", childBusNoDropOff);
                                        bundle.putString("dropofftripno", childTripnoDropOff);
                                        bundle.putString("dropoffhour", dropoffhour);
                                        bundle.putString("dropoffminute", dropoffminute);
                                        bundle.putString("pickuporder", childPickUpOrder);
                                        bundle.putString("dropofforder", childDropOffOrder);
                                        bundle.putString("pickuplat", childPickupLati);
                                        bundle.putString("pickuplon", childPickupLongi);
                                        bundle.putString("dropofflat", childDropOffLati);
                                        bundle.putString("dropofflon", childDropOffLongi);
                                        bundle.putString("sms", childSms);
                                        bundle.putString("pushnotification", childPushNotification);
                                        bundle.putString("transportpickup", childPersonalTransportPickup);
                                        bundle.putString("transportdropoff", childPersonalTransportDropOff);
                                        bundle.putString("nanynotes", child_handycapped_type);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                        finish();

                                    }
                                })
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        newnfcid.setText("NEW NFC ID: " + result);

                                    }
                                });
                        androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                }

            }
        }
        handleIntent(intent);
    }


    /**
     * A narrower version of the dispatch set up in onResume: it matches only NDEF intents with
     * text/plain data, and its empty tech list means no TECH_DISCOVERED matching.
     */
    public static void setupForegroundDispatch(final Activity activity, NfcAdapter adapter) {
        final Intent intent = new Intent(activity.getApplicationContext(), activity.getClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The intent and PendingIntent are built on the application context;
        // FLAG_ACTIVITY_SINGLE_TOP sends tags to the existing instance, as in onResume.
        final PendingIntent pendingIntent = PendingIntent.getActivity(activity.getApplicationContext(), 0, intent, 0);
        IntentFilter[] filters = new IntentFilter[1];
        String[][] techList = new String[][]{};
        filters[0] = new IntentFilter();
        filters[0].addAction(NfcAdapter.ACTION_NDEF_DISCOVERED);
        filters[0].addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filters[0].addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new RuntimeException("Check your mime type.");
        }
        adapter.enableForegroundDispatch(activity, pendingIntent, filters, techList);

    }

    /**
     * Called from onPause; the adapter passed in must be non-null.
     */
    public static void stopForegroundDispatch(final Activity activity, NfcAdapter adapter) {
        adapter.disableForegroundDispatch(activity);
    }

    // Reads the tag id as an unsigned little-endian number
    private long toDec(byte[] bytes) {
        // Byte i contributes value * 256^i. For example, {0x04, 0x01} gives 4 + 1*256 = 260.
        // Masking with 0xff keeps each byte unsigned, so 0xFF counts as 255, not -1. Ids of up to
        // seven bytes always give a non-negative value.
        long result = 0;
        long factor = 1;
        for (int i = 0; i < bytes.length; ++i) {
            long value = bytes[i] & 0xffl;
            result += value * factor;
            factor *= 256l;
        }
        return result;
    }

    // Reads the tag id as an unsigned big-endian number
    private long toReversedDec(byte[] bytes) {
        // Walks the bytes from the last to the first, so the last byte has weight 1. For example,
        // {0x04, 0x01} gives 1 + 4*256 = 1025.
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
     * Posts datanfc for childId to the child_update_nfc endpoint behind the wait dialog. On any
     * response that carries a status, it shows the server's msg and then returns to the search
     * screen.
     */
    private void nfcupdate() {
        // Shown before the request is queued; the response listener and the error listener each
        // dismiss it.
        pDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        // childId is inserted without quotes. It must already be a JSON literal, such as a number,
        // for the payload to parse. JSONObject.quote wraps and escapes the id, so 12345 becomes
        // the quoted literal "12345" and forms a valid JSON string.
        params.put("data", "{\"child_id\":" + childId + ",\"child_nfc_id\":" + JSONObject.quote(datanfc) + "}");
        // Logs the exact payload that is posted, which helps when the server rejects it.
        Log.d("paramsMark", "" + params);
        // The endpoint is the stored sup_base_url followed by child_update_nfc.
        String nfcidupdate = mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "child_update_nfc";
        // Cancels any queued request carrying this tag. This request receives the same tag below,
        // so pressing OK twice leaves only the newer request pending.
        requestQueue.cancelAll("markattendance");
        // Clears cached entries for this endpoint on the shared AppController queue, which is
        // requestQueue, the one that sends this request.
        AppController.getInstance().getRequestQueue().getCache().invalidate(nfcidupdate, true);
        // 50 * 100000 = 5,000,000 ms initial timeout, combined with Volley's default retry count
        // and backoff multiplier.
        int socketTimeout = 50 * 100000;
        com.android.volley.RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);


        // A POST carrying params; the listener receives the response already parsed as a
        // JSONObject.
        CustomRequest nfcUpdateRequest = new CustomRequest(Request.Method.POST,
                nfcidupdate, params,
                new Response.Listener<JSONObject>() {


                    @Override
                    public void onResponse(JSONObject response) {
                        // The dialog is dismissed first, so it is never left on screen if later
                        // handling throws.
                        pDialog.dismiss();
                        Log.d("responseMark", response.toString());
                        // Starts as an empty object; if the re-parse fails, has("status") is false
                        // and no dialog is shown.
                        JSONObject searchObj = new JSONObject();

                        try {
                            searchObj = new JSONObject(response.toString());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        try {

                            // A response without status shows nothing, so the user stays on this
                            // screen with only the wait dialog removed.
                            if (searchObj.has("status")) {
                                if (searchObj.getString("status").equals("success")) {
                                    // The title comes from the nothing_to_display string and the
                                    // message from the server's msg. A missing msg throws, and the
                                    // empty catch below means no dialog appears.
                                    AlertDialog alertDialog = new AlertDialog.Builder(NFCScanningForEditActivity.this).create();
                                    alertDialog.setTitle(getResources().getString(R.string.nothing_to_display));
                                    alertDialog.setMessage(searchObj.getString("msg"));
                                    alertDialog.setButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // OK reopens the search screen with the previous
                                            // search word and type so that search can be restored,
                                            // along with from_change_bus_back=true. finish() then
                                            // drops this screen.
                                            Intent intent = new Intent(NFCScanningForEditActivity.this, LSSearchScanActivity.class);

                                            Bundle bundle = new Bundle();
                                            // datanfc is the id that was sent, set by a scan in
                                            // either mode.
                                            bundle.putString("nfc_id", datanfc);
                                            bundle.putString("child_id", childId);
                                            bundle.putString("selected_type", wordseachtypekey);
                                            bundle.putString("search_word",wordsearch);
                                            bundle.putBoolean("from_change_bus_back",true);
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                            finish();

                                        }
                                    });
                                    alertDialog.show();
                                } else {
                                    AlertDialog alertDialog = new AlertDialog.Builder(NFCScanningForEditActivity.this).create();
                                    alertDialog.setTitle(getResources().getString(R.string.nothing_to_display));
                                    alertDialog.setMessage(searchObj.getString("msg"));
                                    alertDialog.setButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(NFCScanningForEditActivity.this, LSSearchScanActivity.class);
                                            // On a non-success status the search screen opens
                                            // again, without sending the update a second time.
                                            Bundle bundle = new Bundle();
                                            bundle.putString("nfc_id", datanfc);
                                            bundle.putString("child_id", childId);
                                            bundle.putString("selected_type", wordseachtypekey);
                                            bundle.putString("search_word",wordsearch);
                                            bundle.putBoolean("from_change_bus_back",true);
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                            finish();

                                        }
                                    });
                                    alertDialog.show();
                                }
                            }

                        } catch (Exception e) {
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only logged and the wait dialog is closed; the user can scan and
                // confirm again to retry.
                pDialog.dismiss();
                Log.d("error", "" + error);
            }
        }) {


            // Volley calls this for each attempt, so retries also carry the header from
            // createBasicAuthHeader.
            @Override
            public Map<String, String> getHeaders() {

                return createBasicAuthHeader();

            }

        };
        // Same tag that cancelAll above clears, so a later call to nfcupdate can cancel this
        // request.
        nfcUpdateRequest.setTag("markattendance");
        nfcUpdateRequest.setRetryPolicy(policy);
        // POST responses are kept out of the cache.
        nfcUpdateRequest.setShouldCache(false);
        requestQueue.add(nfcUpdateRequest);
        // The cache entry for this URL is removed again after queueing, by its key.
        AppController.getInstance().getRequestQueue().getCache().remove(nfcidupdate);
    }

    /**
     * Returns a new map holding a single Authorization entry in the Basic scheme: the credential
     * string Base64-encoded with NO_WRAP, so no line break enters the header value.
     */
    private HashMap<String, String> createBasicAuthHeader() {
        HashMap<String, String> headers = new HashMap<String, String>();
        String creds = String.format("%s", "");
        String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
        headers.put("Authorization", auth);
        return headers;
    }

    /**
     * Reads the first NFC Forum Text record off the tag on a background thread and hands its text
     * to onPostExecute on the UI thread. The result is null when the tag lacks Ndef support, has
     * no cached message or has no readable text record.
     */
    private class NdefReaderTask extends AsyncTask<Tag, Void, String> {
        @Override
        protected String doInBackground(Tag... params) {
            Tag tag = params[0];
            // Ndef.get returns null for tags that do not support NDEF.
            Ndef ndef = Ndef.get(tag);
            if (ndef == null) {
                return null;
            }
            // The cached message was read when the tag was discovered, so no connect or tag I/O
            // happens here.
            NdefMessage ndefMessage = ndef.getCachedNdefMessage();
            // A formatted tag with no message stored on it has none cached; the task yields null.
            if (ndefMessage == null) {
                return null;
            }
            NdefRecord[] records = ndefMessage.getRecords();
            // The first well-known Text record wins. If its encoding fails, the error is logged
            // and the loop moves on to the next record.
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

        /**
         * Worked example: payload {0x02, 'e', 'n', '1', '2', '3'} has bit 7 clear, so it is UTF-8
         * with a 2-byte language code. The text starts at offset 3 and runs 6 - 2 - 1 = 3 bytes,
         * giving "123".
         */
        private String readText(NdefRecord record) throws UnsupportedEncodingException {
        /*
         * NFC Forum "Text Record Type Definition" status byte:
		 *
		 * bit_7 defines encoding
		 * bit_6 reserved for future use, must be 0
		 * bit_5..0 length of IANA language code
		 */
            byte[] payload = record.getPayload();
            // Get the Text Encoding
            String textEncoding = ((payload[0] & 128) == 0) ? "UTF-8" : "UTF-16";
            // Get the Language Code
            int languageCodeLength = payload[0] & 0x3F;
            // Get the Text
            return new String(payload, languageCodeLength + 1, payload.length - languageCodeLength - 1, textEncoding);
        }

        /**
         * Runs on the UI thread and acts only in text mode with non-null text. It shows the same
         * dialogs as onNewIntent, but the edit-screen listener captures tagText, so the bundle
         * keeps this scan's value even if another scan follows.
         */
        @Override
        protected void onPostExecute(String tagText) {
            if (scan_type.equals("text")) {
                if (tagText != null) {
                    Log.d(TAG, tagText);
                    newnfcid.setText("NEW NFC ID :" + tagText);

                    if (home_scan_child.equals(true)) {
                        // Set before the dialog so nfcupdate posts this text, though a later scan
                        // in home mode overwrites it before OK is pressed.
                        datanfc = tagText;
                        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(NFCScanningForEditActivity.this);
                        alertDialogBuilder.setTitle(getResources().getString(R.string.title));
                        alertDialogBuilder
                                .setMessage("New NFC ID is: " + tagText + "\nAre you sure want to change the NFC ID?")
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        nfcupdate();


                                    }
                                })
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        newnfcid.setText("NEW NFC ID: " + tagText);

                                    }
                                });
                        androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                    // Independent of the check above, so with both flags set the user gets both
                    // confirmation dialogs.
                    if (edit_scan.equals(true)) {
                        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(NFCScanningForEditActivity.this);
                        alertDialogBuilder.setTitle(getResources().getString(R.string.title));
                        alertDialogBuilder
                                .setMessage("New NFC ID is: " + tagText + "\nAre you sure want to change the NFC ID?")
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        // Builds the same bundle as the raw-tag path, with the
                                        // NDEF text as nfc_id. finish() removes this screen once
                                        // the edit screen starts.
                                        Intent intent = new Intent(NFCScanningForEditActivity.this, LSStudentEditActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putBoolean("nfc", true);
                                        bundle.putString("nfc_id", tagText);
                                        bundle.putString("child_id", childId);
                                        bundle.putString("name", childName);
                                        bundle.putString("gender", childGender);
                                        bundle.putString("class", childClass);
                                        bundle.putString("section", childSection);
                                        bundle.putString("reg", childreg);
                                        bundle.putString("teachername", childTeacher);
                                        bundle.putString("fathername", childFatherName);
                                        bundle.putString("mothername", childMotherName);
                                        bundle.putString("fathermob", (childFatherTel));
                                        bundle.putString("mothermob", (childMotherTel));
                                        bundle.putString("hometel", childHomeTel);
                                        bundle.putString("bloodgroup", childBloodGroup);
                                        bundle.putString("address", childAddress);
                                        bundle.putString("area", childArea);
                                        bundle.putString("city", childCity);
                                        bundle.putString("pickupbusno", childBusNoPickup);
                                        bundle.putString("pickuptripno", childTripNoPickup);
                                        bundle.putString("pickuphour", pickuphour);
                                        bundle.putString("pickupminute", pickupminute);
                                        bundle.putString("dropoffbusno", childBusNoDropOff);
                                        bundle.putString("dropofftripno", childTripnoDropOff);
                                        bundle.putString("dropoffhour", dropoffhour);
                                        bundle.putString("dropoffminute", dropoffminute);
                                        bundle.putString("pickuporder", childPickUpOrder);
                                        bundle.putString("dropofforder", childDropOffOrder);
                                        bundle.putString("pickuplat", childPickupLati);
                                        bundle.putString("pickuplon", childPickupLongi);
                                        bundle.putString("dropofflat", childDropOffLati);
                                        bundle.putString("dropofflon", childDropOffLongi);
                                        bundle.putString("sms", childSms);
                                        bundle.putString("pushnotification", childPushNotification);
                                        bundle.putString("transportpickup", childPersonalTransportPickup);
                                        bundle.putString("transportdropoff", childPersonalTransportDropOff);
                                        bundle.putString("nanynotes", child_handycapped_type);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                        finish();

                                    }
                                })
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        newnfcid.setText("NEW NFC ID: " + tagText);

                                    }
                                });
                        androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }

                }

            }

        }
    }

}
