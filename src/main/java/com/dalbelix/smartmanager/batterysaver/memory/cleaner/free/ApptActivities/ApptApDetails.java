/*
 * Activity that lists one kind of content, picked by the "key" extra, which onCreate reads once
 * and every later branch uses. onCreate wires the toolbar, the empty text and the action button.
 * Each onResume calls loadItems, which rebuilds items through loadApps (PackageManager) or
 * loadFiles (a MediaStore query) and hands the list to a new ApptDetailAdapter. The action button
 * calls actOnChecked, which acts on the rows whose isEnabled flag is set. The static size helpers
 * need no activity and turn byte or kilobyte counts into the number text their callers parse.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptActivities;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptAdapter.ApptDetailAdapter;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.R;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.model.AppDetail;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Lists one category, chosen by the "key" extra: "doc", "vid", "audio" and "img" come from the
 * MediaStore, "app" lists the installed user apps. Checked rows are deleted, or for apps handed to
 * the system uninstaller.
 */
public class ApptApDetails extends AppCompatActivity {

    /**
     * MIME types the "doc" query accepts. loadFiles adds one ? placeholder per entry and passes
     * this array as the selection arguments, so adding a type needs no other change.
     */
    private static final String[] DOCUMENT_TYPES = {
            "application/pdf",
            "application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/vnd.ms-excel",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
            "application/vnd.ms-powerpoint",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation",
            "text/plain"};

    /**
     * Any value other than "app", "vid", "audio" or "img", null included, takes the Documents
     * branch of getHeading, getContentUri and getAdapterType. loadFiles filters by MIME type only
     * when the key is exactly "doc".
     */
    String key;
    /**
     * Replaced by a new list on each load; actOnChecked reads the flags from whichever list the
     * current adapter was built on.
     */
    ArrayList<AppDetail> items = new ArrayList<>();
    ListView detailList;

    /**
     * Two decimals and a '.' in every locale, then a space and KB, MB or GB (1024 steps), e.g.
     * "1.52 GB". Callers strip the unit and parse the number.
     */
    public static String formatSize(long bytes) {
        // Thresholds use 1024 steps: 1,600,000,000 bytes is at least 1,073,741,824, so it shows
        // 1.49 GB, and 5,000,000 bytes shows 4.77 MB.
        if (bytes >= 1024L * 1024L * 1024L) {
            return String.format(Locale.US, "%.2f GB", bytes / (1024f * 1024f * 1024f));
        } else if (bytes >= 1024L * 1024L) {
            return String.format(Locale.US, "%.2f MB", bytes / (1024f * 1024f));
        }
        // Everything below 1 MB, zero included, is given in KB, e.g. 512 bytes gives 0.50 KB.
        return String.format(Locale.US, "%.2f KB", bytes / 1024f);
    }

    /**
     * Kilobytes as a plain number of megabytes with two decimals, e.g. 2048 gives "2.00".
     */
    public static String formatMegabytes(long kb) {
        return String.format(Locale.US, "%.2f", kb / 1024f);
    }

    /**
     * Bytes as a plain number of megabytes with two decimals, the number the junk header counts up
     * to.
     */
    public static String toSizeText(long bytes) {
        // The integer division drops bytes under a full kilobyte before the float division, e.g.
        // 5,000,000 bytes gives 4882 KB and then 4.77.
        return formatMegabytes(bytes / 1024);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apt_app_details);
        key = getIntent().getStringExtra("key");

        ImageView backButton = findViewById(R.id.iv_drawer);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView toolbarHeading = findViewById(R.id.toolbar_heading);
        toolbarHeading.setTypeface(Typeface.createFromAsset(getAssets(), "font/josefinsans_bold.ttf"));
        toolbarHeading.setText(getHeading());

        detailList = findViewById(R.id.detail_list);
        TextView emptyText = findViewById(R.id.detail_empty);
        // The same heading fills the empty text in lower case, e.g. No videos found.
        emptyText.setText("No " + getHeading().toLowerCase(Locale.US) + " found");
        // The list shows the empty text in its place while it has no rows.
        detailList.setEmptyView(emptyText);

