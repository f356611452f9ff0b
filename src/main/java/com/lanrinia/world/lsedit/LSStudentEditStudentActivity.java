/*
 * Shows one student's record, lets the user edit it, and posts the changes to the server. onCreate
 * picks one of two paths. On the first, it fills the form from intent extras handed back after an
 * NFC scan and opens straight in edit mode. On the second, it requests the record, trips and buses
 * from the server and shows them read-only until Edit is pressed. Bus, trip, class and section
 * fields are pickers fed by further requests; they store ids in fields such as busIdPickup and
 * childClass while the form shows names. Save validates the form and sends those ids with the
 * field text in one child_update request.
 */
package com.lanrinia.world.lsedit;

import android.app.Activity;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import model.ClassModel;
import model.MappingClassSection;
import model.Section;
import model.SupervisorBus;
import model.Trip;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form state lives in the fields below and is shared by onCreate, the pickers and the request
 * callbacks. What a field holds at any moment depends on which responses have already arrived, so
 * reading one outside its callback can give a value from an earlier load.
 */
public class LSStudentEditStudentActivity extends AppCompatActivity {
    /**
     * forgotpassword starts disabled in view mode and is enabled by edit mode. It is disabled
     * again while its mail request is pending, and only the OK button of the success dialog in
     * forgotpasswordfunction turns it back on. cancel is found in onCreate rather than in
     * initialize.
     */
    private BusAppButton forgotpassword,cancel;
    /**
     * submit is the Edit button: pressing it enables the form, hides itself and shows submitedit
     * and cancel. submitedit is the Save button that validates the form and then calls
     * studentDetailsUpdateFunction.
     */
    private BusAppButton submit,submitedit;
    private BusAppTextView detail;
    private BusAppEditText child_name;
    private BusAppEditText child_class;
    private BusAppEditText child_section;
    private BusAppEditText child_teacher;
    private BusAppEditText child_bus_no_pickup;
    private BusAppEditText child_bus_no_drop_off;
    private BusAppTextView child_trip_no_pickup;
    private BusAppTextView child_trip_no_drop_off;
    /**
     * On the NFC path these are loaded from the intent extras, and on save most are overwritten
     * with the field text just before validation. childClass and childSection are the exceptions:
     * they hold ids set by the class and section pickers, or by the class lookup in
     * classListFunction. On save, childBusNoPickup and childBusNoDropOff hold bus names and serve
     * only for validation.
     */
    private String childClass,childSection,childTeacher,childBusNoPickup,childBusNoDropOff,childTripNoPickup,childTripnoDropOff,childPickUpOrder,childDropOffOrder,childFatherName,childMotherName,childFatherTel,childMotherTel,childHomeTel;
    /**
     * childNfcString and childRegString are read from their fields on save, and validation refuses
     * either one when empty. childRegString also brings the reg extra in on the NFC path.
     */
    private String childBloodGroup, childAddress,childArea, childCity,childPickupLati,childPickupLongi,childDropOffLati, childDropOffLongi,childNfcString,childRegString;
    /**
     * Each holds the label text of the checked radio button, written by the check-change listeners
     * in onCreate and sent unchanged on save. When loaded from extras, each is compared with Yes,
     * No or the empty string to choose the button to check.
     */
    private String childSms, childPushNotification, childPersonalTransportPickup, childPersonalTransportDropOff;
    private BusAppEditText child_drop_off_order;
    private BusAppEditText child_pickup_order;
    private BusAppEditText child_father_name;
    private BusAppEditText child_mother_name;
    private BusAppEditText child_father_tel;
    private BusAppEditText child_home_tel;
    private BusAppEditText child_mother_tel;
    private BusAppEditText child_blood_group;
    private BusAppEditText child_address;
    private BusAppEditText child_area;
    private BusAppEditText child_city;
    private BusAppEditText child_pickup_lati;
    private BusAppEditText child_pickup_longi;
    private BusAppEditText child_drop_off_lati;
    private BusAppEditText child_drop_off_longi;
    /**
     * Hour and minute parts of the pickup and drop-off times. They are filled from extras or from
     * the server's hour:minute strings, stay disabled throughout, and are joined back with a colon
     * on save.
     */
    private BusAppEditText hourdropoff, minutedropoff, hourpickup, minutepickup;
    private RadioButton male,pushnotification_yes,pushnotification_dummy,pushnotification_no;
    private RadioButton femalee,sms_yes,sms_dummy;
    private RadioButton sms_no;
    private RadioButton dummy,transport_pickup_yes,transport_pickup_no,transport_dropoff_yes,transport_dropoff_no;
    private RadioButton transport_pickup_dummy;
    private RadioButton transport_dropff_dummy;
    /**
     * One progress dialog shared by every request in this class. onDestroy sets it to null, which
     * is why the response callbacks check for null before dismissing it.
     */
    private ProgressDialog progressDialog;
    private RadioGroup child_gender_radio;
    private RadioGroup child_sms_radio;
    private RadioGroup child_pushnotification_radio;
    private RadioGroup child_transport_dropoff;
    private RadioGroup child_transport_pickup;
    /**
     * Rebuilt by forgotpasswordfunction and studentDetailsUpdateFunction, each of which serialises
     * it into the data parameter of its request.
     */
    private JSONObject jsonObjectParams;
    private  String loginId;
    /**
     * The most recently opened bus picker. Both bus adapters dismiss whatever this field
     * references when a row is picked, so it must be the dialog that was just shown.
     */
    private Dialog dialog;
    private SharedPreferences mApplicationSharedPreferences;
    private SharedPreferences.Editor mSharedPreferenceEditor;
    /**
     * childGender holds the gender label text once a gender button has been checked. On the NFC
     * path it starts as the gender extra.
     */
    private String childId, childName, childGender;
    /**
     * Scratch objects reused by every parsing loop. Each loop overwrites them entry by entry, so
     * they hold only the last entry parsed.
     */
    private JSONObject chilldobject, object;
    private String selectedClass;
    /**
     * Raw values from the child_satus response used to check radio buttons. child_handicapped_type
     * holds either a code (1, 2 or 3) or a radio label, depending on whether it was last set from
     * data or by the listener.
     */
    private String gender_value, sms_value, pushnotification_vale, transport_pickup_value, transport_dropoff_value, handdycapped_value,child_handicapped_type;
    /**
     * busIdPickup, busIdDropOff, tripnoidpickuptext and tripnoiddropofftext are the ids sent on
     * save, while the matching fields show names. The empty string means no bus or trip.
     * swathipickup and swathidropoff keep the trip ids read from the server until they are checked
     * against the trip list.
     */
    private String swathipickup, swathidropoff, tripnoidpickuptext, tripnoiddropofftext,busIdPickup, busIdDropOff, pickupHour,pickupMinute,dropoffHour,dropoffMinute,childpickuptime, childdropofftime,child_emailid;
    /**
     * Pickup and drop-off times as hour:minute strings from the server, split into the four time
     * fields.
     */
    private String pickup_time_seperate, dropoff_time_seperate;
    /**
     * Time parts from the intent extras, copied into the time fields on the NFC path when present.
     */
    private String bundlehourpickup,bundleminutpickup,bundlehourdropoff,bundleminutedropoff;

    /**
     * The three handicapped-type buttons, plus the last one checked as reported by the listener.
     */
    private RadioButton do_not_dropoff_handycapped_child, child_is_handycapped,child_none,handycapped_dummy;

    /**
     * Radio group whose listener stores the checked label in child_handicapped_type.
     */
    private RadioGroup child_handicaped_type;

    private SupervisorBus supervisorBusList;
    /**
     * busArrayList feeds both bus pickers and gains a trailing OT entry. displayBusArrayList
     * serves only to turn the loaded bus ids into names in displaystudentdetails. Both lists are
     * created by busfunctionListfunction.
     */
    private ArrayList<SupervisorBus> busArrayList;
    private ArrayList<SupervisorBus> displayBusArrayList;

    private Trip trip;
    /**
     * Replaced by each trip request at call time. A response appends to whatever list this field
     * references when the response arrives.
     */
    private ArrayList<Trip> tripArrayList;
    private List<String> mbus = new ArrayList<>();
    /**
     * mbus and mbusid are parallel name and id lists built from the bus list, ending with OT and
     * 0.
     */
    private List<String> mbusid = new ArrayList<>();
    private List<String> mtrip = new ArrayList<>();
    /**
     * Parallel title and id lists shared by the pickup and drop-off trip pickers. Every successful
     * trip response clears and refills both, so a picker shows the trips of the last response.
     */
    private List<String> mtripid = new ArrayList<>();
    private BusAppEditText childNfcIdEdit;
    private BusAppEditText childRegEdit;
    /**
     * NFC id from the extras. When set, it takes precedence over the id stored on the server.
     */
    private String NFCId;
    /**
     * Chooses the onCreate path. It is read with Bundle.getBoolean, which gives false when the nfc
     * key is missing.
     */
    private Boolean fromNfcScan;
    /**
     * Set when the section field is touched, so that classListFunction's response opens the
     * section picker. Nothing clears it afterwards.
     */
    private Boolean sectionOn = false;

    private ArrayList<ClassModel> classModelArrayList;
    private ArrayList<MappingClassSection> mappingClassSectionArrayList;
    private ArrayList<Section> sectionArrayList;
    /**
     * Parallel name and id lists rebuilt from each class list response. mapSectionArray and
     * mapSectionIdArray keep only the sections mapped to childClass, paired by index.
     */
    private List<String> classArray = new ArrayList<>();
    private List<String> classIdArray = new ArrayList<>();
    private List<String> sectionsArray = new ArrayList<>();
    private List<String> sectionIdArray = new ArrayList<>();
    private List<String> mapSectionIdArray = new ArrayList<>();
    private List<String> mapSectionArray = new ArrayList<>();



