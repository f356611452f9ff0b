/*
 * Shows one student's details on a single screen and lets the user dial a contact or open the
 * student for editing. On create, the child id from the launching intent goes into one Volley
 * POST, and its JSON reply fills a notification pager and the text views. The reply also sets the
 * bus and trip fields that the edit button forwards to the edit screen. It writes the three phone
 * numbers to shared preferences, where the dial buttons read them back. These buttons and the edit
 * button only reflect data after a successful reply has arrived.
 */
package com.lanrinia.world.lsedit;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lanrinia.world.lsedit.common.CommonFunction;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;

import helper.AppConfig;
import helper.AppController;
import helper.BusAppButton;
import helper.BusAppTextView;
import helper.CustomRequest;
import helper.MeasuredViewPager;
import helper.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import model.ChildDetails;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the preferences file named by AppConfig.BUS_APP_SHARED_PREF for the base URLs and the
 * logo, and writes the contact numbers back into it.
 */
public class StudentDetailsActivity extends AppCompatActivity {



    /**
     * Shown before the request is queued and dismissed by both the success and the error listener.
     */
    private ProgressDialog progressDialog;

    Date d = null;

    private LinearLayout rel;
    private RelativeLayout rel_status;
    /**
     * Collects one ChildDetails per entry of the reply's notification list and is handed to
     * ViewPagerAdapter for the pager pages.
     */
    private ArrayList<ChildDetails> notificationArrayList;
    private BusAppTextView childafternoonbusdetails, childmorningbusdetails;
    /**
     * Holds the notification JSON object most recently read in the response loop.
     */
    private JSONObject object;
    private BusAppTextView chaildaddress, childfatheremailid, childresidencenumber;
    private BusAppTextView childnotifytime, childnotifydata, childnotifyday;
    private BusAppTextView childname;
    private BusAppTextView childfathername;
    private BusAppTextView childmothername;
    private SharedPreferences.Editor mSharedPreferenceEditor;
    private SharedPreferences mApplicationSharedPreferences;
    private BusAppTextView todays;
    private BusAppTextView childregistration, paraensignup;
    private BusAppTextView classsectionbusnumber, trip_pickuptitle, trip_dropofftitle;
    private BusAppTextView childmotheremailid;
    private BusAppTextView pushnotification;
    private BusAppTextView morningbusheadin, afternoonbusdetailsheaading;
    private BusAppTextView trip_pickup_time, trip_dropoff_time;
    private BusAppTextView handy_details;

    /**
     * Taken from the "child_id" intent extra and inserted unquoted into the request body, then
     * forwarded to the edit screen.
     */
    private String childId;
    /**
     * These bus and trip values are assigned only in the response handler, so before a reply
     * arrives the edit button forwards nulls for them.
     */
    private String pickupBus;
    private String dropOffBus;
    private ImageView call, calltwo, callthree;
    MeasuredViewPager viewpager;
    PagerAdapter adapter;
    private String pickupTrip;
    private String dropOffTrip;

