/*
 * Lists one bus's trips in a RecyclerView, one row per Trip from the list given at construction,
 * showing the trip title and trip number. The screen registers a TripListAdapterInterface through
 * setTripListItemClickListener, and each row's click reports that row's trip id and trip type. The
 * adapter keeps the caller's list rather than a copy, so the caller must notify it after changing
 * the list.
 */
package com.lanrinia.world.lsedit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrinia.world.lsedit.R;

import java.util.ArrayList;

import model.Trip;

/**
 * The trips of one bus in the "Select Trip" dialog. A row tap hands the trip id and its type
 * ("pickup" or drop-off) to the listener.
 */
public class TripListingAdapter extends RecyclerView.Adapter<TripListingAdapter.ViewHolder> {

    /**
     * Used only to get the LayoutInflater for new rows.
     */
    private Context context;
    private ArrayList<Trip> tripList;
    private TripListAdapterInterface tripListAdapterInterface;

    public interface TripListAdapterInterface {
        /**
         * tripType is passed through exactly as the Trip holds it; the adapter does not check it.
         */
        void onTripListItemClicked(String tripId, String tripType);
    }

    public TripListingAdapter(Context context, ArrayList<Trip> tripList) {
        this.context = context;
        this.tripList = tripList;
    }

    /**
     * Read at tap time, so it can be set after rows are bound; while it is null, taps do nothing.
     */
    public void setTripListItemClickListener(TripListAdapterInterface tripListAdapterInterface) {
        this.tripListAdapterInterface = tripListAdapterInterface;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTripTitle;
        private TextView tvTripNo;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTripTitle = itemView.findViewById(R.id.tv_trip_title_trip_listing_row);
            tvTripNo = itemView.findViewById(R.id.tv_trip_no_trip_listing_row);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false: the RecyclerView attaches the row, and the parent only supplies
        // layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.trip_listing_each_row, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        final Trip trip = tripList.get(i);
        viewHolder.tvTripTitle.setText(trip.getTrip_title());
        viewHolder.tvTripNo.setText(trip.getTrip_no());
        // Re-set on each bind because holders are recycled; the captured trip is this bind's, so a
        // reused row reports the right trip id.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tripListAdapterInterface != null) {
                    tripListAdapterInterface.onTripListItemClicked(trip.getTrip_id(), trip.getTrip_type());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Size of the shared list, which must match what the caller last notified.
        return tripList.size();
    }
}
