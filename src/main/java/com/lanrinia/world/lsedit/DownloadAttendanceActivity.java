/*
 * Fetches one student's attendance from the server and lists it. onCreate styles the toolbar,
 * reads the intent extras into childId, childName and fromSearchStudent, then calls
 * attendancefunction. That method posts the id, turns each reply row into a NewChildDetails in
 * attendanceArrayList and attaches AttendanceListAdapter. The adapter reads that field each time
 * it binds or counts, so it shows whatever list the latest load filled. Server errors and replies
 * without rows end in an alert instead of rows.
 */
package com.lanrinia.world.lsedit;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import helper.BusAppTextView;
import helper.CustomRequest;
import helper.TileItemDecoration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import model.NewChildDetails;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Attendance report of one student: its pickup, drop-off and absence times from
 * "child_attendance", one row each. Started from the REPORT button of LSNormalANDnfcSearchActivity
 * with "child_id", "child_name" and "from_searchstudent" = "report_for_single_student".
 */
public class DownloadAttendanceActivity extends AppCompatActivity {
    private RecyclerView attendanceList;
    private BusAppTextView studentName;
    private ProgressDialog progressDialog;
    private SharedPreferences mApplicationSharedPreferences;
    private String childId, childName, fromSearchStudent;
    /**
     * Replaced, not cleared, at the start of each load; the adapter reads whichever list the field
     * holds when it binds.
     */
    private ArrayList<NewChildDetails> attendanceArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_attendance);
        // The preferences hold the server base URL and the logo path used below; each lookup falls
        // back to its own key name when unset.
        mApplicationSharedPreferences = getSharedPreferences(AppConfig.BUS_APP_SHARED_PREF, MODE_PRIVATE);
        attendanceList = findViewById(R.id.attendance_list);
        studentName = findViewById(R.id.stu_name);
        progressDialog = new ProgressDialog(DownloadAttendanceActivity.this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ImageView schoolBannerImage = findViewById(R.id.logo_toolbar);
        // The logo URL is the stored "logo_image_url" prefix joined to the stored "logo" file
        // name; a failed load shows the launcher icon instead.
        Picasso.with(getApplicationContext()).load(mApplicationSharedPreferences.getString("logo_image_url", "logo_image_url") + mApplicationSharedPreferences.getString("logo", "logo"))
                .error(R.mipmap.ic_launcher)
                .fit()
                .centerCrop()
                .into(schoolBannerImage);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customViewToolBar = inflater.inflate(R.layout.toolbar_child_status, null);
        getSupportActionBar().setCustomView(customViewToolBar);
        ((TextView) findViewById(R.id.toolbar_text)).setText("ATTENDANCE REPORT");
        ((TextView) findViewById(R.id.toolbar_text))
                .setTextColor(getResources().getColor(R.color.black));
        ImageView imageView = findViewById(R.id.btn1);
        imageView.setImageResource(R.drawable.back_arrow);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Rows sit in one vertical list, spaced by TileItemDecoration(4); setHasFixedSize tells
        // the RecyclerView that changes to its rows do not resize the list itself.
        attendanceList.setHasFixedSize(true);
        attendanceList.addItemDecoration(new TileItemDecoration(4));
        attendanceList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // Without extras all three fields stay null, so the name check below fails and the label
        // keeps its layout text.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            childId = bundle.getString("child_id");
            childName = bundle.getString("child_name");
            fromSearchStudent = bundle.getString("from_searchstudent");
        }
        // "report_for_single_student" is the one report the search screen asks for.
        if ("report_for_single_student".equals(fromSearchStudent)) {
            studentName.setText(childName);
        }
        // Runs only after the extras are read, because the request body is built from childId.
        attendancefunction();
    }

    /**
     * Posts {"child_id": ...} and lists the reply's attendance rows; a reply with none shows msg.
     */
    private void attendancefunction() {
        // A fresh list and a detached adapter clear the previous report's rows while the new one
        // loads.
        attendanceArrayList = new ArrayList<>();
        attendanceList.setAdapter(null);
        progressDialog.setMessage("Loading..");
        progressDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        // JSONObject.quote wraps the id as a JSON string with quotes and backslashes escaped, so
        // id 42 gives {"child_id":"42"} in the "data" form field.
        params.put("data", "{\"child_id\":" + JSONObject.quote(childId) + "}");
        Log.d("params", "" + params);
        // The endpoint is the stored "sup_base_url" with "child_attendance" appended.
        String url = mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "child_attendance";
        // Marks any cached entry stored under this URL as fully expired before the request is
        // queued.
        AppController.getInstance().getRequestQueue().getCache().invalidate(url, true);
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Volley delivers the reply on the main thread, so the views below are
                        // touched directly.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        Log.d("response", response.toString());
                        try {
                            // optJSONArray gives null when "attendance" is missing or not an
                            // array, and the check below treats that like an empty list.
                            JSONArray jsonArray = response.optJSONArray("attendance");
                            // Rows are built only when status is "success" and the array has at
                            // least one entry; any other reply shows the server's "msg".
                            if (response.getString("status").equals("success") && jsonArray != null && jsonArray.length() != 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    NewChildDetails details = new NewChildDetails();
                                    // Each field is read with getString, so a row missing any of
                                    // these six keys throws, ends the loop before the adapter is
                                    // set, and reaches only the log.
                                    details.setChild_name(object.getString("child_name"));
                                    details.setChild_class(object.getString("child_class"));
                                    details.setChild_section(object.getString("child_section"));
                                    details.setTime_pickup(object.getString("time_pickup"));
                                    details.setTime_drop_off(object.getString("time_drop_off"));
                                    // getString turns a JSON null into the text "null", which is
                                    // not empty, so that time line stays visible.
                                    details.setTime_absent(object.getString("time_absent"));
                                    attendanceArrayList.add(details);
                                }
                                // The adapter keeps no list of its own; it reads
                                // attendanceArrayList through the outer instance.
                                AttendanceListAdapter adapter = new AttendanceListAdapter();
                                attendanceList.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            } else {
                                CommonFunction.showAlertDialog(DownloadAttendanceActivity.this, response.getString("msg"));
                            }
                        } catch (Exception e) {
                            // Also catches a reply without "status" or, in the else branch,
                            // without "msg"; nothing is shown then, and the progress dialog is
                            // already gone.
                            Log.d("esception_attendance", e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts, lost connections and HTTP error codes all land here and show the same
                // message.
                progressDialog.dismiss();
                Log.e("error", error.toString());
                CommonFunction.showAlertDialog(DownloadAttendanceActivity.this, "Your internet connection has been lost, pls try after some time");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Basic " + Base64.encodeToString("".getBytes(), Base64.NO_WRAP));
                return headers;
            }
        };
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        // DefaultRetryPolicy arguments: initial timeout 5000000 ms, one retry, backoff multiplier
        // 1.0, so the retry waits as long as the first try.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(5000000, 1, 1.0f));
        requestQueue.add(jsonObjReq);
        // Runs right after queuing and drops whatever the cache holds under this URL at that
        // moment.
        AppController.getInstance().getRequestQueue().getCache().remove(url);
    }

    /**
     * One row per attendance entry; a time that is empty hides its line.
     */
    public class AttendanceListAdapter extends RecyclerView.Adapter<AttendanceListAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.attendance_each_row, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Reads the outer list at bind time; position stays below getItemCount, which is sized
            // from the same list.
            NewChildDetails details = attendanceArrayList.get(position);
            holder.name.setText(details.getChild_name());
            // Class "5" and section "B" give "Class & Section: 5 - B".
            holder.classandsection.setText("Class & Section: " + details.getChild_class() + " - " + details.getChild_section());
            show(holder.pickup, "Pickup: ", details.getTime_pickup());
            show(holder.dropOff, "Drop-off: ", details.getTime_drop_off());
            show(holder.absent, "Absent: ", details.getTime_absent());
        }

        /**
         * Text is set before visibility is decided, so a recycled row never keeps another entry's
         * time; an empty time gives GONE, which also frees the line's space.
         */
        private void show(BusAppTextView view, String label, String time) {
            view.setText(label + time);
            view.setVisibility(time.equals("") ? View.GONE : View.VISIBLE);
        }

        @Override
        public int getItemCount() {
            return attendanceArrayList.size();
        }

        /**
         * Looks up the five text views once per inflated row, so binding only sets text.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private BusAppTextView name, classandsection, pickup, dropOff, absent;

            public ViewHolder(View view) {
                super(view);
                name = view.findViewById(R.id.att_name);
                classandsection = view.findViewById(R.id.att_class);
                pickup = view.findViewById(R.id.att_pickup);
                dropOff = view.findViewById(R.id.att_drop_off);
                absent = view.findViewById(R.id.att_absent);
            }
        }
    }
}
