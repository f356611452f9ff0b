/*
 * Shows the students on one bus trip as a scrolling list of cards, loaded from a server. onCreate
 * sets up the toolbar and list, then takes the trip details from the launching intent's extras, or
 * from shared preferences when there are no extras. Each onResume calls childrenListFunction,
 * which posts a Volley request. Its success listener fills childDetailsArrayList, which the inner
 * adapter reads by position; failures go to volleyError for a toast or dialog. Row buttons open
 * the change-bus or edit-student screen with the child's id, and the back arrow returns to the bus
 * edit screen with the trip details.
 */
package com.lanrinia.world.lsedit;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.lanrinia.world.lsedit.common.CommonFunction;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import helper.AppConfig;
import helper.AppController;
import helper.BusAppButton;
import helper.BusAppTextView;
import helper.CustomRequest;
import helper.TileItemDecoration;
import helper.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import model.ChildDetails;

import org.json.JSONArray;
import org.json.JSONObject;

public class LSStudentListActivity extends AppCompatActivity {
    private RecyclerView childList;
    private ProgressDialog progressDialog;
    /**
     * Replaced by a new adapter on every successful load; it stays null until the first one.
     */
    private StudentsListAdapter tripListAdapter;
    /**
     * Holds the JSON row being parsed; it is only meaningful inside the response loop.
     */
    private JSONObject object;
    /**
     * The single list that both the response listener and the adapter work on; the adapter keeps
     * no copy, so changes here are what the rows show.
     */
    private ArrayList<ChildDetails> childDetailsArrayList = new ArrayList<>();
    /**
     * A fresh instance is made for each JSON row, so every list entry is a separate object even
     * though this field is reused.
     */
    private ChildDetails childDetails;
    /**
     * tripType is only sent in the request body, while tripNo and tripName appear on the title
     * button and go back with the back arrow.
     */
    private String tripId, busId, tripName, tripNo, tripType;
    /**
     * Source of the base URLs, the logo, the bus number and the last trip and bus ids.
     */
    private SharedPreferences mApplicationSharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lsstudent_details);
        childList = (RecyclerView) findViewById(R.id.child_list);
        progressDialog = new ProgressDialog(this);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getApplicationContext());
        childList.setHasFixedSize(true);
        // Adds the spacing decoration between child cards.
        childList.addItemDecoration(new TileItemDecoration(4));
        childList.setLayoutManager(layoutManager);
        ImageView imageView=(ImageView)findViewById(R.id.search);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.drawable.bus);
        mApplicationSharedPreferences = getSharedPreferences(AppConfig.BUS_APP_SHARED_PREF, Context.MODE_PRIVATE);
        // The editor is written only when the screen is launched with extras.
        SharedPreferences.Editor edit = mApplicationSharedPreferences.edit();
        ((TextView) findViewById(R.id.toolbar_text)).setText("STUDENTS LIST");
        ((TextView) findViewById(R.id.toolbar_text)).setTextColor(getResources().getColor(R.color.black));

        ImageView backBtn = (ImageView) findViewById(R.id.btn1);
        backBtn.setImageResource(R.drawable.back_arrow);
        ImageView toolbar_image = (ImageView) findViewById(R.id.logo_toolbar);
        // The logo URL is a stored prefix joined to a stored file name. A missing key returns the
        // key name as its default, so the URL becomes "logo_image_url" followed by "logo". A
        // failed load shows the launcher icon.
        Picasso.with(getApplicationContext()).load(mApplicationSharedPreferences.getString("logo_image_url", "logo_image_url")
                .concat(mApplicationSharedPreferences.getString("logo", "logo"))).error(R.mipmap.ic_launcher).fit().centerCrop().into(toolbar_image);

        Bundle bundle = getIntent().getExtras();
        // With extras, the trip comes from the caller; without them, for example after a restart,
        // it comes from the last stored values.
        if (bundle != null) {
            try {
                tripId = bundle.getString("trip_id");
                busId = bundle.getString("bus_id");
                tripName = bundle.getString("trip_name");
                tripNo = bundle.getString("trip_no");
                tripType = bundle.getString("trip_type");
                // This branch writes only trip_id and bus_id; name, number and type are not stored
                // here.
                edit.putString("trip_id", tripId);
                edit.putString("bus_id", busId);
                // commit writes to disk before returning, so a later start without extras can read
                // these ids back.
                edit.commit();
                edit.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A missing key yields the key name itself, so tripId would become the literal
            // "trip_id" and be sent in the request.
            tripId = mApplicationSharedPreferences.getString("trip_id", "trip_id");
            busId = mApplicationSharedPreferences.getString("bus_id", "bus_id");
            tripName=mApplicationSharedPreferences.getString("trip_name","trip_name");
            tripNo=mApplicationSharedPreferences.getString("trip_no","trip_no");
            tripType=mApplicationSharedPreferences.getString("trip_type","trip_type");
        }

        // Returns to the bus edit screen with the trip id, name, number and bus id, but not the
        // trip type. finish() removes this screen so back does not return here.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LSStudentListActivity.this, LSBusEditActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("trip_id", tripId);
                bundle.putString("trip_name", tripName);
                bundle.putString("trip_no", tripNo);
                bundle.putString("bus_id", busId);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });

    }

    /**
     * Loads the children for the current trip and bus, sorted by the given field, and rebuilds the
     * list when the response arrives.
     */
    private void childrenListFunction(String order) {
        // Wraps the order in quotes for the JSON body, so child_name becomes "child_name" and the
        // body reads "sort_order": "child_name".
        String ordernew="\""+order+"\"";
        // Emptying the one list the adapter reads, and telling it, keeps repeated loads from
        // appending duplicate rows and leaves no old row to tap.
        childDetailsArrayList.clear();
        if (tripListAdapter != null) tripListAdapter.notifyDataSetChanged();
        // The dialog stays up until one of the two listeners hides it.
        progressDialog.setMessage("Loading..");
        progressDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        // The request body is one form field, "data", holding hand-built JSON. Values are not
        // escaped; the ids are quoted here, so a trip id of 12 yields {"trip_id":"12",...}. The
        // pickup-or-drop-off value is the trip's type.
        params.put("data", "{\"trip_id\":\"" + tripId + "\",\"bus_id\":\"" + busId + "\",\"bus_child_pickup_or_drop_off\":\"" + tripType + "\",\"sort_order\": " + ordernew + " }");
        Log.d("params", "" + params);
        // Marks any cached response stored under the trip_list URL as fully expired, so a repeat
        // load does not show stale children.
        AppController.getInstance().getRequestQueue().getCache().invalidate(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "trip_list", true);
        CustomRequest customRequest = new CustomRequest(Request.Method.POST,
                mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "trip_list", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // hide keeps the dialog object, so the same one is shown again on the next
                        // load.
                        progressDialog.hide();
                        Log.d("response", response.toString());
                        try {
                            // A response without "status" equal to "success" leaves the list
                            // empty and shows no message.
                            if (response.has("status") && response.getString("status").equals("success")) {
                                // A success response without children_list throws here; the catch
                                // below only logs it, so the list stays empty.
                                JSONArray jsonArray = response.getJSONArray("children_list");
                                if (jsonArray.length() != 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // A row missing any of these fields throws and stops the
                                        // loop. Rows added before it stay in the list, but no new
                                        // adapter is attached.
                                        object = jsonArray.getJSONObject(i);
                                        childDetails = new ChildDetails();
                                        childDetails.setChild_name(object.getString("child_name"));
                                        childDetails.setChild_class(object.getString("child_class"));
                                        childDetails.setChild_section(object.getString("child_section"));
                                        childDetails.setChild_photo(object.getString("child_photo"));
                                        childDetails.setChild_gender(object.getString("child_gender"));
                                        childDetails.setChild_id(object.getString("child_id"));
                                        childDetails.setChild_nfc_id(object.getString("child_nfc_id"));
                                        childDetails.setChild_father_tel(object.getString("child_father_tel"));
                                        // The father's number is read twice here.
                                        childDetails.setChild_mother_tel(object.getString("child_mother_tel"));
                                        childDetails.setChild_father_tel(object.getString("child_father_tel"));
                                        childDetailsArrayList.add(childDetails);

                                    }

                                    // Setting a new adapter rebinds every row from the refilled
                                    // list.
                                    tripListAdapter = new StudentsListAdapter(LSStudentListActivity.this);
                                    childList.setAdapter(tripListAdapter);
                                    tripListAdapter.notifyDataSetChanged();

                                } else {
                                    // An empty children_list counts as an error and shows the
                                    // stored error message.
                                    CommonFunction.showAlertDialog(LSStudentListActivity.this, getResources().getString(R.string.error_message));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The screen is left without rows, and a message is shown for the error type.
                progressDialog.hide();
                childList.removeAllViews();
                volleyError(error);
                Log.d("error", error.toString());
            }
        }) {
            // Sends the Authorization header built below with every attempt of this request.
            @Override
            public Map<String, String> getHeaders() {
                return createBasicAuthHeader();
            }

            HashMap<String, String> createBasicAuthHeader() {
                HashMap<String, String> headers = new HashMap<String, String>();
                // NO_WRAP keeps the encoded value free of line breaks, which a single header value
                // needs.
                headers.put("Authorization", "Basic " + Base64.encodeToString("".getBytes(), Base64.NO_WRAP));
                return headers;
            }
        };

        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        // The first argument is Volley's initial timeout in milliseconds, so 5000000 gives about
        // 83 minutes per attempt. The retry count and backoff multiplier are the library defaults.
        customRequest.setRetryPolicy(new DefaultRetryPolicy(5000000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(customRequest);
        // Drops the cache entry for the URL again after queuing, so no response is kept for the
        // next call.
        AppController.getInstance().getRequestQueue().getCache().remove(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "trip_list");

    }

    /**
     * Reloads every time the screen returns to the front, for example after the edit or change-bus
     * screen, so changes show up. The order is always by child_name.
     */
    @Override
    protected void onResume() {
        super.onResume();
        childrenListFunction("child_name");
    }

    /**
     * True only when an active network exists and reports connected; with no network at all, the
     * info is null and this returns false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();

    }

    /**
     * Order matters: Volley's NoConnectionError is a subtype of NetworkError, so it is caught by
     * the first branch as a toast. Only other network errors reach the dialog, and error types not
     * listed here, such as a parse error, show nothing.
     */
    private void volleyError(VolleyError error) {
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
            Toast.makeText(getApplicationContext(),
                    "Your internet connection has been lost, pls try after some time",
                    Toast.LENGTH_SHORT).show();
        } else if (error instanceof AuthFailureError) {
            Toast.makeText(getApplicationContext(),
                    "Authentication Error!", Toast.LENGTH_SHORT).show();

        } else if (error instanceof ServerError) {
            Toast.makeText(getApplicationContext(),
                    "Server Side Error!", Toast.LENGTH_SHORT).show();

        } else if (error instanceof NetworkError) {
            CommonFunction.showAlertDialog(LSStudentListActivity.this,
                    "Your internet connection has been lost, pls try after some time");
        }
    }

    /**
     * Inner class, so it reads the activity's list, preferences and trip fields directly. The
     * context passed to the constructor is ignored.
     */
    public class StudentsListAdapter extends RecyclerView.Adapter<StudentsListAdapter.ViewHolder> {
        public StudentsListAdapter(Context currentClass) {
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflates the row with attachToRoot false because RecyclerView attaches the view
            // itself.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.students_list_each_row, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int i) {
            // Tags carry the name and class on the views, next to their displayed text.
            viewHolder.studentName.setTag(childDetailsArrayList.get(i).getChild_name());
            viewHolder.studentClass.setTag(childDetailsArrayList.get(i).getChild_class());
            viewHolder.studentName.setText(childDetailsArrayList.get(i).getChild_name());
            // The class line shows the class and section, for example "5 - B".
            viewHolder.studentClass.setText(childDetailsArrayList.get(i).getChild_class() + " - " + childDetailsArrayList.get(i).getChild_section());
            viewHolder.tel.setVisibility(View.GONE);
            // Every row shows the same stored bus number. If the key is missing, the text reads
            // "Bus # bus_no".
            viewHolder.busNo.setText("Bus # " + mApplicationSharedPreferences.getString("bus_no", "bus_no"));
            // This button is in the activity layout, not the row, so each bind sets the same trip
            // title, for example "2:Morning".
            BusAppButton tripTitle = (BusAppButton) findViewById(R.id.child_forgets);
            tripTitle.setText(tripNo+":"+tripName);
            // The photo URL is the stored image prefix plus the child's photo name; on failure the
            // launcher icon is shown.
            Picasso.with(LSStudentListActivity.this.getApplicationContext()).load(mApplicationSharedPreferences.getString("image_url", "image_url").concat(childDetailsArrayList.get(i).getChild_photo())).error(R.mipmap.ic_launcher).
                    fit().centerCrop().into(viewHolder.studentImage);
            Log.d("image", childDetailsArrayList.get(i).getChild_photo());
            Log.d("imageww", mApplicationSharedPreferences.getString("image_url", "image_url").concat(childDetailsArrayList.get(i).getChild_photo()));
            // Only the exact value "Female" gives a green card. Any other value gives a blue card
            // with a green bus label.
            if (childDetailsArrayList.get(i).getChild_gender().equals("Female")) {
                viewHolder.relativeLayout.setBackgroundResource(R.drawable.green_button_bg);
            } else {
                viewHolder.relativeLayout.setBackgroundResource(R.drawable.blue_button_bg);
                viewHolder.busNo.setBackgroundResource(R.drawable.green_button_bg);
            }
            // Opens the change-bus screen for this child, flagging that it was opened from the
            // student list.
            viewHolder.changeTrip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(LSStudentListActivity.this,LSChangeBusActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("child_id",childDetailsArrayList.get(i).getChild_id());
                    bundle.putBoolean("from_student_list",true);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

            viewHolder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Editing needs a connection, so with no network only the alert dialog appears
                    // and no screen is opened.
                    if(isNetworkAvailable()) {
                        Intent intent = new Intent(LSStudentListActivity.this, LSStudentEditStudentActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("child_id", childDetailsArrayList.get(i).getChild_id());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }else{
                        CommonFunction.showAlertDialog(LSStudentListActivity.this,"Your internet connection has been lost, pls try after some time");
                    }
                }
            });


        }

        /**
         * Zero while a load is in progress, because childrenListFunction clears the list before
         * the request.
         */
        @Override
        public int getItemCount() {
            return childDetailsArrayList.size();
        }


        /**
         * Finds each row's views once at inflation, so bind only sets values on the stored
         * references.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            private BusAppTextView studentName, studentClass, onTheBus, busNo, tel;
            private RelativeLayout relativeLayout;
            private ImageView edit;
            private CircleImageView studentImage;
            private BusAppButton changeTrip;

            public ViewHolder(View itemView) {
                super(itemView);
                studentName = (BusAppTextView) itemView.findViewById(R.id.stu_name);
                studentClass = (BusAppTextView) itemView.findViewById(R.id.stu_div);
                relativeLayout = (RelativeLayout) itemView.findViewById(R.id.stu_rel);
                studentImage = (CircleImageView) itemView.findViewById(R.id.profile_image);
                onTheBus = (BusAppTextView) itemView.findViewById(R.id.on_the_bus);
                changeTrip = (BusAppButton) itemView.findViewById(R.id.change_trip);
                busNo = (BusAppTextView) itemView.findViewById(R.id.bus_no);
                tel = (BusAppTextView) itemView.findViewById(R.id.tel);
                edit = (ImageView) itemView.findViewById(R.id.edit);
            }
        }

    }
}
