/*
 * Drives the app's launch flow from the launcher intent under Robolectric, on a 360x640dp xhdpi
 * screen with native graphics so the captured screens are really drawn. start() loads the stub
 * data into the StandIn rule, picks the first-start or later-start path, and steps the splash
 * activity through consent and guide, or through the commercial and its skip button. It then runs
 * the looper until the splash finishes and builds whatever activity the splash started. show() is
 * called at each stop: it settles the looper, prints the visible texts of the window and of any
 * showing dialog, and saves a composited PNG numbered by step.
 */
package com.qualeno.meepo;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.qualeno.standin.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (not a test; surefire runs it only when named): starts the app from the
 * launcher intent as a user does, with the servers' stand-in serving stubs/test/resources/start/demo.json,
 * and for every screen it passes prints the visible texts in order and writes target/start/NN-name.png.
 * -Dstart.first=false starts it as a later start (consent given, guide seen): the start commercial.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {

    @Rule
    public final StandIn server = new StandIn();

    /**
     * Counts captured screens; show() increments it before use, so file numbers start at 01.
     */
    private int step;

    @Test
    public void start() throws IOException {
        server.load(new File("stubs/test/resources/start/demo.json"));
        Application app = RuntimeEnvironment.getApplication();
        // Any value other than exactly "false", including an unset property, means a first start.
        boolean first = !"false".equals(System.getProperty("start.first"));
        if (!first) {
            // Setting both flags before launch makes the splash act as if consent and the guide
            // were already done.
            com.qualeno.framework.app.LocalConfig.INSTANCE.putBoolean("show_protocol_dialog", true);
            com.qualeno.framework.app.LocalConfig.INSTANCE.putBoolean("KEY_SHOW_USER_GUIDE", true);
        }
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = start(launcher);
        show(splash, "splash");
        if (first) {
            // the consent dialog: the user agrees
            Dialog consent = dialogOf(splash);
            // If no consent dialog is showing, the tap-through is skipped and the run only waits
            // for the splash to finish.
            if (consent != null) {
                click(consent.getWindow().getDecorView(), "tv_agree");
                settle();
                show(splash, "guide");
                // the intro's last page: the user taps it
                View intro = splash.findViewById(R.id.splash_intro);
                View page = findShownPage(intro);
                if (page != null) page.performClick();
            }
        } else {
            // Waits until the splash request has reached the server, so the commercial is captured
            // after its data was requested.
            server.await("GET /xgb/splash");
            settle();
            show(splash, "commercial");
            click(splash.getWindow().getDecorView(), "btn_skip");
        }
        // Gives the splash up to 30 slices of 200 ms looper time, 6 s in all, and stops early once
        // it is finishing.
        for (int i = 0; i < 30 && !splash.isFinishing(); i++) {
            ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        // Robolectric records the started intent on the shadow application but does not launch it,
        // so start(next) builds the next activity by hand; a null means the splash started
        // nothing.
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null) {
            System.out.println("[start] the splash opened no screen");
            return;
        }
        Activity index = start(next);
        settle();
        show(index, "index");
    }

    /**
     * Loads the activity class named by the intent's component and passes the intent to the
     * builder so its extras reach the activity; a class missing from the classpath becomes an
     * IllegalStateException.
     */
    private Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            System.out.println("[start] " + intent.getComponent().getShortClassName() + " " + (intent.getExtras() == null ? "" : intent.getExtras()));
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Ten rounds of advancing the main looper clock by 100 ms, each followed by a 20 ms real
     * pause: about one second of looper time and 200 ms of wall time.
     */
    private void settle() {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            // real time too, for the stand-in's answers to come in
            java.util.concurrent.locks.LockSupport.parkNanos(20_000_000);
        }
    }

    private void show(Activity activity, String name) throws IOException {
        settle();
        step++;
        View root = activity.getWindow().getDecorView();
        Dialog dialog = dialogOf(activity);
        System.out.println("[screen " + step + ": " + name + "]");
        printTexts(root);
        if (dialog != null) {
            System.out.println("[dialog]");
            printTexts(dialog.getWindow().getDecorView());
        }
        File dir = new File("target/start");
        dir.mkdirs();
        // Math.max with 1 keeps createBitmap from getting a zero size when the window has not been
        // laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        if (dialog != null) {
            View d = dialog.getWindow().getDecorView();
            // The dialog is drawn over a translucent black scrim and centred on the root; each
            // offset is half the size difference, so a 600 px wide dialog on a 720 px root starts
            // at x = 60.
            canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
            canvas.restore();
        }
        // %02d gives names like 01-splash.png, so the files sort in capture order for up to 99
        // steps.
        File file = new File(dir, String.format("%02d-%s.png", step, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[png] " + file.getPath());
    }

    /**
     * Walks depth-first in child order, so texts print in layout order; hidden or zero-width views
     * are skipped along with their whole subtrees, and blank texts are dropped.
     */
    private static void printTexts(View view) {
        if (!view.isShown() || view.getWidth() == 0) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) System.out.println(text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }

    /**
     * Returns the dialog of the first showing DialogFragment in the support fragment manager; a
     * host that is not a FragmentActivity, or a dialog not held by a fragment, gives null.
     */
    private static Dialog dialogOf(Activity activity) {
        if (!(activity instanceof FragmentActivity)) return null;
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()) {
                return ((DialogFragment) f).getDialog();
            }
        }
        return null;
    }

    /**
     * Resolves the id by its resource name at run time; a name that leads to no view, or to a view
     * that is not shown, is skipped without a tap or any output.
     */
    private static void click(View root, String idName) {
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        View v = root.findViewById(id);
        if (v != null && v.isShown()) {
            System.out.println("[tap] " + idName);
            v.performClick();
        }
    }

    /**
     * Returns the first child of the intro's ViewPager that has a click listener; null when the
     * pager is absent or no child is clickable.
     */
    private static View findShownPage(View intro) {
        androidx.viewpager.widget.ViewPager pager = intro.findViewById(R.id.viewpager);
        for (int i = 0; pager != null && i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.hasOnClickListeners()) {
                System.out.println("[tap] intro page");
                return page;
            }
        }
        return null;
    }
}
