/*
 * Shows a list of AppInfo rows in a RecyclerView, each with an icon, a label, a memory figure and
 * a tick mark. The constructor keeps the caller's list by reference in a static field. So
 * removeItem changes the caller's list, and every adapter instance reads whichever list was passed
 * last. onBindViewHolder fills a recycled row from the entry at its position, and removeItem drops
 * one entry and tells the RecyclerView to animate it out.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptChange_battery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptActivities.ApptApDetails;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.R;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.model.AppInfo;

import java.util.ArrayList;

public class AppUsageAdapter extends RecyclerView.Adapter<AppUsageAdapter.AppUsageViewHolder> {

    public static ArrayList<AppInfo> apps = new ArrayList<>();
    private Context context;

    public AppUsageAdapter(Context context, ArrayList<AppInfo> apps) {
        this.context = context;
        this.apps = apps;
    }


    @Override
    public AppUsageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = null;
        if (inflater != null) {
            view = inflater.inflate(R.layout.apt_boost_rowlayout, parent, false);
        }
        return new AppUsageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AppUsageViewHolder holder, final int position) {
        AppInfo app = apps.get(position);
        holder.appIcon.setImageDrawable(app.getIcon());
        holder.appNameText.setText(app.getLabel());
        // The package name field must hold a decimal number here, the PSS in kilobytes, and
        // formatSize takes bytes. Long.valueOf throws NumberFormatException for any other text,
        // including null.
        long ramUsage = Long.valueOf(app.getSizeText());
        // For example, a stored "2048" becomes 2,097,152 bytes before it is formatted.
        holder.ramUsageText.setText(ApptApDetails.formatSize(ramUsage * 1024));

        // Only the exact text "on" shows the selected tick. A null or any other summary shows the
        // unselected one, so a recycled row never keeps the previous row's tick.
        if (app.getSummary() != null && app.getSummary().equals("on")) {
            holder.tickMark.setImageResource(R.drawable.aptselected_tick);
        } else {
            holder.tickMark.setImageResource(R.drawable.aptunselected_tick);
        }

    }

    // Method to remove an item from the list
    public void removeItem(int position) {
        // For an out-of-range position, remove throws. The exception is caught and printed, and
        // notifyItemRemoved is not reached.
        try {
            apps.remove(position);
            // Comes after the remove, so the RecyclerView sees a count that already matches
            // getItemCount when it animates.
            notifyItemRemoved(position);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    /**
     * Looks up the four child views once per inflated row, so binding does not search the layout
     * again each time.
     */
    class AppUsageViewHolder extends RecyclerView.ViewHolder {

        private ImageView appIcon, tickMark;
        private TextView appNameText;
        private TextView ramUsageText;


        public AppUsageViewHolder(View itemView) {
            super(itemView);

            appNameText = itemView.findViewById(R.id.appname);
            appIcon = itemView.findViewById(R.id.appicon);
            ramUsageText = itemView.findViewById(R.id.ramusage);
            tickMark = itemView.findViewById(R.id.tickMark);
        }
    }


}
