package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptCustomRoomDatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ApptRepositoryViewModelTest {

    private final List<DuplicateEntry> latest = new ArrayList<>();

    @Test
    public void insertedEntryComesBackWithItsPathsAndDeleteRemovesIt() throws Exception {
        ApptRepositoryViewModel model = new ApptRepositoryViewModel(RuntimeEnvironment.getApplication());
        model.getAllEntries().observeForever(list -> {
            latest.clear();
            latest.addAll(list);
        });
        ArrayList<String> paths = new ArrayList<>(Arrays.asList("/sdcard/DCIM/a.jpg", "/sdcard/Download/a.jpg"));
        model.insert(new DuplicateEntry(paths, false, 2048, "a.jpg"));
        waitFor(() -> latest.size() == 1);
        DuplicateEntry stored = latest.get(0);
        assertEquals(paths, stored.getImagePaths());
        assertEquals("a.jpg", stored.getImageName());
        assertEquals(2048, stored.getAllDataSize());

        model.delete(stored);
        waitFor(latest::isEmpty);
    }

    /** The writes and the LiveData query run on background threads and post to the main looper. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
