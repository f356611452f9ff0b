/*
 * Shows the trips of one bus as a list and opens LSNotificationStudentActivity or
 * LSSendPushNotification for the tapped trip. onCreate sets up the toolbar and list, reads bus_id
 * from the app's shared preferences and calls loadTripList, which posts it to the bus_details
 * endpoint through the app-wide Volley queue. A success reply fills tripArrayList, which the inner
 * TripListAdapter reads directly, and notificationTemplates, which is handed on when a row's edit
 * icon is tapped. progressDialog is shared by the request callbacks and the lifecycle methods.
 * onDestroy nulls it, and the callbacks test it before showing anything.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import helper.CustomRequest;
import helper.TileItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import model.Language;
import model.Trip;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * API-URL:bus_details
 * PARAMS:bus_id
 *
 */

public class LSNotificationTriplistActivity extends AppCompatActivity {

    private RecyclerView functionList;
    /**
     * Scratch holder reused for each JSON element in both parse loops of onResponse. It only
     * points at the last element read.
     */
    private JSONObject object;
    /**
     * Scratch holder for the trip being parsed. A new Trip is made per element, so the list still
     * holds distinct objects.
     */
    private Trip trip;
    private ProgressDialog progressDialog;
    /**
     * Holds the bus id already wrapped in double quotes, ready to be spliced into the JSON text of
     * the data param.
     */
    private String busid_string;
    private SharedPreferences mApplicationSharedPreferences;
    /**
     * Shared editor for the app preferences. The adapter's click handlers flush it before starting
     * the next screen.
     */
    private SharedPreferences.Editor mSharedPreferenceEditor;
    RequestQueue requestQueue;
    /**
     * Templates parsed from custom_notification_list on the last load. They are passed whole to
     * LSSendPushNotification from any row's edit icon.
     */
    private ArrayList<Language> notificationTemplates;
    private Language language;
    /**
     * Backing list for TripListAdapter. The adapter reads this field at bind time, so replacing it
     * in loadTripList takes effect on the next notify.
     */
    private ArrayList<Trip> tripArrayList;
    private TripListAdapter tripListAdapter;

    /**
     * initialize must run before functionList is configured and before loadTripList, which uses
     * progressDialog. The adapter must exist before a reply can arrive and attach it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lsnotification_triplist);
        mApplicationSharedPreferences = getSharedPreferences(AppConfig.BUS_APP_SHARED_PREF, Context.MODE_PRIVATE);
        mSharedPreferenceEditor = mApplicationSharedPreferences.edit();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        initialize();

        tripListAdapter = new TripListAdapter(this);


        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mCustomView = mInflater.inflate(R.layout.toolbar_child_status, null);
        getSupportActionBar().setCustomView(mCustomView);

        TextView toolbarText = (TextView) findViewById(R.id.toolbar_text);
        toolbarText.setText("PARENT ALERTS");
        toolbarText.setTextColor(getResources().getColor(R.color.black));
        ImageView backButton = (ImageView) findViewById(R.id.btn1);
        backButton.setImageResource(R.drawable.back_arrow);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView logoImage = (ImageView) findViewById(R.id.logo_toolbar);
        ImageView messageImage = (ImageView) findViewById(R.id.search);
        messageImage.setImageResource(R.drawable.message_button);

        // The logo URL is the logo_image_url preference joined with the logo preference. Missing
        // keys put their literal defaults into the URL. On a load failure Picasso shows the
        // launcher icon. fit waits for the view's measured size, and centerCrop fills it.
        Picasso.with(getApplicationContext())
                .load(mApplicationSharedPreferences.getString("logo_image_url", "logo_image_url") + mApplicationSharedPreferences.getString("logo", "logo"))
                .error(R.mipmap.ic_launcher)
                .fit()
                .centerCrop()
                .into(logoImage);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        functionList.setHasFixedSize(true);
        RecyclerView.ItemDecoration dividerItemDecoration = new TileItemDecoration(4);
        functionList.addItemDecoration(dividerItemDecoration);
        functionList.setLayoutManager(layoutManager);
        // If the preference is unset, this reads the literal default "bus_id".
        busid_string = mApplicationSharedPreferences.getString("bus_id", "bus_id");
        // The id is wrapped in double quotes so that the data param yields a JSON string value. For
        // bus_id 12 the param becomes data = {"bus_id":"12"}. If the preference is unset, the
        // literal default is sent as {"bus_id":"bus_id"}.
        busid_string = "\"" + busid_string + "\"";

        loadTripList();
    }

    /**
     * Binds the list view and creates the progress dialog that loadTripList and the callbacks
     * share.
     */
    private void initialize() {
        functionList = (RecyclerView) findViewById(R.id.supervisor_list);
        progressDialog = new ProgressDialog(this);
    }

