/*
 * Shows one child's transport record as a read-only form, lets the user switch it into edit mode,
 * and posts the edited values back to the server. The record comes either from a child_satus
 * request keyed by the child id or, when the screen is reopened from the NFC scan screen, straight
 * from the intent extras. The bus, trip, class and section pickers fill their fields from further
 * POST requests on AppController's shared Volley queue. The picks are kept in activity fields such
 * as busIdPickup, tripnoidpickuptext and childClass rather than read back from the views. Radio
 * group listeners copy the checked button's label into string fields, and the submit handler
 * validates the form before studentDetailsUpdateFunction builds the child_update payload from
 * those fields.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
 * The activity keeps all of its state in fields: view references bound in initialize, values
 * copied from the intent extras, ids chosen in the pickers and lists filled from server responses.
 * Touch handlers, dialog callbacks and response listeners all read and write the same fields, so
 * whichever of them runs last decides what a field and its view hold. For example, the bus texts
 * set from extras on the normal path can be replaced once the child_satus response arrives.
 */
public class LSStudentEditActivity extends AppCompatActivity {
    private BusAppTextView detail;
    private BusAppEditText child_name;
    private RadioGroup child_gender_radio;
    private RadioGroup child_sms_radio;
    private RadioGroup child_pushnotification_radio;
    private RadioGroup child_transport_pickup;
    private RadioGroup child_transport_dropoff;
    private BusAppEditText child_class;
    private BusAppEditText child_section;
    private BusAppEditText child_teacher;
    private BusAppEditText child_bus_no_pickup;
    private BusAppEditText child_bus_no_drop_off;
    private BusAppTextView child_trip_no_pickup;
    private BusAppTextView child_trip_no_drop_off;
    private BusAppEditText child_drop_off_order;
    private BusAppEditText child_pickup_order;
    private BusAppEditText childNfcIdEdit;
    private BusAppEditText childRegEdit;
    private BusAppEditText child_father_name;
    private BusAppEditText child_mother_name;
    private BusAppEditText child_father_tel;
    private BusAppEditText child_mother_tel;
    private BusAppEditText child_home_tel;
    private RadioGroup child_handicaped_type;
    private BusAppEditText child_blood_group;
    private BusAppEditText child_address;
    private BusAppEditText child_area;
    private BusAppEditText child_city;
    private BusAppEditText child_pickup_lati;
    private BusAppEditText child_pickup_longi;
    private BusAppEditText child_drop_off_lati;
    private BusAppEditText child_drop_off_longi;
    /**
     * The dummy buttons start bound to the placeholder buttons in initialize. Each radio listener
     * then reassigns its own dummy to whichever button was just checked, so a later setChecked on
     * a dummy reaches that button and not necessarily the placeholder.
     */
    private RadioButton dummy,male,sms_dummy,pushnotification_dummy,transport_pickup_dummy, transport_dropff_dummy,femalee;
    private RadioButton sms_no,handycapped_dummy;
    private RadioButton sms_yes;
    private RadioButton pushnotification_no;
    private RadioButton child_is_handycapped;
    private RadioButton do_not_dropoff_handycapped_child;
    private RadioButton child_none;
    private RadioButton pushnotification_yes;
    private RadioButton transport_pickup_no;
    private RadioButton transport_pickup_yes;
    private RadioButton transport_dropoff_yes;
    private RadioButton transport_dropoff_no;

    /**
     * submit is the button that unlocks the form for editing and then hides itself. submitedit,
     * shown in its place, runs validation and sends the update, and cancel appears beside it.
     */
    private BusAppButton submit,submitedit;
    private String childDropOffLongi,childDropOffLati,childPickupLongi,childPickupLati,childCity,childArea,childAddress;
    private String childBloodGroup;
    private String childFatherName, childMotherName;
    /**
     * childClass holds a class id, not a name. The class picker stores the picked id here, and
     * classListFunction fills it by matching the class field's text when it is null. childSection
     * likewise holds the picked section id once the section list has been used.
     */
    private String childHomeTel,childMotherTel,childFatherTel,childTripnoDropOff,childTripNoPickup,childBusNoDropOff,childBusNoPickup,childTeacher,childSection,childClass,childGender,childName,childId,childPickUpOrder,childDropOffOrder;
    private SharedPreferences mApplicationSharedPreferences;
    private SharedPreferences.Editor mSharedPreferenceEditor;
    private Dialog dialog;
    /**
     * Backing list for both bus adapters. busfunctionListfunction replaces it with an empty list
     * before sending its request, so it is not null once onCreate has run. The bus_list response
     * fills it and appends the entry named OT.
     */
    private ArrayList<SupervisorBus> busArrayList;
    private SupervisorBus supervisorBusList;
    /**
     * Bus names and ids kept in matching order. Each bus_list response appends to them, ending
     * with the pair "OT" and "0".
     */
    private List<String> mbus = new ArrayList<String>();
    private List<String> mbusid = new ArrayList<String>();
    /**
     * Trip titles and ids at matching indexes. Every bus_details response clears and refills them.
     * The trip dialogs build their item list from mtrip and look up the picked id in mtripid at
     * the same index.
     */
    private List<String> mtrip = new ArrayList<String>();
    private List<String> mtripid = new ArrayList<String>();
    private ArrayList<Trip> tripArrayList;
    private Trip trip;
    /**
     * Scratch JSON objects reused by the loops of several response handlers. Each loop overwrites
     * them, so between responses their content belongs to whichever handler ran last.
     */
    private JSONObject object, chilldobject;
    /**
     * busIdPickup and busIdDropOff hold the bus ids that the update sends, with "" meaning no bus.
     * swathipickup and swathidropoff hold the trip ids that came with the record or were restored
     * after a scan. tripnoidpickuptext and tripnoiddropofftext hold the trip ids picked during
     * this visit.
     */
    private String busP, busD, tripP, tripD,loginId,tripnoiddropofftext,tripnoidpickuptext,swathipickup,swathidropoff,busIdPickup,busIdDropOff,pickup_time_seperate,dropoff_time_seperate;
    private JSONObject jsonObjectParams;
    private String child_emailid;
    private ArrayList<ClassModel> classModelArrayList;
    /**
     * Class names and class ids from the last class_list_for_teachers response, at matching
     * indexes. The class picker shows the names and stores the id found at the picked index.
     */
    private List<String> classArray = new ArrayList<>();
    private List<String> classIdArray = new ArrayList<>();
    private ArrayList<Section> sectionArrayList;
    /**
     * Section names and ids from the class list response. The picker does not read these directly;
     * it uses the mapSection lists, which keep only the sections linked to the current class.
     */
    private List<String> sectionsArray = new ArrayList<>();
    private List<String> sectionIdArray = new ArrayList<>();
    /**
     * Class-to-section links from the same response. classListFunction joins them with
     * sectionArrayList to find the sections linked to childClass.
     */
    private ArrayList<MappingClassSection> mappingClassSectionArrayList;
    private List<String> mapSectionIdArray = new ArrayList<>();
    private List<String> mapSectionArray = new ArrayList<>();
    /**
     * One progress dialog is shared by every request in this class. Each request that shows it
     * relies on its own response or error handler to dismiss it, and the lifecycle methods at the
     * end dismiss it too.
     */
    private ProgressDialog progressDialog;
    /**
     * The bundle strings hold the time parts that arrive in extras. The hour and minute strings
     * are read from the fields on submit, and childpickuptime and childdropofftime are the joined
     * values that the update sends.
     */
    private String bundlehourpickup, bundleminutpickup, bundlehourdropoff, bundleminutedropoff, pickupHour,pickupMinute,dropoffHour,dropoffMinute,childpickuptime,childdropofftime,childSms,childPushNotification;
    private String childPersonalTransportPickup, childPersonalTransportDropOff,childNfcString,childRegString;
    private BusAppEditText hourdropoff,minutedropoff,minutepickup,hourpickup;
    private BusAppButton forgotpassword;
    /**
     * fromNfcScan is filled from the "nfc" extra. sectionOn turns true on the first touch of the
     * section field and nothing in this class sets it back, so from then on every successful class
     * list response opens the section list.
     */
    private Boolean fromNfcScan,sectionOn = false;
    /**
     * gender_value and the other _value strings are the raw texts from the child_satus response.
     * child_handycapped_type holds a code from "1" to "3" after the mapping in onCreate, and the
     * checked button's label once the handicap radio listener has run.
     */
    private String gender_value,sms_value,pushnotification_vale,transport_pickup_value,transport_dropoff_value,child_handycapped_type,handdycapped_value;
    /**
     * NFC id passed in the "nfc_id" extra. When it is present it is shown instead of the id the
     * server returns for the child.
     */
    private String NFCId;
    String selectedClass;
    /**
     * These turn true when the user touches the matching bus or trip field.
     * studentDetailsUpdateFunction then sends the trip id picked in this visit instead of the one
     * that came with the record, even if no trip was picked after the touch.
     */
    private Boolean tripDSelected = false;
    private Boolean tripPSelected = false;
    private BusAppButton cancel;