    /**
     * Views must be looked up by initialize before anything else touches them, and the extras must
     * be read before the NFC branch uses them. Listeners are registered before that branch, so its
     * setChecked calls already reach them.
     */
    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // initialize calls findViewById, so the layout has to be set first.
        setContentView(R.layout.activity_lsstudent_edit);
        initialize();
        mApplicationSharedPreferences = getSharedPreferences(AppConfig.BUS_APP_SHARED_PREF, Activity.MODE_PRIVATE);
        mSharedPreferenceEditor = mApplicationSharedPreferences.edit();
        cancel = findViewById(R.id.cancel);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // If login_id has never been stored, the key name itself comes back and is sent as the
        // login id in busfunctionListfunction.
        loginId = mApplicationSharedPreferences.getString("login_id", "login_id");
        ImageView imageview;
        ImageView logoToolbar;
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.toolbar_child_status, null);
        getSupportActionBar().setCustomView(v);
        TextView toolbarHeading = (TextView) findViewById(R.id.toolbar_text);
        toolbarHeading.setText("EDIT STUDENT DETAILS");
        toolbarHeading.setTextColor(getResources().getColor(R.color.black));
        imageview = (ImageView) findViewById(R.id.btn1);

        // The back arrow only finishes the activity; unsaved edits are dropped.
        imageview.setImageResource(R.drawable.back_arrow);
        imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        logoToolbar = findViewById(R.id.logo_toolbar);
        ImageView buslogo=findViewById(R.id.search);
        buslogo.setVisibility(View.VISIBLE);
        buslogo.setImageResource(R.drawable.bus);
        // The logo URL is the logo_image_url preference followed by the logo preference. If
        // loading fails, the launcher icon is shown.
        Picasso.with(getApplicationContext()).load(mApplicationSharedPreferences.getString("logo_image_url", "logo_image_url")
                +mApplicationSharedPreferences.getString("logo","logo")).error(R.mipmap.ic_launcher).fit().centerCrop().into(logoToolbar);


        Bundle bundle = getIntent().getExtras();
        // With no extras at all, fromNfcScan stays null.
        if (bundle != null) {
            try {
                // Extras are read inside one try block. An exception stops the reading, but the
                // catch lets onCreate continue with whatever was read before it.
                fromNfcScan = bundle.getBoolean("nfc");
            childId = bundle.getString("child_id");
            NFCId = bundle.getString("nfc_id");
            childName = bundle.getString("name");
            childGender = bundle.getString("gender");
            childClass = bundle.getString("class");
            childSection = bundle.getString("section");
            childRegString = bundle.getString("reg");
            childTeacher = bundle.getString("teachername");
            childFatherName = bundle.getString("fathername");
            childMotherName = bundle.getString("mothername");
            childFatherTel = bundle.getString("fathermob");
            childMotherTel = bundle.getString("mothermob");
            childHomeTel = bundle.getString("hometel");
            childBloodGroup = bundle.getString("bloodgroup");
            childAddress = bundle.getString("address");
            childArea = bundle.getString("area");
            childCity = bundle.getString("city");
            childBusNoPickup = bundle.getString("pickupbusno");
            childTripNoPickup = bundle.getString("pickuptripno");
            bundlehourpickup = bundle.getString("pickuphour");
            bundleminutpickup = bundle.getString("pickupminute");
            childBusNoDropOff = bundle.getString("dropoffbusno");
            childTripnoDropOff = bundle.getString("dropofftripno");
            bundlehourdropoff = bundle.getString("dropoffhour");
            bundleminutedropoff = bundle.getString("dropoffminute");
            childPickUpOrder = bundle.getString("pickuporder");
            childDropOffOrder = bundle.getString("dropofforder");
            childPickupLati = bundle.getString("pickuplat");
            childPickupLongi = bundle.getString("pickuplon");
            childDropOffLati = bundle.getString("dropofflat");
            childDropOffLongi = bundle.getString("dropofflon");
            childSms = bundle.getString("sms");
            childPushNotification = bundle.getString("pushnotification");
            childPersonalTransportPickup = bundle.getString("transportpickup");
            // A missing nanynotes extra leaves this null, and the switch below then throws, which
            // the catch absorbs. All other extras have been read by that point.
            child_handicapped_type = bundle.getString("nanynotes");
            childPersonalTransportDropOff = bundle.getString("transportdropoff");

            // Map the handicapped option text to its type code
            switch (child_handicapped_type){
                // The case text must match the incoming label character for character, trailing
                // space included. Any other text, including a code that is already 1 or 2, becomes
                // 3.
                case "Do not drop-off child without gaurdian prescence " : child_handicapped_type = "1";
                    break;
                case "Child is handicapped" : child_handicapped_type = "2";
                    break;
                case "None" : child_handicapped_type = "3";
                    break;
                default:child_handicapped_type = "3";
                    break;
            }}
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        final BusAppButton scanButton = findViewById(R.id.scan_button);
        // View mode: each text field starts disabled until Edit or the NFC path enables it.
        child_name.setEnabled(false);
        scanButton.setEnabled(false);
        child_class.setEnabled(false);
        child_section.setEnabled(false);
        forgotpassword.setEnabled(false);
        child_teacher.setEnabled(false);
        child_bus_no_pickup.setEnabled(false);        child_bus_no_drop_off.setEnabled(false);
        child_trip_no_pickup.setEnabled(false);        child_trip_no_drop_off.setEnabled(false);
        child_drop_off_order.setEnabled(false);
        child_pickup_order.setEnabled(false);
        child_father_name.setEnabled(false);
        child_mother_name.setEnabled(false);
        child_father_tel.setEnabled(false);
        child_mother_tel.setEnabled(false);
        child_home_tel.setEnabled(false);
        child_blood_group.setEnabled(false);
        child_address.setEnabled(false);
        child_area.setEnabled(false);
        child_city.setEnabled(false);
        child_pickup_lati.setEnabled(false);
        child_pickup_longi.setEnabled(false);
        child_drop_off_lati.setEnabled(false);
        child_drop_off_longi.setEnabled(false);
        childNfcIdEdit.setEnabled(false);
        childRegEdit.setEnabled(false);

        // Setting one colour replaces the state-dependent colour list, so disabled fields show
        // black text instead of the greyed disabled shade.
        child_name.setTextColor(getResources().getColor(R.color.black));
        child_class.setTextColor(getResources().getColor(R.color.black));
        child_section.setTextColor(getResources().getColor(R.color.black));
        child_teacher.setTextColor(getResources().getColor(R.color.black));
        child_bus_no_pickup.setTextColor(getResources().getColor(R.color.black));        child_bus_no_drop_off.setTextColor(getResources().getColor(R.color.black));
        child_trip_no_pickup.setTextColor(getResources().getColor(R.color.black));        child_trip_no_drop_off.setTextColor(getResources().getColor(R.color.black));
        child_drop_off_order.setTextColor(getResources().getColor(R.color.black));
        child_pickup_order.setTextColor(getResources().getColor(R.color.black));
        child_father_name.setTextColor(getResources().getColor(R.color.black));
        child_mother_name.setTextColor(getResources().getColor(R.color.black));
        child_father_tel.setTextColor(getResources().getColor(R.color.black));
        child_mother_tel.setTextColor(getResources().getColor(R.color.black));
        child_home_tel.setTextColor(getResources().getColor(R.color.black));
        child_blood_group.setTextColor(getResources().getColor(R.color.black));
        child_address.setTextColor(getResources().getColor(R.color.black));
        child_area.setTextColor(getResources().getColor(R.color.black));
        child_city.setTextColor(getResources().getColor(R.color.black));
        child_pickup_lati.setTextColor(getResources().getColor(R.color.black));
        child_pickup_longi.setTextColor(getResources().getColor(R.color.black));
        child_drop_off_lati.setTextColor(getResources().getColor(R.color.black));
        child_drop_off_longi.setTextColor(getResources().getColor(R.color.black));
        childRegEdit.setTextColor(getResources().getColor(R.color.black));
        childNfcIdEdit.setTextColor(getResources().getColor(R.color.black));

        // Neither edit mode enables the time fields, so they stay read-only. They still supply the
        // times sent on save.
        hourdropoff.setEnabled(false);
        minutedropoff.setEnabled(false);
        hourpickup.setEnabled(false);
        minutepickup.setEnabled(false);

        hourdropoff.setTextColor(getResources().getColor(R.color.black));
        minutedropoff.setTextColor(getResources().getColor(R.color.black));
        hourpickup.setTextColor(getResources().getColor(R.color.black));
        minutepickup.setTextColor(getResources().getColor(R.color.black));

        // The radio buttons are made unclickable rather than disabled, which keeps their look
        // unchanged. Both edit-mode paths make them clickable again.
        male.setClickable(false);
        femalee.setClickable(false);
        sms_yes.setClickable(false);
        sms_no.setClickable(false);
        pushnotification_yes.setClickable(false);
        pushnotification_no.setClickable(false);
        transport_pickup_yes.setClickable(false);
        transport_pickup_no.setClickable(false);
        transport_dropoff_yes.setClickable(false);
        transport_dropoff_no.setClickable(false);
        do_not_dropoff_handycapped_child.setClickable(false);
        child_is_handycapped.setClickable(false);
        child_none.setClickable(false);

        // This listener also runs when code calls setChecked on a button that was not already
        // checked, so loading a record writes the checked label into childGender.
        child_gender_radio.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                dummy = (RadioButton) findViewById(checkedId);
                childGender = dummy.getText().toString();
            }
        });
        // First class list load. sectionOn is still false, so no picker opens. The response
        // resolves childClass from the class field text as it stands when the response arrives.
        classListFunction();

        // Same pattern as gender: the checked button's label becomes the value sent on save.
        child_sms_radio.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                sms_dummy = (RadioButton) findViewById(checkedId);
                childSms = sms_dummy.getText().toString();
            }
        });

        child_pushnotification_radio.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                pushnotification_dummy = (RadioButton) findViewById(checkedId);
                childPushNotification = pushnotification_dummy.getText().toString();
            }
        });
        child_transport_pickup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                transport_pickup_dummy = (RadioButton) findViewById(checkedId);
                childPersonalTransportPickup = transport_pickup_dummy.getText().toString();
            }
        });
        child_transport_dropoff.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                transport_dropff_dummy = (RadioButton) findViewById(checkedId);
                childPersonalTransportDropOff = transport_dropff_dummy.getText().toString();
            }
        });
        // Stores the label, not a code. studentDetailsUpdateFunction maps the label back to 1, 2
        // or 3 before sending.
        child_handicaped_type.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                handycapped_dummy = (RadioButton) findViewById(checkedId);
                child_handicapped_type = handycapped_dummy.getText().toString();
            }
        });
        // TYPE_NULL keeps the soft keyboard from opening, and the touch opens a picker instead.
        // Returning false lets the field still take focus and handle the touch normally.
        child_section.setInputType(InputType.TYPE_NULL);
        child_section.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN starts the request, so one tap sends one request rather than
                // one per touch event.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    // The section picker is not opened directly. The class list is fetched again,
                    // and its response rebuilds the sections mapped to childClass and then opens
                    // the picker because this flag is set.
                    sectionOn = true;
                    classListFunction();
                }
                return false;
            }
        });

        child_class.setInputType(InputType.TYPE_NULL);
        child_class.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    // Opens the class picker from the last loaded class list. If that load has not
                    // succeeded yet, the dialog has no items.
                    showAlertWithClassList();
                }
                return false;
            }
        });

        child_bus_no_drop_off.setInputType(InputType.TYPE_NULL);
        child_bus_no_drop_off.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Opens the drop-off bus picker. Separately, if the pickup bus id is still 0,
                    // the pickup trip text is reset and both pickup ids are cleared.
                    ShowAlertDialogWithbusnodropoff();
                    if("0".equals(busIdPickup)){
                        child_trip_no_pickup.setText("select trip");
                        tripnoidpickuptext = "";
                        busIdPickup = "";
                    }
                }
                return false;
            }
        });

        child_bus_no_pickup.setInputType(InputType.TYPE_NULL);
        child_bus_no_pickup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Opens the pickup bus picker, whose rows come from busArrayList as filled by
                    // busfunctionListfunction.
                    ShowAlertDialogWithbusnopickup();
                }
                return false;
            }
        });
        child_trip_no_pickup.setInputType(InputType.TYPE_NULL);
        child_trip_no_pickup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Trips are fetched for the current pickup bus, and the picker opens from the
                    // response. The field stays disabled until a trip is picked, because that
                    // picker cannot be cancelled, or until the request fails. With no bus chosen it
                    // is re-enabled at once.
                    tripfunctionListfunctionpickup(busIdPickup);
                    child_trip_no_pickup.setEnabled(false);
                    if(busIdPickup == null || busIdPickup.equals(""))   child_trip_no_pickup.setEnabled(true);
                }
                return false;
            }
        });

        child_trip_no_drop_off.setInputType(InputType.TYPE_NULL);
        child_trip_no_drop_off.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Works like the pickup trip field, but uses the drop-off bus id and the
                    // drop-off trip picker.
                    tripfunctionListfunctiondropoff(busIdDropOff);
                    child_trip_no_drop_off.setEnabled(false);
                    if(busIdDropOff == null || busIdDropOff.equals(""))   child_trip_no_drop_off.setEnabled(true);
                }
                return false;
            }
        });
        // Switches to edit mode. Every field enabled here except the bus and trip fields can be
        // typed in. The order fields, names, phones and address are edited directly, while class,
        // section, bus and trip open pickers.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgotpassword.setEnabled(true);    male.setClickable(true);
                femalee.setClickable(true);   sms_yes.setClickable(true);
                sms_no.setClickable(true);    pushnotification_yes.setClickable(true);
                pushnotification_no.setClickable(true);   transport_pickup_yes.setClickable(true);
                transport_pickup_no.setClickable(true);   transport_dropoff_yes.setClickable(true);
                transport_dropoff_no.setClickable(true);  do_not_dropoff_handycapped_child.setClickable(true);
                child_is_handycapped.setClickable(true);  child_none.setClickable(true);
            submit.setVisibility(View.GONE);
                submitedit.setVisibility(View.VISIBLE);
                cancel.setVisibility(View.VISIBLE);
                child_name.setEnabled(true);
                child_class.setEnabled(true);
                child_section.setEnabled(true);
                child_teacher.setEnabled(true);
                child_bus_no_pickup.setEnabled(true);        child_bus_no_drop_off.setEnabled(true);
                child_trip_no_pickup.setEnabled(true);        child_trip_no_drop_off.setEnabled(true);
                child_drop_off_order.setEnabled(true);
                child_pickup_order.setEnabled(true);
                child_father_name.setEnabled(true);
                child_mother_name.setEnabled(true);
                child_father_tel.setEnabled(true);
                child_mother_tel.setEnabled(true);
                child_home_tel.setEnabled(true);
                child_blood_group.setEnabled(true);
                child_address.setEnabled(true);
                child_area.setEnabled(true);
                child_city.setEnabled(true);
                childNfcIdEdit.setEnabled(true);
                childRegEdit.setEnabled(true);
                scanButton.setEnabled(true);
                submitedit.setVisibility(View.VISIBLE);
                cancel.setVisibility(View.VISIBLE);
            // Trips are fetched per bus, so while a side's bus still shows Select Bus its trip
            // field stays disabled. Picking a bus enables it again.
            if (child_bus_no_pickup.getText().toString().equals("Select Bus")){
                child_trip_no_pickup.setEnabled(false);
            }     if (child_bus_no_drop_off.getText().toString().equals("Select Bus")){
                child_trip_no_drop_off.setEnabled(false);
            } }});

        // Hands the form to the NFC scanning screen and finishes this one. The bundle keys match
        // the ones onCreate reads on the NFC path.
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LSStudentEditStudentActivity.this,NFCScanningForSTUDENTEditActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("child_id", childId);
                bundle.putBoolean("scannfcforchild",true);
                bundle.putBoolean("from_student_list", true);
                bundle.putString("childnfcid",childNfcIdEdit.getText().toString());
                bundle.putString("name", child_name.getText().toString());
                bundle.putString("gender", childGender);
                bundle.putString("class", child_class.getText().toString());
                bundle.putString("section", child_section.getText().toString());
                bundle.putString("reg", childRegEdit.getText().toString());
                bundle.putString("teachername", child_teacher.getText().toString());
                bundle.putString("fathername", child_father_name.getText().toString());
                bundle.putString("mothername", child_mother_name.getText().toString());
                bundle.putString("fathermob", child_father_tel.getText().toString());
                bundle.putString("mothermob", child_mother_tel.getText().toString());
                bundle.putString("hometel", child_home_tel.getText().toString());
                bundle.putString("bloodgroup", child_blood_group.getText().toString());
                bundle.putString("address", child_address.getText().toString());
                bundle.putString("area", child_area.getText().toString());
                bundle.putString("city", child_city.getText().toString());
                // Bus and trip keys carry ids, not the names shown. The NFC path of onCreate
                // compares them with bus and trip ids to restore the names.
                bundle.putString("pickupbusno", busIdPickup);
                bundle.putString("pickuptripno", tripnoidpickuptext);
                bundle.putString("dropoffbusno", busIdDropOff);
                bundle.putString("dropofftripno", tripnoiddropofftext);
                bundle.putString("pickuphour",hourpickup.getText().toString());
                bundle.putString("pickupminute",minutepickup.getText().toString());
                bundle.putString("dropoffhour",hourdropoff.getText().toString());
                bundle.putString("dropoffminute",minutedropoff.getText().toString());
                bundle.putString("pickuporder", child_pickup_order.getText().toString());
                bundle.putString("dropofforder", child_drop_off_order.getText().toString());
                bundle.putString("pickuplat", child_pickup_lati.getText().toString());
                bundle.putString("pickuplon", child_pickup_longi.getText().toString());
                bundle.putString("dropofflat", child_drop_off_lati.getText().toString());
                bundle.putString("dropofflon", child_drop_off_longi.getText().toString());
                bundle.putString("sms", childSms);
                bundle.putString("pushnotification", childPushNotification);
                bundle.putString("transportpickup", childPersonalTransportPickup);
                bundle.putString("transportdropoff", childPersonalTransportDropOff);
                bundle.putString("nanynotes", child_handicapped_type);
                intent.putExtras(bundle);
                startActivity(intent);
                // Finishing here means this screen is not left behind the scanning screen.
                finish();

            }
        });

        child_name.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        child_father_name.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        child_mother_name.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        // NFC path: fill the form from the extras and go straight to edit mode. Otherwise, load
        // the record from the server and stay in view mode.
        if(fromNfcScan.equals(true))
    {
        // The bus list is requested first. On the NFC path its response names the buses given in
        // the extras and starts the trip lookups that name the trips.
        busfunctionListfunction();
        if(NFCId != null) {
            // The scanned NFC id replaces whatever the field held.
            childNfcIdEdit.setText(NFCId);
        }
        if(childName != null) {
            child_name.setText(childName);        }
        if(childGender != null) {
            // String.matches takes a regex, but these literals hold no metacharacters, so each
            // test is a whole-string equality check. An empty gender checks the dummy button.
            if (childGender.matches("Male")) {
                male.setChecked(true);    } else if (childGender.matches("Female")) {
                femalee.setChecked(true);    } else if (childGender.matches("")) {
                dummy.setChecked(true);    }}
        // The class extra is a name; the class list load looks its id up from the field.
        if(childClass != null){
            child_class.setText(childClass);        childClass = null;        }
        if(childSection != null) {
            child_section.setText(childSection);        }
        if(childRegString != null) {
            childRegEdit.setText(childRegString);        }
        if(childTeacher != null) {
            child_teacher.setText(childTeacher);        }
        if(childFatherName != null) {
            child_father_name.setText(childFatherName);        }
        if(childMotherName != null) {
            child_mother_name.setText(childMotherName);        }
        if(childFatherTel != null) {
            child_father_tel.setText(childFatherTel);        }
        if(childMotherTel != null) {
            child_mother_tel.setText(childMotherTel);        }
        if(childHomeTel != null) {
            child_home_tel.setText(childHomeTel);        }
        if(childBloodGroup != null) {
            child_blood_group.setText(childBloodGroup);        }
        if(childAddress != null) {
            child_address.setText(childAddress);        }
        if(childArea != null) {
            child_area.setText(childArea);        }
        if(childCity != null) {
            child_city.setText(childCity);        }

        // A null time extra leaves its field empty. Save then sends an empty time only when both
        // hour and minute are empty.
        if(bundlehourpickup != null) {
            hourpickup.setText(bundlehourpickup);        }
        if(bundleminutpickup != null) {
            minutepickup.setText(bundleminutpickup);        }
        if(bundlehourdropoff != null) {
            hourdropoff.setText(bundlehourdropoff);        }
        if(bundleminutedropoff != null) {
            minutedropoff.setText(bundleminutedropoff);        }

            // Order and coordinate extras go into fields that edit mode does not enable for
            // coordinates, so those values pass through unchanged to save.
            if(childPickUpOrder != null) {
                child_pickup_order.setText(childPickUpOrder);        }
            if(childDropOffOrder != null) {
                child_drop_off_order.setText(childDropOffOrder);        }
            if(childPickupLati != null) {
                child_pickup_lati.setText(childPickupLati);        }
            if(childPickupLongi != null) {
                child_pickup_longi.setText(childPickupLongi);        }
            if(childDropOffLati != null) {
                child_drop_off_lati.setText(childDropOffLati);        }
            if(childDropOffLongi != null) {
                child_drop_off_longi.setText(childDropOffLongi);        }

            // A null or 0 pickup bus shows Select Bus and select trip and clears both pickup ids.
            // Any other id leaves the bus text alone until the bus list response names it.
            if(childBusNoPickup != null) {
                if (childBusNoPickup.equals("0")) {
                    child_bus_no_pickup.setText("Select Bus");
                    if (child_bus_no_pickup.getText().toString().equals("Select Bus")){
                        child_trip_no_pickup.setText("select trip");
                        tripnoidpickuptext = "";
                        busIdPickup = "";
                    }
                }
            } else {
                child_bus_no_pickup.setText("Select Bus");
                if (child_bus_no_pickup.getText().toString().equals("Select Bus")){
                    child_trip_no_pickup.setText("select trip");
                    tripnoidpickuptext = "";
                    busIdPickup = "";
                }
            }
            if(childBusNoDropOff != null) {
                if (childBusNoDropOff.equals("0")) {
                    child_bus_no_drop_off.setText("Select Bus");
                    if (child_bus_no_drop_off.getText().toString().equals("Select Bus")){
                        child_trip_no_drop_off.setText("select trip");
                        tripnoiddropofftext = "";
                        busIdDropOff = "";
                    }
                }
            } else {
                child_bus_no_drop_off.setText("Select Bus");
                if (child_bus_no_drop_off.getText().toString().equals("Select Bus")){
                    child_trip_no_drop_off.setText("select trip");
                    tripnoiddropofftext = "";
                    busIdDropOff = "";
                }
            }
            // Repeats the resets above for null or 0 ids, so each side ends in the same state
            // whichever of these checks applies.
            if (childBusNoPickup == null || childBusNoPickup.equals("0")) {
                child_bus_no_pickup.setText("Select Bus");
                if (child_bus_no_pickup.getText().toString().equals("Select Bus")){
                    child_trip_no_pickup.setText("select trip");
                    tripnoidpickuptext = "";
                    busIdPickup = "";
                }
            }
            if (childBusNoDropOff == null || childBusNoDropOff.equals("0")) {
                child_bus_no_drop_off.setText("Select Bus");
                if (child_bus_no_drop_off.getText().toString().equals("Select Bus")){
                    child_trip_no_drop_off.setText("select trip");
                    tripnoiddropofftext = "";
                    busIdDropOff = "";
                }
            }
            if (childBusNoDropOff == null && childBusNoPickup == null) {
                child_bus_no_pickup.setText("Select Bus");
                if (child_bus_no_pickup.getText().toString().equals("Select Bus")){
                    child_trip_no_pickup.setText("select trip");
                    tripnoidpickuptext = "";
                    busIdPickup = "";
                }
                child_bus_no_drop_off.setText("Select Bus");
                if (child_bus_no_drop_off.getText().toString().equals("Select Bus")){
                    child_trip_no_drop_off.setText("select trip");
                    tripnoiddropofftext = "";
                    busIdDropOff = "";
                }
            }
            // When both sides are 0, both get the same reset as in the separate checks.
            if ("0".equals(childBusNoDropOff) && "0".equals(childBusNoPickup)) {
                child_bus_no_pickup.setText("Select Bus");
                if (child_bus_no_pickup.getText().toString().equals("Select Bus")) {
                    child_trip_no_pickup.setText("select trip");
                    tripnoidpickuptext = "";
                    busIdPickup = "";
                }
                child_bus_no_drop_off.setText("Select Bus");
                if (child_bus_no_drop_off.getText().toString().equals("Select Bus")) {
                    child_trip_no_drop_off.setText("select trip");
                    tripnoiddropofftext = "";
                    busIdDropOff = "";
                }
            }

            // matches uses whole-string regex matching, and these literals hold no metacharacters,
            // so each test is an exact comparison. An empty value checks the hidden dummy button.
            // Any other value checks nothing.
            if(childSms != null) {
                if (childSms.matches("Yes")) {
                    sms_yes.setChecked(true);    } else if (childSms.matches("No")) {
                    sms_no.setChecked(true);   } else if (childSms.matches("")) {
                    sms_dummy.setChecked(true);   }        }
            if(childPushNotification != null) {
                if (childPushNotification.matches("Yes")) {
                    pushnotification_yes.setChecked(true);    } else if (childPushNotification.matches("No")) {
                    pushnotification_no.setChecked(true);    } else if (childPushNotification.matches("")) {
                    pushnotification_dummy.setChecked(true); }        }
            if(childPersonalTransportPickup != null) {
                if (childPersonalTransportPickup.matches("Yes")) {
                    transport_pickup_yes.setChecked(true);    } else if (childPersonalTransportPickup.matches("No")) {
                    transport_pickup_no.setChecked(true);   } else if (childPersonalTransportPickup.matches("")) {
                    transport_pickup_dummy.setChecked(true);  }        }
            if(childPersonalTransportDropOff != null) {
                if (childPersonalTransportDropOff.matches("Yes")) {
                    transport_dropoff_yes.setChecked(true);    } else if (childPersonalTransportDropOff.matches("No")) {
                    transport_dropoff_no.setChecked(true);    } else if (childPersonalTransportDropOff.matches("")) {
                    transport_dropff_dummy.setChecked(true); }        }
            // Codes from the extras select the button: 1 and 2 choose their own buttons, and
            // anything else, including empty, checks None. Checking fires the listener, which
            // replaces the code in child_handicapped_type with the button's label.
            if(child_handicapped_type != null) {
                switch (child_handicapped_type) {
                    case "1":
                        do_not_dropoff_handycapped_child.setChecked(true);
                        break;
                    case "2":
                        child_is_handycapped.setChecked(true);
                        break;
                    case "3":
                        child_none.setChecked(true);
                        break;
                    case "":
                        child_none.setChecked(true);
                        break;
                    default:
                        child_none.setChecked(true);
                        break;
                }            }
            // The same switch to edit mode as the Edit button performs, applied at once because
            // the user arrived from a scan.
            forgotpassword.setEnabled(true);    male.setClickable(true);
            femalee.setClickable(true);   sms_yes.setClickable(true);
            sms_no.setClickable(true);    pushnotification_yes.setClickable(true);
            pushnotification_no.setClickable(true);   transport_pickup_yes.setClickable(true);
            transport_pickup_no.setClickable(true);   transport_dropoff_yes.setClickable(true);
            transport_dropoff_no.setClickable(true);  do_not_dropoff_handycapped_child.setClickable(true);
            child_is_handycapped.setClickable(true);  child_none.setClickable(true);
            submit.setVisibility(View.GONE);
            submitedit.setVisibility(View.VISIBLE);
            cancel.setVisibility(View.VISIBLE);
            child_name.setEnabled(true);
            child_class.setEnabled(true);
            child_section.setEnabled(true);
            child_teacher.setEnabled(true);
            child_bus_no_pickup.setEnabled(true);        child_bus_no_drop_off.setEnabled(true);
            child_trip_no_pickup.setEnabled(true);        child_trip_no_drop_off.setEnabled(true);
            child_drop_off_order.setEnabled(true);
            child_pickup_order.setEnabled(true);
            child_father_name.setEnabled(true);
            child_mother_name.setEnabled(true);
            child_father_tel.setEnabled(true);
            child_mother_tel.setEnabled(true);
            child_home_tel.setEnabled(true);
            child_blood_group.setEnabled(true);
            child_address.setEnabled(true);
            child_area.setEnabled(true);
            child_city.setEnabled(true);
            childNfcIdEdit.setEnabled(true);
            childRegEdit.setEnabled(true);
            scanButton.setEnabled(true);
        submitedit.setVisibility(View.VISIBLE);
            cancel.setVisibility(View.VISIBLE);
            // As in the Edit handler, a side whose bus shows Select Bus keeps its trip field
            // disabled.
            if (child_bus_no_pickup.getText().toString().equals("Select Bus")){
                child_trip_no_pickup.setEnabled(false);
            }     if (child_bus_no_drop_off.getText().toString().equals("Select Bus")){
                child_trip_no_drop_off.setEnabled(false);
            } } else{
        // The details request is queued before busfunctionListfunction creates
        // displayBusArrayList. The response is delivered later, and by then the list exists for
        // its bus naming step.
        displaystudentdetails();
        busfunctionListfunction();
}

        // Cancel restarts this screen with only child_id. getBoolean then gives false for nfc, so
        // the record reloads from the server in view mode and every edit is discarded.
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LSStudentEditStudentActivity.this, LSStudentEditStudentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("child_id", childId);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });
        // The button is disabled straight after the request is queued, so repeated taps do not
        // send more mail requests.
        forgotpassword.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                forgotpasswordfunction();
                forgotpassword.setEnabled(false);
            }
        });

        submitedit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The keyboard is hidden through the Edit button's window token, since both
                // buttons belong to the same window.
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(submit.getWindowToken(), 0);

                // Class and section are sent as the ids the pickers stored, and their field text is
                // only checked. Bus and trip are sent as the ids held in busIdPickup, busIdDropOff
                // and the trip id fields. The bus and trip names read here are used only for
                // validation.
                childName = child_name.getText().toString();
                childTeacher = child_teacher.getText().toString();
                childBusNoPickup = child_bus_no_pickup.getText().toString();
                childBusNoDropOff = child_bus_no_drop_off.getText().toString();
                childTripNoPickup = child_trip_no_pickup.getText().toString();
                childTripnoDropOff = child_trip_no_drop_off.getText().toString();
                childDropOffOrder = child_drop_off_order.getText().toString();
                childPickUpOrder = child_pickup_order.getText().toString();
                childFatherName = child_father_name.getText().toString();
                childMotherName = child_mother_name.getText().toString();
                childFatherTel = child_father_tel.getText().toString();
                childMotherTel = child_mother_tel.getText().toString();
                childHomeTel = child_home_tel.getText().toString();
                childBloodGroup = child_blood_group.getText().toString();
                childAddress = child_address.getText().toString();
                childArea = child_area.getText().toString();
                childCity = child_city.getText().toString();
                childPickupLati = child_pickup_lati.getText().toString();
                childPickupLongi = child_pickup_longi.getText().toString();
                childDropOffLati = child_drop_off_lati.getText().toString();
                childDropOffLongi = child_drop_off_longi.getText().toString();
                childNfcString = childNfcIdEdit.getText().toString();
                childRegString = childRegEdit.getText().toString();

                pickupHour = hourpickup.getText().toString();
                pickupMinute = minutepickup.getText().toString();

                dropoffHour = hourdropoff.getText().toString();
                dropoffMinute = minutedropoff.getText().toString();

                // Time example: hour 7 and minute 30 give 7:30, both empty give an empty string,
                // and hour 7 with no minute gives 7:.
                if (pickupHour.equals("") && pickupMinute.equals(""))
                {
                    childpickuptime = "";
                } else {
                    childpickuptime = pickupHour + ":" + pickupMinute;
                }
                if (dropoffHour.equals("") && dropoffMinute.equals(""))
                {
                    childdropofftime = "";
                } else {
                    childdropofftime = dropoffHour + ":" + dropoffMinute;
                }

                // Checks run in order, and only the first failure is reported with a toast; save
                // goes ahead only if every check passes. The order is name, class, section,
                // primary name, primary phone, secondary phone, NFC id, registration number, and
                // the trip for each chosen bus.
                if (childName.equals("")) {
                    child_name.requestFocus();
                    Toast.makeText(LSStudentEditStudentActivity.this, "Please enter the child name", Toast.LENGTH_SHORT).show();
                } else if (child_class.getText().toString().equals("")) {
                    child_class.requestFocus();
                    Toast.makeText(LSStudentEditStudentActivity.this, "Please enter the child class", Toast.LENGTH_SHORT).show();
                } else if (child_section.getText().toString().equals("") || child_section.getText().toString().equalsIgnoreCase("Select section")) {
                    Toast.makeText(LSStudentEditStudentActivity.this, "Please enter the child Section", Toast.LENGTH_SHORT).show();
                } else if (childFatherName.equals("")) {
                    Toast.makeText(LSStudentEditStudentActivity.this, "Please enter the Primary Contact name", Toast.LENGTH_SHORT).show();
                } else if (!isValidPhoneNumber(childFatherTel)) {
                    Toast.makeText(LSStudentEditStudentActivity.this, "Please enter a valid Primary contact number", Toast.LENGTH_SHORT).show();

                } else if (!childMotherTel.equals("") && !isValidPhoneNumber(childMotherTel)) {
                    Toast.makeText(LSStudentEditStudentActivity.this, "Please enter a valid Secondary contact number", Toast.LENGTH_SHORT).show();
                }    else if (childNfcString.equals("")) {
                    Toast.makeText(LSStudentEditStudentActivity.this, "NFC ID is mandatory", Toast.LENGTH_SHORT).show();
                } else if (childRegString.equals("")) {
                    Toast.makeText(LSStudentEditStudentActivity.this, "Registration number is mandatory", Toast.LENGTH_SHORT).show();
                 } else if (!childBusNoPickup.equals("") && !childBusNoPickup.equals("Select Bus") && childTripNoPickup.equals("Select Trip")) {
                    Toast.makeText(LSStudentEditStudentActivity.this.getApplicationContext(), "Please Select Trip", Toast.LENGTH_SHORT).show();
                } else if (!childBusNoDropOff.equals("") && !childBusNoDropOff.equals("Select Bus") && childTripnoDropOff.equals("Select Trip")) {
                    Toast.makeText(LSStudentEditStudentActivity.this.getApplicationContext(), "Please Select Trip", Toast.LENGTH_SHORT).show();
                } else {
                    // A bus id of 0 left over from the OT row is turned into no bus and no trip
                    // before the request is built.
                    if("0".equals(busIdPickup)){
                        child_trip_no_pickup.setText("select trip");
                        tripnoidpickuptext = "";
                        busIdPickup = "";
                    }
                    if("0".equals(busIdDropOff)){
                        child_trip_no_drop_off.setText("select trip");
                        tripnoiddropofftext = "";
                        busIdDropOff = "";
                    }
                    studentDetailsUpdateFunction();
                }
            }
        });
            }

    /**
     * Accepts optional leading plus signs, an optional single pair of brackets around 1 to 4
     * digits, and then any run of digits, spaces, dots, slashes and hyphens. For example, +91
     * 98765-43210 and (044) 2345 6789 both match, while 98765abc and the empty string fail.
     */
    private boolean isValidPhoneNumber(String mobile) {
        String regEx = "^[+]*[(]{0,1}[0-9]{1,4}[)]{0,1}[-\\s\\./0-9]*$";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(mobile);
        return matcher.matches();
    }

    /**
     * Only looks views up. It must run after setContentView and before onCreate touches any of
     * these fields.
     */
    private void initialize() {
        forgotpassword = (BusAppButton) findViewById(R.id.forgotpassword);
        // The progress dialog is created here, so the code below relies on it being non-null until
        // onDestroy.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);

        male = findViewById(R.id.male);
        femalee = findViewById(R.id.female);
        dummy =findViewById(R.id.radiodummyone);

        sms_yes = findViewById(R.id.sms_yes);
        sms_no = findViewById(R.id.sms_no);
        sms_dummy =findViewById(R.id.smsdummy);

        pushnotification_yes = findViewById(R.id.pushnotification_yes);
        pushnotification_no = findViewById(R.id.pushnotification_no);
        pushnotification_dummy =findViewById(R.id.pushnotificationdummy);

        transport_pickup_yes =findViewById(R.id.personal_transport_pickup_yes);
        transport_pickup_no =findViewById(R.id.personal_transport_pickup_no);
        transport_pickup_dummy =findViewById(R.id.personal_transport_pickup_dummy);

        transport_dropoff_yes =findViewById(R.id.personal_transport_drop_off_yes);
        transport_dropoff_no =findViewById(R.id.personal_transport_drop_off_no);
        transport_dropff_dummy =findViewById(R.id.personal_transport_drop_off_dummy);

        do_not_dropoff_handycapped_child =findViewById(R.id.do_not_drop_off);
        child_is_handycapped = findViewById(R.id.child_is_handicapped);
        child_none = findViewById(R.id.none);

        detail = (BusAppTextView) findViewById(R.id.details);
        child_name = (BusAppEditText) findViewById(R.id.childname);
        child_gender_radio = findViewById(R.id.childgender);
        // These four groups are reassigned to their own ids further down, so only
        // child_gender_radio keeps the childgender group.
        child_sms_radio = findViewById(R.id.childgender);
        child_pushnotification_radio = findViewById(R.id.childgender);
        child_transport_pickup =findViewById(R.id.childgender);
        child_transport_dropoff =findViewById(R.id.childgender);

        child_class = (BusAppEditText) findViewById(R.id.childclass);
        child_section = (BusAppEditText) findViewById(R.id.childsection);
        child_teacher = (BusAppEditText) findViewById(R.id.childteacher);
        child_bus_no_pickup = (BusAppEditText) findViewById(R.id.child_bus_no_pickup);
        child_bus_no_drop_off = (BusAppEditText) findViewById(R.id.child_bus_no_drop_off);
        child_trip_no_pickup = (BusAppTextView) findViewById(R.id.child_trip_no_pickup);
        child_trip_no_drop_off = (BusAppTextView) findViewById(R.id.child_trip_no_drop_off);
        child_drop_off_order = (BusAppEditText) findViewById(R.id.child_drop_off_order);
        child_pickup_order = (BusAppEditText) findViewById(R.id.child_pickup_order);

        childNfcIdEdit = (BusAppEditText) findViewById(R.id.child_nfc_edit_text);
        childRegEdit = (BusAppEditText) findViewById(R.id.child_reg_edit_text);

        child_father_name = (BusAppEditText) findViewById(R.id.childtfathername);
        child_mother_name = (BusAppEditText) findViewById(R.id.childmothername);
        child_father_tel = (BusAppEditText) findViewById(R.id.childtfathertelephone);
        child_mother_tel = (BusAppEditText) findViewById(R.id.childmothertelephone);
        child_home_tel = (BusAppEditText) findViewById(R.id.child_home_tel);
        child_blood_group = (BusAppEditText) findViewById(R.id.childbloodgroup);
        child_address = (BusAppEditText) findViewById(R.id.childaddress);
        child_area = (BusAppEditText) findViewById(R.id.childresideingarea);
        child_city = (BusAppEditText) findViewById(R.id.childcity);
        child_pickup_lati = (BusAppEditText) findViewById(R.id.child_pickup_lati);
        child_pickup_longi = (BusAppEditText) findViewById(R.id.child_pickup_longi);
        child_drop_off_lati = (BusAppEditText) findViewById(R.id.child_drop_off_lati);
        child_drop_off_longi = (BusAppEditText) findViewById(R.id.child_drop_off_longi);

        child_sms_radio = findViewById(R.id.child_sms);
        child_pushnotification_radio = findViewById(R.id.child_push_notification);
        child_transport_pickup =findViewById(R.id.child_personal_transport_pickup);
        child_transport_dropoff = findViewById(R.id.child_personal_transport_drop_off);

        child_handicaped_type = findViewById(R.id.child_handicaped_type);

        submitedit = (BusAppButton) findViewById(R.id.submitedit);
        submit = (BusAppButton) findViewById(R.id.submit);
        hourdropoff = (BusAppEditText) findViewById(R.id.hourdropoff);
        minutedropoff = (BusAppEditText) findViewById(R.id.minutedropoff);
        minutepickup = (BusAppEditText) findViewById(R.id.minute);
        hourpickup = (BusAppEditText) findViewById(R.id.hour);

        BusAppTextView text_hintone,text_hint2,text_hint3,text_hint4,text_hint5,text_hint14,text_hint15,text_hint16,text_hint17,text_hint19,text_hintforteen;
        BusAppTextView text_hintthirteen,text_hint11,text_hint12,text_hinttwelve,text_hint18,text_hint20,text_hint24,text_hint25,text_hint26,text_hint27,text_hinttwentyseven;
        BusAppTextView text_hint6,text_hint7,text_hint8,text_hint9,text_hint28, text_hint10;

        text_hintone = (BusAppTextView) findViewById(R.id.text_hintone);
        text_hint2 = (BusAppTextView) findViewById(R.id.text_hinttwo);
        text_hint3 = (BusAppTextView) findViewById(R.id.text_hintthree);
        text_hint4 = (BusAppTextView) findViewById(R.id.text_hintfour);
        text_hint5 = (BusAppTextView) findViewById(R.id.text_hintfive);

        text_hint14 = (BusAppTextView) findViewById(R.id.text_hintfourteen);
        text_hint15 = (BusAppTextView) findViewById(R.id.text_hintfifteen);
        text_hint16 = (BusAppTextView) findViewById(R.id.text_hintsixteen);
        text_hint17 = (BusAppTextView) findViewById(R.id.text_hintseventeen);

        text_hint19 = (BusAppTextView) findViewById(R.id.text_hintnineteen);
        text_hintforteen = (BusAppTextView) findViewById(R.id.text_hinteighteen);

        text_hint6 = (BusAppTextView) findViewById(R.id.text_hintsix);
        text_hint7 = (BusAppTextView) findViewById(R.id.text_hintseven);
        text_hint8 = (BusAppTextView) findViewById(R.id.text_hinteight);
        text_hint9 = (BusAppTextView) findViewById(R.id.text_hintnine);
        text_hint28 = (BusAppTextView) findViewById(R.id.text_hinttwentyeight);
        text_hint10 = (BusAppTextView) findViewById(R.id.text_hintten);

        text_hint11 = (BusAppTextView) findViewById(R.id.text_hinteleven);
        text_hint12 = (BusAppTextView) findViewById(R.id.text_hinttwelve);
        text_hintthirteen = (BusAppTextView) findViewById(R.id.text_hinttherteen);
        text_hinttwelve = (BusAppTextView) findViewById(R.id.text_hinttwenty);

        text_hint18 = (BusAppTextView) findViewById(R.id.text_hinttwentyone);
        text_hint20 = (BusAppTextView) findViewById(R.id.text_hinttwentytwo);

        text_hint24 = (BusAppTextView) findViewById(R.id.text_hinttwentythree);
        text_hint25 = (BusAppTextView) findViewById(R.id.text_hinttwentyfour);

        text_hint26 = (BusAppTextView) findViewById(R.id.text_hinttwentyfive);
        text_hint27 = (BusAppTextView) findViewById(R.id.text_hinttwentysix);
        text_hinttwentyseven = (BusAppTextView) findViewById(R.id.text_hinttwentyseven);
    }

    /**
     * Reuses the sections dialog layout as a bus list, with the close and add buttons hidden. A
     * picked row dismisses the dialog through the dialog field, which is why the field is set
     * here.
     */
    public void ShowAlertDialogWithbusnopickup() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.sections_spinner);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.section_list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new TileItemDecoration(4));
        recyclerView.setLayoutManager(layoutManager);
        // The adapter reads busArrayList live, so it shows whatever the last bus list response put
        // there, OT included.
        PickUpBusListAdapter pickUpBusListAdapter = new PickUpBusListAdapter(this);
        recyclerView.setAdapter(pickUpBusListAdapter);
        pickUpBusListAdapter.notifyDataSetChanged();
        dialog.findViewById(R.id.close_btn).setVisibility(View.GONE);
        dialog.findViewById(R.id.add_sections).setVisibility(View.GONE);
        BusAppTextView header = (BusAppTextView) dialog.findViewById(R.id.heading);
        header.setText("Select Bus");
        dialog.show();
    }
    public void ShowAlertDialogWithbusnodropoff() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.sections_spinner);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.section_list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new TileItemDecoration(4));
        recyclerView.setLayoutManager(layoutManager);
        DropOffListAdapter dropOffListAdapter = new DropOffListAdapter(this);
        recyclerView.setAdapter(dropOffListAdapter);
        dropOffListAdapter.notifyDataSetChanged();
        dialog.findViewById(R.id.close_btn).setVisibility(View.GONE);
        dialog.findViewById(R.id.add_sections).setVisibility(View.GONE);
        BusAppTextView header = (BusAppTextView) dialog.findViewById(R.id.heading);
        header.setText("Select Bus");
        dialog.show();
    }
    /**
     * A non-cancellable list of the trips in mtrip. Picking one stores its id and title and
     * re-enables the trip field that the touch handler disabled.
     */
    public void ShowAlertDialogWithchildtripnopickup(){
        // Both arrays are sized by mtrip, and titles and ids are added in pairs, so the same index
        // links a title to its id.
        final CharSequence[] tripid = mtripid.toArray(new String[mtrip.size()]);
        final CharSequence[] tripTitles = mtrip.toArray(new String[mtrip.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Trip");

        builder.setCancelable(false);

        builder.setItems(tripTitles, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Example: with mtrip holding Morning 1 and Morning 2 and mtripid holding 11 and
                // 12, picking which 1 stores 12 as the id and shows Morning 2.
                tripnoidpickuptext = tripid[which].toString();
                String selectedText = tripTitles[which].toString();

                child_trip_no_pickup.setText(selectedText);
                child_trip_no_pickup.setEnabled(true);

            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void ShowAlertDialogWithchildtripnodropoff(){
        final CharSequence[] tripid = mtripid.toArray(new String[mtrip.size()]);
        final CharSequence[] tripTitles = mtrip.toArray(new String[mtrip.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Trip");

        builder.setCancelable(false);

        builder.setItems(tripTitles, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The drop-off counterpart: the picked id goes to tripnoiddropofftext, which
                // studentDetailsUpdateFunction sends.
                tripnoiddropofftext = tripid[which].toString();
                String selectedText = tripTitles[which].toString();
            child_trip_no_drop_off.setText(selectedText);
                child_trip_no_drop_off.setEnabled(true);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Loads the record, the trips and the buses in one child_satus request, then fills the form
     * and the radio buttons. Checking buttons fires their listeners, which set the label fields
     * that save sends.
     */
    private void displaystudentdetails() {
        progressDialog.setMessage("Loading..");
        progressDialog.show();

        tripArrayList = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        // The id is spliced in without quotes: child id 42 gives {"child_id":42}, and a null id
        // gives {"child_id":null}.
        params.put("data", "{\"child_id\":" + childId + "}");
        Log.d("params", "" + params);

        // Drops any cached entry for this URL in the app-wide queue, both before and after
        // queueing. The request itself goes on that queue with caching off.
        AppController.getInstance().getRequestQueue().getCache().invalidate(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "child_satus", true);

        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.POST, mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "child_satus", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (progressDialog != null) progressDialog.dismiss();
                        Log.d("response", response.toString());
                        try {
                            // Nothing happens when status is missing. Only an exact lowercase
                            // success fills the form, and any other status shows the server's msg.
                            if (response.has("status")) {
                                if (response.getString("status").equals("success")) {

                                    JSONArray jsonArray = response.getJSONArray("child_list");

                                    // Each entry in child_list overwrites the same fields, so when
                                    // there are several the last one decides the form.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        chilldobject = jsonArray.getJSONObject(i);
                                        child_name.setText(chilldobject.getString("child_name"));
                                        gender_value = chilldobject.getString("child_gender");
                                        sms_value = chilldobject.getString("child_sms");
                                        pushnotification_vale= chilldobject.getString("child_push_notification");
                                        transport_pickup_value= chilldobject.getString("child_personal_transport_pickup");
                                        transport_dropoff_value= chilldobject.getString("child_personal_transport_drop_off");
                                        handdycapped_value= chilldobject.getString("child_handicapped_type");


                                        // An empty gender first checks Male and is then moved to
                                        // the dummy button by the later empty check. Any text
                                        // other than Male, Female or empty checks the dummy at
                                        // once.
                                        if (gender_value.matches("Male")) {
                                            male.setChecked(true);
                                        } else if (gender_value.matches("Female")) {
                                            femalee.setChecked(true);
                                        } else if (gender_value.matches("")) {
                                            male.setChecked(true);
                                        }else {
                                            dummy.setChecked(true);
                                        }

                                        // Values other than Yes, No and empty check nothing, so
                                        // the group keeps its previous state.
                                        if (sms_value.matches("Yes")) {
                                            sms_yes.setChecked(true);
                                        } else if(sms_value.matches("No")){
                                            sms_no.setChecked(true);
                                        }

                                        if (pushnotification_vale.matches("Yes")) {
                                            pushnotification_yes.setChecked(true);
                                        } else if(pushnotification_vale.matches("No")){
                                            pushnotification_no.setChecked(true);
                                        }
                                        if (transport_pickup_value.matches("Yes")) {
                                            transport_pickup_yes.setChecked(true);
                                        } else if(transport_pickup_value.matches("No")){
                                            transport_pickup_no.setChecked(true);
                                        }
                                        if (transport_dropoff_value.matches("Yes")) {
                                            transport_dropoff_yes.setChecked(true);
                                        } else if(transport_dropoff_value.matches("No")){
                                            transport_dropoff_no.setChecked(true);
                                        }

                                        // Handicapped codes map straight to their buttons. Empty
                                        // and unknown values check None.
                                        switch (handdycapped_value) {
                                            case "1": do_not_dropoff_handycapped_child.setChecked(true);
                                                break;
                                            case "2": child_is_handycapped.setChecked(true);
                                                break;
                                            case "3": child_none.setChecked(true);
                                                break;
                                            case "": child_none.setChecked(true);
                                                break;
                                            default: child_none.setChecked(true);
                                                break;
                                        }

                                        // These empty checks run after the Yes and No tests and
                                        // move any empty value onto the hidden dummy button.
                                        if (pushnotification_vale.matches("")) {
                                            pushnotification_dummy.setChecked(true);
                                        }
                                        if (sms_value.matches("")) {
                                            sms_dummy.setChecked(true);
                                        }
                                        if (transport_pickup_value.matches("")) {
                                            transport_pickup_dummy.setChecked(true);
                                        }
                                        if (transport_dropoff_value.matches("")) {
                                            transport_dropff_dummy.setChecked(true);
                                        }
                                        if (gender_value.matches("")) {
                                            ((RadioButton) findViewById(R.id.radiodummyone)).setChecked(true);
                                        }

                                        child_class.setText(chilldobject.getString("child_class"));
                                        child_section.setText(chilldobject.getString("child_section"));
                                        child_teacher.setText(chilldobject.getString("child_teacher"));

                                        // An NFC id carried in the extras wins over the one stored
                                        // on the server.
                                        if(NFCId != null) {
                                            childNfcIdEdit.setText(NFCId);
                                        }else {
                                            childNfcIdEdit.setText(chilldobject.getString("child_nfc_id"));
                                        }

                                        childRegEdit.setText(chilldobject.getString("child_reg_no"));
                                        // Bus ids are kept for save and for naming. The bus fields
                                        // get names later from bus_list.
                                        busIdPickup = chilldobject.getString("child_bus_no_pickup");
                                        busIdDropOff = chilldobject.getString("child_bus_no_drop_off");
                                        child_drop_off_order.setText(chilldobject.getString("child_drop_off_order"));
                                        child_pickup_order.setText(chilldobject.getString("child_pickup_order"));
                                        child_father_name.setText(chilldobject.getString("child_father_name"));
                                        child_mother_name.setText(chilldobject.getString("child_mother_name"));
                                        child_father_tel.setText(chilldobject.getString("child_father_tel"));
                                        child_mother_tel.setText(chilldobject.getString("child_mother_tel"));
                                        child_home_tel.setText(chilldobject.getString("child_home_tel"));
                                        child_blood_group.setText(chilldobject.getString("child_blood_group"));
                                        // The escaped two-character sequence backslash n is turned
                                        // into real line breaks. For example, Block A\nMain Road
                                        // becomes two lines.
                                        child_address.setText(chilldobject.getString("child_address").replace("\\n", "\n"));
                                        child_area.setText(chilldobject.getString("child_area"));
                                        child_city.setText(chilldobject.getString("child_city"));
                                        child_pickup_lati.setText(chilldobject.getString("child_pickup_lati"));
                                        child_pickup_longi.setText(chilldobject.getString("child_pickup_longi"));
                                        child_drop_off_lati.setText(chilldobject.getString("child_drop_off_lati"));
                                        child_drop_off_longi.setText(chilldobject.getString("child_drop_off_longi"));
                                        child_emailid = chilldobject.getString("child_father_email_id");
                                        pickup_time_seperate= chilldobject.getString("child_pickup_time");
                                        dropoff_time_seperate= chilldobject.getString("child_dropoff_time");
                                        // "hour:minute" goes into the read-only time fields, which are sent back on save.
                                        if (pickup_time_seperate.split(":").length > 1) { hourpickup.setText(pickup_time_seperate.split(":")[0]); minutepickup.setText(pickup_time_seperate.split(":")[1]); }
                                        if (dropoff_time_seperate.split(":").length > 1) { hourdropoff.setText(dropoff_time_seperate.split(":")[0]); minutedropoff.setText(dropoff_time_seperate.split(":")[1]); }
                                        // A trip key that is missing leaves swathipickup
                                        // unchanged, and the trip id is only accepted after it is
                                        // found in trip_list.
                                        if(chilldobject.has("child_trip_no_pickup")) {
                                            swathipickup = chilldobject.getString("child_trip_no_pickup");
                                            Log.d("ppppppppppickup",swathipickup);
                                        }
                                        if(chilldobject.has("child_trip_no_drop_off")) {
                                            swathidropoff = chilldobject.getString("child_trip_no_drop_off");
                                            Log.d("dropoffffffffffffff",swathidropoff);
                                        }
                                        // optString gives an empty string when a trip key is
                                        // missing. The trip ids written here are read back below
                                        // to name the trips.
                                        mSharedPreferenceEditor.putString("busid_share_pickup",chilldobject.getString("child_bus_no_pickup"));
                                        mSharedPreferenceEditor.putString("busid_share_dropoff",chilldobject.getString("child_bus_no_drop_off"));
                                        mSharedPreferenceEditor.putString("child_pickup_trip_id", chilldobject.optString("child_trip_no_pickup"));
                                        mSharedPreferenceEditor.putString("child_dropoff_trip_id",chilldobject.optString("child_trip_no_drop_off"));
                                        // Any getString above throws on a missing key. The catch
                                        // then stops the whole fill, and the fields already set
                                        // keep their values.
                                        mSharedPreferenceEditor.commit();
                                        mSharedPreferenceEditor.apply();

                                        // Bus 0 means no bus, so both fields show the prompt texts
                                        // instead of a name.
                                        if(chilldobject.getString("child_bus_no_pickup").equals("0")){
                                            child_bus_no_pickup.setText("Select Bus");
                                            child_trip_no_pickup.setText("Select Trip");
                                        }

                                        if(chilldobject.getString("child_bus_no_drop_off").equals("0")){
                                            child_bus_no_drop_off.setText("Select Bus");
                                            child_trip_no_drop_off.setText("Select Trip");
                                        }
                                    }
                                    JSONArray jsonArrayList = response.getJSONArray("trip_list");

                                    for (int i = 0; i < jsonArrayList.length(); i++) {
                                        object = jsonArrayList.getJSONObject(i);

                                        trip = new Trip();
                                        trip.setTrip_id(object.getString("trip_id"));
                                        trip.setTrip_title(object.getString("trip_title"));
                                        tripArrayList.add(trip);

                                    }
                                    // The stored trip id becomes the id sent on save only when
                                    // trip_list contains it. Otherwise tripnoidpickuptext keeps
                                    // its earlier value.
                                    for(Trip trip : tripArrayList){
                                        if(trip.getTrip_id().equals(swathipickup)){
                                            tripnoidpickuptext = swathipickup;
                                        }
                                    }
                                    for(Trip trip : tripArrayList){
                                        if(trip.getTrip_id().equals(swathidropoff)){
                                            tripnoiddropofftext = swathidropoff;
                                        }
                                    }

                                    // Bus rows go into displayBusArrayList, which
                                    // busfunctionListfunction created after this request was
                                    // queued. Because this method never clears that list, calling
                                    // it again without a new bus list appends duplicates.
                                    JSONArray busJsonArray = response.getJSONArray("bus_list");

                                    for (int i = 0; i < busJsonArray.length(); i++) {
                                        object = busJsonArray.getJSONObject(i);

                                        supervisorBusList = new SupervisorBus();
                                        supervisorBusList.setBus_id(object.getString("bus_id"));
                                        supervisorBusList.setBus_name(object.getString("bus_desc"));
                                        supervisorBusList.setBusSortOrder(object.getString("bus_sort_order"));
                                        displayBusArrayList.add(supervisorBusList);

                                    }

                                    // Sort orders are compared as integers: 2 against 10 gives -8,
                                    // so 2 comes before 10, unlike string order. A pair whose
                                    // orders fail to parse compares equal.
                                    Collections.sort(displayBusArrayList, new Comparator<SupervisorBus>() {
                                        @Override
                                        public int compare(SupervisorBus o1, SupervisorBus o2) {
                                            int value1 = 0;
                                            int value2 = 0;
                                            try {
                                                value1 =Integer.parseInt(o1.getBusSortOrder());
                                                value2=Integer.parseInt(o2.getBusSortOrder());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                return 0;
                                            }
                                            return value1 - value2;
                                        }
                                    });

                                    // When several buses share the id, the last one in sorted
                                    // order names the field.
                                    for(SupervisorBus busList : displayBusArrayList){
                                        if(busList.getBus_id().equals(busIdPickup)){
                                            Log.d("value",busIdPickup);
                                            Log.d("busids",busList.getBus_id());
                                            child_bus_no_pickup.setText(busList.getBus_name());
                                        }
                                    }
                                    for(SupervisorBus busList : displayBusArrayList){
                                        if(busList.getBus_id().equals(busIdDropOff)){
                                            child_bus_no_drop_off.setText(busList.getBus_name());
                                        }
                                    }

                                    // Reads back the trip ids just written. If a key was never
                                    // written, the default is the key name itself, which matches
                                    // no trip id.
                                    String pickupTripId = mApplicationSharedPreferences.getString("child_pickup_trip_id", "child_pickup_trip_id");
                                    String dropoffTripId = mApplicationSharedPreferences.getString("child_dropoff_trip_id", "child_dropoff_trip_id");
                                    // Trip 0 means no trip, so the prompt is shown.
                                    if(pickupTripId.equals("0")) child_trip_no_pickup.setText("Select Trip");
                                    if(dropoffTripId.equals("0")) child_trip_no_drop_off.setText("Select Trip");
                                    for (Trip trip : tripArrayList) {
                                        if (trip.getTrip_id().equals(pickupTripId)) {
                                            child_trip_no_pickup.setText(trip.getTrip_title());
                                        }
                                    }
                                    for (Trip trip : tripArrayList) {
                                        if (trip.getTrip_id().equals(dropoffTripId)) {
                                            child_trip_no_drop_off.setText(trip.getTrip_title());
                                        }
                                    }
                                } else {
                                    // showAlertDialog comes from CommonFunction, shared with the
                                    // other screens.
                                    CommonFunction.showAlertDialog(LSStudentEditStudentActivity.this, response.getString("msg"));
                                }
                            }
                        } catch (Exception e) {
                            Log.e("exce", e.toString());
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error, timeouts included, is reported as a lost connection.
                if (progressDialog != null) progressDialog.dismiss();
                CommonFunction.showAlertDialog(LSStudentEditStudentActivity.this, "Your internet connection has been lost, pls try after some time");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Each request in this class sends the same Basic Authorization header, built by
                // its own createBasicAuthHeader.
                return createBasicAuthHeader();
            }

            HashMap<String, String> createBasicAuthHeader() {
                HashMap<String, String> createbasiscauthheader = new HashMap<>();
                createbasiscauthheader.put("Authorization", "Basic " + Base64.encodeToString("".getBytes(), Base64.NO_WRAP));
                return createbasiscauthheader;
            }
        };
        RequestQueue mRequestQueue = AppController.getInstance().getRequestQueue();
        // The first argument is the timeout in milliseconds, so 5000000 allows about 83 minutes
        // per attempt before Volley's default retries start.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Caching is turned off for this request, and the cache entry for the URL is removed after
        // queueing, so every load comes from the network.
        jsonObjectRequest.setShouldCache(false);
        mRequestQueue.add(jsonObjectRequest);
        AppController.getInstance().getRequestQueue().getCache().remove(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url")
                + "child_satus");

    }

    /**
     * Asks the server to mail the password to the primary contact's email, read from
     * child_emailid. The callbacks dismiss the progress dialog shown here.
     */
    private void forgotpasswordfunction() {
        progressDialog.setMessage("Sending password to the mail..");
        progressDialog.show();

        jsonObjectParams = new JSONObject();
        try {
            // child_emailid is set only by displaystudentdetails. On the NFC path it stays null,
            // and JSONObject.put with a null value leaves the key out, so the data is {}.
            jsonObjectParams.put("father_email", child_emailid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("data", jsonObjectParams.toString());
        Log.wtf("params", "" + params);

        AppController.getInstance().getRequestQueue().getCache().invalidate(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "forgpt_password", true);

        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.POST, mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "forgpt_password",
                params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.wtf("response", response.toString());
                        if (progressDialog != null) progressDialog.dismiss();

                        try {
                            if (response.has("status")) {
                                // This check expects Success with a capital S, unlike the
                                // lowercase success used by the other requests. Any other status,
                                // and any error, leaves the button disabled.
                                if (response.getString("status").equals("Success")) {
                                    final AlertDialog alertDialog = new AlertDialog.Builder(LSStudentEditStudentActivity.this).create();
                                    alertDialog.setTitle("LS EDITOR");
                                    // The dialog cannot be cancelled, so its OK button, which
                                    // re-enables the password button, is the only way to close it.
                                    alertDialog.setCancelable(false);
                                    alertDialog.setMessage(response.getString("msg"));
                                    alertDialog.setButton(getResources().getString(R.string.ok),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    alertDialog.dismiss();
                                                    forgotpassword.setEnabled(true);
                                                }
                                            });
                                    alertDialog.show();
                                }
                            }
                        } catch (Exception e) {
                            Log.d("Exception", e.toString());
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null) progressDialog.dismiss();
                Log.wtf("url", mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "forgpt_password");
                CommonFunction.showAlertDialog(LSStudentEditStudentActivity.this, "Your internet connection has been lost, pls try after some time");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return createBasicAuthHeader();
            }

            HashMap<String, String> createBasicAuthHeader() {
                HashMap<String, String> createbasiscauthheader = new HashMap<>();
                createbasiscauthheader.put("Authorization", "Basic " + Base64.encodeToString("".getBytes(), Base64.NO_WRAP));
                return createbasiscauthheader;
            }
        };
        RequestQueue mRequestQueue = AppController.getInstance().getRequestQueue();
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(jsonObjectRequest);
        AppController.getInstance().getRequestQueue().getCache().remove(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "forgpt_password");

    }

    /**
     * Loads the buses for loginId into busArrayList and the mbus and mbusid lists, then appends an
     * OT row. On the NFC path it also names the buses from the extras and starts their trip
     * lookups.
     */
    private void busfunctionListfunction(){
        // Both lists are replaced before the request goes out. displaystudentdetails relies on
        // displayBusArrayList existing by the time its own response arrives.
        busArrayList = new ArrayList<>();
        displayBusArrayList = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("login_id", loginId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("data",  String.valueOf(jsonObject));
        Log.d("params", "" + params);

        AppController.getInstance().getRequestQueue().getCache().invalidate(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url")+ "bus_list", true);

        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.POST, mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_list", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response", response.toString());
                        try {
                            JSONArray busJsonArray = response.getJSONArray("bus_details");
                            // An empty bus_details array adds nothing, not even OT, so the bus
                            // pickers open empty.
                            if (busJsonArray.length() != 0) {
                                for (int i = 0; i < busJsonArray.length(); i++) {
                                    object = busJsonArray.getJSONObject(i);
                                    supervisorBusList = new SupervisorBus();
                                    supervisorBusList.setBus_id(object.getString("bus_id"));
                                    supervisorBusList.setBus_name(object.getString("bus_desc"));
                                    mbus.add(object.getString("bus_desc"));
                                    mbusid.add(object.getString("bus_id"));
                                    busArrayList.add(supervisorBusList);
                                }


                                // The OT row gets only a name. The bus adapters recognise it by
                                // its name, OT, and turn it into no bus.
                                supervisorBusList = new SupervisorBus();
                                supervisorBusList.setBus_name("OT");
                                busArrayList.add(busArrayList.size(),supervisorBusList);

                              // Rows built here get no sort order. Any pair whose orders fail to
                              // parse compares equal, and since Collections.sort is stable those
                              // rows keep their arrival order, with OT staying last.
                              Collections.sort(busArrayList, new Comparator<SupervisorBus>() {
                                  @Override
                                  public int compare(SupervisorBus o1, SupervisorBus o2) {
                                      int value1 = 0;
                                      int value2 = 0;
                                      try {
                                          value1 =Integer.parseInt(o1.getBusSortOrder());
                                          value2=Integer.parseInt(o2.getBusSortOrder());
                                      } catch (Exception e) {
                                          e.printStackTrace();
                                          return 0;
                                      }
                                      return value1 - value2;
                                  }
                              });
                                // mbus and mbusid end with OT and 0, keeping the two lists the
                                // same length.
                                mbus.add("OT");
                                mbusid.add("0");

                                // Extras carry bus ids. A match sets the bus name, stores the id
                                // for save, and fetches that bus's trips so the trip extra can be
                                // named as well.
                                if (fromNfcScan.equals(true)) {
                                    if(childBusNoPickup != null) {
                                        for (SupervisorBus busList : busArrayList) {
                                            if (childBusNoPickup.equals(busList.getBus_id())) {
                                                Log.d("value", childBusNoPickup);
                                                Log.d("busids", busList.getBus_id());
                                                child_bus_no_pickup.setText(busList.getBus_name());
                                                busIdPickup = childBusNoPickup;
                                                triplist(busList.getBus_id());
                                        }
                                    }
                                    }
                                    if(childBusNoDropOff != null) {
                                        for (SupervisorBus busList : busArrayList) {
                                      if (childBusNoDropOff.equals(busList.getBus_id())) {
                                          child_bus_no_drop_off.setText(busList.getBus_name());
                                          busIdDropOff = childBusNoDropOff;
                                          triplistdropoff(busList.getBus_id());
                                      }
                                  }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Log.d("Exception", e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // This error listener does not touch the progress dialog; other callbacks dismiss
                // it.
                CommonFunction.showAlertDialog(LSStudentEditStudentActivity.this, "Your internet connection has been lost, pls try after some time");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return createBasicAuthHeader();
            }

            HashMap<String, String> createBasicAuthHeader() {
                HashMap<String, String> createbasiscauthheader = new HashMap<>();
                createbasiscauthheader.put("Authorization", "Basic " + Base64.encodeToString("".getBytes(), Base64.NO_WRAP));
                return createbasiscauthheader;
            }
        };
        RequestQueue mRequestQueue = AppController.getInstance().getRequestQueue();
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(jsonObjectRequest);
        AppController.getInstance().getRequestQueue().getCache().remove(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_list");
    }

    /**
     * Fetches the trips of the pickup bus without opening a picker. On the NFC path it names the
     * pickup trip from its extra id.
     */
    private void triplist(String bus_id) {
        // When both trip lookups run back to back, the drop-off call replaces this field before
        // either response arrives. Both responses then add to, and search, that later list;
        // lookups by id still find their trips.
        tripArrayList = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bus_id", bus_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("data",  String.valueOf(jsonObject));
        Log.d("params", "" + params);

        AppController.getInstance().getRequestQueue().getCache().invalidate(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_details", true);

        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.POST, mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_details", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (progressDialog != null) progressDialog.dismiss();
                        Log.d("response", response.toString());

                        try {
                            if (response.has("status")) {
                                if (response.getString("status").equals("success")) {

                              //TRIP
                                    mtrip.clear();
                                    mtripid.clear();
                                    JSONArray jsonArrayList = response.getJSONArray("trip_list");

                                    for (int i = 0; i < jsonArrayList.length(); i++) {
                                        object = jsonArrayList.getJSONObject(i);
                                        trip = new Trip();
                                        trip.setTrip_id(object.getString("trip_id"));
                                        trip.setTrip_title(object.getString("trip_title"));
                                        mtrip.add(object.getString("trip_title"));
                                        mtripid.add(object.getString("trip_id"));
                                        tripArrayList.add(trip);
                                    }  //BUS
                                    JSONObject busDetail = response.getJSONObject("bus_detail");
                                    // Stores the bus description under bus_no, a preference other
                                    // screens may read.
                                    mSharedPreferenceEditor.putString("bus_no", busDetail.getString("bus_desc"));
                                    mSharedPreferenceEditor.commit();
                                    mSharedPreferenceEditor.apply();

                                // An extra trip id found in the list sets the shown title and the
                                // id sent on save. An id that is not found leaves the trip text as
                                // it was.
                                if (fromNfcScan.equals(true)) {
                                if(childTripNoPickup != null) {
                                    for (Trip trip : tripArrayList) {
                                        if (trip.getTrip_id().equals(childTripNoPickup)) {
                                            child_trip_no_pickup.setText(trip.getTrip_title());
                                            tripnoidpickuptext = childTripNoPickup;
                                        }
                                    } }}

                                    // bus_name is read last, so if that key is missing the catch
                                    // is reached only after the trips have been named.
                                    Log.d("bus_no", busDetail.getString("bus_name"));

                                } else {
                                    CommonFunction.showAlertDialog(LSStudentEditStudentActivity.this, response.getString("msg"));
                                }
                            }
                        } catch (Exception e) {
                            Log.e("exce", e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            // The error listener is empty, so a failed lookup leaves the trip text and ids
            // unchanged with no message.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return createBasicAuthHeader();
            }

            HashMap<String, String> createBasicAuthHeader() {
                HashMap<String, String> createbasiscauthheader = new HashMap<>();
                createbasiscauthheader.put("Authorization", "Basic " + Base64.encodeToString("".getBytes(), Base64.NO_WRAP));
                return createbasiscauthheader;
            }
        };

        RequestQueue mRequestQueue = AppController.getInstance().getRequestQueue();
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjectRequest.setShouldCache(false);
        mRequestQueue.add(jsonObjectRequest);
        AppController.getInstance().getRequestQueue().getCache().remove(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_details");

    }

    /**
     * The drop-off twin of triplist: same request, naming the drop-off trip from
     * childTripnoDropOff.
     */
    private void triplistdropoff(String bus_id) {
        tripArrayList = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bus_id", bus_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("data",  String.valueOf(jsonObject));
        Log.d("params", "" + params);

        AppController.getInstance().getRequestQueue().getCache().invalidate(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_details", true);

        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.POST, mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_details", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (progressDialog != null) progressDialog.dismiss();
                        Log.d("response", response.toString());

                        try {
                            if (response.has("status")) {
                                if (response.getString("status").equals("success")) {

                                    //TRIP
                                    mtrip.clear();
                                    mtripid.clear();
                                    JSONArray jsonArrayList = response.getJSONArray("trip_list");

                                    for (int i = 0; i < jsonArrayList.length(); i++) {
                                        object = jsonArrayList.getJSONObject(i);
                                        trip = new Trip();
                                        trip.setTrip_title(object.getString("trip_title"));
                                        trip.setTrip_id(object.getString("trip_id"));
                                        mtrip.add(object.getString("trip_title"));
                                        mtripid.add(object.getString("trip_id"));
                                        tripArrayList.add(trip);
                                    }  //BUS
                                    JSONObject busDetail = response.getJSONObject("bus_detail");
                                    mSharedPreferenceEditor.putString("bus_no", busDetail.getString("bus_desc"));
                                    mSharedPreferenceEditor.commit();
                                    mSharedPreferenceEditor.apply();

                                    if (fromNfcScan.equals(true)) {
                                        if(childTripnoDropOff != null) {
                                        for (Trip trip : tripArrayList) {
                                            if (trip.getTrip_id().equals(childTripnoDropOff)) {
                                                child_trip_no_drop_off.setText(trip.getTrip_title());
                                                // This id is what studentDetailsUpdateFunction sends
                                                // for the drop-off trip.
                                                tripnoiddropofftext = childTripnoDropOff;
                                            }
                                        } }}
                                    Log.d("bus_no", busDetail.getString("bus_name"));

                                } else {
                                    CommonFunction.showAlertDialog(LSStudentEditStudentActivity.this, response.getString("msg"));
                                }
                            }
                        } catch (Exception e) {
                            Log.e("exce", e.toString());
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return createBasicAuthHeader();
            }

            HashMap<String, String> createBasicAuthHeader() {
                HashMap<String, String> createbasiscauthheader = new HashMap<>();
                createbasiscauthheader.put("Authorization", "Basic " + Base64.encodeToString("".getBytes(), Base64.NO_WRAP));
                return createbasiscauthheader;
            }
        };

        RequestQueue mRequestQueue = AppController.getInstance().getRequestQueue();
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjectRequest.setShouldCache(false);
        mRequestQueue.add(jsonObjectRequest);
        AppController.getInstance().getRequestQueue().getCache().remove(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url")
                + "bus_details");

    }

    /**
     * Fetches the trips of the given bus and opens the pickup trip picker from the result. The
     * touch handler disables the trip field before this request; the picker or the error listener
     * enables it again.
     */
    private void tripfunctionListfunctionpickup(String busid) {
        tripArrayList = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bus_id", busid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("data", String.valueOf(jsonObject));
        Log.d("params", "" + params);

        AppController.getInstance().getRequestQueue().getCache().invalidate(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_details", true);

        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.POST, mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_details", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (progressDialog != null) progressDialog.dismiss();
                        Log.d("response", response.toString());

                        try {
                            if (response.has("status")) {
                                if (response.getString("status").equals("success")) {

                                    mtrip.clear();
                                    mtripid.clear();
                                    JSONArray jsonArrayList = response.getJSONArray("trip_list");

                                    for (int i = 0; i < jsonArrayList.length(); i++) {
                                        object = jsonArrayList.getJSONObject(i);
                                        trip = new Trip();
                                        // Only the description is set on these Trip objects. The
                                        // picker reads mtrip and mtripid instead.
                                        trip.setTrip_desc(object.getString("trip_title"));
                                        mtrip.add(object.getString("trip_title"));
                                        mtripid.add(object.getString("trip_id"));

                                        tripArrayList.add(trip);
                                    }
                                    // The picker opens before bus_detail is read, so a response
                                    // without bus_detail still shows the trips.
                                    ShowAlertDialogWithchildtripnopickup();
                                  //BUS
                                    JSONObject busDetail = response.getJSONObject("bus_detail");
                                    mSharedPreferenceEditor.putString("bus_no", busDetail.getString("bus_desc"));
                                    mSharedPreferenceEditor.commit();
                                    mSharedPreferenceEditor.apply();
                                    Log.d("bus_no", busDetail.getString("bus_name"));

                                } else {
                                    CommonFunction.showAlertDialog(LSStudentEditStudentActivity.this, response.getString("msg"));
                                }
                            }
                        } catch (Exception e) {
                            Log.e("exce", e.toString());
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Re-enables the field so the user can touch it again and retry.
                child_trip_no_pickup.setEnabled(true);
                CommonFunction.showAlertDialog(LSStudentEditStudentActivity.this, "Your internet connection has been lost, pls try after some time");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return createBasicAuthHeader();
            }

            HashMap<String, String> createBasicAuthHeader() {
                HashMap<String, String> createbasiscauthheader = new HashMap<>();
                createbasiscauthheader.put("Authorization", "Basic " + Base64.encodeToString("".getBytes(), Base64.NO_WRAP));
                return createbasiscauthheader;
            }
        };

        RequestQueue mRequestQueue = AppController.getInstance().getRequestQueue();
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjectRequest.setShouldCache(false);
        mRequestQueue.add(jsonObjectRequest);
        AppController.getInstance().getRequestQueue().getCache().remove(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url")
                + "bus_details");

    }
    /**
     * Drop-off counterpart: the same request, opening the drop-off trip picker.
     */
    private void tripfunctionListfunctiondropoff(String busid) {
        tripArrayList = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bus_id", busid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("data", String.valueOf(jsonObject));
        Log.d("params", "" + params);

        AppController.getInstance().getRequestQueue().getCache().invalidate(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_details", true);

        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.POST, mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_details", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (progressDialog != null) progressDialog.dismiss();
                        Log.d("response", response.toString());
                        try {
                            if (response.has("status")) {
                                if (response.getString("status").equals("success")) {

                                    //TRIP
                                    mtrip.clear();
                                    mtripid.clear();
                                    JSONArray jsonArrayList = response.getJSONArray("trip_list");
                                    for (int i = 0; i < jsonArrayList.length(); i++) {
                                        object = jsonArrayList.getJSONObject(i);

                                        trip = new Trip();
                                        trip.setTrip_desc(object.getString("trip_title"));
                                        mtrip.add(object.getString("trip_title"));
                                        mtripid.add(object.getString("trip_id"));
                                        tripArrayList.add(trip);
                                    }
                                    ShowAlertDialogWithchildtripnodropoff();
                                    //BUS
                                    JSONObject busDetail = response.getJSONObject("bus_detail");
                                    mSharedPreferenceEditor.putString("bus_no", busDetail.getString("bus_desc"));
                                    mSharedPreferenceEditor.commit();
                                    mSharedPreferenceEditor.apply();
                                    Log.d("bus_no", busDetail.getString("bus_name"));

                                } else {
                                    CommonFunction.showAlertDialog(LSStudentEditStudentActivity.this, response.getString("msg"));
                                }
                            }
                        } catch (Exception e) {
                            Log.e("exce", e.toString());
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                child_trip_no_drop_off.setEnabled(true);
                CommonFunction.showAlertDialog(LSStudentEditStudentActivity.this, "Your internet connection has been lost, pls try after some time");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return createBasicAuthHeader();
            }

            HashMap<String, String> createBasicAuthHeader() {
                HashMap<String, String> createbasiscauthheader = new HashMap<>();
                createbasiscauthheader.put("Authorization", "Basic " + Base64.encodeToString("".getBytes(), Base64.NO_WRAP));
                return createbasiscauthheader;
            }
        };

        RequestQueue mRequestQueue = AppController.getInstance().getRequestQueue();
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjectRequest.setShouldCache(false);
        mRequestQueue.add(jsonObjectRequest);
        AppController.getInstance().getRequestQueue().getCache().remove(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url")
                + "bus_details");

    }

    /**
     * Builds the update payload from the fields that the save handler and the pickers set, and
     * posts it to child_update. On success, the user is taken to the student list.
     */
    private void studentDetailsUpdateFunction() {

        progressDialog.setMessage("Loading..");
        progressDialog.show();
        // The handicapped radio leaves a label here, which is mapped to its code. The first label
        // must match exactly, trailing space included, and any other text is sent as 3.
        if(child_handicapped_type.equals("Do not drop-off child without gaurdian prescence ")) {
            child_handicapped_type = "1";
        } else if(child_handicapped_type.equals("Child is handicapped")){
            child_handicapped_type = "2";
        } else if(child_handicapped_type.equals("None")){
            child_handicapped_type = "3";
        }
        else{
            child_handicapped_type = "3";
        }

        // Bus and trip are sent as the stored ids, and an empty string means none. JSONObject.put
        // with a null value leaves that key out of the payload.
        jsonObjectParams = new JSONObject();
        try {
            jsonObjectParams.put("child_id", childId);
            jsonObjectParams.put("child_name", childName);
            jsonObjectParams.put("child_gender", childGender);
            jsonObjectParams.put("child_class", childClass);
            jsonObjectParams.put("child_section", childSection);
            jsonObjectParams.put("child_teacher", childTeacher);
            jsonObjectParams.put("child_bus_no_pickup", busIdPickup);
            jsonObjectParams.put("child_bus_no_drop_off", busIdDropOff);
            jsonObjectParams.put("child_trip_no_pickup", tripnoidpickuptext);
            jsonObjectParams.put("child_trip_no_drop_off", tripnoiddropofftext);
            jsonObjectParams.put("child_drop_off_order", childDropOffOrder);
            jsonObjectParams.put("child_pickup_order", childPickUpOrder);
            jsonObjectParams.put("child_father_name", childFatherName);
            jsonObjectParams.put("child_mother_name", childMotherName);
            jsonObjectParams.put("child_father_tel", childFatherTel);
            jsonObjectParams.put("child_mother_tel", childMotherTel);
            jsonObjectParams.put("child_home_tel", childHomeTel);
            jsonObjectParams.put("child_blood_group", childBloodGroup);
            jsonObjectParams.put("child_address", childAddress);
            jsonObjectParams.put("child_area", childArea);
            jsonObjectParams.put("child_city", childCity);
            jsonObjectParams.put("child_pickup_lati", childPickupLati);
            jsonObjectParams.put("child_drop_off_lati", childDropOffLati);
            jsonObjectParams.put("child_pickup_longi", childPickupLongi);
            jsonObjectParams.put("child_drop_off_longi", childDropOffLongi);
            jsonObjectParams.put("child_sms", childSms);
            jsonObjectParams.put("child_push_notification", childPushNotification);
            jsonObjectParams.put("child_personal_transport_pickup", childPersonalTransportPickup);
            jsonObjectParams.put("child_personal_transport_drop_off", childPersonalTransportDropOff);
            // Times are the hour:minute strings built in the save handler, and empty when both
            // parts are empty.
            jsonObjectParams.put("child_pickup_time", childpickuptime);
            jsonObjectParams.put("child_nfc_id", childNfcString);
            jsonObjectParams.put("child_reg_no", childRegString);
            jsonObjectParams.put("child_dropoff_time", childdropofftime);
            jsonObjectParams.put("child_handicapped_type",child_handicapped_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("data", jsonObjectParams.toString());
        Log.d("params", "" + params);
        AppController.getInstance().getRequestQueue().getCache().invalidate(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "child_update", true);

        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.POST, mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "child_update", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (progressDialog != null) progressDialog.dismiss();
                        Log.d("response", response.toString());

                        try {
                            if (response.has("status")) {
                                // Only an exact lowercase success shows the dialog; other statuses
                                // show the server's msg.
                                if (response.getString("status").equals("success")) {
                                    AlertDialog alertDialog = new AlertDialog.Builder(LSStudentEditStudentActivity.this)
                                            .create();
                                    alertDialog.setTitle(getResources().getString(R.string.nothing_to_display));
                                    alertDialog.setMessage(response.getString("msg"));
                                    alertDialog.setButton(getResources().getString(R.string.ok),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Intent intent = new Intent(LSStudentEditStudentActivity.this, LSStudentListActivity.class);
                                                    Bundle bundle=new Bundle();
                                                    // Trip and bus values come from preferences. If a
                                                    // key was never stored, the key name itself is
                                                    // passed on.
                                                    bundle.putString("trip_no", mApplicationSharedPreferences.getString("trip_no", "trip_no"));
                                                    bundle.putString("trip_id", mApplicationSharedPreferences.getString("trip_id", "trip_id"));
                                                    bundle.putString("trip_type",mApplicationSharedPreferences.getString("trip_type", "trip_type"));
                                                    bundle.putString("trip_name", mApplicationSharedPreferences.getString("trip_name", "trip_name"));
                                                    bundle.putString("bus_id", mApplicationSharedPreferences.getString("bus_id", "bus_id"));
                                                    bundle.putString("child_id", childId);
                                                    intent.putExtras(bundle);
                                                    startActivity(intent);
                                                    finish();
                                                    // The activity finishes before the dialog is
                                                    // dismissed. The new list screen has already been
                                                    // started.
                                                    dialog.dismiss();
                                                }
                                            });
                                    alertDialog.show();

                                } else {
                                    CommonFunction.showAlertDialog(LSStudentEditStudentActivity.this, response.getString("msg"));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null) progressDialog.dismiss();
                CommonFunction.showAlertDialog(LSStudentEditStudentActivity.this, "Your internet connection has been lost, pls try after some time");

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return createBasicAuthHeader();
            }

            HashMap<String, String> createBasicAuthHeader() {
                HashMap<String, String> createbasiscauthheader = new HashMap<>();
                createbasiscauthheader.put("Authorization", "Basic " + Base64.encodeToString("".getBytes(), Base64.NO_WRAP));
                return createbasiscauthheader;
            }
        };

        RequestQueue mRequestQueue = AppController.getInstance().getRequestQueue();
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(jsonObjectRequest);
        // This removal uses the base_url preference, whereas the request above was sent to the
        // sup_base_url address.
        AppController.getInstance().getRequestQueue().getCache().remove(mApplicationSharedPreferences.getString("base_url", "base_url") + "child_update");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting the dialog to null marks it gone for any response that arrives after the screen
        // is destroyed.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPause and onStop run before onDestroy, so progressDialog is still set when they call
        // dismiss.
        progressDialog.dismiss();
    }
    @Override
    protected void onStop() {
        super.onStop();
        progressDialog.dismiss();
    }

    /**
     * Lists busArrayList in the pickup bus picker. Picking a row stores the bus id, shows the bus
     * name and resets the pickup trip.
     */
    private class PickUpBusListAdapter extends RecyclerView.Adapter<PickUpBusListAdapter.ViewHolder> {
        /**
         * The context argument is not kept. Rows reach the outer activity's fields directly.
         */
        private PickUpBusListAdapter(Context context) {
        }

        @Override
        public PickUpBusListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View itemView = layoutInflater.inflate(R.layout.checkbox_row, parent, false);
            return new PickUpBusListAdapter.ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final PickUpBusListAdapter.ViewHolder holder, final int position) {
            // The row layout comes from a checkbox list, and its checkbox is hidden so that only
            // the name shows.
            holder.checkBox.setVisibility(View.GONE);
            holder.className.setTag(busArrayList.get(position).getBus_name());
            holder.className.setText(busArrayList.get(position).getBus_name());

            holder.className.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time, so the picked row is correct even
                    // after the holder has been rebound.
                    busIdPickup = busArrayList.get(holder.getAdapterPosition()).getBus_id();
                    child_bus_no_pickup.setText(busArrayList.get(holder.getAdapterPosition()).getBus_name());
                    // Tracing OT: the id becomes 0, the 0 check clears it to empty and shows
                    // select trip, and the OT check then disables the trip field. Save then sends
                    // no bus and no trip.
                    if (child_bus_no_pickup.getText().toString().equals("OT")){
                        busIdPickup = "0";
                    }
                    // The old trips are cleared, and the trip text goes back to Select Trip, which
                    // the save check refuses until a trip is picked.
                    mtrip.clear();
                    child_trip_no_pickup.setText("Select Trip");
                    child_trip_no_pickup.setEnabled(true);
                    if(busIdPickup.equals("0")){
                        child_trip_no_pickup.setText("select trip");
                        tripnoidpickuptext = "";
                        busIdPickup = "";
                    }
                    if (child_bus_no_pickup.getText().toString().equals("OT")){
                        child_trip_no_pickup.setText("select trip");
                        child_trip_no_pickup.setEnabled(false);
                        tripnoidpickuptext = "";
                        busIdPickup = "";
                    }

                    dialog.dismiss();
                }
            });

        }

        @Override
        public int getItemCount() {
            // OT is included in the count, so the picker always has one row more than the
            // bus_details array had.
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
     * Drop-off bus picker adapter. It mirrors the pickup adapter except for the handling of the OT
     * row.
     */
    private class DropOffListAdapter extends RecyclerView.Adapter<DropOffListAdapter.ViewHolder> {

        private DropOffListAdapter(Context context) {
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View itemView = layoutInflater.inflate(R.layout.checkbox_row, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final DropOffListAdapter.ViewHolder holder, final int position) {
            holder.checkBox.setVisibility(View.GONE);
            holder.className.setTag(busArrayList.get(position).getBus_name());
            holder.className.setText(busArrayList.get(position).getBus_name());

            holder.className.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For OT, the bus id read here is replaced by the empty string below. No 0
                    // step is needed on this side.
                    busIdDropOff = busArrayList.get(holder.getAdapterPosition()).getBus_id();
                    child_bus_no_drop_off.setText(busArrayList.get(holder.getAdapterPosition()).getBus_name());
                    child_trip_no_drop_off.setText("Select Trip");
                    mtrip.clear();
                    child_trip_no_drop_off.setEnabled(true);
                    if (child_bus_no_drop_off.getText().toString().equals("OT")){
                        child_trip_no_drop_off.setText("select trip");
                        child_trip_no_drop_off.setEnabled(false);
                        tripnoiddropofftext = "";
                        busIdDropOff = "";
                    }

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
     * Loads all classes, all sections and the class-to-section mapping, then keeps only the
     * sections mapped to childClass. When sectionOn is set, the section picker opens at the end.
     */
    private void classListFunction() {

        classModelArrayList = new ArrayList<>();
        mappingClassSectionArrayList = new ArrayList<>();
        sectionArrayList = new ArrayList<>();

        progressDialog.setMessage("Loading..");
        progressDialog.show();

        // Empty params: the class list does not depend on this student or this login.
        Map<String, String> params = new HashMap<>();

        Log.d("urls", mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "class_list_for_teachers");

        AppController.getInstance().getRequestQueue().getCache().invalidate(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "class_list_for_teachers", true);

        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.POST, mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "class_list_for_teachers", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The status is read without checking that it exists, so a missing
                            // status is handled by the catch, which dismisses the progress dialog.
                            if (response.getString("status").equals("success")) {

                                // Lists are cleared before refilling, so repeated loads do not
                                // stack duplicates in the pickers.
                                sectionsArray.clear();
                                mapSectionIdArray.clear();
                                classArray.clear();
                                mapSectionArray.clear();
                                sectionArrayList.clear();
                                classIdArray.clear();
                                classModelArrayList.clear();
                                JSONArray classlistjsonArrayList = response.getJSONArray("class_list_full");
                                if (classlistjsonArrayList.length() != 0) {
                                    for (int i = 0; i < classlistjsonArrayList.length(); i++) {
                                        JSONObject classObject = classlistjsonArrayList.getJSONObject(i);
                                        ClassModel classModel = new ClassModel();
                                        classModel.setClassId(classObject.getString("class_id"));
                                        classModel.setClassName(classObject.getString("class_name"));
                                        classArray.add(classObject.getString("class_name"));
                                        classIdArray.add(classObject.getString("class_id"));
                                        classModelArrayList.add(classModel);
                                    }
                                }
                                // Only while childClass is null: the field text is matched against
                                // class names. For example, the field Grade 3 with a class whose
                                // name is Grade 3 and whose id is 5 sets childClass to 5. With
                                // duplicate names, the last match wins.
                                if(childClass == null) {
                                    for (int j = 0; j < classArray.size(); j++) {
                                        if (classArray.get(j).equals(child_class.getText().toString())) {
                                            childClass = classIdArray.get(j);
                                        }
                                    }
                                }
                                JSONArray sectionListJsonArray = response.getJSONArray("section_list_full");

                                if (sectionListJsonArray.length() != 0) {

                                    for (int i = 0; i < sectionListJsonArray.length(); i++) {
                                        JSONObject classObject = sectionListJsonArray.getJSONObject(i);
                                        Section section = new Section();
                                        section.setSetionId(classObject.getString("section_id"));
                                        section.setSectionName(classObject.getString("section_name"));
                                        sectionsArray.add(classObject.getString("section_name"));
                                        sectionIdArray.add(classObject.getString("section_id"));
                                        sectionArrayList.add(section);
                                    }
                                }

                                JSONArray classSectionArray = response.getJSONArray("class_section_maping");
                                if (classSectionArray.length() != 0) {
                                    for (int i = 0; i < classSectionArray.length(); i++) {
                                        JSONObject classObject = classSectionArray.getJSONObject(i);
                                        MappingClassSection mappingClassSection = new MappingClassSection();
                                        mappingClassSection.setClass_section_map_id(classObject.getString("class_section_map_id"));
                                        mappingClassSection.setMap_class_id(classObject.getString("map_class_id"));
                                        mappingClassSection.setMap_section_id(classObject.getString("map_section_id"));
                                        mappingClassSectionArrayList.add(mappingClassSection);
                                    }
                                }
                                Log.d("child_class_selected",childClass);
                                // For each section, every mapping row that pairs it with
                                // childClass adds its name to mapSectionArray and its id to
                                // mapSectionIdArray at the same index. Duplicate mapping rows list the
                                // section twice.
                                for (Section section : sectionArrayList) {
                                    Section mappedSection = new Section();
                                    for (MappingClassSection mappingClassSection : mappingClassSectionArrayList) {
                                        // A section is kept only if a mapping row pairs its id
                                        // with childClass. A null childClass never equals any map
                                        // class id, so the list stays empty.
                                        if (section.getSetionId().equals(mappingClassSection.getMap_section_id()) && mappingClassSection.getMap_class_id().equals(childClass)) {
                                            mappedSection.setSetionId(mappingClassSection.getMap_section_id());
                                            mappedSection.setSectionName(section.getSectionName());
                                            mapSectionArray.add(section.getSectionName());
                                            mapSectionIdArray.add(mappingClassSection.getMap_section_id());
                                        }
                                    }
                                }
                                // The progress dialog is dismissed before the picker opens, so the
                                // two are never shown at once.
                                if (progressDialog != null) progressDialog.dismiss();
                                if (sectionOn) {
                                    showAlertWithSectionList();
                                }
                            }
                            Log.d("mapArray", "" + mapSectionArray.size());
                        } catch (Exception e) {
                            if (progressDialog != null) progressDialog.dismiss();
                            Log.d("Exception", e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null) progressDialog.dismiss();
                CommonFunction.showAlertDialog(LSStudentEditStudentActivity.this, "Your internet connection has been lost, pls try after some time");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return createBasicAuthHeader();
            }

            HashMap<String, String> createBasicAuthHeader() {
                HashMap<String, String> createbasiscauthheader = new HashMap<>();
                createbasiscauthheader.put("Authorization", "Basic " + Base64.encodeToString("".getBytes(), Base64.NO_WRAP));
                return createbasiscauthheader;
            }
        };
        RequestQueue mRequestQueue = AppController.getInstance().getRequestQueue();
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(jsonObjectRequest);
    }

    /**
     * Shows class names. Picking one stores the class id in childClass and sets the section text
     * to Select section, forcing a new section pick before save.
     */
    public void showAlertWithClassList() {
        final CharSequence[] classStringArray = classArray.toArray(new String[classArray.size()]);
        // The ids array is sized by classArray. Both lists are filled in pairs, so the indexes
        // line up.
        final CharSequence[] classID = classIdArray.toArray(new String[classArray.size()]);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("Select Class");
        dialogBuilder.setItems(classStringArray, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                childClass = classID[which].toString();
                selectedClass = classStringArray[which].toString();
                child_section.setText("Select section");
                child_class.setText(selectedClass);
                // The class id stored here is what classListFunction filters sections by on the
                // next section touch.
                child_section.setEnabled(true);
            }
        });
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }
    /**
     * Shows only the sections mapped to childClass. Picking one stores its id in childSection and
     * its name in the field.
     */
    public void showAlertWithSectionList() {
        final CharSequence[] sectionStringArray = mapSectionArray.toArray(new String[mapSectionArray.size()]);
        final CharSequence[] sectionId = mapSectionIdArray.toArray(new String[mapSectionIdArray.size()]);
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("Select section");
        dialogBuilder.setItems(sectionStringArray, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                childSection = sectionId[which].toString();

                String selectedSection = sectionStringArray[which].toString();
                dialogBuilder.setTitle(selectedSection);
                child_section.setText(selectedSection);
                // The lists are cleared after a pick. The next section touch reloads the class
                // list, which rebuilds them before the picker opens again.
                mapSectionArray.clear();
                sectionsArray.clear();
            }
        });
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }


}
