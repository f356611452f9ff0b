/*
 * Shows a 24-cell grid of hours for one trip, lets the user switch hours on and off, and posts the
 * chosen set to the server. onCreate reads the trip id from the intent, builds two parallel
 * 24-entry lists (display labels and hour strings), wires up the grid and toolbar, then calls
 * loadTripTimes to fill datatimelist from the trip_time_edit endpoint. datatimelist is the shared
 * selection state: the grid click listener adds or removes hour strings, MyCustomAdapter
 * highlights the cells whose hour is in it, and sendtimedata posts it as a JSON array to
 * trip_time_update. After a successful save, the dialog's OK button calls loadTripTimes again so
 * the grid shows what the server now holds.
 */
package com.lanrinia.world.lsedit;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import model.GridObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeChangeActivity extends AppCompatActivity {
    private SharedPreferences mApplicationSharedPreferences;
    private ProgressDialog progressDialog;
    /**
     * Rebuilt from scratch on every sendtimedata call; it holds the trip id and the selected
     * hours.
     */
    JSONObject jsonObjectParams;
    /**
     * Stays null if the intent has no extras or no trip_id string, and is then used as-is by both
     * requests.
     */
    private String tripId;

    // labelObjects holds the shown labels, hourObjects the hour values sent to the server
    ArrayList<GridObject> labelObjects,hourObjects;
    GridView gvMain;

    /**
     * These are the hour values sent to and compared with the server. Index i is hour i and lines
     * up with hourLabels[i].
     */
    static final String[] hourValues = new String[] {
            "0", "1", "2", "3", "4","5", "6", "7", "8", "9", "10","11", "12", "13","14","15","16", "17", "18", "19", "20", "21","22", "23" };


    /**
     * datatimelist holds the selected hours as strings such as "13", in the order they were loaded
     * or clicked; timelist is only scratch space inside loadTripTimes.
     */
    private ArrayList<String> datatimelist,timelist;
    MyCustomAdapter myAdapter;
    ArrayAdapter<String> adapter;
    /**
     * Scratch flag shared by the click listener and getView; each resets it to false before its
     * own search, so neither relies on the other's leftover value.
     */
    private boolean flag;


    /**
     * These are the display labels only. Index i must describe the same hour as hourValues[i].
     */
    static final String[] hourLabels = new String[] {
            "12am", "1am", "2am", "3am", "4am","5am", "6am", "7am", "8am", "9am", "10am","11am", "12pm", "1pm","2pm","3pm","4pm", "5pm", "6pm", "7pm", "8pm", "9pm","10pm", "11pm" };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_change);

        // One dialog is reused for every save; only sendtimedata shows it, and its response and
        // error callbacks dismiss it.
        progressDialog = new ProgressDialog(this);

        mApplicationSharedPreferences = getSharedPreferences(AppConfig.BUS_APP_SHARED_PREF, Context.MODE_PRIVATE);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            try {
                tripId = bundle.getString("trip_id");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        BusAppButton submit = (BusAppButton) findViewById(R.id.submit);

        gvMain = (GridView) findViewById(R.id.gridview);



        labelObjects = new ArrayList<>();
        hourObjects = new ArrayList<>();



        // Labels get state 1 and hours state 0; getView only logs the state, so it has no effect
        // on drawing.
        for (String label : hourLabels) {
            labelObjects.add(new GridObject(label,1));
        }

        for (String hour : hourValues) {
            hourObjects.add(new GridObject(hour,0));
        }


        // Must exist before the adapter is attached, because getView reads it; it starts empty, so
        // all cells draw unselected until the load response arrives.
        datatimelist = new ArrayList<>();


        myAdapter = new MyCustomAdapter(this);
        gvMain.setAdapter(myAdapter);
        gvMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
                flag = false;

                // Toggle by search: tapping position 13 when datatimelist is ["3","13"] removes
                // "13" and leaves ["3"]; tapping it again appends "13" at the end.
                for (int i = 0; i <  (datatimelist.size()); i++) {

                    // Cells are matched by hour string, not by label. Position 13 shows "1pm" from
                    // labelObjects but toggles "13" from hourObjects, so both lists must keep
                    // the same order.
                    if ((hourObjects.get(position).getName()).equals(datatimelist.get(i))) {
                        datatimelist.remove(i);
                        flag = true;
                        break;
                    }
                }
                if (!flag) {
                    datatimelist.add(hourObjects.get(position).getName());
                }


                // Highlighting is worked out inside getView from datatimelist, so every cell must
                // be redrawn after the list changes.
                myAdapter.notifyDataSetChanged();



                Log.d("datatimelist", String.valueOf(datatimelist.size()));

            }
        });


        LayoutInflater mInflater = (LayoutInflater)
                this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View mCustomView = mInflater.inflate(R.layout.toolbar_child_status, null);






        getSupportActionBar().setCustomView(mCustomView);

        BusAppTextView title_bar_nav = (BusAppTextView) findViewById(R.id.toolbar_text);
        title_bar_nav.setText("TIME CHANGE");
        title_bar_nav.setTextColor(getResources().getColor(R.color.black));


        ImageView btn1 = (ImageView) findViewById(R.id.btn1);
        btn1.setImageResource(R.drawable.back_arrow);
        // Returns by starting LSBusEditActivity afresh and finishing this one; any toggles that
        // have not been submitted are lost.
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent ii = new Intent(TimeChangeActivity.this, LSBusEditActivity.class);
                startActivity(ii);
                finish();
            }});

        ImageView btnsearch=(ImageView)findViewById(R.id.search);
        btnsearch.setImageResource(R.drawable.bus);

        ImageView logo_toolbar = (ImageView)findViewById(R.id.logo_toolbar);

        // The logo URL is the concatenation of two stored preference strings; if loading fails,
        // Picasso shows the launcher icon instead.
        Picasso.with(getApplicationContext())
                .load(mApplicationSharedPreferences.getString("logo_image_url", "logo_image_url") + mApplicationSharedPreferences.getString("logo", "logo"))
                .error(R.mipmap.ic_launcher)
                .fit().centerCrop()
                .into(logo_toolbar);



        // Called after the adapter is attached, so the notifyDataSetChanged in the response
        // handler has a grid to refresh.
        loadTripTimes();


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendtimedata();

            }
        });


    }



    /**
     * Posts the current selection for tripId; it does not change datatimelist itself, and the grid
     * is only refreshed from the server after the user confirms the success dialog.
     */
    private void sendtimedata(){

        progressDialog.setMessage("Loading..");
        progressDialog.show();

        // Builds a JSON array of strings in click order, not sorted; for example, selecting 13 and
        // then 3 gives ["13","3"].
        JSONArray JA = new JSONArray(datatimelist);


        jsonObjectParams = new JSONObject();
        try {
            jsonObjectParams.put("trip_id", tripId);
            jsonObjectParams.put("trip_time", JA);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        Map<String,String> params = new HashMap<String, String>();
        // The whole JSON object travels as one form field named data, for example
        // {"trip_id":"7","trip_time":["13","3"]}.
        params.put("data",jsonObjectParams.toString());

        Log.d("params", ""+ params);
        Log.d("url",mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url")+"trip_time_update");



        // The cache entry for this URL is cleared on the app-wide queue. The request itself runs
        // on that queue too and is marked not to cache.
        AppController.getInstance().getRequestQueue().getCache().invalidate(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url")+"trip_time_update", true);
        // POSTs the params to trip_time_update; the listener receives the reply already parsed as
        // a JSONObject.
        CustomRequest jsonobjectrequest = new CustomRequest(Request.Method.POST,mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url")+"trip_time_update", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        progressDialog.dismiss();

                        Log.d("response", response.toString());

                        try{

                            // A reply without a status key is dropped without any message; the
                            // progress dialog has already been dismissed at this point.
                            if (response.has("status")){
                                if (response.getString("status").equals("success")) {

                                    AlertDialog alertDialog = new AlertDialog.Builder(TimeChangeActivity.this).create();

                                    alertDialog.setTitle(TimeChangeActivity.this.getResources().getString(R.string.nothing_to_display));

                                    alertDialog.setMessage(response.getString("msg"));


                                    String btn_text = TimeChangeActivity.this.getResources().getString(R.string.ok);

                                    alertDialog.setButton(btn_text, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            // Reloads from the server so the grid reflects the
                                            // saved hours rather than the local toggles.
                                            loadTripTimes();


                                        }
                                    });


                                    alertDialog.show();



                                }else{

                                    // Any status other than success shows the server's msg text.
                                    CommonFunction.showAlertDialog(TimeChangeActivity.this, response.getString("msg"));
                                }
                            }

                        }catch(Exception e){

                            // JSON errors, such as a missing msg field, are only logged, and the
                            // user sees nothing.
                            Log.e("exce", e.toString());

                        }
                    }
                },
                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Every Volley failure, whether a timeout or a server error code, shows
                        // the same connection message.
                        progressDialog.dismiss();
                        Log.e("error", error.toString());
                        CommonFunction.showAlertDialog(TimeChangeActivity.this, "Your internet connection has been lost, pls try after some time");
                    }
                }
        ){

            // Volley asks for headers when it sends the request; the only header added is
            // Authorization, built by createBasicAuthHeader.
            @Override
            public Map<String, String> getHeaders() {
                return createBasicAuthHeader();
            }

            HashMap<String,String> createBasicAuthHeader(){

                HashMap<String, String> headers = new HashMap<String, String>();

                String basicAuth = "Basic " + Base64.encodeToString("".getBytes(), Base64.NO_WRAP);
                headers.put("Authorization", basicAuth);

                return headers;
            }
        };

        // Each call reuses the AppController queue.
        RequestQueue mQueue = AppController.getInstance().getRequestQueue();

        // The first argument is Volley's initial timeout in milliseconds; the retry count and
        // backoff multiplier are Volley's defaults.
        jsonobjectrequest.setRetryPolicy(new DefaultRetryPolicy(
                5000000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        // Keeps the response out of the cache, so a later identical POST always goes to the
        // server.
        jsonobjectrequest.setShouldCache(false);

        mQueue.add(jsonobjectrequest);

        // Runs right after queuing, so any stored entry under this URL is cleared as well as
        // invalidated.
        AppController.getInstance().getRequestQueue().getCache().remove(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url")+"trip_time_update");



    }


    /**
     * Fetches the saved hours for tripId from trip_time_edit and replaces datatimelist with them,
     * then redraws the grid.
     */
    private void loadTripTimes(){

        // A new list is made on each call, so it never holds more than the one array string added
        // below.
        timelist = new ArrayList<String>();


        Map<String,String> params = new HashMap<String, String>();
        // The JSON is assembled by string concatenation with tripId left unquoted, so an id of 7
        // gives {"trip_id":7}.
        params.put("data","{\"trip_id\":"+tripId+"}");

        Log.d("params", ""+ params);


        AppController.getInstance().getRequestQueue().getCache().invalidate(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url")+"trip_time_edit", true);
        CustomRequest jsonobjectrequest = new CustomRequest(Request.Method.POST,mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url")+"trip_time_edit", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {


                        // Cleared on every response before the status is checked, so a non-success
                        // reply leaves the selection empty.
                        datatimelist.clear();

                        Log.d("response", response.toString());

                        try{

                            if (response.has("status")){
                                if (response.getString("status").equals("success")) {

                                    // The server array is turned back into strings by text
                                    // surgery. [3,14] gives "3,14" and then "3" and "14", which
                                    // match the hour names. An empty array gives one empty string,
                                    // which is skipped so it is not sent back as an hour.
                                    JSONArray data = response.getJSONArray("trip_time");

                                    // Because timelist holds only this one entry, the builder
                                    // below produces exactly data.toString(), for example
                                    // "[3,14]".
                                    timelist.add(data.toString());

                                    StringBuilder builder = new StringBuilder();
                                    for(String details : timelist) {
                                        builder.append(details);
                                    }
                                    String timetext = builder.toString();

                                    // strip the array brackets and split the items
                                    String text1 = timetext.replace("[", "");
                                    String timetext2 = text1.replace("]", "");

                                    // Splitting "" returns a single empty string, which is why the
                                    // loop below checks isEmpty.
                                    String[] timesoutput = timetext2.split(",");


                                    for (int i = 0; i < timesoutput.length; ++i) {
                                        if (!timesoutput[i].isEmpty()) datatimelist.add(timesoutput[i]);
                                    }

                                    Log.d("timelistlength", String.valueOf(datatimelist.size()));
                                    Log.d("names",timetext2);

                                    // Repaints the cells so the loaded hours are highlighted.
                                    myAdapter.notifyDataSetChanged();


                                }else{

                                    CommonFunction.showAlertDialog(TimeChangeActivity.this, response.getString("msg"));
                                }
                            }

                        }catch(Exception e){

                            Log.e("exce", e.toString());

                        }
                    }
                },
                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Log.e("error", error.toString());
                        // Same generic message as the save request shows for any failure.
                        CommonFunction.showAlertDialog(TimeChangeActivity.this, "Your internet connection has been lost, pls try after some time");
                    }
                }
        ){

            @Override
            public Map<String, String> getHeaders() {
                return createBasicAuthHeader();
            }

            HashMap<String,String> createBasicAuthHeader(){

                HashMap<String, String> headers = new HashMap<String, String>();

                String basicAuth = "Basic " + Base64.encodeToString("".getBytes(), Base64.NO_WRAP);
                headers.put("Authorization", basicAuth);

                return headers;
            }
        };

        RequestQueue mQueue = AppController.getInstance().getRequestQueue();

        jsonobjectrequest.setRetryPolicy(new DefaultRetryPolicy(
                5000000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        jsonobjectrequest.setShouldCache(false);

        mQueue.add(jsonobjectrequest);

        AppController.getInstance().getRequestQueue().getCache().remove(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url")+"trip_time_edit");




    }



    /**
     * This draws 24 cells. Each cell shows the label from labelObjects and is highlighted when its
     * hour from hourObjects appears in datatimelist.
     */
    private class MyCustomAdapter extends BaseAdapter {

        /**
         * Bound to the activity context, so the inflated cells follow the activity's theme.
         */
        private  LayoutInflater mInflater;

        public MyCustomAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The cell count comes from labelObjects, but getView also indexes hourObjects and
            // the click listener does too. Both lists must have the same length, 24 here.
            return labelObjects.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than a data object; the click listener uses the
            // position directly to index hourObjects.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {


            // The same position indexes both lists: the hour decides the highlight and the label
            // decides the text.
            GridObject hourObject = hourObjects.get(position);

            GridObject labelObject = labelObjects.get(position);


            ViewHolder viewHolder;
            // GridView recycles cell views, so a cell inflated earlier may come back here for a
            // different position.
            if (convertView == null) {


                    convertView = mInflater.inflate(R.layout.title_bar, null);
                    viewHolder = new ViewHolder();
                    viewHolder.txtName = (TextView)
                            convertView.findViewById(R.id.text);

                convertView.setTag(viewHolder);

            } else {

                    viewHolder = (ViewHolder) convertView.getTag();

            }
            // Written on every call, because a recycled view still carries the text of its
            // previous position.
            viewHolder.txtName.setText(labelObject.getName());
            Log.d("statevalues", String.valueOf(labelObject.getState()));
            Log.d("arraysize", String.valueOf(datatimelist.size()));

            // Reset here because the click listener uses the same field and may have left it true.
            flag = false;

            // The loop does not stop at the first match; if the list held the same hour twice, the
            // cell would just be painted the same way again.
            for (int i = 0; i < datatimelist.size(); i++) {

                if ((hourObject.getName()).equals(datatimelist.get(i))) {
                    viewHolder.txtName.setBackgroundColor(getResources().getColor(R.color.new_blue_class));
                    viewHolder.txtName.setTextColor(getResources().getColor(R.color.white));
                    flag = true;
                }
            }

            // Both branches set the background and the text colour, so a recycled view that was
            // highlighted for another hour does not keep that look.
            if (!flag) {
                viewHolder.txtName.setBackgroundResource(R.drawable.line);
                viewHolder.txtName.setTextColor(getResources().getColor(R.color.new_blue_class));
            }
            return convertView;
        }
    }


    /**
     * Caches the cell's TextView in the view's tag, so recycled views skip the findViewById
     * lookup.
     */
    static class ViewHolder {
        TextView txtName;
    }
}
