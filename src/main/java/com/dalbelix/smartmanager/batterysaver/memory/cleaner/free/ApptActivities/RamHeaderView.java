/*
 * Inflates the RAM header layout into this RelativeLayout and looks up its child views. The four
 * text views and the progress bar are static, so each new header replaces the references and other
 * code reaches the latest one through the class.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptActivities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synetro.progressviews.CircleProgressBar;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptAdapter.ApptNumAnimTextView;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.R;

public class RamHeaderView extends RelativeLayout {
    private Context context;
    /**
     * Static and shared; the last constructed header wins, and earlier headers are no longer
     * reachable through these fields.
     */
    public static TextView sysAppsText,freeRamText,totalRamText,totalAppsText;
    public static CircleProgressBar ramProgress;
    ApptNumAnimTextView totalSizeRam;
    TextView progressMsg;

    RelativeLayout junkHeader;

    public RamHeaderView(Context context, ViewGroup viewGroup) {
        super(context);
        this.context = context;
        // Inflated with the parent only for layout params, without attaching to it, then added as
        // this view's child.
        addView(LayoutInflater.from(context).inflate(R.layout.apt_ram_header, viewGroup, false));

        totalSizeRam = findViewById(R.id.total_size_ram);
        progressMsg = findViewById(R.id.progress_msg);

        junkHeader = findViewById(R.id.rel_junk_header);

        sysAppsText = findViewById(R.id.txtsysapps);
        freeRamText = findViewById(R.id.txtfreeram);
        totalRamText = findViewById(R.id.txttotalram);
        totalAppsText = findViewById(R.id.totalapps);
        ramProgress = findViewById(R.id.ram_progress);


    }
}
