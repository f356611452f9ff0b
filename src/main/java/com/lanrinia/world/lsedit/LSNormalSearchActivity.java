/*
 * Looks up students on a server by name, email, phone or registration number, or by an NFC id
 * handed in by the launching screen, and shows what comes back. onCreate binds the views, turns
 * the checked radio label into a search key and then takes one of three request paths. The NFC
 * path fills a single-student panel and saves childid and father_telephone to shared preferences,
 * which the panel's call, details and notification buttons read later. The keyword paths, run from
 * the submit button or on return from the change bus screen, refill childStatusArrayList and
 * attach StudentsListAdapter, which reads that outer list directly; each search therefore replaces
 * the list and clears the adapter before it sends. Every request is a Volley POST whose single
 * "data" parameter holds a JSON object built by hand and sent to the base URL stored under
 * sup_base_url.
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

public class LSNormalSearchActivity extends AppCompatActivity {

    private BusAppButton submit;
    private EditText search;
    private ProgressDialog progressDialog;
    private RecyclerView resultList;
    private RadioButton buttontype;
    /**
     * Label text of the checked radio button, for example "Tel #"; it is passed unchanged as
     * selected_type when a row's edit button opens the change bus screen.
     */
    private String selectedtype;
    /**
     * Search key wrapped in double quotes, for example "phone_number" with its quotes, so
     * searchfunction can splice it into the JSON text as a string value.
     */
    private String selectedtypeFinal;
    /**
     * Bare search key, for example phone_number; the selected_type extra overwrites it, and it is
     * the key searchfunctionUpdated receives on return from the change bus screen.
     */
    private String selectedTypeFinalIntent;
    /**
     * Holds the array element currently being parsed; both keyword response handlers write it.
     */
    private JSONObject object;
    /**
     * Private preferences file that supplies the base URL and logo parts and holds the childid and
     * father_telephone values the NFC search writes.
     */
    private SharedPreferences mApplicationSharedPreferences;
    private SharedPreferences.Editor mSharedPreferenceEditor;
    private BusAppTextView studentName;
    private BusAppTextView classsectionn;
    private BusAppTextView fatherTel;
    private BusAppTextView fatherEmail;
    private BusAppTextView nfcIdText;
    /**
     * Comes from the nfc_id extra and gets wrapped in double quotes before searchfunctionNFC puts
     * it in the request.
     */
    private String nfcId;
    /**
     * The word as the user typed it, with no JSON quoting; kept apart from serchword so the change
     * bus screen and the later re-search get the raw text.
     */
    private String searchwordIntent;
    /**
     * Boxed so that null means no extras were read; getBoolean itself returns false for a missing
     * key.
     */
    private Boolean fromChangeBus;
    private Boolean fromChangeBusBack;

    /**
     * Holds the typed text and, once searchfunction runs, its JSON-quoted form.
     */
    private String serchword;
    private RelativeLayout relativeLayout;
    private ImageView call_button;
    private ImageView notification_msg;
    private String father_tel;
    /**
     * Rows shown by StudentsListAdapter; each search assigns a new list instead of clearing the
     * old one.
     */
    private ArrayList<ChildDetails> childStatusArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // The radio group whose listener keeps the three search type fields in step with the
        // checked button.
        final RadioGroup rg = findViewById(R.id.radioGroup);
        mApplicationSharedPreferences = getSharedPreferences(AppConfig.BUS_APP_SHARED_PREF, Context.MODE_PRIVATE);
        mSharedPreferenceEditor = mApplicationSharedPreferences.edit();

        // Must run before any line below that touches search, resultList, call_button,
        // relativeLayout, notification_msg or submit, since those fields stay null until it has
        // found the views.
        initialize();
        Toolbar tool = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(tool);

        buttontype = (RadioButton) findViewById(R.id.name);

        final RadioButton registration = (RadioButton) findViewById(R.id.registration);
        final RadioButton tel = (RadioButton) findViewById(R.id.tel);
        final RadioButton email = (RadioButton) findViewById(R.id.email);







        // Checking this button before the group listener is set at the setOnCheckedChangeListener
        // call means the listener does not fire here, so the same label mapping is repeated by
        // hand just below.
        buttontype.setChecked(true);
        //only default selectedtype
        selectedtype = buttontype.getText().toString();
        // Maps the label to a key; any label other than the three named ones, such as the
        // registration button's, falls to register_number.
        switch (selectedtype) {
            case "Name":
                selectedtypeFinal = "name";
                selectedTypeFinalIntent = "name";
                break;
            case "Email ID":
                selectedtypeFinal = "email";
                selectedTypeFinalIntent = "email";
                break;
            case "Tel #":
                selectedtypeFinal = "phone_number";
                selectedTypeFinalIntent = "phone_number";
                break;
            default:
                selectedtypeFinal = "register_number";
                selectedTypeFinalIntent = "register_number";
                break;
        }
        // For name this gives the seven characters "name" including both quote marks.
        selectedtypeFinal = "\"" + selectedtypeFinal + "\"";



        InputMethodManager
                imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks for the soft keyboard on the search field, which initialize has already found.
        imm.showSoftInput(search, InputMethodManager.SHOW_IMPLICIT);
        final Bundle extras = getIntent().getExtras();

        ImageView logo_toolbar = (ImageView) findViewById(R.id.logo_toolbar);
        // Logo address is two preference values joined; a missing key falls back to the key's own
        // name, so the URL is then built from that text.
        String url = mApplicationSharedPreferences.getString("logo_image_url", "logo_image_url")
                + mApplicationSharedPreferences.getString("logo", "logo");
        // Picasso scales the image to fill the toolbar logo and shows the launcher icon if loading
        // fails.
        Picasso.with(getApplicationContext())
                .load(url)
                .error(R.mipmap.ic_launcher)
                .fit()
                .centerCrop()
                .into(logo_toolbar);

        LayoutInflater mInflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The inflated toolbar_child_status layout becomes the action bar's custom view; the title
        // text and back arrow are then looked up by id.
        View mCustomView = mInflater.inflate(R.layout.toolbar_child_status, null);
        getSupportActionBar().setCustomView(mCustomView);
        TextView toolbar_text = (TextView) findViewById(R.id.toolbar_text);
        toolbar_text.setText("SEARCH STUDENT");
        toolbar_text.setTextColor(this.getResources().getColor(R.color.black));
        ImageView btn1 = (ImageView) findViewById(R.id.btn1);
        btn1.setImageResource(R.drawable.back_arrow);
        // The back arrow only finishes this screen, returning to whatever started it.
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LSNormalSearchActivity.this.finish();
            }
        });
        // Vertical list with fixed size and a TileItemDecoration built with 4.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        resultList.setHasFixedSize(true);
        resultList.addItemDecoration(new TileItemDecoration(4));
        resultList.setLayoutManager(layoutManager);


        // This listener also fires for the setChecked and rg.check calls made later in onCreate,
        // so the extras and NFC paths update selectedtype and selectedtypeFinal through it.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rg, int checkedId) {
                // buttontype follows the newly checked button, which is the one the submit handler
                // tests with isChecked.
                buttontype = (RadioButton) findViewById(checkedId);

                selectedtype = buttontype.getText().toString();

                switch (selectedtype) {

                    case "Name":
                        selectedtypeFinal = "name";
                        selectedTypeFinalIntent = "name";
                        break;
                    case "Email ID":
                        selectedtypeFinal = "email";
                        selectedTypeFinalIntent = "email";
                        break;
                    case "Tel #":
                        selectedtypeFinal = "phone_number";
                        selectedTypeFinalIntent = "phone_number";
                        break;
                    default:
                        selectedtypeFinal = "register_number";
                        selectedTypeFinalIntent = "register_number";
                        break;
                }
                // Same quoting as the default path, so searchfunction always gets a quoted key.
                selectedtypeFinal = "\"" + selectedtypeFinal + "\"";
            }
        });

        // Dials the number the NFC search saved as father_telephone; before any NFC search the
        // fallback text father_telephone is dialled.
        call_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendCall = new Intent(Intent.ACTION_DIAL);
                //loading father tel shared preference
                father_tel = mApplicationSharedPreferences.getString("father_telephone", "father_telephone");
                try {
                    sendCall.setData(Uri.parse("tel:" + father_tel));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // FLAG_ACTIVITY_NEW_TASK starts the dialer as its own task.
                sendCall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // ACTION_DIAL needs no permission, so the dial screen opens on every tap.
                try {
                    LSNormalSearchActivity.this.startActivity(sendCall);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getApplicationContext(),
                            "yourActivity is not founded",
                            Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Tapping the single-student panel opens StudentDetailsActivity for the childid that
        // searchfunctionNFC stored.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent studentDetailsIntent = new Intent(LSNormalSearchActivity.this, StudentDetailsActivity.class);
                Bundle studentdetailsbundle = new Bundle();
                String student_id = mApplicationSharedPreferences.getString("childid", "childid");
                studentdetailsbundle.putString("child_id", student_id);
                studentDetailsIntent.putExtras(studentdetailsbundle);
                startActivity(studentDetailsIntent);

            }
        });

        // Opens the push notification screen with key notification_student for the same stored
        // childid.
        notification_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent notificationIntent = new Intent(LSNormalSearchActivity.this, LSSendPushNotification.class);
                Bundle notificationIntentBundle = new Bundle();
                notificationIntentBundle.putString("key", "notification_student");
                notificationIntentBundle.putString("child_id", mApplicationSharedPreferences.getString("childid","childid"));
                notificationIntent.putExtras(notificationIntentBundle);
                startActivity(notificationIntent);
            }
        });

        // Extras come either from an NFC scan (nfc_id) or from the change bus screen
        // (selected_type, search_word, from_change_bus_back).
        if (extras != null) {
            try {
                nfcId = extras.getString("nfc_id");
                fromChangeBus = extras.getBoolean("from_change_bus");//condition of come from change bus
                fromChangeBusBack = extras.getBoolean("from_change_bus_back");//condition to go back to normal search
                // The label from the change bus screen is turned back into a bare key and its
                // radio is checked, which fires the group listener. For "Email ID" this gives
                // email here, and the listener sets selectedtype to "Email ID" and
                // selectedtypeFinal to quoted email. A label matching none of the four is left as
                // it came.
                selectedTypeFinalIntent = extras.getString("selected_type");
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
                //retrieving search word from previous activty
                searchwordIntent = extras.getString("search_word");
                // Prefills the search field, so a later submit searches the same word again.
                search.setText(searchwordIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // NFC path: checking the registration radio runs the listener; the panel is shown, and an
        // id such as 123 becomes "123" with its quotes before the lookup.
        if (nfcId != null) {

            rg.check(R.id.registration);
            relativeLayout.setVisibility(View.VISIBLE);
            nfcId = "\"" + nfcId + "\"";
            searchfunctionNFC();
        }
        // On return from the change bus screen the keyword search runs again with the bare key and
        // the raw word, refreshing the list the user left.
        if (fromChangeBusBack != null) {
            if (fromChangeBusBack.equals(true)) {
                searchfunctionUpdated(selectedTypeFinalIntent, searchwordIntent);
            }
        }

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // searchwordIntent takes the raw word now, before searchfunction replaces
                // serchword with its quoted form.
                serchword = search.getText().toString();
                searchwordIntent = serchword;

                //close keyboard fucntionality
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(INPUT_METHOD_SERVICE);
                // Hides the keyboard so the results are not covered.
                imm.hideSoftInputFromWindow(submit.getWindowToken(), 0);

                // Checks run in order: a type must be checked, then the word must be non-empty;
                // matches("") is true only for the empty string, so a word of spaces still
                // searches.
                if (!buttontype.isChecked())
                    Toast.makeText(getApplicationContext(), "enter the search type",
                            Toast.LENGTH_SHORT).show();
                else if (serchword.matches("")) {
                    Toast.makeText(getApplicationContext(), "please " +
                            "enter the search word", Toast.LENGTH_SHORT).show();
                }
                else {
                    // Hides the NFC panel because the result list takes its place.
                    relativeLayout.setVisibility(View.GONE);
                    searchfunction();
                }

            }
        });

    }

    /**
     * Finds the views that onCreate and the search methods use; it must run after setContentView,
     * or each lookup returns null.
     */
    private void initialize() {
        resultList = (RecyclerView) findViewById(R.id.search_result_list);
        studentName = (BusAppTextView) findViewById(R.id.stu_name);
        classsectionn = (BusAppTextView) findViewById(R.id.classandsection);
        fatherTel = (BusAppTextView) findViewById(R.id.tell);
        fatherEmail = (BusAppTextView) findViewById(R.id.father_email);

        nfcIdText = (BusAppTextView) findViewById(R.id.nfc_id);
        call_button = (ImageView) findViewById(R.id.call);
        notification_msg = (ImageView) findViewById(R.id.notification_message);

        search = (EditText) findViewById(R.id.searchcontent);
        submit = (BusAppButton) findViewById(R.id.btn_submit);
        relativeLayout = (RelativeLayout) findViewById(R.id.stu_rel);

        // One dialog serves all three searches; each shows it before sending, and the success and
        // error handlers dismiss it.
        progressDialog = new ProgressDialog(this);
    }

    /**
     * Keyword search with a bare key, for example phone_number. Results replace
     * childStatusArrayList and a fresh adapter is set. A non-success status shows the server's msg
     * in an alert.
     */
    private void searchfunctionUpdated(final String key, String word) {
        // Replacing the list and clearing the adapter together stops the old adapter from reading
        // the new, still empty list without being told it changed.
        childStatusArrayList = new ArrayList<>();
        resultList.setAdapter(null);

        progressDialog.setMessage("Loading..");
        progressDialog.show();
        // quote and escape the search word so it stays a single JSON string
        word = JSONObject.quote(String.valueOf(word));
        // The key arrives bare here, unlike searchfunction's selectedtypeFinal, so it is quoted on
        // the spot.
        String quotedKey = "\"" + key + "\"";

        Map<String, String> params = new HashMap<String, String>();
        // Example: key phone_number and word 98"1 give data
        // {"search_key":"phone_number","search_word":"98\"1"}.
        params.put("data", "{" +
                "\"search_key\":" + quotedKey + "," +
                "\"search_word\":" + word +
                "}");

        Log.d("params", "" + params);
        // Marks any cached entry stored under this URL as fully expired before the request is
        // queued.
        AppController.getInstance().getRequestQueue().getCache().invalidate(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "search_child_satus_with_keywords", true);
        // POSTs the params map to the stored base URL plus the endpoint name; the listeners below
        // run on completion.
        CustomRequest req = new CustomRequest(Request.Method.POST, mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") +
                "search_child_satus_with_keywords",
                params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        Log.d("response", response.toString());
                        String status;
                        String msg;

                        try {
                            status = response.getString("status");
                            // Only status success reads child_details; any other status shows the
                            // server's msg.
                            if (status.equals("success")) {
                                JSONArray jarray = response.getJSONArray("child_details");
                                // An empty array adds nothing, so the list stays empty and the
                                // adapter stays null from the start of the method.
                                if (jarray.length() == 0) {

                                } else {
                                    // Each element becomes one ChildDetails; child_reg_no goes
                                    // into setChild_nfc_id while child_nfc_id goes into
                                    // setNfc_idforchild, so the rows' "Reg #" shows the
                                    // registration number.
                                    for (int i = 0; i < jarray.length(); i++) {
                                        object = jarray.getJSONObject(i);
                                        ChildDetails childDetails = new ChildDetails();
                                        childDetails.setChild_name(object.getString("child_name"));
                                        childDetails.setChild_id(object.getString("child_id"));
                                        childDetails.setChild_father_email_id(object.getString("child_father_email_id"));
                                        childDetails.setChild_father_tel(object.getString("child_father_tel"));
                                        childDetails.setChild_nfc_id(object.getString("child_reg_no"));
                                        childDetails.setChild_father_name(object.getString("child_father_name"));
                                        childDetails.setChild_push_notification(object.getString("child_push_notification"));
                                        childDetails.setNfc_idforchild(object.getString("child_nfc_id"));
                                        childDetails.setChild_class(object.getString("child_class"));
                                        childDetails.setChild_section(object.getString("child_section"));
                                        childDetails.setChild_bus(object.getString("child_bus_no_pickup"));
                                        childDetails.setDropoff_busno(object.getString("child_bus_no_drop_off"));
                                        childDetails.setChild_trip_no_drop_off(object.getString("child_trip_no_drop_off"));
                                        childDetails.setChild_trip_no_pickup(object.getString("child_trip_no_pickup"));
                                        childStatusArrayList.add(childDetails);
                                    }
                                    // A fresh adapter is attached only after the loop has filled
                                    // the whole list.
                                    StudentsListAdapter studentsListAdapter = new StudentsListAdapter(LSNormalSearchActivity.this);
                                    resultList.setAdapter(studentsListAdapter);
                                    studentsListAdapter.notifyDataSetChanged();

                                }
                            } else {

                                msg = response.getString("msg");
                                CommonFunction.showAlertDialog(LSNormalSearchActivity.this, msg);

                            }

                        } catch (Exception e) {
                            Log.d("esception_search", e.toString());
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any Volley failure, timeout included, dismisses the dialog and shows the
                        // same connection alert.
                        progressDialog.dismiss();
                        Log.e("error", error.toString());
                        CommonFunction.showAlertDialog(LSNormalSearchActivity.this, "Your internet connection has been lost, pls try after some time");
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                // Every request from this method carries the Authorization header built below.
                return createBasicAuthHeader();
            }

            // Header value is Basic followed by the Base64 of the credentials string; NO_WRAP
            // keeps the encoded value on one line, since a newline cannot appear inside a header.
            HashMap<String, String> createBasicAuthHeader() {
                HashMap<String, String> headers = new HashMap<String, String>();

                String credentials = "";
                String auth = "Basic "
                        + Base64.encodeToString(credentials.getBytes(),
                        Base64.NO_WRAP);
                headers.put("Authorization", auth);

                return headers;
            }
        };

        RequestQueue queue = AppController.getInstance().getRequestQueue();
        // The first argument is the initial timeout in milliseconds: 5,000,000 ms, about 83
        // minutes, with Volley's default retry count and backoff multiplier.
        req.setRetryPolicy(new DefaultRetryPolicy(5000000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(req);
        // After queueing, the cache entry under this URL is removed outright.
        AppController.getInstance().getRequestQueue().getCache().remove(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "search_child_satus_with_keywords");

    }

    /**
     * Looks up one student by the quoted nfcId, fills the single-student panel, and saves the ids
     * the panel buttons read.
     */
    private void searchfunctionNFC() {
        childStatusArrayList = new ArrayList<>();
        resultList.setAdapter(null);

        progressDialog.setMessage("Loading..");
        progressDialog.show();

        Map<String, String> params = new HashMap<String, String>();
        // With nfcId already quoted as "123", data becomes {"nfc_id":"123"}.
        params.put("data", "{" +
                "\"nfc_id\":" + nfcId +
                "}");
        Log.d("params", "" + params);
        AppController.getInstance().getRequestQueue().getCache().invalidate(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "child_satus_nfc", true);
        CustomRequest req = new CustomRequest(Request.Method.POST, mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") +
                "child_satus_nfc",
                params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        Log.d("response", response.toString());
                        String status;
                        String msg;

                        try {
                            status = response.getString("status");
                            if (status.equals("success")) {
                                // child_list is a single object here, not an array, so the panel
                                // shows exactly one student.
                                JSONObject jobject = response.getJSONObject("child_list");
                                studentName.setText(jobject.getString("child_name"));
                                fatherEmail.setText("FATHER EMAIL :"+jobject.getString("child_father_email_id"));
                                fatherTel.setText("Father : " + jobject.getString("child_father_name") + " (" + jobject.getString("child_father_tel") + ") ");
                                // Unlike the list rows, the panel shows both bus numbers as sent,
                                // with no OT substitution for 0.
                                nfcIdText.setText("Reg #  " + jobject.getString("child_reg_no") + "   Bus # " + jobject.getString("child_bus_no_pickup") + " & " + jobject.getString("child_bus_no_drop_off"));
                                classsectionn.setText("Class & Section: " + jobject.getString("child_class") + " - " + jobject.getString("child_section"));
                                // childid and father_telephone saved here are what the panel's
                                // call, details and notification buttons read later.
                                mSharedPreferenceEditor.putString("childid", jobject.getString("child_id"));
                                mSharedPreferenceEditor.putString("father_telephone", jobject.getString("child_father_tel"));
                                mSharedPreferenceEditor.commit();
                                mSharedPreferenceEditor.apply();

                            } else {

                                // On a non-success status the panel shown by onCreate is hidden
                                // again before the alert.
                                relativeLayout.setVisibility(View.GONE);
                                msg = response.getString("msg");
                                CommonFunction.showAlertDialog(LSNormalSearchActivity.this, msg);

                            }

                        } catch (Exception e) {
                            Log.d("esception_search", e.toString());
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Log.e("error", error.toString());
                        CommonFunction.showAlertDialog(LSNormalSearchActivity.this, "Your internet connection has been lost, pls try after some time");
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                return createBasicAuthHeader();
            }

            HashMap<String, String> createBasicAuthHeader() {
                HashMap<String, String> headers = new HashMap<String, String>();

                String credentials = "";
                String auth = "Basic "
                        + Base64.encodeToString(credentials.getBytes(),
                        Base64.NO_WRAP);
                headers.put("Authorization", auth);

                return headers;
            }
        };

        RequestQueue queue = AppController.getInstance().getRequestQueue();
        req.setRetryPolicy(new DefaultRetryPolicy(5000000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(req);
        AppController.getInstance().getRequestQueue().getCache().remove(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "child_satus_nfc");

    }

    /**
     * Keyword search from the submit button, using the quoted key in selectedtypeFinal and the
     * word in serchword.
     */
    private void searchfunction() {
        childStatusArrayList = new ArrayList<>();
        resultList.setAdapter(null);

        progressDialog.setMessage("Loading..");
        progressDialog.show();
        // quote and escape the search word so it stays a single JSON string
        serchword = JSONObject.quote(serchword);

        Map<String, String> params = new HashMap<String, String>();
        // With selectedtypeFinal as quoted name and word Ann, data becomes
        // {"search_key":"name","search_word":"Ann"}.
        params.put("data", "{" +
                "\"search_key\":" + selectedtypeFinal + "," +
                "\"search_word\":" + serchword +
                "}");
        Log.d("params", "" + params);
        // Expires any cached entry for the keyword endpoint before sending, the same as in
        // searchfunctionUpdated.
        AppController.getInstance().getRequestQueue().getCache().invalidate(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "search_child_satus_with_keywords", true);
        CustomRequest req = new CustomRequest(Request.Method.POST, mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") +
                "search_child_satus_with_keywords",
                params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        Log.d("response", response.toString());
                        String status;
                        String msg;

                        try {
                            status = response.getString("status");
                            if (status.equals("success")) {
                                JSONArray jarray = response.getJSONArray("child_details");
                                // Empty results leave the list empty and the adapter null, so the
                                // screen shows nothing and no message.
                                if (jarray.length() == 0) {

                                } else {
                                    // Same field mapping as searchfunctionUpdated; a missing key
                                    // stops parsing and skips the adapter.
                                    for (int i = 0; i < jarray.length(); i++) {
                                        object = jarray.getJSONObject(i);
                                        ChildDetails childDetails = new ChildDetails();
                                        childDetails.setChild_name(object.getString("child_name"));
                                        childDetails.setChild_id(object.getString("child_id"));
                                        childDetails.setChild_father_email_id(object.getString("child_father_email_id"));
                                        childDetails.setChild_father_tel(object.getString("child_father_tel"));
                                        childDetails.setChild_nfc_id(object.getString("child_reg_no"));
                                        childDetails.setChild_father_name(object.getString("child_father_name"));
                                        childDetails.setChild_push_notification(object.getString("child_push_notification"));
                                        childDetails.setNfc_idforchild(object.getString("child_nfc_id"));
                                        childDetails.setChild_class(object.getString("child_class"));
                                        childDetails.setChild_section(object.getString("child_section"));
                                        childDetails.setChild_bus(object.getString("child_bus_no_pickup"));
                                        childDetails.setDropoff_busno(object.getString("child_bus_no_drop_off"));
                                        childDetails.setChild_trip_no_drop_off(object.getString("child_trip_no_drop_off"));
                                        childDetails.setChild_trip_no_pickup(object.getString("child_trip_no_pickup"));
                                        childStatusArrayList.add(childDetails);
                                    }
                                    StudentsListAdapter studentsListAdapter = new StudentsListAdapter(LSNormalSearchActivity.this);
                                    resultList.setAdapter(studentsListAdapter);
                                    studentsListAdapter.notifyDataSetChanged();
                                }
                            } else {

                                // The server's msg is shown as it stands in an alert.
                                msg = response.getString("msg");
                                CommonFunction.showAlertDialog(LSNormalSearchActivity.this, msg);

                            }

                        } catch (Exception e) {
                            Log.d("esception_search", e.toString());
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Log.e("error", error.toString());
                        CommonFunction.showAlertDialog(LSNormalSearchActivity.this, "Your internet connection has been lost, pls try after some time");
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                return createBasicAuthHeader();
            }

            HashMap<String, String> createBasicAuthHeader() {
                HashMap<String, String> headers = new HashMap<String, String>();

                String credentials = "";
                String auth = "Basic "
                        + Base64.encodeToString(credentials.getBytes(),
                        Base64.NO_WRAP);
                headers.put("Authorization", auth);

                return headers;
            }
        };

        RequestQueue queue = AppController.getInstance().getRequestQueue();
        // Same 5,000,000 ms initial timeout as the other two searches.
        req.setRetryPolicy(new DefaultRetryPolicy(5000000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(req);
        // Drops the cached entry for the keyword endpoint once the request is queued.
        AppController.getInstance().getRequestQueue().getCache().remove(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "search_child_satus_with_keywords");

    }

    /**
     * Reads the activity's childStatusArrayList on every bind and count, so it only shows correct
     * data if a search replaces the list before making a new adapter; the context argument is
     * ignored.
     */
    public class StudentsListAdapter extends RecyclerView.Adapter<StudentsListAdapter.ViewHolder> {

        public StudentsListAdapter(Context context) {
        }

        @Override
        public StudentsListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row inflates search_result_each_row without attaching it; RecyclerView attaches
            // it itself.
            View mainGroup = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.search_result_each_row, parent, false);
            return new ViewHolder(mainGroup);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.studentName.setTag(childStatusArrayList.get(position).getChild_name());
            holder.fatherEmail.setTag(childStatusArrayList.get(position).getChild_class());
            // Push notification status is shown as the server sent it.
            holder.pushnotiification.setText("Push Notification : " + childStatusArrayList.get(position).getChild_push_notification());
            holder.studentName.setText(childStatusArrayList.get(position).getChild_name());
            holder.fatherTel.setText("Father : " + childStatusArrayList.get(position).getChild_father_name() + " (" + childStatusArrayList.get(position).getChild_father_tel() + ") ");
            holder.fatherEmail.setText("FATHER EMAIL: "+childStatusArrayList.get(position).getChild_father_email_id());
            // A bus number of "0" is shown as OT. Pickup 0 and drop-off 0 gives "Bus # OT"; pickup
            // 0 and drop-off 12 gives "Bus # OT & 12"; pickup 7 and drop-off 0 gives "Bus # 7 &
            // OT".
            if (childStatusArrayList.get(position).getChild_bus().equals("0") && childStatusArrayList.get(position).getDropoff_busno().equals("0")) {
                holder.nfcId.setText("Reg #  " + childStatusArrayList.get(position).getChild_nfc_id() + "   Bus # " + "OT");
            } else if (childStatusArrayList.get(position).getChild_bus().equals("0")) {
                holder.nfcId.setText("Reg #  " + childStatusArrayList.get(position).getChild_nfc_id() + "   Bus # " + "OT" + " & " + childStatusArrayList.get(position).getDropoff_busno());
            } else if (childStatusArrayList.get(position).getDropoff_busno().equals("0")) {
                holder.nfcId.setText("Reg #  " + childStatusArrayList.get(position).getChild_nfc_id() + "   Bus # " + childStatusArrayList.get(position).getChild_bus() + " & " + "OT");
            } else {
                holder.nfcId.setText("Reg #  " + childStatusArrayList.get(position).getChild_nfc_id() + "   Bus # " + childStatusArrayList.get(position).getChild_bus() + " & " + childStatusArrayList.get(position).getDropoff_busno());
            }
            holder.classandsection.setText("Class & Section: " + childStatusArrayList.get(position).getChild_class() + " - " + childStatusArrayList.get(position).getChild_section());

            // Dials this row's father telephone; the listeners capture the position given at bind
            // time.
            holder.call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent sendCall = new Intent(Intent.ACTION_DIAL);
                    sendCall.setData(Uri.parse("tel:" + childStatusArrayList.get(position).getChild_father_tel()));
                    sendCall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // ACTION_DIAL needs no permission, so the dial screen opens on every tap.
                    try {
                        LSNormalSearchActivity.this.startActivity(sendCall);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(getApplicationContext(), "yourActivity is not founded", Toast.LENGTH_SHORT).show();
                    }

                }
            });

            // Tapping the row opens StudentDetailsActivity for this row's child_id.
            holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent studentDetailsIntent = new Intent(LSNormalSearchActivity.this, StudentDetailsActivity.class);
                    Bundle studentdetailsbundle = new Bundle();
                    studentdetailsbundle.putString("child_id", childStatusArrayList.get(position).getChild_id());
                    studentDetailsIntent.putExtras(studentdetailsbundle);
                    startActivity(studentDetailsIntent);

                }
            });

            holder.notification.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the push notification screen for this row's child with key
                    // notification_student.
                    Intent notificationIntent = new Intent(LSNormalSearchActivity.this, LSSendPushNotification.class);
                    Bundle notificationIntentBundle = new Bundle();
                    notificationIntentBundle.putString("key", "notification_student");
                    notificationIntentBundle.putString("child_id", childStatusArrayList.get(position).getChild_id());
                    // The alert's {X} is the bus this row shows first: the pickup bus, or the drop-off bus when the pickup is OT.
                    mSharedPreferenceEditor.putString("bus_name", childStatusArrayList.get(position).getChild_bus().equals("0") ? childStatusArrayList.get(position).getDropoff_busno() : childStatusArrayList.get(position).getChild_bus()).commit();
                    notificationIntent.putExtras(notificationIntentBundle);
                    startActivity(notificationIntent);
                }
            });

            // Hands the raw word, the radio label and this screen to LSChangeBusActivity, then
            // finishes this screen. Coming back, onCreate maps the label to a key and searches
            // again when from_change_bus_back is true.
            holder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), LSChangeBusActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("child_id", childStatusArrayList.get(position).getChild_id());
                    bundle.putString("search_word", searchwordIntent);
                    bundle.putString("selected_type", selectedtype);
                    // Boolean.TRUE.equals turns a null fromChangeBus, the case with no launch
                    // extras, into false.
                    bundle.putBoolean("from_change_bus", Boolean.TRUE.equals(fromChangeBus));//condition of come from change bus
                    bundle.putString("search_screen", LSNormalSearchActivity.class.getName());

                    intent.putExtras(bundle);
                    startActivity(intent);
                    // Finishing here means the way back is a new instance whose onCreate reads the
                    // extras the change bus screen sends.
                    finish();
                }
            });



        }
        @Override
        public int getItemCount() {
            // Row count comes straight from the outer list, so it changes when a search assigns a
            // new list.
            return childStatusArrayList.size();
        }



        /**
         * Looks up each row's views once per inflated row, so rebinding only sets text and
         * listeners.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private BusAppTextView studentName, fatherTel, fatherEmail, nfcId, classandsection;
            private BusAppButton edit, scan;
            ImageView call;
            private RelativeLayout relativeLayout;
            private BusAppTextView pushnotiification;
            private ImageView notification;

            public ViewHolder(View itemView) {
                super(itemView);
                classandsection = (BusAppTextView) itemView.findViewById(R.id.classandsection);
                call = (ImageView) itemView.findViewById(R.id.call);
                studentName = (BusAppTextView) itemView.findViewById(R.id.stu_name);
                fatherTel = (BusAppTextView) itemView.findViewById(R.id.tel);
                fatherEmail = (BusAppTextView) itemView.findViewById(R.id.father_email);
                nfcId = (BusAppTextView) itemView.findViewById(R.id.nfc_id);
                relativeLayout = (RelativeLayout) itemView.findViewById(R.id.stu_rel);
                edit = (BusAppButton) itemView.findViewById(R.id.edit);
                scan = (BusAppButton) itemView.findViewById(R.id.btn_scan);
                notification = (ImageView) itemView.findViewById(R.id.notification_message);
                pushnotiification = (BusAppTextView) itemView.findViewById(R.id.pushnotiification);
            }
        }
    }

}
