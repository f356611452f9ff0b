/*
 * Lets a user view and change the pickup and drop-off bus and trip assigned to one child. onCreate
 * reads the child id and navigation flags from the intent extras, then sends two Volley requests
 * at once: child_satus fills the four fields with the child's current assignment, and bus_list
 * fills busArrayList, which both bus selection dialogs display. The fields stay read-only until
 * the EDIT/SUBMIT button switches to editing. Then touching a bus field opens a bus list, and
 * touching a trip field asks bus_details for that bus's trips and offers them in a dialog. The
 * chosen ids live in shared fields that busChangeFunction posts to child_bus_change, and on
 * success backflow returns to the calling screen.
 */
package com.lanrinia.world.lsedit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageView;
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
import helper.BusAppEditText;
import helper.BusAppTextView;
import helper.CustomRequest;
import helper.TileItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import model.SupervisorBus;
import model.Trip;

import org.json.JSONArray;
import org.json.JSONObject;

public class LSChangeBusActivity extends AppCompatActivity {
    /**
     * Read from the "child_id" extra and inserted into request JSON without quotes, so it is sent
     * as a bare JSON token.
     */
    private String childId;
    /**
     * Not used on this screen except by backflow, which passes them back so the search screen can
     * restore its query.
     */
    private String searchWord,selectedType;
    /**
     * Shown by displaystudentdetails and busChangeFunction and dismissed in their response and
     * error listeners; the trip requests also dismiss it when they answer.
     */
    private ProgressDialog progressDialog;
    private BusAppTextView details;
    private SharedPreferences.Editor mSharedPreferenceEditor;
    private SharedPreferences mApplicationSharedPreferences;
    private BusAppButton submitedit,cancel;
    /**
     * Filled and sorted by the bus_list response; both bus adapters index straight into it, so a
     * bus dialog opened before that response arrives shows no rows.
     */
    private ArrayList<SupervisorBus> busArrayList;
    private SupervisorBus supervisorBusList;
    private ArrayList<Trip> tripArrayList;
    private Trip trip;
    /**
     * mbus and mbusid are parallel lists: the entry at index i of one pairs with index i of the
     * other, and an "OT" / "0" pair is appended after the server's buses.
     */
    private List<String> mbus = new ArrayList<String>();
    private List<String> mbusid = new ArrayList<String>();
    /**
     * Parallel trip title and id lists, cleared and refilled by each bus_details response; the
     * trip dialogs pick a title and its id by the same index.
     */
    private List<String> mtrip = new ArrayList<String>();
    private List<String> mtripid = new ArrayList<String>();
    /**
     * Holds the bus dialog opened most recently, so a row click in either adapter can dismiss it.
     */
    private Dialog dialog;
    private BusAppEditText child_bus_no_drop_off, child_bus_no_pickup;
    private BusAppTextView child_trip_no_pickup,child_trip_no_drop_off;
    /**
     * Trip ids that are submitted. They are set from the child's saved trips on load, only when
     * that id appears in trip_list, set by a trip dialog pick, and set to "" by the OT buttons.
     */
    private String tripnoidpickuptext,tripnoiddropofftext;
    private JSONObject object,chilldobject;
    private String childBusNoPickup, childBusNoDropOff,childTripNoPickup,childTripnoDropOff;
    /**
     * busIdPickup and busIdDropOff hold the bus ids sent as bus_id to bus_details and submitted to
     * child_bus_change; they come from child_satus, change on a bus pick, and become "" for OT.
     */
    private String swathipickup,childPickUpOrder,swathidropoff,childDropOffOrder,busIdPickup,busIdDropOff,pickupbus_id,dropoffbus_id;
    /**
     * Boxed Booleans that are assigned only when the intent has extras; backflow calls equals on
     * them to choose where to go back to.
     */
    private Boolean fromStudentList;
    private Boolean from_allstudentlocation;
    /**
     * Buttons that set the matching side to "OT", meaning no bus and no trip; they are enabled
     * only in edit mode.
     */
    private BusAppButton pickup_ot,dropoff_ot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initialize, whose findViewById calls look up views in
        // this layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lschange_bus);
        initialize();
        // The preferences must be open before displaystudentdetails and busfunctionListfunction
        // below, because every request URL is built from the "sup_base_url" preference.
        mApplicationSharedPreferences = getSharedPreferences(AppConfig.BUS_APP_SHARED_PREF, Context.MODE_PRIVATE);
        mSharedPreferenceEditor = mApplicationSharedPreferences.edit();

