/*
 * Drives the app through Robolectric the way a person would, without asserting anything: it
 * prepares the device, launches the launcher activity, taps each id from the tap system property
 * in turn, and then reports whatever is on top. Every launch and every tap ends in follow, which
 * advances the main looper one second at a time and pushes any activity the app starts in its own
 * package onto the screens stack. The top of that stack is therefore always the screen being
 * tapped. The final screen, or a dialog showing over it, is printed as text and drawn to a PNG
 * file.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Starts the app in its host here, Robolectric, as a user would (not a test):
 * mvn -q test -Dtest=AppHost -Dtap=acceptTerms
 * launches the launcher activity on a device with plausible state, taps the views named in -Dtap
 * (ids, comma-separated) in order, waiting after each as a user would, then prints the screen
 * showing with its visible texts and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost {
    /**
     * Stack of live activity controllers. Push and peek both work on the front, so the newest
     * screen is always on top.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void start() throws Exception {
        DeviceState.give(app);
        // 6 << 20, 9 << 20 and 12 << 20 are 6291456, 9437184 and 12582912.
        DeviceState.launchable(app, 6 << 20, 9 << 20, 12 << 20);
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // A missing property splits into one empty string, which the empty check skips, as it
        // skips the gaps left by doubled commas.
        for (String id : System.getProperty("tap", "").split(",")) {
            if (id.isEmpty()) continue;
            // Resolves the id name against this package's resources, so the tap list uses layout
            // id names such as acceptTerms.
            int res = app.getResources().getIdentifier(id, "id", app.getPackageName());
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A showing dialog is searched first. Only when it lacks the id does the tap fall
            // through to the top activity.
            View view = dialog != null && dialog.isShowing() ? dialog.findViewById(res) : null;
            (view != null ? view : screens.peek().get().findViewById(res)).performClick();
            // Waiting after each tap lets delayed work run, and lets any screen it opens become
            // the new top before the next id is looked up.
            follow();
        }
        Activity top = screens.peek().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // When a dialog is still up, its decor view is what gets printed and drawn; otherwise the
        // activity's whole window is used.
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top.getWindow().getDecorView();
        System.out.println("Screen: " + top.getClass().getSimpleName() + (root != top.getWindow().getDecorView() ? " (dialog)" : ""));
        printTexts(root);
        // The bitmap takes the size the root was laid out at, so the drawing is not scaled.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private void open(Intent intent) throws Exception {
        // asSubclass throws ClassCastException if the named component is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume and makes it visible, so its
        // views can be clicked and drawn.
        screens.push(Robolectric.buildActivity(type, intent).setup());
        // The new screen gets its own wait, so a chain of starts, such as a splash opening the
        // next screen, is followed to its end.
        follow();
    }

    /** Lets five seconds pass, opening what the app starts and leaving what it finishes. */
    private void follow() throws Exception {
        // Five one-second steps. A start seen in any step ends the loop early, because open waits
        // again for the new screen.
        for (int second = 0; second < 5; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Reading the next started activity also consumes it, so starts aimed at other
            // packages are dropped for good.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(app.getPackageName())) {
                open(next);
                return;
            }
            while (screens.size() > 1 && screens.peek().get().isFinishing()) screens.pop();
        }
    }

    private static void printTexts(View view) {
        // A view that is not visible is skipped together with its whole subtree. Texts print in
        // depth-first order of the view tree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
