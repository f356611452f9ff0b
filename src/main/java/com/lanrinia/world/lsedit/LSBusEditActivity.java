/*
 * Shows one bus's staff and login details with its list of trips, lets the user edit and resubmit
 * those details, and opens per-trip screens from each trip row. onCreate looks up the views, locks
 * every input, and then calls busDetailsFunction. That method's POST to the bus_details endpoint
 * under sup_base_url fills the fields and the tripArrayList that TripListAdapter reads. The edit
 * button unlocks the inputs, and submit checks both phone numbers with isValidPhoneNumber before
 * busUpdateFunction posts the form as a JSON string under the data key. Both requests share
 * progressDialog, the preferences file named by AppConfig.BUS_APP_SHARED_PREF, and the Volley
 * queue from AppController.
 */
package com.lanrinia.world.lsedit;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.android.volley.Request.Method;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import model.Trip;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Works in two modes: read-only after load, where every input is disabled, and editing after the
 * edit button is pressed. Only submit or cancel leaves editing mode, and both of them end or
 * restart the activity.
 */
public class LSBusEditActivity extends AppCompatActivity {
    /**
     * Built in onCreate, but attached to tripRecyclerView only inside a successful bus_details
     * response, after tripArrayList has been filled.
     */
    private TripListAdapter tripListAdapter;
    private BusAppTextView busNo;
    /**
     * Disabled in onCreate and enabled by the edit button. busDetailsFunction fills them and
     * busUpdateFunction reads them.
     */
    private EditText username, password, driver_name, driver_phone, assistant_name, assistant_phone;
    private BusAppTextView triplistheading;
    private RecyclerView tripRecyclerView;
    /**
     * Hint labels that the edit button makes visible. Nothing in this class hides them again.
     */
    private BusAppTextView hintdrivername, hintassistantname, hintdriverphone, hintassistantphone;
    /**
     * Backing list for TripListAdapter. busDetailsFunction replaces it with a new list on every
     * call, and the adapter always reads this field, so it sees the newest list.
     */
    private ArrayList<Trip> tripArrayList;
    /**
     * Scratch holder reused for each trip row while the trip_list array is parsed. It has no
     * meaning outside that loop.
     */
    private Trip trip;
    private BusAppButton edit, submit, cancel;
    /**
     * Shared by both requests. It is dismissed in the response and error callbacks and again in
     * onPause, onStop and onDestroy. onDestroy sets it to null, which is why the callbacks check
     * it for null.
     */
    private ProgressDialog progressDialog;
    /**
     * Bus id read from preferences in onCreate. It is sent as bus_id in both the details and the
     * update requests.
     */
    private String busid_string;
    private EditText bus_no_seats;

    private RadioGroup radioGroup;
    /**
     * Set at submit time to whichever radio button is checked. Its label text becomes the
     * bus_trial_run value.
     */
    private RadioButton radioButton, yesButton, noButton;

    /**
     * Current element of trip_list during parsing. It is reused for each iteration.
     */
    private JSONObject object;

    private SharedPreferences mApplicationSharedPreferences;
    /**
     * Editor shared by the trip row click handlers, which write the chosen trip's ids to
     * preferences before opening another screen.
     */
    private SharedPreferences.Editor mSharedPreferenceEditor;

    /**
     * bus_desc from the last successful details response. It is passed on as bus_no or
     * bus_name_from_busedit when a trip row opens another screen.
     */
    private String busDesc;

