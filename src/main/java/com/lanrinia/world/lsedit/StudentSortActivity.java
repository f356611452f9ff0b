/*
 * Loads the children of one bus trip from the server, lets the user reorder them by dragging rows,
 * and posts the changed order back. The trip values come from the launching intent's extras, or
 * from shared preferences when there are none; the server base URL always comes from preferences.
 * Each onResume calls childrenListFunction, which fills childDetailsArrayList for the inner
 * StudentsortlistAdapter to draw. A drag reaches onItemMove, which swaps two rows and records each
 * moved child's new order value in sorted_list. The send button posts sorted_list through
 * sendsortoder, and pressing OK on the success dialog reloads the list, with tripType choosing
 * pickup or drop-off order throughout.
 */
package com.lanrinia.world.lsedit;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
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
import helper.ItemTouchHelperAdapter;
import helper.ItemTouchHelperViewHolder;
import helper.OnStartDragListener;
import helper.SimpleItemTouchHelperCallback;
import helper.TileItemDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import model.ChildDetails;
import model.Sortorder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onStartDrag passes a row holder to mItemTouchHelper. The inner adapter and view holder are
 * non-static, so they read and change this activity's fields directly.
 */
public class StudentSortActivity extends AppCompatActivity implements OnStartDragListener, Serializable {
    /**
     * Request body for the trip_list load, rebuilt from scratch on each call to
     * childrenListFunction.
     */
    private JSONObject jsonObjectParams;
    /**
     * Built in onCreate around a callback wrapping the adapter and attached to childList;
     * onStartDrag starts drags through it.
     */
    ItemTouchHelper mItemTouchHelper;
    private StudentsortlistAdapter sortListAdapter;
    /**
     * Assigned the activity by the adapter's constructor.
     */
    public static Context mCxt;

    private RecyclerView childList;