    /**
     * Order matters here: initialize() must run first because it sets the preferences object used
     * by the logo load and the views used by the listeners, and childId must be read before
     * detailsfunction() builds the request body.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_details);
        initialize();

        BusAppButton editButton = findViewById(R.id.btn_submit);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View cView1 = inflater.inflate(R.layout.toolbar_child_status, null);
        getSupportActionBar().setCustomView(cView1);
        TextView toolbar_title = findViewById(R.id.toolbar_text);

        toolbar_title.setText("SEARCH STUDENT");
        toolbar_title.setTextColor(getResources().getColor(R.color.black));

        ImageView toolbar_icon = findViewById(R.id.logo_toolbar);

        // The logo URL is the stored "logo_image_url" prefix joined with the stored "logo" name;
        // if loading fails, the launcher icon is shown, and fit() with centerCrop() scales it to
        // the toolbar icon's size.
        Picasso.with(getApplicationContext())
                .load(mApplicationSharedPreferences.getString("logo_image_url", "logo_image_url")
                        .concat(mApplicationSharedPreferences.getString("logo", "logo")))
                .error(R.mipmap.ic_launcher)
                .fit()
                .centerCrop()
                .into(toolbar_icon);

        ImageView search = findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Passes the id plus the bus and trip values saved by the last reply to
        // LSStudentEditActivity, then finishes this screen so going back does not return to the
        // stale details.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StudentDetailsActivity.this, LSStudentEditActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("child_id", childId);
                bundle.putString("pickup_bus", pickupBus);
                bundle.putString("drop_off_bus", dropOffBus);
                bundle.putString("pickup_trip", pickupTrip);
                bundle.putString("drop_off_trip", dropOffTrip);
                Log.wtf("OT",pickupBus);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });
        ImageView backButton = findViewById(R.id.btn1);
        backButton.setImageResource(R.drawable.back_arrow);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // getExtras() returns null when the intent carries no extras, so the null check guards the
        // read; childId then stays null and the request body carries the literal null.
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            try {
                childId = bundle.getString("child_id");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The request is asynchronous, so the dial listeners below are attached before any reply
        // has arrived.
        detailsfunction();

        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the father's number that the response handler stored; the dial intent only
                // pre-fills the dialer and places no call.
                String fathermob = mApplicationSharedPreferences.getString("child_fathermob","child_fathermob");
                Intent i = new Intent(Intent.ACTION_DIAL);
                i.setData(Uri.parse("tel:" + fathermob));
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // The dial screen needs no permission, so it opens on every tap.
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(),"yourActivity is not founded", Toast.LENGTH_SHORT).show();
                }
            }
        });

        calltwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the first dial button, using the mother's number saved by the
                // response handler.
                String mothermob = mApplicationSharedPreferences.getString("child_mothermob","child_mothermob");
                Intent i = new Intent(Intent.ACTION_DIAL);
                i.setData(Uri.parse("tel:" + mothermob));
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(),"yourActivity is not founded", Toast.LENGTH_SHORT).show();
                }
            }
        });

        callthree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern again, for the home number saved by the response handler.
                String hometel = mApplicationSharedPreferences.getString("child_hometel","child_hometel");
                Intent i = new Intent(Intent.ACTION_DIAL);
                i.setData(Uri.parse("tel:" + hometel));
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(),"yourActivity is not founded", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Binds every view once and opens the preferences and editor that the other methods share; it
     * must run after setContentView so findViewById can find the views.
     */
    private void initialize() {
        handy_details = findViewById(R.id.handy_details);
        trip_dropoff_time = findViewById(R.id.trip_dropoff_time);
        trip_pickup_time = findViewById(R.id.trip_pickup_time);
        morningbusheadin = findViewById(R.id.morningbusheadin);
        afternoonbusdetailsheaading = findViewById(R.id.afternoonbusdetailsheaading);
        trip_pickuptitle = findViewById(R.id.trip_pickuptitle);
        trip_dropofftitle = findViewById(R.id.trip_dropofftitle);
        pushnotification = findViewById(R.id.pushnotification);
        paraensignup = findViewById(R.id.parent_signed_up_status);
        //Bus Details
        childafternoonbusdetails = findViewById(R.id.afternoonbusdetails);
        childmorningbusdetails = findViewById(R.id.morningbusdetails);
        notificationArrayList = new ArrayList<>();
        //Child Details
        childname = findViewById(R.id.childname);
        todays = findViewById(R.id.today);
        chaildaddress = findViewById(R.id.address);
        rel = findViewById(R.id.relativelayout);
        rel_status = findViewById(R.id.rel_status);
        //Notification Details
        childnotifyday = findViewById(R.id.notif_day);
        childnotifytime = findViewById(R.id.notif_date);
        childnotifydata = findViewById(R.id.notif_data);
        call = findViewById(R.id.call);
        calltwo = findViewById(R.id.calltwo);
        callthree = findViewById(R.id.callthree);
        //Primary Details
        classsectionbusnumber = findViewById(R.id.classsectionbusnumber);
        childfathername = findViewById(R.id.fathername);
        childmothername = findViewById(R.id.mothername);
        childresidencenumber = findViewById(R.id.phn_residence);
        childfatheremailid = findViewById(R.id.fatheremailid);
        childmotheremailid = findViewById(R.id.motheremailid);
        childregistration = findViewById(R.id.registrationnum);
        // MODE_PRIVATE keeps the file readable only by this app.
        mApplicationSharedPreferences = getSharedPreferences(AppConfig.BUS_APP_SHARED_PREF, MODE_PRIVATE);
        mSharedPreferenceEditor = mApplicationSharedPreferences.edit();
        progressDialog = new ProgressDialog(this);
    }

