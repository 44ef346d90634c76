/*
 * Acceptance tests for the duplicate-image feature. They cover the scan the splash screen starts,
 * the rows it stores in the Room table, the count on the main screen, and selecting and deleting
 * images on the review screen. Each test writes five real files under external storage and resets
 * the database singleton so the table starts empty. Background work is awaited with waitFor, which
 * alternates short real sleeps with advancing the main looper. scan must run before the screens
 * are opened, because the count, the review and the stored groups all read what it left in the
 * table.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptCustomRoomDatabase.ApptRoomDatabase;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptCustomRoomDatabase.DuplicateEntry;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptServices.ApptDuplicateDataService;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.DeviceState;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** Duplicate images on two groups of identical files (2 KB and 3 KB) and one unique 2 KB file. */
@RunWith(RobolectricTestRunner.class)
public class ApptGalleryImgSelectTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File root = Environment.getExternalStorageDirectory();
    /**
     * a1 and a2 share contents and size, as do b1 and b2. unique has a1's size but other bytes, so
     * only content, not size, can group files.
     */
    private final File a1 = new File(root, "DCIM/Camera/a.jpg"), a2 = new File(root, "Download/a.jpg");
    private final File b1 = new File(root, "Pictures/b.png"), b2 = new File(root, "Pictures/Copies/b.png");
    private final File unique = new File(root, "DCIM/c.jpg");

    @Before
    public void device() throws Exception {
        DeviceState.give(app);
        // Cleared before the files are written, so getInstance opens a new database for this test.
        ApptRoomDatabase.instance = null; // a fresh table in this test's app data
        write(a1, 'a', 2048);
        write(a2, 'a', 2048);
        write(b1, 'b', 3072);
        write(b2, 'b', 3072);
        write(unique, 'c', 2048);
    }

    @After
    public void forgetTheDatabase() {
        ApptRoomDatabase.instance = null; // its file went with this test's app data
    }

    @Test
    public void scanFromTheSplashStoresEachGroupOfIdenticalImagesOnce() throws Exception {
        scan();
        // Only the two groups of identical files are stored, never the unique file. Sets make the
        // comparison ignore row and path order.
        assertEquals(new HashSet<>(Arrays.asList(paths(a1, a2), paths(b1, b2))), storedGroups(2));
        // A second scan over the same files must not add rows.
        scan();
        assertEquals(2, storedGroups(2).size());
    }

    @Test
    public void mainScreenCountsTheGroupsAndDropsThoseWhoseFilesAreGone() throws Exception {
        scan();
        ActivityController<ApptMainActivity> main = Robolectric.buildActivity(ApptMainActivity.class).setup();
        TextView count = main.get().findViewById(R.id.totalDupliFiles);
        waitFor(() -> count.getText().toString().equals("2 Files"));

        // Deleting a2 leaves group a with a single file, so it is no longer a duplicate group.
        assertTrue(a2.delete());
        // Pause and resume make the main screen count again, and that recount is when groups with
        // missing files are dropped.
        main.pause().resume();
        waitFor(() -> count.getText().toString().equals("1 Files"));
        assertEquals(Collections.singleton(paths(b1, b2)), storedGroups(1));

        assertTrue(b1.delete());
        main.pause().resume();
        waitFor(() -> count.getText().toString().equals("No Data Found"));
        // Only waits until the table is empty; the empty set it returns needs no check.
        storedGroups(0);
    }

    @Test
    public void reviewShowsTheGroupsAndSelectsImages() throws Exception {
        scan();
        ActivityController<ApptGalleryImgSelect> screen = review(Robolectric.buildActivity(ApptMainActivity.class).setup());
        Activity gallery = screen.get();
        assertEquals("2", text(gallery, R.id.totalCountData));
        List<View> images = images(gallery);
        assertEquals(4, images.size());
        for (View image : images) {
            // Exactly the first image in each group carries the original marker.
            boolean first = ((ViewGroup) image.getParent()).indexOfChild(image) == 0;
            assertEquals(first, image.findViewById(R.id.originalImage).getVisibility() == View.VISIBLE);
        }
        // a1 is 2048 bytes, and 2048 / 1024 = 2.00 KB.
        assertEquals("2.00 KB", text(image(gallery, "Camera"), R.id.itemSize));

        // Camera is a1 (2 KB) and Pictures is b1 (3 KB), together 5.00 KB. Tapping Camera again
        // takes off 2 KB, leaving 3.00 KB.
        image(gallery, "Camera").findViewById(R.id.whatsPathRel).performClick();
        image(gallery, "Pictures").findViewById(R.id.whatsPathRel).performClick();
        assertEquals("DELETE ITEMS (5.00 KB)", text(gallery, R.id.add_photos_btn));
        image(gallery, "Camera").findViewById(R.id.whatsPathRel).performClick();
        assertEquals("DELETE ITEMS (3.00 KB)", text(gallery, R.id.add_photos_btn));
        // Scrolling away and back binds the rows again; a second tap then unselects.
        ((androidx.recyclerview.widget.RecyclerView) gallery.findViewById(R.id.recyclerview_gallery)).getAdapter().notifyDataSetChanged();
        // Waits for the four rows to be laid out again before tapping.
        waitFor(() -> images(gallery).size() == 4);
        // The selection must survive rebinding. A second tap on b1 unselects it, and the label
        // drops its size.
        image(gallery, "Pictures").findViewById(R.id.whatsPathRel).performClick();
        assertEquals("DELETE ITEMS", text(gallery, R.id.add_photos_btn));

        gallery.findViewById(R.id.allSelectImg).performClick();
        // Selecting all gives 2 + 2 + 3 + 3 = 10.00 KB. The label is awaited instead of read at
        // once.
        waitFor(() -> text(gallery, R.id.add_photos_btn).equals("DELETE ITEMS (10.00 KB)"));
        gallery.findViewById(R.id.allSelectImg).performClick();
        assertEquals("DELETE ITEMS", text(gallery, R.id.add_photos_btn));
        screen.pause().stop().destroy();
    }

    @Test
    public void deleteRemovesExactlyTheSelectedFilesAndTheCountFalls() throws Exception {
        scan();
        ActivityController<ApptMainActivity> main = Robolectric.buildActivity(ApptMainActivity.class).setup();
        ActivityController<ApptGalleryImgSelect> screen = review(main);
        Activity gallery = screen.get();
        gallery.findViewById(R.id.add_photos_btn).performClick();
        // With nothing selected, the button only shows a toast and no confirmation dialog is made.
        assertEquals("Please select a file", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // Download is a2 and Copies is b2, so one copy is chosen from each group.
        image(gallery, "Download").findViewById(R.id.whatsPathRel).performClick();
        image(gallery, "Copies").findViewById(R.id.whatsPathRel).performClick();
        gallery.findViewById(R.id.add_photos_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Delete the 2 files", text(confirm.findViewById(android.R.id.content), R.id.d_text2));
        confirm.findViewById(R.id.delete_btn).performClick();
        waitFor(gallery::isFinishing);
        screen.pause().stop().destroy();

        // Only the two chosen copies are gone; the originals and the unique file remain.
        assertFalse(a2.exists() || b2.exists());
        assertTrue(a1.exists() && b1.exists() && unique.exists());
        Set<Uri> told = new HashSet<>();
        // Each deleted file must be announced to the media scanner by its file URI, and no other
        // file may be announced.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction())) told.add(sent.getData());
        }
        assertEquals(new HashSet<>(Arrays.asList(Uri.fromFile(a2), Uri.fromFile(b2))), told);

        // Each group lost a member, so after a recount the main screen shows no duplicates.
        main.pause().resume();
        waitFor(() -> text(main.get(), R.id.totalDupliFiles).equals("No Data Found"));
    }

    @Test
    public void cardWithoutStoragePermissionAsksAndStartsTheScanOnceGranted() throws Exception {
        ApptMainActivity main = Robolectric.buildActivity(ApptMainActivity.class).setup().get();
        // Drains the queue of started services, so the only service seen later is the one the
        // grant starts.
        while (shadowOf(app).getNextStartedService() != null) { }
        assertEquals("an empty table", "No Data Found", text(main, R.id.totalDupliFiles));
        main.findViewById(R.id.dupliCard).performClick();
        // Without permission, tapping the card opens nothing. The dialog's allow button then asks
        // for read and write access.
        assertNull("no review without permission", shadowOf(main).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.allowRead).performClick();
        String[] asked = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // 453 is the request code the app asks with, and the same code is passed back in the
        // result below.
        assertEquals(453, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals(Arrays.asList(asked), Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));

        // The grant is recorded in the shadow before the callback, so any permission check made
        // inside it succeeds.
        shadowOf(app).grantPermissions(asked);
        // Robolectric does not answer permission requests, so the result callback is called by
        // hand.
        main.onRequestPermissionsResult(453, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(ApptDuplicateDataService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /** Grants storage access and runs the scan the splash starts, until the service stops itself. */
    private void scan() throws Exception {
        // With both permissions in place, the splash starts the scan service, and its intent waits
        // in the queue.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(ApptSplashScreenAct.class).setup();
        ServiceController<ApptDuplicateDataService> scan =
                Robolectric.buildService(ApptDuplicateDataService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The scan runs in the background and ends by stopping itself. Only then does the test go
        // on.
        waitFor(() -> shadowOf(scan.get()).isStoppedBySelf());
    }

    /** Taps the main screen's duplicate card and opens the screen it starts, once its groups show. */
    private ActivityController<ApptGalleryImgSelect> review(ActivityController<ApptMainActivity> main) throws Exception {
        // Waits for the count first, because it loads in the background, and the card is tapped
        // only once groups exist.
        waitFor(() -> text(main.get(), R.id.totalDupliFiles).equals("2 Files"));
        main.get().findViewById(R.id.dupliCard).performClick();
        ActivityController<ApptGalleryImgSelect> gallery =
                Robolectric.buildActivity(ApptGalleryImgSelect.class, shadowOf(main.get()).getNextStartedActivity()).setup();
        waitFor(() -> images(gallery.get()).size() == 4);
        return gallery;
    }

    /** The rows of the duplicates table, as sets of paths, once the table holds the given number. */
    private Set<Set<String>> storedGroups(int count) throws Exception {
        List<DuplicateEntry> rows = new ArrayList<>();
        // LiveData hands each new query result to the observer. The observer replaces rows
        // wholesale, so only the latest list is kept.
        ApptRoomDatabase.getInstance(app).getDuplicateDao().getAllDuplicates().observeForever(list -> {
            rows.clear();
            rows.addAll(list);
        });
        // Fails through waitFor if the table never reaches count rows.
        waitFor(() -> rows.size() == count);
        Set<Set<String>> groups = new HashSet<>();
        // Each row's paths become a set, so the order within a row does not matter.
        for (DuplicateEntry row : rows) groups.add(new HashSet<>(row.getImagePaths()));
        return groups;
    }

    private static Set<String> paths(File... files) {
        Set<String> paths = new HashSet<>();
        for (File file : files) paths.add(file.getAbsolutePath());
        return paths;
    }

    /** The image rows (apt_duplicate_imgrow) now showing, in group order. */
    private static List<View> images(Activity gallery) {
        List<View> images = new ArrayList<>();
        // Reads only the views now laid out. Each outer item holds an inner list of its group's
        // images.
        ViewGroup groups = gallery.findViewById(R.id.recyclerview_gallery);
        for (int g = 0; g < groups.getChildCount(); g++) {
            ViewGroup row = groups.getChildAt(g).findViewById(R.id.duplicateImageRecycler);
            for (int i = 0; i < row.getChildCount(); i++) images.add(row.getChildAt(i));
        }
        return images;
    }

    private static View image(Activity gallery, String folder) {
        for (View image : images(gallery)) {
            // Returns the first image whose folder label matches. Camera, Download, Pictures and
            // Copies each hold exactly one grouped file.
            if (text(image, R.id.itemFolder).equals(folder)) return image;
        }
        throw new AssertionError("no image in " + folder);
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void write(File file, char fill, int size) throws Exception {
        // Creates parent folders such as DCIM/Camera first. The file then gets size bytes, all
        // equal to fill.
        file.getParentFile().mkdirs();
        byte[] bytes = new byte[size];
        Arrays.fill(bytes, (byte) fill);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    /** The scan, Room's queries and the screens' tasks run on background threads and post back. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 300 rounds of 10 ms real sleep plus 100 ms of looper time. A condition that
        // never holds fails after about 3 s of sleep and 30 s of simulated time.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // One more idle lets work that was posted just as the condition turned true run before the
        // final check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Asserting here makes a timeout fail the calling test instead of passing silently.
        assertTrue(condition.getAsBoolean());
    }
}
