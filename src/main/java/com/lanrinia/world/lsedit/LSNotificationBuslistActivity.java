/*
 * Shows the buses for the logged-in supervisor and lets the user open either a bus's trip list or
 * a push-notification screen for that bus. onCreate sets up the toolbar and the recycler view,
 * then calls loadBusList. loadBusList posts the login id to the bus_list endpoint. Its Volley
 * callback fills busArrayList and notificationTemplates from the JSON reply, sorts the buses by
 * number and attaches BusListAdapter. The adapter reads both lists straight from the activity and
 * stores the chosen bus in the shared preferences before it starts the next activity.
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
import helper.BusAppTextView;
import helper.CustomRequest;
import helper.RecyclerLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import model.Language;
import model.SupervisorBus;

import org.json.JSONArray;
import org.json.JSONObject;

public class LSNotificationBuslistActivity extends AppCompatActivity {

private ProgressDialog pDialog;
/**
 * Holds the JSON element being parsed at the moment; both parsing loops in the response callback
 * reuse it.
 */
private JSONObject object;
private SharedPreferences myshare;
/**
 * One editor is created in onCreate and shared by the response callback and both click handlers.
 * Values put in the response loop stay pending until a click handler commits.
 */
private SharedPreferences.Editor editor;
private SupervisorBus supervisorBus;
/**
 * Replaced with a new empty list at the start of each loadBusList and filled by the response
 * callback; the adapter indexes into it by row position.
 */
private ArrayList<SupervisorBus> busArrayList;
private RecyclerView notificationBuslist;
private Language language;
/**
 * Also reset on each load. The push screen receives the whole list as an intent extra.
 */
private ArrayList<Language> notificationTemplates;
/**
 * Bundle key for the layout manager state saved in onSaveInstanceState.
 */
