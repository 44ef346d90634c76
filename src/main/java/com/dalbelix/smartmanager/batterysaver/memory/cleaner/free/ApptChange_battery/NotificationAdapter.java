/*
 * Lists ItemBean entries whose names are package names, showing each app's icon and label with an
 * on/off tick that the user toggles by tapping the row. The items list is kept by reference in a
 * static field. Toggles and removals therefore change the caller's list directly, and every
 * instance shares them. Binding looks up the icon and label through PackageManager only for
 * installed packages. removeItem either drops a row or, when the list is already empty, broadcasts
 * that everything was removed.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptChange_battery;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.R;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.model.ItemBean;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

    public static List<ItemBean> items = new ArrayList<>();
    private Context context;

    public NotificationAdapter(Context context, List<ItemBean> items) {
        this.context = context;
        this.items = items;
    }


    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.apt_notification_rowlayout, parent, false);
        return new NotificationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final NotificationViewHolder holder, final int position) {

        // Both stay null for a package that is not installed, or that vanishes between the two
        // lookups. The row then shows no icon and empty text instead of keeping a recycled row's
        // old app.
        String label = null;
        Drawable icon = null;

        if (isPackageInstalled(context, items.get(position).getName())) {
            Log.i("iamino", " pkg name  = " + items.get(position).getName());
            PackageManager packageManager = context.getPackageManager();
            try {
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(items.get(position).getName(), 0);
                icon = packageManager.getApplicationIcon(applicationInfo);
                label = packageManager.getApplicationLabel(applicationInfo).toString();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        holder.appIcon.setImageDrawable(icon);
        holder.appNameText.setText(label);

        // The selected tick needs the value "on" exactly; the value must not be null at this
        // point.
        if (items.get(position).getValue().equals("on")) {
            holder.tickMark.setImageResource(R.drawable.aptselected_tick);
        } else {
            holder.tickMark.setImageResource(R.drawable.aptunselected_tick);
        }

        holder.trayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row's position now, which removeItem may have moved since it was bound.
                int current = holder.getAdapterPosition();

                // Toggle rule: "off" becomes "on", while "on", null or any other text becomes
                // "off".
                if (items.get(current).getValue() != null && items.get(current).getValue().equals("off")) {

                    items.get(current).setValue("on");

                } else {
                    items.get(current).setValue("off");
                }




                // Rebinds just this row, so onBindViewHolder redraws the tick from the new value.
                notifyItemChanged(current);
            }
        });

    }

    // Method to remove an item from the list
    public void removeItem(int position) {
        // The size is checked before removing, so removing the last item sends no broadcast. With
        // one item, removeItem(0) empties the list, and only the next call finds it empty and
        // sends the intent.
        if (items.size() > 0) {
            items.remove(position);
            notifyItemRemoved(position);
        }else {
            Intent i = new Intent(
                    "com.sampledev.nlsexample.NOTIFICATION_LISTENER_EXAMPLE");
            i.putExtra("notification_removed_all","allData");
            context.sendBroadcast(i);
        }
        Log.i("sizeNoti", "onReceive: sizeee"+items.size());


    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class NotificationViewHolder extends RecyclerView.ViewHolder {

        private ImageView appIcon,tickMark;
        private TextView appNameText;
        RelativeLayout trayLayout;

        public NotificationViewHolder(View itemView) {
            super(itemView);

            appNameText = itemView.findViewById(R.id.appname);
            appIcon = itemView.findViewById(R.id.appicon);
            tickMark = itemView.findViewById(R.id.tickMark);
            trayLayout = itemView.findViewById(R.id.trayRel);
        }
    }

    /**
     * Flags 0 asks only whether the package is known; NameNotFoundException means it is not
     * installed.
     */
    public boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
