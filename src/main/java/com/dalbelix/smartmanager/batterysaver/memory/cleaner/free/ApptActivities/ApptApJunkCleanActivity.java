/*
 * Scans app caches, lists what it finds under a header, then plays a clean-up sequence. onCreate
 * builds the static uiHandler and the groups, then starts PackageCacheScanner, whose listener
 * posts numbered messages to uiHandler. Message 4099 ends the scan in finishScanning, which starts
 * a background cache clear. Message 4352 reaches checkCleanFinish, which recolors the header,
 * removes rows from a worker thread and can hand off to expandCleanCard, then showCelebration and
 * finally finishRunnable, each step started by a delayed post. Group 1 of junkGroups holds the
 * listed items, and both groups' totals feed getTotalJunkSize.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptActivities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.transition.ChangeBounds;
import android.transition.Scene;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.synetro.progressviews.CircleProgressBar;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptReceivers.ApptDataListener;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.R;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.event.CircleProgressAnimation;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.event.ResourceHelper;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.event.StorageUtils;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.model.CacheGroup;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.model.CacheItem;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.task.PackageCacheScanner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

//Cache part
public class ApptApJunkCleanActivity extends androidx.appcompat.app.AppCompatActivity
{
    /**
     * Static so the static startScan and its listener can reach it. Key 1 is the group the adapter
     * lists and key 0 is counted only in the totals. Each onCreate replaces it through
     * initJunkGroups.
     */
    private static HashMap<Integer, CacheGroup> junkGroups;
    RecyclerView junkList;
    private JunkAdapter junkAdapter;
    private StorageHeaderView junkHeader;
    /**
     * Static for the same reason as junkGroups. onCreate replaces it, and it is the target of the
     * scanner listener's messages and the handler passed to StorageUtils.clearAppCaches.
     */
    public static Handler uiHandler;
    /**
     * Scan total captured by finishScanning. showCelebration reads this copy, not the group
     * totals.
     */
    long cleanedSize; /*totaljunksize*/
    RelativeLayout cleanedLayout;
    /**
     * Activity-owned handler that runs finishRunnable, so onDestroy can cancel it.
     */
    Handler handler;
    private boolean sizeFinished;
    private boolean groupsFinished;
    private boolean itemsFinished;
    private boolean itemsSizeFinished;
    private boolean scanComplete = false;
    private boolean cleanFinished=false;
    /** Set when checkCleanFinish starts the clean animation, so it runs once a screen. */
    private boolean cleanStarted;
    /**
     * Guards startScan in onCreate. initJunkGroups clears it just before the check, so onCreate
     * always starts a scan.
     */
    private boolean needsScan =false;
    /**
     * Set by animateCardColor after its delay. Once it is true, the row-removal worker and its
     * posted steps stop removing rows.
     */
    boolean stopRequested=false;

//datacleanpart
    ScrollView scrollView;
    LinearLayout successCard;
    TextView successDoneButton;
    TextView successText;
    RelativeLayout celebrationLayout;
    LottieAnimationView successLottie;
    LottieAnimationView successLottieBefore;
    FrameLayout greenBack;

    /**
     * Resets the scan and clean flags and builds both groups with empty item lists. It must run
     * before startScan and getTotalJunkSize, which read junkGroups without a null check.
     */
    private void initJunkGroups()
    {
        needsScan=false;

        scanComplete=false;
        cleanFinished=false;
        junkGroups = new HashMap<Integer, CacheGroup>();

        CacheGroup cacheGroup = new CacheGroup();
        ResourceHelper.getString(R.string.cache_clean);
        cacheGroup.items = new ArrayList<CacheItem>();
        junkGroups.put(1, cacheGroup);

        CacheGroup backJunkGroup = new CacheGroup();
        ResourceHelper.getString(R.string.process_clean);
        backJunkGroup.items = new ArrayList<CacheItem>();
        junkGroups.put(0, backJunkGroup);
    }

