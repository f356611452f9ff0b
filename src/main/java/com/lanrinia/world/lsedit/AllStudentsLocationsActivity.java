/*
 * Shows on one map where the children of a trip are picked up or dropped off, and lets the user
 * lay the children of two more trips over it, each in its own marker hue. The trip given in the
 * starting intent loads at once. Tapping the first or second trip panel fetches the bus list once,
 * opens a bus dialog, then fetches that bus's trips and opens a trip dialog, and the chosen trip's
 * children are fetched last. Every request is a Volley POST whose only form field, data, holds a
 * JSON object, and each students reply fills one of three shared lists before the whole map is
 * redrawn from all of them. whichTripSelect ties the steps together: the panel tap sets it, the
 * dialog callbacks read it, and the students request keeps its own copy for the reply.
 */
package com.lanrinia.world.lsedit;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lanrinia.world.lsedit.adapter.BusListAdapter;
import com.lanrinia.world.lsedit.adapter.TripListingAdapter;
import com.lanrinia.world.lsedit.session.AppSession;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;

import helper.AppController;
import helper.BusAppTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import model.ChildDetails;
import model.SupervisorBus;
import model.Trip;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the map callback and the click listener of both dialog adapters, so bus and trip
 * picks come back to the methods below.
 */
public class AllStudentsLocationsActivity extends FragmentActivity
        implements OnMapReadyCallback, BusListAdapter.BusListAdapterInterface, TripListingAdapter.TripListAdapterInterface {

    /**
     * Null until onMapReady runs; plotMarkersInMap returns early while it is null.
     */
    private GoogleMap mMap;
    private ProgressDialog progressDialog;
    private AppSession session;
    /**
     * Labels of the first and second trip panels; onBusListItemClicked writes the chosen bus name
     * into one of them.
     */
    private TextView tvFirstBusNo, tvSecondBusNo;
    /**
     * The dialog now open; showListDialog replaces it on each call, and both adapter callbacks
     * dismiss whichever one is current.
     */
    private Dialog dialog;
    /**
     * Each trip type chooses pickup or drop-off coordinates for its list and is sent as
     * sort_order; firstTripType and secondTripType stay null until a trip is picked for their
     * slot.
     */
    private String currentTripType, firstTripType, secondTripType, tripId, tripname, bus_name;
    /**
     * Children of the intent's trip and of the trips chosen through the first and second panels; a
     * students reply replaces only the list it was sent for.
     */
    private ArrayList<ChildDetails> currentTripChildList = new ArrayList<>();
    private ArrayList<ChildDetails> firstTripChildList = new ArrayList<>();
    private ArrayList<ChildDetails> secondTripChildList = new ArrayList<>();
    /**
     * Never reset, so the bounds the camera fits cover every position included by any redraw so
     * far, not only the markers now on the map.
     */
    private LatLngBounds.Builder builder = new LatLngBounds.Builder();
    /**
     * Cached replies: tripList is replaced on each bus pick, while busList is fetched only while
     * it is empty.
     */
    private ArrayList<Trip> tripList = new ArrayList<>();
    private ArrayList<SupervisorBus> busList = new ArrayList<>();
    /**
     * Which child list and trip type a students request (and so its reply) is for. Bus and trip
     * picks only set 1 or 2; 0 holds only for the first load from onCreate.
     */
    private int whichTripSelect = 0; //0=>Current, 1=> First, 2=>Second

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_students_locations);
        initializeUI();
    }

    private void initializeUI() {

        // Not cancelable, so while the bus or trip list loads the user cannot tap a panel again;
        // the reply or error handler dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading..");
        progressDialog.setCancelable(false);

        session = new AppSession(AllStudentsLocationsActivity.this);

        // The logo URL is the session's logo path joined with the logo name; if loading fails the
        // launcher icon is shown.
        final ImageView ivTitle = findViewById(R.id.logo_toolbar);
        Picasso.with(getApplicationContext())
                .load(session.getLogoImageUrl().concat(session.getLogo()))
                .error(R.mipmap.ic_launcher)
                .fit()
                .centerCrop()
                .into(ivTitle);

        // The trip id and type read here drive the first students request and the current-trip
        // markers; tripname and bus_name only fill the two headings.
        if (getIntent().getExtras() != null) {
            try {
                tripId = getIntent().getStringExtra("trip_id");
                currentTripType = getIntent().getStringExtra("trip_type");
                tripname = getIntent().getStringExtra("trip_name");
                bus_name = getIntent().getStringExtra("bus_name_from_busedit");

                TextView tv_tripname = findViewById(R.id.tv_trip_all_students_locations);
                tv_tripname.setText(tripname);

                TextView busname = findViewById(R.id.bus_no_heading);
                busname.setText("BUS #"+bus_name);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        findViewById(R.id.btn1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // getMapAsync calls onMapReady later on the main thread, and until then mMap is null.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        BusAppTextView tvHeader = findViewById(R.id.toolbar_text);
        tvHeader.setText("LOCATION COMPARE");
        tvFirstBusNo = findViewById(R.id.tv_first_bus_all_students_locations);
        tvSecondBusNo = findViewById(R.id.tv_second_bus_all_students_locations);

        findViewById(R.id.ib_normal_multiple_trip_map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }
        });
        findViewById(R.id.ib_satellite_multiple_trip_map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            }
        });
        // Both panels run the same path and differ only in the slot value, which the dialog
        // callbacks and the students request read later. The bus list is fetched on the first tap
        // only; after that the cached list opens at once.
        findViewById(R.id.ln_first_trip_all_students_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                whichTripSelect = 1;
                if (busList.size() == 0) {
                    getBusList();
                } else {
                    showListDialog(true);
                }
            }
        });
        findViewById(R.id.ln_second_trip_all_students_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                whichTripSelect = 2;
                if (busList.size() == 0) {
                    getBusList();
                } else {
                    showListDialog(true);
                }
            }
        });

        // Sent while whichTripSelect is still 0, so its reply fills currentTripChildList; it may
        // arrive before or after the map is ready.
        getStudentsList(tripId);
    }

    /**
     * Called by BusListAdapter on a bus tap. Any slot other than 1 writes the second label, and
     * only the panels open this dialog, after setting 1 or 2. The label changes now, before a trip
     * is chosen, and the trips of that bus are fetched next.
     */
    @Override
    public void onBusListItemClicked(String busId, String busName) {
        dialog.dismiss();
        if (whichTripSelect == 1) {
            tvFirstBusNo.setText(busName);
        } else {
            tvSecondBusNo.setText(busName);
        }
        getTripList(busId);
    }

    /**
     * Called by TripListingAdapter on a trip tap. The parameter tripId shadows the field, so the
     * intent's trip id is left as it was. The type must be stored before getStudentsList, which
     * sends it as sort_order, and whose reply makes plotMarkersInMap read it.
     */
    @Override
    public void onTripListItemClicked(String tripId, String tripType) {
        dialog.dismiss();
        switch (whichTripSelect) {
            case 1:
                firstTripType = tripType;
                break;
            case 2:
                secondTripType = tripType;
                break;
        }
        getStudentsList(tripId);
    }

    /**
     * Info window taps open LSChangeBusActivity for one child: the marker tag holds the child id
     * set in plotMarkersInMap and is passed on as a string.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                Intent intent = new Intent(getApplicationContext(), LSChangeBusActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("child_id", String.valueOf(marker.getTag()));
                bundle.putBoolean("from_all_student_location", true);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Draws what the students replies stored before the map was ready.
        plotMarkersInMap();
    }

    /**
     * Builds a fresh dialog on one layout shared by both lists; isBusList picks the title, the
     * adapter and the cached list shown. The activity listens to the adapter, so a tap returns to
     * onBusListItemClicked or onTripListItemClicked, which dismiss this dialog.
     */
    private void showListDialog(boolean isBusList) {
        dialog = new Dialog(AllStudentsLocationsActivity.this);
        // It must be requested before setContentView, or the platform throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_bus_listing);

        RecyclerView rvDialogBusListing = dialog.findViewById(R.id.rv_dialog_bus_listing);
        TextView tvBusListDialogTitle = dialog.findViewById(R.id.tv_title_dialog_bus_listing);
        rvDialogBusListing.setLayoutManager(new LinearLayoutManager(AllStudentsLocationsActivity.this, LinearLayoutManager.VERTICAL, false));
        if (isBusList) {
            tvBusListDialogTitle.setText("Select Bus");
            BusListAdapter adapter = new BusListAdapter(AllStudentsLocationsActivity.this, busList);
            adapter.setBustListAdapterClickListener(AllStudentsLocationsActivity.this);
            rvDialogBusListing.setAdapter(adapter);

        } else {
            tvBusListDialogTitle.setText("Select Trip");
            TripListingAdapter adapter = new TripListingAdapter(AllStudentsLocationsActivity.this, tripList);
            adapter.setTripListItemClickListener(AllStudentsLocationsActivity.this);
            rvDialogBusListing.setAdapter(adapter);

        }
        dialog.show();
    }

    /**
     * Redraws all three lists on each call, so a reply for one slot never erases the others. Each
     * list uses its own trip type: pickup selects the pickup coordinates, any other value the
     * drop-off ones, and children with an empty latitude or longitude get no marker. Example: a
     * first-trip child of a pickup trip with pickup 10.5, 20.25 gets a hue 120 marker there,
     * titled with the child's name and tagged with its id.
     */
    private void plotMarkersInMap() {

        // Until onMapReady there is no map to draw on; it draws the stored lists then.
        if (mMap == null) {
            return;
        }
        // Clearing removes every earlier marker, which is why all three lists are drawn again
        // below.
        mMap.clear();
        String childLat;
        String childLong;

        for (int i = 0; i < currentTripChildList.size(); i++) {

            if (currentTripType.equals("pickup")) {
                childLat = currentTripChildList.get(i).getChild_pickup_lati();
                childLong = currentTripChildList.get(i).getChild_pickup_longi();
            } else {
                childLat = currentTripChildList.get(i).getChild_drop_off_lati();
                childLong = currentTripChildList.get(i).getChild_drop_off_longi();
            }
            if (!childLat.isEmpty() && !childLong.isEmpty()) {
                LatLng child_positions = new LatLng(Double.valueOf(childLat),
                        Double.valueOf(childLong));

                // No icon is given, so the default marker marks the intent's trip; the other two
                // loops pass hues 120 and 30 so the three trips can be told apart.
                mMap.addMarker(new MarkerOptions()
                        .position(child_positions)
                        .title(currentTripChildList.get(i).getChild_name())

                )
                        .setTag(currentTripChildList.get(i).getId());
                // Every drawn position widens the camera bounds.
                builder.include(child_positions);
            }
        }

        for (int i = 0; i < firstTripChildList.size(); i++) {

            // firstTripType is read only when this list has children, and onTripListItemClicked
            // sets it before the request that fills the list, so it is set by then; the second
            // loop relies on the same order.
            if (firstTripType.equals("pickup")) {
                childLat = firstTripChildList.get(i).getChild_pickup_lati();
                childLong = firstTripChildList.get(i).getChild_pickup_longi();
            } else {
                childLat = firstTripChildList.get(i).getChild_drop_off_lati();
                childLong = firstTripChildList.get(i).getChild_drop_off_longi();
            }
            if (!childLat.isEmpty() && !childLong.isEmpty()) {
                LatLng child_positions = new LatLng(Double.valueOf(childLat),
                        Double.valueOf(childLong));

                mMap.addMarker(new MarkerOptions()
                        .position(child_positions)
                        .title(firstTripChildList.get(i).getChild_name())
                        .icon(BitmapDescriptorFactory.defaultMarker(120f))

                )
                        .setTag(firstTripChildList.get(i).getId());
                builder.include(child_positions);
            }
        }

        for (int i = 0; i < secondTripChildList.size(); i++) {

            if (secondTripType.equals("pickup")) {
                childLat = secondTripChildList.get(i).getChild_pickup_lati();
                childLong = secondTripChildList.get(i).getChild_pickup_longi();
            } else {
                childLat = secondTripChildList.get(i).getChild_drop_off_lati();
                childLong = secondTripChildList.get(i).getChild_drop_off_longi();
            }
            if (!childLat.isEmpty() && !childLong.isEmpty()) {
                LatLng child_positions = new LatLng(Double.valueOf(childLat),
                        Double.valueOf(childLong));

                mMap.addMarker(new MarkerOptions()
                        .position(child_positions)
                        .title(secondTripChildList.get(i).getChild_name())
                        .icon(BitmapDescriptorFactory.defaultMarker(30f))
                )
                        .setTag(secondTripChildList.get(i).getId());
                builder.include(child_positions);
            }
        }
        // build throws IllegalStateException when no position has ever been included, as before
        // any reply with coordinates; it is caught and the camera stays where it is.
        try {
            // Keeps 40 pixels of padding around the bounds. The move is left to the map-loaded
            // callback, which this call sets, replacing any callback from an earlier redraw.
            final CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 40);
            mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    mMap.animateCamera(cu);
                }
            });

        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posts the trip id and the slot's trip type to trip_list_with_students_points; the reply
     * replaces that slot's children and redraws the map. No progress dialog is shown, and an error
     * only logs.
     */
    private void getStudentsList(final String tripId) {

        final JSONObject paramsObj = new JSONObject();
        // The trip this request is for, kept for its reply: a later tap changes whichTripSelect.
        final int tripSelect = whichTripSelect;

        try {

            paramsObj.put("trip_id", tripId);
            // sort_order carries the slot's trip type: for 0 the intent's type, for 1 and 2 the
            // type picked in the trip dialog.
            switch (whichTripSelect) {
                case 0:
                    paramsObj.put("sort_order", currentTripType);
                    break;
                case 1:
                    paramsObj.put("sort_order", firstTripType);
                    break;
                case 2:
                    paramsObj.put("sort_order", secondTripType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("link_url", session.getServerBaseUrl() + "trip_list_with_students_points");
        Log.d("params", String.valueOf(paramsObj));

        StringRequest tripStudentStringRequest = new StringRequest(Request.Method.POST,
                session.getServerBaseUrl() + "trip_list_with_students_points", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject apiResponseObject = new JSONObject(response);
                    // getJSONArray throws when child_list is missing, before any list is cleared,
                    // so the slot keeps its old children and the map is not redrawn.
                    JSONArray childListArray = apiResponseObject.getJSONArray("child_list");
                    // The list that is cleared and refilled is the one selected when the request
                    // was sent, whatever was tapped since.
                    switch (tripSelect) {
                        case 0:
                            currentTripChildList.clear();
                            break;
                        case 1:
                            firstTripChildList.clear();
                            break;
                        case 2:
                            secondTripChildList.clear();
                            break;
                    }
                    // If a child lacks a field, getString throws, the loop stops with only the
                    // earlier children added, and the redraw below is skipped.
                    for (int i = 0; i < childListArray.length(); i++) {
                        JSONObject childDetailsObject = childListArray.getJSONObject(i);
                        ChildDetails childDetails = new ChildDetails();

                        // The id comes as a string and is stored as an int; it later becomes the
                        // marker tag.
                        childDetails.setId(Integer.parseInt(childDetailsObject.getString("child_id")));
                        childDetails.setChild_name(childDetailsObject.getString("child_name"));
                        childDetails.setChild_class(childDetailsObject.getString("child_class"));
                        childDetails.setChild_section(childDetailsObject.getString("child_section"));
                        childDetails.setChild_pickup_lati(childDetailsObject.getString("child_pickup_lati"));
                        childDetails.setChild_pickup_longi(childDetailsObject.getString("child_pickup_longi"));
                        childDetails.setChild_drop_off_lati(childDetailsObject.getString("child_drop_off_lati"));
                        childDetails.setChild_drop_off_longi(childDetailsObject.getString("child_drop_off_longi"));
                        switch (tripSelect) {

                            case 0:
                                currentTripChildList.add(childDetails);
                                break;
                            case 1:
                                firstTripChildList.add(childDetails);
                                break;
                            case 2:
                                secondTripChildList.add(childDetails);
                                break;
                        }
                    }
                    // Volley delivers replies on the main thread, so the map can be changed here
                    // directly.
                    plotMarkersInMap();
                } catch (JSONException e) {
                    Log.e("response", response);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                Log.e("volley error", " " + e.getMessage());
            }
        }) {
            // Volley calls getParams to build the POST form body; the whole JSON object is sent as
            // one field named data, as in the two requests below.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parameters = new HashMap<>();
                parameters.put("data", String.valueOf(paramsObj));
                return parameters;
            }
        };
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(tripStudentStringRequest);
    }

    /**
     * Posts the login id to bus_list; a reply replaces busList and opens the bus dialog. The
     * progress dialog is dismissed on both reply and error. An empty bus_details array leaves
     * busList empty and opens an empty dialog, so the next panel tap fetches again.
     */
    private void getBusList() {
        progressDialog.show();
        final JSONObject paramsObj = new JSONObject();

        try {

            paramsObj.put("login_id", session.getLoginId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.e("link", session.getServerBaseUrl() + "bus_list");
        Log.e("params", String.valueOf(paramsObj));

        StringRequest busListStringRequest = new StringRequest(Request.Method.POST,
                session.getServerBaseUrl() + "bus_list", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject apiResponseObject = new JSONObject(response);

                    JSONArray supervisorListArray = apiResponseObject.getJSONArray("bus_details");
                    busList.clear();
                    for (int i = 0; i < supervisorListArray.length(); i++) {
                        JSONObject supervisorObject = supervisorListArray.getJSONObject(i);

                        SupervisorBus supervisorBus = new SupervisorBus();
                        supervisorBus.setBus_id(supervisorObject.getString("bus_id"));
                        supervisorBus.setBus_name(supervisorObject.getString("bus_name"));
                        supervisorBus.setBus_desc(supervisorObject.getString("bus_desc"));
                        supervisorBus.setDriver_name(supervisorObject.getString("driver_name"));
                        supervisorBus.setDriver_assistant(supervisorObject.getString("driver_assistant"));
                        busList.add(supervisorBus);

                    }
                    showListDialog(true);
                } catch (JSONException e) {
                    Log.e("response", response);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                progressDialog.dismiss();
                Log.e("volley error", " " + e.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parameters = new HashMap<>();
                parameters.put("data", String.valueOf(paramsObj));
                return parameters;
            }
        };
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(busListStringRequest);
    }

    /**
     * Posts the chosen bus id to bus_details; only a reply whose status is success replaces
     * tripList and opens the trip dialog. Any other reply just closes the progress dialog, and the
     * bus label set earlier keeps its new name.
     */
    private void getTripList(final String busId) {
        progressDialog.show();
        final JSONObject paramsObj = new JSONObject();
        try {
            paramsObj.put("bus_id", busId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("link", session.getServerBaseUrl() + "bus_details");
        Log.e("params", String.valueOf(paramsObj));

        StringRequest busDetailStringRequest = new StringRequest(Request.Method.POST,
                session.getServerBaseUrl() + "bus_details", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject apiResponseObject = new JSONObject(response);
                    // The has check makes a reply without a status key be ignored instead of
                    // making getString throw a JSONException.
                    if (apiResponseObject.has("status") && apiResponseObject.getString("status").equals("success")) {
                        JSONArray tripListArray = apiResponseObject.getJSONArray("trip_list");
                        tripList.clear();
                        for (int i = 0; i < tripListArray.length(); i++) {

                            JSONObject tripDetailsObject = tripListArray.getJSONObject(i);
                            Trip trip = new Trip();
                            trip.setTrip_desc(tripDetailsObject.getString("trip_desc"));
                            trip.setTrip_delete(tripDetailsObject.getString("trip_delete"));
                            trip.setTrip_id(tripDetailsObject.getString("trip_id"));
                            trip.setTrip_no(tripDetailsObject.getString("trip_no"));
                            trip.setTrip_status(tripDetailsObject.getString("trip_status"));
                            trip.setTrip_title(tripDetailsObject.getString("trip_title"));
                            trip.setTrip_type(tripDetailsObject.getString("trip_type"));
                            trip.setTrip_bus_id(tripDetailsObject.getString("trip_bus_id"));
                            trip.setTrip_type(tripDetailsObject.getString("trip_type"));
                            tripList.add(trip);
                        }
                        showListDialog(false);
                    }

                } catch (JSONException e) {
                    Log.e("response", response);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                progressDialog.dismiss();
                Log.e("volley error", " " + e.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> parameters = new HashMap<>();
                parameters.put("data", String.valueOf(paramsObj));
                return parameters;
            }
        };
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(busDetailStringRequest);
    }
}