        cancel = findViewById(R.id.edit_cancel);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Inflates a custom toolbar view; the title, back arrow, logo and icon are then found
        // through the activity's view tree.
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.toolbar_child_status, null);
        getSupportActionBar().setCustomView(view);
        TextView title = findViewById(R.id.toolbar_text);
        title.setText("TRIP DETAILS");
        title.setTextColor(getResources().getColor(R.color.black));
        ImageView backarrow = findViewById(R.id.btn1);
        backarrow.setImageResource(R.drawable.back_arrow);
        ImageView logoToolbar = findViewById(R.id.logo_toolbar);
        ImageView search = findViewById(R.id.search);
        search.setImageResource(R.drawable.trip);
        // The logo URL is the "logo_image_url" preference followed by the "logo" preference; if
        // loading fails, the launcher icon is shown.
        Picasso.with(getApplicationContext()).load(mApplicationSharedPreferences.getString("logo_image_url","logo_image_url")+mApplicationSharedPreferences.getString("logo","logo"))
                .error(R.mipmap.ic_launcher).fit().centerCrop().into(logoToolbar);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            try {
                childId = extras.getString("child_id");
                searchWord = extras.getString("search_word");
                selectedType = extras.getString("selected_type");
                // getBoolean returns false for a missing key, so both flags are false unless the
                // caller set them.
                fromStudentList = extras.getBoolean("from_student_list");
                from_allstudentlocation = extras.getBoolean("from_all_student_location");
                // The toolbar icon shows which list opened this screen: bus when opened from the
                // student list, otherwise trip.
                if (fromStudentList.equals(true)){
                    search.setImageResource(R.drawable.bus);
                }
                else {
                    search.setImageResource(R.drawable.trip);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        //back arrow
        backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backflow();
            }
        });



        // Both requests are queued without waiting, so their responses can arrive in either order;
        // the fields are filled by the first and the dialog data by the second.
        displaystudentdetails();
        busfunctionListfunction();

        // Every picker starts disabled and is enabled only when the button switches to edit mode.
        pickup_ot.setEnabled(false);
        dropoff_ot.setEnabled(false);

        child_bus_no_pickup.setEnabled(false);
        child_bus_no_drop_off.setEnabled(false);

        child_trip_no_pickup.setEnabled(false);
        child_trip_no_drop_off.setEnabled(false);


        // Text colour is set to black so values stay readable while the fields are disabled.
        child_bus_no_pickup.setTextColor(getResources().getColor(R.color.black));
        child_bus_no_drop_off.setTextColor(getResources().getColor(R.color.black));
        child_trip_no_pickup.setTextColor(getResources().getColor(R.color.black));
        child_trip_no_drop_off.setTextColor(getResources().getColor(R.color.black));


        //bus no drop off
        child_bus_no_drop_off.setInputType(InputType.TYPE_NULL);

        child_bus_no_drop_off.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The picker opens only on ACTION_DOWN, so each tap opens one dialog; returning
                // false lets the view handle the event in its usual way.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ShowAlertDialogWithbusnodropoff();

                    if (busIdPickup.equals("0")) {
                        child_trip_no_pickup.setText("Select Trip");
                        child_trip_no_pickup.setEnabled(false);
                        tripnoidpickuptext = "";
                        busIdPickup = "";
                    }

                }
                return false;
            }
        });


        //bus no pickup
        child_bus_no_pickup.setInputType(InputType.TYPE_NULL);

        // Opens the pickup bus list dialog backed by PickUpBusListAdapter.
        child_bus_no_pickup.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same ACTION_DOWN handling as the drop-off bus field.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ShowAlertDialogWithbusnopickup();
                }
                return false;
            }
        });





        //trip no pickup
        child_trip_no_pickup.setInputType(InputType.TYPE_NULL);

        child_trip_no_pickup.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Asks bus_details for the trips of the current pickup bus; the dialog appears
                    // only when the response arrives. The field is disabled meanwhile and enabled
                    // again by a trip pick or by the error listener, except that it stays enabled
                    // when the bus id is "" (OT).
                    tripfunctionListfunctionpickup(busIdPickup);

                    child_trip_no_pickup.setEnabled(false);
                    if (busIdPickup.equals("")) {
                        child_trip_no_pickup.setEnabled(true);
                    }

                }
                return false;
            }
        });

        //trip no drop off
        child_trip_no_drop_off.setInputType(InputType.TYPE_NULL);

        child_trip_no_drop_off.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Drop-off counterpart: fetches the drop-off bus's trips and disables the
                    // field until a trip is picked, an error occurs, or the bus id is "".
                    tripfunctionListfunctiondropoff(busIdDropOff);

                    child_trip_no_drop_off.setEnabled(false);
                    if (busIdDropOff.equals("")) {
                        child_trip_no_drop_off.setEnabled(true);
                    }
                }
                return false;
            }

        });
        // Cancel is hidden until edit mode, where it lets the user drop unsaved changes.
        cancel.setVisibility(View.GONE);
        //edit / submit click
        submitedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's own text holds the mode: "EDIT" switches to editing, and any other
                // text means submit.
                if (submitedit.getText().toString().equals("EDIT")) {
                    submitedit.setText("SUBMIT");
                    child_bus_no_pickup.setEnabled(true);
                    child_bus_no_drop_off.setEnabled(true);

                    child_trip_no_pickup.setEnabled(true);
                    child_trip_no_drop_off.setEnabled(true);

                    pickup_ot.setEnabled(true);
                    dropoff_ot.setEnabled(true);

                    // A side that still shows "Select Bus" has no bus id to look up trips with, so
                    // its trip field stays disabled.
                    if (child_bus_no_pickup.getText().toString().equals("Select Bus")){
                        child_trip_no_pickup.setEnabled(false);
                    }
                    if (child_bus_no_drop_off.getText().toString().equals("Select Bus")){
                        child_trip_no_drop_off.setEnabled(false);
                    }
                    cancel.setVisibility(View.VISIBLE);

                } else {
                    // Hides the soft keyboard before validating and sending.
                    InputMethodManager inputManager = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);

                    inputManager.hideSoftInputFromWindow(submitedit.getWindowToken(), 0);

                    // The displayed texts are read so that the checks below can test for "OT" and
                    // the "Select Trip" placeholder.
                    childBusNoPickup = child_bus_no_pickup.getText().toString();
                    childBusNoDropOff = child_bus_no_drop_off.getText().toString();
                    childTripNoPickup = child_trip_no_pickup.getText().toString();
                    childTripnoDropOff = child_trip_no_drop_off.getText().toString();


                    // Drop-off is checked before pickup. For example, drop-off bus "5A" with trip
                    // "Select Trip" gives a toast and no request, while a side set to "OT" skips
                    // its trip check.
                    if (!childBusNoDropOff.equals("OT") && childTripnoDropOff.equalsIgnoreCase("Select Trip")) {
                        Toast.makeText(getApplicationContext(), "Please Select Trip", Toast.LENGTH_SHORT).show();
                    }
                    else if(!childBusNoPickup.equals("OT") && childTripNoPickup.equalsIgnoreCase("Select Trip")){
                        Toast.makeText(getApplicationContext(), "Please Select Trip", Toast.LENGTH_SHORT).show();
                    }

                    else {

                        // Sends the ids held in the bus and trip fields, not the texts read above.
                        busChangeFunction();


                    }

                }
            }
        });

        //cancel
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Finishing and starting the same intent reloads the screen with the same extras,
               // which drops any unsaved edits and fetches the data again.
               finish();
               startActivity(getIntent());
            }
        });

        // OT Click Listener for pickup
        pickup_ot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // OT means no bus: the trip text is reset and the ids are set to "", so submit
                // skips this side's trip check and sends empty ids.
                child_bus_no_pickup.setText("OT");
                child_trip_no_pickup.setText("Select Trip");
                child_trip_no_pickup.setEnabled(false);
                tripnoidpickuptext = "";
                busIdPickup = "";
            }
        });

        // OT Click Listener for dropoff
        dropoff_ot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Drop-off counterpart of the pickup OT button.
                child_bus_no_drop_off.setText("OT");
                child_trip_no_drop_off.setText("Select Trip");
                child_trip_no_drop_off.setEnabled(false);
                tripnoiddropofftext = "";
                busIdDropOff = "";
            }
        });

    }

    /**
     * Picks the return screen from the extras: the student list, the previous activity when opened
     * from the all-student-location screen, or a search screen.
     */
    private void backflow() {
        if (fromStudentList.equals(true)){
            Intent backIntent = new Intent(this, LSStudentListActivity.class);
            // Finishes this screen and starts the student list screen from the intent built above.
            finish();
            startActivity(backIntent);
        }
        else{
            if (from_allstudentlocation.equals(true)){

                // Only finishing, with no new intent, returns to whatever activity is below this
                // one.
                finish();

            }

            else {

                Intent backIntent = new Intent(this, LSSearchActivity.class);
                // A "search_screen" extra replaces the target class by its name, so other search
                // screens can receive this back navigation.
                if (getIntent().hasExtra("search_screen")) backIntent.setClassName(this, getIntent().getStringExtra("search_screen"));

                Bundle dataBundle = new Bundle();
                dataBundle.putString("search_word", searchWord);
                dataBundle.putString("selected_type", selectedType);
                // Passes the search word and type back with a flag, so the search screen can tell
                // it is returning from this screen.
                dataBundle.putBoolean("from_change_bus_back", true);
                backIntent.putExtras(dataBundle);

                startActivity(backIntent);
                finish();

            }
        }


    }


    private void initialize() {
        // The progress dialog cannot be dismissed by tapping outside it, so it stays up until a
        // response or error listener closes it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        details = findViewById(R.id.details);
        child_bus_no_drop_off = findViewById(R.id.child_bus_no_drop_off);
        child_trip_no_pickup = findViewById(R.id.child_trip_no_pickup);
        child_trip_no_drop_off = findViewById(R.id.child_trip_no_drop_off);
        child_bus_no_pickup = findViewById(R.id.child_bus_no_pickup);
        submitedit = findViewById(R.id.edit_submit);
        pickup_ot = findViewById(R.id.pickup_ot);
        dropoff_ot = findViewById(R.id.dropoff_ot);
    }


    //drop off trip list retrieve

    private void tripfunctionListfunctiondropoff(String busid) {
        // A fresh tripArrayList is filled from this response.
        tripArrayList = new ArrayList<>();
        Map<String, String> params = new HashMap<String, String>();
        // busid is inserted without quotes, e.g. "7" gives {"bus_id":7}.
        params.put("data", "{\"bus_id\":"+busid+"}");
        Log.d("params",""+params);
        // Expiring and, after queueing, removing the cache entry for this URL, along with
        // setShouldCache(false), keeps an earlier bus_details response from being served.
        AppController.getInstance().getRequestQueue().getCache().invalidate(mApplicationSharedPreferences.getString("sup_base_url","sup_base_url")+"bus_details", true);
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, mApplicationSharedPreferences.getString("sup_base_url","sup_base_url")+"bus_details", params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                progressDialog.dismiss();
                Log.d("response", jsonObject.toString());
                try {
                    if (jsonObject.has("status")) {
                        if (jsonObject.getString("status").equals("success")) {
                            // Clearing first means the dialog lists only this bus's trips and not
                            // those of an earlier request.
                            mtrip.clear();
                            mtripid.clear();
                            JSONArray jsonArray = jsonObject.getJSONArray("trip_list");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                object = jsonArray.getJSONObject(i);

                                // Only drop-off trips whose is_stayback is "No" are offered; other
                                // trips in trip_list are skipped.
                                if (object.getString("trip_type").equals("drop off") && object.getString("is_stayback").equals("No")) {
                                    trip = new Trip();
                                    trip.setTrip_desc(object.getString("trip_title"));
                                    mtrip.add(object.getString("trip_title"));
                                    mtripid.add(object.getString("trip_id"));
                                    tripArrayList.add(trip);
                                }
                            }

                            // The dialog is shown before bus_detail is read, so a missing
                            // bus_detail only logs an exception after the list is already visible.
                            ShowAlertDialogWithchildtripnodropoff();
                            JSONObject busDetail = jsonObject.getJSONObject("bus_detail");
                            // The bus's description is saved under "bus_no" in the shared
                            // preferences.
                            mSharedPreferenceEditor.putString("bus_no", busDetail.getString("bus_desc"));
                            mSharedPreferenceEditor.commit();
                            mSharedPreferenceEditor.apply();

                            Log.d("bus_no", busDetail.getString("bus_name"));

                        } else {
                            // A non-success status shows the server's msg; a response with no
                            // status shows nothing, and the trip field stays as the touch handler
                            // left it.
                            CommonFunction.showAlertDialog(LSChangeBusActivity.this,jsonObject.getString("msg"));
                        }
                    }

                } catch (Exception e) {
                    Log.e("exce", e.toString());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The touch handler disabled the field before sending, so it is enabled again here
                // to allow another try.
                child_trip_no_drop_off.setEnabled(true);
                CommonFunction.showAlertDialog(LSChangeBusActivity.this, "Your internet connection has been lost, pls try after some time");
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

        RequestQueue rq = AppController.getInstance().getRequestQueue();
        // The initial timeout is 5,000,000 ms (about 83 minutes) with one retry, and a backoff
        // multiplier of 1.0, so the retry uses the same timeout.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000000, 1,
                1.0f));
        jsObjRequest.setShouldCache(false);
        rq.add(jsObjRequest);

        AppController.getInstance().getRequestQueue().getCache().remove(mApplicationSharedPreferences.getString("sup_base_url","sup_base_url") + "bus_details");

    }

    /**
     * Builds a new untitled Dialog each time, with a RecyclerView of busArrayList. It is stored in
     * the dialog field so PickUpBusListAdapter can dismiss it when a row is clicked.
     */
    public void ShowAlertDialogWithbusnopickup() {

        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.sections_spinner);
        // The transparent window background lets the layout's own background show; requireNonNull
        // throws if the dialog has no window.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

        RecyclerView section_list = dialog.findViewById(R.id.section_list);


        LinearLayoutManager sectionLayoutManager = new LinearLayoutManager(getApplicationContext());
        section_list.setHasFixedSize(true);
        // The RecyclerView is new for each dialog, so the decoration is added once per list.
        section_list.addItemDecoration(new TileItemDecoration(4));
        section_list.setLayoutManager(sectionLayoutManager);
        PickUpBusListAdapter sectionListAdapter = new PickUpBusListAdapter(LSChangeBusActivity.this);
        section_list.setAdapter(sectionListAdapter);
        sectionListAdapter.notifyDataSetChanged();

        // The close and add controls of the shared layout are hidden, so the dialog closes by
        // picking a row or by the system back button.
        dialog.findViewById(R.id.close_btn).setVisibility(View.GONE);
        dialog.findViewById(R.id.add_sections).setVisibility(View.GONE);
        BusAppTextView heading = dialog.findViewById(R.id.heading);
        heading.setText("Select Bus");

        dialog.show();
    }

    /**
     * Drop-off twin of the pickup bus dialog; only the adapter differs, and its clicks write the
     * drop-off fields.
     */
    public void ShowAlertDialogWithbusnodropoff() {

        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.sections_spinner);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

        RecyclerView section_list = dialog.findViewById(R.id.section_list);


        LinearLayoutManager sectionLayoutManager = new LinearLayoutManager(getApplicationContext());
        section_list.setHasFixedSize(true);
        section_list.addItemDecoration(new TileItemDecoration(4));
        section_list.setLayoutManager(sectionLayoutManager);
        DropOffListAdapter sectionListAdapter = new DropOffListAdapter(LSChangeBusActivity.this);
        section_list.setAdapter(sectionListAdapter);
        sectionListAdapter.notifyDataSetChanged();

        dialog.findViewById(R.id.close_btn).setVisibility(View.GONE);
        dialog.findViewById(R.id.add_sections).setVisibility(View.GONE);
        BusAppTextView heading = dialog.findViewById(R.id.heading);
        heading.setText("Select Bus");

        dialog.show();
    }


    /**
     * Lists the trips gathered by the last pickup bus_details response, in response order; a pick
     * stores the trip id for submit and shows the title.
     */
    public void ShowAlertDialogWithchildtripnopickup() {
        // tripid and tripTitles copy lists filled in the same loop, so the same item index selects a
        // trip's title and its id.
        final CharSequence[] tripid = mtripid.toArray(new String[mtrip.size()]);
        final CharSequence[] tripTitles = mtrip.toArray(new String[mtrip.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Trip");
        builder.setItems(tripTitles, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int item) {
                // The same index into both arrays gives the trip's id and its title.
                tripnoidpickuptext = tripid[item].toString();
                String selectedText = tripTitles[item].toString();
                child_trip_no_pickup.setText(selectedText);
                // Enables the field again after the touch handler disabled it for the request.
                child_trip_no_pickup.setEnabled(true);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Drop-off counterpart of the pickup trip dialog, filled from the same mtrip and mtripid
     * lists.
     */
    public void ShowAlertDialogWithchildtripnodropoff() {
        final CharSequence[] tripid = mtripid.toArray(new String[mtrip.size()]);
        final CharSequence[] tripTitles = mtrip.toArray(new String[mtrip.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Trip");
        builder.setItems(tripTitles, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int item) {
                tripnoiddropofftext = tripid[item].toString();
                String selectedText = tripTitles[item].toString();
                child_trip_no_drop_off.setText(selectedText);
                child_trip_no_drop_off.setEnabled(true);
                // A picked trip whose id is "0" leaves the drop-off trip field disabled.
                if (tripnoiddropofftext.equals("0")) {
                    child_trip_no_drop_off.setEnabled(false);
                }

            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    //pick up trip list retrieve
    private void tripfunctionListfunctionpickup(String busid) {
        // Pickup counterpart of the drop-off trip fetch; it differs only in keeping trips whose
        // trip_type is "pickup" and in opening the pickup dialog.
        tripArrayList = new ArrayList<>();
        Map<String, String> params = new HashMap<String, String>();
        params.put("data", "{\"bus_id\":"+busid+"}");
        Log.d("params",""+params);
        AppController.getInstance().getRequestQueue().getCache().invalidate(mApplicationSharedPreferences.getString("sup_base_url","sup_base_url")+"bus_details", true);
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, mApplicationSharedPreferences.getString("sup_base_url","sup_base_url")+"bus_details", params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                progressDialog.dismiss();
                Log.d("response", jsonObject.toString());
                try {
                    if (jsonObject.has("status")) {
                        if (jsonObject.getString("status").equals("success")) {
                            mtrip.clear();
                            mtripid.clear();
                            JSONArray jsonArray = jsonObject.getJSONArray("trip_list");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                object = jsonArray.getJSONObject(i);

                                // Keeps pickup trips that are not stay-back; trips of other types
                                // are skipped.
                                if (object.getString("trip_type").equals("pickup") && object.getString("is_stayback").equals("No")) {

                                    trip = new Trip();
                                    trip.setTrip_desc(object.getString("trip_title"));
                                    mtrip.add(object.getString("trip_title"));
                                    mtripid.add(object.getString("trip_id"));
                                    tripArrayList.add(trip);
                                }
                            }

                            ShowAlertDialogWithchildtripnopickup();
                            JSONObject busDetail = jsonObject.getJSONObject("bus_detail");
                            mSharedPreferenceEditor.putString("bus_no", busDetail.getString("bus_desc"));
                            mSharedPreferenceEditor.commit();
                            mSharedPreferenceEditor.apply();

                            Log.d("bus_no", busDetail.getString("bus_name"));

                        } else {
                            CommonFunction.showAlertDialog(LSChangeBusActivity.this,jsonObject.getString("msg"));
                        }
                    }

                } catch (Exception e) {
                    Log.e("exce", e.toString());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Enables the pickup trip field again so the user can retry after a failed
                // request.
                child_trip_no_pickup.setEnabled(true);
                CommonFunction.showAlertDialog(LSChangeBusActivity.this, "Your internet connection has been lost, pls try after some time");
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

        RequestQueue rq = AppController.getInstance().getRequestQueue();
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000000, 1,
                1.0f));
        jsObjRequest.setShouldCache(false);
        rq.add(jsObjRequest);

        AppController.getInstance().getRequestQueue().getCache().remove(mApplicationSharedPreferences.getString("sup_base_url","sup_base_url") + "bus_details");

    }
    /**
     * Loads the child's current assignment from child_satus. The same response carries trip_list
     * and bus_list, which it uses to turn the stored ids into the names and titles shown in the
     * four fields.
     */
    private void displaystudentdetails() {
        progressDialog.setMessage("Loading..");
        // The progress dialog blocks the screen until the child's data arrives or the request
        // fails.
        progressDialog.show();
        tripArrayList = new ArrayList<>();
        // A local bus list used only to look up names here; it is kept apart from busArrayList,
        // which the dialogs read.
        final ArrayList<SupervisorBus> displayBusArrayList = new ArrayList<>();
        Map<String, String> params = new HashMap<String, String>();
        // childId is inserted without quotes, e.g. 42 gives {"child_id":42}.
        params.put("data", "{\"child_id\":" + childId + "}");
        Log.d("params", "" + params);
        Log.d("urls", mApplicationSharedPreferences.getString("sup_base_url","sup_base_url") + "child_satus");
        AppController.getInstance().getRequestQueue().getCache().invalidate(mApplicationSharedPreferences.getString("sup_base_url","sup_base_url") + "child_satus", true);
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, mApplicationSharedPreferences.getString("sup_base_url","sup_base_url")+"child_satus", params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                progressDialog.dismiss();
                Log.d("response_change", jsonObject.toString());
                try {
                    if (jsonObject.has("status")) {
                        if (jsonObject.getString("status").equals("success")) {
                            // Each element of child_list overwrites the bus ids and the saved
                            // preferences, so if there are several children, the last one's values
                            // remain.
                            JSONArray jsonArray = jsonObject.getJSONArray("child_list");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                chilldobject = jsonArray.getJSONObject(i);
                                busIdPickup=(chilldobject.getString("child_bus_no_pickup"));
                                busIdDropOff=(chilldobject.getString("child_bus_no_drop_off"));

                                // The trip keys are optional, so they are read only when present;
                                // otherwise the earlier value is kept.
                                if (chilldobject.has("child_trip_no_pickup")) {
                                    swathipickup=(chilldobject.getString("child_trip_no_pickup"));
                                    Log.d("ppppppppppickup", swathipickup);
                                }

                                if (chilldobject.has("child_trip_no_drop_off")) {
                                    swathidropoff=(chilldobject.getString("child_trip_no_drop_off"));
                                    Log.d("dropoffffffffffffff", swathidropoff);
                                }
                                // Both bus ids and both trip ids are saved to the preferences; the
                                // trip ids are read back further down.
                                mSharedPreferenceEditor.putString("busid_share_pickup", chilldobject.getString("child_bus_no_pickup"));
                                mSharedPreferenceEditor.putString("busid_share_dropoff", chilldobject.getString("child_bus_no_drop_off"));
                                // A trip key that the has() checks above allow to be absent is
                                // saved as an empty id, which matches no trip.
                                mSharedPreferenceEditor.putString("child_pickup_trip_id", chilldobject.optString("child_trip_no_pickup"));
                                mSharedPreferenceEditor.putString("child_dropoff_trip_id", chilldobject.optString("child_trip_no_drop_off"));
                                mSharedPreferenceEditor.commit();
                                mSharedPreferenceEditor.apply();

                                // A bus id of "0" means no bus is assigned, so both fields for
                                // that side show placeholders.
                                if (chilldobject.getString("child_bus_no_pickup").equals("0")) {
                                    child_bus_no_pickup.setText("Select Bus");
                                    child_trip_no_pickup.setText("Select Trip");
                                }
                                if (chilldobject.getString("child_bus_no_drop_off").equals("0")) {
                                    child_bus_no_drop_off.setText("Select Bus");
                                    child_trip_no_drop_off.setText("Select Trip");
                                }


                            }

                            // This trip_list is not filtered by type, so a saved trip of any type
                            // can be matched below.
                            JSONArray jsonArray1 = jsonObject.getJSONArray("trip_list");
                            for (int i = 0; i < jsonArray1.length(); i++) {
                                object = jsonArray1.getJSONObject(i);

                                trip = new Trip();
                                trip.setTrip_id(object.getString("trip_id"));
                                trip.setTrip_title(object.getString("trip_title"));
                                tripArrayList.add(trip);
                            }

                            // The saved trip id is kept for submit only if trip_list contains it;
                            // e.g. saved "9" with trip_list ids 3 and 9 sets tripnoidpickuptext to
                            // "9", while saved "0" matches nothing and leaves it unset.
                            for (Trip trip : tripArrayList) {
                                if (trip.getTrip_id().equals(swathipickup)) {
                                    tripnoidpickuptext = swathipickup;
                                }
                            }

                            for (Trip trip : tripArrayList) {
                                if (trip.getTrip_id().equals(swathidropoff)) {
                                    tripnoiddropofftext = swathidropoff;

                                }
                            }


                            // The response's own bus_list is used to look up the names of the
                            // child's current buses.
                            JSONArray jsonArray2 = jsonObject.getJSONArray("bus_list");
                            for (int i = 0; i < jsonArray2.length(); i++) {
                                object = jsonArray2.getJSONObject(i);
                                supervisorBusList = new SupervisorBus();
                                supervisorBusList.setBus_id(object.getString("bus_id"));
                                supervisorBusList.setBus_name(object.getString("bus_desc"));
                                supervisorBusList.setBusSortOrder(object.getString("bus_sort_order"));
                                displayBusArrayList.add(supervisorBusList);
                            }

                            // Orders by bus_sort_order as integers; e.g. "3" and "10" give 3 - 10
                            // = -7, so "3" comes first. If either value does not parse, the
                            // comparator returns 0 and treats the pair as equal.
                            Collections.sort(displayBusArrayList, new Comparator<SupervisorBus>() {
                                @Override
                                public int compare(SupervisorBus o1, SupervisorBus o2) {
                                    try {
                                        return Integer.parseInt(o1.getBusSortOrder()) - Integer
                                                .parseInt(o2.getBusSortOrder());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return 0;
                                }
                            });

                            // Shows the name of the bus whose id matches the pickup id; if none
                            // matches, the field keeps its layout text or the placeholder set
                            // above.
                            for (SupervisorBus bus : displayBusArrayList) {
                                if (bus.getBus_id().equals(busIdPickup)) {
                                    Log.d("value",busIdPickup);
                                    Log.d("busids",bus.getBus_id());
                                        child_bus_no_pickup.setText(bus.getBus_name());

                                }

                            }

                            for (SupervisorBus bus : displayBusArrayList) {
                                if (bus.getBus_id().equals(busIdDropOff)) {
                                    child_bus_no_drop_off.setText(bus.getBus_name());
                                }
                            }
                            // Reads back the trip ids put above; the fallback is the key name
                            // itself, which matches no trip id.
                            String pickup_tripID = mApplicationSharedPreferences.getString("child_pickup_trip_id","child_pickup_trip_id");
                            String dropoff_tripID = mApplicationSharedPreferences.getString("child_dropoff_trip_id","child_dropoff_trip_id");
                            // A trip id of "0" means no trip is assigned, so the placeholder is
                            // shown.
                            if (pickup_tripID.equals("0")){
                                child_trip_no_pickup.setText("Select Trip");
                            }
                            if (dropoff_tripID.equals("0")){
                                child_trip_no_drop_off.setText("Select Trip");
                            }

                            // Shows the title of the trip whose id matches the saved id.
                            for (Trip trip : tripArrayList) {
                                if (trip.getTrip_id().equals(pickup_tripID)) {
                                    child_trip_no_pickup.setText(trip.getTrip_title());
                                }
                            }

                            for (Trip trip : tripArrayList) {
                                if (trip.getTrip_id().equals(dropoff_tripID)) {
                                    child_trip_no_drop_off.setText(trip.getTrip_title());
                                }
                            }

                        } else {
                            // Without the child's data there is nothing to edit, so the EDIT
                            // button is disabled.
                            submitedit.setEnabled(false);
                            CommonFunction.showAlertDialog(LSChangeBusActivity.this,jsonObject.getString("msg"));
                        }
                    }

                } catch (Exception e) {
                    Log.e("exce", e.toString());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Dismisses the progress dialog so that the error alert can be seen and used.
                progressDialog.dismiss();
                // Nothing was loaded, so the record is not opened for editing.
                submitedit.setEnabled(false);
                CommonFunction.showAlertDialog(LSChangeBusActivity.this, "Your internet connection has been lost, pls try after some time");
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


        RequestQueue rq = AppController.getInstance().getRequestQueue();
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000000, 1,
                1.0f));
        jsObjRequest.setShouldCache(false);
        rq.add(jsObjRequest);

        AppController.getInstance().getRequestQueue().getCache().remove(mApplicationSharedPreferences.getString("sup_base_url","sup_base_url") + "child_satus");
    }

    //bus list retrieve
    private void busfunctionListfunction() {
        // Fills the bus list that both selection dialogs read, using the buses tied to the
        // logged-in "login_id".
        busArrayList = new ArrayList<>();
        // Unlike the numeric ids, login_id is wrapped in quotes here, so it is sent as a JSON
        // string.
        String login_id = "\"" + mApplicationSharedPreferences.getString("login_id", "login_id") + "\"";
        Map<String, String> params = new HashMap<String, String>();
        params.put("data", "{\"login_id\":" + login_id + "}");
        Log.d("params", "" + params);
        AppController.getInstance().getRequestQueue().getCache().invalidate(mApplicationSharedPreferences.getString("sup_base_url","sup_base_url") + "bus_list", true);
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, mApplicationSharedPreferences.getString("sup_base_url","sup_base_url") + "bus_list", params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {

                Log.d("response", jsonObject.toString());
                try {
                    // An empty bus_details array leaves busArrayList unchanged, so the bus dialogs
                    // show no rows.
                    JSONArray jsonArray = jsonObject.getJSONArray("bus_details");
                    if (jsonArray.length() != 0) {
                        busArrayList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            object = jsonArray.getJSONObject(i);
                            supervisorBusList = new SupervisorBus();
                            supervisorBusList.setBus_id(object.getString("bus_id"));
                            supervisorBusList.setBus_name(object.getString("bus_desc"));
                            supervisorBusList.setBusSortOrder(object.getString("bus_sort_order"));

                            // mbus and mbusid keep the server order; only busArrayList is sorted
                            // below.
                            mbus.add(object.getString("bus_desc"));
                            mbusid.add(object.getString("bus_id"));

                            busArrayList.add(supervisorBusList);
                        }

                        // Same integer ordering by bus_sort_order as in displaystudentdetails;
                        // values that do not parse compare as equal.
                        Collections.sort(busArrayList, new Comparator<SupervisorBus>() {

                            public int compare(SupervisorBus o1, SupervisorBus o2) {
                                try {
                                    return Integer.parseInt(o1.getBusSortOrder()) - Integer
                                            .parseInt(o2.getBusSortOrder());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return 0;

                            }
                        });

                        // The OT pair is added to mbus and mbusid only, after the loop;
                        // busArrayList, which the dialogs show, gets no OT row.
                        mbus.add("OT");
                        mbusid.add("0");

                    }
                } catch (Exception e) {
                    Log.d("Exception", e.toString());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The bus list is not requested again here, so after this error the bus dialogs
                // stay empty until the screen reloads.
                CommonFunction.showAlertDialog(LSChangeBusActivity.this, "Your internet connection has been lost, pls try after some time");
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

        RequestQueue rq = AppController.getInstance().getRequestQueue();
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000000, 1,
                1.0f));
        rq.add(jsObjRequest);

        AppController.getInstance().getRequestQueue().getCache().remove(mApplicationSharedPreferences.getString("sup_base_url","sup_base_url") + "bus_list");
    }

    /**
     * Posts the selected bus and trip ids for the child to child_bus_change; it is called only
     * from the submit branch after the trip checks pass.
     */
    private void busChangeFunction() {
        progressDialog.setMessage("Loading..");
        // The progress dialog stays up until the response or error listener dismisses it.
        progressDialog.show();


        // Each value is wrapped in double quotes here so it is sent as a JSON string, e.g.
        // busIdPickup 12 becomes "12". The ids sent are quoted into locals, so the fields keep
        // their plain values for a later submit.
        childBusNoPickup = "\"" + childBusNoPickup + "\"";
        childBusNoDropOff = "\"" + childBusNoDropOff + "\"";
        String sentTripDropOff = "\"" + tripnoiddropofftext + "\"";
        String sentTripPickup = "\"" + tripnoidpickuptext + "\"";
        childPickUpOrder = "\"" + childPickUpOrder + "\"";
        childDropOffOrder = "\"" + childDropOffOrder + "\"";
        pickupbus_id = "\"" + pickupbus_id + "\"";
        dropoffbus_id = "\"" + dropoffbus_id + "\"";
        String sentBusPickup = "\"" + busIdPickup + "\"";
        String sentBusDropOff = "\"" + busIdDropOff + "\"";

                Map<String, String> params = new HashMap<String, String>();
                // Builds the body, e.g. childId 42, pickup bus "12" with trip "3", and drop-off OT
                // give
                // {"child_id":42,"child_bus_no_pickup":"12","child_bus_no_drop_off":"","child_trip_no_pickup":"3","child_trip_no_drop_off":""}.
                params.put("data", "{\"child_id\":" + childId + ",\"child_bus_no_pickup\":" + sentBusPickup + ",\"child_bus_no_drop_off\":" + sentBusDropOff + ",\"child_trip_no_pickup\":" + sentTripPickup + ",\"child_trip_no_drop_off\":" + sentTripDropOff + "}");
                Log.d("params", "" + params);
                AppController.getInstance().getRequestQueue().getCache().invalidate(mApplicationSharedPreferences.getString("sup_base_url","sup_base_url") + "child_bus_change", true);
                CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, mApplicationSharedPreferences.getString("sup_base_url","sup_base_url") + "child_bus_change", params, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        progressDialog.dismiss();
                        Log.d("response", jsonObject.toString());

                        try {
                            if (jsonObject.has("status")) {
                                // On success, the server's msg is shown in a dialog, and its OK
                                // button runs backflow to leave the screen.
                                if (jsonObject.getString("status").equals("success")) {

                                    AlertDialog alertDialog = new AlertDialog.Builder(LSChangeBusActivity.this).create();
                                    alertDialog.setTitle(getResources().getString(R.string.nothing_to_display));
                                    alertDialog.setMessage(jsonObject.getString("msg"));
                                    alertDialog.setButton(getResources().getString(R.string.ok),new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    backflow();
                                                }
                                            });
                                    alertDialog.show();
                                } else {

                                   // On failure, the server's msg is shown and the screen stays in
                                   // edit mode, so the user can change the selection and submit
                                   // again.
                                   CommonFunction.showAlertDialog(LSChangeBusActivity.this,jsonObject.getString("msg"));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Dismisses the progress dialog so that the error alert can be seen and
                        // used.
                        progressDialog.dismiss();
                        CommonFunction.showAlertDialog(LSChangeBusActivity.this, "Your internet connection has been lost, pls try after some time");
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

                RequestQueue rq = AppController.getInstance().getRequestQueue();
                jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000000, 1,
                        1.0f));
                rq.add(jsObjRequest);

                AppController.getInstance().getRequestQueue().getCache().remove(mApplicationSharedPreferences.getString("base_url","base_url") + "child_bus_change");


}

    /**
     * Rows of the pickup bus dialog: each row shows one bus from busArrayList, and clicking it
     * sets the pickup bus fields and resets the pickup trip.
     */
    private class PickUpBusListAdapter extends RecyclerView.Adapter<PickUpBusListAdapter.ViewHolder> {

        private PickUpBusListAdapter(Context activity) {
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.checkbox_row, parent, false);

            // Each row uses the checkbox_row layout; the checkbox is hidden when the row is bound.
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // The checkbox of the shared row layout is hidden on every bind, so recycled rows also
            // show only the name.
            holder.checkBox.setVisibility(View.GONE);
            // The row is tagged with the bus name it shows.
            holder.className.setTag(busArrayList.get(position).getBus_name());
            holder.className.setText(busArrayList.get(position).getBus_name());
            holder.className.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The holder's position is read when the click happens, not when it was bound,
                    // so the click reads the bus the row shows now.
                    childBusNoPickup = busArrayList.get(holder.getAdapterPosition()).getBus_id();
                    child_bus_no_pickup.setText(busArrayList.get(holder.getAdapterPosition()).getBus_name());
                    busIdPickup = childBusNoPickup;

                    // The old trip titles are cleared, because trips belong to a bus and are
                    // fetched again when the trip field is touched.
                    mtrip.clear();

                    // The shown trip is reset and the field enabled so a trip of the new bus can
                    // be picked; tripnoidpickuptext keeps its old value until then.
                    child_trip_no_pickup.setText("Select Trip");
                    child_trip_no_pickup.setEnabled(true);



                    if (busIdPickup.equals("0")) {
                        child_trip_no_pickup.setText("Select Trip");
                        child_trip_no_pickup.setEnabled(false);
                        tripnoidpickuptext = "";
                        busIdPickup = "";

                    }
                    // Uses the dialog field set by ShowAlertDialogWithbusnopickup, which is the
                    // dialog that holds this row.
                    dialog.dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count follows busArrayList, so it is 0 before the bus_list response.
            return busArrayList.size();
        }

        /**
         * Caches the name view and checkbox of a row so binding does not look them up again.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private BusAppTextView className;
            private CheckBox checkBox;

            private ViewHolder(View v) {
                super(v);
                className = v.findViewById(R.id.class_name);
                checkBox = v.findViewById(R.id.class_checkbox);
            }
        }
    }


    /**
     * Rows of the drop-off bus dialog, the same as the pickup adapter except that a click writes
     * the drop-off fields.
     */
    private  class DropOffListAdapter extends RecyclerView.Adapter<DropOffListAdapter. ViewHolder>  {
        private DropOffListAdapter (Context activity) {

        }

        @Override
        public ViewHolder onCreateViewHolder (ViewGroup parent,int viewType){
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.checkbox_row, parent, false);

            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder,final int position){
                holder.checkBox.setVisibility(View.GONE);
                // The row is tagged with, and shows, the bus name at this position of
                // busArrayList.
                holder.className.setTag(busArrayList.get(position).getBus_name());
                holder.className.setText(busArrayList.get(position).getBus_name());
                holder.className.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The holder's position is read when the click happens, so a row reused
                        // after scrolling sets the bus it shows now.
                        childBusNoDropOff = busArrayList.get(holder.getAdapterPosition()).getBus_id();
                        child_bus_no_drop_off.setText(busArrayList.get(holder.getAdapterPosition()).getBus_name());
                        busIdDropOff = childBusNoDropOff;

                        // Clears the old trip titles and resets the drop-off trip so one of the
                        // new bus's trips must be chosen.
                        mtrip.clear();
                        child_trip_no_drop_off.setText("Select Trip");
                        child_trip_no_drop_off.setEnabled(true);

                        if (child_bus_no_drop_off.getText().toString().equals("OT")) {
                            child_trip_no_drop_off.setText("Select Trip");
                            child_trip_no_drop_off.setEnabled(false);
                            tripnoiddropofftext = "";
                            busIdDropOff = "";

                        }
                        // Closes the dialog stored by ShowAlertDialogWithbusnodropoff.
                        dialog.dismiss();
                    }
                });
            }

        @Override
        public int getItemCount () {
                // The row count follows busArrayList, so it is 0 until bus_list has answered.
                return busArrayList.size();
            }

            class ViewHolder extends RecyclerView.ViewHolder {
                private BusAppTextView className;
                private CheckBox checkBox;

                private ViewHolder(View v) {
                    super(v);
                    className = v.findViewById(R.id.class_name);
                    checkBox = v.findViewById(R.id.class_checkbox);

                }
            }
        }


}