//SCAN PACKG
    public static void startScan() {
        // The listener turns each scanner callback into a message on uiHandler, so uiHandler must
        // exist first: 4097 for a refresh, 4098 carrying the item being scanned, and 4099 once the
        // loaded items are in group 1.
        new PackageCacheScanner(new ApptDataListener()
        {

            @Override
            public void onRefresh() {
                uiHandler.obtainMessage(4097).sendToTarget();
            }

            @Override
            public void onItemUpdated(CacheItem item) {
                android.os.Message msg = uiHandler.obtainMessage(4098);
                msg.obj = item;
                msg.sendToTarget();
            }

            @Override
            public void onItemsLoaded(ArrayList<CacheItem> items) {
                // Appends the loaded items to group 1; sort then reverse leaves them in the
                // reverse of CacheItem's natural order. Only the newly loaded items' sizes are
                // added to totalSize, so items already in the group are not counted twice.
                CacheGroup group = junkGroups.get(1);
                group.items.addAll(items);
                Collections.sort(group.items);
                Collections.reverse(group.items);
                for (CacheItem item : items) {
                    group.totalSize += item.size;
                }
                uiHandler.obtainMessage(4099).sendToTarget();

            }

        }).execute();
    }

    /**
     * Acts once, after cleanFinished is set by message 4352. Codes 4353 and 4354 set other flags and
     * call this method, but they do nothing here alone, nor does a later 4352. Once started, a
     * worker thread removes the top row every 400 ms until the list is empty or stopRequested is
     * set.
     */
    private void checkCleanFinish()
    {
        if (cleanFinished && !cleanStarted)
        {
            cleanStarted = true;
            // With 50 ms, animateCardColor's delayed step runs after 0 ms, so stopRequested is
            // usually set before the worker's first 400 ms sleep ends.
            animateCardColor(50);
            junkHeader.totalSize.setDuration(200);
            junkHeader.totalSize.setEnableAnim(true);
            junkHeader.totalSize.animateNumber("0", ApptApDetails.toSizeText(getTotalJunkSize()));

            Log.i("totalSize", "checkCleanFinish: sizeee"+getTotalJunkSize());

            // Created on the main thread, so the runnables posted from the worker run there and
            // can touch the adapter.
            final Handler mainThreadHandler = new Handler();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The worker only waits and posts; each removal happens on the main thread, at
                    // most one row every 400 ms.
                    while (junkGroups.get(1).items.size()!=0&&!stopRequested)
                    {
                        try
                        {
                            Thread.sleep(400);
                            mainThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Checked again on the main thread because rows may be gone or
                                    // stopRequested set between posting and running. In that case
                                    // the card expansion runs instead of a removal.
                                    if(junkGroups.get(1).items.size()!=0&&!stopRequested){

                                        junkAdapter.removeItem(0);
                                    }
                                    else {
                                        expandCleanCard();

                                        mainThreadHandler.obtainMessage(69632).sendToTarget();
                                        Thread.interrupted();

                                    }

                                }
                            });
                        }catch(Exception e){}
                    }
                    if(junkGroups.get(1).items.size() < 1)
                    {
                        mainThreadHandler.obtainMessage(69632).sendToTarget();
                        Thread.interrupted();
                    }

                }
            }).start();
        }

    }

    /**
     * Called for 4099, 4131 and 4115, but it only does work once scanComplete is set, and only
     * 4099 sets it. Earlier calls just refresh the list.
     */
    private void finishScanning()
    {
        junkAdapter.notifyDataSetChanged();
        if (scanComplete)
        {
            needsScan=false;
            hideProgressView();
            CacheGroup allJunkGroup = junkGroups.get(1);

            // Flatten each item's children into the list right after it
            ArrayList<CacheItem> parentItems = allJunkGroup.items;
            // The list is replaced rather than edited, so parentItems can be walked while the new
            // one fills. Example: parents A (children a1, a2) and B (no children) give A, a1, a2,
            // B.
            allJunkGroup.items = new ArrayList<CacheItem>();
            for (CacheItem junk : parentItems)
                {
                allJunkGroup.items.add(junk);

                    ArrayList<CacheItem> childItems = junk.children;
                    if (childItems != null) {
                        allJunkGroup.items.addAll(childItems);
                    }

            }

            // Stored before refreshStorage so the celebration can show this figure even after the
            // group totals are reset.
            cleanedSize = getTotalJunkSize();
            String size = StorageUtils.formatFileSize(ApptApJunkCleanActivity.this, cleanedSize);
            junkHeader.totalSize.setText(size);
            junkHeader.junkFoundText.setText(size+" junk cleaned");
            junkHeader.progressMsg.setText("");
            junkHeader.progressMsg.setGravity(Gravity.CENTER);
            // Starts the first background cache clear, which is handed uiHandler.
            refreshStorage();

            try {
                // Blocks the calling thread for 1.5 s before returning; here that is the main
                // thread, through uiHandler.
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Handles code 69632 from uiHandler, switching the header to the completed state with a zero
     * size.
     */
    private void showCleanupCompleted()
    {
        junkHeader.progressMsg.setText("Cleanup completed");
        junkHeader.totalSize.setText(StorageUtils.formatFileSize(getBaseContext(), 0));

        for (CacheGroup group : junkGroups.values()) {
            group.totalSize = 0;
            // After this, items is empty, so notifyDataSetChanged leaves an empty list and a
            // later size check finds 0.
            group.items = new ArrayList<CacheItem>();
        }
        junkAdapter.notifyDataSetChanged();

        Toast.makeText(ApptApJunkCleanActivity.this,"kuchhh",Toast.LENGTH_SHORT).show();

    }
    /**
     * Clears app caches on a new thread so the main thread is not held. Any exception is printed
     * and dropped.
     */
    private void refreshStorage()
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    StorageUtils.clearAppCaches(uiHandler);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }
    /**
     * Sums totalSize over every group, so junkGroups must already be built. Example: group totals
     * of 0 and 3000 give 3000.
     */
    public static long getTotalJunkSize() {
        long totalJunk = 0;
        for (CacheGroup group : junkGroups.values()) {
            totalJunk += group.totalSize;
        }
        return totalJunk;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with CalligraphyContextWrapper so views inflated by this activity
        // get the library's font handling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed()
    {
        // Back does the same as the done button: it closes the activity.
        closeScreen();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apt_content_junkclean);

        cleanedLayout=findViewById(R.id.rel_cleaned);
         handler =new Handler();
         greenBack=findViewById(R.id.greenBack);

        Log.i("imainfg", " siz e= "  + ApptMainActivity.cacheTotalSize / 1024 );
        celebrationLayout=findViewById(R.id.rel_celebration);
        successCard=findViewById(R.id.successCard);
        scrollView=findViewById(R.id.scrollActive);
        successDoneButton=findViewById(R.id.successDone);
        successText=findViewById(R.id.successText);
        successLottie=findViewById(R.id.successLottie);
        successLottieBefore=findViewById(R.id.successLottieBefore);


        // Set before initJunkGroups, which calls ResourceHelper.getString.
        ResourceHelper.context = getApplicationContext();
        // Created in onCreate without a Looper argument, so it runs on the main thread and each
        // case may touch views. Cases 4098 and 4114 show the item's packageName and 4130 shows its
        // path, each with the current total.
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what)
                {
                    case 4098: {
                        junkHeader.progressMsg.setText("Scanning:" + ((CacheItem)msg.obj).packageName);
                        junkHeader.totalSize.setText(StorageUtils.formatFileSize(ApptApJunkCleanActivity.this, getTotalJunkSize()));
                        break;
                    }
                    case 4114: {
                        junkHeader.progressMsg.setText("Scanning:" + ((CacheItem)msg.obj).packageName);
                        junkHeader.totalSize.setText(StorageUtils.formatFileSize(ApptApJunkCleanActivity.this, getTotalJunkSize()));
                        break;
                    }
                    case 4130: {
                        junkHeader.progressMsg.setText("Scanning:" + ((CacheItem)msg.obj).path);
                        junkHeader.totalSize.setText(StorageUtils.formatFileSize(ApptApJunkCleanActivity.this, getTotalJunkSize()));
                        break;
                    }
                    // Only this code sets scanComplete, so only this code lets finishScanning
                    // flatten the list and start refreshStorage.
                    case 4099 : {
                        scanComplete = true;
                        sizeFinished = true;
                        groupsFinished = true;
                        finishScanning();
                        break;
                    }
                    // Each of these codes sets one flag; finishScanning still waits for
                    // scanComplete.
                    case 4131: {
                        groupsFinished = true;
                        finishScanning();
                        break;
                    }
                    case 4115: {
                        sizeFinished = true;
                        finishScanning();
                        break;
                    }
                    case 69632: {
                        showCleanupCompleted();
                        break;
                    }
                    case 4352: {
                        cleanFinished=true;
                        checkCleanFinish();
                        break;
                    }
                    case 4353: {
                        itemsFinished=true;
                        checkCleanFinish();
                        break;
                    }
                    case 4354: {
                       itemsSizeFinished=true;
                        checkCleanFinish();
                        break;
                    }
                }
            }
        };

        // Groups are rebuilt before the adapter is attached, since the adapter reads group 1.
        initJunkGroups();

        RecyclerViewHeader recyclerViewHeader = findViewById(R.id.header);
        junkList = findViewById(R.id.junk_list);
        // The item animator runs for rows taken out by removeItem.
        junkList.setItemAnimator(new feed.recycler.item.animators.FeedItemAnimator());

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        junkList.setLayoutManager(layoutManager);
        junkAdapter = new JunkAdapter(this);


        // The header is built here and attached through RecyclerViewHeader so it scrolls with
        // junkList. showProgressView needs it to exist.
        junkHeader = new StorageHeaderView(this, junkList);
        junkHeader.progressMsg.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        recyclerViewHeader.addView(junkHeader);
        recyclerViewHeader.attachTo(junkList);
        junkList.setAdapter(junkAdapter);
        showProgressView();

        if (!needsScan) {
            needsScan=true;
            startScan();
        }


    }

    @Override
    protected void onDestroy()
    {
        // Cancels a pending finishRunnable so it cannot touch views after the activity is gone.
        handler.removeCallbacks(finishRunnable);
        super.onDestroy();
    }

    /**
     * Holds the name, size and icon views of one apt_level2_itemlist row.
     */
    class JunkViewHolder extends RecyclerView.ViewHolder
    {
        public TextView nameText;
        public TextView sizeText;
        public ImageView iconImage;
        public JunkViewHolder(View itemView)
        {
            super(itemView);
            this.nameText = itemView.findViewById(R.id.junk_type);
            this.sizeText = itemView.findViewById(R.id.junk_size);
            this.iconImage = itemView.findViewById(R.id.appicon);
        }
    }

    /**
     * Reads straight from group 1 of junkGroups rather than keeping its own list, so every change
     * to that list must be followed by a notify call.
     */
    public class JunkAdapter extends RecyclerView.Adapter<JunkViewHolder>
    {
        public JunkAdapter(Context context)
        {}

        @Override
        public void onBindViewHolder(JunkViewHolder holder, int position)
        {
            CacheGroup group = junkGroups.get(1);
            CacheItem junk = group.items.get(position);
            holder.nameText.setText(junk.label);
            holder.sizeText.setText(StorageUtils.formatFileSize(ApptApJunkCleanActivity.this, junk.size));
            Drawable icon;
            try
            {

                // If the package is not found, the exception is swallowed and the icon view is
                // left as it was.
                icon = getPackageManager().getApplicationIcon(junk.packageName);
                holder.iconImage.setBackgroundDrawable(icon);
            }
            catch (PackageManager.NameNotFoundException e)
            {
            }

        }
        /**
         * Removes the row from the shared list and reports only that one removal, so only that row
         * animates out. The next row becomes position 0.
         */
        public void removeItem(int position)
        {
            junkGroups.get(1).items.remove(position);
            notifyItemRemoved(position);
        }

        @Override
        public JunkViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(ApptApJunkCleanActivity.this).inflate(R.layout.apt_level2_itemlist, null);
            return new JunkViewHolder(view);
        }

        @Override
        public int getItemCount()
        {
            if (junkGroups.get(1).items != null)
                return junkGroups.get(1).items.size();
            return 0;
        }

    }

