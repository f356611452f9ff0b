/*
 * Turns a scanned card into a student lookup. onCreate reads the scan mode and checks the NFC
 * adapter, and onResume turns on foreground dispatch so that tags seen while the screen is in
 * front arrive through onNewIntent. In the raw-id modes onNewIntent converts the tag's id bytes to
 * a decimal string; in the text mode handleIntent starts NdefReaderTask, whose result comes back
 * on the main thread. Either path ends in searchStudent, which starts the lookup screen and closes
 * this one. onPause turns dispatch off again, and every step reads scan_type, which onCreate sets
 * first.
 */
package com.lanrinia.world.lsedit;

import android.app.AlertDialog;
import android.app.PendingIntent;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lanrinia.world.lsedit.common.CommonFunction;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import helper.AppConfig;
import helper.BusAppTextView;

/**
 * Finds a student by the card. "card_scan_type" decides how a scan becomes an id, as on the NFC
 * edit screens: "text" reads an NDEF text record, while "tag" and "reversed_dec" turn the raw tag
 * id into a decimal number. The id is handed to LSNormalANDnfcSearchActivity as "nfc_id", which
 * looks the student up.
 */
public class NFCSearchActivity extends AppCompatActivity {

    /**
     * The MIME type an NDEF_DISCOVERED intent must carry for its text record to be read.
     */
    public static final String MIME_TEXT_PLAIN = "text/plain";
    public static final String TAG = "NfcSearch";
    private NfcAdapter mNfcAdapter;
    private String scan_type;
    private BusAppTextView scanMessage;
    private SharedPreferences mApplicationSharedPreferences;
    /**
     * Tech list handed to enableForegroundDispatch in onResume; built once in onCreate.
     */
    private String[][] techList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_search_card);
        // Mode 0 is MODE_PRIVATE, the same preference file the other screens open.
        mApplicationSharedPreferences = getSharedPreferences(AppConfig.BUS_APP_SHARED_PREF, 0);
        techList = new String[][]{new String[]{
                NfcA.class.getName(), NfcB.class.getName(), NfcF.class.getName(),
                NfcV.class.getName(), IsoDep.class.getName(), MifareClassic.class.getName(),
                MifareUltralight.class.getName(), Ndef.class.getName()
        }};

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        scanMessage = (BusAppTextView) findViewById(R.id.scan_message);
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customToolBarView = mInflater.inflate(R.layout.toolbar_child_status, null);
        getSupportActionBar().setCustomView(customToolBarView);
        TextView textview = (TextView) findViewById(R.id.toolbar_text);
        textview.setText("NFC SEARCH");
        textview.setTextColor(getResources().getColor(R.color.black));
        ImageView nfcsearch = (ImageView) findViewById(R.id.search);
        nfcsearch.setImageResource(R.drawable.nfc_button);
        // The key name itself is the default, which matches none of the three modes.
        scan_type = mApplicationSharedPreferences.getString("card_scan_type", "card_scan_type");
        // Null on devices without NFC hardware, checked below.
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        ImageView imageView = (ImageView) findViewById(R.id.logo_toolbar);
        Picasso.with(getApplicationContext())
                .load(mApplicationSharedPreferences.getString("logo_image_url", "logo_image_url") + mApplicationSharedPreferences.getString("logo", "logo"))
                .error(R.mipmap.ic_launcher)
                .fit()
                .centerCrop()
                .into(imageView);
        final ImageView imageButton = (ImageView) findViewById(R.id.btn1);
        imageButton.setImageResource(R.drawable.back_arrow);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });
        // Without an adapter onCreate stops here, so handleIntent never runs; onResume's call then
        // throws inside its try, and onPause skips the disable.
        if (mNfcAdapter == null) {
            scanMessage.setText("NFC scanner not detected");
            CommonFunction.showAlertDialog(NFCSearchActivity.this, "Card scanning is unavailable on this device at this time as the NFC scanner is not detected. The application will continue to work without the card scan option. You will be able to use the NORMAL SEARCH for searching the students");
            return;
        } else {
            // NFC is present but switched off: the dialog cannot be cancelled by back or outside
            // taps, offers the settings page, and onCreate still goes on to handleIntent.
            if (!mNfcAdapter.isEnabled()) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("NFC is disabled on this device at this time as the NFC scanner is not detected. The application will continue to work without the card scan option.You will be able to use the NORMAL SEARCH for searching the students otherwise please select SETTINGS")
                        .setCancelable(false)
                        .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                // ACTION_NFC_SETTINGS exists from API 16; older versions open the
                                // wireless settings page instead.
                                if (Build.VERSION.SDK_INT >= 16) {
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
        // A card that came with the starting intent; later cards arrive through onNewIntent.
        handleIntent(getIntent());
    }

    private void handleIntent(Intent intent) {
        // A null action, as from a plain start, matches neither branch and nothing happens.
        String action = intent.getAction();
        // NDEF text records are read for NDEF intents typed text/plain and for TECH intents of
        // tags that support Ndef.
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
            String type = intent.getType();
            if (MIME_TEXT_PLAIN.equals(type)) {
                Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                new NdefReaderTask().execute(tag);
            } else {
                Log.d(TAG, "Wrong mime type: " + type);
            }
        } else if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
            // Reading starts only when the tag lists Ndef among its technologies; the local
            // techList here is the tag's own, not the field.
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
            // FLAG_ACTIVITY_SINGLE_TOP makes the dispatched intent reach this running instance
            // through onNewIntent instead of creating a new one.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
            IntentFilter tech = new IntentFilter();
            tech.addAction(NfcAdapter.ACTION_TAG_DISCOVERED);
            tech.addAction(NfcAdapter.ACTION_NDEF_DISCOVERED);
            tech.addAction(NfcAdapter.ACTION_TECH_DISCOVERED);
            tech.addCategory(Intent.CATEGORY_DEFAULT);
            // Only the text mode narrows the filter to the text/plain type.
            if (scan_type.equals("text")) {
                try {
                    tech.addDataType("text/plain");
                } catch (IntentFilter.MalformedMimeTypeException e) {
                    throw new RuntimeException("Check your mime type.");
                }
            }
            // Fetched again here; on a device without NFC it is null, the call below throws, and
            // the catch leaves dispatch off.
            mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
            mNfcAdapter.enableForegroundDispatch(this, pendingIntent, new IntentFilter[]{tech}, techList);
        } catch (Exception ex) {

        }
    }

    @Override
    protected void onPause() {
        // Foreground dispatch has to be turned off before the activity leaves the foreground; the
        // null check covers devices without NFC.
        if (mNfcAdapter != null)
            mNfcAdapter.disableForegroundDispatch(this);
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Raw-id modes read EXTRA_ID: "tag" little-endian, "reversed_dec" big-endian.
        if (scan_type.equals("tag") || scan_type.equals("reversed_dec")) {
            if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {
                byte[] myNFCID = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
                if (myNFCID != null) {
                    if (scan_type.equals("tag")) {
                        searchStudent(Long.toString(toDec(myNFCID)));
                    } else {
                        searchStudent(Long.toString(toReversedDec(myNFCID)));
                    }
                }
            }
        }
        // Still runs in the raw-id modes, but an NDEF result acts only in text mode, and a
        // TAG_DISCOVERED action matches neither branch there.
        handleIntent(intent);
    }

    /**
     * Opens the NFC search screen, which looks the student up by this id, and closes this one.
     */
    private void searchStudent(String nfcId) {
        Log.d(TAG, nfcId);
        scanMessage.setText("NFC ID : " + nfcId);
        Intent intent = new Intent(NFCSearchActivity.this, LSNormalANDnfcSearchActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("nfc_id", nfcId);
        intent.putExtras(bundle);
        startActivity(intent);
        // Finishing means that back from the lookup screen does not return to this scan screen.
        finish();
    }

    // Reads the tag id as an unsigned little-endian number
    private long toDec(byte[] bytes) {
        long result = 0;
        long factor = 1;
        for (int i = 0; i < bytes.length; ++i) {
            // The & 0xff mask turns a negative byte into 0..255 first, so bytes {0x01, 0x02} give
            // 1 + 2*256 = 513.
            long value = bytes[i] & 0xffl;
            result += value * factor;
            // On the eighth byte factor is 2^56, so an eighth byte of 0x80 or more pushes the sum
            // past Long.MAX_VALUE and it wraps negative; from the ninth byte on factor has wrapped
            // to 0 and those bytes add nothing.
            factor *= 256l;
        }
        return result;
    }

    // Reads the tag id as an unsigned big-endian number
    private long toReversedDec(byte[] bytes) {
        long result = 0;
        long factor = 1;
        // The same sum, walked from the last byte: bytes {0x01, 0x02} give 2 + 1*256 = 258, with
        // the same eight-byte limit counted from the end.
        for (int i = bytes.length - 1; i >= 0; --i) {
            long value = bytes[i] & 0xffl;
            result += value * factor;
            factor *= 256l;
        }
        return result;
    }

    /**
     * Reads the first NDEF text record off the main thread, or null when there is none.
     */
    private class NdefReaderTask extends AsyncTask<Tag, Void, String> {
        @Override
        protected String doInBackground(Tag... params) {
            // Ndef.get gives null for a tag without the Ndef technology.
            Ndef ndef = Ndef.get(params[0]);
            if (ndef == null) {
                return null;
            }
            // Uses the message read when the tag was discovered, so the tag is not connected to or
            // read again here.
            NdefMessage ndefMessage = ndef.getCachedNdefMessage();
            if (ndefMessage == null) {
                return null;
            }
            for (NdefRecord ndefRecord : ndefMessage.getRecords()) {
                // Only well-known text records count; the first one that decodes is returned, and
                // one with an unsupported encoding is logged and skipped.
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
            // Status byte: bit 7 the encoding, bits 5..0 the length of the language code.
            byte[] payload = record.getPayload();
            // Status byte 0x02 gives UTF-8 and a two-byte language code, so the text starts at
            // offset 3: payload 0x02 'e' 'n' 'A' 'B' 'C' yields "ABC".
            String textEncoding = ((payload[0] & 128) == 0) ? "UTF-8" : "UTF-16";
            int languageCodeLength = payload[0] & 0x3F;
            return new String(payload, languageCodeLength + 1, payload.length - languageCodeLength - 1, textEncoding);
        }

        @Override
        protected void onPostExecute(String result) {
            // Only the "text" scan type takes its id from the NDEF text.
            if (scan_type.equals("text") && result != null) {
                searchStudent(result);
            }
        }
    }
}