    @Override
    protected void onPause() {
        // Dismissing here keeps the spinner from showing over other screens once this one loses
        // focus.
        super.onPause();
        progressDialog.dismiss();
    }
    @Override
    protected void onStop(){
        super.onStop();
        progressDialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lsbus_edit);
        // The same preferences file supplies the server base URL, the logo parts and the bus id
        // used throughout this screen.
        mApplicationSharedPreferences = getSharedPreferences(AppConfig.BUS_APP_SHARED_PREF, MODE_PRIVATE);
        mSharedPreferenceEditor = mApplicationSharedPreferences.edit();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        initialize();
        // The constructor ignores its context. The adapter only reads tripArrayList once it is
        // attached, and that happens after the list has been filled.
        tripListAdapter = new TripListAdapter(LSBusEditActivity.this);
        View mCustomView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.toolbar_child_status, null);
        // Replaces the action bar content with the inflated toolbar_child_status layout. The
        // toolbar_text, btn1, search and logo_toolbar views looked up below are found through the
        // activity's view tree.
        getSupportActionBar().setCustomView(mCustomView);
        ((BusAppTextView) findViewById(R.id.toolbar_text)).setText("BUS STAFF");
        ((BusAppTextView) findViewById(R.id.toolbar_text)).setTextColor(getResources().getColor(R.color.black));
        ImageView back = (ImageView) findViewById(R.id.btn1);
        back.setImageResource(R.drawable.back_arrow);
        // Back goes to LSHomeActivity and finishes this activity, so this screen is not left on
        // the back stack.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(LSBusEditActivity.this, LSHomeActivity.class);
                startActivity(intent);
                finish();
            }
        });
        ((ImageView) findViewById(R.id.search)).setImageResource(R.drawable.bus);
        ImageView logo = ((ImageView) findViewById(R.id.logo_toolbar));
        // The logo URL is the logo_image_url preference followed by the logo preference. When
        // either key is missing, its own name is used instead, which yields a URL such as
        // logo_image_urllogo. If loading fails, the launcher icon is shown.
        Picasso.with(getApplicationContext()).load(mApplicationSharedPreferences.getString("logo_image_url", "logo_image_url")
                .concat(mApplicationSharedPreferences.getString("logo", "logo"))).error(R.mipmap.ic_launcher).fit()
                .centerCrop().into(logo);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        tripRecyclerView.setHasFixedSize(true);
        tripRecyclerView.addItemDecoration(new TileItemDecoration(4));
        tripRecyclerView.setLayoutManager(layoutManager);
        // Falls back to the literal text bus_id when the preference is missing, and that text is
        // then sent to the server as the id.
        busid_string = mApplicationSharedPreferences.getString("bus_id", "bus_id");
        // Starts in read-only mode. The edit button undoes exactly these nine calls.
        driver_name.setEnabled(false);
        driver_phone.setEnabled(false);
        assistant_name.setEnabled(false);
        assistant_phone.setEnabled(false);
        username.setEnabled(false);
        password.setEnabled(false);
        bus_no_seats.setEnabled(false);
        yesButton.setClickable(false);
        noButton.setClickable(false);
        // setTextColor with a single colour applies to every view state, so the disabled fields
        // still show black text instead of the theme's disabled colour.
        username.setTextColor(getResources().getColor(R.color.black));
        password.setTextColor(getResources().getColor(R.color.black));
        driver_name.setTextColor(getResources().getColor(R.color.black));
        driver_phone.setTextColor(getResources().getColor(R.color.black));
        assistant_name.setTextColor(getResources().getColor(R.color.black));
        assistant_phone.setTextColor(getResources().getColor(R.color.black));
        bus_no_seats.setTextColor(getResources().getColor(R.color.black));
        // Switches to editing mode: unlocks every input, shows the hints, and swaps the edit
        // button for submit and cancel.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                driver_name.setEnabled(true);
                driver_phone.setEnabled(true);
                assistant_name.setEnabled(true);
                assistant_phone.setEnabled(true);
                username.setEnabled(true);
                password.setEnabled(true);
                bus_no_seats.setEnabled(true);
                yesButton.setClickable(true);
                noButton.setClickable(true);
                hintdrivername.setVisibility(View.VISIBLE);
                hintdriverphone.setVisibility(View.VISIBLE);
                hintassistantname.setVisibility(View.VISIBLE);
                hintassistantphone.setVisibility(View.VISIBLE);
                edit.setVisibility(View.GONE);
                submit.setVisibility(View.VISIBLE);
                cancel.setVisibility(View.VISIBLE);
            }
        });
        // Cancel starts a fresh copy of this activity and finishes the current one. The new copy
        // reloads the server's values, which throws away any unsent edits.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(LSBusEditActivity.this, LSBusEditActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // The driver phone is checked first and the assistant phone second. Only when both pass is
        // the update sent, and only one toast is shown per press.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!isValidPhoneNumber(driver_phone.getText().toString())) {
                    Toast.makeText(LSBusEditActivity.this, "Please enter valid phone number for driver", Toast.LENGTH_SHORT).show();
                } else if (!isValidPhoneNumber(assistant_phone.getText().toString())) {
                    Toast.makeText(LSBusEditActivity.this, "Please enter valid phone number for assistant", Toast.LENGTH_SHORT).show();
                } else
                    busUpdateFunction();
            }
        });
        busDetailsFunction();
    }

    /**
     * Looks up every view field. All later code assumes these lookups have run, so this must come
     * before any field is used.
     */
    private void initialize() {
        username = (EditText) findViewById(R.id.bususername);
        password = (EditText) findViewById(R.id.password);
        driver_name = (EditText) findViewById(R.id.drivername);
        driver_phone = (EditText) findViewById(R.id.driverphone);
        assistant_name = (EditText) findViewById(R.id.assistantname);
        assistant_phone = (EditText) findViewById(R.id.assistantphone);
        tripRecyclerView = (RecyclerView) findViewById(R.id.supervisor_list);
        edit = (BusAppButton) findViewById(R.id.btn_submit);
        submit = (BusAppButton) findViewById(R.id.submit);
        cancel = (BusAppButton) findViewById(R.id.cancel);
        bus_no_seats = (EditText) findViewById(R.id.bus_seat_no);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);

        yesButton = (RadioButton) findViewById(R.id.yes_button);
        noButton = (RadioButton) findViewById(R.id.no_button);
        progressDialog = new ProgressDialog(this);
        busNo = (BusAppTextView) findViewById(R.id.bus_no);
        hintdrivername = (BusAppTextView) findViewById(R.id.text_hintone);
        hintdriverphone = (BusAppTextView) findViewById(R.id.text_hinttwo);
        hintassistantname = (BusAppTextView) findViewById(R.id.text_hintthree);
        hintassistantphone = (BusAppTextView) findViewById(R.id.text_hintfour);
        triplistheading = (BusAppTextView) findViewById(R.id.arent_headings);
    }

    /**
     * Collects the form into one JSON object and posts it to the bus_update endpoint under
     * sup_base_url. The server's status and msg fields decide which dialog follows.
     */
    private void busUpdateFunction() {
        // getCheckedRadioButtonId returns the id of the checked yes or no button, and findViewById
        // turns that id back into the button so its label can be sent.
        int selectedId = radioGroup.getCheckedRadioButtonId();
        radioButton = (RadioButton) findViewById(selectedId);
        String drivername = driver_name.getText().toString();
        String driverphone = driver_phone.getText().toString();
        String assistantname = assistant_name.getText().toString();
        String assistantphone = assistant_phone.getText().toString();
        String user_name = username.getText().toString();
        String user_password = password.getText().toString();
        String no_of_seats = bus_no_seats.getText().toString();

        // The server's key names differ from the field names. For example, assistant_name is sent
        // as driver_assistant, and the fields username and password are sent as user_name and
        // user_password.
        JSONObject newObject = new JSONObject();
        try {
            newObject.put("bus_id", busid_string);
            newObject.put("driver_name", drivername);
            newObject.put("driver_assistant", assistantname);
            newObject.put("driver_phone", driverphone);
            newObject.put("assistant_phone", assistantphone);
            newObject.put("user_name", user_name);
            newObject.put("user_password", user_password);
            newObject.put("bus_trial_run", radioButton.getText().toString());
            newObject.put("bus_no_of_seats", no_of_seats);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        Map<String, String> params = new HashMap<String, String>();
        // The whole form is sent as one string parameter named data, which holds the serialized
        // JSON object.
        params.put("data", newObject.toString());
        // The spinner only appears when a network is connected. The request is still queued when
        // offline, and its error callback then reports the lost connection.
        if (isNetworkAvailable()) {
            progressDialog.setMessage("Loading..");
            progressDialog.show();
        }
        // invalidate with fullExpire set to true marks any cached entry for this URL as fully
        // expired, so Volley will not serve it in place of a network reply.
        AppController.getInstance().getRequestQueue().getCache().invalidate(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_update", true);

        CustomRequest busUpdateRequest = new CustomRequest(Method.POST,
                mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_update", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // This runs on every response, so the spinner is gone before any dialog appears.
                if (progressDialog != null) progressDialog.dismiss();
                Log.d("response", response.toString());
                String status;
                try {
                    // A response without a status key only dismisses the spinner and shows
                    // nothing.
                    if (response.has("status")) {
                        status = response.getString("status");
                        if (status.equals("success")) {
                            // On success, the server's msg is shown in a dialog. Its OK button
                            // opens LSHomeActivity and finishes this activity.
                            AlertDialog alertDialog = new AlertDialog.Builder(LSBusEditActivity.this).create();
                            alertDialog.setTitle(getResources().getString(R.string.nothing_to_display));
                            alertDialog.setMessage(response.getString("msg"));
                            alertDialog.setButton(getResources().getString(R.string.ok),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(LSBusEditActivity.this, LSHomeActivity.class);
                                            startActivity(intent);
                                            dialog.dismiss();
                                            finish();
                                        }
                                    });
                            alertDialog.show();
                        } else {
                            // Any status other than success shows the server's msg through
                            // CommonFunction and leaves the form in editing mode, so it can be
                            // resubmitted.
                            CommonFunction.showAlertDialog(LSBusEditActivity.this, response.getString("msg"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Apart from dismissing the spinner, a failed update only shows a message when no
                // network is connected. Other failures show nothing.
                if (progressDialog != null) progressDialog.dismiss();
                if (!isNetworkAvailable()) {
                    CommonFunction.showAlertDialog(LSBusEditActivity.this, "Your internet connection has been lost, pls try after some time or refresh the page");
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return createBasicAuthHeader();
            }

            HashMap<String, String> createBasicAuthHeader() {
                HashMap<String, String> headers = new HashMap<String, String>();
                String auth = "Basic " + Base64.encodeToString("".getBytes(),
                        Base64.NO_WRAP);
                headers.put("Authorization", auth);
                return headers;
            }

        };
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        // The first DefaultRetryPolicy argument is the initial timeout in milliseconds. Retry
        // count and backoff use Volley's default values.
        busUpdateRequest.setRetryPolicy(new DefaultRetryPolicy(5000000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(busUpdateRequest);
        // Drops any cache entry stored under the bus_update URL after the request has been queued.
        AppController.getInstance().getRequestQueue().getCache().remove(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_update");
    }

    /**
     * Loads the bus and its trips, fills the read-only form, and attaches the trip list. On
     * failure, the error dialog's REFRESH button calls this method again.
     */
    private void busDetailsFunction() {
        // A fresh list on every call, including REFRESH retries, so trips from an earlier load are
        // not listed twice.
        tripArrayList = new ArrayList<Trip>();
        progressDialog.setMessage("Loading..");
        progressDialog.show();
        Map<String, String> params = new HashMap<String, String>();

        // Builds the JSON text by hand with the id unquoted. For example, the id 12 gives
        // {"bus_id":12}.
        params.put("data", "{\"bus_id\":" + busid_string + "}");
        Log.d("params", "" + params);
        Log.d("urls", mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_details");
        AppController.getInstance().getRequestQueue().getCache().invalidate(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_details", true);
        CustomRequest busDetailsRequest = new CustomRequest(Method.POST,
                mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_details", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (progressDialog != null) progressDialog.dismiss();
                String status;
                try {
                    if (response.has("status")) {
                        status = response.getString("status");
                        if (status.equals("success")) {
                            // Each getString call below throws if its key is missing. The catch at
                            // the end then logs the error, and the rest of the form stays
                            // unfilled.
                            JSONArray tripList = response.getJSONArray("trip_list");
                            // An empty trip list hides the trip heading. The loop below then adds
                            // nothing, and the attached adapter shows no rows.
                            if (tripList.length() == 0) {
                                triplistheading.setVisibility(View.GONE);
                            }
                            for (int i = 0; i < tripList.length(); i++) {
                                object = tripList.getJSONObject(i);
                                trip = new Trip();
                                trip.setTrip_desc(object.getString("trip_desc"));
                                trip.setTrip_delete(object.getString("trip_delete"));
                                trip.setTrip_id(object.getString("trip_id"));
                                trip.setTrip_no(object.getString("trip_no"));
                                trip.setTrip_status(object.getString("trip_status"));
                                trip.setTrip_title(object.getString("trip_title"));
                                trip.setTrip_type(object.getString("trip_type"));
                                trip.setTrip_bus_id(object.getString("trip_bus_id"));
                                tripArrayList.add(trip);
                            }
                            // bus_detail supplies the values of the form fields. bus_desc is kept
                            // in busDesc and shown after the BUS # prefix.
                            JSONObject bus_detail = response.getJSONObject("bus_detail");
                            // A reload always returns to read-only mode, so submit and cancel are
                            // hidden here.
                            cancel.setVisibility(View.GONE);
                            submit.setVisibility(View.GONE);
                            busDesc = bus_detail.getString("bus_desc");
                            busNo.setText("BUS # " + bus_detail.getString("bus_desc"));
                            username.setText(bus_detail.getString("bus_user_name"));
                            password.setText(bus_detail.getString("bus_user_password"));
                            driver_name.setText(bus_detail.getString("driver_name"));
                            driver_phone.setText(bus_detail.getString("driver_phone"));
                            assistant_name.setText(bus_detail.getString("driver_assistant"));
                            assistant_phone.setText(bus_detail.getString("assistant_phone"));
                            assistant_phone.setText(bus_detail.getString("assistant_phone"));
                            bus_no_seats.setText(bus_detail.getString("bus_no_of_seats"));
                            // Exactly Yes checks yesButton. No, or any other value, checks
                            // noButton. For example, yes in lower case selects noButton.
                            if (bus_detail.getString("bus_trial_run").equals("Yes")) {
                                yesButton.setChecked(true);
                            } else if (bus_detail.getString("bus_trial_run").equals("No")) {
                                noButton.setChecked(true);
                            } else {
                                noButton.setChecked(true);
                            }
                            // The adapter is attached only now, after tripArrayList has been
                            // filled. notifyDataSetChanged also covers a repeated load through
                            // REFRESH.
                            tripRecyclerView.setAdapter(tripListAdapter);
                            tripListAdapter.notifyDataSetChanged();
                        } else {
                            // A non-success status empties the list, so no trips from a previous
                            // load stay on screen, and then shows the server's msg.
                            tripArrayList.clear();
                            tripListAdapter.notifyDataSetChanged();
                            CommonFunction.showAlertDialog(LSBusEditActivity.this, response.getString("msg"));
                        }
                    }
                } catch (Exception e) {
                    Log.e("exce", e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null) progressDialog.dismiss();
                // Any request error shows a dialog that cannot be cancelled. REFRESH repeats the
                // whole load and CANCEL only closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(LSBusEditActivity.this);
                builder.setMessage(
                        "Your internet connection has been lost, pls try after some time or refresh the page")
                        .setCancelable(false)
                        .setPositiveButton("REFRESH",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int id) {
                                        busDetailsFunction();

                                    }
                                })
                        .setNegativeButton("CANCEL",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        dialog.dismiss();
                                    }
                                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return createBasicAuthHeader();
            }

            HashMap<String, String> createBasicAuthHeader() {
                HashMap<String, String> headers = new HashMap<String, String>();
                String auth = "Basic " + Base64.encodeToString("".getBytes(),
                        Base64.NO_WRAP);
                headers.put("Authorization", auth);
                return headers;
            }

        };
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        busDetailsRequest.setRetryPolicy(new DefaultRetryPolicy(5000000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // With caching off, Volley neither reads nor writes a cache entry for this request. Every
        // call reaches the server.
        busDetailsRequest.setShouldCache(false);
        requestQueue.add(busDetailsRequest);
        AppController.getInstance().getRequestQueue().getCache().remove(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_details");
    }

    /**
     * getActiveNetworkInfo returns null when there is no default network. Both a null result and a
     * network that is not connected count as unavailable.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo wifiManager = connectivityManager.getActiveNetworkInfo();
        return wifiManager != null && wifiManager.isConnected();
    }

    /**
     * Inner class, so each row reads tripArrayList, busDesc and the preferences editor straight
     * from the enclosing activity.
     */
    public class TripListAdapter extends RecyclerView.Adapter<TripListAdapter.ViewHolder> {

        public TripListAdapter(Context context) {
        }

        /**
         * Holds one row's views. The four image views each open a different per-trip screen.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tripDesc;
            private TextView tripNo;
            private RelativeLayout relativeLayout;
            private ImageView edit;
            private ImageView time_edit;
            private ImageView sort_student;
            private ImageView ivAllTripLocation;

            public ViewHolder(View itemView) {
                super(itemView);
                tripDesc = (TextView) itemView.findViewById(R.id.trip_desc);
                tripNo = (TextView) itemView.findViewById(R.id.trip_no);
                relativeLayout = (RelativeLayout) itemView.findViewById(R.id.pick_fom_home);
                edit = (ImageView) itemView.findViewById(R.id.edit);
                time_edit = (ImageView) itemView.findViewById(R.id.time_edit);
                sort_student = (ImageView) itemView.findViewById(R.id.sort_student);
                ivAllTripLocation = (ImageView) itemView.findViewById(R.id.iv_all_trip_locations);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // attachToRoot is false because RecyclerView adds the row view itself. The parent is
            // still passed, so the row's layout params come from it.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.function_list_each_row, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            // The tags hold the trip description and number, while the text below shows other
            // fields: tripNo shows the trip title and tripDesc shows the trip number.
            viewHolder.tripDesc.setTag(tripArrayList.get(i).getTrip_desc());
            viewHolder.tripNo.setTag(tripArrayList.get(i).getTrip_no());
            viewHolder.tripNo.setText(tripArrayList.get(i).getTrip_title());
            viewHolder.tripDesc.setText(tripArrayList.get(i).getTrip_no());
            // Rows alternate backgrounds by position. Position 0 gets orange_button_bg, 1 gets
            // new_home_blue, 2 gets orange again, and so on.
            int pos = i % 2;
            int resourceIds[] = {R.drawable.orange_button_bg, R.drawable.new_home_blue};
            viewHolder.relativeLayout.setBackgroundResource(resourceIds[pos]);
            // Each click handler reads the trip at the position i captured when the row was bound.
            viewHolder.sort_student.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LSBusEditActivity.this, StudentSortActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("trip_id", tripArrayList.get(i).getTrip_id());
                    bundle.putString("trip_type", tripArrayList.get(i).getTrip_type());
                    bundle.putString("trip_name", tripArrayList.get(i).getTrip_desc());
                    bundle.putString("trip_no", tripArrayList.get(i).getTrip_no());
                    bundle.putString("bus_id", tripArrayList.get(i).getTrip_bus_id());
                    // The same trip values go both into the Intent extras and into preferences.
                    mSharedPreferenceEditor.putString("trip_id", tripArrayList.get(i).getTrip_id());
                    mSharedPreferenceEditor.putString("trip_type", tripArrayList.get(i).getTrip_type());
                    mSharedPreferenceEditor.putString("bus_id", tripArrayList.get(i).getTrip_bus_id());
                    mSharedPreferenceEditor.putString("trip_name", tripArrayList.get(i).getTrip_desc());
                    mSharedPreferenceEditor.putString("trip_no", tripArrayList.get(i).getTrip_no());
                    // commit writes to disk synchronously, so the values are stored before
                    // startActivity runs.
                    mSharedPreferenceEditor.commit();
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            // Passes only trip_id, and writes nothing to preferences.
            viewHolder.time_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LSBusEditActivity.this, TimeChangeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("trip_id", tripArrayList.get(i).getTrip_id());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            viewHolder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only this handler checks the network first, and it shows an alert instead of
                    // opening LSStudentListActivity when none is connected.
                    if (!isNetworkAvailable()) {
                        CommonFunction.showAlertDialog(LSBusEditActivity.this, "Your internet connection has been lost, pls try after some time");
                    } else {
                        Intent intent = new Intent(LSBusEditActivity.this, LSStudentListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("trip_id", tripArrayList.get(i).getTrip_id());
                        bundle.putString("trip_type", tripArrayList.get(i).getTrip_type());
                        bundle.putString("trip_name", tripArrayList.get(i).getTrip_desc());
                        bundle.putString("trip_no", tripArrayList.get(i).getTrip_no());
                        bundle.putString("bus_id", tripArrayList.get(i).getTrip_bus_id());
                        mSharedPreferenceEditor.putString("trip_id", tripArrayList.get(i).getTrip_id());
                        mSharedPreferenceEditor.putString("trip_type", tripArrayList.get(i).getTrip_type());
                        mSharedPreferenceEditor.putString("bus_id", tripArrayList.get(i).getTrip_bus_id());
                        mSharedPreferenceEditor.putString("trip_name", tripArrayList.get(i).getTrip_desc());
                        mSharedPreferenceEditor.putString("trip_no", tripArrayList.get(i).getTrip_no());
                        // Stores busDesc as bus_no. It is null until a details response has
                        // succeeded.
                        mSharedPreferenceEditor.putString("bus_no", busDesc);
                        mSharedPreferenceEditor.commit();
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });
            viewHolder.ivAllTripLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the trip values as Intent extras only and leaves preferences
                    // unchanged.
                    Intent intent = new Intent(getApplicationContext(), AllStudentsLocationsActivity.class);
                    intent.putExtra("trip_id", tripArrayList.get(i).getTrip_id());
                    intent.putExtra("trip_type", tripArrayList.get(i).getTrip_type());
                    intent.putExtra("trip_name", tripArrayList.get(i).getTrip_desc());
                    intent.putExtra("bus_name_from_busedit", busDesc);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads tripArrayList, which busDetailsFunction has always assigned before the adapter
            // is attached.
            return tripArrayList.size();
        }
    }

    @Override
    public void onDestroy() {
        // Setting the field to null lets the null checks in the pending request callbacks skip the
        // dialog after the activity is destroyed.
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    // validating phone number
    private boolean isValidPhoneNumber(String phoneNumber) {
        boolean check = false;
        // An optional run of plus signs, an optional opening parenthesis, one to four digits, an
        // optional closing parenthesis, then any mix of digits, spaces, dashes, dots and slashes.
        // For example, +12 (345) 678-90 fails at the space before the parenthesis, while (12)
        // 345-678 passes, and an empty string fails because at least one digit is required.
        Pattern phonePattern = Pattern.compile("^[+]*[(]{0,1}[0-9]{1,4}[)]{0,1}[-\\s\\./0-9]*$");
        Matcher phoneMatcher = phonePattern.matcher(phoneNumber);
        if (phoneMatcher.matches())
            check = true;
        else
            check = false;
        return check;
    }
}
