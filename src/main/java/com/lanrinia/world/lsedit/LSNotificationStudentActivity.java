/*
 * Loads the students of one trip from the server and lists them, then opens the push-notification
 * screen for a tapped student. onCreate reads the trip and bus ids from the launching intent, or
 * from shared preferences when there are no extras, and wraps them in quotes. onResume then calls
 * loadChildrenList, which posts them to the trip_list endpoint. The response listener fills the
 * shared childDetailsArrayList and notificationTemplates fields, and the inner adapter reads both
 * directly. Volley failures are turned into a toast or an alert by volleyError.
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
import android.widget.Button;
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
import model.Language;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the students of one trip for its pickup or drop-off leg and opens the push-notification
 * screen for a chosen student, passing along the trip's custom notification templates.
 */
public class LSNotificationStudentActivity extends AppCompatActivity {

    private RecyclerView childList;
    private ProgressDialog progressDialog;
    /**
     * Scratch fields reused by the response listener: each parsed array element overwrites them
     * before it is added to a list.
     */
    private JSONObject object;
    private ChildDetails childDetails;
    /**
     * Backing list for the adapter, which indexes it directly. It is cleared and refilled in place
     * rather than replaced, so an adapter made earlier still sees the current rows.
     */
    private ArrayList<ChildDetails> childDetailsArrayList = new ArrayList<ChildDetails>();
    private StudentsListAdapter studentsListAdapter;
    private String busId;
    private String tripId;
    private String tripName;
    private String tripNo;
    /**
     * Kept as "drop off" when the intent has no "trip_type" extra or no extras at all, because the
     * preferences fallback never sets it.
     */
    private String tripType = "drop off";
    private SharedPreferences mApplicationSharedPreferences;
    private Language language;
    /**
     * Stays null until the first load runs; each load then starts it as a new list, so only
     * templates from the latest successful response are passed on.
     */
    private ArrayList<Language> notificationTemplates;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lsnotification_student);

        childList = findViewById(R.id.child_list);
        progressDialog = new ProgressDialog(LSNotificationStudentActivity.this);

        WrapContentLinearLayoutManager wrapContentLinearLayoutManager = new WrapContentLinearLayoutManager(getApplicationContext());
        childList.setHasFixedSize(true);
        int tileSize = 4;
        childList.addItemDecoration(new TileItemDecoration(tileSize));
        childList.setLayoutManager(wrapContentLinearLayoutManager);

        // The editor is only committed in the extras branch. It stores trip_id and bus_id so a
        // later launch without extras can read them back.
        mApplicationSharedPreferences = getSharedPreferences(AppConfig.BUS_APP_SHARED_PREF, MODE_PRIVATE);
        SharedPreferences.Editor editor = mApplicationSharedPreferences.edit();
        final TextView toolbartext = findViewById(R.id.toolbar_text);
        toolbartext.setText("STUDENTS LIST");
        toolbartext.setTextColor(getResources().getColor(R.color.black));

        final ImageView btn_back =  findViewById(R.id.btn1);
        btn_back.setImageResource(R.drawable.back_arrow);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final ImageView toolbarLogo =  findViewById(R.id.logo_toolbar);
        toolbarLogo.setVisibility(View.VISIBLE);

            // The logo URL is the stored "logo_image_url" base joined with the stored "logo" name.
            // If the load fails, the launcher icon is shown instead.
            Picasso.with(getApplicationContext()).load(mApplicationSharedPreferences.getString("logo_image_url","logo_image_url").concat(mApplicationSharedPreferences.getString("logo","logo"))).error(R.mipmap.ic_launcher).fit().centerCrop().into(toolbarLogo);





        final ImageView messages = findViewById(R.id.search);
        messages.setImageResource(R.drawable.message_button);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {

            // Any exception here is printed and swallowed, so fields assigned before the failing
            // call keep their values.
            try {
                tripId = extras.getString("trip_id");
                busId = extras.getString("bus_id");
                tripName = extras.getString("tripTitle");
                tripNo = extras.getString("trip_no");
                // The two-argument getString returns the current field value, "drop off", when the
                // key is absent.
                tripType = extras.getString("trip_type", tripType);

                editor.putString("trip_id",tripId);
                editor.putString("bus_id",busId);
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {

            // Fallback for launches without extras. Each default is the key's own name, so a value
            // that was never stored is sent as that literal text.
            tripId = mApplicationSharedPreferences.getString("trip_id","trip_id");
            busId = mApplicationSharedPreferences.getString("bus_id","bus_id");
            tripName = mApplicationSharedPreferences.getString("trip_name","trip_name");
            tripNo = mApplicationSharedPreferences.getString("trip_no","trip_no");
        }
        // Quoting here lets loadChildrenList drop the ids straight into its JSON body as strings.
        // For example, a trip id of 12 is sent as "trip_id":"12". This runs once per creation,
        // while loads run on every resume, so the quotes are not added twice.
        tripId = "\"" + tripId + "\"";
        busId = "\"" + busId + "\"";


    }

    /**
     * Posts the trip query and rebuilds the student list and template list from the reply.
     * sortOrder is sent as the sort_order value, and the only caller passes "child_name".
     */
    private void loadChildrenList(String sortOrder) {
        // For example, child_name becomes "child_name" with its quotes, so it forms a JSON string
        // in the body.
        String quotedSortOrder = "\"" + sortOrder + "\"";

        // The notification list is replaced and the child list emptied on every load, so a reload
        // never appends to the rows of an earlier response.
        notificationTemplates = new ArrayList<>();


        // Notifying right after clearing stops the RecyclerView from showing the previous rows
        // while the new request is in flight.
        childDetailsArrayList.clear();
        if (studentsListAdapter != null) {
            studentsListAdapter.notifyDataSetChanged();
        }

        progressDialog.setMessage("Loading..");
        progressDialog.show();
        Map<String, String> jsonParams = new HashMap<>();
        // The body is one form field, "data", holding JSON built by concatenation. Values go in
        // unescaped, so tripId, busId and quotedSortOrder must already carry their own quotes. The
        // pickup/drop-off mode is the trip's type ("drop off" when none is handed in).
        jsonParams.put("data", "{\"trip_id\":" + tripId + ",\"bus_id\":" + busId + ",\"bus_child_pickup_or_drop_off\":\"" + tripType + "\",\"sort_order\": " + quotedSortOrder + " }");
        Log.d("params",""+jsonParams);
        Log.d("urls",mApplicationSharedPreferences.getString("sup_base_url","sup_base_url")+"trip_list");
        // The cache entry keyed by the trip_list URL is expired here and removed again after
        // queueing. This is done to keep Volley from answering with a stored reply.
        AppController.getInstance().getRequestQueue().getCache().invalidate(mApplicationSharedPreferences.getString("sup_base_url","sup_base_url")+"trip_list", true);
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, mApplicationSharedPreferences.getString("sup_base_url","sup_base_url")+"trip_list", jsonParams,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.hide();
                        Log.d("response", response.toString());

                        try {
                            // Only a "status" of exactly "success" is parsed. A missing or
                            // different status leaves the cleared list empty and shows nothing.
                            if (response.has("status")) {
                                if (response.getString("status").equals("success")) {
                                    JSONArray jsonArray = response.getJSONArray("children_list");
                                    // An empty children_list shows the error alert and skips
                                    // custom_notification_list, so the template list stays empty
                                    // for this load.
                                    if (jsonArray.length() != 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            // getString throws when a field is missing. That stops
                                            // parsing at that child, and the adapter is not
                                            // attached for this response; the catch below only
                                            // prints the exception.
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
                                            childDetails.setChild_mother_tel(object.getString("child_mother_tel"));
                                            childDetails.setChild_father_tel(object.getString("child_father_tel"));
                                            childDetailsArrayList.add(childDetails);
                                        }

                                         // A new adapter is set on each successful load. Because
                                         // it reads the activity's list, no data is handed to it.
                                         studentsListAdapter = new StudentsListAdapter(LSNotificationStudentActivity.this);
                                        childList.setAdapter(studentsListAdapter);
                                        studentsListAdapter.notifyDataSetChanged();

                                        // Read only after the children are shown. If this key is
                                        // missing, the students still appear but no templates are
                                        // collected.
                                        JSONArray jsonArray1 = response.getJSONArray("custom_notification_list");
                                        if (jsonArray1.length() != 0) {
                                            for (int i = 0; i < jsonArray1.length(); i++) {
                                                object = jsonArray1.getJSONObject(i);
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
                                        CommonFunction.showAlertDialog(LSNotificationStudentActivity.this,
                                                getResources().getString(R.string.error_message));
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
                // On failure the dialog is hidden, the rows already laid out are removed from the
                // RecyclerView, and volleyError reports the cause.
                progressDialog.hide();

                childList.removeAllViews();
                volleyError(error);
                Log.d("error",error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders()  {
                return createBasicAuthHeader();

            }

            HashMap<String, String> createBasicAuthHeader() {
                String auth = "";
                HashMap<String, String> headers = new HashMap<String, String>();
                // The value is "Basic " followed by the Base64 of auth. NO_WRAP keeps the encoder
                // from adding a line break inside the header value.
                auth = "Basic " + Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP);
                headers.put("Authorization", auth);
                return headers;
            }
        };
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        // Sets an initial timeout of 5,000,000 ms (about 83 minutes), with Volley's default retry
        // count and backoff multiplier.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsObjRequest);
        AppController.getInstance().getRequestQueue().getCache().remove(mApplicationSharedPreferences.getString("sup_base_url","sup_base_url")+"trip_list");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, for example after LSSendPushNotification closes.
        // This way the list is fetched again each time rather than only once in onCreate.
        loadChildrenList("child_name");
    }

    /**
     * Returns true only when an active network exists and reports itself connected. The row tap
     * checks it before opening the notification screen.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * The order of checks matters. Volley's NoConnectionError extends NetworkError, so it is
     * caught by the first branch and shows a toast, not the dialog in the last branch. Error types
     * not listed here show nothing.
     */
    private void volleyError(VolleyError error) {
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
            Toast.makeText(getApplicationContext(),
                    "Your internet connection has been lost, pls try after some time", Toast.LENGTH_SHORT).show();
        } else if (error instanceof AuthFailureError) {
            Toast.makeText(getApplicationContext(), "Authentication Error!", Toast.LENGTH_SHORT).show();
        } else if (error instanceof ServerError) {
            Toast.makeText(getApplicationContext(), "Server Side Error!", Toast.LENGTH_SHORT).show();
        } else if (error instanceof NetworkError) {
            CommonFunction.showAlertDialog(LSNotificationStudentActivity.this,
                    "Your internet connection has been lost, pls try after some time");
        }
    }


    /**
     * Binds rows straight from the outer activity's childDetailsArrayList, notificationTemplates
     * and preferences, so it holds no data of its own.
     */
    public class StudentsListAdapter extends RecyclerView.Adapter<StudentsListAdapter.ViewHolder> {
        public StudentsListAdapter(Context applicationContext) {

        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.notification_students_list_each_row, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Tags carry the raw name and class on the views, apart from the formatted text shown.
            holder.studentName.setTag(childDetailsArrayList.get(position).getChild_name());
            holder.studentClass.setTag(childDetailsArrayList.get(position).getChild_class());
            holder.studentName.setText(childDetailsArrayList.get(position).getChild_name());
            // Shown as class and section joined by " - ", for example "5 - B".
            holder.studentClass.setText(childDetailsArrayList.get(position).getChild_class() + " - " + childDetailsArrayList.get(position).getChild_section());
            holder.tel.setText("Tel# " + childDetailsArrayList.get(position).getChild_father_tel());
            holder.busNo.setText("Bus # " + mApplicationSharedPreferences.getString("bus_name","bus_name"));
            // This view is looked up in the activity layout, not in the row. Every bind writes the
            // same "tripNo:tripName" label to it, for example "3:Morning".
            BusAppButton child_forgets = findViewById(R.id.child_forgets);
            child_forgets.setText(tripNo + ":" + tripName);

            //Using Picasso Library
            Picasso.with(getApplicationContext()).load(mApplicationSharedPreferences.getString("image_url","image_url")
                    .concat(childDetailsArrayList.get(position).getChild_photo())).error(R.mipmap.ic_launcher).fit().centerCrop().into(holder.studentImage);
            Log.d("image", childDetailsArrayList.get(position).getChild_photo());

            // Only an exact, case-sensitive "Female" selects the green background; any other
            // value gets blue.
            if (childDetailsArrayList.get(position).getChild_gender().equals("Female")) {
                // The green branch leaves busNo's background as it is.
                holder.relativeLayout.setBackgroundResource(R.drawable.green_button_bg);
            } else {
                holder.relativeLayout.setBackgroundResource(R.drawable.blue_button_bg);
                // Non-female rows also give the bus-number label a green background.
                holder.busNo.setBackgroundResource(R.drawable.green_button_bg);
            }

            // The listener captures the position from bind time and uses it to pick the child id
            // when tapped.
            holder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isNetworkAvailable()) {
                        Intent i = new Intent(LSNotificationStudentActivity.this, LSSendPushNotification.class);
                        Bundle bundle = new Bundle();
                        // The notification screen receives the mode "notification_student", the
                        // tapped child's id, and the current template list, which may be empty.
                        bundle.putString("key", "notification_student");
                        bundle.putString("child_id", childDetailsArrayList.get(position).getChild_id());
                        i.putExtra("list_language_from_buslistfuction", notificationTemplates);
                        i.putExtras(bundle);

                        startActivity(i);
                    } else {
                        CommonFunction.showAlertDialog(LSNotificationStudentActivity.this,
                                "Your internet connection has been lost, pls try after some time");
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count follows the shared list directly, so clearing it and notifying empties
            // the view.
            return childDetailsArrayList.size();
        }

        /**
         * Looks up each row's views once, when the row is inflated, so binding reuses them instead
         * of searching the layout again.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            private BusAppTextView studentName;
            private BusAppTextView studentClass;
            private Button status;
            private BusAppTextView onTheBus;
            private BusAppTextView busNo;
            private BusAppTextView tel;
            private CircleImageView studentImage;
            private RelativeLayout relativeLayout;
            private ImageView edit;

            public ViewHolder(View itemView) {
                super(itemView);
                studentName = (BusAppTextView) itemView.findViewById(R.id.stu_name);
                studentClass = (BusAppTextView) itemView.findViewById(R.id.stu_div);
                relativeLayout = (RelativeLayout) itemView.findViewById(R.id.stu_rel);
                studentImage =  itemView.findViewById(R.id.profile_image);
                onTheBus = (BusAppTextView) itemView.findViewById(R.id.on_the_bus);
                status = (Button) itemView.findViewById(R.id.status);
                busNo = (BusAppTextView) itemView.findViewById(R.id.bus_no);
                tel = (BusAppTextView) itemView.findViewById(R.id.tel);
                edit = (ImageView) itemView.findViewById(R.id.edit);
            }
        }
    }


}
