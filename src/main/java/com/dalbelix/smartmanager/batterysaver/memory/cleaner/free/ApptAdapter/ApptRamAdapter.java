/*
 * Lists running apps in a RecyclerView with their icon, label and memory use, and lets the user
 * stop any one of them from its row. The list lives in a static field that the constructor
 * replaces, so other classes reading it see the latest list. A row's button asks ActivityManager
 * to kill the app's background processes and removes the row. It then rewrites the static header
 * widgets of RamHeaderView with the remaining count and fresh figures from getMemoryInfo. The
 * memory helpers query ActivityManager on each call and convert bytes to whole megabytes.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptAdapter;

import android.app.ActivityManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptActivities.ApptApDetails;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptActivities.RamHeaderView;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.R;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.model.AppInfo;

import java.util.ArrayList;

public class ApptRamAdapter extends RecyclerView.Adapter<ApptRamAdapter.RamViewHolder> {
    /**
     * Static, so it outlives any single adapter and is replaced by each constructor call rather
     * than filled from it.
     */
    public static ArrayList<AppInfo> apps = new ArrayList<>();
    private Context context;

    class RamViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private Button killButton;
        private ImageView iconView;
        private TextView ramView;

        public RamViewHolder(View view) {
            super(view);
            this.nameView = view.findViewById(R.id.appname);
            this.iconView = view.findViewById(R.id.appicon);
            this.ramView = view.findViewById(R.id.ramusage);
            this.killButton = view.findViewById(R.id.btnend);
        }
    }

    public ApptRamAdapter(Context context, ArrayList<AppInfo> appList) {
        this.context = context;
        apps = appList;
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public void onBindViewHolder(final RamViewHolder viewHolder, final int i) {
        final AppInfo app = apps.get(i);
        viewHolder.iconView.setImageDrawable(app.getIcon());
        viewHolder.nameView.setText(app.getLabel());
        // getSizeText carries the PSS in kilobytes as a numeric string, and formatSize takes
        // bytes; a non-numeric value throws NumberFormatException.
        long pssKb = Long.parseLong(app.getSizeText());
        // For example, 20480 KB becomes 20971520 bytes before formatting.
        viewHolder.ramView.setText("RAM:" + ApptApDetails.formatSize(pssKb * 1024));
        viewHolder.killButton.setOnClickListener(new View.OnClickListener() {
            // i is the position captured at bind time. The full refresh right after the removal
            // rebinds every row, so later clicks use current positions.
            public void onClick(View view) {
                ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).killBackgroundProcesses(app.getPackageName());
                removeItem(i);
                notifyDataSetChanged();
                RamHeaderView.totalAppsText.setText("Background Applications: " + String.valueOf(apps.size()));
                RamHeaderView.ramProgress.setText(getUsedPercent() + "%");
                // The percent string is parsed back to an int for the progress bar, so it must
                // stay a plain integer.
                RamHeaderView.ramProgress.setProgress(Integer.parseInt(getUsedPercent()));
                RamHeaderView.freeRamText.setText(String.valueOf(getAvailableMemoryMb()) + " MB free");
                RamHeaderView.sysAppsText.setText("System and Apps: " + String.valueOf(getTotalMemoryMb() - getAvailableMemoryMb()) + " MB");
                RamHeaderView.totalRamText.setText("Total: " + String.valueOf(getTotalMemoryMb() + " MB (excluded reserved memory)"));
            }
        });
    }

    /**
     * An exception such as an out-of-range position is logged, the list is left unchanged, and no
     * removal notice is sent.
     */
    public void removeItem(int position) {
        try {
            apps.remove(position);
            notifyItemRemoved(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ApptRamAdapter.RamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.apt_ram_rowlayout, parent, false);
        return new ApptRamAdapter.RamViewHolder(itemView);
    }

    String getUsedPercent() {
        // Integer arithmetic floors the result: with 3800 MB total and 1520 MB available it gives
        // (2280 * 100) / 3800 = 60.
        return String.valueOf((this.getTotalMemoryMb() - this.getAvailableMemoryMb()) * 100L / this.getTotalMemoryMb());
    }

    long getAvailableMemoryMb() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);
        // Dividing by 1048576 (1024 * 1024) drops any partial megabyte, so 1610612736 bytes gives
        // 1536.
        return (memoryInfo.availMem) / 1048576L;
    }

    long getTotalMemoryMb() {
        ActivityManager activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // Reports the device's total memory, floored to whole megabytes in the same way.
        return (memoryInfo.totalMem / 1048576L);
    }
}
