/*
 * Shows a student search screen that posts a search key and word to a server endpoint and lists
 * the matching children in a RecyclerView. onCreate binds the views, keeps the radio group's label
 * mapped to a key field, and runs a search either from the submit button, the Enter key, or at
 * once when it is reopened with extras flagged from_change_bus_back. Both search methods send the
 * same POST through the shared AppController Volley queue and fill childStatusArrayList. The inner
 * adapter reads that list directly, and tapping a row opens NFCScanningForEditActivity with the
 * current search, so the search can be rebuilt from extras later.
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
import com.android.volley.RetryPolicy;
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
 * The fields are shared between onCreate's listeners, the two search methods and the inner
 * adapter, so they must be set by initialize() before any listener fires.
 */
public class LSSearchScanActivity extends AppCompatActivity {
    // Edittext for getting the search word.
    private EditText search;
    // Search button
    private BusAppButton submit;
    // Selected search type radio button
    private RadioButton buttontype;
    // String variable to hold selected radio button
    private String selectedtype;
    // Recyclerview for list all childs.
    private RecyclerView resultList;
    // String variable to hold search word
    private String serchword;
    // String variable to hold search type and search word
    private String selectedtypeFinal;
    /**
     * Bare key name (e.g. phone_number), as opposed to selectedtypeFinal, which holds the same key
     * wrapped in double quotes for the JSON body.
     */
    private String selectedTypeFinalIntent;
    /**
     * Last submitted search word, unquoted; it is handed to the edit screen so the search can be
     * rerun on return.
     */
    private String searchwordIntent;
    // Progress dialog.
    private ProgressDialog progressDialog;
    /**
     * Replaced by each search before the request is sent; the adapter indexes into it by position,
     * so it must hold every row the adapter reports.
     */
    private ArrayList<ChildDetails> childStatusArrayList;
    //Textviews
    private BusAppTextView studentName;
    private BusAppTextView classsectionn;
    private BusAppTextView fatherTel;
    private BusAppTextView fatherEmail;
    private BusAppTextView nfcIdText;

    /**
     * Reused for each array element while parsing a response; it keeps only the last child read.
     */
    private JSONObject object;

    private ImageView call_button;
    private String father_tel;
    private SharedPreferences mApplicationSharedPreferences;
    private SharedPreferences.Editor mSharedPreferenceEditor;
    // Relative layout.
    private RelativeLayout relativeLayout;
    private ImageView notification_msg;
    private String nfcId;
    private Boolean fromChangeBusBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        RadioGroup radiogroup = (RadioGroup) findViewById(R.id.radioGroup);
        mApplicationSharedPreferences = getSharedPreferences(AppConfig.BUS_APP_SHARED_PREF, Context.MODE_PRIVATE);
        mSharedPreferenceEditor=mApplicationSharedPreferences.edit();
        // Must run before any listener below is attached, since the listeners and the
        // soft-keyboard call use the views it looks up.
        initialize();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        buttontype=(RadioButton)findViewById(R.id.name);
        RadioButton registration=(RadioButton)findViewById(R.id.registration);
        RadioButton tel=(RadioButton)findViewById(R.id.tel);
        RadioButton email=(RadioButton)findViewById(R.id.email);
        buttontype.setChecked(true);
        // The checked radio button's visible label picks the server key; any label other than the
        // three listed, such as the registration button's, falls to register_number.
        selectedtype=buttontype.getText().toString();
        switch (selectedtype) {
            case "Name":
                selectedtypeFinal="name";
                selectedTypeFinalIntent="name";
                break;
            case "Tel #":
                selectedtypeFinal="phone_number";
                selectedTypeFinalIntent="phone_number";
                break;
            case "Email ID":
                selectedtypeFinal="email";
                selectedTypeFinalIntent="email";
                break;
            default:
                selectedtypeFinal="register_number";
                selectedTypeFinalIntent="register_number";
        }
        // Wrapping in quotes lets the value be pasted straight into the JSON body as a string
        // literal, e.g. Tel # becomes "phone_number" with its quotes.
        selectedtypeFinal="\""+selectedtypeFinal+"\"";
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(search, InputMethodManager.SHOW_IMPLICIT);
        Intent intent = getIntent();
        Bundle data = intent.getExtras();

