/*
 * Lists supervisor buses in a RecyclerView, one row per entry of the list given at construction,
 * showing "BUS #" with bus_desc and the driver's name. The screen registers a
 * BusListAdapterInterface through setBustListAdapterClickListener, and each row's click reports
 * that row's bus. The adapter holds the caller's list itself rather than a copy, so edits to it
 * appear only once the caller notifies the adapter.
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

import model.SupervisorBus;

/**
 * The buses of the "Select Bus" dialog. A row tap hands the bus id and its number (bus_desc, shown
 * as "BUS #" elsewhere) to the listener.
 */
public class BusListAdapter extends RecyclerView.Adapter<BusListAdapter.ViewHolder> {

    /**
     * Used only to get the LayoutInflater for new rows.
     */
    private Context context;
    private ArrayList<SupervisorBus> busList;
    private BusListAdapterInterface busListAdapterInterface;

    public interface BusListAdapterInterface {
        /**
         * busName receives the bare bus_desc, without the "BUS #" prefix the row shows.
         */
        void onBusListItemClicked(String busId, String busName);
    }

    public BusListAdapter(Context context, ArrayList<SupervisorBus> busList) {
        this.context = context;
        this.busList = busList;
    }

    /**
     * Can be set before or after rows are bound, because the click handler reads this field at tap
     * time; until it is set, taps do nothing.
     */
    public void setBustListAdapterClickListener(BusListAdapterInterface busListAdapterInterface) {
        this.busListAdapterInterface = busListAdapterInterface;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvBusName;
        private TextView tvDriverName;

        public ViewHolder(View itemView) {
            super(itemView);
            tvBusName = itemView.findViewById(R.id.tv_bus_name_bus_listing_row);
            tvDriverName = itemView.findViewById(R.id.tv_driver_name_bus_listing_row);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is still
        // passed so the row layout's params apply.
        View view = LayoutInflater.from(context).inflate(R.layout.bus_listing_each_row, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        final SupervisorBus bus = busList.get(i);
        viewHolder.tvBusName.setText("BUS #" + bus.getBus_desc());
        viewHolder.tvDriverName.setText(bus.getDriver_name());
        // A new listener is set on every bind because holders are recycled; it captures this
        // bind's bus, so a reused row never reports the bus it showed before.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (busListAdapterInterface != null) {
                    busListAdapterInterface.onBusListItemClicked(bus.getBus_id(), bus.getBus_desc());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the shared list's current size, which must agree with what the caller last
        // notified.
        return busList.size();
    }
}
