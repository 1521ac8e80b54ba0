package cn.calnovo.karaoke.box;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.calnovo.karaoke.box.activity.MainActivity;
import cn.calnovo.karaoke.box.activity.SplashActivity;
import cn.calnovo.karaoke.box.xiaomi.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Objects;
import java.util.function.Predicate;

import standin.StandIns;

/**
 * The app's start under its host, not a test of the normal run (README: "The start"): the stand-in
 * servers run on this machine with the settings pointing at them, the launcher starts SplashActivity,
 * and the run follows the app through the splash to MainActivity's home page, prints the visible
 * texts and controls and saves a screenshot to BUILD_DIR/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi")
public class AppStart {

    @BeforeClass
    public static void startStandIns() throws Exception {
        // Before App.onCreate: ServerUrls reads portal.server once, when it loads.
        if (System.getProperty("portal.server") == null) StandIns.main(new String[0]);
    }

    /**
     * Starts SplashActivity from the launcher's intent, agrees to the privacy terms as a user does,
     * and follows the app to MainActivity until its home page shows two tabs or more and its pages
     * are built (60 s at most).
     */
    static Activity start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted at install, as a box's installer does.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        Activity splash = Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        long end = System.currentTimeMillis() + 60000;
        Intent next;
        while ((next = shadowOf(splash).getNextStartedActivity()) == null && idle(end)) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            View agree = dialog == null || !dialog.isShowing() ? null
                    : find(dialog.getWindow().getDecorView(), v -> v instanceof TextView
                    && app.getString(R.string.privacy_dialog_agree).contentEquals(((TextView) v).getText()));
            if (agree != null) {
                System.out.println("== The privacy dialog: pressed " + app.getString(R.string.privacy_dialog_agree));
                agree.performClick();
            }
        }
        Objects.requireNonNull(next, "The splash started no activity");
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // The pages are built in the background after the tabs show, each behind a progress bar.
        while ((tabs(main) < 2 || find(main.getWindow().getDecorView(), v -> v instanceof ProgressBar && v.isShown()) != null) && idle(end)) ;
        return main;
    }

    static int tabs(Activity main) {
        View group = main.findViewById(R.id.fragment_maintitle_radiogroup);
        return group == null || !group.isShown() ? 0 : ((ViewGroup) group).getChildCount();
    }

    /** Runs the main looper's due work, lets background work go on for 50 ms; false past the end. */
    private static boolean idle(long end) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Thread.sleep(50);
        return System.currentTimeMillis() < end;
    }

    private static View find(View view, Predicate<View> wanted) {
        if (wanted.test(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), wanted);
            if (found != null) return found;
        }
        return null;
    }

    private static void print(View view, String indent) {
        Rect box = new Rect();
        if (!view.isShown() || !view.getGlobalVisibleRect(box)) return;
        // Only the app's and Android's resource ids have names (none: -1, made at run time: small).
        String id = view.getId() >>> 24 != 0x7f && view.getId() >>> 24 != 1 ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        boolean control = view.isFocusable() || view.isClickable();
        if (control || text != null && text.length() > 0) {
            System.out.println(indent + (control ? "[" + view.getClass().getSimpleName() + id + " " + box.toShortString() + "] " : "") + (text == null ? "" : text));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), control ? indent + "  " : indent);
        }
    }

    @Test
    public void showTheHomePage() throws Exception {
        MainActivity main = (MainActivity) start();
        // The tiles' images come from the portal stand-in in the background: 3 s for them to show.
        for (long settle = System.currentTimeMillis() + 3000; idle(settle); ) ;
        View screen = main.getWindow().getDecorView();
        System.out.println("== The screen of " + main.getClass().getSimpleName() + " (" + main.getCurrentFragment().getClass().getSimpleName()
                + ", " + tabs(main) + " tabs): visible texts, and [controls #id [bounds]]");
        print(screen, "");
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("build.dir", "target"), "start-screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Screenshot: " + png.getAbsolutePath());
    }
}