    /**
     * Builds and queues the search POST and handles its reply; it shows the progress dialog first,
     * and both listeners dismiss it.
     */
    private void detailsfunction() {
        progressDialog.setMessage("Loading..");
        progressDialog.show();

        final Map<String, String> params;

        params = new HashMap<>();
        // The body is a single form field holding JSON text; for example, childId "42" gives
        // data={"child_id":42}.
        params.put("data","{\"child_id\":"+childId+"}");

        Log.d("params", "" + params);

        // Passing true as fullExpire marks any cached entry under this URL as fully expired, so a
        // stale cached reply is not used in place of a fresh fetch.
        AppController.getInstance().getRequestQueue().getCache().invalidate((mApplicationSharedPreferences.getString("sup_base_url","sup_base_url")).concat("search_child_satus_with_keywords_result"), true);

        // The URL is the stored "sup_base_url" value followed by the endpoint name; the anonymous
        // subclass below supplies the request headers.
        CustomRequest customRequest = new CustomRequest(Request.Method.POST, mApplicationSharedPreferences.getString("sup_base_url","sup_base_url")
                .concat("search_child_satus_with_keywords_result"), params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Any exception in the parsing below lands in the catch at the end, which leaves
                // every view not yet filled unchanged.
                if (null != progressDialog) {
                    progressDialog.dismiss();
                }

                Log.wtf("response", response.toString());
                try {
                    // Only a "success" status fills the screen; any other status hides the details
                    // layout and shows the server's "msg" text in an alert.
                    if(response.getString("status").equals("success")) {
                        JSONArray mJsonArray = response.getJSONArray("notification_list");
                        if(mJsonArray.length() != 0){
                            // Each notification needs all four keys; getString throws on a missing
                            // key, which ends the whole handler through the catch.
                            for (int i = 0; i < mJsonArray.length(); i++) {
                                object = mJsonArray.getJSONObject(i);
                                ChildDetails child_detail = new ChildDetails();
                                child_detail.setN_msg(object.getString("n_msg"));
                                child_detail.setN_time_stamp(object.getString("n_time_stamp"));
                                child_detail.setN_trip_type(object.getString("n_type"));
                                child_detail.setChild_status(object.getString("n_status"));

                                notificationArrayList.add(child_detail);

                            }
                        }

                        //Notification
                        viewpager = findViewById(R.id.pager);
                        TabLayout tabLayout = findViewById(R.id.tab_layout);

                        // These two checks are separate ifs, not an if-else: a single notification
                        // hides the tab dots and still gets a pager, while an empty list hides the
                        // pager and its title.
                        if (notificationArrayList.size() == 1){
                            tabLayout.setVisibility(View.GONE);
                        }if (notificationArrayList.size() > 0) {
                            adapter = new ViewPagerAdapter(StudentDetailsActivity.this, notificationArrayList);
                            viewpager.setAdapter(adapter);
                            tabLayout.setupWithViewPager(viewpager, true);
                            adapter.notifyDataSetChanged();
                        }else{
                            viewpager.setVisibility(View.GONE);
                            findViewById(R.id.statustitle).setVisibility(View.GONE);
                        }

                        JSONArray child_detail_array = response.getJSONArray("child_details");
                        // Every entry writes to the same views and fields, so with several entries
                        // the last one wins.
                        for (int j = 0; j <child_detail_array.length();j++) {

                            JSONObject child_detail = child_detail_array.getJSONObject(j);
                            // The details layout is hidden only in the failure branch, so it is
                            // made visible here for each entry.
                            rel.setVisibility(View.VISIBLE);

                            //DISABLE
                            if (child_detail.getString("child_father_tel").equals("")) {
                                call.setVisibility(View.GONE);
                            }
                            if (child_detail.getString("child_home_tel").equals("")) {
                                callthree.setVisibility(View.GONE);
                            }

                            classsectionbusnumber.setText("Grade & Section: " + child_detail.getString("child_class") + " - " + child_detail.getString("child_section"));
                            childname.setText(child_detail.getString("child_name"));

                            // With a number the line reads, for example, "Primary Contact Person
                            // Name: Ann (5551234)"; without one, only the name is shown.
                            if (child_detail.getString("child_father_tel").equals("")) {

                                call.setVisibility(View.GONE);
                                childfathername.setText("Primary Contact Person Name: "+child_detail.getString("child_father_name"));

                            } else {

                                childfathername.setText("Primary Contact Person Name: "+child_detail.getString("child_father_name")
                                        + " "
                                        + "("
                                        + child_detail.getString("child_father_tel") + ")");
                            }

                            // Turns each literal backslash-n pair in the address into a real line
                            // break, so "Block A\nStreet 5" shows on two lines.
                            chaildaddress.setText(child_detail.getString("child_address").replace("\\n","\n"));

                            if (child_detail.getString("child_mother_tel").equals("")) {
                                calltwo.setVisibility(View.GONE);
                                childmothername.setText("Secondary Contact Person: "+child_detail.getString("child_mother_name"));
                            } else {

                                childmothername.setText("Secondary Contact Person: "+child_detail.getString("child_mother_name")
                                        + " "
                                        + "("
                                        + child_detail.getString("child_mother_tel") + ")");
                            }

                            // These two keys are read only if present, so their views keep their
                            // layout text when the reply omits them.
                            if (child_detail.has("child_push_notification")) {
                                pushnotification.setText("Push Notification :" + child_detail.getString("child_push_notification"));
                            }
                            if (child_detail.has("parent_signed_up_status")) {
                                paraensignup.setText("Parent Signup :" + child_detail.getString("parent_signed_up_status"));
                            }
                            childresidencenumber.setText("Home Tel: "+child_detail.getString("child_home_tel"));
                            childfatheremailid.setText("Primary Email ID: "+child_detail.getString("child_father_email_id"));
                            childmotheremailid.setText("Secondary Email ID: "+child_detail.getString("child_mother_email_id"));
                            // Puts registration and NFC id on two lines, for example "Reg # 123"
                            // above "NFC ID: 456".
                            childregistration.setText("Reg # "+child_detail.getString("child_reg_no")+"\nNFC ID: "+child_detail.getString("child_nfc_id"));


                            // Saves the three numbers under the keys the dial listeners read, so
                            // each tap dials the numbers from the latest reply.
                            mSharedPreferenceEditor.putString("child_fathermob", child_detail.getString("child_father_tel"));
                            mSharedPreferenceEditor.putString("child_mothermob", child_detail.getString("child_mother_tel"));
                            mSharedPreferenceEditor.putString("child_hometel", child_detail.getString("child_home_tel"));
                            mSharedPreferenceEditor.apply();
                            mSharedPreferenceEditor.commit();

                            // A bus number of "0" or empty shows "Bus # OT"; otherwise it shows
                            // the bus followed by the trip number, for example "Bus # 12 (3)".
                            if(child_detail.getString("child_bus_no_pickup").equals("0") ||
                                    child_detail.getString("child_bus_no_pickup").equals("")){
                                childmorningbusdetails.setText("Bus # OT");
                            } else{
                                childmorningbusdetails.setText("Bus # "+child_detail.getString("child_bus_no_pickup") + " (" + child_detail.getString("child_trip_no_pickup") + ")");
                            }
                            if(child_detail.getString("child_bus_no_drop_off").equals("0") ||
                                    child_detail.getString("child_bus_no_drop_off").equals("")){
                                childafternoonbusdetails.setText("Bus # OT");
                            } else{
                                childafternoonbusdetails.setText("Bus # "+child_detail.getString("child_bus_no_drop_off") + " (" + child_detail.getString("child_trip_no_drop_off") + ")");

                            }

                            if ((child_detail.getString("child_handicapped_type")).equals("1")) {
                                handy_details.setText("Note: Do not drop-off child without gaurdian prescence ");
                            }
                            else if ((child_detail.getString("child_handicapped_type")).equals("2")) {
                                handy_details.setText("Note: Child is handicapped");

                            } else{
                                handy_details.setVisibility(View.GONE);
                            }

                            //Display Details
                            if (child_detail.getString("child_bus_no_pickup").equals("null")) {
                                childmorningbusdetails.setText("Bus # No Buses (No Trip)");
                            }
                            if (child_detail.getString("child_bus_no_drop_off").equals("null")) {
                                childafternoonbusdetails.setText("Bus # No Buses (No Trip)");
                            }

                            if ((child_detail.getString("child_handicapped_type")).equals("1")) {
                                handy_details.setText("Note: Do not drop-off child without gaurdian prescence ");
                            } else if ((child_detail.getString("child_handicapped_type")).equals("2")) {
                                handy_details.setText("Note: Child is handicapped");
                            } else {                                                                                                  // No handicap
                                handy_details.setVisibility(View.GONE);
                            }

                            //Morning and Afternoon Bus Details
                            if (child_detail.getString("child_bus_no_pickup").equals("") &
                                    child_detail.optString("child_trip_no_pickup").equals("")) {
                                // The whole morning block is hidden only when both the bus and the
                                // trip are empty; optString yields "" for a missing trip key
                                // instead of throwing.
                                morningbusheadin.setVisibility(View.GONE);
                                childmorningbusdetails.setVisibility(View.GONE);
                            }

                            if (child_detail.getString("child_bus_no_drop_off").equals("") &
                                    child_detail.getString("child_trip_no_drop_off").equals("")) {
                                afternoonbusdetailsheaading.setVisibility(View.GONE);
                                childafternoonbusdetails.setVisibility(View.GONE);
                            }

                            //Trip Time
                            if (!child_detail.getString("child_pickup_time").equals("") && !child_detail.getString("child_pickup_time").equals("null") && !child_detail.getString("child_pickup_time").equals("0000-00-00 00:00:00")) {
                                // The pickup time is shown in brackets unless it is empty, "null"
                                // or the all-zero timestamp, in which case the view is cleared.
                                trip_pickup_time.setText("(" + child_detail.getString("child_pickup_time") + ")");
                            } else {
                                trip_pickup_time.setText("");
                            }

                            // The drop-off time gets the same bracketed format and is cleared for
                            // an empty value or the all-zero timestamp.
                            if (!child_detail.getString("child_dropoff_time").equals("") && !child_detail.getString("child_dropoff_time").equals("0000-00-00 00:00:00")) {
                                trip_dropoff_time.setText("(" + child_detail.getString("child_dropoff_time") + ")");
                            } else {
                                trip_dropoff_time.setText("");
                            }

                            // Stored raw, including "0", "" or "null", and forwarded unchanged by
                            // the edit button.
                            pickupBus = child_detail.getString("child_bus_no_pickup");
                            dropOffBus = child_detail.getString("child_bus_no_drop_off");

                            // When the reply has a trip title, it is both shown and forwarded;
                            // otherwise the trip number is forwarded and the title view keeps its
                            // previous text.
                            if (child_detail.has("child_trip_pickup_title")) {
                                trip_pickuptitle.setText(child_detail.getString("child_trip_pickup_title"));
                                pickupTrip = child_detail.getString("child_trip_pickup_title");
                            } else {
                                pickupTrip = child_detail.getString("child_trip_no_pickup");
                                Log.wtf("mmmmm",pickupTrip);


                            }if (child_detail.has("child_trip_drop_off_title")) {
                                // Same rule for the drop-off trip: the title when present, else
                                // the trip number.
                                trip_dropofftitle.setText(child_detail.getString("child_trip_drop_off_title"));
                                dropOffTrip = child_detail.getString("child_trip_drop_off_title");
                            } else {
                                dropOffTrip= child_detail.getString("child_trip_no_drop_off");
                            }

                        }
                    }else{
                        // Hides the details layout so nothing from an earlier state stays visible
                        // next to the alert.
                        rel.setVisibility(View.GONE);
                        CommonFunction.showAlertDialog(StudentDetailsActivity.this,response.getString("msg"));
                    }
                } catch (Exception e) {
                    // Parsing errors are only printed, so a malformed reply leaves the screen
                    // partly filled with no message to the user.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley error, including timeouts and server error codes, dismisses the
                // dialog and shows the same connection-lost alert.
                progressDialog.dismiss();
                Log.e("error", error.toString());
                CommonFunction.showAlertDialog(StudentDetailsActivity.this,"Your internet connection has been lost, pls try after some time");

            }
        }) {

            @Override
            public Map<String, String> getHeaders() {


                // Volley calls this when it sends the request, so the header is rebuilt for each
                // attempt, including the retry.
                return createBasicAuthHeader();
            }

            // Builds a Basic Authorization header from the Base64 of the username bytes; NO_WRAP
            // keeps the encoded value on one line with no trailing newline.
            HashMap<String, String> createBasicAuthHeader() {

                HashMap<String, String> headers = new HashMap<>();

                String username = "";

                String auth = "Basic "
                        + Base64.encodeToString(username.getBytes(), Base64.NO_WRAP);

                headers.put("Authorization", auth);
                return headers;
            }
        };

        // The request runs on the AppController queue.
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        // Timeout of 5,000,000 ms, about 83 minutes, and one retry. With a backoff multiplier of
        // 1.0 Volley doubles the timeout for the retry.
        customRequest.setRetryPolicy(new DefaultRetryPolicy(5000000,
                1,
                1.0f));

        // Adding to the queue starts the request on Volley's worker threads; the listeners above
        // then run on the main thread.
        queue.add(customRequest);
        // Drops the cached entry under the base URL joined with
        // "search_child_satus_with_keywords", which is a different key from the "_result" URL
        // requested above.
        AppController.getInstance().getRequestQueue().getCache().remove((mApplicationSharedPreferences.getString("sup_base_url","sup_base_url")).concat("search_child_satus_with_keywords"));

    }
}
