/*
 * Student search screen: the user finds students by a typed word under one of four search types,
 * or by an NFC tag id. For each hit the user can dial a parent, send a push alert, open details or
 * an attendance report, or change the student's bus. onCreate wires the views and reads the launch
 * extras, and it may start a lookup at once: an NFC lookup when an nfc_id extra arrives, or a
 * repeat keyword search when the screen is reopened with from_change_bus_back. Keyword searches
 * post a JSON string under the data parameter through the shared Volley queue and fill
 * childStatusArrayList, which StudentsListAdapter reads directly for its rows. The NFC lookup
 * fills one card in the layout and stores the child id, parent phone and bus in shared
 * preferences, where that card's buttons read them back.
 */
package com.lanrinia.world.lsedit;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lanrinia.world.lsedit.common.CommonFunction;
import com.squareup.picasso.Picasso;

import helper.AppConfig;
import helper.AppController;
import helper.BusAppButton;
import helper.BusAppTextView;
import helper.CustomRequest;
import helper.TileItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import model.ChildDetails;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps search state in fields shared by the click listeners, the Volley callbacks and the inner
 * adapter, all of which run on the main thread.
 */
public class LSNormalANDnfcSearchActivity extends AppCompatActivity {

    private BusAppButton  submit;
    private BusAppButton nfcScanButton;

