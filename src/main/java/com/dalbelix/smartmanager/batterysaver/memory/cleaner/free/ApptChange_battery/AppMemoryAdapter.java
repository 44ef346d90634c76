/*
 * Feeds a RecyclerView with one row per ItemBean and treats each bean's name as a package name.
 * When a row binds, the adapter asks PackageManager whether that package is installed. If it is,
 * the row shows the package's label and icon; if not, the row is cleared. The list lives in a
 * static field, so each new adapter replaces the list that every instance reads, and getItemCount
 * and removeItem work on that same shared list.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptChange_battery;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.R;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.model.ItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * This AppMemoryAdapter class for memory RecyclerView
 */

public class AppMemoryAdapter extends RecyclerView.Adapter<AppMemoryAdapter.AppViewHolder> {

    private Context context;

    /**
     * Static and shared: the last constructor call decides what every adapter binds and counts.
     */
    public static List<ItemBean> appList = new ArrayList<>();

    // initiate a Adapter
    public AppMemoryAdapter(Context context, List<ItemBean> appList) {
        this.context = context;
        // Stores the caller's list reference itself, so later changes the caller makes to that
        // list show up here.
        AppMemoryAdapter.appList = appList;
    }

    // view holder for one row

    class AppViewHolder extends RecyclerView.ViewHolder {
        private TextView appNameText, ramUsageText;
        private ImageView appIconView;
        private Button endButton;

        public AppViewHolder(View view) {
            super(view);
            appNameText = view.findViewById(R.id.appname);
            appIconView = view.findViewById(R.id.appicon);
            ramUsageText = view.findViewById(R.id.ramusage);
            endButton = view.findViewById(R.id.btnend);

        }
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only so the row's layout params are resolved.
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.apt_ramrow_layoutacc, parent, false); // inflate the row layout
        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {

        // Both stay null unless the lookup succeeds, and binding null clears any icon and text
        // left over in a recycled row.
        String name = null;
        Drawable icon = null;
        ItemBean bean= appList.get(position);
        // isInstalled does the same getApplicationInfo lookup. The second lookup below can still
        // throw if the package is removed in between; the catch absorbs that and the row stays
        // blank.
        boolean matched = isInstalled(context,appList.get(position).getName());

        if (matched){
            Log.i("iamino"," pkg name  = "+appList.get(position).getName());
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInformation = null;

            try {
                applicationInformation = context.getPackageManager().getApplicationInfo(appList.get(position).getName(), 0); // look up the installed package
                ActivityManager activityManagerApp = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                android.os.Debug.MemoryInfo[] memoryInfoArray = activityManagerApp.getProcessMemoryInfo(new int[]{applicationInformation.uid});
                icon = packageManager.getApplicationIcon(applicationInformation);
                name = packageManager.getApplicationLabel(applicationInformation).toString();

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        holder.appIconView.setImageDrawable(icon);
        holder.appNameText.setText(name);
    }

    @Override
    public int getItemCount() {
        return appList.size();
    }


    // check whether the package is installed
    public boolean isInstalled(Context context, String uri) {
        try {
            context.getPackageManager().getApplicationInfo(uri, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // remove an item from appList

    public void removeItem(int position) {
        // Does nothing on an empty list; otherwise position must be 0 to size-1, or remove throws
        // IndexOutOfBoundsException.
        if (!appList.isEmpty()) {
            appList.remove(position);
        }
    }
}