        Button actionButton = findViewById(R.id.detail_action);
        // Apps are uninstalled and everything else is deleted; actOnChecked picks the same branch
        // from key.
        actionButton.setText("app".equals(key) ? "Uninstall" : "Delete");
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actOnChecked();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so apps removed by the system uninstaller drop out on return.
        loadItems();
    }

    private String getHeading() {
        if ("app".equals(key)) {
            return "Applications";
        } else if ("vid".equals(key)) {
            return "Videos";
        } else if ("audio".equals(key)) {
            return "Audio";
        } else if ("img".equals(key)) {
            return "Images";
        }
        return "Documents";
    }

    private Uri getContentUri() {
        if ("vid".equals(key)) {
            return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else if ("audio".equals(key)) {
            return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        } else if ("img".equals(key)) {
            return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        // The files table of the external volume holds rows of every media type; for documents,
        // loadFiles narrows it by MIME type.
        return MediaStore.Files.getContentUri("external");
    }

    /**
     * The adapter's type names: images share the video branch, which loads the file itself as the
     * thumbnail.
     */
    private String getAdapterType() {
        if ("app".equals(key)) {
            return "app";
        } else if ("vid".equals(key) || "img".equals(key)) {
            return "prim_vid";
        } else if ("audio".equals(key)) {
            return "tech_audio";
        }
        return "prim_doc";
    }

    private void loadItems() {
        // A fresh list and a fresh adapter are made each time, so checks made before the reload
        // are dropped.
        items = new ArrayList<>();
        if ("app".equals(key)) {
            loadApps();
        } else {
            loadFiles();
        }
        detailList.setAdapter(new ApptDetailAdapter(this, items, getAdapterType()));
    }

    private void loadApps() {
        PackageManager packageManager = getPackageManager();
        for (PackageInfo packageInfo : packageManager.getInstalledPackages(0)) {
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            // System apps and updated system apps are skipped, so only apps the user installed are
            // listed. A package without ApplicationInfo is skipped too.
            if (appInfo == null || (appInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0) {
                continue;
            }
            // The size shown is the length of the base APK at sourceDir, formatted by formatSize;
            // data and cache are not counted.
            AppDetail detail = new AppDetail(packageManager.getApplicationLabel(appInfo).toString(), appInfo.sourceDir,
                    packageInfo.packageName, packageInfo.versionName, appInfo.dataDir,
                    formatSize(new File(appInfo.sourceDir).length()), false);
            detail.setIcon(packageManager.getApplicationIcon(appInfo));
            items.add(detail);
        }
    }

    private void loadFiles() {
        String selection = null;
        String[] selectionArgs = null;
        if ("doc".equals(key)) {
            // Eight types give ?,?,?,?,?,?,?,? and so the selection mime_type IN
            // (?,?,?,?,?,?,?,?).
            StringBuilder placeholders = new StringBuilder();
            for (int i = 0; i < DOCUMENT_TYPES.length; i++) {
                placeholders.append(i == 0 ? "?" : ",?");
            }
            selection = MediaStore.MediaColumns.MIME_TYPE + " IN (" + placeholders + ")";
            selectionArgs = DOCUMENT_TYPES;
        }
        // The column order here fixes the cursor indexes used below: 0 path, 1 display name, 2
        // size in bytes, 3 modification time.
        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_MODIFIED};
        Cursor cursor;
        try {
            // Rows are sorted newest first by modification time.
            cursor = getContentResolver().query(getContentUri(), projection, selection, selectionArgs,
                    MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
        } catch (SecurityException e) {
            // Below Android 10 the query needs the storage permission, which this screen may lack.
            e.printStackTrace();
            return;
        }
        // A null cursor leaves the list empty, so the empty text shows.
        if (cursor == null) {
            return;
        }
        try {
            // Each row becomes an unchecked AppDetail. DATE_MODIFIED counts seconds, so it is
            // multiplied by 1000 for the milliseconds the adapter reads.
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                String name = cursor.getString(1);
                // A row without a display name falls back to the last part of its path; with
                // neither, the name stays null.
                if (name == null && path != null) {
                    name = new File(path).getName();
                }
                // The adapter shows the size field as a date (epoch milliseconds) followed by the
                // package name field, so for files the latter carries the size text.
                items.add(new AppDetail(name, path, formatSize(cursor.getLong(2)), null, null,
                        String.valueOf(cursor.getLong(3) * 1000), false));
            }
        } finally {
            // The cursor is closed in finally, so a failing row still releases it.
            cursor.close();
        }
    }

    private void actOnChecked() {
        boolean deleted = false;
        for (AppDetail detail : items) {
            if (!detail.isEnabled()) {
                continue;
            }
            if ("app".equals(key)) {
                // One uninstall screen is started per checked app, with no reload here; onResume
                // reloads the list once the user comes back.
                startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + detail.getPackageName())));
            } else {
                // The file is removed first, then its MediaStore row, matched by the DATA path.
                // The row delete runs whatever File.delete returned.
                new File(detail.getPath()).delete();
                try {
                    getContentResolver().delete(getContentUri(), MediaStore.MediaColumns.DATA + "=?",
                            new String[]{detail.getPath()});
                } catch (SecurityException e) {
                    // From Android 10 another app's media row may refuse the delete.
                    e.printStackTrace();
                }
                deleted = true;
            }
        }
        // Only file deletes reload at once, and the list then comes from a new query.
        if (deleted) {
            loadItems();
        }
    }
}