private static final String BUNDLE_RECYCLER_LAYOUT = "classname.recycler.layout";
@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_supervisor_home);
    // The server URLs, the logo parts and the login id all come from this preferences file. A
    // missing key falls back to a default string equal to the key's own name.
    myshare = getSharedPreferences(AppConfig.BUS_APP_SHARED_PREF, MODE_PRIVATE);
    editor = myshare.edit();
    pDialog=new ProgressDialog(this);
    notificationBuslist =(RecyclerView)findViewById(R.id.supervisor_list);
    // The layout manager must be set before an adapter is attached, or the recycler view cannot
    // lay out rows.
    RecyclerLayoutManager mLayoutManager = new RecyclerLayoutManager(getApplicationContext());
    notificationBuslist.setLayoutManager(mLayoutManager);
    //add toolbar
    Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    LayoutInflater inflator = (LayoutInflater) this .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View v = inflator.inflate(R.layout.toolbar_child_status, null);
    this.getSupportActionBar().setCustomView(v);
    TextView textview  = (TextView) findViewById(R.id.toolbar_text);
    textview.setText("PARENT ALERTS");
    textview.setTextColor(getResources().getColor(R.color.black));
    ImageView imgback1 = (ImageView) findViewById(R.id.btn1);
    imgback1.setImageResource(R.drawable.back_arrow);
    ImageView addmessage=(ImageView)findViewById(R.id.search);
    addmessage.setImageResource(R.drawable.message_button);
    ImageView logoToolBarImage = (ImageView) findViewById(R.id.logo_toolbar);
    String logo = myshare.getString("logo_image_url", "logo_image_url");
    // The logo address joins the stored base URL and the stored file name. If the load fails, the
    // launcher icon is shown instead.
    Picasso.with(getApplicationContext()).load(logo+myshare.getString("logo","logo"))
            .error(R.mipmap.ic_launcher)
            .fit()
            .centerCrop()
            .into(logoToolBarImage);
    imgback1.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    });
    // Called last, after the recycler view and its layout manager exist, because the response
    // callback attaches the adapter to them.
    loadBusList();
  }

    private void loadBusList() {
        busArrayList = new ArrayList();
        notificationTemplates=new ArrayList<>();
        // Wraps the id in quotes so it becomes a JSON string. For example, id 42 gives data =
        // {"login_id":"42"}.
        String login_id = "\"" + myshare.getString("login_id", "login_id") + "\"";
        final Map<String, String> params = new HashMap<String, String>();
        params.put("data","{\"login_id\":" + login_id+"}");
        Log.d("params",""+params);
        Log.d("urls",myshare.getString("sup_base_url","sup_base_url") +"bus_list");
        // fullExpire true marks any cached reply for this URL as fully expired, so Volley does not
        // serve a stale bus list.
        AppController.getInstance().getRequestQueue().getCache().invalidate(myshare.getString("sup_base_url","sup_base_url") +"bus_list", true);
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST,myshare.getString("sup_base_url","sup_base_url") +"bus_list",params,new com.android.volley.Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                Log.d("response", response.toString());
                try {
                    JSONArray jsonarray = response.getJSONArray("bus_details");
                    // An empty array attaches no adapter, so the list stays blank; parsing still
                    // goes on to the templates below.
                    if (jsonarray.length() != 0) {
                        for (int i = 0; i < jsonarray.length(); i++) {

                            object = jsonarray.getJSONObject(i);
                            supervisorBus = new SupervisorBus();
                            supervisorBus.setBus_id(object.getString("bus_id"));
                            supervisorBus.setBus_name(object.getString("bus_name"));
                            supervisorBus.setBus_desc(object.getString("bus_desc"));
                            supervisorBus.setDriver_name(object.getString("driver_name"));
                            supervisorBus.setDriver_assistant(object.getString("driver_assistant"));
                            supervisorBus.setDriver_phone(object.getString("driver_phone"));
                            supervisorBus.setAssistant_phone(object.getString("assistant_phone"));
                            supervisorBus.setBusSortOrder(object.getString("bus_sort_order"));
                            // Each pass overwrites parent_id, so after the loop it holds the
                            // bus_name of the last element in server order. It is written to
                            // storage only by the next commit in a click handler.
                            editor.putString("parent_id",object.getString("bus_name"));
                            busArrayList.add(supervisorBus);
                        }
                        //Sort by number order
                        Collections.sort(busArrayList, new Comparator<SupervisorBus>() {
                            // Compares numerically. For example, "2" and "10" give 2 - 10 = -8, so
                            // bus 2 comes before bus 10, not after it as in string order. If
                            // either value is not an integer, the pair counts as equal.
                            public int compare(SupervisorBus o1, SupervisorBus o2) {
                                int sortOder1, sortOder2;
                                try {
                                    sortOder1 = Integer.parseInt(o1.getBusSortOrder());
                                    sortOder2 = Integer.parseInt(o2.getBusSortOrder());

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return 0;
                                }
                                return sortOder1 - sortOder2;
                            }
                        });
                        // A new adapter is made for each successful reply. Its constructor ignores
                        // the context.
                        final BusListAdapter adapter = new BusListAdapter(LSNotificationBuslistActivity.this);
                        notificationBuslist.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                    }

                    // This list is parsed only after the bus section succeeds. If parsing stops
                    // early, notificationTemplates stays empty, and the push screen receives an
                    // empty list.
                    JSONArray jsonarray1 =  response.getJSONArray("custom_notification_list");
                    if (jsonarray1.length() != 0) {

                        for (int i = 0; i < jsonarray1.length(); i++) {

                            // getString throws on a missing field. The catch below then stops the
                            // loop, and only the templates added before the failure are kept.
                            object = jsonarray1.getJSONObject(i);
                            language = new Language();
                            language.setCustom_no_id(object.getString("custom_no_id"));

                            language.setCustom_no_title(object.getString("custom_no_title"));

                            language.setCustom_no_message(object.getString("custom_no_message"));
                            language.setCustom_no_title_lang1(object.getString("custom_no_title_lang1"));
                            language.setCustom_no_message_lang1(object.getString("custom_no_message_lang1"));

                            notificationTemplates.add(language);
                        }
                    }

                } catch (Exception e) {
                    // A parse error is only logged. Unlike a network error, no dialog is shown.
                    Log.d("Exception", e.toString());
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Any Volley error, such as a timeout or a server error status, shows this same
                // connection-lost message.
                CommonFunction.showAlertDialog(LSNotificationBuslistActivity.this, "Your internet connection has been lost, pls try after some time");

            }
        }){

            @Override
            public Map<String, String> getHeaders() {
                // Volley calls getHeaders when it sends the request, and a new header map is built
                // on each call.
                return createBasicAuthHeader();
            }

            HashMap<String, String> createBasicAuthHeader() {
                HashMap<String, String> headers = new HashMap<String, String>();
                String base64EncodedCredentials = Base64.encodeToString("".getBytes(), Base64.NO_WRAP);
                headers.put("Authorization", "Basic " + base64EncodedCredentials);
                return headers;
            }

        };

        // The request goes on the app-wide AppController queue, whose cache is touched above and
        // below.
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        // The first argument is the initial timeout in milliseconds: 5000000 ms is about 83
        // minutes. The retry count and backoff multiplier are Volley's defaults.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsObjRequest);
        // This runs right after the request is queued, not when it completes, because add returns
        // at once. It drops any cached entry for the URL.
        AppController.getInstance().getRequestQueue().getCache().remove(myshare.getString("sup_base_url","sup_base_url") +"bus_list");
    }

    /**
     * True only when an active network exists and reports that it is connected. It is checked when
     * the push-notification icon is tapped, not when the list loads.
     */
    private boolean isNetworkAvailable()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // pDialog is set to null after it is dismissed. onPause and onStop run before onDestroy,
        // so they still see a non-null dialog.
        if (pDialog != null) { pDialog.dismiss(); pDialog = null; }
    }
    protected void onPause() {
        super.onPause();
        // Dismissing a dialog that is not showing has no effect.
        pDialog.dismiss();
    }
    protected void onStop() {
        super.onStop();
        pDialog.dismiss();
    }
    public void onSaveInstanceState(Bundle state) {

        super.onSaveInstanceState(state);
        // Saves the recycler layout state, such as the scroll position, under
        // BUNDLE_RECYCLER_LAYOUT.
        Parcelable listState = notificationBuslist.getLayoutManager().onSaveInstanceState();
        state.putParcelable(BUNDLE_RECYCLER_LAYOUT, listState);
    }
    /**
     * Reads the activity's busArrayList directly, so the item count and binding always follow
     * that field.
     */
    public class BusListAdapter extends RecyclerView.Adapter<BusListAdapter.ViewHolder> {

        public BusListAdapter(Context context) {

        }

        @Override
        public  BusListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adminnotificationbus_list_each_row, parent, false);

            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(BusListAdapter.ViewHolder holder, final int position) {
            // The position indexes the sorted busArrayList, so the rows follow bus_sort_order.
            holder.busNo.setText("Bus# "+busArrayList.get(position).getBus_desc());
            holder.busDesc.setText("Description: " +busArrayList.get(position).getBus_desc());
            holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(LSNotificationBuslistActivity.this, LSNotificationTriplistActivity.class);
                    Bundle b=new Bundle();
                    // Commits the chosen bus id, with its description as bus_name, before
                    // LSNotificationTriplistActivity starts. The commit also writes anything still
                    // pending, such as parent_id. Bundle b carries no extras here.
                    editor.putString("bus_id",busArrayList.get(position).getBus_id());
                    editor.putString("bus_name",busArrayList.get(position).getBus_desc());
                    editor.commit();
                    editor.apply();
                    i.putExtras(b);
                    startActivity(i);
                }
            });
            // Opens the push notification screen for the selected bus
            holder.editImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The network is checked at tap time. With no connection, an alert is shown
                    // and nothing is started.
                    if(isNetworkAvailable()){
                        Intent i = new Intent(LSNotificationBuslistActivity.this, LSSendPushNotification.class);
                        Bundle b=new Bundle();
                        b.putString("key","notification_bus");
                        b.putString("bus_id",busArrayList.get(position).getBus_id());
                        b.putBoolean("busfuction",true);
                        // Passes the templates from the latest reply. The list is empty if no
                        // reply has arrived yet or the template parsing failed before adding any.
                        i.putExtra("list_language_from_buslistfuction",notificationTemplates);
                        editor.putString("bus_id",busArrayList.get(position).getBus_id());
                        editor.putString("bus_name",busArrayList.get(position).getBus_desc());
                        editor.commit();
                        editor.apply();
                        i.putExtras(b);
                        startActivity(i);
                    }else{
                        // setCancelable(false) means only the OK button closes this dialog.
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(LSNotificationBuslistActivity.this);
                        alertDialogBuilder.setTitle("INTERNET NOT AVAILABLE");
                        alertDialogBuilder
                                .setMessage("Your internet connection has been lost, pls try after some time")
                                .setCancelable(false)
                                .setNegativeButton("OK",new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,int id) {
                                        dialog.dismiss();

                                    }
                                });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            // Follows the current size of busArrayList. The adapter is attached only after a reply
            // has filled that list.
            return busArrayList.size();
        }

        // inner class to hold a references for each item of RecyclerView
        class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView editImage;
            private BusAppTextView busNo,busDesc,busDetails;
            private RelativeLayout relativeLayout;

            /**
             * Looks up the views inside adminnotificationbus_list_each_row. relativeLayout is the
             * row's tap target for the trip list, and editImage opens the push screen.
             */
            public ViewHolder(View itemLayoutView) {
                super(itemLayoutView);
                busNo = (BusAppTextView) itemLayoutView.findViewById(R.id.bus_no);
                busDesc = (BusAppTextView) itemLayoutView.findViewById(R.id.bus_desc);
                busDetails = (BusAppTextView) itemLayoutView.findViewById(R.id.bus_details);
                editImage = (ImageView) itemLayoutView.findViewById(R.id.edit);
                relativeLayout = (RelativeLayout) itemLayoutView.findViewById(R.id.pick_fom_home);
            }
        }
    }
}