//MOVE ANIME
    public void expandCleanCard()
    {
        // Grows the header's storage layout to fill its parent; on KitKat and later, ChangeBounds
        // animates the change over 1 s. After 500 ms it sets ApptAppStorage.dataChanged and moves
        // on to showCelebration.
        ViewGroup.LayoutParams params = junkHeader.junkStorageLayout.getLayoutParams();

        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ChangeBounds changeBounds = new ChangeBounds();
            changeBounds.setDuration(1000);

            TransitionManager.go(new Scene(junkHeader.junkStorageLayout),changeBounds);
            junkHeader.junkStorageLayout.requestLayout();
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                ApptAppStorage.dataChanged=true;
                showCelebration();

            }
        },500);


    }

//DATACLEAN ANIMATION 1
    public void showCelebration()
    {
        // Plays the tick, fills the circle from 0 to 100 over 1 s and shows the cleaned size.
        // After 2 s it hides greenBack, starts JunkCleanTask and fades in the celebration layout
        // while successLottieBefore plays.
        CircleProgressBar progressBar=findViewById(R.id.tick_progress);
        progressBar.setProgressColor(getResources().getColor(R.color.white));
        TextView cleanedText =findViewById(R.id.tv_ram_cleaned);
        // The total the scan found, kept by finishScanning; showCleanupCompleted may already have
        // reset the group totals.
        String size = StorageUtils.formatFileSize(ApptApJunkCleanActivity.this, cleanedSize);

        cleanedText.setText(size + " junk cleaned");

        successText.setText( size + " junk cleaned");

        CircleProgressAnimation animation = new CircleProgressAnimation(progressBar, 0, 100);
        animation.setDuration(1000);
        progressBar.startAnimation(animation);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                greenBack.setVisibility(View.GONE);
                new ApptApJunkCleanActivity.JunkCleanTask().execute();
                celebrationLayout.setVisibility(View.VISIBLE);
                ObjectAnimator animationObject = ObjectAnimator.ofFloat(celebrationLayout, "alpha", 0.0f, 1.0f);
                animationObject.setDuration(2000);
                animationObject.start();
                successLottieBefore.playAnimation();
            }
        },2000);
        // Added before the 2 s post plays the animation, so its end is not missed. It posts on the
        // activity handler so onDestroy can cancel finishRunnable.
        successLottieBefore.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);
                handler.postDelayed(finishRunnable,2000);
            }
        });



        ImageView checkImage = findViewById(R.id.check);
        // The check image's drawable must be Animatable, or the cast throws.
        Drawable drawable = checkImage.getDrawable();
        ((Animatable) drawable).start();

        Handler handler = new Handler();
        final int delay = 1000;

        handler.postDelayed(new Runnable() {
            public void run() {


            }
        }, delay);


    }

    /**
     * Last step of the sequence: swaps the celebration for the success card and makes the done
     * button close the screen.
     */
    private Runnable finishRunnable  = new Runnable() {
        @Override
        public void run() {
            celebrationLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            successCard.setVisibility(View.VISIBLE);
            successLottie.playAnimation();
            successDoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeScreen();
                }
            });



        }
    };

