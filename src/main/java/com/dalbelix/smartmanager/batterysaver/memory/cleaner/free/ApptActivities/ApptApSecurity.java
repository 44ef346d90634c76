/*
 * Shows whether a separate app-lock package is installed and links to its store page. onCreate
 * binds the views and attaches the link listener. Each onResume re-checks the package, sets the
 * status text, color and image, and attaches the listener again.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptActivities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.R;

///this is Security activity
public class ApptApSecurity extends androidx.appcompat.app.AppCompatActivity
{
    TextView statusText;
    TextView lockLinkView;
    ImageView statusImage;


    /**
     * getApplicationInfo throws NameNotFoundException for a package that is not installed, and
     * that case returns false. Flags 0 asks for no extra data.
     */
    public static boolean isAppInstalled(Context context, String packageName)
    {
        try
        {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    /**
     * Opens the package's page with a market: URI. If no activity handles that scheme,
     * ActivityNotFoundException switches to the web store address instead. Setting the listener
     * again replaces the earlier one.
     */
    private void setupMarketLink()
    {
        lockLinkView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.appt.security.protector.applocker.free"));
                    startActivity(intent);
                }
                catch (ActivityNotFoundException e)
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.appt.security.protector.applocker.free"));
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Must run after setContentView and before setupMarketLink or onResume use the views.
     */
    private void bindViews()
    {
        lockLinkView=findViewById(R.id.applocklink);
        statusText=findViewById(R.id.txtsecure);
        statusImage=findViewById(R.id.securityimg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aptsecurity_layout);
        bindViews();
        setupMarketLink();

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Checked in onResume rather than onCreate, so the status updates when the user returns
        // after installing or removing the package.
        if (isAppInstalled(getBaseContext(), "com.appt.security.protector.applocker.free"))
        {
            statusText.setText(getString(R.string.secure));
            statusText.setTextColor(getResources().getColor(R.color.blue));
            statusImage.setImageResource(R.drawable.aptic_security);
        }
        else
        {
            statusText.setText(getString(R.string.notsecure));
            statusText.setTextColor(getResources().getColor(R.color.red));
            statusImage.setImageResource(R.drawable.aptic_not_security);

        }
        setupMarketLink();
    }




}
