/*
 * Shows one teacher's details read-only, lets the user switch to edit mode to change the name,
 * pickup and drop-off bus and trip, password and class/section assignments, and posts the result
 * to the update_teacher_details endpoint. At start-up two POSTs run: one loads the bus list and
 * then the trip lists for the teacher's current buses, and the other loads classes, sections, the
 * class-section mapping and the teacher's current assignments. The bus and trip dialogs write
 * their choices into the id string fields. The section dialog writes its choices into
 * selectedSectionList, and submitData reads all of these. A confirmation dialog posts
 * delete_teacher. Every request sends its JSON text as a single form field named data through the
 * app's shared Volley queue, whose callbacks run on the main thread alongside the view listeners.
 */
package com.lanrinia.world.lsedit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.LinearLayout;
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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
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
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import model.ClassModel;
import model.ClassSection;
import model.EditClassSectionModel;
import model.MappingClassSection;
import model.Section;
import model.SelectedClassSection;
import model.SupervisorBus;
import model.Trip;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state shared between view listeners, dialog adapters and Volley callbacks. Volley
 * delivers responses on the main thread, so these fields are read and written there without any
 * locking.
 */
public class TeacherEditDetailsActivity extends AppCompatActivity {

    private BusAppTextView detail;
    /**
     * Bus and trip ids for the two legs. An empty string (set by the OT buttons or by picking a
     * new bus) and "0" both stand for no bus or trip. submitData turns "" into "0" before sending,
     * and onCreate shows a bus id of "0" as OT.
     */
    private String teacherid, teachername, teacherpickupbus, teacherdropoffbus, teacherpickuptrip, teacherdropofftrip;
    private BusAppEditText teacher_name, teacher_pickup_bus, teacher_dropoff_bus, teacher_pickup_trip, teacher_dropoff_trip, teacherPassword;
    /**
     * triplist fills mtrip and mtripid in the same step, so index i of one names the same trip as
     * index i of the other; the trip chooser dialogs depend on that pairing. mbus and mbusid
     * collect bus names and ids in response order.
     */
    private List<String> mbus = new ArrayList<>(), mbusid = new ArrayList<>(), mtrip = new ArrayList<>(), mtripid = new ArrayList<>();
    private ArrayList<SupervisorBus> busArrayList;
    private ArrayList<Trip> tripArrayList;
    private BusAppButton edit_submit;
    private BusAppButton addSectionsButton, resetPassword, cancelPassword;
    private ProgressDialog progressDialog;
    private String loginId;
    private ArrayList<ClassModel> checkedClassArrayList, classModelArrayList, assignedClassArrayList;
    private RecyclerView classRecyclerview, sectionrecyclerView;
    /**
     * clicked becomes true when Edit is pressed and lets class rows take clicks. select_pickup and
     * select_dropoff ask the next trip response to open a chooser. clickedAddSection is set by the
     * section dialog's add button, addedAddSection by checking a section box, and outsideClick by
     * the dialog's close button. ClassListAdapter reads the last three to choose row colours.
     */
    private boolean select_pickup = false, select_dropoff = false, clicked = false, clickedAddSection = false, addedAddSection = false, checked = false, outsideClick = false;
    private ArrayList<Section> sectionArrayList, checkedSectionArrayList, assignedSectionArrayList;
    private ClassListAdapter classListAdapter;
    private Section section;
    private String selectedClass;
    private List<String> selectedClassSection = new ArrayList<>();
    private SharedPreferences mApplicationSharedPreferences;
    private SectionListAdapter sectionSelectionAdapter;
    private SharedPreferences.Editor mSharedPreferenceEditor;
    /**
     * Per-class section choices that are sent as update_list. The list is seeded from
     * assigned_class_list, an entry is replaced per class by the add button in the section dialog,
     * and a class's entry is removed when one of its boxes is unchecked.
     */
    private ArrayList<EditClassSectionModel> selectedSectionList = new ArrayList<>();
    /**
     * Rows of class_section_maping. A class row opens the section dialog only if some row names
     * its class. A section shows in that dialog only if a row pairs it with selectedClass.
     */
    private ArrayList<MappingClassSection> mappingClassSectionArrayList;
    private ArrayList<SelectedClassSection> selectedClassSectionArrayList;
    private Dialog dialog;
    private SelectedClassSection selectedClassSectionModel;
    /**
     * Class/section pairs checked in the section dialog during this visit. ClassListAdapter paints
     * a class red whenever a pair names it.
     */
    private ArrayList<ClassSection> classSectionArrayList = new ArrayList<>();
    /**
     * teacherPasswordString is read from the password field at submit time, and submitData sends
     * it only when it is non-empty.
     */
    private String teacherUserName, teacherPasswordString;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_edit_details);
        // initialize() looks up the views, so it must run after setContentView and before any of
        // the code below uses those fields.
        initialize();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Every preference read in this class falls back to a default string equal to its own key
        // when the key is missing.
        mApplicationSharedPreferences = getSharedPreferences(AppConfig.BUS_APP_SHARED_PREF, Context.MODE_PRIVATE);
        tripArrayList = new ArrayList<>();
        final TextView main_title = findViewById(R.id.toolbar_text);
        main_title.setText(getResources().getString(R.string.edit_teacher_heading));
        ImageView back = findViewById(R.id.btn1);
        back.setImageResource(R.drawable.back_arrow);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        ImageView logo = findViewById(R.id.logo_toolbar);
        // The logo URL is the stored logo_image_url joined directly to the stored logo file name.
        // If the image fails to load, the launcher icon is shown instead.
        Picasso.with(getApplicationContext()).load(mApplicationSharedPreferences.getString("logo_image_url", "logo_image_url").concat(mApplicationSharedPreferences.getString("logo", "logo"))).error(R.mipmap.ic_launcher).fit().centerCrop().into(logo);
        // loginId is later spliced into the bus list request body.
        loginId = mApplicationSharedPreferences.getString("login_id", "login_id");

        // Teacher data comes from the intent extras when there are any. Otherwise it is read from
        // the shared preferences under the same key names.
        final Bundle b1 = getIntent().getExtras();
        if (b1 != null) {
            try {
                teacherid = b1.getString("teacherId");
                teachername = b1.getString("teachername");
                teacherpickupbus = b1.getString("teacherpickupbus");
                teacherdropoffbus = b1.getString("teacherdropoffbus");
                teacherpickuptrip = b1.getString("teacherpickuptrip");
                teacherdropofftrip = b1.getString("teeacherdropofftrip");
                teacherUserName = b1.getString("teacher_username");
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            teacherUserName = mApplicationSharedPreferences.getString("teacher_username", "teacher_username");
            teacherid = mApplicationSharedPreferences.getString("teacherId", "teacherId");
            teachername = mApplicationSharedPreferences.getString("teachername", "teachername");
            teacherpickupbus = mApplicationSharedPreferences.getString("teacherpickupbus", "teacherpickupbus");
            teacherdropoffbus = mApplicationSharedPreferences.getString("teacherdropoffbus", "teacherdropoffbus");
            teacherpickuptrip = mApplicationSharedPreferences.getString("teacherpickuptrip", "teacherpickuptrip");
            teacherdropofftrip = mApplicationSharedPreferences.getString("teeacherdropofftrip", "teeacherdropofftrip");
        }
        // A bus id of "0" means no bus, so the field shows OT and the trip field shows a prompt.
        // For other ids the bus name is filled in later, when the bus list response finds a
        // matching bus.
        if (teacherpickupbus.equalsIgnoreCase("0")) {
            teacher_pickup_bus.setText("OT");
            teacher_pickup_trip.setText("Select Trip");
        }

        if (teacherdropoffbus.equalsIgnoreCase("0")) {
            teacher_dropoff_bus.setText("OT");
            teacher_dropoff_trip.setText("Select Trip");
        }

        // The bus list response fills in the bus names and calls triplist for the current pickup
        // and drop-off buses. Because the select flags are still false at that point, no chooser
        // opens.
        busfunctionListfunction();
        findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the Delete button calls deleteTeacher. Cancel just closes the confirmation.
                new AlertDialog.Builder(TeacherEditDetailsActivity.this).setMessage("Are you sure want to delete ?").setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        deleteTeacher();
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
            }
        });
        teacher_name.setText(teachername);
        BusAppTextView userName = findViewById(R.id.teacher_email);
        userName.setText(teacherUserName);
        ImageView img = findViewById(R.id.search);
        img.setImageResource(R.drawable.teacher);
        // Every input starts disabled, so the screen is read-only. A disabled view does not pass
        // touches to its OnTouchListener, so the bus and trip pickers below cannot open until Edit
        // enables these fields.
        teacher_name.setEnabled(false);
        teacher_pickup_bus.setEnabled(false);
        teacher_dropoff_bus.setEnabled(false);
        teacher_pickup_trip.setEnabled(false);
        teacher_dropoff_trip.setEnabled(false);
        teacher_dropoff_trip.setEnabled(false);
        resetPassword.setEnabled(false);
        findViewById(R.id.pickup_ot).setEnabled(false);
        findViewById(R.id.dropoff_ot).setEnabled(false);
        teacher_name.setTextColor(getResources().getColor(R.color.black));

        teacher_pickup_bus.setTextColor(getResources().getColor(R.color.black));
        teacher_dropoff_bus.setTextColor(getResources().getColor(R.color.black));
        teacher_pickup_trip.setTextColor(getResources().getColor(R.color.black));
        teacher_dropoff_trip.setTextColor(getResources().getColor(R.color.black));
        edit_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One button serves as both Edit and Submit. Which action runs depends on its
                // current text, compared case-insensitively.
                if (edit_submit.getText().toString().equalsIgnoreCase("edit")) {
                    edit_submit.setText("SUBMIT");
                    teacher_name.setEnabled(true);
                    clicked = true;
                    // Rebinding the class rows picks up clicked = true, so rows that have a
                    // mapping become clickable. The adapter stays null until the class list
                    // response arrives, so the guard is needed when Edit is pressed early.
                    if (classListAdapter != null) classListAdapter.notifyDataSetChanged();
                    teacher_pickup_bus.setEnabled(true);
                    teacher_dropoff_bus.setEnabled(true);
                    teacher_pickup_trip.setEnabled(true);
                    teacher_dropoff_trip.setEnabled(true);
                    findViewById(R.id.pickup_ot).setEnabled(true);
                    findViewById(R.id.dropoff_ot).setEnabled(true);
                    classRecyclerview.setEnabled(true);
                    resetPassword.setEnabled(true);

                } else if (edit_submit.getText().toString().equalsIgnoreCase("submit")) {
                    teachername = teacher_name.getText().toString();
                    // The password is read even when the password area is hidden, so any text
                    // typed there before Cancel still goes out.
                    teacherPasswordString = teacherPassword.getText().toString();
                    // allSelectedIds flattens every class's section ids just to check that the
                    // list is non-empty. For example, entries {3:[7]} and {5:[]} give one id, so
                    // the submit goes ahead.
                    ArrayList<String> allSelectedIds = new ArrayList<>();
                    for (int i = 0; i < selectedSectionList.size(); i++) {
                        for (String id : selectedSectionList.get(i).getSectionList()) {
                            allSelectedIds.addAll(Collections.singleton(id));
                        }
                    }
                    // The name is checked first, and then a selection is required. An empty
                    // selectedSectionList, or entries whose section lists are all empty, show the
                    // "Please select classes" toast instead of posting.
                    if (teachername.equals("")) {
                        Toast.makeText(getApplicationContext(), "All fields are mandatory", Toast.LENGTH_SHORT).show();
                    } else if (selectedSectionList.size() != 0 && allSelectedIds.size() != 0) {
                        submitData();
                    } else {
                        Toast.makeText(getApplicationContext(), "Please select classes", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        findViewById(R.id.btn_cancel_edit_teacher).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.pickup_ot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing OT sets both ids to "", which submitData sends as "0". It also disables
                // the trip field, so no trip list can be requested for the missing bus.
                teacher_pickup_bus.setText("OT");
                teacher_pickup_trip.setText("select trip");
                teacher_pickup_trip.setEnabled(false);
                teacherpickupbus = "";
                teacherpickuptrip = "";
            }
        });
        findViewById(R.id.dropoff_ot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                teacher_dropoff_bus.setText("OT");
                teacher_dropoff_trip.setText("select trip");
                teacher_dropoff_trip.setEnabled(false);
                teacherdropoffbus = "";
                teacherdropofftrip = "";
            }
        });
        // TYPE_NULL keeps the soft keyboard from opening, so these fields act as buttons.
        // ACTION_DOWN opens the picker, and returning false lets the EditText go on handling the
        // touch as usual.
        teacher_pickup_bus.setInputType(InputType.TYPE_NULL);
        teacher_pickup_bus.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    show_pickup_bus();
                }
                return false;
            }
        });
        teacher_pickup_trip.setInputType(InputType.TYPE_NULL);
        teacher_pickup_trip.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // The touch reloads trips for the current pickup bus and sets select_pickup,
                    // so triplist opens the chooser once the fresh list arrives. Disabling the
                    // field keeps repeat touches away from this listener while the request is
                    // pending; picking a trip enables it again.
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
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    show_dropoff_bus();
                }
                return false;
            }
        });
        teacher_dropoff_trip.setInputType(InputType.TYPE_NULL);
        teacher_dropoff_trip.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // This mirrors the pickup trip field, using the drop-off bus id and
                    // select_dropoff.
                    triplistdropoff(teacherdropoffbus);
                    teacher_dropoff_trip.setEnabled(false);
                    select_dropoff = true;
                }
                return false;
            }
        });
        // Loads classes, sections, their mapping and the teacher's current assignments. The
        // response then creates and attaches classListAdapter.
        classListFunction();

        final LinearLayout passWordLayout = findViewById(R.id.password_layout);
        // Reset reveals the password input and swaps itself for Cancel. Cancel hides the input
        // again but leaves its text in place.
        resetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passWordLayout.setVisibility(View.VISIBLE);
                resetPassword.setVisibility(View.GONE);
                cancelPassword.setVisibility(View.VISIBLE);
            }
        });
        cancelPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passWordLayout.setVisibility(View.GONE);
                resetPassword.setVisibility(View.VISIBLE);
                cancelPassword.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Each call builds a new dialog and stores it in the dialog field, so that
     * PickUpBusListAdapter's row click can dismiss it. The sections_spinner layout is shared with
     * the section picker, so its close and add buttons are hidden here. Rows come from
     * busArrayList, which stays empty until the bus list response arrives.
     */
    public void show_pickup_bus() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.sections_spinner);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

        final RecyclerView spinnerRecyclerView = dialog.findViewById(R.id.section_list);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getApplicationContext());
        spinnerRecyclerView.setHasFixedSize(true);
        spinnerRecyclerView.addItemDecoration(new TileItemDecoration(4));
        spinnerRecyclerView.setLayoutManager(layoutManager);
        PickUpBusListAdapter adapter = new PickUpBusListAdapter(this);
        spinnerRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        dialog.findViewById(R.id.close_btn).setVisibility(View.GONE);
        dialog.findViewById(R.id.add_sections).setVisibility(View.GONE);
        final BusAppTextView section_title = dialog.findViewById(R.id.heading);
        section_title.setText("Select Bus");
        dialog.show();
    }

    /**
     * Works like show_pickup_bus, but uses DropOffListAdapter, whose row clicks write the drop-off
     * bus fields.
     */
    public void show_dropoff_bus() {
        dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.sections_spinner);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

        final RecyclerView spinnerRecyclerView = dialog.findViewById(R.id.section_list);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getApplicationContext());
        spinnerRecyclerView.setHasFixedSize(true);
        spinnerRecyclerView.addItemDecoration(new TileItemDecoration(4));
        spinnerRecyclerView.setLayoutManager(layoutManager);
        DropOffListAdapter adapter = new DropOffListAdapter(this);
        spinnerRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        dialog.findViewById(R.id.close_btn).setVisibility(View.GONE);
        dialog.findViewById(R.id.add_sections).setVisibility(View.GONE);
        final BusAppTextView section_title = dialog.findViewById(R.id.heading);
        section_title.setText("Select Bus");
        dialog.show();

    }

    /**
     * Lists busArrayList in its sorted order. OT is not a row here because it has its own button.
     */
    private class PickUpBusListAdapter extends RecyclerView.Adapter<PickUpBusListAdapter.ViewHolder> {

        private PickUpBusListAdapter(Context context) {

        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.checkbox_row, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
            // checkbox_row is also used for selectable lists, so its checkbox is hidden in this
            // plain list.
            holder.checkBox.setVisibility(View.GONE);
            holder.className.setTag(busArrayList.get(position).getBus_name());
            holder.className.setText(busArrayList.get(position).getBus_name());
            holder.className.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition reads the row's position at click time rather than the
                    // one captured at bind. Picking a bus resets the trip id to "" and the trip
                    // field to its prompt, so if no trip is picked for the new bus, submit sends
                    // trip "0".
                    teacherpickupbus = busArrayList.get(holder.getAdapterPosition()).getBus_id();
                    teacherpickuptrip = "";
                    teacher_pickup_bus.setText(busArrayList.get(holder.getAdapterPosition()).getBus_name());
                    detail.setFocusable(true);
                    mtrip.clear();

                    teacher_pickup_trip.setText("Select Trip");
                    teacher_pickup_trip.setEnabled(true);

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
     * Same as PickUpBusListAdapter, but row clicks set the drop-off bus and reset the drop-off
     * trip.
     */
    private class DropOffListAdapter extends RecyclerView.Adapter<DropOffListAdapter.ViewHolder> {

        private DropOffListAdapter(Context context) {

        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.checkbox_row, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
            holder.checkBox.setVisibility(View.GONE);
            holder.className.setTag(busArrayList.get(position).getBus_name());
            holder.className.setText(busArrayList.get(position).getBus_name());
            holder.className.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The drop-off trip is cleared along with the new bus id. The drop-off trip
                    // field is then enabled, and touching it loads the trips for this bus.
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
                className = itemView.findViewById(R.id.class_name);
                checkBox = itemView.findViewById(R.id.class_checkbox);
            }
        }
    }

    public void show_pickuptriplistdialog() { //pickup trip list dialog

        // Both arrays are sized by mtrip. Because triplist fills mtrip and mtripid together, they
        // have the same length and order.
        CharSequence[] seqId = mtripid.toArray(new CharSequence[mtrip.size()]);
        final CharSequence[] seqTrip = mtrip.toArray(new CharSequence[mtrip.size()]);

        AlertDialog.Builder builder1 = new AlertDialog.Builder(TeacherEditDetailsActivity.this);
        builder1.setTitle("Select Trip");
        builder1.setItems(seqTrip, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The tapped index selects both the id and the title. For example, with mtrip
                // [Morning, Late] and mtripid [11, 14], tapping Late sets teacherpickuptrip to 14
                // and the field text to Late. A trip id of "0" resets the field to its prompt and
                // disables it.
                teacherpickuptrip = seqId[which].toString();
                String selectedTrip = seqTrip[which].toString();
                teacher_pickup_trip.setText(selectedTrip);
                teacher_pickup_trip.setEnabled(true);
                detail.setFocusable(true);
                if (teacherpickuptrip.equals("0")) {
                    teacher_pickup_trip.setEnabled(false);
                    teacher_pickup_trip.setText("Select Trip");

                }


                select_pickup = true;
                dialog.cancel();
            }
        });
        AlertDialog alert1 = builder1.create();
        alert1.show();
    }

    /**
     * The drop-off counterpart of show_pickuptriplistdialog. It writes teacherdropofftrip from
     * mtripid at the tapped index and shows the matching mtrip title.
     */
    public void show_dropofftriplistdialog() {


        CharSequence[] seqId = mtripid.toArray(new CharSequence[mtrip.size()]);
        final CharSequence[] seqTrip = mtrip.toArray(new CharSequence[mtrip.size()]);

        AlertDialog.Builder builder1 = new AlertDialog.Builder(TeacherEditDetailsActivity.this);
        builder1.setTitle("Select Trip");
        builder1.setItems(seqTrip, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                teacherdropofftrip = seqId[which].toString();
                String selectedTrip = seqTrip[which].toString();
                teacher_dropoff_trip.setText(selectedTrip);
                teacher_dropoff_trip.setEnabled(true);
                detail.setFocusable(true);
                if (teacherdropofftrip.equals("0")) {
                    teacher_dropoff_trip.setEnabled(false);
                    teacher_dropoff_trip.setText("Select Trip");

                }
                // Clearing select_dropoff means a drop-off trip response that was not started by
                // touching the field will not open this chooser.
                select_dropoff = false;
                dialog.cancel();
            }
        });
        AlertDialog alert1 = builder1.create();
        alert1.show();


    }


    /**
     * Looks up the views and prepares the class list's layout and spacing. The adapter itself is
     * attached only when the class list response arrives.
     */
    private void initialize() {

        progressDialog = new ProgressDialog(this);
        teacher_name = findViewById(R.id.teacher_name);
        teacherPassword = findViewById(R.id.teacher_password);
        teacher_pickup_bus = findViewById(R.id.pickupbus);
        teacher_dropoff_bus = findViewById(R.id.dropoffbus);
        teacher_pickup_trip = findViewById(R.id.pickuptrip);
        teacher_dropoff_trip = findViewById(R.id.dropofftrip);
        edit_submit = findViewById(R.id.edit_submit);
        cancelPassword = findViewById(R.id.cancel_password);
        resetPassword = findViewById(R.id.reset_password);
        detail = findViewById(R.id.details);
        classRecyclerview = findViewById(R.id.class_list);
        sectionrecyclerView = findViewById(R.id.section_list);
        selectedClassSection = new ArrayList<>();
        checkedClassArrayList = new ArrayList<>();
        checkedSectionArrayList = new ArrayList<>();
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getApplicationContext());
        classRecyclerview.setHasFixedSize(true);

        classRecyclerview.addItemDecoration(new TileItemDecoration(4));

        classRecyclerview.setLayoutManager(layoutManager);

    }

    /**
     * Builds one JSON object holding the teacher id, name, both bus and trip ids, an optional
     * password and update_list, then posts it. On a success status it shows the server message and
     * closes the screen. Any other status shows that message in an alert, and a network error
     * shows a connection alert.
     */
    private void submitData() {
        progressDialog.setMessage("Loading..");
        progressDialog.show();

        String url = mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "update_teacher_details";
        JSONObject jsonObject = new JSONObject();
        // Empty ids, left by OT or by a fresh bus pick with no trip chosen, go out as "0". That is
        // the same value onCreate reads as no bus.
        if (teacherdropoffbus.equals("")) {
            teacherdropoffbus = "0";
        }
        if (teacherdropofftrip.equals("")) {
            teacherdropofftrip = "0";

        }
        if (teacherpickuptrip.equals("")) {
            teacherpickuptrip = "0";
        }
        if (teacherpickupbus.equals("")) {
            teacherpickupbus = "0";
        }
        try {
            jsonObject.put("teacher_id", teacherid);
            jsonObject.put("teacher_name", teachername);
            jsonObject.put("teacher_pickup_bus", teacherpickupbus);
            jsonObject.put("teacher_dropoff_bus", teacherdropoffbus);
            jsonObject.put("teacher_pickup_trip", teacherpickuptrip);
            jsonObject.put("teacher_dropoff_trip", teacherdropofftrip);
            // teacher_pass is left out of the body completely when the password field is empty.
            if (!teacherPasswordString.equals("")) {
                jsonObject.put("teacher_pass", teacherPasswordString);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.e("array_size", String.valueOf(selectedSectionList.size()));
        for (int i = 0; i < selectedSectionList.size(); i++) {
            Log.e("section_Ids_array", "-" + String.valueOf(selectedSectionList.get(i).getSectionList().size()));
        }

        // update_list is an array of single-key objects, each mapping a class id to its section
        // ids. For example, entries {3:[7,9]} and {5:[]} give [{"3":["7","9"]}].
        try {
            JSONArray sectionClassArray = new JSONArray();
            for (int i = 0; i < selectedSectionList.size(); i++) {
                JSONObject classObj = new JSONObject();
                JSONArray sectionArray = new JSONArray();
                for (String sec : selectedSectionList.get(i).getSectionList()) {
                    sectionArray.put(sec);
                }
                // Classes whose section list is empty are not sent, so unchecking every section of
                // a class drops that class from update_list.
                if (sectionArray.length() > 0) {
                    classObj.put(selectedSectionList.get(i).getClassId(), sectionArray);
                    sectionClassArray.put(classObj);
                }

            }
            jsonObject.put("update_list", sectionClassArray);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        // The whole body travels as one form field, data, holding the JSON text.
        params.put("data", jsonObject.toString());
        // the payload may contain the new password, so only the keys are logged
        Log.wtf("params", "" + params.keySet());
        Log.d("urls", mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "update_teacher_details");
        // Marks any entry cached under this URL as fully expired, so Volley does not serve an
        // earlier response from its cache.
        AppController.getInstance().getRequestQueue().getCache().invalidate(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "update_teacher_details", true);

        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        Log.d("response", response.toString());
                        try {
                            // A response with no status key is ignored apart from dismissing the
                            // progress dialog, and the screen stays open.
                            if (response.has("status")) {
                                if (response.getString("status").equals("success")) {

                                    Toast.makeText(getApplicationContext(), response.getString("msg"), Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    CommonFunction.showAlertDialog(TeacherEditDetailsActivity.this, response.getString("msg"));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                CommonFunction.showAlertDialog(TeacherEditDetailsActivity.this, "Your internet connection has been lost, pls try after some time");
            }
        }) {
            // Each request here supplies its own Authorization header through getHeaders, in the
            // Basic scheme.
            @Override
            public Map<String, String> getHeaders() {
                return createBasicAuthHeader();
            }

            HashMap<String, String> createBasicAuthHeader() {
                HashMap<String, String> headers = new HashMap<>();
                String credentials = "";
                // Base64.NO_WRAP keeps the encoded value on one line with no trailing newline,
                // which a header value needs.
                String auth = "Basic "
                        + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                headers.put("Authorization", auth);
                return headers;
            }
        };
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        // The arguments are the initial timeout in milliseconds (5,000,000), the retry count (1)
        // and the backoff multiplier (1.0), so the single retry waits for the same timeout.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000000, 1, 1.0f));
        queue.add(jsObjRequest);
    }

    /**
     * Requests the buses for loginId, fills busArrayList sorted by bus_sort_order, and then shows
     * the names of the teacher's current pickup and drop-off buses and loads their trips. The bus
     * dialogs read busArrayList, so they stay empty until this response has been parsed.
     */
    private void busfunctionListfunction() {
        busArrayList = new ArrayList<>();
        final Map<String, String> map = new HashMap<>();
        // login_id is spliced into the JSON text without quotes. For example, a loginId of 12
        // gives {"login_id":12}.
        String message = "{\"login_id\":" + loginId + "}";
        map.put("data", message);
        Log.d("params", "" + map);
        Log.d("urls", mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_list");
        AppController.getInstance().getRequestQueue().getCache().invalidate(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_list", true);

        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_list", map, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("response", response.toString());
                try {
                    // A missing bus_details array or a missing field in an entry throws, and the
                    // catch below logs it. The entries parsed before that point stay in the lists.
                    JSONArray jsonArray = response.getJSONArray("bus_details");
                    if (jsonArray.length() != 0) {
                        {

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                SupervisorBus bus = new SupervisorBus();
                                bus.setBus_id(jsonObject.getString("bus_id"));
                                bus.setBus_name(jsonObject.getString("bus_desc"));
                                bus.setBusSortOrder(jsonObject.getString("bus_sort_order"));
                                mbus.add(jsonObject.getString("bus_desc"));
                                mbusid.add(jsonObject.getString("bus_id"));
                                busArrayList.add(bus);
                            }
                            // Sorts ascending by the numeric bus_sort_order. For example, orders
                            // "2" and "1" compare as 2 - 1 = 1, so the bus with order 1 comes
                            // first. If either value cannot be parsed, the pair compares as equal.
                            Collections.sort(busArrayList, new Comparator<SupervisorBus>() {
                                @Override
                                public int compare(SupervisorBus lhs, SupervisorBus rhs) {
                                    try {
                                        int sortOrderLhs = Integer.parseInt(lhs.getBusSortOrder());
                                        int sortOrderRhs = Integer.parseInt(rhs.getBusSortOrder());
                                        return sortOrderLhs - sortOrderRhs;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return 0;
                                }
                            });
                            // The OT entry and its id "0" go only into mbus and mbusid.
                            // busArrayList, which the bus dialogs list, does not get it.
                            mbus.add("OT");
                            mbusid.add("0");
                            // Ids are compared as strings. A stored bus id of "0" matches no bus,
                            // so the field keeps the OT set in onCreate and no trip list is
                            // requested.
                            if (teacherpickupbus != null) {
                                for (SupervisorBus pickup : busArrayList) {
                                    if (pickup.getBus_id().equals(teacherpickupbus)) {
                                        teacher_pickup_bus.setText(pickup.getBus_name());
                                        triplistpickup(pickup.getBus_id());
                                    }
                                }
                            }

                            if (teacherdropoffbus != null) {
                                for (SupervisorBus dropoff : busArrayList) {
                                    if (dropoff.getBus_id().equals(teacherdropoffbus)) {
                                        teacher_dropoff_bus.setText(dropoff.getBus_name());
                                        triplistdropoff(dropoff.getBus_id());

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
                // A network failure shows a connection alert, and the bus lists stay empty.
                CommonFunction.showAlertDialog(TeacherEditDetailsActivity.this, "Your internet connection has been lost, pls try after some time");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return createBasicAuthHeader();
            }

            HashMap<String, String> createBasicAuthHeader() {
                HashMap<String, String> headers = new HashMap<>();
                String credentials = "";
                String auth = "Basic "
                        + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                headers.put("Authorization", auth);
                return headers;
            }
        };
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000000, 1, 1.0f));
        queue.add(jsObjRequest);
    }

    /**
     * triplistpickup and triplistdropoff only choose which leg triplist fills. Both use the shared
     * mtrip, mtripid and tripArrayList, so whichever response arrives last decides what those
     * lists hold.
     */
    private void triplistpickup(final String bus_id) {
        triplist(bus_id, true);
    }

    private void triplistdropoff(final String bus_id) {
        triplist(bus_id, false);
    }

    /** Loads the bus's trips of one leg: pickup trips when pickup is true, else drop-off trips. */
    private void triplist(final String bus_id, final boolean pickup) {
        final Map<String, String> map = new HashMap<>();
        // bus_id is also spliced in without quotes. For example, bus 4 gives {"bus_id":4}.
        String message = "{\"bus_id\":" + bus_id + "}";
        map.put("data", message);
        Log.d("params", "" + map);
        Log.d("urls", mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_details");
        AppController.getInstance().getRequestQueue().getCache().invalidate(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_details", true);
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "bus_details", map, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Dismissing the shared progress dialog here has no effect when it is not showing,
                // as on the initial loads.
                progressDialog.dismiss();
                Log.d("response", response.toString());
                try {
                    // A response without a status key leaves the lists unchanged, and no chooser
                    // opens.
                    if (response.has("status")) {
                        if (response.getString("status").equals("success")) {
                            // The three trip lists are cleared and refilled together, so mtrip and
                            // mtripid stay index-aligned for the chooser dialog. Only entries
                            // whose trip_type is the leg's ("pickup" or "drop off") are kept.
                            // Entries without trip_type are skipped.
                            mtrip.clear();
                            mtripid.clear();
                            tripArrayList.clear();
                            JSONArray jsonArray = response.getJSONArray("trip_list");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                if (jsonObject.has("trip_type")) {
                                    if (jsonObject.getString("trip_type").equals(pickup ? "pickup" : "drop off")) {
                                        Trip trip = new Trip();
                                        mtrip.add(jsonObject.getString("trip_title"));
                                        mtripid.add(jsonObject.getString("trip_id"));
                                        trip.setTrip_id(jsonObject.getString("trip_id"));
                                        trip.setTrip_title(jsonObject.getString("trip_title"));
                                        tripArrayList.add(trip);
                                    }
                                }
                            }
                            // The stored trip id is looked up in the fresh list to show its title.
                            // If there is no match, the field keeps whatever text it already had.
                            String storedTrip = pickup ? teacherpickuptrip : teacherdropofftrip;
                            BusAppEditText tripField = pickup ? teacher_pickup_trip : teacher_dropoff_trip;
                            for (Trip trip : tripArrayList) {
                                if (trip.getTrip_id().equals(storedTrip)) {
                                    tripField.setText(trip.getTrip_title());
                                }
                            }
                            if (storedTrip.equals("0")) {
                                tripField.setText("Select Trip");

                            }
                            // select_pickup and select_dropoff are set only by the trip fields'
                            // touch handlers, so the chooser opens once fresh data has arrived,
                            // never on the initial load.
                            if (pickup && select_pickup) {
                                show_pickuptriplistdialog();
                            } else if (!pickup && select_dropoff) {
                                show_dropofftriplistdialog();

                            }

                        } else {

                            // A non-success status shows the server's msg in an alert, and the
                            // three trip lists are left as they were.
                            CommonFunction.showAlertDialog(TeacherEditDetailsActivity.this, response.getString("msg"));

                        }
                    }

                } catch (Exception e) {
                    Log.e("exce", e.toString());
                }
            }
        }, new Response.ErrorListener() {
            // Network failures here are silent. The trip lists keep their previous contents, and a
            // trip field disabled by its touch handler stays disabled.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return createBasicAuthHeader();
            }

            HashMap<String, String> createBasicAuthHeader() {
                HashMap<String, String> headers = new HashMap<>();
                String credentials = "";
                String auth = "Basic "
                        + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                headers.put("Authorization", auth);
                return headers;
            }
        };
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000000, 1, 1.0f));
        // Unlike the other requests here, the response is also kept out of Volley's cache.
        jsObjRequest.setShouldCache(false);
        queue.add(jsObjRequest);

    }

    /**
     * Posts the teacher id and parses class_list_full, section_list_full, class_section_maping and
     * the optional assigned_class_list into the lists above. It then builds the section list
     * filtered by mapping and attaches ClassListAdapter. The arrays are parsed in that order.
     */
    private void classListFunction() {
        classModelArrayList = new ArrayList<>();
        assignedSectionArrayList = new ArrayList<>();
        sectionArrayList = new ArrayList<>();
        mappingClassSectionArrayList = new ArrayList<>();
        String url = mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "class_list_for_teachers";
        JSONObject jsonObject = new JSONObject();
        try {
            // The teacher id is put through JSONObject, so unlike the bus requests it is quoted
            // and escaped as a JSON string.
            jsonObject.put("teacher_id", teacherid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("data", jsonObject.toString());
        Log.wtf("params_class_list", "" + params);
        Log.d("urls", mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "class_list_for_teachers");
        AppController.getInstance().getRequestQueue().getCache().invalidate(mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "class_list_for_teachers", true);

        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // getJSONArray throws when a key is absent. A missing array in this response
                    // jumps to the catch, which skips creating the adapter, so the class list
                    // stays empty.
                    JSONArray jsonArray = response.getJSONArray("class_list_full");
                    if (jsonArray.length() != 0) {
                        {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                ClassModel classModel = new ClassModel();
                                classModel.setClassId(jsonObject.getString("class_id"));
                                classModel.setClassName(jsonObject.getString("class_name"));
                                classModelArrayList.add(classModel);
                            }
                        }
                    }
                    JSONArray jsonArray1 = response.getJSONArray("section_list_full");
                    if (jsonArray1.length() != 0) {
                        {
                            for (int i = 0; i < jsonArray1.length(); i++) {
                                JSONObject jsonObject = jsonArray1.getJSONObject(i);
                                Section section = new Section();
                                section.setSetionId(jsonObject.getString("section_id"));
                                section.setSectionName(jsonObject.getString("section_name"));
                                sectionArrayList.add(section);
                            }
                        }
                    }
                    JSONArray jsonArray2 = response.getJSONArray("class_section_maping");
                    if (jsonArray2.length() != 0) {
                        {
                            for (int i = 0; i < jsonArray2.length(); i++) {
                                JSONObject jsonObject = jsonArray2.getJSONObject(i);
                                MappingClassSection mappingClassSection = new MappingClassSection();
                                mappingClassSection.setClass_section_map_id(jsonObject.getString("class_section_map_id"));
                                mappingClassSection.setMap_class_id(jsonObject.getString("map_class_id"));
                                mappingClassSection.setMap_section_id(jsonObject.getString("map_section_id"));
                                mappingClassSectionArrayList.add(mappingClassSection);
                            }
                        }
                    }

                    // assigned_class_list is an object keyed by class id, and each key holds an
                    // array of rows with teachers_cl_mpg_section_id, section_name,
                    // teachers_cl_mpg_class_id and class_name. For example, {"3":[{...
                    // "teachers_cl_mpg_section_id":"7" ...}]} adds section 7 to
                    // assignedSectionArrayList and an entry {3:[7]} to selectedSectionList.
                    if (response.has("assigned_class_list")) {
                        JSONObject jsonObject = response.getJSONObject("assigned_class_list");
                        Iterator<String> iter = jsonObject.keys();
                        while (iter.hasNext()) {
                            String key = iter.next();

                            Object value = jsonObject.get(key);
                            if (value instanceof JSONObject) {
                                System.out.println(key);
                            }
                            JSONArray jsonArray3 = jsonObject.getJSONArray(key);
                            ArrayList<String> selectedSections = new ArrayList<>();
                            for (int a = 0; a < jsonArray3.length(); a++) {
                                JSONObject jsonObject1 = jsonArray3.getJSONObject(a);
                                section = new Section();
                                section.setSetionId(jsonObject1.getString("teachers_cl_mpg_section_id"));
                                section.setSectionName(jsonObject1.getString("section_name"));
                                section.setSelectedClass(jsonObject1.getString("teachers_cl_mpg_class_id"));
                                section.setClassName(jsonObject1.getString("class_name"));
                                selectedSections.add(jsonObject1.getString("teachers_cl_mpg_section_id"));
                                assignedSectionArrayList.add(section);
                            }

                            // Each assigned class becomes one selectedSectionList entry holding
                            // all its section ids, so submitting without changes sends the current
                            // assignments back.
                            EditClassSectionModel model = new EditClassSectionModel();
                            model.setClassId(key);
                            model.setSectionList(selectedSections);
                            selectedSectionList.add(model);


                            for (int j = 0; j < selectedSectionList.size(); j++) {
                                Log.e("ids_", "_" + selectedSectionList.get(j).getClassId());
                            }
                        }
                        Log.e("ARRAY_size", String.valueOf(selectedSectionList.size()));
                    }


                    // Keeps each section that at least one mapping row names, copying its id and
                    // name into a new Section.
                    Section checkedSection;
                    for (Section check : sectionArrayList) {
                        checkedSection = new Section();
                        for (MappingClassSection check1 : mappingClassSectionArrayList) {
                            if (check.getSetionId().equals(check1.getMap_section_id())) {
                                checkedSection.setSetionId(check1.getMap_section_id());
                                checkedSection.setSectionName(check.getSectionName());
                                checkedSectionArrayList.add(checkedSection);
                            }
                        }

                    }
                    // Passing the list through a HashSet drops duplicates as judged by Section's
                    // equals and hashCode, and it does not keep the original order.
                    Set<Section> set = new HashSet<>(checkedSectionArrayList);
                    checkedSectionArrayList.clear();
                    checkedSectionArrayList.addAll(set);
                    // classListAdapter exists only after this response has been parsed. Any
                    // notifyDataSetChanged on it depends on that.
                    classListAdapter = new ClassListAdapter(TeacherEditDetailsActivity.this);
                    classRecyclerview.setAdapter(classListAdapter);
                    classListAdapter.notifyDataSetChanged();

                    if (assignedSectionArrayList.size() != 0) {

                        for (int i = 0; i < selectedSectionList.size(); i++) {
                            if (selectedSectionList.get(i).getClassId().equals(selectedClass)) {
                                selectedSectionList.remove(i);
                                break;
                            }

                        }
                        ArrayList<String> selectedSections = new ArrayList<>();
                        for (Section section1 : assignedSectionArrayList) {
                            selectedSections.add(section1.getSetionId());

                        }


                    }
                } catch (Exception e) {
                    Log.d("Exception", e.toString());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                CommonFunction.showAlertDialog(TeacherEditDetailsActivity.this, "Your internet connection has been lost, pls try after some time");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return createBasicAuthHeader();
            }

            HashMap<String, String> createBasicAuthHeader() {
                HashMap<String, String> headers = new HashMap<>();
                String credentials = "";
                String auth = "Basic "
                        + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                headers.put("Authorization", auth);
                return headers;
            }
        };
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000000, 1, 1.0f));
        queue.add(jsObjRequest);
    }

    /**
     * Lists classModelArrayList. It colours a class red when the teacher has sections assigned in
     * it or sections checked for it in this visit, and it lets the class open the section dialog
     * in edit mode.
     */
    private class ClassListAdapter extends RecyclerView.Adapter<ClassListAdapter.ViewHolder> {

        private ClassListAdapter(Context context) {

        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.checkbox_row, parent, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
            // Text colour is mostly only ever set to red in this method. A non-recyclable holder
            // is never rebound to another class, so one class's red cannot show up on another row.
            holder.setIsRecyclable(false);
            holder.className.setTag(classModelArrayList.get(position).getClassName());
            holder.className.setText(classModelArrayList.get(position).getClassName());

            // Rows take clicks only after Edit has set clicked. Edit then calls
            // notifyDataSetChanged so the rows bind again with that state.
            if (!clicked) {
                holder.className.setEnabled(false);
                holder.className.setClickable(false);
            } else {
                holder.className.setEnabled(true);
                holder.className.setClickable(true);
            }


            holder.checkBox.setVisibility(View.GONE);
            // After the add button has been used and a box checked, classes named in
            // classSectionArrayList turn red. The branch without outsideClick applies the same
            // rule. After the dialog's close button, a row is reset to black only when nothing is
            // checked or selectedSectionList is empty.
            if (clickedAddSection && addedAddSection) {
                final int classPosition = position;

                for (int i = 0; i < classSectionArrayList.size(); i++) {

                    if (classSectionArrayList.get(i).getSelectedClass().equals(classModelArrayList.get(classPosition).getClassId())) {
                        holder.className.setTextColor(getResources().getColor(R.color.submit_red_edit));
                    }

                }

            } else {
                if (!outsideClick) {
                    final int classPosition = position;

                    for (int i = 0; i < classSectionArrayList.size(); i++) {

                        if (classSectionArrayList.get(i).getSelectedClass().equals(classModelArrayList.get(classPosition).getClassId())) {
                            holder.className.setTextColor(getResources().getColor(R.color.submit_red_edit));
                        }

                    }

                } else {

                    if (classSectionArrayList.size() == 0 || selectedSectionList.size() == 0) {
                        holder.className.setTextColor(getResources().getColor(R.color.black));
                    }

                }

            }


            // Server-side assignments paint a class red whatever the flags say. Unchecking removes
            // entries from assignedSectionArrayList, so the class can return to black on the next
            // rebind.
            for (Section check : assignedSectionArrayList) {
                if (check.getSelectedClass().equals(classModelArrayList.get(position).getClassId())) {
                    holder.className.setTextColor(getResources().getColor(R.color.submit_red_edit));

                }
            }
            // The click listener is attached only to classes that appear in the mapping. A class
            // without mapping rows never opens the section dialog, even in edit mode.
            for (int i = 0; i < mappingClassSectionArrayList.size(); i++) {

                if (mappingClassSectionArrayList.get(i).getMap_class_id().equals(classModelArrayList.get(holder.getAdapterPosition()).getClassId())) {

                    holder.className.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            showPopUpSectionSelection(holder.getAdapterPosition(), classModelArrayList.get(holder.getAdapterPosition()).getClassName());
                        }
                    });


                }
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
                className = itemView.findViewById(R.id.class_name);
                checkBox = itemView.findViewById(R.id.class_checkbox);
            }
        }
    }

    /**
     * Binds every section in sectionArrayList but hides those not mapped to selectedClass.
     * selectedList gathers the ids checked in this dialog, and the add button reads it through
     * getSelectedItems.
     */
    private class SectionListAdapter extends RecyclerView.Adapter<SectionListAdapter.ViewHolder> {
        ArrayList<String> selectedList = new ArrayList<>();

        private SectionListAdapter(Context context) {

        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.spinner_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
            holder.setIsRecyclable(false);
            selectedClassSectionArrayList = new ArrayList<>();

            // A row gets its text only if a mapping row pairs this section with selectedClass. For
            // example, with mapping (class 3, section 7) and selectedClass 3, section 7 shows and
            // section 9 is hidden by the empty-text check below.
            for (int i = 0; i < mappingClassSectionArrayList.size(); i++) {

                if (mappingClassSectionArrayList.get(i).getMap_section_id().equals(sectionArrayList.get(holder.getAdapterPosition()).getSetionId())) {
                    if (mappingClassSectionArrayList.get(i).getMap_class_id().equals(selectedClass)) {
                        holder.className.setTag(sectionArrayList.get(position).getSectionName());
                        holder.className.setText(sectionArrayList.get(position).getSectionName());
                    }
                }

            }
            if (holder.className.getText().toString().equals("")) {
                holder.checkBox.setVisibility(View.GONE);
                holder.className.setVisibility(View.GONE);
            }
            Log.e("assigned_before", "" + assignedSectionArrayList.size());

            // After the add button has been used and a box checked in this visit, boxes are
            // pre-checked from selectedSectionList for this class. Otherwise they are pre-checked
            // from the server's assignedSectionArrayList.
            if (clickedAddSection && addedAddSection) {
                for (EditClassSectionModel editClassSectionModel : selectedSectionList) {
                    if (editClassSectionModel.getSectionList().contains(sectionArrayList.get(position).getSetionId())) {
                        if (editClassSectionModel.getClassId().equals(selectedClass)) {
                            // Each pre-checked id is also added to selectedList, so pressing the
                            // add button without touching anything keeps the existing sections.
                            holder.checkBox.setChecked(true);
                            selectedList.add(sectionArrayList.get(position).getSetionId());
                            Log.e("selectedSizeFirst", "" + selectedList.size());
                            holder.className.setTextColor(getResources().getColor(R.color.submit_red_edit));

                        }
                    }

                }
            } else {
                for (Section check : assignedSectionArrayList) {
                    if (check.getSetionId().equals(sectionArrayList.get(position).getSetionId())) {
                        if (check.getSelectedClass().equals(selectedClass)) {
                            holder.checkBox.setChecked(true);
                            selectedList.add(sectionArrayList.get(position).getSetionId());
                            Log.e("selectedSizeFirst", "" + selectedList.size());
                            holder.className.setTextColor(getResources().getColor(R.color.submit_red_edit));

                        }
                    }

                }

            }


            // The listener is attached after the pre-check above. On a freshly created holder,
            // setChecked therefore runs with no listener and does not count as a user change.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // Unchecking drops the id from selectedList and removes the whole
                    // selectedSectionList entry for selectedClass. The add button rebuilds that
                    // entry from selectedList, so closing the dialog instead leaves the class with
                    // no entry.
                    if (!isChecked) {
                        selectedList.remove(sectionArrayList.get(position).getSetionId());
                        holder.className.setTextColor(getResources().getColor(R.color.black));
                        EditClassSectionModel editClassSectionModel = null;
                        for (EditClassSectionModel model : selectedSectionList) {
                            if (model.getClassId().equals(selectedClass)) {
                                editClassSectionModel = model;
                                break;
                            }
                        }
                        selectedSectionList.remove(editClassSectionModel);
                        Log.e("assigned_after", "" + assignedSectionArrayList.size());
                        for (int i = 0; i < classSectionArrayList.size(); i++) {
                            if (classSectionArrayList.get(i).getSection().equals(sectionArrayList.get(position).getSetionId())) {
                                if (classSectionArrayList.get(i).getSelectedClass().equals(selectedClass)) {
                                    classSectionArrayList.remove(i);
                                }
                            }
                        }
                        for (int i = 0; i < assignedSectionArrayList.size(); i++) {
                            if (assignedSectionArrayList.get(i).getSetionId().equals(sectionArrayList.get(position).getSetionId())) {
                                if (assignedSectionArrayList.get(i).getSelectedClass().equals(selectedClass)) {
                                    assignedSectionArrayList.remove(i);
                                }
                            }
                        }
                        Log.d("classSeRem", "" + classSectionArrayList.size());
                    } else {

                        selectedList.add(sectionArrayList.get(position).getSetionId());
                        Log.e("selectedSizeClick", "" + selectedList.size());
                        holder.className.setTextColor(getResources().getColor(R.color.submit_red_edit));
                        addedAddSection = true;
                        ClassSection classSection = new ClassSection();
                        classSection.setSelectedClass(selectedClass);
                        classSection.setSection(sectionArrayList.get(position).getSetionId());
                        classSectionArrayList.add(classSection);
                        Log.d("classSe", "" + classSectionArrayList.size());
                    }
                }
            });


        }

        /**
         * Returns the adapter's own selectedList rather than building a new one.
         */
        private ArrayList<String> getSelectedItems() {


            return selectedList;
        }

        @Override
        public int getItemCount() {
            return sectionArrayList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private BusAppTextView className;
            private CheckBox checkBox;

            private ViewHolder(View itemView) {
                super(itemView);
                className = itemView.findViewById(R.id.section_name);
                checkBox = itemView.findViewById(R.id.section_checkbox);
            }
        }
    }

    /**
     * Opens the section picker for the class at position. Back presses and outside touches do not
     * close it, so it ends only through its close or add buttons.
     */
    private void showPopUpSectionSelection(final int position, String className) {

        final Dialog dialog = new Dialog(TeacherEditDetailsActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.sections_spinner);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        final RecyclerView spinnerRecyclerView = dialog.findViewById(R.id.section_list);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getApplicationContext());
        spinnerRecyclerView.setHasFixedSize(true);
        spinnerRecyclerView.addItemDecoration(new TileItemDecoration(4));
        spinnerRecyclerView.setLayoutManager(layoutManager);
        sectionSelectionAdapter = new SectionListAdapter(TeacherEditDetailsActivity.this);
        spinnerRecyclerView.setAdapter(sectionSelectionAdapter);
        sectionSelectionAdapter.notifyDataSetChanged();
        // selectedClass is assigned after the adapter is attached. RecyclerView binds rows during
        // layout, which happens after dialog.show, so the rows filter on this class.
        selectedClass = classModelArrayList.get(position).getClassId();

        final BusAppTextView section_title = dialog.findViewById(R.id.heading);
        section_title.setText("Select section for grade " + className);
        dialog.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close does not write selectedList into selectedSectionList. Any unchecks already
                // made in the dialog have removed the class's entry.
                outsideClick = true;
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.add_sections).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add button replaces this class's entry with the checked ids. For example,
                // checking 7 and 9 for class 3 replaces {3:[7]} with {3:[7,9]}. Only the first
                // matching entry is removed before the new one is added.
                EditClassSectionModel editClassSectionModel = new EditClassSectionModel();
                editClassSectionModel.setClassId(String.valueOf(selectedClass));
                editClassSectionModel.setSectionList(sectionSelectionAdapter.getSelectedItems());
                for (int i = 0; i < selectedSectionList.size(); i++) {
                    if (selectedSectionList.get(i).getClassId().equals(selectedClass)) {
                        selectedSectionList.remove(i);
                        break;
                    }
                }
                selectedSectionList.add(editClassSectionModel);
                Log.e("selectedSectioLop", "" + sectionSelectionAdapter.getSelectedItems().size());

                clickedAddSection = true;

                // Rebinding the class rows applies the new colour rules, since clickedAddSection
                // is now true.
                classListAdapter.notifyDataSetChanged();
                dialog.dismiss();

            }
        });
        dialog.show();

    }

    /**
     * Posts the teacher id to delete_teacher. finish() runs for every response that arrives,
     * whatever its status, and only a success status shows the toast. On a network error it logs
     * the error, and the screen stays open.
     */
    private void deleteTeacher() {
        progressDialog.show();
        progressDialog.setMessage("Deleting...");
        final JSONObject paramObj = new JSONObject();
        try {
            paramObj.put("teacher_id", teacherid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This uses a plain StringRequest without the header override used by the other requests.
        // Its body is built in getParams, and the response text is parsed into JSON by hand.
        StringRequest postRequest = new StringRequest(Request.Method.POST, mApplicationSharedPreferences.getString("sup_base_url", "sup_base_url") + "delete_teacher",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        progressDialog.dismiss();
                        JSONObject response = null;
                        try {
                            response = new JSONObject(s);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            // A body that is not valid JSON leaves response null, which skips the
                            // toast but still reaches finish().
                            if (response != null && response.getString("status").equals("success")) {
                                Toast.makeText(TeacherEditDetailsActivity.this.getApplicationContext(), "Successfully deleted the teacher", Toast.LENGTH_SHORT).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        finish();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Only the message is logged, and the user sees nothing beyond the
                        // progress dialog closing.
                        progressDialog.dismiss();
                        Log.e("error_", "" + volleyError.getMessage());
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("data", String.valueOf(paramObj));
                return params;
            }
        };
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(postRequest);

    }

}
