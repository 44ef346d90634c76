/*
 * onStartCommand shows a foreground notice and, once per service instance, starts a worker thread.
 * The thread walks external storage, groups image files by size, hashes only sizes shared by two
 * or more files, and writes one DuplicateEntry per set of equal hashes through DuplicateDao. When
 * the inserts finish, the thread removes the notice and stops the service. The scanning flag is
 * set on the first start and never cleared, so further starts during the scan only post the notice
 * again. Results go only to the database; nothing is returned to the caller.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptServices;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;

import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptCustomRoomDatabase.ApptRoomDatabase;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptCustomRoomDatabase.DuplicateDao;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptCustomRoomDatabase.DuplicateEntry;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Finds groups of identical images on external storage and stores each group of two or more as a
 * DuplicateEntry, then stops. The entry's imageName is the content's MD5, and the DAO insert
 * replaces a row with the same imageName, so a rerun updates rows instead of adding new ones.
 */
public class ApptDuplicateDataService extends Service {

    /**
     * Matched against the end of the lower-cased file name, so IMG.JPG counts, while a file named
     * jpg with no dot does not.
     */
    private static final String[] IMAGE_EXTENSIONS = {".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp"};

    /**
     * Read and set only in onStartCommand, which runs on the main thread, so two starts cannot
     * both launch a scan.
     */
    private boolean scanning;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every startForegroundService call must be answered by startForeground.
        startForegroundNotice();
        if (!scanning) {
            scanning = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    storeDuplicates();
                    // The worker removes the notice and stops the service once the database writes
                    // are done.
                    ServiceCompat.stopForeground(ApptDuplicateDataService.this, ServiceCompat.STOP_FOREGROUND_REMOVE);
                    stopSelf();
                }
            }).start();
        }
        // The system does not restart the service if it is killed mid-scan; a new start scans from
        // the beginning.
        return START_NOT_STICKY;
    }

    private void startForegroundNotice() {
        // Below Android 8 no channel is made and no foreground call happens; the scan then runs as
        // a plain started service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "duplicate-scan";
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(new NotificationChannel(channelId, "Duplicate scan", NotificationManager.IMPORTANCE_LOW));
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), channelId);
            builder.setSmallIcon(R.drawable.aptic_launcherapp);
            builder.setContentTitle("Looking for duplicate images");
            // The same id is used on every call, so repeated starts update one notification
            // instead of adding more.
            startForeground(1240, builder.build());
        }
    }

    private void storeDuplicates() {
        // Only files of equal size can be identical, so only those are hashed.
        Map<Long, List<File>> bySize = new HashMap<>();
        // Walks the whole external storage root, every subfolder included.
        collectImages(Environment.getExternalStorageDirectory(), bySize);

        DuplicateDao dao = ApptRoomDatabase.getInstance(this).getDuplicateDao();
        for (Map.Entry<Long, List<File>> sizeGroup : bySize.entrySet()) {
            // A size held by one file cannot hold a duplicate, so that file is never read.
            if (sizeGroup.getValue().size() < 2) {
                continue;
            }
            Map<String, ArrayList<String>> byHash = new HashMap<>();
            for (File file : sizeGroup.getValue()) {
                String hash = md5(file);
                // Unreadable files drop out, which can leave a hash with one path; such groups are
                // not stored.
                if (hash == null) {
                    continue;
                }
                if (!byHash.containsKey(hash)) {
                    byHash.put(hash, new ArrayList<String>());
                }
                byHash.get(hash).add(file.getAbsolutePath());
            }
            for (Map.Entry<String, ArrayList<String>> hashGroup : byHash.entrySet()) {
                ArrayList<String> paths = hashGroup.getValue();
                if (paths.size() > 1) {
                    // The stored total counts every copy: three equal files of 2,000,000 bytes
                    // give 6,000,000.
                    dao.insertDuplicate(new DuplicateEntry(paths, false, sizeGroup.getKey() * paths.size(), hashGroup.getKey()));
                }
            }
        }
    }

    private void collectImages(File dir, Map<Long, List<File>> bySize) {
        // null when the folder cannot be read, e.g. without the storage permission.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Recursion follows every subfolder, with no depth limit.
                collectImages(file, bySize);
            } else if (isImage(file.getName())) {
                Long size = file.length();
                if (!bySize.containsKey(size)) {
                    bySize.put(size, new ArrayList<File>());
                }
                bySize.get(size).add(file);
            }
        }
    }

    private boolean isImage(String name) {
        String lowerName = name.toLowerCase(Locale.US);
        for (String extension : IMAGE_EXTENSIONS) {
            if (lowerName.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hex MD5 of the file's bytes, or null when the file cannot be read.
     */
    private String md5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Reads in 8 KB chunks, so a large image is never held in memory whole.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Two lower-case hex digits per byte give a 32-character key.
                hex.append(String.format(Locale.US, "%02x", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }
}
