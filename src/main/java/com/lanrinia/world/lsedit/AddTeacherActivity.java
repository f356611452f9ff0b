/*
 * Collects a new teacher's name, email-style user name, password, optional pickup and drop-off bus
 * and trip, and the class sections they teach, then posts it all as one JSON string to the
 * add_teacher endpoint. onCreate wires the views and starts two requests: the bus list feeds both
 * bus pickers, and the class list, section list and class-section mapping feed the class picker.
 * Choosing a bus stores its id, and touching a trip field fetches that bus's trips into lists that
 * pickup and drop-off share; a trip dialog opens when the response arrives. Tapping a mapped class
 * opens a section dialog whose confirm button records the checked section ids for that class in
 * selectedSectionList, which the submit handler checks and submitData serializes. Every request is
 * a Volley POST through the AppController queue, and the form state lives in activity fields
 * between callbacks.
 */
package com.lanrinia.world.lsedit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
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
import helper.BusAppEditText;
import helper.BusAppTextView;
import helper.CustomRequest;
import helper.TileItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import model.ClassModel;
import model.ClassSection;
import model.EditClassSectionModel;
import model.MappingClassSection;
import model.Section;
import model.SupervisorBus;
import model.Trip;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state is kept in fields because every server answer arrives later in a Volley callback on
 * the main thread, and the dialogs and adapters read and write the same fields.
 */
public class AddTeacherActivity extends AppCompatActivity {

    /**
     * A single ProgressDialog is reused. submitData shows it, and its own response and error
     * handlers dismiss it. Each trip-list response also dismisses it, which has no effect when it
     * is not showing.
     */
    private ProgressDialog progressDialog;
    /**
     * Supplies the base URL under "sup_base_url", the two logo parts and the login id. Each read
     * passes the key name itself as the default value.
     */
    private SharedPreferences mApplicationSharedPreferences;

    private BusAppEditText teacher_name, teacher_pickup_bus, teacher_dropoff_bus,
            teacher_pickup_trip, teacher_dropoff_trip, teacherPassword;
    private BusAppEditText teacherUserName;

    /**
     * The bus and trip ids start as the empty string, which means nothing is chosen; submitData
     * turns any empty one into "0". teachername and teacherPasswordString are read from the fields
     * only when submit is tapped.
     */
    private String teachername, teacherpickupbus = "", teacherdropoffbus = "", teacherpickuptrip = "",
            teacherdropofftrip = "", teacherPasswordString;
    private BusAppTextView detail;
    /**
     * Filled by the bus-list response and then sorted by sort order. Both bus adapters index into
     * it by row position, so its order is the order shown in the pickers.
     */
    private ArrayList<SupervisorBus> busArrayList;
    private ArrayList<ClassModel> classModelArrayList;
    private ArrayList<Section> sectionArrayList, assignedSectionArrayList;
    private ArrayList<MappingClassSection> mappingClassSectionArrayList;
    /**
     * mbus and mbusid are parallel: the name and the id of a bus sit at the same index. They keep
     * server order and end with an "OT" entry whose id is "0", which is never added to
     * busArrayList.
     */
    private List<String> mbus = new ArrayList<>();
    private List<String> mbusid = new ArrayList<>();
    /**
     * mtrip and mtripid are parallel and are shared by pickup and drop-off. Each successful trip
     * response clears and refills them, so they always hold the trips of whichever trip request
     * answered last.
     */
    private List<String> mtrip = new ArrayList<>();
    private List<String> mtripid = new ArrayList<>();
    /**
     * Holds the same trips as Trip objects and is cleared together with mtrip and mtripid. It is
     * created in onCreate before any trip request can run.
     */
    private ArrayList<Trip> tripArrayList;
    private Trip trip;
    private Section section;
    private RecyclerView classRecyclerview, sectionrecyclerView;
    private ClassListAdapter classListAdapter;
    /**
     * Recreated every time the section dialog opens, so its checked list starts empty for each
     * dialog. sectionListFunction calls notifyDataSetChanged on it, so that method needs the
     * dialog to have been opened first.
     */
    private SectionListAdapter sectionSelectionAdapter;

    private ClassModel classModel;

    /**
     * Class rows are recoloured only when both flags are true. Checking a section sets both flags,
     * and confirming the section dialog sets clickedAddSection again.
     */
    private boolean clickedAddSection = false;
    private boolean addedAddSection = false;

    /**
     * Id of the class whose section dialog is open. showPopUpSectionSelection sets it, and the
     * section adapter and the dialog's confirm button compare ids against it.
     */
    private String selectedClass;
    private BusAppButton addSectionsButton;
    String[] columns_to_get_data_from;
    private String loginId;
    /**
     * The bus picker currently on screen. The two bus adapters dismiss it through this field, so
     * it must point to the picker opened last. The section dialog uses its own local variable
     * instead.
     */
    private Dialog dialog;

    /**
     * When one of these is true, the next successful trip response of that kind opens the
     * trip-selection dialog. When it is false, the lists are only refilled.
     */
    private boolean select_pickup = false, select_dropoff = false;
    String emailPattern = "[a-zA-Z0-9._-]+@([a-zA-Z0-9-]+\\.)+[a-zA-Z]+";

