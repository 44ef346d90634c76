/*
 * Task that fills a caller-owned StringBuilder from an asset and then hands it to a TextView. The
 * file is read on whatever thread calls run, and only the final setText is posted to the
 * activity's UI thread. The builder is never cleared, so running the same loader twice shows the
 * text twice.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptActivities;

import android.app.Activity;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads the privacy text from the privacy_policy.txt asset into the given StringBuilder, off the UI
 * thread, then shows it on the TextView through the activity's UI thread.
 */
public class PrivacyTextLoader implements Runnable {
    private final Activity activity;
    private final StringBuilder text;
    private final TextView textView;

    public PrivacyTextLoader(Activity activity, StringBuilder text, TextView textView) {
        this.activity = activity;
        this.text = text;
        this.textView = textView;
    }

    @Override
    public void run() {
        // The asset is decoded as UTF-8, and every line, the last included, is followed by '\n'.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(activity.getAssets().open("privacy_policy.txt"), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line).append('\n');
            }
        } catch (IOException e) {
            // A read error is only logged; the text read up to that point is still shown.
            e.printStackTrace();
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                textView.setText(text);
            }
        });
    }
}
