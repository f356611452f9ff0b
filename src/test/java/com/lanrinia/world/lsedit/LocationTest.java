/*
 * Drives the multi-trip map screen the way a user reaches it: sign in, open the bus list, open bus
 * 1, then tap the map icon on its first trip. The helpers chain in that order, and each one waits
 * for the asynchronously filled list it needs before tapping into it. mapOf takes the GoogleMap
 * from the map fragment. pick answers the bus and trip picker dialogs by row text. markers
 * flattens every marker into a string so a whole map can be compared as a list. Tests change the
 * shared server data through school() before opening the screen, and they poll with waitUntil
 * because replies arrive off the main thread.
 */
package com.lanrinia.world.lsedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Job 12: the students of up to three trips on the map (on the maps stand-in). */
public class LocationTest extends AppTestBase {

    /** Signs in and opens, as a user does, the map of bus 1's first trip (1, pickup: children 1-3). */
    private static AllStudentsLocationsActivity openTripOneMap() {
        return openFirstTripMap(busOne());
    }

    /** Signs in and opens bus 1 with its trips listed. */
    private static LSBusEditActivity busOne() {
        LSAdminMainHomeActivity home = signIn();
        click(home, R.id.home_bus_staff);
        LSHomeActivity buses = next(home, LSHomeActivity.class);
        RecyclerView busList = buses.findViewById(R.id.supervisor_list);
        // The bus list fills from a server reply, so without this wait getChildAt(0) would return
        // null and the click would throw.
        waitUntil(() -> busList.getChildCount() > 0);
        // The first row is taken to be bus 1, as the screen lists it.
        busList.getChildAt(0).findViewById(R.id.edit).performClick();
        LSBusEditActivity bus = next(buses, LSBusEditActivity.class);
        RecyclerView trips = bus.findViewById(R.id.supervisor_list);
        // openFirstTripMap reads the first trip row without waiting, so this wait is its
        // precondition.
        waitUntil(() -> trips.getChildCount() > 0);
        return bus;
    }

    /**
     * Expects a bus screen whose trip rows are already laid out, which busOne guarantees.
     */
    private static AllStudentsLocationsActivity openFirstTripMap(LSBusEditActivity bus) {
        ((RecyclerView) bus.findViewById(R.id.supervisor_list)).getChildAt(0).findViewById(R.id.iv_all_trip_locations).performClick();
        return next(bus, AllStudentsLocationsActivity.class);
    }

