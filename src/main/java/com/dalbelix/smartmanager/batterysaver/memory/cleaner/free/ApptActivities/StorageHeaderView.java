/*
 * Inflates the list header layout into this RelativeLayout. It exposes the total-size counter,
 * progress message, junk-found text and loading indicator as public instance fields for callers to
 * update.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptActivities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptAdapter.ApptNumAnimTextView;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.R;
import com.wang.avi.AVLoadingIndicatorView;

public class StorageHeaderView extends RelativeLayout {
    private Context context;
    public ApptNumAnimTextView totalSize;
    RelativeLayout  junkStorageLayout;
    public TextView progressMsg, junkFoundText;
    public AVLoadingIndicatorView loadingIndicator;

    public StorageHeaderView(Context context,ViewGroup viewGroup) {
        super(context);
        this.context = context;
        // The viewGroup supplies layout params only; the inflated view is attached to this header,
        // not to viewGroup.
        addView(LayoutInflater.from(context).inflate(R.layout.pt_list_headerview, viewGroup, false));

        totalSize = findViewById(R.id.total_size);

        junkStorageLayout = findViewById(R.id.rel_junk_storage);

        progressMsg = findViewById(R.id.progress_msg);
        junkFoundText = findViewById(R.id.tv_junkfound);
        loadingIndicator = findViewById(R.id.avloadingIndicatorView);

    }
}
