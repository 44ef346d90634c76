/*
 * Fills the rows of a list view with AppDetail entries. Each row shows a title, a checkbox bound
 * to the entry's enabled flag, a second line and an icon chosen by the media type string given at
 * construction. getView inflates a row once and keeps a holder in the view's tag, so recycled rows
 * skip the view lookups. The checkbox stores its row position in its own tag, and its listener
 * reads that tag to write the checked state back into the caller's list. For "app" rows the icon
 * comes from the entry and the second line is the package name; for other types the second line is
 * a date taken from the size field, followed by the package name.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptAdapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.R;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.model.AppDetail;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ApptDetailAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Reassigned on every getView call to the current row's holder, so it carries no state from
     * one row to the next.
     */
    private DetailViewHolder holder;
    /**
     * Kept by reference from the constructor, so checkbox changes update the caller's entries
     * directly.
     */
    private ArrayList<AppDetail> items;
    private String mediaType;

    class DetailViewHolder {
        private CheckBox checkBox;
        private TextView nameView;
        private TextView sizeView;
        private ImageView thumbnailView;

        DetailViewHolder() {
        }
    }

    public ApptDetailAdapter(Context context, ArrayList<AppDetail> items, String mediaType) {
        this.items = items;
        this.context = context;
        this.mediaType = mediaType;
    }

    public int getCount() {
        return this.items.size();
    }

    /**
     * Returns the boxed position, not the AppDetail, so callers that need the entry must index the
     * list themselves.
     */
    public Object getItem(int position) {
        return Integer.valueOf(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(
                        "layout_inflater");
                this.holder = new DetailViewHolder();
                convertView = inflater.inflate(R.layout.apt_detail_rowlayout, parent, false);
                this.holder.nameView = convertView.findViewById(R.id.name);
                this.holder.sizeView = convertView.findViewById(R.id.size);
                this.holder.thumbnailView = convertView.findViewById(R.id.img);
                this.holder.checkBox = convertView.findViewById(R.id.checkbox);
                // Created once per inflated row. Because rows are recycled, the listener finds its
                // entry through the checkbox tag rather than a captured position.
                this.holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {

                        int checkedPosition = (Integer) buttonView.getTag();
                        items.get(checkedPosition).setEnabled(buttonView.isChecked());
                    }
                });
                convertView.setTag(this.holder);
                convertView.setTag(R.id.checkbox, this.holder.checkBox);
            } else {
                this.holder = (DetailViewHolder) convertView.getTag();
            }
            // An empty list leaves the inflated row unfilled.
            if (this.items.size() > 0) {
                this.holder.nameView.setText(this.items.get(position).getTitle());
                // The tag must be set before setChecked. On a recycled row setChecked can fire the
                // listener, which writes to the entry named by the tag, and a stale tag would copy
                // this entry's state onto the row's previous entry.
                this.holder.checkBox.setTag(Integer.valueOf(position));
                this.holder.checkBox.setChecked(this.items.get(position).isEnabled());
                if (!this.mediaType.equals("app")) {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddkkmmss",
                            Locale.US);
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                    Date date = new Date();

                    try {
                        date = formatter.parse(this.items.get(position).getSize());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // The size field is read as epoch milliseconds. A value that does not parse as
                    // a long throws NumberFormatException, which is caught at the end, so the row
                    // is returned with only the title and checkbox updated.
                    String dateText = dateFormat.format(Long.parseLong(
                            this.items.get(position).getSize()));
                    dateText = dateText + "  " + this.items.get(position).getPackageName();
                    this.holder.sizeView.setText(dateText);
                }
                if (this.mediaType.equals("prim_vid")) {
                    RequestBuilder requestBuilder = Glide.with(this.context).load(Uri.fromFile(new File(
                            this.items.get(position).getPath())));
                    requestBuilder.thumbnail(0.1f);
                    ((RequestBuilder) requestBuilder.centerCrop()).into(this.holder.thumbnailView);
                    return convertView;
                } else if (this.mediaType.equals("tech_audio")) {
                    this.holder.thumbnailView.setImageResource(R.drawable.aptaudio);
                    return convertView;
                } else if (this.mediaType.equals("prim_doc")) {
                    this.holder.thumbnailView.setImageResource(R.drawable.aptdoc);
                    return convertView;
                } else if (!this.mediaType.equals("app")) {
                    return convertView;
                }

                // A failure loading the app icon is logged, and the package name below is still
                // shown.
                try {
                    Glide.with(this.context).load(
                            this.items.get(position).getIcon()).into(this.holder.thumbnailView);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                this.holder.sizeView.setText(this.items.get(position).getPackageName());
                return convertView;
            }
            return convertView;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return convertView;
    }
}