    /**
     * Posts bus_id to sup_base_url plus bus_details and fills the list from the JSON reply. It is
     * also called again from the REFRESH button of the error dialog.
     */
    private void loadTripList() {
        // Both lists are replaced on every call, including REFRESH. A reload never appends to an
        // older result.
        notificationTemplates = new ArrayList<>();
        tripArrayList = new ArrayList<>();
        // Shown before the request is queued. Both response and error listeners dismiss it.
        progressDialog.setMessage("Loading..");
        progressDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("data", "{\"bus_id\":" + busid_string + "}");
        Log.d("params", "" + params);
        Log.d("urls", mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_details");
        // Passing true fully expires any cached entry for this URL, so no cached reply is served
        // for this request.
        AppController.getInstance().getRequestQueue().getCache().invalidate(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_details", true);

        CustomRequest jsonreq = new CustomRequest(Request.Method.POST, mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_details", params, new Response.Listener<JSONObject>() {
            // Runs on the main thread with the parsed reply. A reply with no status key only
            // dismisses the progress and logs.
            @Override
            public void onResponse(JSONObject response) {
                // null once the screen is destroyed, if the reply comes later.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Log.d("response", response.toString());
                try {
                    if (response.has("status")) {
                        if (response.getString("status").equals("success")) {

                            // Any missing trip_list or trip field throws into the catch before the
                            // adapter is attached and notified below. Trips added before the bad
                            // element stay in the new list.
                            JSONArray tripList = response.getJSONArray("trip_list");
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
                            // Attaching the adapter here, rather than in onCreate, means nothing
                            // is listed until the first successful reply.
                            functionList.setAdapter(tripListAdapter);
                            tripListAdapter.notifyDataSetChanged();

                            // This is read only after the trips are shown. If the key is missing,
                            // getJSONArray throws into the catch below. The trips stay listed but
                            // notificationTemplates stays empty.
                            JSONArray responsearraysendnotification = response.getJSONArray("custom_notification_list");

                            // With zero templates, notificationTemplates stays the empty list made
                            // at the start of this load.
                            if (responsearraysendnotification.length() != 0) {
                                for (int j = 0; j < responsearraysendnotification.length(); j++) {
                                    object = responsearraysendnotification.getJSONObject(j);
                                    language = new Language();
                                    language.setCustom_no_id(object.getString("custom_no_id"));
                                    language.setCustom_no_title(object.getString("custom_no_title"));
                                    language.setCustom_no_message(object.getString("custom_no_message"));
                                    language.setCustom_no_title_lang1(object.getString("custom_no_title_lang1"));
                                    language.setCustom_no_message_lang1(object.getString("custom_no_message_lang1"));
                                    notificationTemplates.add(language);
                                }


                            }

                        } else {
                            // Any status other than success empties the list and shows the
                            // server's msg text. If msg is absent, getString throws into the catch
                            // after the list is already cleared.
                            tripArrayList.clear();
                            tripListAdapter.notifyDataSetChanged();
                            CommonFunction.showAlertDialog(LSNotificationTriplistActivity.this, response.getString("msg"));
                        }
                    }

                } catch (Exception e) {
                    Log.e("exce", e.toString());
                }

            }
        }, new Response.ErrorListener() {
            // Volley reports timeouts, connection failures and HTTP error codes here. Each is
            // shown with the same connection-lost message.
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any error ends the progress and offers REFRESH; nothing is reissued on its own.
                // Once the screen is destroyed (progressDialog null), nothing is shown.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(LSNotificationTriplistActivity.this);
                    builder.setMessage("Your internet connection has been lost, pls try after some time or refresh the page")
                            .setCancelable(false)
                            .setPositiveButton("REFRESH", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Starts a fresh load, which again shows the progress dialog
                                    // and rebuilds both lists.
                                    loadTripList();
                                }
                            })
                            .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }

            }
        }) {

            // Volley sends only the headers returned here, so Authorization is the sole custom
            // header on this request.
            @Override
            public Map<String, String> getHeaders() {
                return createBasicAuthHeader();
            }

            // Builds a Basic Authorization value from the credentials string. NO_WRAP keeps the
            // Base64 text on one line, so the header has no embedded newline.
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
        // The request goes through the app-wide AppController queue, whose cache the invalidate
        // above and the remove below act on for the same URL.
        RequestQueue requestQueue1 = AppController.getInstance().getRequestQueue();
        // Timeout of 5,000,000 ms, about 83 minutes, and one retry. Volley grows the timeout by
        // timeout times 1.0 on retry, so the retry waits twice as long.
        jsonreq.setRetryPolicy(new DefaultRetryPolicy(5000000,
                1,
                1.0f));
        // Keeps the reply out of Volley's cache. Together with the invalidate above and the remove
        // below, every load reaches the network.
        jsonreq.setShouldCache(false);
        requestQueue1.add(jsonreq);
        // Runs right after queueing, not after the reply. It drops whatever entry is cached for
        // the URL at that moment.
        AppController.getInstance().getRequestQueue().getCache().remove(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_details");
    }

    /**
     * Returns false when there is no active network or it is not connected. It does not check that
     * the server is reachable.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Draws one row per trip in tripArrayList and starts the next screen from a row tap or the
     * edit icon. Getting the trip by the bound position, the click handlers read the list as it
     * stands at click time.
     */
    public class TripListAdapter extends RecyclerView.Adapter<TripListAdapter.ViewHolder> {
        class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tripNo, tripDesc;
            private RelativeLayout relativeLayout;
            private ImageView edit;

            public ViewHolder(View itemView) {
                super(itemView);
                tripDesc = (TextView) itemView.findViewById(R.id.trip_desc);
                tripNo = (TextView) itemView.findViewById(R.id.trip_no);
                relativeLayout = (RelativeLayout) itemView.findViewById(R.id.pick_fom_home);
                edit = (ImageView) itemView.findViewById(R.id.edit);
            }
        }

        /**
         * The context is not stored. The adapter uses the outer activity for intents and data.
         */
        public TripListAdapter(Context context) {

        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_function_list_each_row, parent, false);
            ViewHolder viewHolder = new ViewHolder(v);
            return viewHolder;
        }

        /**
         * The title goes into tripNo and the description into tripDesc. trip_no and trip_desc are
         * also stored as view tags.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            holder.tripDesc.setTag(tripArrayList.get(position).getTrip_desc());
            holder.tripNo.setTag(tripArrayList.get(position).getTrip_no());
            holder.tripNo.setText(tripArrayList.get(position).getTrip_title());
            holder.tripDesc.setText(tripArrayList.get(position).getTrip_desc());

            int[] backgroundColors = {R.drawable.new_home_blue, R.drawable.orange_button_bg};
            // Alternates the row background by position: 0 gives new_home_blue, 1 gives
            // orange_button_bg, 2 blue again.
            int colorPos = position % backgroundColors.length;
            holder.relativeLayout.setBackgroundResource(backgroundColors[colorPos]);

            // A tap on the row opens the student screen with this trip's id, title, number, bus id
            // and type. The bus id comes from the trip, not from the preference used for the
            // request.
            holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LSNotificationTriplistActivity.this, LSNotificationStudentActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("trip_id", tripArrayList.get(position).getTrip_id());
                    bundle.putString("tripTitle", tripArrayList.get(position).getTrip_title());
                    bundle.putString("trip_no", tripArrayList.get(position).getTrip_no());
                    bundle.putString("bus_id", tripArrayList.get(position).getTrip_bus_id());
                    bundle.putString("trip_type", tripArrayList.get(position).getTrip_type());
                    mSharedPreferenceEditor.commit();
                    mSharedPreferenceEditor.apply();
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

            });

            // The edit icon opens the push composer only while a network is connected. Otherwise
            // it shows an alert and stays here.
            holder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isNetworkAvailable()) {
                        Intent i = new Intent(LSNotificationTriplistActivity.this, LSSendPushNotification.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("key", "notification_trip");
                        bundle.putString("trip_id", tripArrayList.get(position).getTrip_id());
                        // Passes the templates from the last completed parse. If
                        // custom_notification_list was missing or empty, this is an empty list.
                        i.putExtra("list_language_from_buslistfuction", notificationTemplates);
                        // Rewrites bus_name with its current stored value, or stores the literal
                        // default "bus_name" if the key is unset.
                        mSharedPreferenceEditor.putString("bus_name", mApplicationSharedPreferences.getString("bus_name", "bus_name"));
                        mSharedPreferenceEditor.commit();
                        mSharedPreferenceEditor.apply();
                        i.putExtras(bundle);
                        startActivity(i);
                    } else {
                        CommonFunction.showAlertDialog(LSNotificationTriplistActivity.this, "Your internet connection has been lost, pls try after some time");
                    }
                }

            });
        }

        @Override
        public int getItemCount() {
            // Counts whichever list the field holds now, so a reload that has not finished parsing
            // may report fewer rows.
            return tripArrayList.size();
        }

    }

    /**
     * Nulling progressDialog is what the request callbacks check, so a reply arriving after
     * destruction shows no dialog.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }


    }
    /**
     * Hides the progress whenever the screen leaves the foreground, even if the request is still
     * running. The reply's own dismiss then has nothing to close.
     */
    @Override
    protected void onPause() {
        super.onPause();
        progressDialog.dismiss();

    }

    @Override
    protected void onStop() {
        super.onStop();
        progressDialog.dismiss();

    }

}
