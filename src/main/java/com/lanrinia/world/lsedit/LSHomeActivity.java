/*
 * Shows the buses assigned to the logged-in supervisor as a sorted list and lets the user open an
 * edit screen for one of them. onCreate sets up the toolbar, logo and back button, then calls
 * busListFunction, which posts the stored login id to the bus_list endpoint built from shared
 * preferences. The response handler turns each bus_details entry into a SupervisorBus in
 * busArrayList, sorts the list by its numeric sort order and attaches BusListAdapter, which reads
 * that same list for every row. Tapping a row's edit button while a network is connected copies
 * that bus's ids, names and phone numbers into shared preferences and starts LSBusEditActivity.
 */
package com.lanrinia.world.lsedit;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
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
import helper.RecyclerLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import model.SupervisorBus;

import org.json.JSONArray;
import org.json.JSONObject;

public class LSHomeActivity extends AppCompatActivity {

    private SharedPreferences mApplicationSharedPreferences;
    /**
     * One editor is shared by the response handler and the row click handlers, so a value put by
     * either stays pending until one of them commits.
     */
    private SharedPreferences.Editor mSharedPreferenceEditor;
    private final static String BUNDLE_RECYCLER_LAYOUT = "classname.recycler.layout";

    /**
     * object and bus are overwritten for each element of the response array, so after parsing they
     * hold only the last element.
     */
    private JSONObject object;
    private ProgressDialog progressDialog;
    private RecyclerView supervisorList;
    private SupervisorBus bus;
    /**
     * Filled by the response handler and read by the adapter for row counts, row text and click
     * data; busListFunction replaces it with a new empty list each time it runs.
     */
    private ArrayList<SupervisorBus> busArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supervisor_home);
        mApplicationSharedPreferences = getSharedPreferences(AppConfig.BUS_APP_SHARED_PREF,
                Context.MODE_PRIVATE);
        mSharedPreferenceEditor = mApplicationSharedPreferences.edit();
        progressDialog = new ProgressDialog(this);
        supervisorList = findViewById(R.id.supervisor_list);
        RecyclerLayoutManager layoutManager = new RecyclerLayoutManager(getApplicationContext());
        supervisorList.setLayoutManager(layoutManager);
        ImageView busIcon = (ImageView) findViewById(R.id.search);
        busIcon.setVisibility(View.VISIBLE);
        busIcon.setImageResource(R.drawable.bus);
        ImageView logo = (ImageView) findViewById(R.id.logo_toolbar);
        logo.setImageResource(R.drawable.search);
        // Each preference falls back to its own key name when missing. The base and file name are
        // joined with no separator, so the stored base must already end where the file name
        // begins.
        String logo_image_url = mApplicationSharedPreferences.getString("logo_image_url", "logo_image_url");
        String logo_file = mApplicationSharedPreferences.getString("logo", "logo");
        String logoUrl = logo_image_url + logo_file;

        // Picasso loads the logo asynchronously; if loading fails the launcher icon is shown, and
        // fit with centerCrop scales the image to fill the view.
        Picasso.with(this.getApplicationContext())
                .load(logoUrl)
                .error(R.mipmap.ic_launcher)
                .fit()
                .centerCrop()
                .into(logo);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        LayoutInflater li = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = li.inflate(R.layout.toolbar_child_status, null);
        this.getSupportActionBar().setCustomView(customView);

        TextView text = (TextView) findViewById(R.id.toolbar_text);
        text.setText("BUS STAFF");
        text.setTextColor(getResources().getColor(R.color.black));


        ImageView appButton = (ImageView) findViewById(R.id.btn1);
        appButton.setImageResource(R.drawable.back_arrow);

        // Back opens the admin home screen and finishes this one, so pressing back there does not
        // return here.
        appButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent =new Intent(LSHomeActivity.this,LSAdminMainHomeActivity.class);
                startActivity(intent);
                finish();

            }
        });


        // The request starts as soon as the screen is built; rows appear only once the response
        // arrives.
        busListFunction();


    }

    private void busListFunction() {
        busArrayList = new ArrayList<>();
        // A missing login id falls back to the literal text login_id, which is then sent as the
        // id.
        String login_id = mApplicationSharedPreferences.getString("login_id", "login_id");
        String quotedLoginId = "\"" + login_id + "\"";
        HashMap<String, String> params = new HashMap<String, String>();
        // The JSON body is built by string joining, so a login id of 42 gives {"login_id":"42"};
        // the id is inserted between quotes without any escaping.
        params.put("data", "{" + "\"login_id\":" + quotedLoginId + "" + "}");
        Log.wtf("params_bus", params + "");

        // Marks the cached response stored under the bus_list URL as fully expired, so the queue
        // goes to the network rather than serving an old list.
        AppController.getInstance().getRequestQueue().getCache().invalidate(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_list", true);
        CustomRequest busListRequest =
                new CustomRequest(Request.Method.POST, mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_list", params, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.wtf("response_bus_staff", response.toString());
                        Log.wtf("bus_url", mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_list");
                        try {
                            // getJSONArray throws when bus_details is absent, which lands in the
                            // catch below; an empty array skips parsing and no adapter is
                            // attached, leaving the list blank.
                            JSONArray array = response.getJSONArray("bus_details");
                            if (array.length() != 0) {
                                for (int arrayCount = 0; arrayCount < array.length(); arrayCount++) {
                                     // Every field is read with getString, which throws on a
                                     // missing key; one bad entry therefore aborts the whole loop
                                     // and no rows are shown.
                                     object = array.getJSONObject(arrayCount);
                                    bus = new SupervisorBus();
                                    bus.setBus_id(object.getString("bus_id"));
                                    bus.setBus_name(object.getString("bus_name"));
                                    bus.setBus_desc(object.getString("bus_desc"));
                                    bus.setDriver_name(object.getString("driver_name"));
                                    bus.setDriver_assistant(object.getString("driver_assistant"));
                                    bus.setDriver_phone(object.getString("driver_phone"));
                                    bus.setAssistant_phone(object.getString("assistant_phone"));
                                    bus.setBus_trial_run(object.getString("bus_trial_run"));
                                    bus.setBus_no_of_seats(object.getString("bus_no_of_seats"));
                                    bus.setBusSortOrder(object.getString("bus_sort_order"));
                                    // Put for each entry but not committed here, so the last
                                    // entry's bus name, in response order, stays pending until the
                                    // editor is next committed.
                                    mSharedPreferenceEditor.putString("parent_id", object.getString("bus_name"));
                                    busArrayList.add(bus);
                                }

                                // Sorts numerically rather than as text: sort orders "10", "9" and
                                // "2" end up as 2, 9, 10, because 10 minus 9 is positive.
                                Collections.sort(busArrayList, new Comparator<SupervisorBus>() {
                                    @Override
                                    public int compare(SupervisorBus supervisorBus, SupervisorBus t1) {
                                        int value1 = 0;
                                        try {

                                            // If either sort order is not an integer, parseInt
                                            // throws and the pair is reported equal, so such
                                            // entries keep no defined place relative to the
                                            // others.
                                            Integer integer_1 = Integer.parseInt(supervisorBus.getBusSortOrder());
                                            Integer integer_2 = Integer.parseInt(t1.getBusSortOrder());
                                            value1 = integer_1 - integer_2;
                                        } catch (Exception x) {
                                            x.printStackTrace();
                                        }
                                        return value1;
                                    }
                                    });
                                // The adapter reads busArrayList directly, so it must be filled
                                // and sorted before the adapter is attached.
                                BusListAdapter busAdapter = new BusListAdapter(LSHomeActivity.this);
                                supervisorList.setAdapter(busAdapter);
                                busAdapter.notifyDataSetChanged();
                            }



                        } catch (Exception e) {
                            // Any parsing failure is only logged; the user sees no message and the
                            // list stays as it was.
                            Log.d("Exception", e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Every Volley error, whether a timeout, a server error or a lost
                        // connection, shows this same connection message.
                        CommonFunction.showAlertDialog(LSHomeActivity.this, "Your internet connection has been lost, pls try after some time");
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                // Volley asks for headers when it performs the request, so the Authorization
                // header is built by the helper below each time.
                return createBasicAuthHeader();
            }

            HashMap<String, String> createBasicAuthHeader() {
                HashMap<String, String> headerMap = new HashMap<String, String>();
                String credentials = "";
                String auth = "Basic "
                        + Base64.encodeToString(credentials.getBytes(),
                        Base64.NO_WRAP);
                headerMap.put("Authorization", auth);
                return headerMap;
            }
        };
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();

        // The first argument is the socket timeout in milliseconds: 5000000 ms is about 83 minutes
        // per attempt, with Volley's default retry count and backoff.
        busListRequest.setRetryPolicy(new DefaultRetryPolicy(5000000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(busListRequest);
        // Runs right after the request is queued, deleting the cache entry under the bus_list URL
        // so a later call also fetches fresh data.
        AppController.getInstance().getRequestQueue().getCache().remove(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_list");



    }


    /**
     * Returns true only when there is an active network and it reports connected; a null active
     * network means none is available.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cleared to null after dismissing so the dialog is not referenced past the activity's
        // life.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The dialog is created in onCreate, so it is non-null here for the activity's normal
        // lifetime.
        progressDialog.dismiss();
    }

    @Override
    protected void onStop() {
        super.onStop();


        progressDialog.dismiss();
    }



    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saves the scroll position of the bus list under BUNDLE_RECYCLER_LAYOUT so the layout
        // manager's state travels in the saved bundle.
        Parcelable listState = supervisorList.getLayoutManager().onSaveInstanceState();
        savedInstanceState.putParcelable(BUNDLE_RECYCLER_LAYOUT, listState);
    }

    /**
     * Binds each SupervisorBus in busArrayList to one row. The row count always equals the list
     * size.
     */
    private class BusListAdapter extends RecyclerView.Adapter<BusListAdapter.ViewHolder> {

        /**
         * The context is not kept; the adapter reads busArrayList and calls back into the activity
         * through the inner class reference.
         */
        public BusListAdapter(Context context) {

        }

        @Override
        public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            // Inflates with the parent for layout parameters but false for attaching, since the
            // RecyclerView adds the row itself.
            View view =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.lsadminbuslit_list_each_row, parent,
                            false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // Each label combines fields, e.g. driver "A" with phone "123" shows "Driver: A
            // (123)"; the bus number shows bus_desc, not bus_name.
            holder.busNo.setText("Bus # " + busArrayList.get(position).getBus_desc());
            holder.assistantName.setText("Assistant: " + busArrayList.get(position).getDriver_assistant() + " ("+busArrayList.get(position).getAssistant_phone()+")");
            holder.driverName.setText("Driver: " + busArrayList.get(position).getDriver_name()+ " ("+busArrayList.get(position).getDriver_phone()+")");
            holder.trialRun.setText("Trial run: " + busArrayList.get(position).getBus_trial_run());
            holder.seatNo.setText("No of Seats # " + busArrayList.get(position).getBus_no_of_seats());



            // Alternates row backgrounds by position parity: position 0 uses the curved drawable,
            // position 3 gives 3 % 2 = 1 and uses the blue one.
            int[] bgImageArray = new int[]{R.drawable.lastnotification_curved, R.drawable.new_home_blue};
            int bgPosition = position % 2;
            int bcolor = bgImageArray[bgPosition];
            holder.relativeLayout.setBackgroundResource(bcolor);

            // The click reads busArrayList at the bound position when tapped, so it uses whatever
            // bus sits at that index at that moment.
            holder.editImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isNetworkAvailable()) {
                        Intent intent = new Intent(LSHomeActivity.this, LSBusEditActivity.class);
                        Bundle extras = new Bundle();
                        mSharedPreferenceEditor.putString("assistant_name", busArrayList.get(position).getDriver_assistant());
                        mSharedPreferenceEditor.putString("assistant_phone", busArrayList.get(position).getAssistant_phone());
                        mSharedPreferenceEditor.putString("driver_name", busArrayList.get(position).getDriver_name());
                        mSharedPreferenceEditor.putString("driver_phone", busArrayList.get(position).getDriver_phone());
                        mSharedPreferenceEditor.putString("bus_id", busArrayList.get(position).getBus_id());
                        mSharedPreferenceEditor.putString("bus_name", busArrayList.get(position).getBus_name());
                        // commit writes synchronously, so the selected bus's values are saved
                        // before the edit screen is started; apply then queues the same, already
                        // written state.
                        mSharedPreferenceEditor.commit();
                        mSharedPreferenceEditor.apply();
                        intent.putExtras(extras);
                        startActivity(intent);
                    } else {
                        // With no connection the edit screen is not opened; the dialog cannot be
                        // cancelled by tapping outside and closes only through OK.
                        final AlertDialog.Builder builder = new AlertDialog.Builder(LSHomeActivity.this);
                        builder.setTitle("INTERNET NOT AVAILABLE");
                        String message = "Your internet connection has been lost, pls try after some time";
                        builder.setMessage(message)
                                .setCancelable(false)
                                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                    }
                                });

                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
            });

            // Every row hides the scan button, so its click listener has no visible target in this
            // list.
            holder.scanButton.setVisibility(View.GONE);
            holder.scanButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(LSHomeActivity.this, ScanQRActivity.class);
                    startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            // Reads the live list, so a new list assigned by busListFunction is only reflected
            // after the adapter is told the data changed.
            return busArrayList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private BusAppTextView busNo;
            private BusAppTextView trialRun;
            private BusAppTextView seatNo;
            private BusAppTextView tripDesc;
            private BusAppTextView driverName;
            private BusAppTextView assistantName;
            private BusAppButton editImage;
            private RelativeLayout outOfRel;
            private RelativeLayout relativeLayout;
            private BusAppButton scanButton;

            /**
             * Looks up each row view once when the row is inflated, so binding a recycled row
             * reuses these references instead of searching again.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                this.busNo = (BusAppTextView) itemView.findViewById(R.id.bus_no);
                this.tripDesc = (BusAppTextView) itemView.findViewById(R.id.bus_desc);
                this.trialRun = (BusAppTextView) itemView.findViewById(R.id.trial_run);
                this.seatNo = (BusAppTextView) itemView.findViewById(R.id.seat_no);
                this.driverName = (BusAppTextView) itemView.findViewById(R.id.driver_name);
                this.assistantName = (BusAppTextView) itemView.findViewById(R.id.assistant_name);
                this.editImage = (BusAppButton) itemView.findViewById(R.id.edit);

                this.relativeLayout = (RelativeLayout) itemView.findViewById(R.id.pick_fom_home);

                this.scanButton = (BusAppButton) itemView.findViewById(R.id.scan_code);

            }
        }

    }

}