    /**
     * getMapAsync hands the map to a callback posted on the main looper. The one-element array
     * lets the lambda store it, and idling the looper runs that callback before the value is read.
     * If the callback has not run, the result is null.
     */
    private static GoogleMap mapOf(AllStudentsLocationsActivity screen) {
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    /** Taps the row of the given text in the bus or trip dialog, once it is open. */
    private static void pick(String title, String row) {
        // The title must match and the dialog must be showing, because right after a bus pick the
        // latest dialog can still be the closed "Select Bus" one when "Select Trip" is wanted.
        waitUntil(() -> {
            TextView shown = ShadowDialog.getLatestDialog() == null ? null
                    : ShadowDialog.getLatestDialog().findViewById(R.id.tv_title_dialog_bus_listing);
            return shown != null && shown.getText().toString().equals(title) && ShadowDialog.getLatestDialog().isShowing();
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.rv_dialog_bus_listing);
        // The dialog's rows come from a reply, so the dialog can be open while the list is still
        // empty.
        waitUntil(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            // The match is by containment over all nested texts, and the first row in list order
            // that contains the label is tapped.
            if (texts(list.getChildAt(i)).contains(row)) {
                list.getChildAt(i).performClick();
                // Idling runs the click's handler, such as the dialog closing and the next load
                // starting, before the caller asserts.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + row + " in " + title);
    }

    /**
     * Walks the view tree depth first and appends each TextView's text followed by '|'. For
     * example, a row holding "BUS #2" and "x" yields "BUS #2|x|", which contains "BUS #2".
     */
    private static String texts(View row) {
        StringBuilder text = new StringBuilder();
        if (row instanceof TextView) text.append(((TextView) row).getText()).append('|');
        if (row instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
                text.append(texts(((ViewGroup) row).getChildAt(i)));
            }
        }
        return text.toString();
    }

    /** "title#tag@lat,lng/hue" of each marker, in the order drawn. */
    private static List<String> markers(GoogleMap map) {
        List<String> shown = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            shown.add(marker.getTitle() + "#" + marker.getTag() + "@" + marker.getPosition().latitude + ","
                    + marker.getPosition().longitude + "/" + (int) marker.getHue());
        }
        return shown;
    }

    /**
     * Returns the first marker with that exact title and fails the test if none has it.
     */
    private static Marker markerOf(GoogleMap map, String title) {
        for (Marker marker : map.getMarkers()) {
            if (marker.getTitle().equals(title)) return marker;
        }
        throw new AssertionError("no marker " + title);
    }

    @Test
    public void threeTripsOnTheMapAndAMarkerOpensTheChildsBusChange() throws Exception {
        // child 4 lives elsewhere after school, so the drop-off trip's points show it
        school().find("children", "child_id", "4").put("child_drop_off_lati", "25.340000").put("child_drop_off_longi", "55.440000");
        AllStudentsLocationsActivity screen = openTripOneMap();
        GoogleMap map = mapOf(screen);
        assertEquals("BUS #1", ((TextView) screen.findViewById(R.id.bus_no_heading)).getText().toString());
        assertEquals("Bus 1 morning", ((TextView) screen.findViewById(R.id.tv_trip_all_students_locations)).getText().toString());

        // The current trip's three children are drawn first, all with hue 0.
        waitUntil(() -> map.getMarkers().size() == 3);
        assertEquals(List.of("Aarav Sharma#1@25.11,55.21/0", "Diya Patel#2@25.12,55.22/0", "Vihaan Nair#3@25.13,55.23/0"),
                markers(map));

        // The first slot takes a bus, then a trip. Its children are appended as markers 3 and 4
        // with hue 120, and the first three stay in place. Child 3 is drawn again because that
        // trip also carries the child.
        click(screen, R.id.ln_first_trip_all_students_location);
        pick("Select Bus", "BUS #2");
        assertEquals("2", ((TextView) screen.findViewById(R.id.tv_first_bus_all_students_locations)).getText().toString());
        pick("Select Trip", "Afternoon 2");
        waitUntil(() -> map.getMarkers().size() == 5);
        assertEquals(List.of("Ananya Iyer#4@25.34,55.44/120", "Vihaan Nair#3@25.13,55.23/120"), markers(map).subList(3, 5));

        // The second slot appends its children as markers 5 and 6 with hue 30. The count of "/0"
        // entries, still 3, shows that the current trip's markers were left alone.
        click(screen, R.id.ln_second_trip_all_students_location);
        pick("Select Bus", "BUS #3");
        assertEquals("3", ((TextView) screen.findViewById(R.id.tv_second_bus_all_students_locations)).getText().toString());
        pick("Select Trip", "Morning 3");
        waitUntil(() -> map.getMarkers().size() == 7);
        assertEquals(List.of("Meera Joshi#6@25.16,55.26/30", "Rohan Das#7@25.17,55.27/30"), markers(map).subList(5, 7));
        assertEquals(3, markers(map).stream().filter(m -> m.endsWith("/0")).count());

        // The camera fits every marker. Southwest is the smallest point, 25.11,55.21 from trip 1.
        // Northeast is child 4's drop-off point, 25.34,55.44, which was moved at the start of the
        // test and is only drawn for the drop-off trip.
        LatLngBounds camera = map.getCameraBounds();
        assertEquals(new LatLng(25.11, 55.21), camera.southwest);
        assertEquals(new LatLng(25.34, 55.44), camera.northeast);

        click(screen, R.id.ib_satellite_multiple_trip_map);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        click(screen, R.id.ib_normal_multiple_trip_map);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());

        // Tapping an info window opens the bus change screen for that marker's child, and the flag
        // marks where it came from.
        map.clickInfoWindow(markerOf(map, "Meera Joshi"));
        LSChangeBusActivity change = next(screen, LSChangeBusActivity.class);
        assertTrue(change.getIntent().getBooleanExtra("from_all_student_location", false));
        TextView dropOffTrip = change.findViewById(R.id.child_trip_no_drop_off);
        waitUntil(() -> dropOffTrip.getText().toString().equals("Afternoon 3"));
        assertEquals("Morning 3", ((TextView) change.findViewById(R.id.child_trip_no_pickup)).getText().toString());
        // The first child lookup the change screen sends to the server names child 6, the child of
        // the tapped marker.
        assertEquals("6", school().calls.stream().filter(c -> c.name.equals("child_satus")).findFirst().get().str("child_id"));
    }

    @Test
    public void aFirstTripTappedWhileTheMapLoadsLeavesTheLoadToTheCurrentTrip() throws Exception {
        // The bus screen is opened before the lock is taken, so only the map's own load is held
        // back.
        LSBusEditActivity bus = busOne();
        AllStudentsLocationsActivity screen;
        synchronized (school()) { // the server answers only after the tap
            screen = openFirstTripMap(bus);
            // This tap lands while the first trip's markers are still pending, and the lock is
            // released only after it.
            click(screen, R.id.ln_first_trip_all_students_location);
        }
        GoogleMap map = mapOf(screen);
        waitUntil(() -> map.getMarkers().size() == 3);
        // The pending load still draws its three hue-0 markers for the current trip, and the
        // picker still works afterwards.
        assertEquals(3, markers(map).stream().filter(m -> m.endsWith("/0")).count());
        pick("Select Bus", "BUS #2");
        pick("Select Trip", "Afternoon 2");
        waitUntil(() -> map.getMarkers().size() == 5);
    }

    @Test
    public void aChildWithoutCoordinatesGetsNoMarker() throws Exception {
        // the seed's child 8 has no stored points; put her on trip 1, so the reply lists her last
        school().find("children", "child_id", "8").put("child_trip_no_pickup", "1");
        // Child 8 is now on trip 1 but has no coordinates.
        GoogleMap map = mapOf(openTripOneMap());
        waitUntil(() -> map.getMarkers().size() == 3);
        // One more idle lets any marker for the last listed child be added before the count is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, map.getMarkers().size());
        assertTrue(markers(map).stream().noneMatch(m -> m.startsWith("Sara Khan")));
        // Northeast stays at child 3's point, so nothing for child 8 widened the bounds.
        assertEquals(new LatLng(25.13, 55.23), map.getCameraBounds().northeast);
    }
}