        //** Logo in the action bar **//*
        final ImageView bannerIcon = (ImageView) findViewById(R.id.logo_toolbar);

        // The logo URL is the two stored preference strings joined; if loading fails, the launcher
        // icon is shown instead.
        Picasso.with(getApplicationContext()).load(mApplicationSharedPreferences.getString("logo_image_url", "logo_image_url")+(mApplicationSharedPreferences.getString("logo","logo"))).error(R.mipmap.ic_launcher).fit().centerCrop().into(bannerIcon);
        //** Toolbar **//*

        LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The custom toolbar view is inflated without a parent and given to the action bar, and
        // its title is then looked up from the activity.
        View v = inflator.inflate(R.layout.toolbar_child_status, null);
        getSupportActionBar().setCustomView(v);
        TextView t = (TextView) findViewById(R.id.toolbar_text);
        t.setText("SEARCH STUDENT");
        ((TextView) findViewById(R.id.toolbar_text)).setTextColor(getResources().getColor(R.color.black));
        //Custome back button


        final ImageView back_button = (ImageView) findViewById(R.id.btn1);
        back_button.setImageResource(R.drawable.back_arrow);
        // Starts the admin home screen on top; this activity is not finished here.
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LSSearchScanActivity.this, LSAdminMainHomeActivity.class);
                startActivity(intent);
            }
        });
        // Each result row is laid out vertically with a spacing decoration of 4 from
        // TileItemDecoration.
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
        resultList.setHasFixedSize(true);
        TileItemDecoration titleItemDecoration = new TileItemDecoration(4);
        resultList.addItemDecoration(titleItemDecoration);
        resultList.setLayoutManager(llm);
        //Check whether radio button is changed
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Recomputes both key forms whenever the selection changes, including when
                // onCreate checks a button from intent extras, so selectedtypeFinal always follows
                // the checked label.
                buttontype=(RadioButton)findViewById(checkedId);
                selectedtype=buttontype.getText().toString();
                switch (selectedtype) {
                    case "Name":
                        selectedtypeFinal="name";
                        selectedTypeFinalIntent="name";
                        break;
                    case "Tel #":
                        selectedtypeFinal="phone_number";
                        selectedTypeFinalIntent="phone_number";
                        break;
                    case "Email ID":
                        selectedtypeFinal="email";
                        selectedTypeFinalIntent="email";
                        break;
                    default:
                        selectedtypeFinal="register_number";
                        selectedTypeFinalIntent="register_number";
                }
                selectedtypeFinal="\""+selectedtypeFinal+"\"";
            }
        });
        //click button for calling
        call_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // The number comes from shared preferences under father_telephone; if it was never
                // stored, the literal default string is dialled.
                father_tel=mApplicationSharedPreferences.getString("father_telephone","father_telephone");
                try {

                    intent.setData(Uri.parse("tel:" + father_tel));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // NEW_TASK is set on the dial intent before starting it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // ACTION_DIAL needs no permission, so the dial screen opens on every tap.
                // If no app handles the dial intent, a toast is shown instead of crashing.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getApplicationContext(), "yourActivity is not founded", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Opens StudentDetailsActivity for the child id stored in shared preferences under
        // childid, not for a row of the result list.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(LSSearchScanActivity.this, StudentDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("child_id", mApplicationSharedPreferences.getString("childid","childid"));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // Opens the push-notification screen for the stored child, tagging it with key
        // notification_student so that screen can tell where it was opened from.
        notification_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(LSSearchScanActivity.this, LSSendPushNotification.class);
                Bundle bundle = new Bundle();
                bundle.putString("key", "notification_student");
                bundle.putString("child_id", mApplicationSharedPreferences.getString("childid","childid"));

                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Extras are present when another screen reopens this one, such as the edit screen started
        // from a result row.
        if(data!=null) {


            try {
                // Bundle.getString gives null for an absent key, and getBoolean gives false.
                nfcId = data.getString("nfc_id");
                fromChangeBusBack = data.getBoolean("from_change_bus_back");
                // selected_type arrives as a radio label such as "Email ID"; the checks below map
                // it to the key name and check the matching button, which also fires the group
                // listener above.
                selectedTypeFinalIntent = data.getString("selected_type");
                // If selected_type is absent, this equals call throws, the catch below logs it,
                // and search_word is never read, so no text is restored.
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
                // The restored word goes into the text box as well, so the user sees the search
                // that is rerun.
                searchwordIntent = data.getString("search_word");
                search.setText(searchwordIntent);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }

        // Only a return flagged from_change_bus_back reruns the search; other launches with extras
        // just restore the fields.
        if (fromChangeBusBack!=null && fromChangeBusBack.equals(true)){
            searchfunctionUpdated(selectedTypeFinalIntent,searchwordIntent);
        }
        //Click button for Search
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the button and the Enter key copy the text into serchword and
                // searchwordIntent before searching, since searchfunction reads serchword and the
                // row click reads searchwordIntent.
                serchword = search.getText().toString();
                searchwordIntent=serchword;
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(
                        submit.getWindowToken(),
                        0);
                // Checking the input fields are empty or not.
                if(!buttontype.isChecked()){
                    // buttontype is whichever button was checked last, so this branch is taken
                    // only when that button is no longer checked.
                    Toast.makeText(getApplicationContext(),"enter the search type",Toast.LENGTH_SHORT).show();
                }
                else if (serchword.matches("")) {
                    Toast.makeText(getApplicationContext(), "please enter the search word" , Toast.LENGTH_SHORT).show();
                } else {
                    /* hide the student details layout */
                    relativeLayout.setVisibility(View.GONE);
                    // Hiding the single-student panel first leaves only the list area for the new
                    // results.
                    searchfunction();
                }
            }
        });
        //Click search button in virtual keybord.
        search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // The Enter path searches directly: it neither hides the student panel nor checks
                // the word for emptiness as the button does.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                    serchword = search.getText().toString();
                    searchwordIntent = serchword;
                    searchfunction();
                    return true;
                }
                return false;
            }
        });
    }
    /**
     * Initializing all the views of xml
     */
    private void initialize(){
        // Every view used by onCreate and the search methods is looked up here; the progress
        // dialog is created once and reused by each search.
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
        progressDialog = new ProgressDialog(LSSearchScanActivity.this);
    }
    /**
     * Volley - Searching children by the given search type and search word.
     */

    private void searchfunctionUpdated(String selectedTypeFinalIntent,String searchwordIntent) {
        // Same request as searchfunction, but it takes the key and word as arguments, so a search
        // can be rerun from intent extras without touching the radio-driven fields.
        childStatusArrayList = new ArrayList<ChildDetails>();
        resultList.setAdapter(null);
        progressDialog.setMessage("Loading..");
        progressDialog.show();
        // JSONObject.quote adds the surrounding quotes and escapes inner ones, e.g. ab"c becomes
        // "ab\"c", so the word cannot break the JSON body.
        searchwordIntent = JSONObject.quote(searchwordIntent);
        // The bare key name is quoted by hand here, giving e.g. "email"; the quoting only changes
        // the local parameter.
        selectedTypeFinalIntent = "\""+selectedTypeFinalIntent+"\"";
        Map<String, String> params = new HashMap<String, String>();
        params.put("data", "{\"search_key\":"+selectedTypeFinalIntent+",\"search_word\":"+searchwordIntent+"}");
        Log.d("params", "" + params);
        /* Call invalidate method to clear the cache database*/
        AppController.getInstance().getRequestQueue().getCache().invalidate(mApplicationSharedPreferences.getString("sup_base_url","sup_base_url")+"search_child_satus_with_keywords", true);
        // The endpoint URL is the stored base URL plus the path; the cache is invalidated for this
        // same string just above and entry removed after queueing, so a stale result is not
        // served.
        CustomRequest searchRequest = new CustomRequest(Request.Method.POST, mApplicationSharedPreferences.getString("sup_base_url","sup_base_url") + "search_child_satus_with_keywords", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                Log.d("response", response.toString());
                try {
                    // Only status success is parsed; any other status shows the server's msg in an
                    // alert.
                    String res = response.getString("status");
                    if (res.equals("success")) {
                        JSONArray childDetailsArray = response.getJSONArray("child_details");
                        // An empty child_details array leaves the list cleared (the adapter was
                        // set to null at the start) and shows no message.
                        if (childDetailsArray.length() != 0) {
                            for (int i = 0; i < childDetailsArray.length(); i++) {
                                // getString throws if any listed field is missing; the catch then
                                // logs it and no adapter is set, so nothing is shown even for rows
                                // already parsed.
                                object = childDetailsArray.getJSONObject(i);
                                ChildDetails childDetails = new ChildDetails();
                                childDetails.setChild_name(object.getString("child_name"));
                                childDetails.setChild_id(object.getString("child_id"));
                                childDetails.setChild_father_email_id(object.getString("child_father_email_id"));
                                childDetails.setChild_father_tel(object.getString("child_father_tel"));
                                // The registration number is stored through setChild_nfc_id, and
                                // the row shows it after "REG #"; child_nfc_id goes into
                                // setNfc_idforchild.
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
                            // The adapter keeps no data of its own; it reads the activity's
                            // childStatusArrayList, which is complete by this point.
                            StudentsListAdapter recyclerAdapter = new StudentsListAdapter(LSSearchScanActivity.this);
                            resultList.setAdapter(recyclerAdapter);
                            recyclerAdapter.notifyDataSetChanged();
                        }
                    }
                    else {
                        CommonFunction.showAlertDialog(LSSearchScanActivity.this, response.getString("msg"));
                    }
                } catch (Exception e) {
                    Log.d("esception_search", e.toString());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On any Volley error (timeout, no connection, server error) the same
                // connection-lost alert is shown.
                progressDialog.dismiss();
                Log.e("error", error.toString());
                CommonFunction.showAlertDialog(LSSearchScanActivity.this, "Your internet connection has been lost, pls try after some time");
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                // Every attempt of this request, retries included, carries the header map built
                // below.
                return createBasicAuthHeader();
            }

            HashMap<String, String> createBasicAuthHeader() {
                HashMap headerMap = new HashMap();
                String credentials = "";
                String auth = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                headerMap.put("Authorization", auth);
                return headerMap;
            }
        };

        // The request goes to the app-wide AppController queue, whose cache is touched before and
        // after.
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        // The timeout is in milliseconds per DefaultRetryPolicy.
        int socketTimeout = 5000000;
        // One retry with multiplier 1f: the retry's timeout becomes 5000000 + 5000000 × 1 =
        // 10000000 ms.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        searchRequest.setRetryPolicy(policy);
        // Queueing is asynchronous, so the response listener runs later on the main thread while
        // the progress dialog stays up.
        queue.add(searchRequest);
        /*Remove the cached entry so the next call fetches a new result*/
        AppController.getInstance().getRequestQueue().getCache().remove(mApplicationSharedPreferences.getString("sup_base_url","sup_base_url")+"search_child_satus_with_keywords");
    }

    /**
     * Volley - Searching children by the selected search type and search word.
     */

    private void searchfunction() {
        // Reads the radio-driven selectedtypeFinal (already quoted) and the serchword field; the
        // callers set serchword from the text box just before calling.
        childStatusArrayList = new ArrayList<ChildDetails>();
        resultList.setAdapter(null);
        progressDialog.setMessage("Loading..");
        progressDialog.show();
        // Quoting overwrites serchword itself; callers reset it from the text box before each
        // call, so a word is quoted only once.
        serchword = JSONObject.quote(serchword);
        Map<String, String> params = new HashMap<String, String>();
        // For example, Name with word Ann yields data={"search_key":"name","search_word":"Ann"}.
        params.put("data", "{\"search_key\":"+selectedtypeFinal+",\"search_word\":"+serchword+"}");
        Log.d("params", "" + params);
        /* Call invalidate method to clear the cache database*/
        AppController.getInstance().getRequestQueue().getCache().invalidate(mApplicationSharedPreferences.getString("sup_base_url","sup_base_url")+"search_child_satus_with_keywords", true);
        // The response handling matches searchfunctionUpdated field for field, so a change to the
        // server's field names must be made in both places.
        CustomRequest searchRequest = new CustomRequest(Request.Method.POST, mApplicationSharedPreferences.getString("sup_base_url","sup_base_url") + "search_child_satus_with_keywords", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                Log.d("response", response.toString());
                try {
                    String res = response.getString("status");
                    if (res.equals("success")) {
                        JSONArray childDetailsArray = response.getJSONArray("child_details");
                        // As in the other method, an empty array shows nothing and gives no
                        // message.
                        if (childDetailsArray.length() != 0) {
                            for (int i = 0; i < childDetailsArray.length(); i++) {
                                object = childDetailsArray.getJSONObject(i);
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
                            StudentsListAdapter recyclerAdapter = new StudentsListAdapter(LSSearchScanActivity.this);
                            resultList.setAdapter(recyclerAdapter);
                            recyclerAdapter.notifyDataSetChanged();
                        }
                    }
                    else {
                        CommonFunction.showAlertDialog(LSSearchScanActivity.this, response.getString("msg"));
                    }
                } catch (Exception e) {
                    // Parsing failures are only logged; the user sees the dismissed dialog and an
                    // empty list.
                    Log.d("esception_search", e.toString());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Log.e("error", error.toString());
                CommonFunction.showAlertDialog(LSSearchScanActivity.this, "Your internet connection has been lost, pls try after some time");
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                return createBasicAuthHeader();
            }

            HashMap<String, String> createBasicAuthHeader() {
                HashMap headerMap = new HashMap();
                String credentials = "";
                String auth = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                headerMap.put("Authorization", auth);
                return headerMap;
            }
        };

        RequestQueue queue = AppController.getInstance().getRequestQueue();
        // The retry setup is the same as in searchfunctionUpdated: one retry with the timeout
        // doubling to 10000000 ms.
        int socketTimeout = 5000000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        searchRequest.setRetryPolicy(policy);
        queue.add(searchRequest);
        /*Remove the cached entry so the next call fetches a new result*/
        AppController.getInstance().getRequestQueue().getCache().remove(mApplicationSharedPreferences.getString("sup_base_url","sup_base_url")+"search_child_satus_with_keywords");
    }

    /**
     * Inner (non-static) class so it can read childStatusArrayList and searchwordIntent and call
     * startActivity on the activity.
     */
    public class StudentsListAdapter extends RecyclerView.Adapter<StudentsListAdapter.ViewHolder> {

        /**
         * The context argument is ignored; views are inflated from the parent's context in
         * onCreateViewHolder.
         */
        public StudentsListAdapter(Context context) {

        }

        @Override
        public StudentsListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with the parent but attachToRoot false lets the row take the
            // RecyclerView's layout params; RecyclerView attaches it itself.
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.search_result_each_row, parent, false);
            return new StudentsListAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(StudentsListAdapter.ViewHolder holder, final int position) {

            // The name and class are stored as view tags as well as used in the text set below.
            holder.studentName.setTag(childStatusArrayList.get(position).getChild_name());
            holder.fatherEmail.setTag(childStatusArrayList.get(position).getChild_class());
            holder.pushnotiification.setText("Push Notification: " + childStatusArrayList.get(position).getChild_push_notification());
            holder.studentName.setText(childStatusArrayList.get(position).getChild_name());
            holder.fatherTel.setText("Father: " + childStatusArrayList.get(position).getChild_father_name() + " (" + childStatusArrayList.get(position).getChild_father_tel() + ") ");
            holder.fatherEmail.setText("FATHER EMAIL: " + childStatusArrayList.get(position).getChild_father_email_id());
            // One text view shows both ids and both bus numbers, e.g. "REG # 12" then a new line
            // "NFC ID  #  A1   Bus # 3 & 4", pickup bus first and drop-off bus second.
            holder.nfcId.setText("REG # " + childStatusArrayList.get(position).getChild_nfc_id()+"\nNFC ID  #  "+childStatusArrayList.get(position).getNfc_idforchild() + "   Bus # " + childStatusArrayList.get(position).getChild_bus() +" & "+ childStatusArrayList.get(position).getDropoff_busno());
            holder.classandsection.setText("Class & Section: " + childStatusArrayList.get(position).getChild_class() + " - " + childStatusArrayList.get(position).getChild_section());
            holder.call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // Dials the father's number for the row the holder was bound to, using the
                    // position captured at bind time.
                    intent.setData(Uri.parse("tel:" + childStatusArrayList.get(position).getChild_father_tel()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // ACTION_DIAL needs no permission, so the dial screen opens on every tap.
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(getApplicationContext(), "yourActivity is not founded", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // The report and scan buttons in the shared row layout are hidden on every row here.
            holder.report_button.setVisibility(View.GONE);
            holder.scan.setVisibility(View.GONE);

            holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The tapped child's id, name, registration number and NFC id go to the edit
                    // screen with from_scan_child set, plus the current search.
                    Intent intent = new Intent(getApplicationContext(), NFCScanningForEditActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("child_id", childStatusArrayList.get(position).getChild_id());
                    // searchwordIntent is the unquoted word and selectedtype is the radio label
                    // (e.g. "Tel #"), the same forms onCreate reads back from selected_type and
                    // search_word.
                    bundle.putString("search_word",searchwordIntent);
                    bundle.putString("selected_type",selectedtype);
                    bundle.putString("name", childStatusArrayList.get(position).getChild_name());
                    bundle.putString("reg", childStatusArrayList.get(position).getChild_nfc_id());
                    bundle.putString("childnfcid",childStatusArrayList.get(position).getNfc_idforchild());
                    bundle.putBoolean("from_scan_child",true);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            // The row count is the size of the activity's current list, which each new search
            // replaces before setting a new adapter.
            return childStatusArrayList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private BusAppTextView studentName;
            private BusAppTextView classandsection;
            private BusAppTextView fatherTel;
            private BusAppTextView fatherEmail;
            private BusAppTextView nfcId;
            ImageView call;
            private RelativeLayout relativeLayout;
            private BusAppTextView pushnotiification;
            private ImageView notification;
            private BusAppButton scan,report_button;
            private BusAppButton edit;

            /**
             * Looks up every row view once per holder; edit and notification are found but not
             * used in onBindViewHolder.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                classandsection = (BusAppTextView) itemView.findViewById(R.id.classandsection);
                call = (ImageView) itemView.findViewById(R.id.call);
                studentName = (BusAppTextView) itemView.findViewById(R.id.stu_name);
                fatherTel = (BusAppTextView) itemView.findViewById(R.id.tel);
                fatherEmail = (BusAppTextView) itemView.findViewById(R.id.father_email);
                nfcId= (BusAppTextView) itemView.findViewById(R.id.nfc_id);
                relativeLayout= (RelativeLayout) itemView.findViewById(R.id.stu_rel);
                edit = (BusAppButton) itemView.findViewById(R.id.edit);
                scan = (BusAppButton) itemView.findViewById(R.id.btn_scan);
                notification= (ImageView) itemView.findViewById(R.id.notification_message);
                pushnotiification= (BusAppTextView) itemView.findViewById(R.id.pushnotiification);
                report_button=(BusAppButton)itemView.findViewById(R.id.report_button);
            }
        }
    }
}