    /**
     * Binds the views, reads preferences and extras, locks the form read-only and registers every
     * listener. It then fills the form either from the extras (return from the NFC scan screen) or
     * from the server, and finally starts the class list request. The radio listeners are
     * registered before either fill path checks a button, so each setChecked made while filling
     * also updates the matching string field.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lsstudent_edit);
        // initialize has to run first. Every statement below dereferences a view field it binds,
        // and it also creates progressDialog, which the load requests show.
        initialize();
        // These preferences supply login_id, the base URL that every request below appends its
        // endpoint to, and the logo parts. Each getString falls back to its own key name when the
        // value is missing.
        mApplicationSharedPreferences = getSharedPreferences(AppConfig.BUS_APP_SHARED_PREF, MODE_PRIVATE);
        mSharedPreferenceEditor = mApplicationSharedPreferences.edit();
        cancel =findViewById(R.id.cancel);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The login id goes unquoted into the bus_list request body, so a stored id of 7 produces
        // {"login_id":7}.
        loginId = mApplicationSharedPreferences.getString("login_id", "login_id");
        LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mCustomView = mInflater.inflate(R.layout.toolbar_child_status, null);
        getSupportActionBar().setCustomView(mCustomView);
        ((TextView) findViewById(R.id.toolbar_text)).setText("EDIT STUDENT DETAILS");
        ((TextView) findViewById(R.id.toolbar_text)).setTextColor(getResources().getColor(R.color.black));
        ImageView btn = findViewById(R.id.btn1);
        btn.setImageResource(R.drawable.back_arrow);
        // The back arrow opens the details screen with only the child id and finishes this screen,
        // so edits not yet submitted are dropped.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent child_details = new Intent(LSStudentEditActivity.this, StudentDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("child_id", childId);
                child_details.putExtras(bundle);
                startActivity(child_details);
                finish();
            }
        });
        ImageView logoButton = findViewById(R.id.logo_toolbar);
        ImageView search = findViewById(R.id.search);
        search.setVisibility(View.VISIBLE);
        search.setImageResource(R.drawable.search);
        // The logo address is the stored base URL followed by the stored file name. Picasso shows
        // the launcher icon when loading fails, and fit() defers the load until the image view has
        // been measured.
        Picasso.with(getApplicationContext())
                .load(mApplicationSharedPreferences.getString("logo_image_url", "logo_image_url") + mApplicationSharedPreferences.getString("logo", "logo"))
                .error(R.mipmap.ic_launcher)
                .fit()
                .centerCrop()
                .into(logoButton);
        // The keys read here are the same ones the scan button writes into its own extras. A
        // bundle built there therefore lines up field for field with what this block expects.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            try {
                // The boolean extra picks which of the two fill paths runs further down.
                fromNfcScan = extras.getBoolean("nfc");
                childId = extras.getString("child_id");
                NFCId = extras.getString("nfc_id");
                // busP, busD, tripP and tripD are display texts used only on the normal path. They
                // sit in the bus and trip fields until the server response replaces them.
                busP = extras.getString("pickup_bus");
                busD = extras.getString("drop_off_bus");
                tripP = extras.getString("pickup_trip");
                tripD = extras.getString("drop_off_trip");
                childName = extras.getString("name");
                childGender = extras.getString("gender");
                childClass = extras.getString("class");
                childSection = extras.getString("section");
                childRegString = extras.getString("reg");
                childTeacher = extras.getString("teachername");
                childFatherName = extras.getString("fathername");
                childMotherName = extras.getString("mothername");
                childFatherTel = extras.getString("fathermob");
                childMotherTel = extras.getString("mothermob");
                childHomeTel = extras.getString("hometel");
                childBloodGroup = extras.getString("bloodgroup");
                childAddress = extras.getString("address");
                childArea = extras.getString("area");
                childCity = extras.getString("city");
                // These four keys carry bus and trip ids, because the scan button writes
                // busIdPickup, tripnoidpickuptext and their drop-off partners under them.
                // busfunctionListfunction, triplist and triplistdropoff turn them back into names.
                childBusNoPickup = extras.getString("pickupbusno");
                childTripNoPickup = extras.getString("pickuptripno");
                bundlehourpickup = extras.getString("pickuphour");
                bundleminutpickup = extras.getString("pickupminute");
                childBusNoDropOff = extras.getString("dropoffbusno");
                childTripnoDropOff = extras.getString("dropofftripno");
                bundlehourdropoff = extras.getString("dropoffhour");
                bundleminutedropoff = extras.getString("dropoffminute");
                childPickUpOrder = extras.getString("pickuporder");
                childDropOffOrder = extras.getString("dropofforder");
                childPickupLati = extras.getString("pickuplat");
                childPickupLongi = extras.getString("pickuplon");
                childDropOffLati = extras.getString("dropofflat");
                childDropOffLongi = extras.getString("dropofflon");
                childSms = extras.getString("sms");
                childPushNotification = extras.getString("pushnotification");
                childPersonalTransportPickup = extras.getString("transportpickup");
                child_handycapped_type = extras.getString("nanynotes");
                childPersonalTransportDropOff = extras.getString("transportdropoff");


                // The handicap label from the extras becomes a code; for example "Child is
                // handicapped" becomes "2". Any text that matches none of the three labels, ""
                // included, becomes "3". If the "nanynotes" extra is missing, equals throws and
                // the catch below only logs, leaving the type null. All the other extras have
                // already been read by then.
                if (child_handycapped_type.equals("Do not drop-off child without gaurdian prescence ")) {
                    child_handycapped_type = "1";
                } else if (child_handycapped_type.equals("Child is handicapped")) {
                    child_handycapped_type = "2";
                } else if (child_handycapped_type.equals("None")) {
                    child_handycapped_type = "3";
                } else {
                    child_handycapped_type = "3";
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        child_name.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        child_father_name.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        child_mother_name.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        // Declared final because the submit and scan click handlers below reference it.
        final BusAppButton scanButton = findViewById(R.id.scan_button);

        // Until the top button is pressed the form is read-only: text fields are disabled but
        // given black text, and radio buttons are made unclickable. The coordinate and time fields
        // are locked here, and no handler in this class unlocks them.
        child_name.setEnabled(false);
        scanButton.setEnabled(false);
        child_class.setEnabled(false);
        child_section.setEnabled(false);
        forgotpassword.setEnabled(false);
        child_teacher.setEnabled(false);
        child_bus_no_pickup.setEnabled(false);
        child_bus_no_drop_off.setEnabled(false);
        child_trip_no_pickup.setEnabled(false);
        child_trip_no_drop_off.setEnabled(false);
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
        child_name.setTextColor(getResources().getColor(R.color.black));
        child_class.setTextColor(getResources().getColor(R.color.black));
        child_section.setTextColor(getResources().getColor(R.color.black));
        child_teacher.setTextColor(getResources().getColor(R.color.black));
        child_bus_no_pickup.setTextColor(getResources().getColor(R.color.black));
        child_bus_no_drop_off.setTextColor(getResources().getColor(R.color.black));
        child_trip_no_pickup.setTextColor(getResources().getColor(R.color.black));
        child_trip_no_drop_off.setTextColor(getResources().getColor(R.color.black));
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

        hourdropoff.setEnabled(false);
        minutedropoff.setEnabled(false);
        hourpickup.setEnabled(false);
        minutepickup.setEnabled(false);
        hourdropoff.setTextColor(getResources().getColor(R.color.black));
        minutedropoff.setTextColor(getResources().getColor(R.color.black));
        hourpickup.setTextColor(getResources().getColor(R.color.black));
        minutepickup.setTextColor(getResources().getColor(R.color.black));
        // Unclickable buttons still accept setChecked from code, which both fill paths rely on to
        // show the stored values.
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

        // Each group listener looks up the checked button and copies its label into a string
        // field, which is what the update later sends. The listener also fires for setChecked
        // calls made in code, so loading a record updates these strings as well.
        child_gender_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // The flow will come here when
            // any of the radio buttons in the radioGroup
            // has been clicked

            // Check which radio button has been clicked
            public void onCheckedChanged(RadioGroup group,
                                         int checkedId) {

                // Get the selected Radio Button
                dummy = findViewById(checkedId);

                // Store the selected text
                childGender = dummy.getText().toString();


            }
        });
        // The SMS, push-notification and two personal-transport groups follow the same pattern.
        // They write childSms, childPushNotification, childPersonalTransportPickup and
        // childPersonalTransportDropOff respectively.
        child_sms_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // The flow will come here when
            // any of the radio buttons in the radioGroup
            // has been clicked

            // Check which radio button has been clicked
            public void onCheckedChanged(RadioGroup group,
                                         int checkedId) {

                // Get the selected Radio Button
                sms_dummy = (RadioButton) findViewById(checkedId);
                // Store the selected text
                childSms = sms_dummy.getText().toString();
            }
        });
        child_pushnotification_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // The flow will come here when
            // any of the radio buttons in the radioGroup
            // has been clicked

            // Check which radio button has been clicked
            public void onCheckedChanged(RadioGroup group,
                                         int checkedId) {

                // Get the selected Radio Button
                pushnotification_dummy = (RadioButton) findViewById(checkedId);

                // Store the selected text
                childPushNotification = pushnotification_dummy.getText().toString();


            }
        });
        child_transport_pickup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup group,
                                         int checkedId) {

                // Get the selected Radio Button
                transport_pickup_dummy = (RadioButton) findViewById(checkedId);

                // Store the selected text
                childPersonalTransportPickup = transport_pickup_dummy.getText().toString();


            }
        });
        child_transport_dropoff.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // The flow will come here when
            // any of the radio buttons in the radioGroup
            // has been clicked

            // Check which radio button has been clicked
            public void onCheckedChanged(RadioGroup group,
                                         int checkedId) {

                // Get the selected Radio Button
                transport_dropff_dummy = (RadioButton) findViewById(checkedId);

                // Store the selected text
                childPersonalTransportDropOff = transport_dropff_dummy.getText().toString();


            }
        });
        // The handicap label stored here is turned back into a code by the switch in
        // studentDetailsUpdateFunction.
        child_handicaped_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // The flow will come here when
            // any of the radio buttons in the radioGroup
            // has been clicked

            // Check which radio button has been clicked
            public void onCheckedChanged(RadioGroup group,
                                         int checkedId) {

                // Get the selected Radio Button
                handycapped_dummy = (RadioButton) findViewById(checkedId);

                // Store the selected text
                child_handycapped_type =handycapped_dummy.getText().toString();



            }
        });
        // With TYPE_NULL no soft keyboard edits the field. A touch hides any open keyboard, sets
        // sectionOn and reloads the class list, whose response then opens the section list
        // filtered by the current childClass.
        child_section.setInputType(InputType.TYPE_NULL);
        child_section.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    sectionOn = true;
                    classListFunction();
                }
                // Returning false leaves the touch unconsumed, so the view still handles it in its
                // usual way.
                return false;
            }
        });
        // The class list is built from the arrays that the last class list response filled. Until
        // one has arrived, the dialog has no items.
        child_class.setInputType(InputType.TYPE_NULL);
        child_class.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    InputMethodManager inputMethodManager = (InputMethodManager)v.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    showAlertWithClassList();
                }
                return false;
            }
        });
        // Touching the drop-off bus field opens the bus picker and sets tripDSelected. It also
        // clears a pickup bus id of "0", which displaystudentdetails stores when the record has
        // that value, and resets the pickup trip to "select trip".
        child_bus_no_drop_off.setInputType(InputType.TYPE_NULL);
        child_bus_no_drop_off.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ShowAlertDialogWithbusnodropoff();
                    InputMethodManager inputMethodManager= (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    tripDSelected = true;
                    if ("0".equals(busIdPickup))
                    {
                        child_trip_no_pickup.setText("select trip");
                        tripnoidpickuptext = "";
                        busIdPickup ="";
                    }
                }
                return false;
            }
        });
        // Touching the pickup bus field opens its picker and sets tripPSelected, so the update
        // will send tripnoidpickuptext.
        child_bus_no_pickup.setInputType(InputType.TYPE_NULL);
        child_bus_no_pickup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    ShowAlertDialogWithbusnopickup();
                    tripPSelected = true;

                }
                return false;
            }
        });
        // The trip list request is keyed by the current pickup bus id, which goes unquoted into
        // the request body.
        child_trip_no_pickup.setInputType(InputType.TYPE_NULL);
        child_trip_no_pickup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    // The field stays disabled until a trip is picked, the list is closed without
                    // a pick or the request fails, as those handlers re-enable it. With no bus id
                    // it stays enabled.
                    tripfunctionListfunctionpickup(busIdPickup);
                    tripPSelected=true;
                    child_trip_no_pickup.setEnabled(false);
                    if (busIdPickup == null || busIdPickup.equals("")) {
                        child_trip_no_pickup.setEnabled(true);
                    }

                }
                return false;
            }
        });
        child_trip_no_drop_off.setInputType(InputType.TYPE_NULL);
        child_trip_no_drop_off.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    // Same as pickup: the field stays disabled until a drop-off trip is picked, the
                    // list is closed or the request fails, unless there is no bus id.
                    tripfunctionListfunctiondropoff(busIdDropOff);
                    tripDSelected=true;
                    child_trip_no_drop_off.setEnabled(false);
                    if (busIdDropOff == null || busIdDropOff.equals("")) {
                        child_trip_no_drop_off.setEnabled(true);
                    }
                }
                return false;
            }


        });

        // The top button's handler unlocks exactly what the lock list above locked, minus the
        // coordinate and time fields. It swaps itself for submitedit and cancel. The same block is
        // repeated at the end of the NFC path.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgotpassword.setEnabled(true);
                male.setClickable(true);
                femalee.setClickable(true);
                sms_yes.setClickable(true);
                sms_no.setClickable(true);
                pushnotification_yes.setClickable(true);
                pushnotification_no.setClickable(true);
                transport_pickup_yes.setClickable(true);
                transport_pickup_no.setClickable(true);
                transport_dropoff_yes.setClickable(true);
                transport_dropoff_no.setClickable(true);
                do_not_dropoff_handycapped_child.setClickable(true);
                child_is_handycapped.setClickable(true);
                child_none.setClickable(true);
                submit.setVisibility(View.GONE);
                submitedit.setVisibility(View.VISIBLE);
                cancel.setVisibility(View.VISIBLE);
                child_name.setEnabled(true);
                child_class.setEnabled(true);
                child_section.setEnabled(true);
                child_teacher.setEnabled(true);
                child_bus_no_pickup.setEnabled(true);
                child_bus_no_drop_off.setEnabled(true);
                child_trip_no_pickup.setEnabled(true);
                child_trip_no_drop_off.setEnabled(true);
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
                // With no bus chosen there is no bus id to list trips for, so the trip field goes
                // back to disabled. Only the NFC path writes "Select Bus" into a bus field.
                if (child_bus_no_pickup.getText().toString().equals("Select Bus"))
                {
                    child_trip_no_pickup.setEnabled(false);

                }
                if (child_bus_no_drop_off.getText().toString().equals("Select Bus"))
                {
                    child_trip_no_drop_off.setEnabled(false);

                }



            }
        });
        // The scan button hands the whole current form to the scan screen under the keys onCreate
        // reads. It then finishes this screen, so the unsaved state survives only in these extras.
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent detailscan = new Intent(LSStudentEditActivity.this, NFCScanningForSTUDENTEditActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("child_id", childId);
                bundle.putBoolean("scannfcforchild", true);
                bundle.putString("childnfcid", childNfcIdEdit.getText().toString());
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
                // Buses and trips are passed as ids, not as the names shown in the fields. A bus
                // that was never chosen passes null or "".
                bundle.putString("pickupbusno", busIdPickup);
                bundle.putString("pickuptripno", tripnoidpickuptext);
                bundle.putString("dropoffbusno", busIdDropOff);
                bundle.putString("dropofftripno", tripnoiddropofftext);
                bundle.putString("pickuphour", hourpickup.getText().toString());
                bundle.putString("pickupminute", minutepickup.getText().toString());
                bundle.putString("dropoffhour", hourdropoff.getText().toString());
                bundle.putString("dropoffminute", minutedropoff.getText().toString());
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
                // The handicap value is passed as it stands, usually the checked button's label.
                // onCreate maps each known label back to a code and anything else to "3".
                bundle.putString("nanynotes", child_handycapped_type);
                detailscan.putExtras(bundle);
                startActivity(detailscan);
                finish();

            }
        });

        // fromNfcScan is true when this screen is reopened from the NFC scan screen. In that case
        // the form is rebuilt from the extras and opened straight in edit mode, with no server
        // load of the record. getBoolean returns false when the "nfc" key is absent.
        if(fromNfcScan.equals(true))
        {
            // On the NFC path the bus list is requested first, so its response can map the bus ids
            // from the extras back to names and chain the trip list requests.
            busfunctionListfunction();
            if (NFCId != null) {
                childNfcIdEdit.setText(NFCId);
            }
            if (childName != null) {
                child_name.setText(childName);
            }
            if (childGender != null) {
                // An empty gender checks the placeholder. A null gender leaves the group as it is.
                if (childGender.matches("Male")) {
                    male.setChecked(true);
                } else if (childGender.matches("Female")) {
                    femalee.setChecked(true);
                } else if (childGender.matches("")) {
                    dummy.setChecked(true);
                }
            }
            // childClass is cleared once the name is shown, so classListFunction resolves the id
            // by looking the name up. For example, if the field reads the third name in
            // classArray, childClass becomes the third entry of classIdArray.
            if (childClass != null) {
                child_class.setText(childClass);
                childClass = null;
            }
            if (childSection != null) {
                child_section.setText(childSection);
            }
            if (childRegString != null) {
                childRegEdit.setText(childRegString);
            }
            if (childTeacher != null) {
                child_teacher.setText(childTeacher);
            }
            if (childFatherName != null) {
                child_father_name.setText(childFatherName);
            }
            if (childMotherName != null) {
                child_mother_name.setText(childMotherName);
            }
            if (childFatherTel != null) {
                child_father_tel.setText(childFatherTel);
            }
            if (childMotherTel != null) {
                child_mother_tel.setText(childMotherTel);
            }
            if (childHomeTel != null) {
                child_home_tel.setText(childHomeTel);
            }
            if (childBloodGroup != null) {
                child_blood_group.setText(childBloodGroup);
            }
            if (childAddress != null) {
                child_address.setText(childAddress);
            }
            if (childArea != null) {
                child_area.setText(childArea);
            }
            if (childCity != null) {
                child_city.setText(childCity);
            }
            if (bundlehourpickup != null) {
                hourpickup.setText(bundlehourpickup);
            }
            if (bundleminutpickup != null) {
                minutepickup.setText(bundleminutpickup);
            }
            if (bundlehourdropoff != null) {
                hourdropoff.setText(bundlehourdropoff);
            }
            if (bundleminutedropoff != null) {
                minutedropoff.setText(bundleminutedropoff);
            }
            if (childPickUpOrder != null) {
                child_pickup_order.setText(childPickUpOrder);
            }
            if (childDropOffOrder != null) {
                child_drop_off_order.setText(childDropOffOrder);
            }
            if (childPickupLati != null) {
                child_pickup_lati.setText(childPickupLati);
            }
            if (childPickupLongi != null) {
                child_pickup_longi.setText(childPickupLongi);
            }
            if (childDropOffLati != null) {
                child_drop_off_lati.setText(childDropOffLati);
            }
            if (childDropOffLongi != null) {
                child_drop_off_longi.setText(childDropOffLongi);
            }
            // A pickup bus id that is missing, "" or "0" shows "Select Bus", resets the trip text
            // to "select trip" and clears both ids. The getText check right after setText always
            // holds. A real id leaves the field for the bus list response to fill with the bus
            // name.
            if (childBusNoPickup != null) {
                if (childBusNoPickup.equals("0") || childBusNoPickup.equals("")) {
                    child_bus_no_pickup.setText("Select Bus");
                    if (child_bus_no_pickup.getText().toString().equals("Select Bus"))
                    {
                        child_trip_no_pickup.setText("select trip");
                        tripnoidpickuptext = "";
                        busIdPickup ="";
                    }
                }
            }
            else
            {
                child_bus_no_pickup.setText("Select Bus");
                if (child_bus_no_pickup.getText().toString().equals("Select Bus"))
                {
                    child_trip_no_pickup.setText("select trip");
                    tripnoidpickuptext = "";
                    busIdPickup ="";
                }
            }
            // The same rule applies to the drop-off side.
            if (childBusNoDropOff != null) {
                if (childBusNoDropOff.equals("0") || childBusNoDropOff.equals("")) {
                    child_bus_no_drop_off.setText("Select Bus");
                    if (child_bus_no_drop_off.getText().toString().equals("Select Bus"))
                    {
                        child_trip_no_drop_off.setText("select trip");
                        tripnoiddropofftext = "";
                        busIdDropOff ="";
                    }
                }



            }
            else
            {
                child_bus_no_drop_off.setText("Select Bus");
                if (child_bus_no_drop_off.getText().toString().equals("Select Bus"))
                {
                    child_trip_no_drop_off.setText("select trip");
                    tripnoiddropofftext = "";
                    busIdDropOff ="";
                }
            }

            // The checks from here on apply the same reset to the null and "0" cases, first one
            // side at a time and then both sides together. The outcome matches the two blocks
            // above.
            if (childBusNoPickup == null)
            {
                child_bus_no_pickup.setText("Select Bus");
                if (child_bus_no_pickup.getText().toString().equals("Select Bus"))
                {
                    child_trip_no_pickup.setText("select trip");
                    tripnoidpickuptext = "";
                    busIdPickup ="";
                }
            }
            else if (childBusNoPickup.equals("0")) {
                child_bus_no_pickup.setText("Select Bus");
                if (child_bus_no_pickup.getText().toString().equals("Select Bus"))
                {
                    child_trip_no_pickup.setText("select trip");
                    tripnoidpickuptext = "";
                    busIdPickup ="";
                }



            }

            if (childBusNoDropOff == null) {
                child_bus_no_drop_off.setText("Select Bus");
                if (child_bus_no_drop_off.getText().toString().equals("Select Bus"))
                {
                    child_trip_no_drop_off.setText("select trip");
                    tripnoiddropofftext = "";
                    busIdDropOff ="";
                }


            }
            else if (childBusNoDropOff.equals("0"))
            {
                child_bus_no_drop_off.setText("Select Bus");
                if (child_bus_no_drop_off.getText().toString().equals("Select Bus"))
                {
                    child_trip_no_drop_off.setText("select trip");
                    tripnoiddropofftext = "";
                    busIdDropOff ="";
                }

            }

            if ((childBusNoDropOff== null) && (childBusNoPickup==null))
            {
                child_bus_no_pickup.setText("Select Bus");
                if (child_bus_no_pickup.getText().toString().equals("Select Bus"))
                {
                    child_trip_no_pickup.setText("select trip");
                    tripnoidpickuptext = "";
                    busIdPickup ="";
                }
                child_bus_no_drop_off.setText("Select Bus");
                if (child_bus_no_drop_off.getText().toString().equals("Select Bus"))
                {
                    child_trip_no_drop_off.setText("select trip");
                    tripnoiddropofftext = "";
                    busIdDropOff ="";
                }
            }
            if ("0".equals(childBusNoDropOff) && "0".equals(childBusNoPickup)) {
                child_bus_no_pickup.setText("Select Bus");
                if (child_bus_no_pickup.getText().toString().equals("Select Bus"))
                {
                    child_trip_no_pickup.setText("select trip");
                    tripnoidpickuptext = "";
                    busIdPickup ="";
                }
                child_bus_no_drop_off.setText("Select Bus");
                if (child_bus_no_drop_off.getText().toString().equals("Select Bus"))
                {
                    child_trip_no_drop_off.setText("select trip");
                    tripnoiddropofftext = "";
                    busIdDropOff ="";
                }


            }


            // "Yes" and "No" check the matching button, "" checks the placeholder, and any other
            // text leaves the group as it is. matches treats these plain words as literal
            // patterns. The next three groups follow the same rule.
            if (childSms != null) {
                if (childSms.matches("Yes")) {
                    sms_yes.setChecked(true);
                } else if (childSms.matches("No")) {
                    sms_no.setChecked(true);
                } else if (childSms.matches("")) {
                    sms_dummy.setChecked(true);
                }
            }


            if (childPushNotification != null) {
                if (childPushNotification.matches("Yes")) {
                    pushnotification_yes.setChecked(true);
                } else if (childPushNotification.matches("No")) {
                    pushnotification_no.setChecked(true);
                } else if (childPushNotification.matches("")) {
                    pushnotification_dummy.setChecked(true);
                }
            }
            if (childPersonalTransportPickup != null) {
                if (childPersonalTransportPickup.matches("Yes")) {
                    transport_pickup_yes.setChecked(true);
                } else if (childPersonalTransportPickup.matches("No")) {
                    transport_pickup_no.setChecked(true);
                } else if (childPersonalTransportPickup.matches("")) {
                    transport_pickup_dummy.setChecked(true);
                }
            }
            if (childPersonalTransportDropOff != null) {
                if (childPersonalTransportDropOff.matches("Yes")) {
                    transport_dropoff_yes.setChecked(true);
                } else if (childPersonalTransportDropOff.matches("No")) {
                    transport_dropoff_no.setChecked(true);
                } else if (childPersonalTransportDropOff.matches("")) {
                    transport_dropff_dummy.setChecked(true);
                }
            }
            // The code from the mapping in onCreate picks the handicap button. Checking it fires
            // the listener, which replaces the code with that button's label.
            if (child_handycapped_type != null) {
                switch (child_handycapped_type) {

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
                }
            }

            // The same unlocking as the top button's handler runs here, so a form returning from
            // the scan screen opens already editable.
            forgotpassword.setEnabled(true);
            male.setClickable(true);
            femalee.setClickable(true);
            sms_yes.setClickable(true);
            sms_no.setClickable(true);
            pushnotification_yes.setClickable(true);
            pushnotification_no.setClickable(true);
            transport_pickup_yes.setClickable(true);
            transport_pickup_no.setClickable(true);
            transport_dropoff_yes.setClickable(true);
            transport_dropoff_no.setClickable(true);
            do_not_dropoff_handycapped_child.setClickable(true);
            child_is_handycapped.setClickable(true);
            child_none.setClickable(true);
            submit.setVisibility(View.GONE);
            submitedit.setVisibility(View.VISIBLE);
            cancel.setVisibility(View.VISIBLE);
            child_name.setEnabled(true);
            child_class.setEnabled(true);
            child_section.setEnabled(true);
            child_teacher.setEnabled(true);
            child_bus_no_pickup.setEnabled(true);
            child_bus_no_drop_off.setEnabled(true);
            child_trip_no_pickup.setEnabled(true);
            child_trip_no_drop_off.setEnabled(true);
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
            // The trip fields are disabled again when the reset above left "Select Bus" in the bus
            // field.
            if (child_bus_no_pickup.getText().toString().equals("Select Bus"))
            {
                child_trip_no_pickup.setEnabled(false);

            }
            if (child_bus_no_drop_off.getText().toString().equals("Select Bus"))
            {
                child_trip_no_drop_off.setEnabled(false);

            }

        }
        else
        {
            // On the normal path both requests run asynchronously. The bus and trip fields show
            // the texts from the extras until the child_satus response overwrites them, and a
            // missing extra shows as empty text.
            displaystudentdetails();
            busfunctionListfunction();
            child_bus_no_pickup.setText(busP);
            child_bus_no_drop_off.setText(busD);
            child_trip_no_pickup.setText(tripP);
            child_trip_no_drop_off.setText(tripD);

        }

        // Runs on both paths. With sectionOn still false, its response only fills the class and
        // section lists and resolves childClass.
        classListFunction();

        // Cancel restarts this activity with only the child id. That sends it down the normal path
        // and reloads the record, discarding unsaved edits.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent list = new Intent(LSStudentEditActivity.this, LSStudentEditActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("child_id", childId);
                list.putExtras(bundle);
                startActivity(list);
                finish();
            }
        });

        // The button stays disabled until the OK button of the success dialog in
        // forgotpasswordfunction re-enables it.
        forgotpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgotpasswordfunction();
                forgotpassword.setEnabled(false);
            }
        });

        // Every field is copied into its string before validation, and the update reads these
        // copies rather than the views.
        submitedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(submit.getWindowToken(), 0);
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

                // When both parts are empty the time is "00". Otherwise the parts are joined with
                // a colon as they are, so hour "07" with an empty minute gives "07:", and "07"
                // with "45" gives "07:45".
                if (pickupHour.equals("") && pickupMinute.equals("")) {
                    childpickuptime = "00";
                } else {
                    childpickuptime = pickupHour + ":" + pickupMinute;
                }

                if (dropoffHour.equals("") && dropoffMinute.equals("")) {
                    childdropofftime = "00";
                } else {
                    childdropofftime = dropoffHour + ":" + dropoffMinute;
                }
                // Checks run in order and only the first failure shows its message; nothing is
                // sent until all of them pass. The section check rejects the "Select section"
                // prompt that a class pick writes, in any letter case.
                if (childName.equals("")) {
                    child_name.requestFocus();
                    Toast.makeText(LSStudentEditActivity.this, "Please enter the child name", Toast.LENGTH_SHORT).show();
                } else if (child_class.getText().toString().equals("")) {
                    child_class.requestFocus();
                    Toast.makeText(LSStudentEditActivity.this, "Please enter the child class", Toast.LENGTH_SHORT).show();

                } else if ((child_section.getText().toString().equals("")) || (child_section.getText().toString().equalsIgnoreCase("Select section"))) {
                    Toast.makeText(LSStudentEditActivity.this, "Please enter the child Section", Toast.LENGTH_SHORT).show();

                } else if (childFatherName.equals("")) {
                    Toast.makeText(LSStudentEditActivity.this, "Please enter the Primary Contact name", Toast.LENGTH_SHORT).show();
                } else if (!isValidPhoneNumber(childFatherTel)) {
                    // An empty number fails the pattern, so this message also covers a primary
                    // number left blank. The secondary number below is checked only when something
                    // was typed.
                    Toast.makeText(LSStudentEditActivity.this, "Please enter a valid Primary contact number", Toast.LENGTH_SHORT).show();
                } else if (!childMotherTel.equals("")&& !isValidPhoneNumber(childMotherTel)) {
                    Toast.makeText(LSStudentEditActivity.this, "Please enter a valid Secondary contact number", Toast.LENGTH_SHORT).show();
                }
                else if (childNfcString.equals("")) {
                    Toast.makeText(LSStudentEditActivity.this, "NFC ID is mandatory", Toast.LENGTH_SHORT).show();
                }
                else if (childRegString.equals("")) {
                    Toast.makeText(LSStudentEditActivity.this, "Registration number is mandatory", Toast.LENGTH_SHORT).show();
                } else if (!childBusNoPickup.equals("") && childTripNoPickup.equals("Select Trip"))
                {
                    // Only the exact text "Select Trip", written when a bus row is picked, counts
                    // as a missing trip. The lower-case "select trip" from an OT or no-bus reset
                    // and the "Select trip" shown for a stored "0" both pass, since equals is
                    // case-sensitive.
                    Toast.makeText(getApplicationContext(), "Please Select Trip", Toast.LENGTH_SHORT).show();
                }
                else if (!childBusNoDropOff.equals("") && childTripnoDropOff.equals("Select Trip"))
                {
                    Toast.makeText(getApplicationContext(), "Please Select Trip", Toast.LENGTH_SHORT).show();
                }
                else
                {

                    // A bus id of "0" is sent as "" with no trip, the same form the bus pickers
                    // produce for OT.
                    if ("0".equals(busIdPickup)) {
                        child_trip_no_pickup.setText("select trip");
                        tripnoidpickuptext="";
                        busIdPickup ="";
                    }

                    if ("0".equals(busIdDropOff))
                    {
                        child_trip_no_drop_off.setText("select trip");
                        tripnoiddropofftext="";
                        busIdDropOff ="";

                    }

                    studentDetailsUpdateFunction();

                }
            }

        });

    }

    /**
     * Binds every view field to its layout id and creates the progress dialog, which touches
     * outside it do not close. It reads no data, so it can run before the extras are parsed.
     */
    private void initialize() {
        //activity layout
        forgotpassword = (BusAppButton) findViewById(R.id.forgotpassword);
        progressDialog = new ProgressDialog(LSStudentEditActivity.this);
        progressDialog.setCanceledOnTouchOutside(false);
        male = (RadioButton) findViewById(R.id.male);
        femalee = (RadioButton) findViewById(R.id.female);
        dummy = (RadioButton) findViewById(R.id.radiodummyone);
        sms_yes = (RadioButton) findViewById(R.id.sms_yes);
        sms_no = (RadioButton) findViewById(R.id.sms_no);
        sms_dummy= (RadioButton) findViewById(R.id.smsdummy);
        pushnotification_yes = (RadioButton) findViewById(R.id.pushnotification_yes);
        pushnotification_no = (RadioButton) findViewById(R.id.pushnotification_no);
        pushnotification_dummy= (RadioButton) findViewById(R.id.pushnotificationdummy);
        transport_pickup_yes = (RadioButton) findViewById(R.id.personal_transport_pickup_yes);
        transport_pickup_no = (RadioButton) findViewById(R.id.personal_transport_pickup_no);
        transport_pickup_dummy = (RadioButton) findViewById(R.id.personal_transport_pickup_dummy);
        transport_dropoff_yes = (RadioButton) findViewById(R.id.personal_transport_drop_off_yes);
        transport_dropoff_no = (RadioButton) findViewById(R.id.personal_transport_drop_off_no);
        transport_dropff_dummy = (RadioButton) findViewById(R.id.personal_transport_drop_off_dummy);
        do_not_dropoff_handycapped_child = (RadioButton) findViewById(R.id.do_not_drop_off);
        child_is_handycapped = (RadioButton) findViewById(R.id.child_is_handicapped);
        child_none = (RadioButton) findViewById(R.id.none);
        detail = (BusAppTextView) findViewById(R.id.details);
        child_name = (BusAppEditText) findViewById(R.id.childname);
        child_gender_radio = (RadioGroup) findViewById(R.id.childgender);
        child_sms_radio = (RadioGroup) findViewById(R.id.childgender);
        child_pushnotification_radio = (RadioGroup) findViewById(R.id.childgender);
        child_transport_pickup = (RadioGroup) findViewById(R.id.childgender);
        child_transport_dropoff = (RadioGroup) findViewById(R.id.childgender);
        child_class = (BusAppEditText) findViewById(R.id.childclass);
        child_section = (BusAppEditText) findViewById(R.id.childsection);
        child_teacher = (BusAppEditText) findViewById(R.id.childteacher);
        child_bus_no_pickup = (BusAppEditText) findViewById(R.id.child_bus_no_pickup);
        child_bus_no_drop_off = (BusAppEditText) findViewById(R.id.child_bus_no_drop_off);
        child_trip_no_pickup = (BusAppTextView) findViewById(R.id.child_trip_no_pickup);
        child_trip_no_drop_off = (BusAppTextView) findViewById(R.id.child_trip_no_drop_off);
        child_drop_off_order = (BusAppEditText) findViewById(R.id.child_drop_off_order);
        child_pickup_order = (BusAppEditText) findViewById(R.id.child_pickup_order);
        childNfcIdEdit = findViewById(R.id.child_nfc_edit_text);
        childRegEdit = findViewById(R.id.child_reg_edit_text);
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

        // Each of these group fields ends up bound to its own view here, after the assignments
        // above. The listeners in onCreate are attached afterwards, so they go to these views.
        child_sms_radio = (RadioGroup) findViewById(R.id.child_sms);
        child_pushnotification_radio = (RadioGroup) findViewById(R.id.child_push_notification);
        child_transport_pickup = (RadioGroup) findViewById(R.id.child_personal_transport_pickup);
        child_transport_dropoff = (RadioGroup) findViewById(R.id.child_personal_transport_drop_off);
        child_handicaped_type = (RadioGroup) findViewById(R.id.child_handicaped_type);
        submitedit = (BusAppButton)findViewById(R.id.submitedit);
        submit = (BusAppButton)findViewById(R.id.submit);
        hourdropoff =(BusAppEditText)findViewById(R.id.hourdropoff);
        minutedropoff =(BusAppEditText)findViewById(R.id.minutedropoff);
        minutepickup =(BusAppEditText)findViewById(R.id.minute);
        hourpickup =(BusAppEditText)findViewById(R.id.hour);



    }
    /**
     * Lists the section names linked to the current class. A pick stores the section id in
     * childSection and shows the name, then clears the name lists. The next touch of the section
     * field reloads them through classListFunction before the list reappears. For example, picking
     * the second item stores the second entry of mapSectionIdArray.
     */
    public void showAlertWithSectionList(){

        // mapSectionIdArray holds section ids. Each id sits at the same index as its
        // name in mapSectionArray.
        final CharSequence[] dialogList = mapSectionArray.toArray(new String[mapSectionArray.size()]);
        final CharSequence[] id = mapSectionIdArray.toArray(new String[mapSectionIdArray.size()]);


        AlertDialog.Builder builder = new AlertDialog.Builder(LSStudentEditActivity.this);

        builder.setTitle("Select section");
        builder.setItems(dialogList, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                childSection = id[item].toString();
                String selectedText = dialogList[item].toString();
                builder.setTitle(selectedText);
                child_section.setText(selectedText);
                mapSectionArray.clear();
                sectionsArray.clear();

            }
        });
        builder.create().show();
    }

    /**
     * Lists the class names from the last class list response. A pick stores the class id in
     * childClass and the name in selectedClass and the field. It resets the section field to the
     * "Select section" prompt, which validation rejects until a section of the new class is
     * chosen.
     */
    public void showAlertWithClassList(){

        final CharSequence[] dialogList = classArray.toArray(new String[classArray.size()]);
        final CharSequence[] id = classIdArray.toArray(new String[classArray.size()]);
        AlertDialog.Builder builder1 = new AlertDialog.Builder(LSStudentEditActivity.this);
        builder1.setTitle("Select Class");
        builder1.setItems(dialogList, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

                childClass = id[item].toString();
                selectedClass = dialogList[item].toString();
                child_section.setText("Select section");
                child_class.setText(selectedClass);
                child_section.setEnabled(true);

            }
        });
        builder1.create().show();
    }
    /**
     * Lists the trips that tripfunctionListfunctionpickup kept for the pickup bus. A pick stores
     * the trip id found at the same index in mtripid and re-enables the field. With titles
     * "Morning 1" and "Morning 2" and ids "11" and "12", picking the second stores "12".
     */
    public void ShowAlertDialogWithchildtripnopickup() {
        final CharSequence[] id = mtripid.toArray(new String[mtrip.size()]);
        final CharSequence[] tripTitles = mtrip.toArray(new String[mtrip.size()]);
        AlertDialog.Builder builder2 = new AlertDialog.Builder(LSStudentEditActivity.this);
        builder2.setTitle("Select Trip");
        builder2.setCancelable(true);
        builder2.setItems(tripTitles, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                tripnoidpickuptext = id[item].toString();
                String selectedText = tripTitles[item].toString();
                child_trip_no_pickup.setText(selectedText);
                child_trip_no_pickup.setEnabled(true);
                detail.setFocusable(true);
            }
        });
        // The touch disabled the field; a list closed without a pick opens it again.
        builder2.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                child_trip_no_pickup.setEnabled(true);
            }
        });
        builder2.create().show();
    }

    /**
     * Drop-off counterpart of the pickup trip dialog. It reads the mtrip and mtripid lists that
     * tripfunctionListfunctiondropoff has just refilled and stores the pick in
     * tripnoiddropofftext.
     */
    public void ShowAlertDialogWithchildtripnodropoff() {
        final CharSequence[] id = mtripid.toArray(new String[mtrip.size()]);
        final CharSequence[] tripTitles = mtrip.toArray(new String[mtrip.size()]);
        AlertDialog.Builder builder2 = new AlertDialog.Builder(LSStudentEditActivity.this);
        builder2.setTitle("Select Trip");
        builder2.setCancelable(true);
        builder2.setItems(tripTitles, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                tripnoiddropofftext = id[item].toString();
                String selectedText = tripTitles[item].toString();
                child_trip_no_drop_off.setText(selectedText);
                child_trip_no_drop_off.setEnabled(true);
                detail.setFocusable(true);
            }
        });
        // The touch disabled the field; a list closed without a pick opens it again.
        builder2.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                child_trip_no_drop_off.setEnabled(true);
            }
        });
        builder2.create().show();

    }
    /**
     * Shows the bus list in a custom untitled dialog on the sections_spinner layout, with
     * PickUpBusListAdapter drawing one row per busArrayList entry. The close and add buttons are
     * hidden, so the dialog closes when a row is picked or when it is cancelled. The dialog is
     * kept in the dialog field so the row handler can dismiss it.
     */
    public void ShowAlertDialogWithbusnopickup() {
        dialog = new Dialog(LSStudentEditActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.sections_spinner);
        // The window background is made transparent, so only the layout's own background shows
        // around the list.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        RecyclerView section_list = dialog.findViewById(R.id.section_list);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        section_list.setHasFixedSize(true);
        section_list.addItemDecoration(new TileItemDecoration(4));
        section_list.setLayoutManager(linearLayoutManager);
        PickUpBusListAdapter adapter = new PickUpBusListAdapter(this);
        section_list.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        dialog.findViewById(R.id.close_btn).setVisibility(View.GONE);
        dialog.findViewById(R.id.add_sections).setVisibility(View.GONE);
        TextView heading = dialog.findViewById(R.id.heading);
        heading.setText("Select Bus");

        dialog.show();
    }

    /**
     * Same dialog for the drop-off bus, using DropOffListAdapter. It reuses the dialog field,
     * which holds whichever bus dialog was opened last.
     */
    public void ShowAlertDialogWithbusnodropoff() {

        dialog = new Dialog(LSStudentEditActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.sections_spinner);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        RecyclerView section_list = dialog.findViewById(R.id.section_list);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        section_list.setHasFixedSize(true);
        section_list.addItemDecoration(new TileItemDecoration(4));
        section_list.setLayoutManager(linearLayoutManager);
        DropOffListAdapter adapter = new DropOffListAdapter(this);
        section_list.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        dialog.findViewById(R.id.close_btn).setVisibility(View.GONE);
        dialog.findViewById(R.id.add_sections).setVisibility(View.GONE);
        TextView heading = dialog.findViewById(R.id.heading);
        heading.setText("Select Bus");

        dialog.show();
    }

    /**
     * Loads the child's record with child_satus and fills the read-only form. The response carries
     * the child record, the trip list and the bus list. Bus and trip ids from the record are kept
     * in fields and preferences, and the view then shows the matching bus names and trip titles.
     * It also sets busIdPickup, busIdDropOff, swathipickup and swathidropoff, which the update
     * sends if the user changes nothing.
     */
    private void displaystudentdetails() {
        progressDialog.setMessage("Loading..");
        progressDialog.show();
        tripArrayList = new ArrayList<>();
        ArrayList<SupervisorBus> displayBusArrayList = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        // The id is inserted unquoted into a hand-built JSON string, so child id 42 gives
        // {"child_id":42}.
        params.put("data", "{\"child_id\":" + childId + "}");
        Log.d("params", "" + params);
        //clear the cache and gain fresh data
        AppController.getInstance().getRequestQueue().getCache().
                invalidate(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "child_satus", true);
        CustomRequest myReq = new CustomRequest(Request.Method.POST,
                mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "child_satus", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The progress dialog closes on any response, before its content is
                        // checked.
                        if (progressDialog != null) progressDialog.dismiss();
                        Log.d("response", response.toString());
                        try {
                            // A response without a status does nothing more. A status other than
                            // "success" shows the server's msg.
                            if (response.has("status")) {
                                if (response.getString("status").equals("success")) {
                                    JSONArray childlistarray = response.getJSONArray("child_list");
                                    // Each child_list entry overwrites the same fields, so with
                                    // several entries the last one wins.
                                    for (int i = 0; i < childlistarray.length(); i++) {
                                        chilldobject = childlistarray.getJSONObject(i);

                                        child_name.setText(chilldobject.getString("child_name"));
                                        gender_value = chilldobject.getString("child_gender");
                                        sms_value = chilldobject.getString("child_sms");
                                        pushnotification_vale = chilldobject.getString("child_push_notification");
                                        transport_pickup_value = chilldobject.getString("child_personal_transport_pickup");
                                        transport_dropoff_value = chilldobject.getString("child_personal_transport_drop_off");
                                        handdycapped_value = chilldobject.getString("child_handicapped_type");
                                        // An empty gender first checks male and is moved to the
                                        // placeholder further down, so its final state is the
                                        // placeholder. Any text other than "Male", "Female" or ""
                                        // checks the button held in dummy. Each change fires the
                                        // gender listener, leaving childGender as the label of the
                                        // last button checked.
                                        if (gender_value.matches("Male")) {
                                            male.setChecked(true);
                                        } else if (gender_value.matches("Female")) {
                                            femalee.setChecked(true);
                                        } else if (gender_value.matches("")) {
                                            male.setChecked(true);
                                        }
                                        else {
                                            dummy.setChecked(true);
                                        }
                                        // The SMS, push and two transport values check a button
                                        // only for "Yes" or "No". Their empty case is handled
                                        // after the handicap switch.
                                        if (sms_value.matches("Yes")) {
                                            sms_yes.setChecked(true);
                                        } else if (sms_value.matches("No")) {
                                            sms_no.setChecked(true);
                                        }

                                        if (pushnotification_vale.matches("Yes")) {
                                            pushnotification_yes.setChecked(true);
                                        } else if (pushnotification_vale.matches("No")) {
                                            pushnotification_no.setChecked(true);
                                        }
                                        if (transport_pickup_value.matches("Yes")) {
                                            transport_pickup_yes.setChecked(true);
                                        } else if (transport_pickup_value.matches("No")) {
                                            transport_pickup_no.setChecked(true);
                                        }
                                        if (transport_dropoff_value.matches("Yes")) {
                                            transport_dropoff_yes.setChecked(true);
                                        } else if (transport_dropoff_value.matches("No")) {
                                            transport_dropoff_no.setChecked(true);
                                        }

                                        // The stored handicap code picks a button, with "" and any
                                        // unknown code falling back to none. Checking it fires the
                                        // listener, which stores that button's label.
                                        switch (handdycapped_value) {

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
                                        }


                                        if (pushnotification_vale.matches(""))
                                        {
                                            pushnotification_dummy.setChecked(true);
                                        }


                                        if (sms_value.matches(""))
                                        {
                                            sms_dummy.setChecked(true);
                                        }
                                        if (transport_pickup_value.matches(""))
                                        {
                                            transport_pickup_dummy.setChecked(true);
                                        }
                                        if (transport_dropoff_value.matches(""))
                                        {
                                            transport_dropff_dummy.setChecked(true);
                                        }
                                        if (gender_value.matches(""))
                                        {
                                            ((RadioButton) findViewById(R.id.radiodummyone)).setChecked(true);
                                        }



                                        child_class.setText(chilldobject.getString("child_class"));
                                        child_section.setText(chilldobject.getString("child_section"));
                                        child_teacher.setText(chilldobject.getString("child_teacher"));
                                        // An NFC id from the extras takes precedence over the id
                                        // stored on the server.
                                        if (NFCId != null)
                                        {
                                            childNfcIdEdit.setText(NFCId);
                                        }
                                        else
                                        {
                                            childNfcIdEdit.setText(chilldobject.getString("child_nfc_id"));
                                        }
                                        childRegEdit.setText(chilldobject.getString("child_reg_no"));
                                        //getting bus id
                                        busIdPickup = chilldobject.getString("child_bus_no_pickup");
                                        Log.wtf("busnamepick",busIdPickup);
                                        busIdDropOff = chilldobject.getString("child_bus_no_drop_off");

                                        child_drop_off_order.setText(chilldobject.getString("child_drop_off_order"));
                                        child_pickup_order.setText(chilldobject.getString("child_pickup_order"));
                                        child_father_name.setText(chilldobject.getString("child_father_name"));
                                        child_mother_name.setText(chilldobject.getString("child_mother_name"));
                                        child_father_tel.setText(chilldobject.getString("child_father_tel"));
                                        child_mother_tel.setText(chilldobject.getString("child_mother_tel"));
                                        child_home_tel.setText(chilldobject.getString("child_home_tel"));
                                        child_blood_group.setText(chilldobject.getString("child_blood_group"));
                                        // The stored address carries line breaks as a backslash
                                        // followed by n, and replace turns each such pair into a
                                        // real newline before display.
                                        child_address.setText(chilldobject.getString("child_address").replace("\\n","\n"));
                                        child_area.setText(chilldobject.getString("child_area"));
                                        child_city.setText(chilldobject.getString("child_city"));
                                        child_pickup_lati.setText(chilldobject.getString("child_pickup_lati"));
                                        child_pickup_longi.setText(chilldobject.getString("child_pickup_longi"));
                                        child_drop_off_lati.setText(chilldobject.getString("child_drop_off_lati"));
                                        child_drop_off_longi.setText(chilldobject.getString("child_drop_off_longi"));
                                        // The father's email is kept only for
                                        // forgotpasswordfunction, and it stays null until this
                                        // response arrives.
                                        child_emailid = chilldobject.getString("child_father_email_id");
                                        pickup_time_seperate = (chilldobject.getString("child_pickup_time"));
                                        dropoff_time_seperate = (chilldobject.getString("child_dropoff_time"));
                                        // swathipickup and swathidropoff are set only when the
                                        // record has the trip key; otherwise they keep their
                                        // earlier value.
                                        if (chilldobject.has("child_trip_no_pickup")) {
                                            swathipickup = chilldobject.getString("child_trip_no_pickup");
                                            Log.wtf("ppppppppppickup", swathipickup);

                                        }
                                        if (chilldobject.has("child_trip_no_drop_off")) {
                                            swathidropoff = chilldobject.getString("child_trip_no_drop_off");
                                            Log.d("dropoffffffffffffff", swathidropoff);
                                        }

                                        // Bus and trip ids are saved to preferences, and the trip
                                        // ids are read back below to find the trip titles.
                                        // An absent trip key is saved as an empty id, which
                                        // matches no trip.
                                        mSharedPreferenceEditor.putString("busid_share_pickup", chilldobject.getString("child_bus_no_pickup"));
                                        mSharedPreferenceEditor.putString("busid_share_dropoff", chilldobject.getString("child_bus_no_drop_off"));
                                        mSharedPreferenceEditor.putString("child_pickup_trip_id",chilldobject.optString("child_trip_no_pickup"));
                                        mSharedPreferenceEditor.putString("child_dropoff_trip_id",chilldobject.optString("child_trip_no_drop_off"));
                                        mSharedPreferenceEditor.commit();
                                        mSharedPreferenceEditor.apply();

                                        // A stored bus id of "0" shows "OT" in the bus field and
                                        // "Select trip" in the trip field. The bus name loop below
                                        // finds no match for it unless the bus list contains id
                                        // "0".
                                        if (chilldobject.getString("child_bus_no_pickup").equals("0"))
                                        {
                                            child_bus_no_pickup.setText("OT");
                                            child_trip_no_pickup.setText("Select trip");
                                        }
                                        if (chilldobject.getString("child_bus_no_drop_off").equals("0"))
                                        {
                                            child_bus_no_drop_off.setText("OT");
                                            child_trip_no_drop_off.setText("Select trip");
                                        }

                                        // The time arrives as "hour:minute", so "07:45" splits
                                        // into "07" and "45", and "07:" into "07" and "". Splitting
                                        // never throws. Reading index 1 is guarded below.
                                        String[] pickup_array = pickup_time_seperate.split(":", -1);
                                        String[] dropoff_array = dropoff_time_seperate.split(":", -1);


                                        // ":" holds no time and "" splits into one empty
                                        // element, so both are ruled out before index 1 is read.
                                        // getString above already throws when the key is absent,
                                        // which ends the handler in the catch.
                                        if ((chilldobject.has("child_pickup_time"))&& !(chilldobject.getString("child_pickup_time").equals(":")|| (chilldobject.getString("child_pickup_time").equals("")))) {
                                            hourpickup.setText(pickup_array[0]);
                                            minutepickup.setText(pickup_array[1]);
                                        }


                                        if ((chilldobject.has("child_dropoff_time")) && !(chilldobject.getString("child_dropoff_time").equals(":")|| (chilldobject.getString("child_dropoff_time").equals("")))) {
                                            hourdropoff.setText(dropoff_array[0]);
                                            minutedropoff.setText(dropoff_array[1]);
                                        } else {
                                            hourdropoff.setText("00");
                                            minutedropoff.setText("00");
                                        }


                                    }

                                    // tripArrayList was created empty at the top of this method,
                                    // so it holds only this response's trips.
                                    JSONArray triparray = response.getJSONArray("trip_list");
                                    for (int i = 0; i < triparray.length(); i++) {
                                        object = triparray.getJSONObject(i);
                                        {
                                            trip = new Trip();
                                            trip.setTrip_id(object.getString("trip_id"));

                                            trip.setTrip_title(object.getString("trip_title"));

                                            tripArrayList.add(trip);
                                        }
                                    }
                                    // tripnoidpickuptext is set only when the saved trip is among
                                    // the returned trips. Otherwise it keeps its earlier value.
                                    for (Trip trip: tripArrayList)
                                    {
                                        if (trip.getTrip_id().equals(swathipickup))
                                        {
                                            tripnoidpickuptext = swathipickup;
                                        }
                                    }
                                    for (Trip trip: tripArrayList)
                                    {
                                        if (trip.getTrip_id().equals(swathidropoff))
                                        {
                                            tripnoiddropofftext = swathidropoff;
                                        }
                                    }
                                    //getting bus id and assigning bus name
                                    JSONArray buslistarray = response.getJSONArray("bus_list");
                                    // Bus names come from this response's own bus_list, not from
                                    // busArrayList. A bus id that matches no entry leaves the
                                    // field as set above.
                                    for (int i = 0; i < buslistarray.length(); i++) {
                                        object = buslistarray.getJSONObject(i);
                                        {
                                            supervisorBusList = new SupervisorBus();
                                            supervisorBusList.setBus_id(object.getString("bus_id"));
                                            supervisorBusList.setBus_name(object.getString("bus_desc"));

                                            displayBusArrayList.add(supervisorBusList);
                                        }
                                    }
                                    for (SupervisorBus bus : displayBusArrayList) {
                                        if (bus.getBus_id().equals(busIdPickup)) {
                                            Log.wtf("value",busIdPickup);
                                            Log.wtf("busids",bus.getBus_id());

                                            child_bus_no_pickup.setText(bus.getBus_name());

                                        }
                                    }
                                    for (SupervisorBus bus : displayBusArrayList) {
                                        if (bus.getBus_id().equals(busIdDropOff)) {
                                            child_bus_no_drop_off.setText(bus.getBus_name());


                                        }
                                    }

                                    // A missing preference falls back to the key name itself,
                                    // which matches no trip id, so the trip field then keeps its
                                    // earlier text.
                                    String datatrippickup = mApplicationSharedPreferences.getString("child_pickup_trip_id","child_pickup_trip_id");
                                    String datatripdrop = mApplicationSharedPreferences.getString("child_dropoff_trip_id","child_dropoff_trip_id");



                                    // A stored trip id of "0" shows "Select trip". Any id found in
                                    // tripArrayList shows that trip's title instead.
                                    if (datatrippickup.equals("0"))
                                    {
                                        child_trip_no_pickup.setText("Select trip");

                                    }
                                    if (datatripdrop.equals("0"))
                                    {
                                        child_trip_no_drop_off.setText("Select trip");

                                    }


                                    for (Trip trip: tripArrayList)
                                    {
                                        if (trip.getTrip_id().equals(datatrippickup)) {
                                            child_trip_no_pickup.setText(trip.getTrip_title());
                                        }
                                    }
                                    for (Trip trip: tripArrayList)
                                    {
                                        if (trip.getTrip_id().equals(datatripdrop)) {
                                            child_trip_no_drop_off.setText(trip.getTrip_title());
                                        }
                                    }




                                } else {
                                    CommonFunction.showAlertDialog(LSStudentEditActivity.this, response.getString("msg"));

                                }
                            }
                        } catch (Exception e) {
                            // Any missing key or bad value ends the handler here. The fields
                            // filled before the failure keep their new values, and the rest keep
                            // their old ones.
                            Log.e("exce", e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error only a message is shown. The form stays read-only
                // with whatever the extras put in it.
                if (progressDialog != null) progressDialog.dismiss();
                CommonFunction.showAlertDialog(LSStudentEditActivity.this, "Your internet connection has been lost, pls try after some time");
            }
        }) {
            // getHeaders adds a Basic Authorization header to the request. Its credential part is
            // the local login string encoded with Base64, with NO_WRAP keeping it on one line.
            // Every request in this class builds its header the same way.
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = createBasicAuthHeader();
                return headers;
            }

            HashMap<String, String> createBasicAuthHeader() {
                HashMap<String, String> headers = new HashMap<>();
                String login = "";
                String base64Login = Base64.encodeToString(login.getBytes(), Base64.NO_WRAP);
                headers.put("Authorization", "Basic " + base64Login);
                return headers;
            }
        };

        // The request goes on AppController's shared queue, the one whose cache is cleared here.
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        // Volley receives this value as the initial timeout in milliseconds, with one retry and a
        // backoff multiplier of 1.0. Each request in this class uses the same settings.
        int socketTimeout = 5000000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        myReq.setRetryPolicy(policy);
        // With caching off, Volley neither serves this request from its cache nor stores its
        // response.
        myReq.setShouldCache(false);


        queue.add(myReq);
        // The cache entry is removed right after queueing. Volley sends the request later on its
        // own dispatcher threads, so this runs before any response arrives.
        AppController.getInstance().getRequestQueue().getCache()
                .remove(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "child_satus");


    }

    /**
     * Asks the forgpt_password endpoint to mail the password to the father's email from the loaded
     * record. Only a status of exactly "Success", capitalised unlike the other handlers here,
     * shows the server's message and re-enables the button. Any other status, a missing status or
     * an error leaves the button disabled.
     */
    private void forgotpasswordfunction() {
        progressDialog.setMessage("Sending password to the mail..");
        progressDialog.show();
        jsonObjectParams = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so if the record has not loaded
            // yet the request body is {}.
            jsonObjectParams.put("father_email", child_emailid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("data", jsonObjectParams.toString());
        Log.wtf("params", "" + params);
        //clear the cache and gain fresh data
        AppController.getInstance().getRequestQueue().getCache().
                invalidate(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "forgpt_password", true);
        CustomRequest myReq = new CustomRequest(Request.Method.POST,
                mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "forgpt_password", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.wtf("response", response.toString());
                        if (progressDialog != null) progressDialog.dismiss();
                        try {
                            if (response.has("status")) {
                                if (response.getString("status").equals("Success")) {
                                    final AlertDialog alertDialog = new AlertDialog.Builder(LSStudentEditActivity.this).create();
                                    alertDialog.setTitle("LS EDITOR"); //Set Alert dialog title here
                                    // The dialog cannot be cancelled, so its OK button is the only
                                    // way out, and that button re-enables the request button.
                                    alertDialog.setCancelable(false);
                                    alertDialog.setMessage(response.getString("msg"));
                                    alertDialog.setButton(getResources().getString(R.string.ok),
                                            new DialogInterface.OnClickListener() {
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
                //if something wrong with internet or server side
                CommonFunction.showAlertDialog(LSStudentEditActivity.this, "Your internet connection has been lost, pls try after some time");


            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = createBasicAuthHeader();
                return headers;
            }

            HashMap<String, String> createBasicAuthHeader() {
                HashMap<String, String> headers = new HashMap<>();
                String login = "";
                String base64Login = Base64.encodeToString(login.getBytes(), Base64.NO_WRAP);
                headers.put("Authorization", "Basic " + base64Login);
                return headers;

            }
        };

        RequestQueue queue = AppController.getInstance().getRequestQueue();
        int socketTimeout = 5000000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        myReq.setRetryPolicy(policy);

        // This request keeps Volley's default caching. Its cache entry is invalidated before
        // queueing and removed right after.
        queue.add(myReq);
        AppController.getInstance().getRequestQueue().getCache()
                .remove(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "forgpt_password");


    }

    /**
     * Requests the buses for the logged-in user and fills busArrayList, sorted by each bus's sort
     * order, with an extra OT entry. On the NFC path its response also maps the bus ids passed in
     * the extras back to names and chains triplist or triplistdropoff for each match, so the trip
     * restore can only start after this response. It shows no progress dialog.
     */
    private void busfunctionListfunction() {
        // The list is replaced before the request goes out, so the adapters see a list even when a
        // bus dialog opens before the response.
        busArrayList = new ArrayList<SupervisorBus>();
        Map<String, String> params = new HashMap<>();
        params.put("data", "{\"login_id\":" + loginId + "}");
        Log.d("params", "" + params);
        //clear the cache and gain fresh data
        AppController.getInstance().getRequestQueue().getCache().
                invalidate(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_list", true);
        CustomRequest myReq = new CustomRequest(Request.Method.POST,
                mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_list", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response", response.toString());
                        try {
                            JSONArray buslistarray = response.getJSONArray("bus_details");
                            // An empty bus_details array skips everything below: no OT entry is
                            // added and the NFC restore does not run.
                            if (buslistarray.length() != 0) {
                                for (int i = 0; i < buslistarray.length(); i++) {
                                    object = buslistarray.getJSONObject(i);
                                    {
                                        supervisorBusList = new SupervisorBus();
                                        supervisorBusList.setBus_id(object.getString("bus_id"));
                                        supervisorBusList.setBus_name(object.getString("bus_desc"));
                                        supervisorBusList.setBusSortOrder(object.getString("bus_sort_order"));
                                        mbus.add(object.getString("bus_desc"));
                                        mbusid.add(object.getString("bus_id"));
                                        busArrayList.add(supervisorBusList);
                                    }
                                }

                                // The OT entry is given only a name. Picking it in either bus list
                                // ends with an empty bus id.
                                supervisorBusList = new SupervisorBus();
                                supervisorBusList.setBus_name("OT");
                                busArrayList.add(busArrayList.size(), supervisorBusList);
                                // Buses are ordered by their numeric sort order. Orders "3" and
                                // "1" give 3 - 1 = 2, so the bus with order 1 comes first.
                                Collections.sort(busArrayList, new Comparator<SupervisorBus>() {
                                    public int compare(SupervisorBus obj1, SupervisorBus obj2) {
                                        try {
                                            int one = Integer.parseInt(obj1.getBusSortOrder());
                                            int two = Integer.parseInt(obj2.getBusSortOrder());
                                            return one - two;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            return 0;
                                        }
                                    }
                                });
                                mbus.add("OT");
                                mbusid.add("0");

                                // restore the bus names for the values passed back in the intent
                                if (fromNfcScan.equals(true))
                                {
                                    // A bus whose id equals the pickup id from the extras gets its
                                    // name shown, becomes busIdPickup and has its trips requested.
                                    // With no match, the field keeps the text the NFC path set.
                                    if (childBusNoPickup != null) {
                                        for (SupervisorBus bus : busArrayList) {
                                            if (childBusNoPickup.equals(bus.getBus_id())) {
                                                Log.d("value", childBusNoPickup);
                                                Log.d("busids", bus.getBus_id());

                                                child_bus_no_pickup.setText(bus.getBus_name());
                                                busIdPickup = childBusNoPickup;
                                                triplist(bus.getBus_id());

                                            }
                                        }


                                    }
                                    // Same restore for the drop-off bus, chaining triplistdropoff.
                                    if (childBusNoDropOff != null) {
                                        for (SupervisorBus bus : busArrayList) {
                                            if (childBusNoDropOff.equals(bus.getBus_id())) {
                                                child_bus_no_drop_off.setText(bus.getBus_name());
                                                busIdDropOff = childBusNoDropOff;
                                                triplistdropoff(bus.getBus_id());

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
            // A failed bus list request shows a message. busArrayList stays empty, so the bus
            // dialogs open with no rows.
            @Override
            public void onErrorResponse(VolleyError error) {
                //if something wrong with internet or server side
                CommonFunction.showAlertDialog(LSStudentEditActivity.this, "Your internet connection has been lost, pls try after some time");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = createBasicAuthHeader();
                return headers;
            }

            HashMap<String, String> createBasicAuthHeader() {
                HashMap<String, String> headers = new HashMap<>();
                String login = "";
                String base64Login = Base64.encodeToString(login.getBytes(), Base64.NO_WRAP);
                headers.put("Authorization", "Basic " + base64Login);
                return headers;
            }
        };

        RequestQueue queue = AppController.getInstance().getRequestQueue();
        int socketTimeout = 5000000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        myReq.setRetryPolicy(policy);
        queue.add(myReq);
        AppController.getInstance().getRequestQueue().getCache()
                .remove(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_list");

    }

    /**
     * Loads the trips of one bus without showing a list; the NFC path uses it to put back the
     * pickup trip chosen before the scan. It refills mtrip, mtripid and tripArrayList and stores
     * the bus description in the "bus_no" preference. When a trip id matches childTripNoPickup, it
     * shows that trip's title and sets both tripnoidpickuptext and swathipickup to the id.
     */
    private void triplist(String id) {
        tripArrayList = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        // Same unquoted-id body as the other requests, so bus id 5 gives {"bus_id":5}.
        params.put("data", "{\"bus_id\":" + id + "}");
        Log.d("params", "" + params);
        //clear the cache and gain fresh data
        AppController.getInstance().getRequestQueue().getCache().
                invalidate(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_details", true);
        CustomRequest myReq = new CustomRequest(Request.Method.POST,
                mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_details", params,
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
                                    JSONArray triparray = response.getJSONArray("trip_list");
                                    for (int i = 0; i < triparray.length(); i++) {
                                        object = triparray.getJSONObject(i);
                                        trip = new Trip();
                                        trip.setTrip_id(object.getString("trip_id"));
                                        trip.setTrip_title(object.getString("trip_title"));
                                        mtrip.add(object.getString("trip_title"));
                                        mtripid.add(object.getString("trip_id"));
                                        tripArrayList.add(trip);

                                    }
                                    // The bus_detail read comes before the trip restore. A
                                    // response without bus_detail or bus_desc therefore ends in
                                    // the catch, and the trip title is not put back.
                                    JSONObject busDetail = response.getJSONObject("bus_detail");
                                    //write preference
                                    mSharedPreferenceEditor.putString("bus_no", busDetail.getString("bus_desc"));
                                    mSharedPreferenceEditor.commit();
                                    mSharedPreferenceEditor.apply();


                                    if (fromNfcScan.equals(true))
                                    {
                                        if (childTripNoPickup != null) {
                                            for (Trip trip : tripArrayList) {
                                                if (trip.getTrip_id().equals(childTripNoPickup)) {
                                                    child_trip_no_pickup.setText(trip.getTrip_title());
                                                    tripnoidpickuptext = childTripNoPickup;
                                                    // Setting swathipickup too means the restored trip
                                                    // is sent without the user touching the trip fields,
                                                    // as long as tripPSelected stays false.
                                                    swathipickup = childTripNoPickup;

                                                }
                                            }
                                        }
                                    }


                                    // bus_name is read only for the log, after the restore has
                                    // finished, so its absence changes nothing on screen.
                                    Log.d("bus_no", busDetail.getString("bus_name"));


                                } else {
                                    CommonFunction.showAlertDialog(LSStudentEditActivity.this, response.getString("msg"));

                                }
                            }
                        } catch (Exception e) {
                            Log.e("exce", e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            // Errors are ignored here, and the trip field keeps its current text.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = createBasicAuthHeader();
                return headers;
            }

            HashMap<String, String> createBasicAuthHeader() {
                HashMap<String, String> headers = new HashMap<>();
                String login = "";
                String base64Login = Base64.encodeToString(login.getBytes(), Base64.NO_WRAP);
                headers.put("Authorization", "Basic " + base64Login);
                return headers;
            }
        };

        RequestQueue queue = AppController.getInstance().getRequestQueue();
        int socketTimeout = 5000000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        myReq.setRetryPolicy(policy);
        myReq.setShouldCache(false);

        queue.add(myReq);
        AppController.getInstance().getRequestQueue().getCache()
                .remove(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_details");

    }

    /**
     * Drop-off twin of triplist. On the NFC path it matches childTripnoDropOff to show the
     * drop-off trip title and sets tripnoiddropofftext and swathidropoff. Both methods refill the
     * shared mtrip, mtripid and tripArrayList.
     */
    private void triplistdropoff(String id) {
        tripArrayList = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        params.put("data", "{\"bus_id\":" + id + "}");
        Log.d("params", "" + params);
        //clear the cache and gain fresh data
        AppController.getInstance().getRequestQueue().getCache().
                invalidate(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_details", true);
        CustomRequest myReq = new CustomRequest(Request.Method.POST,
                mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_details", params,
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
                                    JSONArray triparray = response.getJSONArray("trip_list");
                                    for (int i = 0; i < triparray.length(); i++) {
                                        object = triparray.getJSONObject(i);
                                        trip = new Trip();
                                        trip.setTrip_title(object.getString("trip_title"));
                                        trip.setTrip_id(object.getString("trip_id"));
                                        mtrip.add(object.getString("trip_title"));
                                        mtripid.add(object.getString("trip_id"));
                                        tripArrayList.add(trip);

                                    }
                                    JSONObject busDetail = response.getJSONObject("bus_detail");
                                    //write preference
                                    mSharedPreferenceEditor.putString("bus_no", busDetail.getString("bus_desc"));
                                    mSharedPreferenceEditor.commit();
                                    mSharedPreferenceEditor.apply();



                                    if (fromNfcScan.equals(true))
                                    {
                                        if (childTripnoDropOff != null) {
                                            for (Trip trip : tripArrayList) {
                                                if (trip.getTrip_id().equals(childTripnoDropOff)) {
                                                    child_trip_no_drop_off.setText(trip.getTrip_title());
                                                    tripnoiddropofftext = childTripnoDropOff;
                                                    swathidropoff = childTripnoDropOff;

                                                }
                                            }
                                        }
                                    }



                                    Log.d("bus_no", busDetail.getString("bus_name"));


                                } else {
                                    CommonFunction.showAlertDialog(LSStudentEditActivity.this, response.getString("msg"));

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
                HashMap<String, String> headers = createBasicAuthHeader();
                return headers;
            }

            HashMap<String, String> createBasicAuthHeader() {
                HashMap<String, String> headers = new HashMap<>();
                String login = "";
                String base64Login = Base64.encodeToString(login.getBytes(), Base64.NO_WRAP);
                headers.put("Authorization", "Basic " + base64Login);
                return headers;
            }
        };

        RequestQueue queue = AppController.getInstance().getRequestQueue();
        int socketTimeout = 5000000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        myReq.setRetryPolicy(policy);
        myReq.setShouldCache(false);

        queue.add(myReq);
        AppController.getInstance().getRequestQueue().getCache()
                .remove(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_details");

    }


    /**
     * Fetches the trips of the chosen pickup bus and opens the pickup trip list. Only trips whose
     * type is "pickup" and whose is_stayback is "No" go into mtrip and mtripid. An entry of type
     * "drop off" or with is_stayback "Yes" never appears in the list.
     */
    private void tripfunctionListfunctionpickup(String id) {
        tripArrayList = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        params.put("data", "{\"bus_id\":" + id + "}");
        Log.d("params", "" + params);
        //clear the cache and gain fresh data
        AppController.getInstance().getRequestQueue().getCache().
                invalidate(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_details", true);

        CustomRequest myReq = new CustomRequest(Request.Method.POST,
                mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_details", params,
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

                                    JSONArray triparray = response.getJSONArray("trip_list");
                                    for (int i = 0; i < triparray.length(); i++) {
                                        object = triparray.getJSONObject(i);
                                        trip = new Trip();
                                        // Both comparisons are exact and case-sensitive, so a type
                                        // of "Pickup" would be left out.
                                        if (object.getString("trip_type").equals("pickup") && object.getString("is_stayback").equals("No")) {
                                            trip.setTrip_desc(object.getString("trip_title"));
                                            mtrip.add(object.getString("trip_title"));
                                            mtripid.add(object.getString("trip_id"));
                                            tripArrayList.add(trip);
                                        }
                                    }
                                    // The dialog opens before bus_detail is read, so a response
                                    // lacking it still shows the list and only skips the
                                    // preference write.
                                    ShowAlertDialogWithchildtripnopickup();

                                    JSONObject busDetail = response.getJSONObject("bus_detail");

                                    //write preference
                                    mSharedPreferenceEditor.putString("bus_no", busDetail.getString("bus_desc"));
                                    mSharedPreferenceEditor.commit();
                                    mSharedPreferenceEditor.apply();

                                    Log.d("bus_no", busDetail.getString("bus_name"));


                                } else {
                                    CommonFunction.showAlertDialog(LSStudentEditActivity.this, response.getString("msg"));

                                }
                            }
                        } catch (Exception e) {
                            Log.e("exce", e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the trip field is re-enabled, since the touch handler disabled it
                // before sending.
                child_trip_no_pickup.setEnabled(true);
                CommonFunction.showAlertDialog(LSStudentEditActivity.this, "Your internet connection has been lost, pls try after some time");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = createBasicAuthHeader();
                return headers;
            }

            HashMap<String, String> createBasicAuthHeader() {
                HashMap<String, String> headers = new HashMap<>();
                String login = "";
                String base64Login = Base64.encodeToString(login.getBytes(), Base64.NO_WRAP);
                headers.put("Authorization", "Basic " + base64Login);
                return headers;
            }
        };

        RequestQueue queue = AppController.getInstance().getRequestQueue();
        int socketTimeout = 5000000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        myReq.setRetryPolicy(policy);
        myReq.setShouldCache(false);

        queue.add(myReq);
        AppController.getInstance().getRequestQueue().getCache()
                .remove(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_details");

    }

    /**
     * Drop-off counterpart of the pickup version. It keeps trips whose type is exactly "drop off",
     * with a space, and whose is_stayback is "No", then opens the drop-off trip list.
     */
    private void tripfunctionListfunctiondropoff(String id) {
        tripArrayList = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        params.put("data", "{\"bus_id\":" + id + "}");
        Log.d("params", "" + params);
        //clear the cache and gain fresh data
        AppController.getInstance().getRequestQueue().getCache().
                invalidate(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_details", true);
        CustomRequest myReq = new CustomRequest(Request.Method.POST,
                mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_details", params,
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
                                    JSONArray triparray = response.getJSONArray("trip_list");
                                    for (int i = 0; i < triparray.length(); i++) {
                                        object = triparray.getJSONObject(i);
                                        trip = new Trip();
                                        if (object.getString("trip_type").equals("drop off") && object.getString("is_stayback").equals("No")) {
                                            trip.setTrip_desc(object.getString("trip_title"));
                                            mtrip.add(object.getString("trip_title"));
                                            mtripid.add(object.getString("trip_id"));

                                            tripArrayList.add(trip);

                                        }
                                    }
                                    // Same order as the pickup version: the list opens before the
                                    // bus_detail read.
                                    ShowAlertDialogWithchildtripnodropoff();
                                    JSONObject busDetail = response.getJSONObject("bus_detail");
                                    //write preference
                                    mSharedPreferenceEditor.putString("bus_no", busDetail.getString("bus_desc"));
                                    mSharedPreferenceEditor.commit();
                                    mSharedPreferenceEditor.apply();

                                    Log.d("bus_no", busDetail.getString("bus_name"));
                                } else {
                                    CommonFunction.showAlertDialog(LSStudentEditActivity.this, response.getString("msg"));

                                }
                            }
                        } catch (Exception e) {
                            Log.e("exce", e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The drop-off trip field is re-enabled here for the same reason as the pickup
                // field.
                child_trip_no_drop_off.setEnabled(true);
                CommonFunction.showAlertDialog(LSStudentEditActivity.this, "Your internet connection has been lost, pls try after some time");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = createBasicAuthHeader();
                return headers;
            }

            HashMap<String, String> createBasicAuthHeader() {
                HashMap<String, String> headers = new HashMap<>();
                String login = "";
                String base64Login = Base64.encodeToString(login.getBytes(), Base64.NO_WRAP);
                headers.put("Authorization", "Basic " + base64Login);
                return headers;
            }
        };

        RequestQueue queue = AppController.getInstance().getRequestQueue();
        int socketTimeout = 5000000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        myReq.setRetryPolicy(policy);
        myReq.setShouldCache(false);

        queue.add(myReq);
        AppController.getInstance().getRequestQueue().getCache()
                .remove(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_details");

    }

    /**
     * Sends the edited record to child_update and, on success, offers to go back to the details
     * screen. It reads the string copies made by the submit handler and the ids held in fields,
     * not the views, so every value must be in place before it is called.
     */
    private void studentDetailsUpdateFunction() {
        progressDialog.setMessage("Loading..");
        progressDialog.show();
        //switch cases to add handicapped type
        switch(child_handycapped_type)
        {
            // This switch converts the handicap label set by the radio listener back into a code;
            // for example "None" becomes "3". Anything that is not one of the three labels also
            // becomes "3".
            case "Do not drop-off child without gaurdian prescence ":

                child_handycapped_type = "1";

                break;
            case"Child is handicapped":
                child_handycapped_type = "2";

                break;
            case "None":
                child_handycapped_type = "3";
                break;

            default:
                child_handycapped_type = "3";
                break;
        }
        jsonObjectParams = new JSONObject();
        try {
            // Class and section are sent as ids. childClass comes from the class picker or from
            // the name lookup in classListFunction, and childSection comes from the section picker
            // or the "section" extra. A null value leaves its key out, since JSONObject.put
            // removes the key for null.
            jsonObjectParams.put("child_id", childId);
            jsonObjectParams.put("child_name", childName);
            jsonObjectParams.put("child_gender", childGender);
            jsonObjectParams.put("child_class", childClass);
            jsonObjectParams.put("child_section", childSection);
            jsonObjectParams.put("child_teacher", childTeacher);
            // The bus ids are "" when no bus, or OT, was chosen.
            jsonObjectParams.put("child_bus_no_pickup", busIdPickup);
            jsonObjectParams.put("child_bus_no_drop_off", busIdDropOff);
            // With tripPSelected false, the trip id that came with the record is sent. Once the
            // pickup bus or trip field has been touched, the id picked in this visit is sent
            // instead. For example, a record with trip "8" whose pickup fields are never touched
            // sends "8".
            if (!tripPSelected) {
                jsonObjectParams.put("child_trip_no_pickup", swathipickup);
            }
            else
            {
                jsonObjectParams.put("child_trip_no_pickup", tripnoidpickuptext);

            }
            // Same choice for the drop-off trip, driven by tripDSelected.
            if (!tripDSelected) {
                jsonObjectParams.put("child_trip_no_drop_off", swathidropoff);

            }
            else
            {
                jsonObjectParams.put("child_trip_no_drop_off", tripnoiddropofftext);

            }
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
            // Times go as the submit handler built them, "00" when both parts were empty.
            jsonObjectParams.put("child_pickup_time", childpickuptime);
            jsonObjectParams.put("child_nfc_id", childNfcString);
            jsonObjectParams.put("child_reg_no", childRegString);
            jsonObjectParams.put("child_dropoff_time", childdropofftime);
            jsonObjectParams.put("child_handicapped_type", child_handycapped_type);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("data", jsonObjectParams.toString());
        Log.wtf("params_submit", "" + params);
        //clear the cache and gain fresh data
        AppController.getInstance().getRequestQueue().getCache().
                invalidate(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "child_update", true);
        CustomRequest myReq = new CustomRequest(Request.Method.POST,
                mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "child_update", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (progressDialog != null) progressDialog.dismiss();
                        Log.d("response", response.toString());
                        try {
                            if (response.has("status")) {
                                // On success the server's msg is shown, and its OK opens the
                                // details screen with the child id and finishes this one. The
                                // dialog is cancelable, so closing it another way stays on this
                                // screen.
                                if (response.getString("status").equals("success")) {
                                    //response with custom dialog  box
                                    final AlertDialog alertDialog = new AlertDialog.Builder(LSStudentEditActivity.this).create();
                                    alertDialog.setTitle(getResources().getString(R.string.nothing_to_display)); //Set Alert dialog title here
                                    alertDialog.setMessage(response.getString("msg"));
                                    alertDialog.setButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            Intent childdetails = new Intent(LSStudentEditActivity.this, StudentDetailsActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("child_id", childId);
                                            childdetails.putExtras(bundle);
                                            startActivity(childdetails);
                                            finish();
                                            dialog.dismiss();
                                        }
                                    });

                                    alertDialog.show();
                                } else {

                                    // Any other status shows the server's message and leaves the
                                    // form editable for another try.
                                    CommonFunction.showAlertDialog(LSStudentEditActivity.this, response.getString("msg"));


                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An error dismisses the progress dialog and shows a connection message, and the
                // edits remain in the form.
                if (progressDialog != null) progressDialog.dismiss();
                Log.wtf("error_net", error.toString());

                //if something wrong with internet or server side
                CommonFunction.showAlertDialog(LSStudentEditActivity.this, "Your internet connection has been lost, pls try after some time");


            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = createBasicAuthHeader();
                return headers;
            }

            HashMap<String, String> createBasicAuthHeader() {
                HashMap<String, String> headers = new HashMap<>();
                String login = "";
                String base64Login = Base64.encodeToString(login.getBytes(), Base64.NO_WRAP);
                headers.put("Authorization", "Basic " + base64Login);
                return headers;
            }
        };

        RequestQueue queue = AppController.getInstance().getRequestQueue();
        int socketTimeout = 5000000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        myReq.setRetryPolicy(policy);
        queue.add(myReq);
        AppController.getInstance().getRequestQueue().getCache()
                .remove(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "child_update");


    }

    /**
     * Draws one row per busArrayList entry for the pickup bus dialog and turns a row click into
     * the pickup bus choice. The list is read at bind and at click time, so each row reflects
     * busArrayList as it is at that moment.
     */
    private class PickUpBusListAdapter extends RecyclerView.Adapter<PickUpBusListAdapter.ViewHolder> {

        private PickUpBusListAdapter(Context context) {
        }

        @NonNull
        @Override
        public PickUpBusListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflating with the parent and false applies the row's layout params without
            // attaching the row, leaving that to RecyclerView.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.checkbox_row, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // The row layout's checkbox is hidden, leaving only the bus name as clickable text.
            holder.checkBox.setVisibility(View.GONE);
            holder.className.setTag(busArrayList.get(position).getBus_name());
            holder.className.setText(busArrayList.get(position).getBus_name());
            holder.className.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The position is taken from the holder at click time, so a row that has been
                    // rebound still maps to the right bus.
                    busIdPickup = busArrayList.get(holder.getAdapterPosition()).getBus_id();
                    child_bus_no_pickup.setText(busArrayList.get(holder.getAdapterPosition()).getBus_name());
                    // For a real bus, its id is kept and the trip field shows "Select Trip" and is
                    // enabled, which the submit check treats as a missing trip. For OT, the
                    // entry's id is replaced by "0" here, the first reset turns it into "", and
                    // the second reset disables the trip field. That leaves both ids empty and the
                    // text "select trip".
                    if (child_bus_no_pickup.getText().toString().equals("OT"))
                    {

                        busIdPickup="0";

                    }


                    // The old trip titles are dropped with the bus change, and the trip list is
                    // fetched again on the next touch of the trip field.
                    mtrip.clear();
                    child_trip_no_pickup.setText("Select Trip");
                    child_trip_no_pickup.setEnabled(true);
                    if (busIdPickup.equals("0"))
                    {
                        child_trip_no_pickup.setText("select trip");
                        tripnoidpickuptext="";
                        busIdPickup ="";
                    }
                    if (child_bus_no_pickup.getText().toString().equals("OT"))
                    {
                        child_trip_no_pickup.setText("select trip");
                        child_trip_no_pickup.setEnabled(false);
                        tripnoidpickuptext="";
                        busIdPickup ="";
                    }
                    // Closes the bus dialog held in the shared dialog field, which is the one this
                    // adapter was shown in.
                    dialog.dismiss();
                }
            });
        }


        @Override
        public int getItemCount() {
            return busArrayList.size();
        }


        /**
         * Holds the name view and checkbox of one row, looked up once when the row is created.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private BusAppTextView className;
            private CheckBox checkBox;

            private ViewHolder(View itemView) {
                super(itemView);
                className = itemView.findViewById(R.id.class_name);
                checkBox = itemView.findViewById(R.id.class_checkbox);
            }
        }
    }

    /**
     * Drop-off twin of the pickup adapter, writing busIdDropOff and the drop-off fields. For OT,
     * the entry's id is overwritten with "" in the OT branch, with no "0" step in between.
     */
    private class DropOffListAdapter extends RecyclerView.Adapter<DropOffListAdapter.ViewHolder> {


        private DropOffListAdapter(Context context) {

        }

        @NonNull
        @Override
        public DropOffListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.checkbox_row, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

            holder.checkBox.setVisibility(View.GONE);
            holder.className.setTag(busArrayList.get(position).getBus_name());
            holder.className.setText(busArrayList.get(position).getBus_name());
            holder.className.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    busIdDropOff = busArrayList.get(holder.getAdapterPosition()).getBus_id();
                    child_bus_no_drop_off.setText(busArrayList.get(holder.getAdapterPosition()).getBus_name());
                    child_trip_no_drop_off.setText("Select Trip");
                    mtrip.clear();
                    // For a real bus, the trip field is enabled and reads "Select Trip", so a
                    // drop-off trip must be picked before submit passes.
                    child_trip_no_drop_off.setEnabled(true);
                    if (child_bus_no_drop_off.getText().toString().equals("OT"))
                    {

                        child_trip_no_drop_off.setText("select trip");
                        child_trip_no_drop_off.setEnabled(false);
                        tripnoiddropofftext="";
                        busIdDropOff ="";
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
                className = itemView.findViewById(R.id.class_name);
                checkBox = itemView.findViewById(R.id.class_checkbox);


            }
        }


    }


    /**
     * Accepts an optional run of leading plus signs, an optional opening bracket, one to four
     * digits, an optional closing bracket, and then any mix of digits, dashes, dots, slashes and
     * whitespace. So "+(91) 98-765" and "0123456" pass, while "" fails for lack of a leading digit
     * and "12a" fails on the letter.
     */
    private boolean isValidPhoneNumber(String phone) {
        String regex = "^[+]*[(]{0,1}[0-9]{1,4}[)]{0,1}[-\\s\\./0-9]*$";
        CharSequence inputStr = phone;
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(inputStr);
        return matcher.matches();
    }

    /**
     * Fetches all classes, sections and class-section links, then keeps in mapSectionArray and
     * mapSectionIdArray only the sections linked to childClass. If childClass is null, it is first
     * resolved from the class field's text. The progress dialog is dismissed on success, on any
     * exception and on error, and the section list opens when sectionOn is set.
     */
    private void classListFunction() {
        classModelArrayList = new ArrayList<ClassModel>();
        mappingClassSectionArrayList = new ArrayList<>();
        sectionArrayList = new ArrayList<>();
        progressDialog.setMessage("Loading..");
        progressDialog.show();
        // The request body has no parameters.
        Map<String, String> params = new HashMap<>();
        Log.d("urls", mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "class_list_for_teachers");
        AppController.getInstance().getRequestQueue().getCache().
                invalidate(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "class_list_for_teachers", true);
        CustomRequest myReq = new CustomRequest(Request.Method.POST,
                mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "class_list_for_teachers", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            //success message check
                            if (response.getString("status").equals("success")) {
                                // Clearing these lists before refilling lets each response replace
                                // their content rather than add to it.
                                sectionsArray.clear();
                                mapSectionIdArray.clear();
                                classArray.clear();
                                mapSectionArray.clear();
                                sectionArrayList.clear();
                                classIdArray.clear();
                                classModelArrayList.clear();
                                JSONArray classlistarray = response.getJSONArray("class_list_full");
                                if (classlistarray.length() != 0) {
                                    for (int i = 0; i < classlistarray.length(); i++) {
                                        JSONObject object = classlistarray.getJSONObject(i);
                                        ClassModel classModel = new ClassModel();
                                        classModel.setClassId(object.getString("class_id"));
                                        classModel.setClassName(object.getString("class_name"));
                                        classArray.add(object.getString("class_name"));
                                        classIdArray.add(object.getString("class_id"));
                                        classModelArrayList.add(classModel);
                                    }
                                }

                                // Only a null childClass is resolved here. With classArray ["Grade
                                // 1","Grade 2"], classIdArray ["4","9"] and the field reading
                                // "Grade 2", childClass becomes "9". A name that matches nothing
                                // leaves it null, and if a name repeats, the last match wins.
                                if (childClass == null) {
                                    for (int i = 0; i < classArray.size(); i++) {
                                        if (classArray.get(i).equals(child_class.getText().toString())) {
                                            childClass = classIdArray.get(i);
                                        }
                                    }
                                }



                                JSONArray sectionlistarray = response.getJSONArray("section_list_full");
                                if (sectionlistarray.length() != 0) {
                                    for (int i = 0; i < sectionlistarray.length(); i++) {
                                        JSONObject object = sectionlistarray.getJSONObject(i);
                                        Section section = new Section();
                                        section.setSetionId(object.getString("section_id"));
                                        section.setSectionName(object.getString("section_name"));
                                        sectionsArray.add(object.getString("section_name"));
                                        sectionIdArray.add(object.getString("section_id"));
                                        sectionArrayList.add(section);
                                    }
                                }
                                JSONArray classSectionMapArray = response.getJSONArray("class_section_maping");
                                if (classSectionMapArray.length() != 0) {
                                    for (int i = 0; i < classSectionMapArray.length(); i++) {
                                        JSONObject object = classSectionMapArray.getJSONObject(i);
                                        MappingClassSection mappingClassSection = new MappingClassSection();
                                        mappingClassSection.setClass_section_map_id(object.getString("class_section_map_id"));
                                        mappingClassSection.setMap_class_id(object.getString("map_class_id"));
                                        mappingClassSection.setMap_section_id(object.getString("map_section_id"));
                                        mappingClassSectionArrayList.add(mappingClassSection);
                                    }
                                }
                                Log.d("child_class_selected", childClass);

                                // The join keeps a section once for every link between it and
                                // childClass, in the order of sectionArrayList. With sections s1
                                // "A" and s2 "B" and links (c1,s1), (c2,s2) and (c1,s2),
                                // childClass c1 gives names "A","B" and ids "s1","s2". A class
                                // with no links gives empty lists and an empty section dialog.
                                for (Section section : sectionArrayList) {
                                    Section section1 = new Section();
                                    for (MappingClassSection mappingClassSection : mappingClassSectionArrayList) {
                                        if (section.getSetionId().equals(mappingClassSection.getMap_section_id())) {
                                            if (mappingClassSection.getMap_class_id().equals(childClass)) {
                                                section1.setSetionId(mappingClassSection.getMap_section_id());
                                                section1.setSectionName(section.getSectionName());
                                                mapSectionArray.add(section.getSectionName());
                                                mapSectionIdArray.add(mappingClassSection.getMap_section_id());
                                            }
                                        }
                                    }
                                }



                                if (progressDialog != null) progressDialog.dismiss();
                                // Only a touch of the section field sets sectionOn, so the first
                                // load in onCreate fills the lists without opening the dialog.
                                if (sectionOn) {
                                    showAlertWithSectionList();
                                }
                            }
                            Log.d("mapArray", "" + mapSectionArray.size());

                        } catch (Exception e) {
                            // Any missing key ends the handler here with the dialog dismissed. The
                            // lists keep whatever was added before the failure.
                            if (progressDialog != null) progressDialog.dismiss();
                            Log.d("Exception", e.toString());
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null) progressDialog.dismiss();
                //if something wrong with internet or server side
                CommonFunction.showAlertDialog(LSStudentEditActivity.this, "Your internet connection has been lost, pls try after some time");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = createBasicAuthHeader();
                return headers;
            }

            HashMap<String, String> createBasicAuthHeader() {
                HashMap<String, String> headers = new HashMap<>();
                String login = "";
                String base64Login = Base64.encodeToString(login.getBytes(), Base64.NO_WRAP);
                headers.put("Authorization", "Basic " + base64Login);
                return headers;
            }
        };

        RequestQueue queue = AppController.getInstance().getRequestQueue();
        int socketTimeout = 5000000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        myReq.setRetryPolicy(policy);
        // This request does not turn off caching. Its cache entry is invalidated before queueing
        // and is not removed afterwards.
        queue.add(myReq);

    }
    /**
     * Dismissing and dropping the progress dialog here keeps it from outliving the activity's
     * window. The response handlers check for null before dismissing, so late responses leave it
     * alone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    /**
     * Leaving the screen hides the progress dialog even if a request is still running, and that
     * request's response is still handled when it arrives.
     */
    @Override
    protected void onPause() {
        super.onPause();
        progressDialog.dismiss();
    }

    /**
     * Stopping dismisses it again, which has no further effect if onPause already did.
     */
    @Override
    protected void onStop() {
        super.onStop();
        progressDialog.dismiss();
    }

}