    /**
     * Holds keyword results. Each search detaches its adapter before the list that the adapter
     * reads is replaced.
     */
    private RecyclerView resultList;
    /**
     * App-wide preferences. They supply the server base URL and the logo parts, and they carry the
     * NFC card's child id, phone and bus from the lookup to the card's buttons.
     */
    private SharedPreferences mApplicationSharedPreferences;
    /**
     * One editor is reused for every write; both the NFC lookup and the row alert icon write
     * through it.
     */
    private SharedPreferences.Editor mSharedPreferenceEditor;
    /**
     * These six text views belong to the single NFC result card, not to list rows; each row binds
     * its own views through ViewHolder.
     */
    private BusAppTextView studentName;
    private BusAppTextView fatherEmail;
    private BusAppTextView fatherTel;
    private BusAppTextView nfcIdText;
    private BusAppTextView nfcpushnotification;
    private BusAppTextView classsectionn;
    /**
     * NFC tag id from the launch extras. onCreate wraps it in quotes before the lookup, so from
     * then on it holds the JSON string form.
     */
    private String nfcId;
    private ProgressDialog progressDialog;
    /**
     * The NFC result card. It is shown when an nfc_id extra arrives, and hidden again by a
     * submitted keyword search or a failed lookup.
     */
    private RelativeLayout relativeLayout;
    private ImageView call_button;
    private ImageView notification_msg;
    /**
     * Raw label of the checked radio button, for example "Tel #". It is passed unchanged to the
     * bus-change screen as selected_type.
     */
    private String selectedtype;
    /**
     * Most recently checked radio button. Submit only checks that this button is still checked.
     */
    private RadioButton buttontype;
    /**
     * API key wrapped in JSON quotes, for example "phone_number" with its quote marks, ready to be
     * spliced into the request body.
     */
    private String  selectedtypeFinal;
    /**
     * Same API key without quotes. It is also overwritten from the selected_type extra when the
     * launch Intent has one.
     */
    private String  selectedTypeFinalIntent;
    private EditText search;
    /**
     * Word sent by searchfunction. That method replaces it with its quoted JSON form, so every
     * caller reloads it from the text box first.
     */
    private String serchword;
    /**
     * Non-null when the launcher passed report_student. Back then only finishes, and the row
     * buttons read SELECT instead of REPORT.
     */
    private String report_student;
    /**
     * Unquoted search word, kept for repeat searches and handed to the bus-change screen.
     */
    private String searchwordIntent;
    private String father_tel;
    private String childid;
    private String childidNfc;
    /**
     * Set only when the Intent had extras. getBoolean gives false for a missing key, so these
     * flags are null only when there were no extras at all.
     */
    private Boolean fromChangeBus;
    private Boolean fromChangeBusBack;
    private String childId;
    /**
     * Scratch holder for the row being parsed in the response loops.
     */
    private JSONObject object;
    /**
     * Results of the latest keyword search, read directly by StudentsListAdapter. A new empty list
     * replaces it at the start of every request.
     */
    private ArrayList<ChildDetails> childStatusArrayList;

    
    /**
     * Order matters. initialize must run before the listeners are attached. The radio listener
     * must also be in place before an NFC launch checks the registration button, so that this
     * check updates the search key.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activityscan_search);

        final RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        mApplicationSharedPreferences = getSharedPreferences(AppConfig.BUS_APP_SHARED_PREF,Context.MODE_PRIVATE);
        mSharedPreferenceEditor = mApplicationSharedPreferences.edit();
        // Binds every view field; the listener setup below dereferences them.
        initialize();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        buttontype = findViewById(R.id.name);
        final RadioButton registration = findViewById(R.id.registration);
        final RadioButton tel = findViewById(R.id.tel);
        final RadioButton email = findViewById(R.id.email);

        // Name is the default type. setChecked here runs before the group listener is attached, so
        // the switch below repeats the label-to-key mapping by hand.
        buttontype.setChecked(true);
        selectedtype = buttontype.getText().toString();
        // Labels map to API keys: "Name" to name, "Email ID" to email, "Tel #" to phone_number,
        // and any other label to register_number.
        switch(selectedtype) {
            case "Name":
                selectedtypeFinal="name";
                selectedTypeFinalIntent="name";
                break;
            case "Email ID":
                selectedtypeFinal="email";
                selectedTypeFinalIntent="email";
                break;

            case "Tel #":
                selectedtypeFinal="phone_number";
                selectedTypeFinalIntent="phone_number";
                break;

            default:
                selectedtypeFinal="register_number";
                selectedTypeFinalIntent="register_number";
                break;
        }

        // Wraps the key in quotes so it can be spliced in as a JSON string; name becomes "name"
        // with its quote marks.
        selectedtypeFinal="\""+selectedtypeFinal+"\"";

        InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Asks for the keyboard on the search box. SHOW_IMPLICIT is only a hint, so the system may
        // decline to show it.
        mgr.showSoftInput(search, InputMethodManager.SHOW_IMPLICIT);
        final ImageView searchIcon = (ImageView) findViewById(R.id.search);
        // Extras from the launching Intent. This is null when the Intent carried none, and then no
        // preset search or NFC lookup runs.
        final Bundle  bundle  = getIntent().getExtras();

        ImageView logo = (ImageView) findViewById(R.id.logo_toolbar);
        // The logo URL is the stored image base followed by the stored file name. The launcher
        // icon is shown instead if loading fails, scaled by fit and centerCrop like the logo.
        Picasso.with(getApplicationContext()).load(mApplicationSharedPreferences.getString("logo_image_url", "logo_image_url")+ mApplicationSharedPreferences.getString("logo", "logo")).error(R.mipmap.ic_launcher)
                .fit()
                .centerCrop()
                .into(logo);

        final LayoutInflater li = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View toolbarView = li.inflate(R.layout.toolbar_child_status, null);
        getSupportActionBar().setCustomView(toolbarView);
        TextView textview = (TextView) findViewById(R.id.toolbar_text);
        textview.setText("SEARCH STUDENT");
        textview.setTextColor(getResources().getColor(R.color.black));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());

        resultList.setHasFixedSize(true);
        TileItemDecoration decoration = new TileItemDecoration(4);
        resultList.addItemDecoration(decoration);
        resultList.setLayoutManager(linearLayoutManager);
        // Keeps selectedtypeFinal and selectedTypeFinalIntent in step with the checked button,
        // using the same mapping as above. This also runs when code checks a button, as the NFC
        // launch and the selected_type extra do.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // buttontype follows the checked button, which the submit check relies on.
                buttontype = (RadioButton) findViewById(checkedId);
                selectedtype = buttontype.getText().toString();
                switch(selectedtype) {
                    case "Name":
                        selectedtypeFinal="name";
                        selectedTypeFinalIntent="name";
                        break;
                    case "Email ID":
                        selectedtypeFinal="email";
                        selectedTypeFinalIntent="email";
                        break;

                    case "Tel #":
                        selectedtypeFinal="phone_number";
                        selectedTypeFinalIntent="phone_number";
                        break;

                    default:
                        selectedtypeFinal="register_number";
                        selectedTypeFinalIntent="register_number";
                        break;
                }

                selectedtypeFinal="\""+selectedtypeFinal+"\"";

            }

        });

        // Dials the parent of the NFC card's student, using the number that the NFC lookup stored
        // in preferences.
        call_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                father_tel=mApplicationSharedPreferences.getString("father_telephone", "father_telephone");
                try {
                    callIntent.setData(Uri.parse("tel:"+father_tel));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // ACTION_DIAL needs no permission, so the dial screen opens on every tap.
                try
                {
                    startActivity(callIntent);
                }
                catch (ActivityNotFoundException activityException)
                {
                    Toast toast = Toast.makeText(getApplicationContext(), "yourActivity is not founded", Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });
        // Tapping the card opens details for the child whose id the last NFC lookup stored.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LSNormalANDnfcSearchActivity.this,StudentDetailsActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("child_id",mApplicationSharedPreferences.getString("childid", "childid"));
                intent.putExtras(mBundle);
                startActivity(intent);
            }
        });
        searchIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        // Sends an alert for the card's child. The bus name that the alert uses was stored by the
        // same NFC lookup.
        notification_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LSNormalANDnfcSearchActivity.this,LSSendPushNotification.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("key","notification_student");
                mBundle.putString("child_id", mApplicationSharedPreferences.getString("childid","childid"));
                intent.putExtras(mBundle);
                startActivity(intent);
            }
        });


        // Presets from the caller: search word, type, NFC id and bus-change flags. Any exception
        // is logged and skips the rest of this block. For example, a missing selected_type makes
        // equals throw before search_word is read.
        if(bundle != null){
            try {

                String childName = bundle.getString("childname");
                if (childName != "") {
                    search.setText(childName);
                }

                // Only its presence matters; it switches back navigation and the row button label.
                report_student = bundle.getString("report_student");
                nfcId = bundle.getString("nfc_id");

                fromChangeBus = bundle.getBoolean("from_change_bus");
                fromChangeBusBack = bundle.getBoolean("from_change_bus_back");
                // The extra carries the raw label. Each match below turns it into the API key and
                // checks the matching button, so "Tel #" becomes phone_number and checks the tel
                // button.
                selectedTypeFinalIntent = bundle.getString("selected_type");
                if (selectedTypeFinalIntent.equals("Name")) {
                    selectedTypeFinalIntent = "name";
                    buttontype.setChecked(true);

                }
                if (selectedTypeFinalIntent.equals("Email ID")) {
                    selectedTypeFinalIntent = "email";
                    email.setChecked(true);
                }
                if (selectedTypeFinalIntent.equals("Tel #")) {
                    selectedTypeFinalIntent = "phone_number";
                    tel.setChecked(true);
                }
                if (selectedTypeFinalIntent.equals("Reg. #")) {
                    selectedTypeFinalIntent = "register_number";
                    registration.setChecked(true);
                }
                // Fills the box last, replacing any childname text set earlier in this block.
                searchwordIntent = bundle.getString("search_word");
                search.setText(searchwordIntent);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // An NFC launch switches the type to registration, shows the card and looks the tag up.
        // The id is quoted first, so 04A1 becomes "04A1" with its quote marks.
        if (nfcId!=null) {

            radioGroup.check(R.id.registration);
            relativeLayout.setVisibility(View.VISIBLE);
            nfcId="\""+nfcId+"\"";
            searchfunctionNFC();
        }
        // A return from the bus-change screen reruns the keyword search with the unquoted key and
        // word taken from the extras.
        if (fromChangeBusBack!=null) {

            if (fromChangeBusBack.equals(true)) {
                searchfunctionUpdated(selectedTypeFinalIntent,searchwordIntent);
            }
        }

        // The back arrow follows the same rule as onBackPressed below.
        final ImageView backbutton = (ImageView)findViewById(R.id.btn1);
        backbutton.setImageResource(R.drawable.back_arrow);
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(report_student!=null){
                    finish();
                }
                else{
                    Intent intent = new Intent(LSNormalANDnfcSearchActivity.this,LSAdminMainHomeActivity.class);
                    startActivity(intent);
                    finish();
                }




            }
        });
        // Submit needs a checked type and a non-empty word. It hides the keyboard, then hides the
        // NFC card before searching.
        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Reload from the box every time, because searchfunction leaves serchword in
                // quoted form.
                serchword=search.getText().toString();
                searchwordIntent = serchword;
                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(submit.getWindowToken(), 0);
                if (!buttontype.isChecked()) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Enter the search type", Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    // matches("") is true only for an empty string, so a word made only of spaces
                    // is still sent.
                    if(serchword.matches("")){
                        Toast toast = Toast.makeText(getApplicationContext(), "Please enter the search word", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                    else
                    {
                        relativeLayout.setVisibility(View.GONE);
                        searchfunction();
                    }

                }

            }

        });
        // Enter or D-pad center in the box starts the same search directly, without the type and
        // empty-word checks and without hiding the card. Only ACTION_DOWN is acted on, and
        // returning true marks the key as handled.
        search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            serchword=search.getText().toString();
                            searchwordIntent = serchword;
                            searchfunction();
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });
        // Opens the separate NFC scan screen with scannfc set. This screen runs a tag lookup only
        // when it is launched with an nfc_id extra.
        nfcScanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LSNormalANDnfcSearchActivity.this,NFCSearchActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("scannfc",true);
                intent.putExtras(bundle);
                startActivity(intent);



            }
        });
    }
    /**
     * Looks up every view field from the inflated layout, so it must run after setContentView.
     */
    private void initialize(){
        resultList = findViewById(R.id.search_result_list);
        studentName= findViewById(R.id.stu_name);
        classsectionn = findViewById(R.id.classandsection);
        fatherTel = findViewById(R.id.tell);
        fatherEmail = findViewById(R.id.father_email);
        nfcIdText = findViewById(R.id.nfc_id);
        call_button = findViewById(R.id.call);
        notification_msg= findViewById(R.id.notification_message);
        search = findViewById(R.id.searchcontent);
        submit=findViewById(R.id.btn_submit);
        relativeLayout =findViewById(R.id.stu_rel);
        // One dialog is reused by all three searches; each search shows it, and its response or
        // error dismisses it.
        progressDialog = new ProgressDialog(this);
        nfcpushnotification= findViewById(R.id.nfcpushnotification);
        nfcScanButton=findViewById(R.id.nfc_scanbutton);


    }
    /**
     * Repeat keyword search for a return from the bus-change screen. The parameters shadow the
     * fields of the same names, so the quoting below leaves those fields raw. With key email and
     * word Ann, data is {"search_key":"email","search_word":"Ann"}.
     */
    private void searchfunctionUpdated(String selectedTypeFinalIntent,String searchwordIntent) {
        // A new empty list and a detached adapter make the old rows disappear while the request is
        // out.
        childStatusArrayList = new ArrayList<ChildDetails>();
        resultList.setAdapter(null);
        progressDialog.setMessage("Loading..");
        progressDialog.show();
        // quote() escapes the word so it stays a single JSON string value
        searchwordIntent = JSONObject.quote(searchwordIntent);
        // Quotes the key here because the extras supply it bare, unlike selectedtypeFinal.
        selectedTypeFinalIntent = "\"" + selectedTypeFinalIntent + "\"";
        Map<String, String> params = new HashMap<String, String>();
        params.put("data", "{\"search_key\":" + selectedTypeFinalIntent + ",\"search_word\":" + searchwordIntent + "}");
        Log.d("params", "" + params);
        // Marks any cached entry under this endpoint URL as fully expired before the request; the
        // same key is removed again right after queueing.
        AppController.getInstance().getRequestQueue().getCache().invalidate(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url")+ "search_child_satus_with_keywords", true);
        // The URL is the stored server base followed by the endpoint name. The params map carrying
        // the data string is handed to CustomRequest.
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST,mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url")+ "search_child_satus_with_keywords", params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObj) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        Log.d("response", jsonObj.toString());
                        try {
                            // Only status "success" fills the list. Any other status shows the
                            // server's msg text in an alert.
                            if (jsonObj.getString("status").equals(
                                    "success")) {

                                JSONArray childDetails = jsonObj.getJSONArray("child_details");
                                // An empty array leaves the list empty and shows no message.
                                if (childDetails.length() != 0) {
                                    for (int i = 0; i < childDetails.length(); i++) {

                                        object = childDetails.getJSONObject(i);
                                        ChildDetails sub = new ChildDetails();
                                        sub.setChild_name((object.getString("child_name")));

                                        sub.setChild_id((object.getString("child_id")));
                                        sub.setChild_father_email_id((object.getString("child_father_email_id")));
                                        sub.setChild_father_tel((object.getString("child_father_tel")));
                                        // The registration number goes into the nfc_id slot and
                                        // the tag id into nfc_idforchild; the adapter prints the
                                        // former as Reg #.
                                        sub.setChild_nfc_id((object.getString("child_reg_no")));
                                        sub.setChild_father_name((object.getString("child_father_name")));
                                        sub.setChild_push_notification((object.getString("child_push_notification")));
                                        sub.setNfc_idforchild((object.getString("child_nfc_id")));
                                        sub.setChild_class((object.getString("child_class")));
                                        sub.setChild_section((object.getString("child_section")));
                                        // Pickup bus. The adapter shows a value of "0" as OT.
                                        sub.setChild_bus((object.getString("child_bus_no_pickup")));
                                        sub.setDropoff_busno((object.getString("child_bus_no_drop_off")));
                                        sub.setChild_trip_no_drop_off((object.getString("child_trip_no_drop_off")));
                                        sub.setChild_trip_no_pickup((object.getString("child_trip_no_pickup")));
                                        childStatusArrayList.add(sub);
                                    }


                                    // Built after the list is full. The adapter keeps no copy and
                                    // reads childStatusArrayList directly.
                                    final StudentsListAdapter adapter = new StudentsListAdapter(LSNormalANDnfcSearchActivity.this);
                                    resultList.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();


                                }

                            } else {

                                CommonFunction.showAlertDialog(LSNormalANDnfcSearchActivity.this, jsonObj.getString("msg"));

                            }
                        } catch (Exception e) {
                            // JSON errors are only logged. The dialog is already dismissed, and
                            // the list stays empty.
                            Log.d("esception_search",e.toString());
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Every Volley failure, including timeouts and HTTP errors, ends in the same
                // connection-lost alert.
                progressDialog.dismiss();
                Log.e("error", error.toString());
                CommonFunction.showAlertDialog(LSNormalANDnfcSearchActivity.this, "Your internet connection has been lost, pls try after some time");

            }
        }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() {
                // Volley asks for headers on each send, so every attempt builds a fresh
                // Authorization map.
                return createBasicAuthHeader();
            }

            HashMap<String, String> createBasicAuthHeader() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Basic " + Base64.encodeToString("".getBytes(), Base64.NO_WRAP));
                return headers;
            }

        };
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        // Timeout is 5,000,000 ms, with one retry and a multiplier of 1.0. Volley adds the timeout
        // times the multiplier on a retry, so the second attempt allows 10,000,000 ms.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(5000000, 1, 1.0f));

        requestQueue.add(jsonObjReq);

        // Removes the cache entry for this URL right after queueing as well.
        AppController.getInstance().getRequestQueue().getCache().remove(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url")+ "search_child_satus_with_keywords");





    }

    /**
     * Looks up one student by NFC id and fills the card instead of the list. It expects nfcId
     * already quoted, as onCreate leaves it, so tag 04A1 sends {"nfc_id":"04A1"}.
     */
    private void searchfunctionNFC() {
        // Also clears the keyword list, so only the card shows a result.
        childStatusArrayList = new ArrayList<ChildDetails>();
        resultList.setAdapter(null);
        progressDialog.setMessage("Loading..");
        progressDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("data", "{\"nfc_id\":" +nfcId + "}");
        Log.d("params", "" + params);
        AppController.getInstance().getRequestQueue().getCache().invalidate(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url")+ "child_satus_nfc", true);
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST,mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url")+ "child_satus_nfc", params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObj) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        Log.d("response", jsonObj.toString());
                        try {
                            if (jsonObj.getString("status").equals(
                                    "success")) {

                                // The reply holds a single object under child_list, not an array.
                                JSONObject childDetails = jsonObj.getJSONObject("child_list");

                                studentName.setText(childDetails.getString("child_name"));
                                fatherEmail.setText("FATHER EMAIL :"+childDetails.getString("child_father_email_id"));
                                fatherTel.setText("Father : " + childDetails.getString("child_father_name")+ " ("+childDetails.getString("child_father_tel")+") " );
                                // The card shows both bus numbers as sent, while list rows print
                                // OT for "0".
                                nfcIdText.setText("Reg #  "+ childDetails.getString("child_reg_no") + "   Bus # "
                                        + childDetails.getString("child_bus_no_pickup") + " & " + childDetails.getString("child_bus_no_drop_off"));
                                nfcpushnotification.setText("Push Notification : "+ childDetails.getString("child_push_notification"));
                                // The id is kept in two fields, but the card's actions use the
                                // preference copy written below.
                                childid = childDetails.getString("child_id");
                                childidNfc = childid;
                                classsectionn.setText("Class & Section: "+ childDetails.getString("child_class") + " - "
                                        + childDetails.getString("child_section"));
                                // The card's call button, alert icon and card click read these
                                // preferences, so each NFC lookup replaces what they act on. The
                                // alert's bus is the card's pickup bus, or its drop-off bus when the pickup is OT.
                                mSharedPreferenceEditor.putString("childid", childDetails.getString("child_id"));
                                mSharedPreferenceEditor.putString("father_telephone", childDetails.getString("child_father_tel"));
                                mSharedPreferenceEditor.putString("bus_name", childDetails.getString("child_bus_no_pickup").equals("0") ? childDetails.getString("child_bus_no_drop_off") : childDetails.getString("child_bus_no_pickup"));
                                mSharedPreferenceEditor.commit();
                                mSharedPreferenceEditor.apply();



                            } else {
                                // A failed lookup hides the card so that the earlier contents are
                                // not shown.
                                relativeLayout.setVisibility(View.GONE);
                                CommonFunction.showAlertDialog(LSNormalANDnfcSearchActivity.this, jsonObj.getString("msg"));

                            }
                        } catch (Exception e) {
                            Log.d("esception_search",e.toString());
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                progressDialog.dismiss();
                Log.e("error", error.toString());
                CommonFunction.showAlertDialog(LSNormalANDnfcSearchActivity.this, "Your internet connection has been lost, pls try after some time");

            }
        }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() {
                return createBasicAuthHeader();
            }

            HashMap<String, String> createBasicAuthHeader() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Basic " + Base64.encodeToString("".getBytes(), Base64.NO_WRAP));
                return headers;
            }

        };
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        // Same retry policy and cache handling as the keyword searches.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(5000000, 1, 1.0f));

        requestQueue.add(jsonObjReq);
        AppController.getInstance().getRequestQueue().getCache().remove(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url")+ "child_satus_nfc");

    }

    /**
     * Keyword search from the box. It sends the quoted key from the radio buttons with the quoted
     * word and fills the list on success; the Name type with word Ann gives
     * {"search_key":"name","search_word":"Ann"}.
     */
    private void searchfunction() {
        childStatusArrayList = new ArrayList<ChildDetails>();
        resultList.setAdapter(null);
        progressDialog.setMessage("Loading..");
        progressDialog.show();
        // quote() escapes the word so it stays a single JSON string value
        serchword=JSONObject.quote(serchword);
        Map<String, String> params = new HashMap<String, String>();
        params.put("data", "{\"search_key\":" + selectedtypeFinal + ",\"search_word\":" + serchword + "}");
        Log.d("params", "" + params);
        // Expires the cached entry for this endpoint before sending, as the repeat search does.
        AppController.getInstance().getRequestQueue().getCache().invalidate(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url")+ "search_child_satus_with_keywords", true);
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST,mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url")+ "search_child_satus_with_keywords", params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObj) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        Log.d("response", jsonObj.toString());
                        try {
                            if (jsonObj.getString("status").equals(
                                    "success")) {

                                // Parsing matches searchfunctionUpdated. A missing field drops the
                                // whole response, and an empty array leaves the list empty.
                                JSONArray childDetails = jsonObj.getJSONArray("child_details");
                                if (childDetails.length() != 0) {
                                    for (int i = 0; i < childDetails.length(); i++) {

                                        object = childDetails.getJSONObject(i);
                                        ChildDetails sub = new ChildDetails();

                                        sub.setChild_name((object.getString("child_name")));

                                        sub.setChild_id((object.getString("child_id")));
                                        sub.setChild_father_email_id((object.getString("child_father_email_id")));
                                        sub.setChild_father_tel((object.getString("child_father_tel")));
                                        sub.setChild_nfc_id((object.getString("child_reg_no")));
                                        sub.setChild_father_name((object.getString("child_father_name")));
                                        sub.setChild_push_notification((object.getString("child_push_notification")));
                                        sub.setNfc_idforchild((object.getString("child_nfc_id")));
                                        sub.setChild_class((object.getString("child_class")));
                                        sub.setChild_section((object.getString("child_section")));
                                        sub.setChild_bus((object.getString("child_bus_no_pickup")));
                                        sub.setDropoff_busno((object.getString("child_bus_no_drop_off")));
                                        sub.setChild_trip_no_drop_off((object.getString("child_trip_no_drop_off")));
                                        sub.setChild_trip_no_pickup((object.getString("child_trip_no_pickup")));

                                        childStatusArrayList.add(sub);
                                    }




                                    // The adapter is bound only when at least one row arrived.
                                    final StudentsListAdapter adapter = new StudentsListAdapter(LSNormalANDnfcSearchActivity.this);
                                    resultList.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();


                                }
                            } else {

                                // A status other than success keeps the list empty and shows the
                                // server's msg.
                                CommonFunction.showAlertDialog(LSNormalANDnfcSearchActivity.this, jsonObj.getString("msg"));

                            }
                        } catch (Exception e) {
                            Log.d("esception_search",e.toString());
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                progressDialog.dismiss();
                Log.e("error", error.toString());
                CommonFunction.showAlertDialog(LSNormalANDnfcSearchActivity.this, "Your internet connection has been lost, pls try after some time");

            }
        }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() {
                return createBasicAuthHeader();
            }

            HashMap<String, String> createBasicAuthHeader() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Basic " + Base64.encodeToString("".getBytes(), Base64.NO_WRAP));
                return headers;
            }

        };
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(5000000, 1, 1.0f));

        requestQueue.add(jsonObjReq);

        AppController.getInstance().getRequestQueue().getCache().remove(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url")+ "search_child_satus_with_keywords");

    }

    /**
     * Without report_student, the home screen is opened before finishing, so back lands on home.
     * With it, finishing returns to whichever screen launched this one.
     */
    @Override
    public void onBackPressed() {
        if(report_student!=null){
            finish();
        }
        else{
            Intent intent = new Intent(LSNormalANDnfcSearchActivity.this,LSAdminMainHomeActivity.class);
            startActivity(intent);
            finish();
        }

    }

    /**
     * Binds rows straight from the enclosing activity's childStatusArrayList and starts screens
     * through the activity; the context argument is not stored.
     */
    public class StudentsListAdapter extends RecyclerView.Adapter<StudentsListAdapter.ViewHolder> {



        public StudentsListAdapter(Context context) {

        }

        @Override
        public StudentsListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because RecyclerView attaches the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_result_each_row, parent, false);
            return new StudentsListAdapter.ViewHolder(view);
        }






        @Override
        public void onBindViewHolder(final StudentsListAdapter.ViewHolder holder, final int position) {


            holder.studentName.setTag(childStatusArrayList.get(position).getChild_name());

            holder.fatherEmail.setTag(childStatusArrayList.get(position).getChild_class());
            holder.pushnotiification.setText("Push Notification: "+ childStatusArrayList.get(position).getChild_push_notification());
            holder.studentName.setText(childStatusArrayList.get(position).getChild_name());
            holder.fatherTel.setText("Primary Contact Person: " + childStatusArrayList.get(position).getChild_father_name()+
                    " ("+ childStatusArrayList.get(position).getChild_father_tel()+") ");
            holder.fatherEmail.setText("Primary EMAIL: "+ childStatusArrayList.get(position).getChild_father_email_id());

            // In the bus text, "0" means OT. Pickup 0 and drop 12 gives "Bus # OT & 12", both 0
            // gives only "Bus # OT", and pickup 7 with drop 0 gives "Bus # 7 & OT".
            if(childStatusArrayList.get(position).getChild_bus().equals("0") && childStatusArrayList.get(position).getDropoff_busno().equals("0"))
            {
                holder.nfcId.setText("Reg #  "+ childStatusArrayList.get(position).getChild_nfc_id() + "   Bus # OT");
            }
            else if(childStatusArrayList.get(position).getChild_bus().equals("0"))
            {
                holder.nfcId.setText("Reg #  "+ childStatusArrayList.get(position).getChild_nfc_id() + "   Bus # OT & "
                        + childStatusArrayList.get(position).getDropoff_busno());
            }
            else if(childStatusArrayList.get(position).getDropoff_busno().equals("0"))
            {
                holder.nfcId.setText("Reg #  "+ childStatusArrayList.get(position).getChild_nfc_id() + "   Bus # "+ childStatusArrayList.get(position).getChild_bus() + " & OT");
            }
            else {
                holder.nfcId.setText("Reg #  " + childStatusArrayList.get(position).getChild_nfc_id() + "   Bus # " + childStatusArrayList.get(position).getChild_bus() + " & "
                        + childStatusArrayList.get(position).getDropoff_busno());
            }

            holder.classandsection.setText("Class & Section: "+ childStatusArrayList.get(position).getChild_class() + " - "
                    + childStatusArrayList.get(position).getChild_section());

            // Dials this row's parent number, looked up through the position captured at bind
            // time.
            holder.call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + childStatusArrayList.get(position).getChild_father_tel()));
                    callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // ACTION_DIAL needs no permission, so the dial screen opens on every tap.
                    try {
                        startActivity(callIntent);
                    } catch (ActivityNotFoundException activityException) {
                        Toast toast = Toast.makeText(getApplicationContext(), "yourActivity is not founded", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
            });

            // Whenever the flags are set, either branch leaves the edit button hidden.
            if (fromChangeBus != null || fromChangeBusBack != null) {

                if (fromChangeBus || fromChangeBusBack) {
                    holder.edit.setVisibility(View.GONE);
                }
                else{
                    holder.edit.setVisibility(View.GONE);
                }
            }
            // If both flags are false, the tap opens details. If either is true, the row goes to
            // the bus-change screen with the word and label needed to rerun this search, and this
            // screen finishes. With no launch extras the flags are null, and the tap does nothing.
            holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    if (fromChangeBus != null || fromChangeBusBack != null) {

                        // Both flags are set together from the extras, so once one is non-null the
                        // other is too, and the unboxing here cannot throw.
                        if (fromChangeBus == false && fromChangeBusBack == false) {
                            Intent intent = new Intent(LSNormalANDnfcSearchActivity.this,StudentDetailsActivity.class);
                            Bundle mBundle = new Bundle();
                            mBundle.putString("child_id",childStatusArrayList.get(position).getChild_id());
                            intent.putExtras(mBundle);
                            startActivity(intent);
                        } else {

                            holder.edit.setVisibility(View.GONE);
                            Intent intent = new Intent(getApplicationContext(), LSChangeBusActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("child_id",childStatusArrayList.get(position).getChild_id());
                            bundle.putString("search_word",searchwordIntent);
                            // Sends the raw radio label; the selected_type handling in onCreate
                            // maps it back to an API key.
                            bundle.putString("selected_type",selectedtype);
                            bundle.putBoolean("from_change_bus",fromChangeBus);
                            bundle.putString("search_screen", LSNormalANDnfcSearchActivity.class.getName());
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        }
                    }
                }


            });
            // Opens the alert screen for this row's child.
            holder.notification.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LSNormalANDnfcSearchActivity.this,LSSendPushNotification.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("key","notification_student");
                    mBundle.putString("child_id", childStatusArrayList.get(position).getChild_id());
                    // The alert's {X} is the bus this row shows first: the pickup bus, or the drop-off bus when the pickup is OT.
                    mSharedPreferenceEditor.putString("bus_name", childStatusArrayList.get(position).getChild_bus().equals("0") ? childStatusArrayList.get(position).getDropoff_busno() : childStatusArrayList.get(position).getChild_bus()).commit();
                    intent.putExtras(mBundle);
                    startActivity(intent);
                }
            });

            // Only the label changes; both texts open the same attendance screen with this row's
            // child name and id.
            if(report_student!=null){
                holder.report_button.setText("SELECT");
            }
            else{
                holder.report_button.setText("REPORT");
            }
            holder.report_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LSNormalANDnfcSearchActivity.this,DownloadAttendanceActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("child_name",childStatusArrayList.get(position).getChild_name());
                    bundle.putString("child_id",childStatusArrayList.get(position).getChild_id());
                    bundle.putString("from_searchstudent","report_for_single_student");
                    intent.putExtras(bundle);
                    startActivity(intent);

                }
            });
            // Boolean.TRUE.equals gives false when fromChangeBus is null, so this path avoids
            // unboxing a null flag.
            holder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), LSChangeBusActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("child_id",childStatusArrayList.get(position).getChild_id());
                    bundle.putString("search_word",searchwordIntent);
                    bundle.putString("selected_type",selectedtype);
                    bundle.putBoolean("from_change_bus", Boolean.TRUE.equals(fromChangeBus));
                    bundle.putString("search_screen", LSNormalANDnfcSearchActivity.class.getName());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // Finishes, so the bus-change screen takes this screen's place in the task.
                    finish();
                }
            });


        }


        @Override
        public int getItemCount() {
            // Counts the shared list. Searches set the adapter to null before swapping the list,
            // so a stale count is never shown against a new list.
            return childStatusArrayList.size();
        }

        /**
         * Looks up each row's views once per inflated row. Some ids differ from the card's; the
         * phone text here is R.id.tel.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private BusAppTextView classandsection;
            ImageView call;
            private BusAppTextView studentName;
            private BusAppTextView fatherTel;
            private BusAppTextView fatherEmail;
            private BusAppTextView nfcId;
            private RelativeLayout relativeLayout;
            private BusAppButton edit;
            private BusAppButton scan;
            private ImageView notification;
            private BusAppTextView pushnotiification;
            private BusAppButton report_button;

            public ViewHolder(View rowView) {
                super(rowView);
                classandsection = rowView.findViewById(R.id.classandsection);
                call = rowView.findViewById(R.id.call);
                studentName = rowView.findViewById(R.id.stu_name);
                fatherTel = rowView.findViewById(R.id.tel);
                fatherEmail = rowView.findViewById(R.id.father_email);
                nfcId = rowView.findViewById(R.id.nfc_id);
                relativeLayout = rowView.findViewById(R.id.stu_rel);
                edit = rowView.findViewById(R.id.edit);
                scan = rowView.findViewById(R.id.btn_scan);
                notification = rowView.findViewById(R.id.notification_message);
                pushnotiification = rowView.findViewById(R.id.pushnotiification);
                report_button = rowView.findViewById(R.id.report_button);
            }
        }

    }
}
