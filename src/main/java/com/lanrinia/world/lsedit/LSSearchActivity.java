/*
 * Searches a school's students on a server and lists the matches, or looks one student up by an
 * NFC id passed in the launch extras. The radio group picks the search key, and the submit button
 * or the Enter key starts searchfunction, which posts a JSON "data" parameter through
 * AppController's Volley queue and parses the reply into childStatusArrayList, which the inner
 * adapter reads directly. An NFC lookup instead fills a single header card and stores the child id
 * and father's number in shared preferences, where that card's call, notification and detail taps
 * read them. When relaunched with from_change_bus_back, the screen replays the previous search
 * from the extras.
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
 * Fields are shared between onCreate's listeners, the three search methods and the inner adapter,
 * so a search method's writes change what the adapter and later clicks see.
 */
public class LSSearchActivity extends AppCompatActivity {


    /**
     * Bound in initialize. The NFC header card uses the single-student views declared after this
     * one.
     */
    private RecyclerView resultList;
    private BusAppTextView studentName, classsectionn, fatherTel, fatherEmail, nfcIdText;
    private ImageView call_button, notification_msg;
    /**
     * Holds the last row parsed from a search reply. It is reused on each loop pass and only read
     * inside that pass.
     */
    private JSONObject object;
    /**
     * The search word and key have several forms. selectedtype is the checked button's label.
     * selectedTypeFinalIntent is the bare key, such as "email". selectedtypeFinal is that key
     * wrapped in double quotes for the JSON body. serchword becomes JSON-quoted once
     * searchfunction runs, while searchwordIntent keeps the raw text that is handed on to
     * LSChangeBusActivity.
     */
    private String serchword, nfcId, searchwordIntent, selectedTypeFinalIntent, father_tel, selectedtype, selectedtypeFinal;
    private ProgressDialog progressDialog;
    private RadioButton buttontype;
    /**
     * Replaced with a new empty list at the start of every search. StudentsListAdapter indexes
     * this field, not a copy.
     */
    private ArrayList<ChildDetails> childStatusArrayList;
    private EditText search;
    private SharedPreferences.Editor mSharedPreferenceEditor;
    /**
     * Holds the server base URL and logo parts. It also holds the childid and father_telephone
     * written by searchfunctionNFC and the bus_name written by a row's notification tap.
     */
    private SharedPreferences mApplicationSharedPreferences;
    /**
     * Both flags stay null unless the activity was started with extras. When extras exist they are
     * read together with getBoolean, so both are non-null from then on, with false for a missing
     * key.
     */
    private Boolean fromChangeBus, fromChangeBusBack;
    private BusAppTextView nfcpushnotification;
    private BusAppButton submit;
    private RelativeLayout relativeLayout;
    /**
     * Order matters here. setContentView must run before initialize binds views, and initialize
     * must run before any listener is attached to call_button, notification_msg, relativeLayout or
     * submit. The extras block runs after the radio group listener is attached, so checking a
     * button from the extras also refreshes the search key.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        RadioGroup radioGroup = (RadioGroup)findViewById(R.id.radioGroup);

        // Opens the app's private preference file once. The editor is kept for the later writes in
        // searchfunctionNFC and in the row notification tap.
        mApplicationSharedPreferences = getSharedPreferences(AppConfig.BUS_APP_SHARED_PREF, Context.MODE_PRIVATE);
        mSharedPreferenceEditor = mApplicationSharedPreferences.edit();

        initialize();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        buttontype = (RadioButton) findViewById(R.id.name);
        RadioButton registration =  (RadioButton) findViewById(R.id.registration);
        RadioButton tel = (RadioButton) findViewById(R.id.tel);
        RadioButton email = (RadioButton) findViewById(R.id.email);
        // The Name button is checked at start. The switch below then sets the key to "name", so a
        // search is possible before the user touches the group.
        buttontype.setChecked(true);
        selectedtype = buttontype.getText().toString();
        // Maps the visible label to the server's key. For example, "Tel #" becomes phone_number.
        // Any label other than the three listed, the registration button's included, falls to
        // register_number.
        switch (selectedtype){
            case "Name" : selectedtypeFinal = "name";
                selectedTypeFinalIntent = selectedtypeFinal;
                break;
            case "Tel #" : selectedtypeFinal = "phone_number";
                selectedTypeFinalIntent = selectedtypeFinal;
                break;
            case "Email ID" : selectedtypeFinal = "email";
                selectedTypeFinalIntent = selectedtypeFinal;
                break;
            default: selectedtypeFinal = "register_number";
                selectedTypeFinalIntent = selectedtypeFinal;
        }
        // quoted so it can be placed directly into the JSON request body
        selectedtypeFinal = "\"" + selectedtypeFinal + "\"";
        // search was bound in initialize, so the keyboard request targets the search field.
        InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(search, InputMethodManager.SHOW_IMPLICIT);

        ImageView searchIcon = (ImageView)findViewById(R.id.search);

        Bundle bundle = getIntent().getExtras();

        ImageView logo_image = (ImageView) findViewById(R.id.logo_toolbar);

        // The logo URL is the logo_image_url preference followed by the logo preference. A missing
        // key falls back to its own name as the string. If loading fails the launcher icon is
        // shown, and fit plus centerCrop scale the image to fill the view.
        Picasso.with(getApplicationContext())
                .load(mApplicationSharedPreferences.getString("logo_image_url", "logo_image_url")  + mApplicationSharedPreferences.getString("logo", "logo"))
                .error(R.mipmap.ic_launcher)
                .fit()
                .centerCrop()
                .into(logo_image);


        LayoutInflater mInflater = (LayoutInflater)
                getSystemService(LAYOUT_INFLATER_SERVICE);

        // Inflate a custom view using layout inflater
        View view = mInflater.inflate(R.layout.toolbar_child_status, null);

        // Set the toolbar to use custom view
        getSupportActionBar().setCustomView(view);

        // Set the text on toolbar (title)
        ((TextView)findViewById(R.id.toolbar_text)).setText("SEARCH STUDENT");
        ((TextView)findViewById(R.id.toolbar_text)).setTextColor(getResources().getColor(R.color.black));

        ImageView backbtn = (ImageView) findViewById(R.id.btn1);
        backbtn.setImageResource(R.drawable.back_arrow);
        // The back arrow only finishes this activity. No result is returned.
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });



        // The layout manager and decoration are set once. Each search later swaps only the
        // adapter.
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
        resultList.setHasFixedSize(true);
        resultList.addItemDecoration(new TileItemDecoration(4));
        resultList.setLayoutManager(llm);

        // Recomputes the key whenever the checked button changes, whether by a tap, by setChecked
        // or by radioGroup.check. buttontype is reassigned here, so it always refers to the most
        // recently checked button that the submit check reads.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                buttontype = (RadioButton) findViewById(checkedId);
                selectedtype = buttontype.getText().toString();
                switch (selectedtype){
                    case "Name" : selectedtypeFinal = "name";
                        selectedTypeFinalIntent = selectedtypeFinal;
                        break;
                    case "Tel #" : selectedtypeFinal = "phone_number";
                        selectedTypeFinalIntent = selectedtypeFinal;
                        break;
                    case "Email ID" : selectedtypeFinal = "email";
                        selectedTypeFinalIntent = selectedtypeFinal;
                        break;
                    default: selectedtypeFinal = "register_number";
                        selectedTypeFinalIntent = selectedtypeFinal;
                }
                // After this line selectedtypeFinal carries its quotes, for example "\"email\"",
                // and searchfunction inserts it unchanged.
                selectedtypeFinal = "\"" + selectedtypeFinal + "\"";
            }
        });
        // The header card's call button dials the father_telephone preference written by the last
        // successful NFC lookup. Before any such lookup, the preference's default string is
        // dialed.
        call_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_DIAL);

                // Read at tap time, not at bind time, so a later NFC lookup's number is used.
                father_tel = mApplicationSharedPreferences.getString("father_telephone","father_telephone");

                try {
                    intent.setData(Uri.parse("tel:" +father_tel));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // ACTION_DIAL needs no permission, so the dial screen opens on every tap.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getApplicationContext(), "yourActivity is not founded", Toast.LENGTH_SHORT).show();
                }
            }


        } );

        // Tapping the header card opens the details screen for the childid stored by
        // searchfunctionNFC.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(LSSearchActivity.this, StudentDetailsActivity.class);
                Bundle args = new Bundle();
                args.putString("child_id", mApplicationSharedPreferences.getString("childid","childid"));
                i.putExtras(args);
                startActivity(i);
            }
        });

        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Opens the push screen for the header card's student. Unlike the row version, this tap
        // does not write bus_name.
        notification_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(LSSearchActivity.this, LSSendPushNotification.class);

                Bundle args = new Bundle();
                args.putString("key","notification_student");
                args.putString("child_id", mApplicationSharedPreferences.getString("childid","childid"));

                i.putExtras(args);

                startActivity(i);
            }
        });

        // The extras carry either an NFC id, or the state a change-bus screen sends back: flags,
        // the button label and the search word. An exception anywhere in the try skips the
        // remaining reads, search_word included.
        if(bundle !=null) {

            try {
            nfcId = bundle.getString("nfc_id");
                fromChangeBus = bundle.getBoolean("from_change_bus");
                fromChangeBusBack = bundle.getBoolean("from_change_bus_back");
                // The extra holds a button label such as "Tel #", the same form the adapter sends
                // as selected_type. The four ifs map it back to a bare key and check the matching
                // button. A label that matches none of them is kept as is.
                selectedTypeFinalIntent = bundle.getString("selected_type");
                if (selectedTypeFinalIntent.equals("Name")){
                    selectedTypeFinalIntent = "name";
                    // Name is already checked from earlier, so this call fires no change event,
                    // and the key stays "name" from the first switch.
                    buttontype.setChecked(true);
                }
                if (selectedTypeFinalIntent.equals("Email ID")){
                    selectedTypeFinalIntent = "email";
                    email.setChecked(true);
                }
                if (selectedTypeFinalIntent.equals("Tel #")){
                    selectedTypeFinalIntent = "phone_number";
                    tel.setChecked(true);
                }
                if (selectedTypeFinalIntent.equals("Reg. #")){
                    selectedTypeFinalIntent = "register_number";
                    registration.setChecked(true);
                }
            searchwordIntent = bundle.getString("search_word");
            // Only fills the field. A search runs only through the from_change_bus_back branch
            // below or through a user action.
            search.setText(searchwordIntent);
            } catch (Exception e){
                e.printStackTrace();
            }

    } if (nfcId != null){

            // Checking the registration button fires the group listener, which sets the key to
            // register_number. The header card is shown before the request, and the id is wrapped
            // in quotes so searchfunctionNFC can insert it directly as a JSON string.
            radioGroup.check(R.id.registration);
            relativeLayout.setVisibility(View.VISIBLE);
            nfcId = "\"" + nfcId + "\"";

            searchfunctionNFC();
        } if (fromChangeBusBack != null){
            if (fromChangeBusBack.equals(true)) {

                searchfunctionUpdated(selectedTypeFinalIntent, searchwordIntent);
            }
        }

        // The button path validates input before searching. The raw word is copied into
        // searchwordIntent before searchfunction quotes serchword in place.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                serchword = search.getText().toString();
                searchwordIntent= serchword;

                InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(submit.getWindowToken(), 0);

                // buttontype is the last checked button. Since Name is checked in onCreate, this
                // toast appears only if that button is no longer checked.
                if (!buttontype.isChecked()){

                    Toast.makeText(getApplicationContext(), "Enter the search type", Toast.LENGTH_SHORT).show();

                } else if (serchword.matches("")){

                    Toast.makeText(getApplicationContext(), "Please enter the search word", Toast.LENGTH_SHORT).show();
                } else {
                    // Hides the NFC header card so that only the list results show.
                    relativeLayout.setVisibility(View.GONE);
                    searchfunction();
                }

            }
        });


    }

    /**
     * Binds the views used across the class and creates the one ProgressDialog that all three
     * searches show and dismiss. It must run after setContentView.
     */
    private void initialize() {

        resultList = (RecyclerView) findViewById(R.id.search_result_list);
        studentName = (BusAppTextView) findViewById(R.id.stu_name);
        classsectionn = (BusAppTextView)findViewById(R.id.classandsection);
        fatherTel = (BusAppTextView) findViewById(R.id.tell);
        fatherEmail = (BusAppTextView) findViewById(R.id.father_email);
        nfcIdText = (BusAppTextView) findViewById(R.id.nfc_id);
        call_button = (ImageView) findViewById(R.id.call);
        notification_msg = (ImageView) findViewById(R.id.notification_message);
        search = (EditText) findViewById(R.id.searchcontent);
        submit = (BusAppButton) findViewById(R.id.btn_submit);
        BusAppButton submit1 = (BusAppButton) findViewById(R.id.btn_submitttt);
        BusAppButton scan = (BusAppButton) findViewById(R.id.btn_scan);
        relativeLayout = (RelativeLayout) findViewById(R.id.stu_rel);
        progressDialog = new ProgressDialog(this);
        nfcpushnotification = (BusAppTextView) findViewById(R.id.nfcpushnotification);

        // Enter or DPAD_CENTER on key down starts a search and consumes the event. Unlike the
        // submit button, this path does no empty-word or type check.
        search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if ((event.getAction() == KeyEvent.ACTION_DOWN) && ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
                        || (keyCode == KeyEvent.KEYCODE_ENTER)) ){

                    serchword = search.getText().toString();
                    searchwordIntent = serchword;
                    searchfunction();

                    return  true;
                }

