/*
 * Lets the user search student records by one chosen field and then open the photo upload screen
 * for a student in the results. onCreate wires the views and maps the checked radio button's label
 * to a quoted server key in selectedtypeFinal. On submit it checks the input and calls
 * searchfunction, which posts a JSON query through the shared Volley queue. The response fills
 * childStatusArrayList, and a new StudentsListAdapter reads that field directly. Tapping a row's
 * upload icon sends child_id and child_photo to UploadPhotoActivity in a Bundle, but only when a
 * network is connected.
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
import android.view.inputmethod.InputMethodManager;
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
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.lanrinia.world.lsedit.common.CommonFunction;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import helper.AppConfig;
import helper.AppController;
import helper.BusAppButton;
import helper.BusAppTextView;
import helper.CustomRequest;
import helper.TileItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import model.ChildDetails;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchForUploadPhotoActivity extends AppCompatActivity {
    private RecyclerView resultList;
    private BusAppButton submit;
    private RadioButton buttontype;
    /**
     * selectedtypeFinal already includes its double quotes, so searchfunction splices it into JSON
     * as is. serchword is read fresh from the field on each submit and then replaced by its quoted
     * form.
     */
    private String selectedtype, selectedtypeFinal, serchword;
    private EditText search;
    private ProgressDialog progressDialog;
    private RelativeLayout relativeLayout;
    /**
     * Rebuilt as a new list on every search. getItemCount and onBindViewHolder index into it by
     * position.
     */
    private ArrayList<ChildDetails> childStatusArrayList;
    /**
     * Holds the array element currently being parsed. Nothing reads it outside the parsing loop.
     */
    private JSONObject object;
    /**
     * Supplies the base URLs and the logo file name. If a key is missing, getString returns the
     * key's own name, and that name ends up in the URL.
     */
    private SharedPreferences mApplicationSharedPreferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        RadioGroup radioGroup = findViewById(R.id.radioGroup);
        mApplicationSharedPreferences = getSharedPreferences(AppConfig.BUS_APP_SHARED_PREF, MODE_PRIVATE);
        // Has to run before the listeners below, because they use resultList, search, submit and
        // relativeLayout.
        initialize();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        buttontype = findViewById(R.id.name);
        // The name button starts checked, so a search type exists before any radio change fires.
        buttontype.setChecked(true);
        selectedtype = buttontype.getText().toString();
        switch (selectedtype) {
            case "Name":
                selectedtypeFinal = "name";
                break;
            case "Email ID":
                selectedtypeFinal = "email";
                break;
            case "Tel #":
                selectedtypeFinal = "phone_number";
                break;
            default:
                selectedtypeFinal = "register_number";
                break;
        }
        selectedtypeFinal = "\"" + selectedtypeFinal + "\"";
        InputMethodManager imgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks the keyboard to show for the search field. SHOW_IMPLICIT marks the request as not
        // made directly by the user.
        imgr.showSoftInput(search, InputMethodManager.SHOW_IMPLICIT);
        ImageView schoolBannerImage = findViewById(R.id.logo_toolbar);
        // The logo URL is a stored prefix joined to a stored file name. If loading fails, the
        // launcher icon is shown instead.
        Picasso.with(getApplicationContext()).load(mApplicationSharedPreferences.getString("logo_image_url", "logo_image_url") + mApplicationSharedPreferences.getString("logo", "logo"))
                .error(R.mipmap.ic_launcher)
                .fit()
                .centerCrop()
                .into(schoolBannerImage);
        // getting toolbar
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and installed as the action bar's custom view. The title text
        // and colour are set right after.
        View customViewToolBar = inflater.inflate(R.layout.toolbar_child_status, null);
        getSupportActionBar().setCustomView(customViewToolBar);
        ((TextView) findViewById(R.id.toolbar_text)).setText("SEARCH STUDENT");
        ((TextView) findViewById(R.id.toolbar_text))
                .setTextColor(getResources().getColor(R.color.black));
        // add back arrow to toolbar
        ImageView backButton = findViewById(R.id.btn1);
        backButton.setImageResource(R.drawable.back_arrow);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow just finishes this activity, which returns to the previous
                // screen.
                finish();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        // Tells the RecyclerView that changes in the adapter's contents do not change its own
        // size.
        resultList.setHasFixedSize(true);
        resultList.addItemDecoration(new TileItemDecoration(4));
        resultList.setLayoutManager(layoutManager);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is the newly checked button. Replacing buttontype here means the
                // submit check tests this button. The switch below must stay the same as the one
                // in onCreate.
                buttontype = findViewById(checkedId);
                selectedtype = buttontype.getText().toString();
                switch (selectedtype) {
                    case "Name":
                        selectedtypeFinal = "name";
                        break;
                    case "Email ID":
                        selectedtypeFinal = "email";
                        break;
                    case "Tel #":
                        selectedtypeFinal = "phone_number";
                        break;
                    default:
                        selectedtypeFinal = "register_number";
                        break;

                }
                selectedtypeFinal = "\"" + selectedtypeFinal + "\"";

            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read before the keyboard is hidden and before any checks run.
                serchword = search.getText().toString();
                InputMethodManager inputManager =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(submit.getWindowToken(), 0);
                // Tests whichever button was last assigned to buttontype.
                if (!buttontype.isChecked()) {
                    Toast.makeText(getApplicationContext(), "enter the search type", Toast.LENGTH_SHORT).show();
                } else if (serchword.matches("")) {
                    Toast.makeText(getApplicationContext(), "please enter the search word", Toast.LENGTH_SHORT).show();
                } else {
                    // Hides the stu_rel layout before the request is sent.
                    relativeLayout.setVisibility(View.GONE);
                    searchfunction();
                }
            }
        });
    }
    private void initialize() {
        resultList = findViewById(R.id.search_result_list);
        search = findViewById(R.id.searchcontent);
        submit = findViewById(R.id.btn_submit);
        relativeLayout = findViewById(R.id.stu_rel);
        progressDialog = new ProgressDialog(SearchForUploadPhotoActivity.this);
    }
    private void searchfunction() {
        // The adapter keeps no copy and reads this field directly, so the old rows go with it.
        childStatusArrayList = new ArrayList<>();
        resultList.setAdapter(null);
        progressDialog.setMessage("Loading..");
        progressDialog.show();
        // quote and escape the search word as a JSON string
        serchword = JSONObject.quote(serchword);
        Map<String, String> params = new HashMap<String, String>();
        // The whole query goes as JSON text under the single parameter key "data".
        params.put("data", "{\"search_key\":" + selectedtypeFinal + ",\"search_word\":" + serchword + "}");
        Log.d("params", "" + params);
        AppController.getInstance().getRequestQueue().getCache().invalidate(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "search_child_satus_with_keywords", true);
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST, mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "search_child_satus_with_keywords", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The dialog is dismissed first, so it also closes when parsing later
                        // fails.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        Log.d("response", response.toString());
                        try {
                            // A missing status or msg field throws here. The exception is caught
                            // below and only logged.
                            if (response.getString("status").equals("success")) {
                                JSONArray jsonArray = response.getJSONArray("child_details");
                                // An empty result sets no new adapter, so the list stays empty.
                                if (jsonArray.length() != 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        object = jsonArray.getJSONObject(i);
                                        ChildDetails details = new ChildDetails();
                                        details.setChild_name(object.getString("child_name"));
                                        details.setChild_id(object.getString("child_id"));
                                        details.setChild_father_email_id(object.getString("child_father_email_id"));
                                        details.setChild_father_tel(object.getString("child_father_tel"));
                                        // child_reg_no is stored through setChild_nfc_id and
                                        // child_nfc_id through setNfc_idforchild. The row's regNo
                                        // view shows getChild_nfc_id, which is the registration
                                        // number.
                                        details.setChild_nfc_id(object.getString("child_reg_no"));
                                        details.setChild_father_name(object.getString("child_father_name"));
                                        details.setChild_push_notification(object.getString("child_push_notification"));
                                        details.setNfc_idforchild(object.getString("child_nfc_id"));
                                        details.setChild_photo(object.getString("child_photo"));
                                        details.setChild_class(object.getString("child_class"));
                                        details.setChild_section(object.getString("child_section"));
                                        details.setChild_bus(object.getString("child_bus_no_pickup"));
                                        details.setDropoff_busno(object.getString("child_bus_no_drop_off"));
                                        details.setChild_trip_no_drop_off(object.getString("child_trip_no_drop_off"));
                                        details.setChild_trip_no_pickup(object.getString("child_trip_no_pickup"));
                                        childStatusArrayList.add(details);
                                    }
                                    // The constructor ignores its context. The adapter reads the
                                    // outer activity's fields.
                                    StudentsListAdapter searcharrayadapter = new StudentsListAdapter(SearchForUploadPhotoActivity.this);
                                    resultList.setAdapter(searcharrayadapter);
                                    searcharrayadapter.notifyDataSetChanged();
                                }
                            } else {
                                CommonFunction.showAlertDialog(SearchForUploadPhotoActivity.this, response.getString("msg"));
                            }

                        } catch (Exception e) {
                            Log.d("esception_search", e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every VolleyError, timeouts included, leads to the same connection-lost message.
                progressDialog.dismiss();
                Log.e("error", error.toString());
                CommonFunction.showAlertDialog(SearchForUploadPhotoActivity.this, "Your internet connection has been lost, pls try after some time");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Adds an Authorization header to this request only.
                return createBasicAuthHeader();
            }

            HashMap<String, String> createBasicAuthHeader() {
                HashMap<String, String> headers = new HashMap<String, String>();
                // Basic scheme followed by Base64 text. NO_WRAP keeps the value on one line, as a
                // header value needs.
                headers.put("Authorization", "Basic " + Base64.encodeToString("".getBytes(), Base64.NO_WRAP));
                return headers;
            }
        };
        // Every search goes through the shared AppController queue, as its cache calls do.
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        int socketTimeout = 5000000;
        // Uses socketTimeout as the initial timeout, together with Volley's default retry count
        // and backoff multiplier.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjReq.setRetryPolicy(policy);
        requestQueue.add(jsonObjReq);
        // Runs right after enqueueing, so no cached reply for this URL is kept from before the
        // request.
        AppController.getInstance().getRequestQueue().getCache().remove(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "search_child_satus_with_keywords");
    }
    public class StudentsListAdapter extends RecyclerView.Adapter<StudentsListAdapter.ViewHolder> {
        public StudentsListAdapter(Context context) {
        }
        @Override
        public StudentsListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.searc_upload_each_row, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }
        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // The tag holds the same child name as the text.
            holder.studentName.setTag(childStatusArrayList.get(position).getChild_name());
            holder.studentName.setText(childStatusArrayList.get(position).getChild_name());
            // Example: father name X and tel 555 give "Father: X (555) " with a trailing space.
            holder.telephone.setText("Father: " + childStatusArrayList.get(position).getChild_father_name() + " (" + childStatusArrayList.get(position).getChild_father_tel() + ") ");
            holder.regNo.setText(childStatusArrayList.get(position).getChild_nfc_id());
            holder.classandsection.setText("Class & Section: " + childStatusArrayList.get(position).getChild_class() + " - " + childStatusArrayList.get(position).getChild_section());
            // The first load puts in a possibly cached image. The invalidate and no-cache load
            // below then fetch it again from the network. This way a photo changed on the server
            // shows up, and Picasso cancels the earlier request for the same ImageView.
            Picasso.with(getApplicationContext()).load(mApplicationSharedPreferences.getString("image_url", "image_url") + childStatusArrayList.get(position).getChild_photo())
                    .error(R.mipmap.ic_launcher)
                    .fit()
                    .centerCrop()
                    .into(holder.studentImage);
            Picasso.with(getApplicationContext()).invalidate(mApplicationSharedPreferences.getString("image_url", "image_url") + childStatusArrayList.get(position).getChild_photo());
            Picasso.with(getApplicationContext()).load(mApplicationSharedPreferences.getString("image_url", "image_url") + childStatusArrayList.get(position).getChild_photo())
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .error(R.mipmap.ic_launcher)
                    .fit()
                    .centerCrop()
                    .into(holder.studentImage);
            // The listener keeps the position from bind time and uses it to pick the child's id
            // and photo.
            holder.uploadPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The upload screen opens only when a connected network exists. Otherwise the
                    // same connection message as a failed search is shown.
                    if (isNetworkAvailable()) {
                        Intent intent = new Intent(SearchForUploadPhotoActivity.this, UploadPhotoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("child_id", childStatusArrayList.get(position).getChild_id());
                        bundle.putString("child_photo", childStatusArrayList.get(position).getChild_photo());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        CommonFunction.showAlertDialog(SearchForUploadPhotoActivity.this, "Your internet connection has been lost, pls try after some time");
                    }
                }
            });
        }
        @Override
        public int getItemCount() {
            return childStatusArrayList.size();
        }
        /**
         * Looks up the row's views once so that binding can reuse them.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private BusAppTextView studentName, telephone, regNo, classandsection;
            private ImageView uploadPhoto;
            private CircleImageView studentImage;
            public ViewHolder(View view) {
                super(view);
                classandsection = view.findViewById(R.id.stu_div);
                studentName = view.findViewById(R.id.stu_name);
                telephone = view.findViewById(R.id.tel);
                regNo = view.findViewById(R.id.reg_no);
                studentImage = view.findViewById(R.id.profile_image);
                uploadPhoto = view.findViewById(R.id.upload_photo);
            }
        }
    }
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network means no connection. Otherwise the result is the network's
        // connected state.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
