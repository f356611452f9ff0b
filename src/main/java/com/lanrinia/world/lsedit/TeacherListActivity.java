/*
 * Shows the supervisor's teachers in an alphabetical, fast-scroll list with pickup and drop-off
 * bus and trip labels, and lets the user search it, open a teacher for editing or add one.
 * teacherlisting posts to the list_teachers endpoint on the shared AppController Volley queue,
 * fills the teacher, trip and bus lists from the reply, sorts them and rebinds TeacherListAdapter,
 * which resolves each teacher's bus and trip ids against the other two lists. filteredList keeps
 * the full loaded set while teacher_arraylist holds the rows on screen, so the search watcher
 * rebuilds the second from the first. The list loads in onCreate and reloads in onRestart and
 * after deleteTeacher; the back key opens LSAdminMainHomeActivity, while the toolbar arrow only
 * finishes.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lanrinia.world.lsedit.common.CommonFunction;
import com.squareup.picasso.Picasso;

import helper.AppConfig;
import helper.AppController;
import helper.BusAppEditText;
import helper.BusAppTextView;
import helper.CustomRequest;
import helper.FastScrollRecyclerView;
import helper.FastScrollRecyclerViewInterface;
import helper.FastScrollRecyclerViewItemDecoration;
import helper.TileItemDecoration;
import helper.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import model.SupervisorBus;
import model.Teacher;
import model.Trip;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherListActivity extends AppCompatActivity {

    private FastScrollRecyclerView teacher_recycleview;
    private BusAppEditText search_teacher;

    private ProgressDialog progressDialog;
    /**
     * Buses from the reply's bus_list; onBindViewHolder scans it to turn a teacher's bus id into a
     * bus description.
     */
    private ArrayList<SupervisorBus> busArrayList;
    /**
     * Trips from the reply's trip_list; onBindViewHolder scans it to turn a teacher's trip id into
     * a trip title.
     */
    private ArrayList<Trip> tripArrayList;
    /**
     * Rows the adapter shows. The load fills it with every teacher, and the search watcher clears
     * it and refills it with the matches from filteredList.
     */
    private ArrayList<Teacher> teacher_arraylist;
    /**
     * Full set of teachers from the last successful load. Searching only reads it, so clearing the
     * search text brings back every row.
     */
    private ArrayList<Teacher> filteredList = new ArrayList<>();

    /**
     * Teacher names only, sorted like teacher_arraylist, used solely to build mMapIndex.
     */
    private ArrayList<String> mDataArray;
    /**
     * First-letter to first-row map that the fast-scroll view reads through getMapIndex. It stays
     * null until a load succeeds.
     */
    private HashMap<String, Integer> mMapIndex;

    private SharedPreferences mApplicationSharedPreferences;
    private SharedPreferences.Editor mSharedPreferenceEditor;

    /**
     * Current fast-scroll decoration, kept so it can be removed before a new one is added or
     * before leaving for the edit screen.
     */
    private FastScrollRecyclerViewItemDecoration decoration;

    /**
     * Scratch holders the parsing loops in teacherlisting reuse for each new object; the lists
     * keep their own references.
     */
    private SupervisorBus supervisorBus;
    private Teacher teacher;
    private Trip trip;

    private TeacherListAdapter teacherListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar and the views found below come from this layout, so setContentView has to
        // run before any findViewById call.
        setContentView(R.layout.activity_teacher_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // One preferences file serves as the source of the base URL and logo parts and as the
        // place where a tapped teacher's details are stored.
        mApplicationSharedPreferences = getSharedPreferences(AppConfig.BUS_APP_SHARED_PREF, MODE_PRIVATE);
        mSharedPreferenceEditor = mApplicationSharedPreferences.edit();
        progressDialog = new ProgressDialog(this);
        teacher_recycleview = (FastScrollRecyclerView) findViewById(R.id.teacher_recycleview);



        ImageView logo = (ImageView) findViewById(R.id.logo_toolbar);
        LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The inflated toolbar_child_status view becomes the action bar's custom view; the title
        // text and the two image buttons are looked up after that.
        View mCustomView = mInflater.inflate(R.layout.toolbar_child_status, null);
        getSupportActionBar().setCustomView(mCustomView);
        TextView toolbar_text = (TextView) findViewById(R.id.toolbar_text);
        toolbar_text.setText("TEACHER LIST");
        ImageView back = (ImageView) findViewById(R.id.btn1);
        back.setImageResource(R.drawable.back_arrow);
        back.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                finish();
            }
        });
        ImageView imgView = (ImageView) findViewById(R.id.search);
        imgView.setImageResource(R.drawable.teacher);


        teacherListAdapter = new TeacherListAdapter(this);
        // The logo URL is the logo_image_url preference followed by the logo preference. When
        // loading fails, Picasso shows the launcher icon.
        Picasso.with(getApplicationContext())
                .load(mApplicationSharedPreferences.getString("logo_image_url", "logo_image_url").concat(mApplicationSharedPreferences.getString("logo", "logo")))
                .error(R.mipmap.ic_launcher)
                .fit()
                .centerCrop()
                .into(logo);



        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getApplicationContext());
        // Fixed size tells RecyclerView that content changes do not resize the list view itself.
        teacher_recycleview.setHasFixedSize(true);
        teacher_recycleview.addItemDecoration(new TileItemDecoration(4));
        teacher_recycleview.setLayoutManager(layoutManager);

        View floatingActionButton = findViewById(R.id.fab_add_teacher);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent addTeacher = new Intent(TeacherListActivity.this, AddTeacherActivity.class);
                startActivity(addTeacher);
            }
        });
        // teacherlisting creates teacher_arraylist before the search watcher is attached, so the
        // watcher never sees it null once a result arrives.
        teacherlisting();
        search_teacher = (BusAppEditText) findViewById(R.id.search_teacher);
        // When this check passes, the watcher is attached once, here in onCreate.
        if (!search_teacher.getText().equals("")) {
            addTextListener();
        }
    }

    /**
     * Attaches a watcher that filters the visible rows on every change to the search text.
     */
    public void addTextListener() {

        search_teacher.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence query, int start,
                                      int before, int count) {
                //search...Filter
                if (isNetworkAvailable()) {
                    try {
                        String searchText = query.toString();

                        Log.d("query", searchText + "");

                        // The visible list is cleared and rebuilt from filteredList on each
                        // keystroke, so narrowing and widening the query both work without a
                        // reload.
                        teacher_arraylist.clear();

                        for (int i = 0; i < filteredList.size(); i++) {
                            // Case-insensitive substring match on the whole name. For example,
                            // with Anna, Ben and Dana loaded, the query "an" keeps Anna and Dana
                            // but not Ben.
                            if (filteredList.get(i).getTeacherName().toLowerCase().contains(searchText.toLowerCase())) {
                                teacher_arraylist.add(filteredList.get(i));
                            }
                        }

                        // Matches are sorted the same way as after a load, so a row keeps its
                        // relative order while the user searches.
                        Collections.sort(teacher_arraylist, new Comparator<Teacher>() {
                            @Override
                            public int compare(Teacher b1, Teacher b2) {
                                return b1.getTeacherName().compareToIgnoreCase(b2.getTeacherName());
                            }
                        });

                        // The adapter is set again on each change, and notifyDataSetChanged
                        // redraws from the rebuilt teacher_arraylist.
                        teacher_recycleview.setAdapter(teacherListAdapter);
                        teacherListAdapter.notifyDataSetChanged();
                    } catch (Exception e) {


                    }
                } else {

                    AlertDialog.Builder builder = new AlertDialog.Builder(TeacherListActivity.this);
                    builder.setTitle("INTERNET NOT AVAILABLE");
                    builder.setMessage("Your internet connection has been lost, pls try after some time").setCancelable(false).setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        });
    }

    /**
     * Loads teachers, trips and buses from the server and redraws the list. Each call makes new,
     * empty lists, so rows from an earlier load disappear until the reply arrives.
     */
    private void teacherlisting() {
        mDataArray = new ArrayList<>();
        teacher_arraylist = new ArrayList<>();
        busArrayList = new ArrayList<>();
        tripArrayList = new ArrayList<>();
        progressDialog.setMessage("Loading..");
        progressDialog.show();
        // The list request sends an empty parameter map.
        final Map<String, String> params = new HashMap<String, String>();
        Log.d("params", params + "");
        String url = mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "list_teachers";
        Log.d("urls", mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "list_teachers");
        // The cache entry is dropped on the shared AppController queue. The request itself goes to
        // that queue with caching off, so every call hits the server.
        AppController.getInstance().getRequestQueue().getCache().invalidate(url, true);
        // The endpoint is the sup_base_url preference plus "list_teachers". Its headers come from
        // getHeaders below.
        CustomRequest jsonObjReq=new CustomRequest(Request.Method.POST, mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "list_teachers", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                // The progress dialog is dismissed as soon as any reply arrives, before the reply
                // is parsed.
                progressDialog.dismiss();
                String status = "";
                Log.d("response", response.toString());
                Log.wtf("urlTeacher", mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "list_teachers");
                try {
                    // A reply without a status key skips everything below, so neither the lists
                    // nor the adapter change.
                    if (response.has("status")) {
                        status = response.getString("status");

                        if (status.equals("success")) {

                            // The lists are cleared again here because a new load may start before
                            // the last one has finished.
                            mDataArray.clear();
                            teacher_arraylist.clear();
                            tripArrayList.clear();
                            busArrayList.clear();
                            filteredList.clear();
                            JSONArray teacher_array = response.getJSONArray("teachers_list");
                            JSONObject jsonObject = new JSONObject();
                            for (int i = 0; i < teacher_array.length(); i++) {
                                // Each teacher goes into teacher_arraylist, filteredList and
                                // mDataArray, so all three hold the same teachers in the same
                                // order. A missing key makes getString throw, and the catch at the
                                // end stops the rest of this reply's handling.
                                jsonObject = teacher_array.getJSONObject(i);

                                teacher = new Teacher();
                                teacher.setTeacherId(jsonObject.getString("teacher_id"));
                                teacher.setTeacherName(jsonObject.getString("teacher_name"));
                                teacher.setTeacher_pickup_bus(jsonObject.getString("teacher_pickup_bus"));
                                teacher.setTeacher_dropoff_bus(jsonObject.getString("teacher_dropoff_bus"));
                                teacher.setTeacher_pickup_trip(jsonObject.getString("teacher_pickup_trip"));
                                teacher.setTeacher_dropoff_trip(jsonObject.getString("teacher_dropoff_trip"));
                                teacher.setTeacherClass(jsonObject.getString("class"));
                                teacher.setTeacher_user_name(jsonObject.getString("teacher_user_name"));

                                teacher_arraylist.add(teacher);
                                filteredList.add(teacher);

                                mDataArray.add(jsonObject.getString("teacher_name"));


                            }
                            Log.d("size_list", String.valueOf(teacher_arraylist.size()));

                            JSONArray triparray = response.getJSONArray("trip_list");
                            for (int i = 0; i < triparray.length(); i++) {
                                jsonObject = triparray.getJSONObject(i);

                                trip = new Trip();
                                trip.setTrip_id(jsonObject.getString("trip_id"));
                                trip.setTrip_title(jsonObject.getString("trip_title"));
                                tripArrayList.add(trip);

                            }

                            JSONArray buslist = response.getJSONArray("bus_list");
                            for (int i = 0; i < buslist.length(); i++) {
                                jsonObject = buslist.getJSONObject(i);
                                supervisorBus = new SupervisorBus();
                                supervisorBus.setBus_id(jsonObject.getString("bus_id"));
                                supervisorBus.setBus_name(jsonObject.getString("bus_desc"));
                                busArrayList.add(supervisorBus);
                            }

                        } else {
                            // When the status is not "success", the server's msg is shown. The
                            // lists are left as they were, but they are still sorted and bound
                            // below.
                            CommonFunction.showAlertDialog(TeacherListActivity.this, response.getString("msg"));
                        }
                        // teacher_arraylist and mDataArray are sorted with the same
                        // case-insensitive order, so the first index of each letter in mDataArray
                        // matches that teacher's row in the adapter.
                        Collections.sort(teacher_arraylist, new Comparator<Teacher>() {
                            @Override
                            public int compare(Teacher b1, Teacher b2) {
                                return b1.getTeacherName().compareToIgnoreCase(b2.getTeacherName());
                            }
                        });

                        Collections.sort(mDataArray, new Comparator<String>() {
                            @Override
                            public int compare(String b1, String b2) {
                                return b1.compareToIgnoreCase(b2);
                            }
                        });

                        // The section map is built from the sorted names. The fast-scroll view
                        // reads it through the adapter's getMapIndex.
                        mMapIndex = calculateIndexesForName(mDataArray);


                        teacher_recycleview.setAdapter(teacherListAdapter);
                        teacherListAdapter.notifyDataSetChanged();

                        // A new decoration replaces the last one on every successful load, so the
                        // reload in onRestart does not stack a second one.
                        teacher_recycleview.removeItemDecoration(decoration);
                        decoration = new FastScrollRecyclerViewItemDecoration(getApplicationContext());
                        teacher_recycleview.addItemDecoration(decoration);

                        teacher_recycleview.setItemAnimator(new DefaultItemAnimator());
                    }

                } catch (Exception e) {
                    // A parse failure is only logged. The dialog is already gone and the list
                    // keeps its last bound state.
                    e.printStackTrace();
                    Log.d("exception_list", e.toString());
                }


            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                progressDialog.dismiss();
                CommonFunction.showAlertDialog(TeacherListActivity.this, "Your internet connection has been lost, pls try after some time");

            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = createBasicAuthHeader();
                return headers;
            }

            HashMap<String, String> createBasicAuthHeader() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Basic " + Base64.encodeToString("".getBytes(), Base64.NO_WRAP));
                return headers;
            }

        };

        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        // DefaultRetryPolicy takes its timeout in milliseconds, so 5000000 allows about 83 minutes
        // per attempt, with one retry and a backoff multiplier of 1.0.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(5000000, 1, 1.0f));
        jsonObjReq.setShouldCache(false);
        requestQueue.add(jsonObjReq);
        // After the request is queued, any cached entry for the same URL is removed from the
        // shared queue's cache.
        AppController.getInstance().getRequestQueue().getCache()
                .remove(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url")+"list_teachers");

    }

    /**
     * Binds teacher_arraylist to rows, and through FastScrollRecyclerViewInterface gives the
     * fast-scroll view the letter index.
     */
    private class TeacherListAdapter extends RecyclerView.Adapter<TeacherListAdapter.ViewHolder> implements FastScrollRecyclerViewInterface {

        /**
         * The context argument is not kept; the adapter reads the outer activity's fields
         * directly.
         */
        private TeacherListAdapter(Context context) {
        }

        /**
         * Caches the row's name and bus labels, its clickable container and its delete button.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            private ImageView message;
            private BusAppTextView teachername, teacher_pickupbus, teacher_dropoffbus;
            private LinearLayout relativeLayout;
            private ImageButton ibDelete;

            private ViewHolder(View rowItem) {
                super(rowItem);
                teachername = (BusAppTextView) rowItem.findViewById(R.id.teacher_name);
                teacher_pickupbus = (BusAppTextView) rowItem.findViewById(R.id.techer_pickupbus);
                teacher_dropoffbus = (BusAppTextView) rowItem.findViewById(R.id.teacher_dropoffbus);
                relativeLayout = (LinearLayout) rowItem.findViewById(R.id.stu_rel);
                ibDelete = (ImageButton) rowItem.findViewById(R.id.ib_delete_teacher_list_each_row);

            }
        }


        @Override
        public TeacherListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with the parent and attachToRoot false lets the row take the
            // RecyclerView's layout params without being added to it twice.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.teacher_list_each_row, parent, false);
            return new TeacherListAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final TeacherListAdapter.ViewHolder holder, final int position) {

            // The name and pickup bus id are also set as view tags alongside the text.
            holder.teachername.setTag(teacher_arraylist.get(position).getTeacherName());
            holder.teacher_pickupbus.setTag(teacher_arraylist.get(position).getTeacher_pickup_bus());
            holder.teachername.setText(teacher_arraylist.get(position).getTeacherName());
            String teacher_pickupbus = teacher_arraylist.get(position).getTeacher_pickup_bus();
            String teacher_dropoffbus = teacher_arraylist.get(position).getTeacher_dropoff_bus();
            String teacherpickup_trip = teacher_arraylist.get(position).getTeacher_pickup_trip();
            String teacherdropoff_trip=teacher_arraylist.get(position).getTeacher_dropoff_trip();

            String busname_pickup = null;
            String busname_dropoff = null;
            String triptitle_pickup = null;
            String triptitle_dropoff = null;
            // A bus id of "0" is shown as "OT" and skips the lookups. Any other id is resolved
            // through busArrayList and tripArrayList.
            if ((teacher_pickupbus.equals("0"))) {
                holder.teacher_pickupbus.setText("Pickup: OT");

            } else {

                // A linear scan in which the last matching id wins. For example, pickup bus "3"
                // with bus 3 described as "North" and trip "7" titled "Morning" gives "Pickup:
                // Bus# North(Morning)". If no id matches, the variable stays null and the text
                // shows "null".
                for (SupervisorBus supervisorBus : busArrayList) {
                    if (supervisorBus.getBus_id().equals(teacher_pickupbus)) {
                        busname_pickup = supervisorBus.getBus_name();
                    }
                }
                for (Trip trip : tripArrayList) {
                    if (trip.getTrip_id().equals(teacherpickup_trip)) {
                        triptitle_pickup = trip.getTrip_title();
                    }
                }
                holder.teacher_pickupbus.setText("Pickup: Bus# " + busname_pickup+"(" + triptitle_pickup + ")");
            }


            // Drop-off uses the same rule as pickup, with its own bus and trip ids.
            if (teacher_dropoffbus.equals("0")) {
                holder.teacher_dropoffbus.setText("Drop Off: OT");
            } else {
                for (SupervisorBus supervisorBus : busArrayList) {
                    if (supervisorBus.getBus_id().equals(teacher_dropoffbus)) {
                        busname_dropoff = supervisorBus.getBus_name();
                    }
                }

                for (Trip trip : tripArrayList) {
                    if (trip.getTrip_id().equals(teacherdropoff_trip)) {
                        triptitle_dropoff = trip.getTrip_title();
                    }
                }
                holder.teacher_dropoffbus.setText("Drop Off: Bus# " + busname_dropoff+ "(" + triptitle_dropoff + ")");
            }


            // The click handler keeps the position from bind time and reads teacher_arraylist at
            // that index when tapped.
            holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isNetworkAvailable()) {
                        Intent intent = new Intent(TeacherListActivity.this, TeacherEditDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        // The same teacher fields go both into the intent extras and into
                        // preferences under matching keys, so TeacherEditDetailsActivity can read
                        // them either way.
                        bundle.putString("teacherId", teacher_arraylist.get(position).getTeacherId());
                        bundle.putString("teachername", teacher_arraylist.get(position).getTeacherName());
                        bundle.putString("teacherpickupbus", teacher_arraylist.get(position).getTeacher_pickup_bus());
                        bundle.putString("teacherdropoffbus", teacher_arraylist.get(position).getTeacher_dropoff_bus());
                        bundle.putString("teacherpickuptrip", teacher_arraylist.get(position).getTeacher_pickup_trip());
                        bundle.putString("teeacherdropofftrip", teacher_arraylist.get(position).getTeacher_dropoff_trip());
                        bundle.putString("teacher_username", teacher_arraylist.get(position).getTeacher_user_name());

                        // The decoration is removed before leaving, and onRestart's reload adds a
                        // fresh one when the user comes back.
                        teacher_recycleview.removeItemDecoration(decoration);

                        mSharedPreferenceEditor.putString("teacherId", teacher_arraylist.get(position).getTeacherId());
                        mSharedPreferenceEditor.putString("teachername", teacher_arraylist.get(position).getTeacherName());
                        mSharedPreferenceEditor.putString("teacherpickupbus", teacher_arraylist.get(position).getTeacher_pickup_bus());
                        mSharedPreferenceEditor.putString("teacherdropoffbus", teacher_arraylist.get(position).getTeacher_dropoff_bus());
                        mSharedPreferenceEditor.putString("teacherpickuptrip", teacher_arraylist.get(position).getTeacher_pickup_trip());
                        mSharedPreferenceEditor.putString("teacher_username", teacher_arraylist.get(position).getTeacher_user_name());
                        mSharedPreferenceEditor.putString("teeacherdropofftrip", teacher_arraylist.get(position).getTeacher_dropoff_trip());

                        // apply saves in the background and commit saves at once; both write the
                        // same pending edits.
                        mSharedPreferenceEditor.apply();
                        mSharedPreferenceEditor.commit();
                        intent.putExtras(bundle);
                        startActivity(intent);
                        // Clearing the search box runs the watcher with an empty query, which
                        // refills teacher_arraylist with every loaded teacher.
                        search_teacher.setText("");
                    } else {
                        CommonFunction.showAlertDialog(TeacherListActivity.this, "Your internet connection has been lost, pls try after some time");
                    }
                }
            });

            // The delete button is hidden in every row. The listener below asks for confirmation
            // before calling deleteTeacher.
            holder.ibDelete.setVisibility(View.GONE);
            holder.ibDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    new android.app.AlertDialog.Builder(TeacherListActivity.this)
                            .setMessage("Are you sure want to delete ?")
                            .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The teacher id is read from teacher_arraylist at bind time's
                                    // position when Delete is confirmed.
                                    deleteTeacher(teacher_arraylist.get(position).getTeacherId());

                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // do nothing
                                }
                            })
                            .show();

                }
            });
        }

        @Override
        public int getItemCount() {
            // Row count follows the filtered list, so the list shrinks as a search narrows it.
            return teacher_arraylist.size();
        }

        @Override
        public HashMap<String, Integer> getMapIndex() {
            return mMapIndex;
        }
    }

    /**
     * Posts a delete for one teacher, then reloads the whole list.
     */
    private void deleteTeacher(final String teacherId) {
        progressDialog.show();

        // The id is sent as a JSON string inside a single form field named "data", built in
        // getParams below.
        final JSONObject paramObj = new JSONObject();
        try {
            paramObj.put("teacher_id", teacherId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringRequest deleteRequest = new StringRequest(Request.Method.POST,
                mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "delete_teacher",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        JSONObject jsonObject = null;
                        // A body that is not JSON leaves jsonObject null, so no toast is shown but
                        // the list still reloads.
                        try {
                            jsonObject = new JSONObject(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            // Any non-success status is silent here; only success shows a toast.
                            if (jsonObject != null && jsonObject.getString("status").equals("success")) {
                                Toast.makeText(getApplicationContext(), "Successfully deleted the teacher", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The list reloads after every reply that reaches this point, whether or
                        // not the delete succeeded.
                        teacherlisting();
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a request error, the dialog closes and the error is logged; no alert
                        // or reload follows.
                        progressDialog.dismiss();
                        Log.e("error_", "" + error.getMessage());
                    }

                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("data", String.valueOf(paramObj));
                return params;
            }

        };


        AppController.getInstance().getRequestQueue().add(deleteRequest);
    }

    /**
     * Returns true only when an active network exists and reports itself connected. The search
     * filter and the row tap both depend on it.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    protected void onRestart() {

        // Coming back from the add or edit screen reloads from the server, so changes made there
        // appear in the list.
        super.onRestart();
        teacherlisting();
    }
    /**
     * Maps each upper-cased first letter to the index of the first name that starts with it. It
     * depends on data already being sorted.
     */
    private HashMap<String, Integer> calculateIndexesForName(ArrayList<String> data) {

        //be in a single pass over the items, find the index based on the section name and map them

        HashMap<String, Integer> mapIndex = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < data.size(); i++) {

            String name = data.get(i);

            // An empty name makes substring throw. The exception reaches the catch in onResponse,
            // so mMapIndex and the adapter are not updated for that reply.
            String index = name.substring(0, 1);

            index = index.toUpperCase();

            // Only the first index per letter is kept, and LinkedHashMap preserves letter order.
            // For example, ["Alice", "amir", "Bob"] gives {A=0, B=2}.
            if (!mapIndex.containsKey(index)) {

                mapIndex.put(index, i);

            }

        }

        return mapIndex;

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key opens the home screen and finishes this activity instead of only
            // closing it; returning true consumes the key.
            case KeyEvent.KEYCODE_BACK:
                Intent homeIntent = new Intent(TeacherListActivity.this,LSAdminMainHomeActivity.class);
                startActivity(homeIntent);
                finish();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    public void onBackPressed() {
        // Matches onKeyDown's back handling, so other back paths also land on
        // LSAdminMainHomeActivity.
        Intent homeIntent = new Intent(TeacherListActivity.this,LSAdminMainHomeActivity.class);
        startActivity(homeIntent);
        finish();

    }
}