                return false;
            }
        });

    }

    /**
     * Replays a search from values given as arguments rather than from the radio fields. keyword
     * is a bare key and gets its quotes here, and word is escaped and quoted by JSONObject.quote.
     * It is called only from onCreate when returning from a change-bus screen.
     */
    private void searchfunctionUpdated(String keyword, String word) {
        // The adapter reads this field directly, so the old rows are dropped with the old list.
        childStatusArrayList = new ArrayList<>();
        // Detaching the adapter before the list is refilled means the RecyclerView never indexes
        // the new list while it is still empty or partly filled.
        resultList.setAdapter(null);
        progressDialog.setMessage("Loading..");
        progressDialog.show();
        String quotedWord = JSONObject.quote(word);
        keyword =  "\"" + keyword + "\"";
        Map<String, String> params = new HashMap<>();
        // The server receives one form field, "data", holding a JSON object string.
        params.put("data","{\"search_key\":" + keyword + "," + "\"search_word\":" + quotedWord +  "}");

        Log.d("params",params + "");
        // The cache entry for this URL is invalidated before sending and removed after queueing,
        // in AppController's queue, which also carries the request itself.
        AppController.getInstance().getRequestQueue().getCache().invalidate(mApplicationSharedPreferences.getString("sup_base_url","sup_base_url") + "search_child_satus_with_keywords", true);
        final CustomRequest postRequest = new CustomRequest(Request.Method.POST, mApplicationSharedPreferences.getString("sup_base_url","sup_base_url")  + "search_child_satus_with_keywords", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response1) {

                // The dialog is dismissed before parsing, so it closes even when parsing throws.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Log.d("response",response1.toString());
                try{
                    // Only status "success" is parsed. Any other status shows the server's msg in
                    // an alert.
                    if (response1.getString("status").equals("success")) {

                        JSONArray jsonArray = response1.getJSONArray("child_details");
                        // An empty array attaches no adapter, so the list stays blank and no
                        // message is shown.
                        if (jsonArray.length() != 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                object = jsonArray.getJSONObject(i);
                                ChildDetails childDetails = new ChildDetails();

                                childDetails.setChild_name(object.getString("child_name"));
                                childDetails.setChild_id(object.getString("child_id"));
                                childDetails.setChild_father_email_id(object.getString("child_father_email_id"));
                                childDetails.setChild_father_tel(object.getString("child_father_tel"));
                                // The server's child_reg_no is stored through setChild_nfc_id, and
                                // child_nfc_id through setNfc_idforchild. The adapter prints
                                // getChild_nfc_id after "Reg #".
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
                            // A new adapter is created for each reply. It reads
                            // childStatusArrayList, which now holds every parsed row.
                            StudentsListAdapter studentslistadapter = new StudentsListAdapter(LSSearchActivity.this);
                            resultList.setAdapter(studentslistadapter);
                            studentslistadapter.notifyDataSetChanged();
                        }
                    } else{
                        CommonFunction.showAlertDialog(LSSearchActivity.this, response1.getString("msg"));
                    }
                }catch (Exception e)
                {
                    // The adapter is attached only after the loop ends. A missing key in any row
                    // therefore leaves rows already parsed undisplayed, and the error is only
                    // logged.
                    Log.d("esception_search",e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, timeouts and HTTP errors included, ends in the same
                // connection-lost alert.
                progressDialog.dismiss();
                Log.e("error", error.toString());
                CommonFunction.showAlertDialog(LSSearchActivity.this, "Your internet connection has been lost, pls try after some time");

            }
        }) {
            // Volley calls this for each attempt. It returns a single Authorization header using
            // the Basic scheme, built as a new map each time.
            @Override
            public Map<String, String> getHeaders() {
                return createBasicAuthHeader();
            }

            HashMap<String, String> createBasicAuthHeader()
            {
                HashMap headers = new HashMap();
                headers.put("Authorization", "Basic " + Base64.encodeToString("".getBytes(), Base64.NO_WRAP));
                return headers;
            }
        };
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        // In Volley's DefaultRetryPolicy these are the timeout in milliseconds, the number of
        // retries and the backoff multiplier. The first attempt waits 5,000,000 ms, about 83
        // minutes, and the one retry adds timeout times 1.0, so it waits 10,000,000 ms.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000000,
                1,
                1.0f));

        queue.add(postRequest);
        AppController.getInstance().getRequestQueue().getCache().remove(mApplicationSharedPreferences.getString("sup_base_url","sup_base_url") + "search_child_satus_with_keywords");

    }

    /**
     * Inner, not static, so it reads the activity's childStatusArrayList, its flags, its search
     * fields and its editor, and it starts activities on its behalf.
     */
    public class StudentsListAdapter extends RecyclerView.Adapter<StudentsListAdapter.ViewHolder> {


        /**
         * The context is not stored. Every row click uses the enclosing activity instead.
         */
        public StudentsListAdapter(Context context) {

        }

        /**
         * Caches one row's views. The row layout reuses some ids of the activity's header card,
         * but each lookup runs on the row view only.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private BusAppTextView studentName, fatherTel, fatherEmail, nfcId, pushnotiification;
            private BusAppTextView classandsection;
            private RelativeLayout relativeLayout;
            private ImageView notification;
            private BusAppButton scan, edit, report_button;

           ImageView call;

            public ViewHolder(View view) {
                super(view);

                classandsection = (BusAppTextView) view.findViewById(R.id.classandsection);
                call = (ImageView) view.findViewById(R.id.call);
                studentName = (BusAppTextView) view.findViewById(R.id.stu_name);
                fatherTel = (BusAppTextView) view.findViewById(R.id.tel);
                fatherEmail = (BusAppTextView) view.findViewById(R.id.father_email);
                nfcId = (BusAppTextView) view.findViewById(R.id.nfc_id);
                relativeLayout = (RelativeLayout) view.findViewById(R.id.stu_rel);
                edit = (BusAppButton) view.findViewById(R.id.edit);
                scan = (BusAppButton) view.findViewById(R.id.btn_scan);
                notification = (ImageView) view.findViewById(R.id.notification_message);
                pushnotiification = (BusAppTextView) view.findViewById(R.id.pushnotiification);
                report_button = (BusAppButton) view.findViewById(R.id.report_button);

            }

        }




        @Override
        public StudentsListAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView adds the row itself.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.search_result_each_row,parent, false);

            return new ViewHolder(view);

        }

        /**
         * Fills one row from childStatusArrayList at position. The click listeners capture that
         * position, so they act on the row that was bound.
         */
        @Override
        public void onBindViewHolder(final StudentsListAdapter.ViewHolder holder, final int position) {

            // The name and the class are also stored as view tags. Nothing else here reads them.
            holder.studentName.setTag(childStatusArrayList.get(position).getChild_name());
            holder.fatherEmail.setTag(childStatusArrayList.get(position).getChild_class());
            holder.pushnotiification.setText("Push Notification: " + childStatusArrayList.get(position).getChild_push_notification());
            holder.studentName.setText(childStatusArrayList.get(position).getChild_name());
            holder.fatherTel.setText("Primary Contact Person: " + childStatusArrayList.get(position).getChild_father_name()
                    + " (" + childStatusArrayList.get(position).getChild_father_tel() + ") ");
            holder.fatherEmail.setText("Primary EMAIL: " + childStatusArrayList.get(position).getChild_father_email_id());
            // A bus number of "0" is shown as OT. For example, pickup "0" and drop-off "12" give
            // "Bus # OT & 12", and both "0" give just "Bus # OT".
            if (childStatusArrayList.get(position).getChild_bus().equals("0") && childStatusArrayList.get(position).getDropoff_busno().equals("0")){
                holder.nfcId.setText("Reg #  " + childStatusArrayList.get(position).getChild_nfc_id() + "   Bus # " + "OT");

            } else if (childStatusArrayList.get(position).getChild_bus().equals("0")){
                holder.nfcId.setText("Reg #  " + childStatusArrayList.get(position).getChild_nfc_id() + "   Bus # " + "OT" + " & " + childStatusArrayList.get(position).getDropoff_busno());

            } else if (childStatusArrayList.get(position).getDropoff_busno().equals("0")){
                holder.nfcId.setText("Reg #  " + childStatusArrayList.get(position).getChild_nfc_id() + "   Bus # " + childStatusArrayList.get(position).getChild_bus() + " & " + "OT");
            } else {
                holder.nfcId.setText("Reg #  " + childStatusArrayList.get(position).getChild_nfc_id() + "   Bus # " + childStatusArrayList.get(position).getChild_bus() + " & " + childStatusArrayList.get(position).getDropoff_busno());
            }
            holder.classandsection.setText("Class & Section: " + (childStatusArrayList.get(position).getChild_class()) + " - " + (childStatusArrayList.get(position).getChild_section()));

            // Dials the father's number of this row's student, not the preference used by the
            // header card.
            holder.call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" +childStatusArrayList.get(position).getChild_father_tel()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // ACTION_DIAL needs no permission, so the dial screen opens on every tap.
                    try {
                        startActivity(intent);

                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(getApplicationContext(), "yourActivity is not founded", Toast.LENGTH_SHORT).show();
                    }
                }


            } );

            // The edit button is hidden whenever either flag is non-null, which is whenever the
            // activity had extras. Without extras it keeps the visibility set in the row layout.
            if (fromChangeBus != null || fromChangeBusBack != null){
                if (fromChangeBus || fromChangeBusBack) {
                    holder.edit.setVisibility(View.GONE);
                } else
                    holder.edit.setVisibility(View.GONE);
            }

            // The row tap needs a flag to be non-null, so with no extras it does nothing. In
            // change-bus mode it opens LSChangeBusActivity and finishes this screen. With extras
            // but both flags false it opens the student details.
            holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fromChangeBus != null || fromChangeBusBack != null) {
                        if (fromChangeBus || fromChangeBusBack) {
                            holder.edit.setVisibility(View.GONE);
                            Intent i = new Intent(getApplicationContext(), LSChangeBusActivity.class);
                            Bundle args = new Bundle();
                            args.putString("child_id", childStatusArrayList.get(position).getChild_id());
                            args.putString("search_word", searchwordIntent);
                            // Sends the button label, not the key. onCreate's extras block maps
                            // that label back to a key when this screen is relaunched with it.
                            args.putString("selected_type", selectedtype);
                            args.putBoolean("from_change_bus",fromChangeBus);

                            i.putExtras(args);

                            startActivity(i);
                            finish();
                        } else {
                                Intent i = new Intent(LSSearchActivity.this, StudentDetailsActivity.class);
                                Bundle args = new Bundle();
                                args.putString("child_id", childStatusArrayList.get(position).getChild_id());
                                i.putExtras(args);
                                startActivity(i);
                        }

                    }
                }
            });

            // The report button is always hidden in search results.
            holder.report_button.setVisibility(View.GONE);

            // Opens the push screen for this row's student. It commits bus_name first,
            // synchronously, so the value is stored before the next activity starts.
            holder.notification.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i = new Intent(LSSearchActivity.this, LSSendPushNotification.class);

                    Bundle args = new Bundle();
                    args.putString("key","notification_student");
                    args.putString("child_id", childStatusArrayList.get(position).getChild_id());
                    // The alert's {X} is the bus this row shows first: the pickup bus, or the drop-off bus when the pickup is OT.
                    mSharedPreferenceEditor.putString("bus_name", childStatusArrayList.get(position).getChild_bus().equals("0") ? childStatusArrayList.get(position).getDropoff_busno() : childStatusArrayList.get(position).getChild_bus()).commit();

                    i.putExtras(args);

                    startActivity(i);
                }
            });


            // Always opens LSChangeBusActivity and finishes this screen. Boolean.TRUE.equals turns
            // a null flag into false.
            holder.edit.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {

                    Intent i = new Intent(getApplicationContext(), LSChangeBusActivity.class);
                    Bundle args = new Bundle();
                    args.putString("child_id", childStatusArrayList.get(position).getChild_id());
                    args.putString("search_word", searchwordIntent);
                    args.putString("selected_type", selectedtype);
                    args.putBoolean("from_change_bus", Boolean.TRUE.equals(fromChangeBus));

                    i.putExtras(args);

                    startActivity(i);
                    finish();

                }
            });

        }

        @Override
        public int getItemCount() {
            // Reads the current list. Each search replaces the list with a new empty one and
            // detaches the adapter at the same time.
            return childStatusArrayList.size();
        }
    }


    /**
     * Looks up one student by the id that onCreate already quoted. For example, an nfc_id of ABC
     * sends {"nfc_id":"ABC"}. The reply fills the header card, not the list.
     */
    private void searchfunctionNFC(){
        childStatusArrayList = new ArrayList<>();
        resultList.setAdapter(null);
        progressDialog.setMessage("Loading..");
        progressDialog.show();
        Map<String, String> params = new HashMap<>();
        // nfcId is inserted as is, because onCreate added its quotes.
        params.put("data", "{\"nfc_id\":"+nfcId+"}");
        Log.d("params", params + "");
        AppController.getInstance().getRequestQueue().getCache().invalidate(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "child_satus_nfc", true);
        final CustomRequest postRequest = new CustomRequest(Request.Method.POST, mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "child_satus_nfc", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response1) {

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Log.d("response",response1.toString());
                try {
                    if (response1.getString("status").equals("success")){
                        // Unlike the keyword search, the reply holds a single child_list object,
                        // and the bus numbers are printed without OT mapping.
                        JSONObject jsonObject = response1.getJSONObject("child_list");
                        studentName.setText(jsonObject.getString("child_name"));
                        fatherEmail.setText("FATHER EMAIL :" + jsonObject.getString("child_father_email_id"));
                        fatherTel.setText("Father : " + jsonObject.getString("child_father_name") + " (" + jsonObject.getString("child_father_tel") + ") ");
                        nfcIdText.setText("Reg #  "+jsonObject.getString("child_reg_no") + "   Bus # " + jsonObject.getString("child_bus_no_pickup") + " & " +
                                jsonObject.getString("child_bus_no_drop_off"));
                        nfcpushnotification.setText("Push Notification : " + jsonObject.getString("child_push_notification"));
                        classsectionn.setText("Class & Section: " + (jsonObject.getString("child_class")) + " - " + (jsonObject.getString("child_section")));

                        // These two values feed the header card's call, notification and detail
                        // taps. They are written only after every field above was read without an
                        // exception.
                        mSharedPreferenceEditor.putString("childid", jsonObject.getString("child_id"));
                        mSharedPreferenceEditor.putString("father_telephone", jsonObject.getString("child_father_tel"));

                        mSharedPreferenceEditor.commit();
                        mSharedPreferenceEditor.apply();


                    } else {

                        // On a non-success status the header card, shown in onCreate, is hidden
                        // again and the server's message is displayed.
                        relativeLayout.setVisibility(View.GONE);
                        CommonFunction.showAlertDialog(LSSearchActivity.this, response1.getString("msg"));
                    }
                } catch (Exception e){
                    Log.d("esception_search",e.toString());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Log.e("error", error.toString());
                CommonFunction.showAlertDialog(LSSearchActivity.this, "Your internet connection has been lost, pls try after some time");

            }
        })
        {
            @Override
            public Map<String, String> getHeaders() {
                return createBasicAuthHeader();
            }

            HashMap<String, String> createBasicAuthHeader()
            {
                HashMap headers = new HashMap();
                headers.put("Authorization", "Basic " + Base64.encodeToString("".getBytes(), Base64.NO_WRAP));
                return headers;
            }
        };
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        // The same timeout and retry settings as the keyword search.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000000,
                1,
                1.0f));

        queue.add(postRequest);
        AppController.getInstance().getRequestQueue().getCache().remove(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "child_satus_nfc");
    }

    /**
     * Searches using the current radio key and serchword. Callers must set serchword, and
     * searchwordIntent for the raw copy, first. For example, Tel # and 555 send
     * {"search_key":"phone_number","search_word":"555"}.
     */
    private void searchfunction() {
        childStatusArrayList = new ArrayList<>();
        resultList.setAdapter(null);
        progressDialog.setMessage("Loading..");
        progressDialog.show();
        // JSONObject.quote escapes quotes and backslashes and adds the outer quotes. It overwrites
        // serchword in place, so the field no longer holds the raw text after this line.
        serchword =  JSONObject.quote(serchword);

        Map<String, String> params = new HashMap<>();
        // selectedtypeFinal already carries its quotes from the radio listener. Only the word
        // needs quoting here.
        params.put("data","{\"search_key\":" + selectedtypeFinal + ",\"search_word\":" + serchword  + "}");

        Log.d("params",params + "");
        AppController.getInstance().getRequestQueue().getCache().invalidate(mApplicationSharedPreferences.getString("sup_base_url","sup_base_url") + "search_child_satus_with_keywords", true);
        final CustomRequest postRequest = new CustomRequest(Request.Method.POST, mApplicationSharedPreferences.getString("sup_base_url","sup_base_url")  + "search_child_satus_with_keywords", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response1) {

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Log.d("response",response1.toString());
                try{
                    if (response1.getString("status").equals("success")) {

                        // Same parsing as searchfunctionUpdated. A missing field stops the loop
                        // through the catch, and an empty array leaves the list empty.
                        JSONArray jsonArray = response1.getJSONArray("child_details");
                        if (jsonArray.length() != 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                object = jsonArray.getJSONObject(i);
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
                            StudentsListAdapter studentslistadapter = new StudentsListAdapter(LSSearchActivity.this);
                            resultList.setAdapter(studentslistadapter);
                            studentslistadapter.notifyDataSetChanged();
                        }
                    } else{
                        // A non-success status leaves the list empty, because the adapter was
                        // detached before the request.
                        CommonFunction.showAlertDialog(LSSearchActivity.this, response1.getString("msg"));
                    }
                }catch (Exception e)
                {
                    Log.d("esception_search",e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Log.e("error", error.toString());
                CommonFunction.showAlertDialog(LSSearchActivity.this, "Your internet connection has been lost, pls try after some time");

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return createBasicAuthHeader();
            }

            HashMap<String, String> createBasicAuthHeader()
            {
                HashMap headers = new HashMap();
                headers.put("Authorization", "Basic " + Base64.encodeToString("".getBytes(), Base64.NO_WRAP));
                return headers;
            }
        };
        // Same as the other searches: the request and the cache entry both go through
        // AppController's queue.
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        // Timeout 5,000,000 ms with one retry and a multiplier of 1.0, the same as in the other
        // two searches.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000000,
                1,
                1.0f));

        queue.add(postRequest);
        AppController.getInstance().getRequestQueue().getCache().remove(mApplicationSharedPreferences.getString("sup_base_url","sup_base_url") + "search_child_satus_with_keywords");
    }
}
