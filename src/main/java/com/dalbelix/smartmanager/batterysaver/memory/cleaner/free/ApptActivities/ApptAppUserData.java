/*
 * Shows a storage category menu in which each of five rows opens ApptApDetails. The intent extra
 * "key" tells that activity which category to list: "doc", "app", "vid", "audio" or "img".
 * onCreate sets the layout, finds the rows and then attaches the listeners, in that order.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptActivities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.R;

@SuppressWarnings("ALL")
public class ApptAppUserData extends AppCompatActivity {
    /**
     * Category rows found in bindViews; each one must be non-null before bindClickListeners runs.
     */
    LinearLayout imagesLayout, videosLayout, audioLayout, applicationLayout, documentLayout;

    /**
     * Each listener starts a new ApptApDetails without finishing this activity, so back returns to
     * this menu. Only the "key" extra differs between the rows.
     */
    private void bindClickListeners() {

        documentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), ApptApDetails.class);
                intent.putExtra("key", "doc");
                startActivity(intent);
            }
        });
        applicationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), ApptApDetails.class);
                intent.putExtra("key", "app");
                startActivity(intent);
            }
        });

        videosLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), ApptApDetails.class);
                intent.putExtra("key", "vid");
                startActivity(intent);
            }
        });
        audioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), ApptApDetails.class);
                intent.putExtra("key", "audio");
                startActivity(intent);
            }
        });
        imagesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), ApptApDetails.class);
                intent.putExtra("key", "img");
                startActivity(intent);
            }
        });
    }

    /**
     * Must run after setContentView, since findViewById looks up rows in the aptusers_data layout.
     */
    private void bindViews() {
        imagesLayout = findViewById(R.id.images_layout);
        videosLayout = findViewById(R.id.videos_layout);
        audioLayout = findViewById(R.id.audio_layout);
        applicationLayout = findViewById(R.id.application_layout);
        documentLayout = findViewById(R.id.document_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aptusers_data);
        // bindViews has to come first; otherwise bindClickListeners would attach listeners to null
        // fields.
        bindViews();
        bindClickListeners();
    }
}
