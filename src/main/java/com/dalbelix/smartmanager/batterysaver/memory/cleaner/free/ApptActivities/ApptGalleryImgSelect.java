/*
 * Shows groups of image files that arrive as a sticky event bus list, one row per group with a
 * horizontal strip of thumbnails, and lets the user mark files and delete them. The selection
 * lives in static fields (selectedImages, selectedSize) that both the main-thread tap handlers and
 * the two static background tasks read and write. A tap toggles one file, and the select-all
 * controls run SelectAllTask to fill or empty the whole selection. The delete button asks for
 * confirmation before DeleteTask removes the files on a worker thread and finishes the activity.
 * Leaving by the back key may first show an interstitial ad whose close callback finishes the
 * activity.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptActivities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.R;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.model.ItemGroup;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.model.PathItem;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.model.SelectItem;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ApptGalleryImgSelect extends AppCompatActivity {
    /**
     * Groups from the last delivery to getDataList; deleteFiles drops a group from it when the
     * group's title equals a deleted file's path.
     */
    static ArrayList<ItemGroup> imageGroups;
    /**
     * Number of images across all groups, recomputed on each delivery; a tap that makes the
     * selection this large marks the select-all button as checked.
     */
    static long totalImageCount = 0;
    /**
     * Paths marked for deletion, shared with the static tasks; recreated empty in onCreate, so a
     * new instance starts with no selection.
     */
    static ArrayList<PathItem> selectedImages;
    /**
     * Sum in bytes of File.length() over the selected paths, shown formatted on the delete button;
     * reset in onDestroy and at the start of each SelectAllTask.
     */
    static long selectedSize=0;
    /**
     * 0 when the next select-all tap should select everything, otherwise that tap clears; both
     * select-all controls and the per-image taps move it.
     */
    int selectionState = 0;
    RelativeLayout mainToolbarLayout, editToolbarLayout, editDataLayout, backLayout, closeLayout;
    NestedScrollView scrollContainer;

    TextView titleText, selectedCountText, emptyText, pleaseWaitText, totalCountText, selectAllText;
    ImageView selectAllCheckBox,selectAllButton;
    InterstitialAd interstitialAd;
    /**
     * selectMode is set by the edit control and decides whether the back control leaves selection
     * mode or finishes; allSelected follows the last select-all choice.
     */
    boolean selectMode ,allSelected;
    DeleteTask deleteTask;
    Dialog deleteDialog;
    RecyclerView galleryRecycler;
    GroupAdapter groupAdapter;
    SelectAllTask selectAllTask;

    /**
     * Runs on the DeleteTask worker thread. Each selected path that exists is deleted; on success
     * the media store is told and any group whose title equals that path is removed, and on
     * failure a toast is posted. Paths that no longer exist are skipped without notice. An
     * exception ends the loop, leaving later paths untouched, and is only printed.
     */
    private static void deleteFiles(Context context) {
        try {
            for (PathItem item : selectedImages) {
                File file = new File(item.getPath());
                if (file.exists()) {
                    boolean deleted = file.delete();
                    if (deleted) {
                        // Let the media store forget the deleted file
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri contentUri = Uri.fromFile(file);
                            mediaScanIntent.setData(contentUri);
                            context.sendBroadcast(mediaScanIntent);
                        } else {
                            context.sendBroadcast(new Intent(
                                    Intent.ACTION_MEDIA_MOUNTED,
                                    Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                        }
                        // Iterator.remove lets groups be dropped while the list is being walked,
                        // which a plain for-each removal would reject with a
                        // ConcurrentModificationException.
                        Iterator<ItemGroup> itemGroupIterator = imageGroups.iterator();
                        while (itemGroupIterator.hasNext()) {
                            ItemGroup group = itemGroupIterator.next();
                            String path = group.getTitle();
                            if (item.getPath().equals(path)) {
                                itemGroupIterator.remove();
                            }
                        }
                    } else {
                        // This runs on the delete task's worker thread, so the toast is shown from
                        // the main thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context.getApplicationContext(), "Error deleting some file", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Empties the selection, its size and label, and binds the rows again unmarked. */
    private void clearSelection() {
        selectedImages.clear();
        selectedSize = 0;
        deleteItemsText.setText("DELETE ITEMS");
        groupAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a fresh dialog on each call, so deleteDialog refers to the latest one, which
     * onBackPressed and onDestroy dismiss. Confirming starts a DeleteTask and closes the dialog;
     * the task finishes the activity when it is done.
     */
    private void showDeleteDialog() {
        deleteDialog = new Dialog(this);
        deleteDialog.setContentView(R.layout.apt_delete_dialog);
        if (deleteDialog.getWindow() != null) {
            deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        TextView dialogText = deleteDialog.findViewById(R.id.d_text2);

        final RelativeLayout cancelButton = deleteDialog.findViewById(R.id.cancle_btn);
        RelativeLayout deleteButton = deleteDialog.findViewById(R.id.delete_btn);
        // The count is taken when the dialog opens; for example, three selected files give "Delete
        // the 3 files". The text is also kept in deleteMessage.
        dialogText.setText(deleteMessage = "Delete the " + String.valueOf(selectedImages.size()) + " files");

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.dismiss();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteTask = new DeleteTask(ApptGalleryImgSelect.this, groupAdapter);
                deleteTask.execute();
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }

    String deleteMessage;
    Toolbar toolbar;
    TextView deleteItemsText;
    /**
     * Click handler of the delete button: with nothing selected it only shows a toast, so the
     * dialog and DeleteTask never start on an empty selection.
     */
    View.OnClickListener goDeleteFiles = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (selectedImages.isEmpty()) {
                Toast.makeText(getApplicationContext(), "Please select a file", Toast.LENGTH_SHORT).show();
            } else {
                showDeleteDialog();
            }
        }
    };

    /**
     * Sticky subscription on the main thread. Registering in onResume makes the bus deliver the
     * last posted list again, so every resume rebuilds the totals and the adapter. A null or empty
     * list shows the empty message and hides the list and the delete button. Any exception is
     * printed, and the screen is left as it was.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getDataList(ArrayList<ItemGroup> list) {
        try {
            if (list == null || list.size() <= 0) {
                deleteItemsText.setVisibility(View.GONE);
                totalCountText.setText("0");
                scrollContainer.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                pleaseWaitText.setVisibility(View.GONE);
            } else {
                imageGroups = list;
                // Counted once a delivery, as binding the rows would count a row again each time.
                totalImageCount = 0;
                for (ItemGroup group : imageGroups) {
                    totalImageCount = totalImageCount + group.getItems().size();
                }
                scrollContainer.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
                pleaseWaitText.setVisibility(View.GONE);
                // The number shown is the count of groups, not of images; two groups of 3 and 2
                // images show 2, while totalImageCount becomes 5.
                totalCountText.setText(String.valueOf(imageGroups.size()));
                deleteItemsText.setVisibility(View.VISIBLE);

                // The adapter is attached 200 ms later through this main-thread Handler. Until
                // then groupAdapter is the unattached one from onCreate or the one from the
                // previous delivery, and any select-all started in that window notifies that one.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        groupAdapter = new GroupAdapter(imageGroups);
                        // Lists of more than 70 groups keep up to 20 off-screen rows bound, so
                        // scrolling back rebinds them less often.
                        if (imageGroups != null && imageGroups.size() > 70) {
                            galleryRecycler.setItemViewCacheSize(20);
                        }
                        galleryRecycler.setAdapter(groupAdapter);
                    }
                }, 200);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The back key first closes an open delete dialog. Otherwise it unregisters from the bus and
     * either shows a loaded interstitial, whose onAdClosed then finishes the activity, or finishes
     * at once.
     */
    @Override
    public void onBackPressed() {
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        } else {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                finish();
            }
        }
    }

    /**
     * Wires up the views and listeners and starts loading the interstitial; the gallery data
     * arrives later through getDataList, once onResume registers with the bus.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aptact_galleryimg_select);
        toolbar = findViewById(R.id.toolbarGal);
        setSupportActionBar(toolbar);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admobInterstitialNew_id));
        AdRequest request = new AdRequest.Builder().build();
        interstitialAd.loadAd(request);
        // Finishing on close lets onBackPressed hand the exit over to the ad; onDestroy removes
        // this listener.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                finish();
            }
        });
        selectedImages = new ArrayList<>();
        selectAllButton = findViewById(R.id.allSelectImg);

        // Both select-all controls share selectionState. From 0 the tap checks the control and
        // starts a selecting task; otherwise it unchecks the control, resets the button label and
        // starts a clearing task. The selection is cleared first in both cases, so selecting all
        // never adds a path twice.
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedImages.clear();
                if (selectionState == 0) {
                    selectAllButton.setImageResource(R.drawable.aptcheck_img);
                    selectionState++;
                    allSelected = true;
                    selectAllTask = new SelectAllTask(ApptGalleryImgSelect.this, groupAdapter, true);
                    selectAllTask.execute();
                } else {
                    deleteItemsText.setText("DELETE ITEMS");
                    selectAllButton.setImageResource(R.drawable.aptuncheck_img);
                    selectionState--;
                    allSelected = false;
                    selectAllTask = new SelectAllTask(ApptGalleryImgSelect.this, groupAdapter, false);
                    selectAllTask.execute();
                }
            }
        });
        scrollContainer = findViewById(R.id.recyclerview_scroller);
        emptyText = findViewById(R.id.emptyText);
        pleaseWaitText = findViewById(R.id.pleaseWait);
        totalCountText = findViewById(R.id.totalCountData);
        mainToolbarLayout = findViewById(R.id.mainTolRel);
        editToolbarLayout = findViewById(R.id.editTolRel);
        editDataLayout = findViewById(R.id.editData);
        titleText = findViewById(R.id.titleToolbar);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/josefinsans_bold.ttf");
        titleText.setTypeface(typeface);
        backLayout = findViewById(R.id.backRel);
        closeLayout = findViewById(R.id.crossRel);
        selectAllCheckBox = findViewById(R.id.selectAllCheckBox);
        selectedCountText = findViewById(R.id.selectedCountData);
        // Closing selection mode empties the selection and shows the main toolbar again.
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearSelection();
                mainToolbarLayout.setVisibility(View.VISIBLE);
                selectMode = false;
                allSelected = false;
            }
        });
        // In selection mode the back control only leaves that mode; outside it the activity
        // finishes directly, without the interstitial that the back key may show.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectMode) {
                    clearSelection();
                    selectMode = false;
                    allSelected = false;
                    mainToolbarLayout.setVisibility(View.VISIBLE);
                    selectAllCheckBox.setImageResource(R.drawable.aptuncheck_img);
                } else {
                    finish();
                }
            }
        });
        // Entering selection mode hides the main toolbar and sets selectMode, which changes what
        // the back control does.
        editDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectAllCheckBox.setImageResource(R.drawable.aptuncheck_img);
                mainToolbarLayout.setVisibility(View.GONE);
                selectMode = true;
            }
        });
        galleryRecycler = findViewById(R.id.recyclerview_gallery);
        galleryRecycler.setDrawingCacheEnabled(true);
        deleteItemsText = findViewById(R.id.add_photos_btn);
        selectAllText = findViewById(R.id.selectAllText);
        // Starts empty so the adapter made below has a list to wrap before any delivery; that
        // adapter is not attached to the recycler, because getDataList attaches a new one.
        imageGroups = new ArrayList<ItemGroup>();

        // Same toggle as selectAllButton, sharing selectionState, but it updates the checkbox
        // image.
        selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedImages.clear();
                if (selectionState == 0) {
                    selectAllCheckBox.setImageResource(R.drawable.aptcheck_img);
                    selectionState++;
                    allSelected = true;
                    selectAllTask = new SelectAllTask(ApptGalleryImgSelect.this, groupAdapter, true);
                    selectAllTask.execute();
                } else {
                    deleteItemsText.setText("DELETE ITEMS");
                    selectAllCheckBox.setImageResource(R.drawable.aptuncheck_img);
                    selectionState--;
                    allSelected = false;
                    selectAllTask = new SelectAllTask(ApptGalleryImgSelect.this, groupAdapter, false);
                    selectAllTask.execute();
                }
            }
        });
        galleryRecycler.setLayoutManager(new LinearLayoutManager(this));
        groupAdapter = new GroupAdapter(imageGroups);
        deleteItemsText.setOnClickListener(goDeleteFiles);
    }

    /**
     * Resets the static totals so the next instance starts from zero and cancels running tasks
     * with interruption. It also closes the dialog and clears the ad listener, so a later ad close
     * no longer calls finish.
     */
    @Override
    protected void onDestroy() {
        totalImageCount = 0;
        selectedSize = 0;
        if (selectAllTask != null) {
            selectAllTask.cancel(true);
        }
        if (deleteTask != null) {
            deleteTask.cancel(true);
        }
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        // Pairs with registering in onResume; the check covers the case where onBackPressed has
        // already unregistered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    /**
     * Fills or empties the shared selection off the main thread and then rebinds the given
     * adapter. The activity is held weakly, but the progress dialog is built from it in the
     * constructor, so the task has to be created on the main thread while the activity is alive.
     */
    private static class SelectAllTask extends AsyncTask<Void, Void, Void> {
        boolean selectMode;
        GroupAdapter groupAdapter;
        private ProgressDialog progressDialog;
        private WeakReference<ApptGalleryImgSelect> activityRef;

        SelectAllTask(ApptGalleryImgSelect context, GroupAdapter groupAdapter, boolean selectMode) {
            this.activityRef = new WeakReference<>(context);
            this.selectMode = selectMode;
            this.groupAdapter = groupAdapter;
            progressDialog = new ProgressDialog(activityRef.get());
            progressDialog.setMessage("Please wait...");
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Selecting adds one PathItem per image of every group and adds each file's length.
            // Groups of 3 and 2 images give 5 paths, and selectedSize becomes the sum of their 5
            // lengths, starting from the 0 set in onPreExecute.
            if (selectMode) {
                for (ItemGroup group : imageGroups) {
                    for (SelectItem item : group.getItems()) {
                        PathItem data = new PathItem();
                        data.setPath(item.getName());
                        selectedImages.add(data);
                        File file = new File(item.getName());
                        selectedSize = selectedSize + file.length();
                    }
                }
            } else {
                selectedImages.clear();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
            selectedSize=0;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Rebinding lets each row mark itself from the selection. The label is set only when
            // something is selected; the clearing path depends on the click handler having reset
            // it already.
            if (!activityRef.get().isFinishing()) {
                groupAdapter.notifyDataSetChanged();
                if (selectedImages != null && selectedImages.size() > 0) {
                    TextView deleteButtonText = activityRef.get().findViewById(R.id.add_photos_btn);
                    deleteButtonText.setText("DELETE ITEMS (" + ApptApDetails.formatSize(selectedSize) + ")");
                }
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Deletes the selected files on a worker thread behind a progress dialog that cannot be
     * cancelled, then closes the dialog and finishes the activity instead of refreshing the list.
     */
    private static class DeleteTask extends AsyncTask<Void, Void, Void> {
        private WeakReference<ApptGalleryImgSelect> activityRef;
        ProgressDialog progressDialog;

        DeleteTask(ApptGalleryImgSelect context, GroupAdapter groupAdapter) {
            this.activityRef = new WeakReference<>(context);
            progressDialog = new ProgressDialog(activityRef.get());
        }

        @Override
        protected Void doInBackground(Void... voids) {
            deleteFiles(activityRef.get());
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Deleting Files. Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            activityRef.get().finish();

        }
    }

    /**
     * Binds one row per group: its label and a nested horizontal list of that group's images. A
     * new ImageAdapter and layout manager are created on every bind, so the imageAdapter field
     * holds only the one made for the last row bound.
     */
    private class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.GroupViewHolder> {
        private ArrayList<ItemGroup> groups;
        ImageAdapter imageAdapter;

        public GroupAdapter(ArrayList<ItemGroup> groups) {
            this.groups = groups;
        }

        @Override
        public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.apt_duplicate_listrow, parent, false);

            return new GroupViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(GroupAdapter.GroupViewHolder holder, int position) {

            holder.titleText.setText(groups.get(position).getLabel());
            holder.imageRecycler.setLayoutManager(new LinearLayoutManager(ApptGalleryImgSelect.this, LinearLayoutManager.HORIZONTAL, false));
            imageAdapter = new ImageAdapter(groups.get(position).getItems());
            holder.imageRecycler.setAdapter(imageAdapter);
        }

        @Override
        public int getItemCount() {
            return groups.size();
        }

        class GroupViewHolder extends RecyclerView.ViewHolder {
            TextView titleText;
            RecyclerView imageRecycler;


            GroupViewHolder(View itemView) {
                super(itemView);

                titleText = itemView.findViewById(R.id.listHead);
                imageRecycler = itemView.findViewById(R.id.duplicateImageRecycler);
            }
        }
    }

    /**
     * Binds the thumbnails of one group and handles taps that add a file to the shared selection
     * or remove it, updating selectedSize, the delete label and the select-all button as it goes.
     */
    private class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

        int thumbnailSize;
        private ArrayList<SelectItem> images;

        public ImageAdapter(ArrayList<SelectItem> images) {
            this.images = images;
            // Converted from the dimension resource into pixels and used as both width and height
            // of the Glide request.
            thumbnailSize = (int) getResources()
                    .getDimension(R.dimen._80sdp);

        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.apt_duplicate_imgrow, parent, false);

            return new ImageViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final ImageViewHolder holder, final int position) {

            Glide.with(ApptGalleryImgSelect.this)
                    .load(images.get(position).getName())
                    .override(thumbnailSize, thumbnailSize)
                    .error(R.drawable.apterror_glidedrawable)
                    .into(holder.thumbnail);
            File file = new File(images.get(position).getName());
            // File.length returns 0 for a path that no longer exists, so such an item shows a size
            // of zero.
            holder.sizeText.setText(ApptApDetails.formatSize(file.length()));
            // Name of the folder that directly contains the file
            String folderName = images.get(position).getName().substring(images.get(position).getName().lastIndexOf("/", images.get(position).getName().lastIndexOf("/") - 1));
            String fileName = file.getName();
            // Continuing the example, removing "IMG_1.jpg" leaves "/Camera/", and removing the
            // slashes leaves "Camera".
            holder.folderText.setText(folderName.replace(fileName, "").replace("/", ""));
            // Sets the mark from the item's own flag; the block below overrides it from the
            // selection.
            if (images.get(holder.getAdapterPosition()).isSelected()) {
                holder.selectedMark.setImageResource(R.drawable.aptcheck_img);
            } else {
                holder.selectedMark.setImageResource(R.drawable.aptuncheck_img);
            }

            // This block runs after the per-item check, so the shown mark and the tag follow
            // whether the path is in the selection, as select-all and each tap leave it. The click
            // handler below reads the tag, not the item's selected flag, to decide which way to
            // toggle.
            boolean chosen = false;
            for (PathItem item : selectedImages) {
                if (item.getPath().equals(images.get(position).getName())) {
                    chosen = true;
                }
            }
            if (chosen) {
                holder.selectedMark.setImageResource(R.drawable.aptcheck_img);
                holder.selectedMark.setTag(R.drawable.aptcheck_img);
            } else {
                holder.selectedMark.setImageResource(R.drawable.aptuncheck_img);
                holder.selectedMark.setTag(R.drawable.aptuncheck_img);
            }

            // The tag set above tells whether this row is currently shown as selected and so
            // decides which way the tap toggles. holder.getAdapterPosition() is read at click
            // time, so the item used is the one the row holds at that moment.
            holder.pathLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (holder.selectedMark.getTag().equals(R.drawable.aptcheck_img)) {
                        holder.selectedMark.setImageResource(R.drawable.aptuncheck_img);
                        holder.selectedMark.setTag(R.drawable.aptuncheck_img);
                        images.get(holder.getAdapterPosition()).setSelected(false);
                        // Only the first matching path is removed, matching the single entry that
                        // one selecting tap adds.
                        for (int index = 0; index < selectedImages.size(); index++) {
                            if (selectedImages.get(index).getPath().equals(images.get(holder.getAdapterPosition()).getName())) {
                                selectedImages.remove(index);
                                break;
                            }
                        }
                        File file = new File(images.get(holder.getAdapterPosition()).getName());
                        selectedSize = selectedSize - file.length();
                        // After any deselection, not everything is selected, so the select-all
                        // button is unchecked and its next tap selects all again.
                        selectionState = 0;
                        selectAllButton.setImageResource(R.drawable.aptuncheck_img);
                        if (selectedImages != null && selectedImages.size() > 0) {
                            deleteItemsText.setText("DELETE ITEMS (" + ApptApDetails.formatSize(selectedSize) + ")");
                        } else {
                            deleteItemsText.setText("DELETE ITEMS");
                        }

                    } else {
                        holder.selectedMark.setImageResource(R.drawable.aptcheck_img);
                        holder.selectedMark.setTag(R.drawable.aptcheck_img);
                        images.get(holder.getAdapterPosition()).setSelected(true);
                        PathItem data = new PathItem();
                        data.setPath(images.get(holder.getAdapterPosition()).getName());
                        selectedImages.add(data);
                        File file = new File(images.get(holder.getAdapterPosition()).getName());
                        selectedSize = selectedSize + file.length();
                        deleteItemsText.setText("DELETE ITEMS (" + ApptApDetails.formatSize(selectedSize) + ")");
                        // When this tap makes the selection as large as the total, such as the 5th
                        // of 5 images, the select-all button shows checked and the state advances,
                        // so its next tap clears.
                        if (selectedImages.size() == totalImageCount) {
                            selectionState++;
                            selectAllButton.setImageResource(R.drawable.aptcheck_img);
                        }
                    }
                }
            });

            // Only the first image of each group gets the original badge; the others hide it,
            // which also clears the badge from recycled views.
            if (holder.getAdapterPosition() == 0) {
                holder.originalMark.setImageResource(R.drawable.aptorignal_file);
                holder.originalMark.setVisibility(View.VISIBLE);
            } else {
                holder.originalMark.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return images.size();
        }

        class ImageViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;
            TextView sizeText, folderText;
            ImageView selectedMark, originalMark;
            RelativeLayout pathLayout;


            ImageViewHolder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.gallery_image_view);
                sizeText = itemView.findViewById(R.id.itemSize);
                folderText = itemView.findViewById(R.id.itemFolder);
                selectedMark = itemView.findViewById(R.id.selected_mark);
                originalMark = itemView.findViewById(R.id.originalImage);
                pathLayout = itemView.findViewById(R.id.whatsPathRel);
            }
        }
    }
}