    private ProgressDialog progressDialog;
    private AdapterView.OnItemClickListener listener;
    /**
     * Scratch fields reused while parsing children_list. Each loop pass creates a new
     * ChildDetails, so rows never share an instance.
     */
    private JSONObject object;
    private ChildDetails childDetails;
    /**
     * Rows in display order. The adapter reads this field directly, so after the list changes
     * the adapter must be notified.
     */
    private ArrayList<ChildDetails> childDetailsArrayList = new ArrayList<>();
    private SharedPreferences mApplicationSharedPreferences;
    /**
     * tripId and busId are sent with every load; tripNo and tripName only build the title.
     */
    private String tripId;
    /**
     * tripType decides everywhere in this class whether the pickup or drop-off order is shown,
     * moved and sent; any value other than exactly "pickup" is handled as drop-off.
     */
    private String busId, tripType, tripName, tripNo;
    /**
     * Pending order changes, at most one Sortorder per moved child. onItemMove writes it,
     * sendsortoder posts it, and it is cleared when a load returns rows or a send succeeds.
     */
    private ArrayList<Sortorder> sorted_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_sort);
        childList = (RecyclerView) findViewById(R.id.child_list);
        progressDialog = new ProgressDialog(this);

        ImageView searchIcon = (ImageView) findViewById(R.id.search);
        searchIcon.setVisibility(View.VISIBLE);
        searchIcon.setImageResource(R.drawable.bus);
        // One private preferences store holds the trip values, the logo parts and the base URLs
        // used by both requests.
        mApplicationSharedPreferences = getSharedPreferences(AppConfig.BUS_APP_SHARED_PREF, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = mApplicationSharedPreferences.edit();
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        childList.setHasFixedSize(true);
        RecyclerView.ItemDecoration itemDecoration = new TileItemDecoration(1);
        childList.addItemDecoration(itemDecoration);
        childList.setLayoutManager(layoutManager);
        sorted_list = new ArrayList<>();
        // The adapter is created here, but it is only set on childList when a load returns rows.
        // Until then the list shows nothing.
        sortListAdapter = new StudentsortlistAdapter(StudentSortActivity.this);
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(sortListAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        // Drag events pass through the helper callback to the adapter, whose onItemMove does the
        // reordering and the bookkeeping.
        mItemTouchHelper.attachToRecyclerView(childList);

        TextView toolbarText = (TextView) findViewById(R.id.toolbar_text);
        toolbarText.setText("STUDENTS LIST");
        toolbarText.setTextColor(getResources().getColor(R.color.black));

        final ImageView backButton = (ImageView) findViewById(R.id.btn1);
        backButton.setImageResource(R.drawable.back_arrow);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StudentSortActivity.this.finish();
            }
        });
        ImageView logo = (ImageView) findViewById(R.id.logo_toolbar);


        final BusAppButton sendSortOrder = (BusAppButton) findViewById(R.id.sendsortorder);
        // The logo URL is the logo_image_url preference followed by the logo preference. If
        // loading fails, the launcher icon is shown instead.
        Picasso.with(getApplicationContext()).load(mApplicationSharedPreferences.getString("logo_image_url", "logo_image_url") + mApplicationSharedPreferences.getString("logo", "logo")).error(R.mipmap.ic_launcher).
                fit().centerCrop().into(logo);
        // Extras take priority. When present, all five trip values come from the intent, and only
        // trip_id and bus_id are saved to preferences. Without extras, all five are read from
        // preferences, each defaulting to its own key name.
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            try {
                tripId = bundle.getString("trip_id");
                busId = bundle.getString("bus_id");
                tripType = bundle.getString("trip_type");
                tripName = bundle.getString("trip_name");
                tripNo = bundle.getString("trip_no");
                editor.putString("trip_id", tripId);
                editor.putString("bus_id", busId);
                editor.commit();
                editor.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            tripId = mApplicationSharedPreferences.getString("trip_id", "trip_id");
            tripType = mApplicationSharedPreferences.getString("trip_type", "trip_type");
            busId = mApplicationSharedPreferences.getString("bus_id", "bus_id");
            tripName = mApplicationSharedPreferences.getString("trip_name", "trip_name");
            tripNo = mApplicationSharedPreferences.getString("trip_no", "trip_no");
        }

        final BusAppButton tripTitle = (BusAppButton) findViewById(R.id.child_forgets);
        // For example, trip_no "3" and trip_name "Morning" give the title "3:Morning".
        tripTitle.setText(tripNo + ":" + tripName);
        // The send button posts whatever sorted_list holds at that moment; with no drags since the
        // last load, that is an empty JSON array.
        sendSortOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendsortoder();
            }
        });

    }

    /**
     * childrenListParam is the name of the order field, child_pickup_order or
     * child_drop_off_order. It is sent as sort_order, alongside trip_id, bus_id and tripType as
     * bus_child_pickup_or_drop_off.
     */
    private void childrenListFunction(final String childrenListParam) {
        // The list is emptied, and the adapter told, before the request is sent. Rows are added
        // only from a success response.
        childDetailsArrayList.clear();
        sortListAdapter.notifyDataSetChanged();
        jsonObjectParams = new JSONObject();
        progressDialog.setMessage("Loading..");
        // Both the success and the error listener close this dialog.
        progressDialog.show();
        // A JSONException while filling the body is only logged, so the request still goes out
        // with whatever keys were added.
        try {
            jsonObjectParams.put("trip_id", tripId);
            jsonObjectParams.put("bus_id", busId);
            jsonObjectParams.put("bus_child_pickup_or_drop_off", tripType);
            jsonObjectParams.put("sort_order", childrenListParam);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        Map<String, String> params = new HashMap<>();
        // The whole JSON object travels as a string in one form field named data.
        params.put("data", jsonObjectParams.toString());
        Log.d("params", "" + params);

        // The cache entry keyed by the trip_list URL is fully expired before the request, and it
        // is removed again just after the request is queued.
        AppController.getInstance().getRequestQueue().getCache().invalidate(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "trip_list", true);
        CustomRequest request = new CustomRequest(Request.Method.POST, mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "trip_list", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();
                Log.d("response", response.toString());

                try {
                    // Only a status of exactly "success" fills the list. Any other status, or
                    // none, leaves it empty with no message beyond the dismissed dialog.
                    if (response.has("status")) {
                        if (response.getString("status").equals("success")) {
                            JSONArray arr = response.getJSONArray("children_list");
                            if (arr.length() != 0) {
                                // Every field is read with getString, so a child missing any of
                                // them throws. The outer catch then ends parsing, and children
                                // added before it stay in the list.
                                for (int i = 0; i < arr.length(); i++) {
                                    object = arr.getJSONObject(i);
                                    childDetails = new ChildDetails();
                                    childDetails.setChild_name(object.getString("child_name"));
                                    childDetails.setChild_class(object.getString("child_class"));
                                    childDetails.setChild_section(object.getString("child_section"));
                                    childDetails.setChild_photo(object.getString("child_photo"));
                                    childDetails.setChild_gender(object.getString("child_gender"));
                                    childDetails.setChild_id(object.getString("child_id"));
                                    childDetails.setChild_drop_off_order(object.getString("child_drop_off_order"));
                                    childDetails.setChild_pickup_order(object.getString("child_pickup_order"));
                                    childDetailsArrayList.add(childDetails);
                                }
                                try {
                                    // A successful load replaces every row, so changes recorded
                                    // against the old rows are dropped rather than sent.
                                    sorted_list.clear();
                                    // Attaches the adapter that onCreate left detached; later
                                    // loads set it again and then notify.
                                    childList.setAdapter(sortListAdapter);
                                    sortListAdapter.notifyDataSetChanged();


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {

                                // An empty children_list is reported with the common error alert,
                                // and the list stays empty.
                                CommonFunction.showAlertDialog(StudentSortActivity.this, getResources().getString(R.string.error_message));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On any Volley error, only the progress dialog is hidden and the log written. The
                // list stays empty, since it was cleared before the request.
                progressDialog.hide();
                Log.d("error", error.toString());


            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Every request from this screen carries an Authorization header in Basic form,
                // built by the helper below.
                return createBasicAuthHeader();
            }

            HashMap<String, String> createBasicAuthHeader() {
                HashMap<String, String> headers = new HashMap<String, String>();

                headers.put("Authorization", "Basic " + Base64.encodeToString(("").getBytes(),
                        Base64.NO_WRAP));
                return headers;

            }
        };

        RequestQueue queue = AppController.getInstance().getRequestQueue();
        // DefaultRetryPolicy takes its first argument as the initial timeout in milliseconds; the
        // retry count and backoff multiplier are Volley's defaults.
        request.setRetryPolicy(new DefaultRetryPolicy(5000000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(request);

        AppController.getInstance().getRequestQueue().getCache().remove(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "trip_list");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate has set tripType, and again on every return to the screen, so the
        // list is fetched each time. A fetch that returns rows also clears unsent changes in
        // sorted_list.
        if (tripType.equals("pickup")) {
            childrenListFunction("child_pickup_order");
        } else {
            childrenListFunction("child_drop_off_order");
        }

    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);

    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Turns sorted_list into a JSON array with one object per child: child_id, that child's new
     * order under the key for this trip type, and trip_type. The array is posted as the data field
     * to change_sort_order.
     */
    private void sendsortoder() {
        progressDialog.setMessage("Loading..");
        progressDialog.show();
        JSONArray details = new JSONArray();
        Map<String, String> params = new HashMap<>();
        // For example, after dragging A (order "1") below B (order "2") on a pickup trip, the body
        // becomes data=[{child_id:B, child_pickup_order:"1", trip_type:"pickup"}, {child_id:A,
        // child_pickup_order:"2", trip_type:"pickup"}].
        if (tripType.equals("pickup")) {
            for (Sortorder sorted_list1 : sorted_list) {
                JSONObject item = new JSONObject();
                try {

                    item.put("child_id", sorted_list1.getChiild_id());
                    item.put("child_pickup_order", sorted_list1.getPickupsort_order());
                    item.put("trip_type", tripType);

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                details.put(item);
            }
        } else {
            for (Sortorder sorted_list1 : sorted_list) {
                JSONObject item = new JSONObject();
                try {
                    item.put("child_id", sorted_list1.getChiild_id());
                    item.put("child_drop_off_order", sorted_list1.getDropoff_sortorder());
                    item.put("trip_type", tripType);

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                details.put(item);
            }
        }

        params.put("data", details.toString());

        Log.d("params_sorted", "" + params);
        Log.d("params", "" + params);
        Log.d("urls", mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "change_sort_order");

        AppController.getInstance().getRequestQueue().getCache().invalidate(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "change_sort_order", true);
        CustomRequest request = new CustomRequest(Request.Method.POST, mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "change_sort_order", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();
                Log.d("response", response.toString());
                // The response is re-parsed into a new object. If that fails, json stays empty,
                // and the status checks below show nothing.
                JSONObject json = new JSONObject();
                try {
                    json = new JSONObject(response.toString());
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                try {
                    if (json.has("status")) {
                        if (json.getString("status").equals("success")) {
                            // Cleared only on success, so after a failure or a network error the
                            // same changes can be sent again.
                            sorted_list.clear();
                            Toast.makeText(getApplicationContext(), "success", Toast.LENGTH_SHORT).show();
                            final AlertDialog alertDialog = new AlertDialog.Builder(StudentSortActivity.this).create();
                            alertDialog.setTitle(getResources().getString(R.string.nothing_to_display));
                            // The message shown is the server's msg field. If msg is missing,
                            // getString throws, the empty catch swallows it, and no dialog
                            // appears.
                            alertDialog.setMessage(json.getString("msg"));

                            // Pressing OK reloads the list with the same order field as onResume,
                            // so the rows show the order as the server now holds it.
                            alertDialog.setButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (tripType.equals("pickup")) {
                                        childrenListFunction("child_pickup_order");
                                    } else {
                                        childrenListFunction("child_drop_off_order");
                                    }
                                    dialog.dismiss();
                                }
                            });
                            alertDialog.show();
                        } else {
                            // Any status other than "success" shows this toast and keeps
                            // sorted_list for a retry; a response with no status shows nothing.
                            Toast.makeText(getApplicationContext(), "failure", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley error, whatever its cause, is reported with the same
                // connection-lost dialog, and sorted_list is kept.
                progressDialog.dismiss();
                final AlertDialog alertDialog = new AlertDialog.Builder(StudentSortActivity.this).create();
                alertDialog.setTitle("INTERNET NOT AVAILABLE ");
                alertDialog.setMessage("Your internet connection has been lost, pls try after some time");
                alertDialog.setButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return createBasicAuthHeader();
            }

            HashMap<String, String> createBasicAuthHeader() {
                HashMap<String, String> headers = new HashMap<String, String>();

                headers.put("Authorization", "Basic " + Base64.encodeToString(("").getBytes(),
                        Base64.NO_WRAP));
                return headers;

            }
        };

        RequestQueue queue = AppController.getInstance().getRequestQueue();
        request.setRetryPolicy(new DefaultRetryPolicy(5000000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(request);
        // This removes the cache entry for a URL built from the base_url preference, not the
        // sup_base_url used for the request above.
        AppController.getInstance().getRequestQueue().getCache().remove(mApplicationSharedPreferences.getString("base_url", "base_url") + "update_teacher_details");
    }

    /**
     * Keeps no list of its own. It draws the enclosing activity's childDetailsArrayList and picks
     * the order column from tripType. As the ItemTouchHelperAdapter, it receives row moves.
     */
    public class StudentsortlistAdapter extends RecyclerView.Adapter<StudentsortlistAdapter.ViewHolder> implements ItemTouchHelperAdapter {

        public StudentsortlistAdapter(Context context) {

            listener = listener;
            // The context passed in becomes the activity's static mCxt.
            mCxt = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.student_sort_eachlist, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            // Each row's name and class views are tagged with the raw name and class values, apart
            // from the formatted text set below.
            holder.studentName.setTag(childDetailsArrayList.get(position).getChild_name());
            holder.studentClass.setTag(childDetailsArrayList.get(position).getChild_class());

            holder.studentName.setText(childDetailsArrayList.get(position).getChild_name());
            // For class "5" and section "A", the second view reads " (5 - A)".
            holder.studentClass.setText(" (" + childDetailsArrayList.get(position).getChild_class() + " - " + childDetailsArrayList.get(position).getChild_section() + ")");
            // The order column shows the pickup or drop-off order matching the trip type, as a
            // string from the server or as rewritten by onItemMove.
            if (tripType.equals("pickup")) {
                holder.sortorder_value.setText(childDetailsArrayList.get(position).getChild_pickup_order());

            } else {
                holder.sortorder_value.setText(childDetailsArrayList.get(position).getChild_drop_off_order());
            }

        }

        @Override
        public int getItemCount() {
            // This is zero right after a load starts, because the list is cleared before the
            // request is sent.
            return childDetailsArrayList.size();
        }

        // Swaps the two rows and records the new sort order of both children in sorted_list,
        // updating existing entries or adding new ones.
        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            // The swap comes first, so below this point toPosition holds the dragged child and
            // fromPosition holds the child it passed. The order values are then exchanged, so each
            // position keeps its number while the children trade places.
            Collections.swap(childDetailsArrayList, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
            Boolean found1 = false;
            Boolean found2 = false;

            // Example, pickup: A with order "1" at 0 and B with "2" at 1, with A dragged to 1.
            // After the swap, B is at 0 and A at 1, so parent_child_id is A,
            // parent_child_sort_order is "1", child_id_to_check is B and checksortorder is "2".
            // sorted_list gains B→"1" and A→"2", and the rows end as B "1", A "2".
            if (tripType.equals("pickup")) {
                String parent_child_id = childDetailsArrayList.get(toPosition).getChild_id();
                String parent_child_sort_order = childDetailsArrayList.get(toPosition).getChild_pickup_order();
                String child_id_to_check = childDetailsArrayList.get(fromPosition).getChild_id();
                String checksortorder = childDetailsArrayList.get(fromPosition).getChild_pickup_order();
                Log.d("values_movement", fromPosition + "->" + toPosition);
                // With earlier changes present, an entry for either child is replaced in place,
                // and an entry is appended only for a child not found. A child moved many times
                // therefore keeps one entry holding its latest value.
                if (sorted_list.size() != 0) {

                    System.out.println(sorted_list);
                    Log.d("sortlist_size", String.valueOf(sorted_list.size()));
                    for (int i = 0; i < sorted_list.size(); i++) {
                        // A fresh Sortorder replaces the old entry, so only the pickup order field
                        // is set on it.
                        Sortorder sort = new Sortorder();
                        if (child_id_to_check.equals(sorted_list.get(i).getChiild_id())) {
                            Log.d("check", "i am here");
                            sort.setChiild_id(childDetailsArrayList.get(fromPosition).getChild_id());
                            sort.setPickupsort_order(childDetailsArrayList.get(toPosition).getChild_pickup_order());
                            sorted_list.set(i, sort);
                            found1 = true;
                        } else if (parent_child_id.equals(sorted_list.get(i).getChiild_id())) {
                            found2 = true;
                            sort.setChiild_id(childDetailsArrayList.get(toPosition).getChild_id());
                            sort.setPickupsort_order(childDetailsArrayList.get(fromPosition).getChild_pickup_order());
                            sorted_list.set(i, sort);
                        }
                        Log.d("secondlist", sorted_list.toString());
                    }

                    if (!found1) {
                        Sortorder sort = new Sortorder();
                        sort.setChiild_id(childDetailsArrayList.get(fromPosition).getChild_id());
                        sort.setPickupsort_order(parent_child_sort_order);
                        sorted_list.add(sort);
                    }
                    if (!found2) {
                        Sortorder sort = new Sortorder();
                        sort.setChiild_id(childDetailsArrayList.get(toPosition).getChild_id());
                        sort.setPickupsort_order(checksortorder);
                        sorted_list.add(sort);
                    }
                    Log.d("secondlist", sorted_list.toString());


                } else {
                    // First change since the list was last loaded or sent: both children are
                    // appended, each with the other position's order.
                    Sortorder sort_order = new Sortorder();
                    sort_order.setChiild_id(childDetailsArrayList.get(fromPosition).getChild_id());
                    sort_order.setPickupsort_order(childDetailsArrayList.get(toPosition).getChild_pickup_order());
                    sorted_list.add(sort_order);
                    sort_order = new Sortorder();
                    sort_order.setChiild_id(childDetailsArrayList.get(toPosition).getChild_id());
                    sort_order.setPickupsort_order(childDetailsArrayList.get(fromPosition).getChild_pickup_order());
                    sorted_list.add(sort_order);
                }

                Log.d("soted_values", sorted_list.toString());

                // The rows are updated last, after every read above has used their values from
                // before the exchange.
                childDetailsArrayList.get(fromPosition).setChild_pickup_order(parent_child_sort_order);
                childDetailsArrayList.get(toPosition).setChild_pickup_order(checksortorder);
                Log.d("catlist_size_two", String.valueOf(childDetailsArrayList.size()));
            } else {
                // Same steps as the pickup branch, reading and writing the drop-off order on both
                // the rows and the Sortorder entries.
                String parent_child_id = childDetailsArrayList.get(toPosition).getChild_id();
                String parent_child_sort_order = childDetailsArrayList.get(toPosition).getChild_drop_off_order();
                String child_id_to_check = childDetailsArrayList.get(fromPosition).getChild_id();
                String checksortorder = childDetailsArrayList.get(fromPosition).getChild_drop_off_order();
                Log.d("values_movement", fromPosition + "->" + toPosition);
                if (sorted_list.size() != 0) {

                    System.out.println(sorted_list);
                    Log.d("sortlist_size", String.valueOf(sorted_list.size()));
                    for (int i = 0; i < sorted_list.size(); i++) {
                        Sortorder sort = new Sortorder();
                        if (child_id_to_check.equals(sorted_list.get(i).getChiild_id())) {
                            Log.d("check", "i am here");
                            sort.setChiild_id(childDetailsArrayList.get(fromPosition).getChild_id());
                            sort.setDropoff_sortorder(childDetailsArrayList.get(toPosition).getChild_drop_off_order());
                            sorted_list.set(i, sort);
                            found1 = true;
                        } else if (parent_child_id.equals(sorted_list.get(i).getChiild_id())) {
                            found2 = true;
                            sort.setChiild_id(childDetailsArrayList.get(toPosition).getChild_id());
                            sort.setDropoff_sortorder(childDetailsArrayList.get(fromPosition).getChild_drop_off_order());
                            sorted_list.set(i, sort);
                        }
                        Log.d("secondlist", sorted_list.toString());
                    }

                    if (!found1) {
                        Sortorder sort = new Sortorder();
                        Log.d("check1", "i am here too");
                        sort.setChiild_id(childDetailsArrayList.get(fromPosition).getChild_id());
                        sort.setDropoff_sortorder(parent_child_sort_order);
                        sorted_list.add(sort);
                    }
                    if (!found2) {
                        Sortorder sort = new Sortorder();
                        sort.setChiild_id(childDetailsArrayList.get(toPosition).getChild_id());
                        sort.setDropoff_sortorder(checksortorder);
                        sorted_list.add(sort);
                    }
                    Log.d("secondlist", sorted_list.toString());


                } else {
                    Sortorder sort_order = new Sortorder();
                    sort_order.setChiild_id(childDetailsArrayList.get(fromPosition).getChild_id());
                    sort_order.setDropoff_sortorder(childDetailsArrayList.get(toPosition).getChild_drop_off_order());
                    sorted_list.add(sort_order);
                    sort_order = new Sortorder();
                    sort_order.setChiild_id(childDetailsArrayList.get(toPosition).getChild_id());
                    sort_order.setDropoff_sortorder(childDetailsArrayList.get(fromPosition).getChild_drop_off_order());
                    sorted_list.add(sort_order);
                }

                Log.d("soted_values", sorted_list.toString());

                childDetailsArrayList.get(fromPosition).setChild_drop_off_order(parent_child_sort_order);
                childDetailsArrayList.get(toPosition).setChild_drop_off_order(checksortorder);
                Log.d("catlist_size_two", String.valueOf(childDetailsArrayList.size()));
            }

            return false;
        }


        @Override
        public void onItemDismiss(int position) {

        }


        /**
         * Looks up the order, name and class views of a student_sort_eachlist row once, for
         * onBindViewHolder to fill.
         */
        public class ViewHolder extends RecyclerView.ViewHolder
                implements ItemTouchHelperViewHolder {
            private ImageView handleView;

            private BusAppTextView sortorder_value;
            View rowView;
            private BusAppTextView studentName, studentClass;
            private RelativeLayout relativelayout_sort;

            public ViewHolder(View itemView) {
                super(itemView);
                sortorder_value = (BusAppTextView) itemView.findViewById(R.id.sortorder_value);
                studentName = (BusAppTextView) itemView.findViewById(R.id.stu_name);
                studentClass = (BusAppTextView) itemView.findViewById(R.id.classsection);

                relativelayout_sort = (RelativeLayout) itemView.findViewById(R.id.relativelayout_sort);

            }

            @Override
            public void onItemSelected() {


                // onItemSelected paints the row in the lastnotification colour, and onItemClear
                // below sets it to home_blue.
                itemView.setBackgroundColor(getResources().getColor(R.color.lastnotification));
            }

            @Override
            public void onItemClear() {

                itemView.setBackgroundColor(getResources().getColor(R.color.home_blue));
            }
        }
    }
}