//DATACLEAN ANIMATION 2
    private class JunkCleanTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params)
        {
            // Runs the cache clear a second time, off the main thread, with uiHandler passed in.
            // It returns no progress or result.
            StorageUtils.clearAppCaches(uiHandler);
            return null;
        }
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
        }
    }


//progress show
void showProgressView() {
    // Needs junkHeader built first. hideProgressView reverses this and also shows the total.
    junkHeader.loadingIndicator.setVisibility(View.VISIBLE);
}

    void hideProgressView() {
        junkHeader.loadingIndicator.setVisibility(View.GONE);
        junkHeader.totalSize.setVisibility(View.VISIBLE);
    }
//close screen
    public void closeScreen()
    {
        // Used by both the back press and the done button.
        finish();
    }

    public void animateCardColor(int duration)
    {
        // ArgbEvaluator blends through the five colors in order over the given duration. On each
        // frame it paints both the storage layout and the progress message background.
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), getResources().getColor(R.color.main_card_color),getResources().getColor(R.color.f5),getResources().getColor(R.color.f2),getResources().getColor(R.color.f1),getResources().getColor(R.color.f0));
        colorAnimation.setDuration(duration);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                junkHeader.junkStorageLayout.setBackgroundColor((int) animator.getAnimatedValue());
                junkHeader.progressMsg.setBackgroundColor((int) animator.getAnimatedValue());

            }

        });
        colorAnimation.start();
        // Fires 50 ms before the color run ends, so a duration of 50 gives a 0 ms delay. It stops
        // the row removals and slides the list 1600 px up over 1 s.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                stopRequested=true;
                ObjectAnimator animationObject = ObjectAnimator.ofFloat(junkList, "translationY", -1600f);
                animationObject.setDuration(1000);
                animationObject.start();


            }
        },duration-50);


    }
}