    private List<String> selectedClassSection = new ArrayList<>();
    /**
     * One EditClassSectionModel per class, each holding the chosen section ids. The submit check
     * reads it, and submitData turns it into update_list.
     */
    private ArrayList<EditClassSectionModel> selectedSectionList = new ArrayList<>();
    /**
     * One ClassSection per checked (class, section) pair. The class adapter uses it to colour
     * classes that have picks, and unchecking a section removes matching pairs.
     */
    private ArrayList<ClassSection> classSectionArrayList = new ArrayList<>();
    private String teacherUserNameString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Preferences are opened before the logo, login id and any request, since each of those
        // reads from them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_teacher);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        mApplicationSharedPreferences = getSharedPreferences(AppConfig.BUS_APP_SHARED_PREF,
                Context.MODE_PRIVATE);
        tripArrayList = new ArrayList<>();
        ((TextView) findViewById(R.id.toolbar_text)).setText("ADD TEACHER DETAILS");
        ImageView back = (ImageView) findViewById(R.id.btn1);
        back.setImageResource(R.drawable.menu_button);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView logo = findViewById(R.id.logo_toolbar);
        // The logo address joins the stored image base with the stored file name. Picasso falls
        // back to the launcher icon if loading fails, and fit() waits for the view size before it
        // scales.
        Picasso.with(getApplicationContext()).
                load(mApplicationSharedPreferences.getString("logo_image_url", "logo_image_url").
                        concat(mApplicationSharedPreferences.getString("logo", "logo")))
                .error(R.mipmap.ic_launcher).fit().centerCrop().into(logo);
        // The bus-list request inserts this value into its JSON, so it has to be read before
        // busfunctionListfunction runs below.
        loginId = mApplicationSharedPreferences.getString("login_id", "login_id");
        progressDialog = new ProgressDialog(AddTeacherActivity.this);

        teacher_name = (BusAppEditText) findViewById(R.id.teacher_name);
        teacher_pickup_bus = findViewById(R.id.pickupbus);
        teacher_dropoff_bus = findViewById(R.id.dropoffbus);
        teacher_pickup_trip = findViewById(R.id.pickuptrip);
        teacher_dropoff_trip = findViewById(R.id.dropofftrip);
        final BusAppButton submit = findViewById(R.id.edit_submit);
        BusAppButton cancel = findViewById(R.id.edit_cancel);
        detail = (BusAppTextView) findViewById(R.id.details);
        classRecyclerview = (RecyclerView) findViewById(R.id.class_list);
        sectionrecyclerView = (RecyclerView) findViewById(R.id.section_list);
        selectedClassSection = new ArrayList<>();

        addSectionsButton = (BusAppButton) findViewById(R.id.add_sections);
        teacherUserName = (BusAppEditText) findViewById(R.id.teacher_username);
        teacherPassword = (BusAppEditText) findViewById(R.id.teacher_password);
        LinearLayoutManager classLayoutManager = new LinearLayoutManager(getApplicationContext());
        // The class list gets its layout manager here, before classListFunction can set an adapter
        // from its response.
        classRecyclerview.setHasFixedSize(true);
        classRecyclerview.addItemDecoration(new TileItemDecoration(4));
        classRecyclerview.setLayoutManager(classLayoutManager);
        // Requested early so the bus pickers have entries by the time the user touches a bus
        // field. Until the response arrives, the pickers open with no rows.
        busfunctionListfunction();
        ImageView icon = findViewById(R.id.search);
        icon.setImageResource(R.drawable.teacher);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel opens the teacher list and finishes this screen, so Back does not return
                // to the half-filled form.
                Intent i = new Intent(AddTeacherActivity.this, TeacherListActivity.class);
                startActivity(i);
                finish();
            }
        });
        findViewById(R.id.pickup_ot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "OT" is only shown as text. Clearing both ids makes submitData send "0" for this
                // bus and trip, and the trip field is disabled because there is no bus to load
                // trips from.
                teacher_pickup_bus.setText("OT");
                teacher_pickup_trip.setText("select trip");
                teacher_pickup_trip.setEnabled(false);
                teacherpickupbus = "";
                teacherpickuptrip = "";
            }
        });
        findViewById(R.id.dropoff_ot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drop-off counterpart of the OT button: it shows "OT", disables the trip field
                // and clears both drop-off ids.
                teacher_dropoff_bus.setText("OT");
                teacher_dropoff_trip.setText("select trip");
                teacher_dropoff_trip.setEnabled(false);
                teacherdropoffbus = "";
                teacherdropofftrip = "";
            }
        });

        // TYPE_NULL stops the soft keyboard from opening, so the field works as a button. The
        // touch listener returns false so that normal touch handling still runs.
        teacher_pickup_bus.setInputType(InputType.TYPE_NULL);
        teacher_pickup_bus.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN opens the picker, so one tap opens one dialog and not one for
                // each move or up event.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    show_pickup_bus();
                return false;
            }

        });
        teacher_pickup_trip.setInputType(InputType.TYPE_NULL);
        teacher_pickup_trip.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Fetches trips for the currently chosen pickup bus id. The request is
                    // asynchronous, so select_pickup is already true when the callback checks it.
                    // The field is disabled until a trip is picked, and a disabled view does not
                    // pass touches to this listener.
                    triplistpickup(teacherpickupbus);
                    select_pickup = true;
                    teacher_pickup_trip.setEnabled(false);
                }
                return false;
            }

        });
        teacher_dropoff_bus.setInputType(InputType.TYPE_NULL);
        teacher_dropoff_bus.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    show_dropoff_bus();
                return false;
            }

        });
        teacher_dropoff_trip.setInputType(InputType.TYPE_NULL);
        teacher_dropoff_trip.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Same sequence as the pickup trip field: it requests drop-off trips for the
                    // chosen drop-off bus, disables the field and sets select_dropoff so the
                    // response opens the dialog.
                    triplistdropoff(teacherdropoffbus);
                    teacher_dropoff_trip.setEnabled(false);
                    select_dropoff = true;
                }
                return false;
            }

        });

        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are read at tap time, so later edits are always picked up and nothing is
                // cached between taps.
                teacherUserNameString = teacherUserName.getText().toString();
                teachername = teacher_name.getText().toString();
                teacherPasswordString = teacherPassword.getText().toString();
                // Flattens the section ids of every class into one list only to count them. For
                // example, class A with sections [1, 2] and class B with [] gives a size of 2,
                // which passes the check below.
                ArrayList sectionArrayList = new ArrayList();
                for (int i = 0; i < selectedSectionList.size(); i++) {
                    for (String s : selectedSectionList.get(i).getSectionList()) {
                        sectionArrayList.addAll(Collections.singleton(s));
                    }
                }
                // The checks run in order and the first failure shows a toast and stops. Empty
                // fields come first, then the email pattern, then the selections; only input that
                // passes all three reaches submitData.
                if (teacherUserNameString.equals("") || teachername.equals("") || teacherPasswordString.equals("")) {
                    Toast.makeText(getApplicationContext(), "All fields are mandatory", Toast.LENGTH_SHORT).show();
                } else if (!teacherUserNameString.matches(emailPattern)) {
                    Toast.makeText(getApplicationContext(), "Invalid email address", Toast.LENGTH_SHORT).show();
                } else if (selectedSectionList.size() == 0 || sectionArrayList.size() == 0) {
                    Toast.makeText(getApplicationContext(), "Please select classes", Toast.LENGTH_SHORT).show();
                } else {
                    submitData();
                }
            }
        });
        // The class list is requested last. Its adapter is set only when the response has been
        // parsed.
        classListFunction();

    }

    public void show_pickup_bus() {
        // Reuses the sections_spinner layout as a bus picker. The close and add buttons are
        // hidden, so the dialog closes only when a bus row is tapped or the dialog is dismissed by
        // other means.
        dialog = new Dialog(AddTeacherActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.sections_spinner);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        RecyclerView sectionRecyclerView = (RecyclerView) dialog.findViewById(R.id.section_list);
        LinearLayoutManager sectionLayoutManager = new LinearLayoutManager(AddTeacherActivity.this.getApplicationContext());
        sectionRecyclerView.setHasFixedSize(true);
        sectionRecyclerView.addItemDecoration(new TileItemDecoration(4));
        sectionRecyclerView.setLayoutManager(sectionLayoutManager);

        // The adapter reads busArrayList at bind time, so it shows whatever the bus-list response
        // has filled so far, which may be nothing.
        PickUpBusListAdapter busAdapter = new PickUpBusListAdapter(AddTeacherActivity.this);
        sectionRecyclerView.setAdapter(busAdapter);
        busAdapter.notifyDataSetChanged();
        dialog.findViewById(R.id.close_btn).setVisibility(View.GONE);
        dialog.findViewById(R.id.add_sections).setVisibility(View.GONE);
        ((BusAppTextView) dialog.findViewById(R.id.heading)).setText("Select Bus");
        dialog.show();
    }

    public void show_dropoff_bus() {
        // Same picker as show_pickup_bus. The only difference is the adapter, which writes the
        // drop-off bus fields.
        dialog = new Dialog(AddTeacherActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.sections_spinner);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        RecyclerView sectionRecyclerView = (RecyclerView) dialog.findViewById(R.id.section_list);
        LinearLayoutManager sectionLayoutManager = new LinearLayoutManager(AddTeacherActivity.this.getApplicationContext());
        sectionRecyclerView.setHasFixedSize(true);
        sectionRecyclerView.addItemDecoration(new TileItemDecoration(4));
        sectionRecyclerView.setLayoutManager(sectionLayoutManager);

        DropOffListAdapter busAdapter = new DropOffListAdapter(AddTeacherActivity.this);
        sectionRecyclerView.setAdapter(busAdapter);
        busAdapter.notifyDataSetChanged();
        dialog.findViewById(R.id.close_btn).setVisibility(View.GONE);
        dialog.findViewById(R.id.add_sections).setVisibility(View.GONE);
        ((BusAppTextView) dialog.findViewById(R.id.heading)).setText("Select Bus");
        dialog.show();
    }

    public void show_pickuptriplistdialog() {
        // Copies the shared trip lists into arrays, so later refills do not change an open dialog.
        // Because the two lists are filled together, the index "which" points at a matching name
        // and id. For example, names [Morning A, Morning B] with ids [11, 12]: tapping the second
        // item stores "12" and shows "Morning B".
        final CharSequence[] tripid = mtripid.toArray(new String[mtrip.size()]);
        final CharSequence[] allTrips = mtrip.toArray(new String[mtrip.size()]);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(AddTeacherActivity.this);
        alertDialog.setTitle("Select Trip");
        alertDialog.setItems(allTrips, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                teacherpickuptrip = tripid[which].toString();
                String strName = allTrips[which].toString();
                teacher_pickup_trip.setText(strName);
                // An empty id is still stored after the toast. submitData later sends it as "0".
                if (teacherpickuptrip.equals("")) {

                    Toast.makeText(getApplicationContext(), "Pick up trip should not be null", Toast.LENGTH_SHORT).show();
                }
                teacher_pickup_trip.setEnabled(true);
                detail.setFocusable(true);
                // A trip id of "0" returns the field to its unset look and disables it again.
                if (teacherpickuptrip.equals("0")) {
                    teacher_pickup_trip.setEnabled(false);
                    teacher_pickup_trip.setText("Select Trip");
                }
                // select_pickup stays true after a pick, so any later pickup trip response, such
                // as one started from the bus-list callback, opens this dialog again.
                select_pickup = true;
                dialog.cancel();
            }

        });
        AlertDialog a = alertDialog.create();
        a.show();

    }

    public void show_dropofftriplistdialog() {
        // Drop-off twin of the pickup trip dialog: the tapped index picks the id from the copied
        // mtripid and the title from mtrip.
        final CharSequence[] tripid = mtripid.toArray(new String[mtrip.size()]);
        final CharSequence[] allTrips = mtrip.toArray(new String[mtrip.size()]);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(AddTeacherActivity.this);
        alertDialog.setTitle("Select Trip");
        alertDialog.setItems(allTrips, new DialogInterface.OnClickListener() {

            @Override

            public void onClick(DialogInterface dialog, int which) {
                teacherdropofftrip = tripid[which].toString();
                String strName = allTrips[which].toString();
                teacher_dropoff_trip.setText(strName);
                // An empty drop-off trip id is kept after the toast and becomes "0" in submitData.
                if (teacherdropofftrip.equals("")) {

                    Toast.makeText(getApplicationContext(), "Drop off trip should not be null", Toast.LENGTH_SHORT).show();
                }
                teacher_dropoff_trip.setEnabled(true);
                detail.setFocusable(true);
                // Id "0" resets the field to "Select Trip" and disables it.
                if (teacherdropofftrip.equals("0")) {
                    teacher_dropoff_trip.setEnabled(false);
                    teacher_dropoff_trip.setText("Select Trip");
                }
                // Clearing the flag means later drop-off trip responses only refill the lists. The
                // dialog opens again only after the trip field is touched.
                select_dropoff = false;
                dialog.cancel();
            }
        });

        AlertDialog a = alertDialog.create();
        a.show();

    }

    private void submitData() {
        // Assumes the submit handler has already checked the name, user name, password and section
        // picks. The progress dialog stays up until the add_teacher response or error callback.
        progressDialog.setMessage("Loading..");
        progressDialog.show();
        JSONObject object = new JSONObject();
        // "0" is sent when no bus or trip was chosen
        if (teacherdropoffbus.equals("")) {
            teacherdropoffbus = "0";
        }
        if (teacherdropofftrip.equals("")) {
            teacherdropofftrip = "0";
        }
        if (teacherpickuptrip.equals("")) {
            teacherpickuptrip = "0";
        }
        // These assignments change the fields themselves, so after a failed submit the form keeps
        // "0" until a bus or trip is chosen again.
        if (teacherpickupbus.equals("")) {
            teacherpickupbus = "0";
        }

        try {
            // JSONObject.put with String values fails only for a null key. Any exception is
            // printed, and the request is still sent with whatever was stored.
            object.put("teacher_name", teachername);
            object.put("teacher_pickup_bus", teacherpickupbus);
            object.put("teacher_dropoff_bus", teacherdropoffbus);
            object.put("teacher_pickup_trip", teacherpickuptrip);
            object.put("teacher_dropoff_trip", teacherdropofftrip);
            object.put("teacher_pass", teacherPasswordString);
            object.put("teacher_user_name", teacherUserNameString);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            JSONObject updateData;
            // update_list holds one object per class, keyed by class id and mapping to an array of
            // section ids. For example, class "5" with sections "2" and "7" becomes
            // {"5":["2","7"]}.
            JSONArray ja = new JSONArray();
            for (int i = 0; i < selectedSectionList.size(); i++) {
                updateData = new JSONObject();
                // The ids are copied into a plain list and wrapped by JSONArray(Collection), so
                // later changes to the model's list do not reach this payload.
                ArrayList jsonArray = new ArrayList();
                for (String s : selectedSectionList.get(i).getSectionList()) {
                    jsonArray.add(s);
                }
                updateData.put(selectedSectionList.get(i).getClassId(), new JSONArray(jsonArray));
                ja.put(updateData);
            }
            object.put("update_list", ja);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        // The whole payload travels as one form parameter named "data", holding the JSON text.
        params.put("data", object.toString());
        Log.d("urls", mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "add_teacher");
        // Fully expires any cached entry stored under the add_teacher URL before posting.
        AppController.getInstance().getRequestQueue().getCache().
                invalidate(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "add_teacher", true);
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST,
                mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "add_teacher", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        try {
                            // A response without a "status" key only dismisses the progress
                            // dialog, and the form stays open for another try.
                            if (response.has("status")) {
                                if (response.getString("status").equals("success")) {
                                    Toast.makeText(getApplicationContext(), "Successfully Added a new  teacher", Toast.LENGTH_SHORT).show();
                                    // After a successful add, the screen closes and control
                                    // returns to whatever activity is below it.
                                    finish();
                                } else {
                                    // Any status other than "success" shows the server's "msg" in
                                    // an alert. If "msg" is missing, getString throws and the
                                    // exception is only printed.
                                    CommonFunction.showAlertDialog(AddTeacherActivity.this, response.getString("msg"));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        // Every Volley failure, timeouts and server errors included, produces this
                        // same connection-lost alert.
                        CommonFunction.showAlertDialog(AddTeacherActivity.this, "Your internet connection has been lost, pls try after some time");
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return createBasicAuthHeader();
            }

            HashMap<String, String> createBasicAuthHeader() {
                HashMap<String, String> headerMap = new HashMap<>();
                String auth = "Basic "
                        + Base64.encodeToString("".getBytes(),
                        Base64.NO_WRAP);
                headerMap.put("Authorization", auth);
                return headerMap;
            }

        };
        // The request goes to the AppController queue whose cache entry was invalidated above.
        RequestQueue mRequestQueue = AppController.getInstance().getRequestQueue();
        // The initial timeout is 5 × 1,000,000 = 5,000,000 ms, with Volley's default retry count
        // and a backoff multiplier of 1.0.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
        mRequestQueue.add(jsObjRequest);


    }

    private void busfunctionListfunction() {
        // A new list is made for each call, so the pickers never show buses from an earlier load.
        busArrayList = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        // The login id is pasted in without quotes. For example, "42" becomes {"login_id":42}, so
        // the stored value has to be valid JSON on its own.
        params.put("data", "{" + "\"login_id\":" + loginId + "}");
        Log.d("params", "" + params);
        Log.d("urls", mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_list");
        AppController.getInstance().getRequestQueue().getCache().
                invalidate(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_list", true);
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST,
                mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_list", params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response", response.toString());
                        try {
                            // A missing "bus_details" array throws a JSONException. It is logged,
                            // and busArrayList stays empty.
                            JSONArray busArray = response.getJSONArray("bus_details");
                            if (busArray.length() != 0) {
                                for (int i = 0; i < busArray.length(); i++) {
                                    JSONObject bus = busArray.getJSONObject(i);
                                    SupervisorBus supervisorBus = new SupervisorBus();
                                    supervisorBus.setBus_id(bus.getString("bus_id"));
                                    supervisorBus.setBus_name(bus.getString("bus_desc"));
                                    supervisorBus.setBusSortOrder(bus.getString("bus_sort_order"));
                                    // Names and ids go into the parallel lists in server order,
                                    // before the sort below, which reorders only busArrayList.
                                    mbus.add(bus.getString("bus_desc"));
                                    mbusid.add(bus.getString("bus_id"));
                                    busArrayList.add(supervisorBus);
                                }
                                // The sort order is compared as a number, not as text. For
                                // example, "3" against "10" gives 3 − 10 = −7, so 3 comes first; a
                                // text sort would put "10" first. If either value does not parse,
                                // the pair is treated as equal.
                                Collections.sort(busArrayList, new Comparator<SupervisorBus>() {
                                    @Override
                                    public int compare(SupervisorBus mSupervisorBus, SupervisorBus mSupervisorBus1) {
                                        int sortOrder1, sortOrder2;
                                        try {
                                            sortOrder1 = Integer.parseInt(mSupervisorBus.getBusSortOrder());
                                            sortOrder2 = Integer.parseInt(mSupervisorBus1.getBusSortOrder());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            return 0;
                                        }

                                        return sortOrder1 - sortOrder2;
                                    }
                                });
                                // The "OT" / "0" pair is appended after the loop, so it is always
                                // the last entry in mbus and mbusid.
                                mbus.add("OT");
                                mbusid.add("0");
                                // If a pickup bus id already matches a loaded bus, its name is
                                // shown and its trips are loaded. Unless a trip field was already
                                // touched, the select flags are still false, so only the trip
                                // lists are refilled and no dialog opens.
                                if (teacherpickupbus != null) {

                                    for (SupervisorBus sp : busArrayList) {
                                        if (sp.getBus_id().equals(teacherpickupbus)) {

                                            teacher_pickup_bus.setText(sp.getBus_name());
                                            triplistpickup(sp.getBus_id());
                                        }
                                    }
                                }
                                // Same restore step for drop-off. Because both share mtrip and
                                // mtripid, whichever trip response arrives last decides their
                                // contents.
                                if (teacherdropoffbus != null) {
                                    for (SupervisorBus sp : busArrayList) {
                                        if (sp.getBus_id().equals(teacherdropoffbus)) {
                                            teacher_dropoff_bus.setText(sp.getBus_name());
                                            triplistdropoff(sp.getBus_id());
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Log.d("Exception", e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CommonFunction.showAlertDialog(AddTeacherActivity.this, "Your internet connection has been lost, pls try after some time");
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return createBasicAuthHeader();
            }

            HashMap<String, String> createBasicAuthHeader() {
                HashMap<String, String> headerMap = new HashMap<>();
                String auth = "Basic "
                        + Base64.encodeToString("".getBytes(),
                        Base64.NO_WRAP);
                headerMap.put("Authorization", auth);
                return headerMap;
            }

        };
        RequestQueue mRequestQueue = AppController.getInstance().getRequestQueue();
        // Uses the same 5,000,000 ms timeout and retry settings as submitData.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
        mRequestQueue.add(jsObjRequest);
        // The cache entry under this URL is removed right after the request is queued, before any
        // response comes back.
        AppController.getInstance().getRequestQueue().getCache().
                remove(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_list");
    }

    private void triplistpickup(final String bus_id) {
        Map<String, String> params = new HashMap<>();
        // The bus id is inserted without quotes. For example, "7" becomes {"bus_id":7}.
        params.put("data", "{\"bus_id\":" + bus_id + "}");
        Log.d("params_trip", "" + params);
        Log.d("urls", mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_details");
        AppController.getInstance().getRequestQueue().getCache().
                invalidate(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_details", true);
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST,
                mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_details", params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        Log.d("response", response.toString());
                        try {
                            if (response.has("status")) {
                                // The shared trip lists are cleared only on success, so a failed
                                // answer leaves the previous bus's trips in place.
                                if (response.getString("status").equals("success")) {
                                    mtrip.clear();
                                    mtripid.clear();
                                    tripArrayList.clear();
                                    JSONArray tripArray = response.getJSONArray("trip_list");
                                    for (int j = 0; j < tripArray.length(); j++) {
                                        JSONObject tripJson = tripArray.getJSONObject(j);
                                        // Trips without a "trip_type" key are skipped. Only trips
                                        // whose type is exactly "pickup" are kept.
                                        if (tripJson.has("trip_type")) {
                                            if (tripJson.getString("trip_type").equals("pickup")) {
                                                trip = new Trip();
                                                mtrip.add(tripJson.getString("trip_title"));
                                                mtripid.add(tripJson.getString("trip_id"));
                                                trip.setTrip_id(tripJson.getString("trip_id"));
                                                trip.setTrip_title(tripJson.getString("trip_title"));
                                                tripArrayList.add(trip);
                                            }
                                        }
                                    }
                                    // The dialog opens only if the pickup trip field was touched,
                                    // which is what set select_pickup.
                                    if (select_pickup) {
                                        show_pickuptriplistdialog();
                                    }
                                } else {
                                    CommonFunction.showAlertDialog(AddTeacherActivity.this, response.getString("msg"));
                                }
                            }
                        } catch (Exception e) {
                            Log.e("exce", e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Failures are silent: no alert appears and no dialog opens.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return createBasicAuthHeader();
            }

            HashMap<String, String> createBasicAuthHeader() {
                HashMap<String, String> headerMap = new HashMap<>();
                String auth = "Basic "
                        + Base64.encodeToString("".getBytes(),
                        Base64.NO_WRAP);
                headerMap.put("Authorization", auth);
                return headerMap;
            }

        };
        RequestQueue mRequestQueue = AppController.getInstance().getRequestQueue();
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
        // setShouldCache(false) keeps this response out of the cache, so each bus's trips are
        // fetched fresh every time.
        jsObjRequest.setShouldCache(false);
        mRequestQueue.add(jsObjRequest);
        AppController.getInstance().getRequestQueue().getCache().
                remove(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_details");
    }

    private void classListFunction() {
        // All three lists are replaced before the request, and the response fills them in place.
        classModelArrayList = new ArrayList<>();
        ArrayList<ClassSection> classSectionArrayList = new ArrayList<>();
        sectionArrayList = new ArrayList<>();
        mappingClassSectionArrayList = new ArrayList<>();
        JSONObject object = new JSONObject();
        // No body parameters are sent; the endpoint is called with an empty map.
        Map<String, String> params = new HashMap<>();
        Log.wtf("params_class_list", "" + params);
        Log.d("urls", mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "class_list_for_teachers");
        AppController.getInstance().getRequestQueue().getCache().
                invalidate(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "class_list_for_teachers", true);

        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST,
                mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "class_list_for_teachers", params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.wtf("response", response.toString());
                        try {
                            // All three arrays must be present. If any key is missing,
                            // getJSONArray throws before the adapter is set, and the class list
                            // stays blank.
                            JSONArray classArray = response.getJSONArray("class_list_full");
                            if (classArray.length() != 0) {
                                for (int i = 0; i < classArray.length(); i++) {
                                    JSONObject classJson = classArray.getJSONObject(i);
                                    classModel = new ClassModel();
                                    classModel.setClassId(classJson.getString("class_id"));
                                    classModel.setClassName(classJson.getString("class_name"));
                                    classModelArrayList.add(classModel);
                                }
                            }
                            JSONArray sectionArray = response.getJSONArray("section_list_full");
                            if (sectionArray.length() != 0) {
                                for (int j = 0; j < sectionArray.length(); j++) {
                                    JSONObject objectJson = sectionArray.getJSONObject(j);
                                    section = new Section();
                                    section.setSetionId(objectJson.getString("section_id"));
                                    section.setSectionName(objectJson.getString("section_name"));
                                    sectionArrayList.add(section);
                                }
                            }
                            // The mapping links class ids to section ids. The class adapter uses
                            // it to decide which rows open the section dialog, and the section
                            // adapter uses it to decide which rows are shown.
                            JSONArray mappingSectionArray = response.getJSONArray("class_section_maping");
                            if (mappingSectionArray.length() != 0) {
                                for (int j = 0; j < mappingSectionArray.length(); j++) {
                                    JSONObject objectJson = mappingSectionArray.getJSONObject(j);
                                    MappingClassSection mappingClassSection = new MappingClassSection();
                                    mappingClassSection.setClass_section_map_id(objectJson.getString("class_section_map_id"));
                                    mappingClassSection.setMap_class_id(objectJson.getString("map_class_id"));
                                    mappingClassSection.setMap_section_id(objectJson.getString("map_section_id"));
                                    mappingClassSectionArrayList.add(mappingClassSection);
                                }
                            }
                            // The adapter is created only after all three lists are filled,
                            // because binding a class row reads mappingClassSectionArrayList.
                            classListAdapter = new ClassListAdapter(AddTeacherActivity.this);
                            classRecyclerview.setAdapter(classListAdapter);
                            classListAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            Log.d("Exception", e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CommonFunction.showAlertDialog(AddTeacherActivity.this, "Your internet connection has been lost, pls try after some time");

                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return createBasicAuthHeader();
            }

            HashMap<String, String> createBasicAuthHeader() {
                HashMap<String, String> headerMap = new HashMap<>();
                String auth = "Basic "
                        + Base64.encodeToString("".getBytes(),
                        Base64.NO_WRAP);
                headerMap.put("Authorization", auth);
                return headerMap;
            }

        };
        RequestQueue mRequestQueue = AppController.getInstance().getRequestQueue();
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
        mRequestQueue.add(jsObjRequest);
        AppController.getInstance().getRequestQueue().getCache().
                remove(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "class_list_for_teachers");


    }

    private void sectionListFunction(String className, String classId) {
        // Replaces both lists, so the section adapter, which reads sectionArrayList at bind time,
        // sees the new data after the notify below.
        sectionArrayList = new ArrayList<>();
        assignedSectionArrayList = new ArrayList<>();
        JSONObject object = new JSONObject();
        try {
            // Both the class name and the class id are sent inside the "data" JSON. JSONObject
            // quotes and escapes them, unlike the hand-built bodies used for bus requests.
            object.put("class", className);
            object.put("class_id", classId);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("data", object.toString());
        Log.wtf("params_class_list", "" + params);
        Log.d("urls", mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "section_list_for_teachers");
        AppController.getInstance().getRequestQueue().getCache().
                invalidate(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "section_list_for_teachers", true);

        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST,
                mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "section_list_for_teachers", params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.wtf("response", response.toString());
                        try {
                            JSONArray sectionArray = response.getJSONArray("section_list_full");
                            if (sectionArray.length() != 0) {
                                for (int j = 0; j < sectionArray.length(); j++) {
                                    JSONObject objectJson = sectionArray.getJSONObject(j);
                                    section = new Section();
                                    section.setSetionId(objectJson.getString("section_id"));
                                    section.setSectionName(objectJson.getString("section_name"));
                                    sectionArrayList.add(section);
                                }
                            }
                            // Assigned sections are parsed into assignedSectionArrayList. Nothing
                            // else in this screen reads that list.
                            JSONArray assignedSectionJsonArray = response.getJSONArray("assigned_section_list");
                            if (assignedSectionJsonArray.length() != 0) {
                                for (int i = 0; i < assignedSectionJsonArray.length(); i++) {
                                    JSONObject sectionJson = assignedSectionJsonArray.getJSONObject(i);
                                    section = new Section();
                                    section.setSetionId(sectionJson.getString("section_id"));
                                    section.setSectionName(sectionJson.getString("section_name"));
                                    assignedSectionArrayList.add(section);
                                }
                            }
                            // sectionSelectionAdapter must already exist, which means
                            // showPopUpSectionSelection has run. Otherwise the call throws and the
                            // exception is only logged.
                            sectionSelectionAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            Log.d("Exception", e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CommonFunction.showAlertDialog(AddTeacherActivity.this, "Your internet connection has been lost, pls try after some time");
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return createBasicAuthHeader();
            }

            HashMap<String, String> createBasicAuthHeader() {
                HashMap<String, String> headerMap = new HashMap<>();
                String auth = "Basic "
                        + Base64.encodeToString("".getBytes(),
                        Base64.NO_WRAP);
                headerMap.put("Authorization", auth);
                return headerMap;
            }

        };
        RequestQueue mRequestQueue = AppController.getInstance().getRequestQueue();
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
        mRequestQueue.add(jsObjRequest);
        AppController.getInstance().getRequestQueue().getCache().
                remove(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "class_list_for_teachers");


    }

    private void triplistdropoff(final String bus_id) {
        Map<String, String> params = new HashMap<>();
        // Builds the same unquoted body as triplistpickup. For example, "7" becomes {"bus_id":7}.
        params.put("data", "{" + "\"bus_id\":" + bus_id + "}");
        Log.d("params", "" + params);
        Log.d("urls", mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_details");
        AppController.getInstance().getRequestQueue().getCache().
                invalidate(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_details", true);
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST,
                mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_details", params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        Log.d("response", response.toString());
                        try {
                            if (response.has("status")) {
                                if (response.getString("status").equals("success")) {
                                    mtrip.clear();
                                    mtripid.clear();
                                    tripArrayList.clear();
                                    JSONArray tripArray = response.getJSONArray("trip_list");
                                    for (int j = 0; j < tripArray.length(); j++) {
                                        JSONObject tripJson = tripArray.getJSONObject(j);
                                        if (tripJson.has("trip_type")) {
                                            // The match is on the exact text "drop off", with a
                                            // space. Any other spelling is dropped.
                                            if (tripJson.getString("trip_type").equals("drop off")) {
                                                trip = new Trip();
                                                mtrip.add(tripJson.getString("trip_title"));
                                                mtripid.add(tripJson.getString("trip_id"));
                                                trip.setTrip_id(tripJson.getString("trip_id"));
                                                trip.setTrip_title(tripJson.getString("trip_title"));
                                                tripArrayList.add(trip);
                                            }
                                        }
                                    }
                                    // The dialog opens only after the drop-off trip field was
                                    // touched, because show_dropofftriplistdialog clears the flag
                                    // again.
                                    if (select_dropoff) {
                                        show_dropofftriplistdialog();
                                    }

                                } else {
                                    CommonFunction.showAlertDialog(AddTeacherActivity.this, response.getString("msg"));
                                }
                            }
                        } catch (Exception e) {
                            Log.e("exce", e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    // As with pickup trips, failures are silent.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return createBasicAuthHeader();
            }

            HashMap<String, String> createBasicAuthHeader() {
                HashMap<String, String> headerMap = new HashMap<>();
                String auth = "Basic "
                        + Base64.encodeToString("".getBytes(),
                        Base64.NO_WRAP);
                headerMap.put("Authorization", auth);
                return headerMap;
            }

        };
        RequestQueue mRequestQueue = AppController.getInstance().getRequestQueue();
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
        // Like the pickup request, this response is not cached.
        jsObjRequest.setShouldCache(false);
        mRequestQueue.add(jsObjRequest);
        AppController.getInstance().getRequestQueue().getCache().
                remove(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_details");
    }

    private void showPopUpSectionSelection(final int position, String heading) {
        // position indexes classModelArrayList, and heading is the class name shown in the title.
        // Back presses and outside touches are ignored, so the dialog closes only through the
        // close button, which saves nothing, or the add button, which saves.
        final Dialog dialog = new Dialog(AddTeacherActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.sections_spinner);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        dialog.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        ((BusAppTextView) dialog.findViewById(R.id.heading)).setText("Select section for grade " + heading);
        RecyclerView sectionRecyclerView = (RecyclerView) dialog.findViewById(R.id.section_list);
        LinearLayoutManager sectionLayoutManager = new LinearLayoutManager(AddTeacherActivity.this.getApplicationContext());
        sectionRecyclerView.setHasFixedSize(true);
        sectionRecyclerView.addItemDecoration(new TileItemDecoration(4));
        sectionRecyclerView.setLayoutManager(sectionLayoutManager);
        // A new adapter means an empty selectedList. Binding then re-checks the sections already
        // saved for this class and adds their ids back.
        sectionSelectionAdapter = new SectionListAdapter(AddTeacherActivity.this);
        sectionRecyclerView.setAdapter(sectionSelectionAdapter);
        sectionSelectionAdapter.notifyDataSetChanged();
        // Set before dialog.show(), and RecyclerView binds rows during layout, so rows compare
        // against this class id.
        selectedClass = classModelArrayList.get(position).getClassId();
        dialog.findViewById(R.id.add_sections).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditClassSectionModel classSection = new EditClassSectionModel();

                classSection.setClassId(String.valueOf(selectedClass));
                // getSelectedItems hands over the adapter's own list object, not a copy.
                classSection.setSectionList(sectionSelectionAdapter.getSelectedItems());
                // replace any earlier selection for the same class
                int index = -1;
                for (int i = 0; i < selectedSectionList.size(); i++) {
                    if (selectedSectionList.get(i).getClassId().equals(selectedClass)) {
                        index = i;
                        break;
                    }
                }
                // For example, with [class 3, class 5] stored, confirming class 3 again removes
                // index 0 and appends, leaving [class 5, class 3]. Entries in update_list follow
                // this confirm order.
                if (index != -1) {
                    selectedSectionList.remove(index);
                }
                selectedSectionList.add(classSection);
                Log.e("selectedSectioLop", "" + sectionSelectionAdapter.getSelectedItems().size());

                clickedAddSection = true;
                // Rebinds the class rows so they pick up the new colouring state.
                classListAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Lists busArrayList in sorted order, without the OT entry. Its rows reuse checkbox_row with
     * the checkbox hidden.
     */
    private class PickUpBusListAdapter extends RecyclerView.Adapter<PickUpBusListAdapter.ViewHolder> {
        private PickUpBusListAdapter(Context c) {

        }

        @Override
        public PickUpBusListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.checkbox_row, parent, false);
            return new PickUpBusListAdapter.ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            holder.checkBox.setVisibility(View.GONE);
            holder.className.setTag(busArrayList.get(position).getBus_name());
            holder.className.setText(busArrayList.get(position).getBus_name());
            holder.className.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the position when the row is tapped, not when it is bound, so it
                    // refers to the row actually tapped.
                    teacherpickupbus = busArrayList.get(holder.getAdapterPosition()).getBus_id();
                    // The old trip belonged to the previous bus, so it is reset and the trip field
                    // is enabled for a new fetch.
                    teacherpickuptrip = "";
                    teacher_pickup_bus.setText(busArrayList.get(holder.getAdapterPosition()).getBus_name());
                    detail.setFocusable(true);
                    // Only mtrip is cleared here; mtripid keeps its ids until the next trip
                    // response clears both.
                    mtrip.clear();
                    teacher_pickup_trip.setText("Select Trip");
                    teacher_pickup_trip.setEnabled(true);
                    // Dismisses the picker through the shared dialog field set by show_pickup_bus.
                    dialog.dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return busArrayList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private BusAppTextView className;
            private CheckBox checkBox;

            private ViewHolder(View itemView) {
                super(itemView);

                className = (BusAppTextView) itemView.findViewById(R.id.class_name);
                checkBox = (CheckBox) itemView.findViewById(R.id.class_checkbox);
            }
        }
    }
    /**
     * Same bus list as the pickup adapter, but a tap writes the drop-off bus id, resets the
     * drop-off trip and enables the drop-off trip field.
     */
    private class DropOffListAdapter extends RecyclerView.Adapter<DropOffListAdapter.ViewHolder> {
        private DropOffListAdapter(Context c) {

        }

        @Override
        public DropOffListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.checkbox_row, parent, false);
            return new DropOffListAdapter.ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            holder.checkBox.setVisibility(View.GONE);
            holder.className.setTag(busArrayList.get(position).getBus_name());
            holder.className.setText(busArrayList.get(position).getBus_name());
            holder.className.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the tapped row's current position, resolved when the tap happens.
                    teacherdropoffbus = busArrayList.get(holder.getAdapterPosition()).getBus_id();
                    teacherdropofftrip = "";
                    teacher_dropoff_bus.setText(busArrayList.get(holder.getAdapterPosition()).getBus_name());
                    detail.setFocusable(true);
                    mtrip.clear();
                    teacher_dropoff_trip.setText("Select Trip");
                    teacher_dropoff_trip.setEnabled(true);
                    dialog.dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return busArrayList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private BusAppTextView className;
            private CheckBox checkBox;

            private ViewHolder(View itemView) {
                super(itemView);

                className = (BusAppTextView) itemView.findViewById(R.id.class_name);
                checkBox = (CheckBox) itemView.findViewById(R.id.class_checkbox);
            }
        }
    }

    /**
     * One row per class, named by class name. Tapping a row opens the section dialog only for
     * classes that have at least one class-section mapping.
     */
    private class ClassListAdapter extends RecyclerView.Adapter<ClassListAdapter.ViewHolder> {
        private ClassListAdapter(Context c) {

        }

        @Override
        public ClassListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.checkbox_row, parent, false);
            return new ClassListAdapter.ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ClassListAdapter.ViewHolder holder, int position) {
            // Holders are not recycled, so the colour and click listener set for one class never
            // carry over to another row.
            holder.setIsRecyclable(false);
            holder.className.setTag(classModelArrayList.get(position).getClassName());
            holder.className.setText(classModelArrayList.get(position).getClassName());
            holder.checkBox.setVisibility(View.GONE);
            // A class is painted red when at least one checked (class, section) pair in
            // classSectionArrayList names it. The loop is skipped until both flags are set.
            if (clickedAddSection && addedAddSection) {
                for (int i = 0; i < classSectionArrayList.size(); i++) {
                    if (classSectionArrayList.get(i).getSelectedClass().equals(classModelArrayList.get(position).getClassId())) {
                        holder.className.setTextColor(getResources().getColor(R.color.submit_red_edit));
                    }
                }

            }
            // only classes that have sections open the section picker
            for (int i = 0; i < mappingClassSectionArrayList.size(); i++) {
                // A class with several mappings gets the same listener set several times. A class
                // with none keeps no listener, so tapping it does nothing.
                if (mappingClassSectionArrayList.get(i).getMap_class_id().equals(classModelArrayList.get(holder.getAdapterPosition()).getClassId()))
                    holder.className.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showPopUpSectionSelection(holder.getAdapterPosition(), classModelArrayList.get(holder.getAdapterPosition()).getClassName());
                        }
                    });
            }

        }

        @Override
        public int getItemCount() {
            return classModelArrayList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private BusAppTextView className;
            private CheckBox checkBox;

            private ViewHolder(View itemView) {
                super(itemView);

                className = (BusAppTextView) itemView.findViewById(R.id.class_name);
                checkBox = (CheckBox) itemView.findViewById(R.id.class_checkbox);
            }
        }
    }

    /**
     * selectedList holds the section ids checked in this dialog instance. The confirm button saves
     * it for the current class.
     */
    private class SectionListAdapter extends RecyclerView.Adapter<SectionListAdapter.ViewHolder> {
        ArrayList<String> selectedList = new ArrayList<>();

        private SectionListAdapter(Context c) {

        }

        @Override
        public SectionListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.spinner_item, parent, false);
            return new SectionListAdapter.ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // Not recyclable, so every row starts from a fresh view with empty text, an unchecked
            // box and no listener.
            holder.setIsRecyclable(false);
            for (int i = 0; i < mappingClassSectionArrayList.size(); i++) {
                // The name is set only when the section is mapped to selectedClass. Every section
                // is still a row; unmapped ones just keep empty text.
                if (mappingClassSectionArrayList.get(i).getMap_section_id().equals(sectionArrayList.get(holder.getAdapterPosition()).getSetionId()) &&
                        mappingClassSectionArrayList.get(i).getMap_class_id().equals(selectedClass)) {
                    holder.className.setTag(sectionArrayList.get(position).getSectionName());
                    holder.className.setText(sectionArrayList.get(position).getSectionName());
                }
            }
            // hide sections that are not mapped to the selected class
            if (holder.className.getText().toString().equals("")) {
                holder.checkBox.setVisibility(View.GONE);
                holder.className.setVisibility(View.GONE);
            }

            // Sections already saved for this class are checked, coloured and added to
            // selectedList. Each time such a row is bound, its id is appended again.
            for (int i = 0; i < selectedSectionList.size(); i++) {
                if (selectedSectionList.get(i).getSectionList().contains(sectionArrayList.get(position).getSetionId()) &&
                        selectedSectionList.get(i).getClassId().equals(selectedClass)) {
                    // setChecked runs before the listener below is attached, so restoring a check
                    // does not add a ClassSection pair.
                    holder.checkBox.setChecked(true);
                    selectedList.add(sectionArrayList.get(position).getSetionId());
                    Log.e("selectedSizeFirst", "" + selectedList.size());
                    holder.className.setTextColor(getResources().getColor(R.color.submit_red_edit));
                }

            }
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, final boolean isChecked) {
                    if (!isChecked) {
                        // Unchecking removes the id from selectedList and drops this class's whole
                        // saved entry. Confirming the dialog again rebuilds the entry from
                        // selectedList.
                        selectedList.remove(sectionArrayList.get(position).getSetionId());
                        holder.className.setTextColor(getResources().getColor(R.color.black));
                        EditClassSectionModel contains = null;
                        for (EditClassSectionModel editClassSectionModel : selectedSectionList) {
                            if (editClassSectionModel.getClassId().equals(selectedClass)) {
                                contains = editClassSectionModel;
                                break;
                            }
                        }
                        // If the class had no saved entry, contains is null.
                        // ArrayList.remove(null) then finds nothing and leaves the list unchanged.
                        selectedSectionList.remove(contains);
                        // Removes the (class, section) pairs for this section, which the class
                        // list uses for colouring.
                        for (int i = 0; i < classSectionArrayList.size(); i++) {
                            if (classSectionArrayList.get(i).getSection().equals(sectionArrayList.get(position).getSetionId())
                                    && classSectionArrayList.get(i).getSelectedClass().equals(selectedClass)) {
                                classSectionArrayList.remove(i);
                            }
                        }
                    } else {
                        // Checking adds the id, sets both colouring flags and records a (class,
                        // section) pair. The choice is saved for the class only when the dialog's
                        // add button is tapped.
                        selectedList.add(sectionArrayList.get(position).getSetionId());
                        Log.e("selectedSizeClick", "" + selectedList.size());
                        holder.className.setTextColor(getResources().getColor(R.color.submit_red_edit));
                        addedAddSection = true;
                        clickedAddSection = true;
                        ClassSection classSection = new ClassSection();
                        classSection.setSelectedClass(selectedClass);
                        classSection.setSection(sectionArrayList.get(position).getSetionId());
                        classSectionArrayList.add(classSection);
                    }

                }
            });
        }

        /**
         * Returns the live list, so the model saved by the confirm button shares it with this
         * adapter.
         */
        private ArrayList<String> getSelectedItems() {
            return selectedList;
        }

        @Override
        public int getItemCount() {
            // The count covers every section, including those hidden because they are not mapped
            // to the current class.
            return sectionArrayList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private BusAppTextView className;
            private CheckBox checkBox;

            private ViewHolder(View itemView) {
                super(itemView);

                // These rows use spinner_item, with section_name and section_checkbox ids, unlike
                // the checkbox_row layout used by the other adapters.
                className = (BusAppTextView) itemView.findViewById(R.id.section_name);
                checkBox = (CheckBox) itemView.findViewById(R.id.section_checkbox);
            }


        }
    }
}
