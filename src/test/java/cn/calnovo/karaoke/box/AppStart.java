package cn.calnovo.karaoke.box;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Choreographer;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.calnovo.karaoke.box.activity.MainActivity;
import cn.calnovo.karaoke.box.api.BoxApi;
import cn.calnovo.karaoke.box.app.App;
import cn.calnovo.karaoke.box.model.net.KaraokeData;
import cn.calnovo.karaoke.box.model.net.UserBean;
import cn.calnovo.karaoke.box.utils.UserSession;
import cn.calnovo.karaoke.box.xiaomi.R;

import lib.cloud.core.oss.OssClient;

import okio.Okio;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Predicate;

import standin.StandIns;

/**
 * The app's start under its host, not a test of the normal run (README: "The start"): the stand-in
 * servers run on this machine with the settings pointing at them, the launcher starts SplashActivity,
 * and the run plays the host's part (started activities and services run, the remote's keys reach
 * the window that has the focus, the decoder opens what the player is given) through the splash to
 * MainActivity's home page. It presses the keys of the setting start.keys, prints the visible texts
 * and controls and saves the display's last frame to BUILD_DIR/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi", shadows = {AppStart.Player.class, AppStart.Retriever.class})
public class AppStart {
    /** The host's activities, the latest on top, and its services, one of each class. */
    private static final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
    private static final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private static final List<ShadowMediaPlayer> players = new ArrayList<>();
    private static final Set<View> videos = new HashSet<>();
    private static int startId;
    /** The headers the app hands the player with its URL; the window with the input focus; the display's last drawn window and its frame. */
    private static Map<String, String> headers;
    private static ViewRootImpl focused;
    private static View drawn;
    private static Bitmap frame;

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
        activities.clear();
        services.clear();
        decoder();
        focused = null;
        // Frames come at the display's pace as the clock goes on, instead of each moving the clock on;
        // at each the display draws the activity's window and the one on top, at its place, when either has changed
        // (views move on as they draw).
        ShadowChoreographer.setPaused(true);
        frame = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
        Choreographer.getInstance().postFrameCallback(new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long time) {
                View top = top() == null ? null : top().getView(), own = top == null ? null : current().getWindow().getDecorView();
                if (top != null && (top != drawn || top.isDirty() || own.isDirty())) {
                    Canvas canvas = new Canvas(frame);
                    canvas.drawColor(Color.BLACK);
                    if (own != top) own.draw(canvas);
                    int[] at = new int[2];
                    top.getLocationOnScreen(at);
                    canvas.translate(at[0], at[1]);
                    top.draw(canvas);
                }
                drawn = top;
                Choreographer.getInstance().postFrameCallback(this);
            }
        });
        // Android creates a bound service and hands its binder to the caller.
        System.setProperty("robolectric.bindRealServices", "true");
        // The box's storage: 8 GB, 4 GB of it free.
        ShadowStatFs.registerStats("/", 2000000, 1000000, 1000000);
        // The system's sticky broadcast of the connected network, handed to a receiver as it registers for it.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
                ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo()));
        // The box's microphone: silence at its pace (Robolectric's hands any amount at once).
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                LockSupport.parkNanos(size * 1000000000L / record.getSampleRate() / record.getChannelCount());
                return size;
            }
        });
        // Granted at install, as a box's installer does; a box has no touch screen.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        app.startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        long end = System.currentTimeMillis() + 60000;
        while ((main() == null || tabs(main()) < 2 || find(main().getWindow().getDecorView(), v -> v instanceof ProgressBar && v.isShown()) != null) && idle(end)) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            View agree = dialog == null || !dialog.isShowing() ? null
                    : find(dialog.getWindow().getDecorView(), v -> v instanceof TextView
                    && app.getString(R.string.privacy_dialog_agree).contentEquals(((TextView) v).getText()));
            if (agree != null) {
                System.out.println("== The privacy dialog: pressed " + app.getString(R.string.privacy_dialog_agree));
                agree.performClick();
            }
        }
        return main();
    }

    /** The host's MainActivity, if it runs. */
    static MainActivity main() {
        return (MainActivity) activities.stream().map(ActivityController::get).filter(a -> a instanceof MainActivity).findFirst().orElse(null);
    }

    static Activity current() {
        return activities.isEmpty() ? null : activities.peek().get();
    }

    static int tabs(Activity main) {
        View group = main.findViewById(R.id.fragment_maintitle_radiogroup);
        return group == null ? 0 : ((ViewGroup) group).getChildCount();
    }

    /** For 50 ms, runs the main looper's due work every 10 ms, as the box's main thread takes it, and plays the host's part; false past the end. */
    static boolean idle(long end) throws Exception {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
            host();
        }
        return System.currentTimeMillis() < end;
    }

    /** Runs the start until the condition holds (20 s at most, else it fails). */
    static void await(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; !condition.call(); ) {
            assertTrue(idle(end));
        }
    }

    /**
     * The host's part: each started service gets its intent (the service is created at its first;
     * a bound one Robolectric runs), each started activity runs on top of the one before, a
     * finished one on top gives way to the one below, and the decoder opens a VideoView's path.
     */
    private static void host() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent service = shadowOf(app).getNextStartedService();
        Class<?> type = service == null ? null : component(service);
        Map<?, ?> bound = ReflectionHelpers.getField(ReflectionHelpers.getField(Shadow.extract(InstrumentationRegistry.getInstrumentation()), "realBoundServices"), "records");
        if (type != null && bound.containsKey(service.getComponent())) {
            System.out.println("== The host binds " + type.getSimpleName());
        } else if (type != null) {
            if (!services.containsKey(type)) services.put(type, Robolectric.buildService(type.asSubclass(Service.class), service).create());
            System.out.println("== The host starts " + type.getSimpleName() + " " + service.getAction());
            services.get(type).withIntent(service).startCommand(0, ++startId);
        }
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            type = component(intent);
            if (type == null) continue;
            if (current() != null && !current().isFinishing()) activities.peek().pause().stop();
            System.out.println("== The host starts " + type.getSimpleName());
            activities.push(Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup());
        }
        while (activities.size() > 1 && current().isFinishing()) {
            activities.pop().pause().stop().destroy();
            if (!current().isFinishing()) activities.peek().restart().resume();
        }
        for (ViewRootImpl root : roots()) {
            View video = find(root.getView(), v -> v instanceof VideoView && ((ShadowVideoView) Shadow.extract(v)).getVideoPath() != null && !videos.contains(v));
            if (video != null) play((VideoView) video);
        }
        if (top() != null) window();
    }

    /** The app's class that an intent names; null (printed) for one that the app doesn't hold. */
    private static Class<?> component(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException | NullPointerException e) {
            System.out.println("== The host found nothing for " + intent);
            return null;
        }
    }

    /**
     * The box's decoder: a URL that answers with a body it can read plays for the body's running
     * time; a refused or unreadable one ends in the player's I/O error once it has begun to prepare.
     */
    private static void decoder() {
        players.clear();
        videos.clear();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            int duration = open(ReflectionHelpers.getField(source, "dataSource"));
            if (duration > 0) return new MediaInfo(duration, 0);
            new Handler(Looper.getMainLooper()).postDelayed(() -> players.stream()
                    .filter(p -> source.equals(p.getDataSource()) && p.getState() == ShadowMediaPlayer.State.PREPARING)
                    .forEach(p -> p.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO)), 100);
            return new MediaInfo(0, -1);
        });
    }

    /** The decoder's part for a VideoView (Robolectric's prepares nothing): prepared, then complete after the running time; or its error; nothing once stopped. */
    private static void play(VideoView video) {
        videos.add(video);
        ShadowVideoView shadow = Shadow.extract(video);
        int duration = open(shadow.getVideoPath());
        Handler main = new Handler(Looper.getMainLooper());
        if (duration > 0) {
            shadow.setDuration(duration);
            shadow.getOnPreparedListener().onPrepared(null);
            main.postDelayed(() -> {
                if (shadow.getCurrentVideoState() != ShadowVideoView.STOP) shadow.getOnCompletionListener().onCompletion(null);
            }, duration);
        } else {
            main.postDelayed(() -> {
                if (shadow.getCurrentVideoState() != ShadowVideoView.STOP) shadow.getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }, 100);
        }
    }

    /** Reads what a URL holds (HTTP with the player's headers, a file or the app's resource, as the system opens it): its running time in ms, 0 if unreadable. */
    private static int open(String url) {
        int duration = 0;
        try {
            URLConnection http = url.startsWith("http") ? new URL(url).openConnection() : null;
            if (http != null && headers != null) headers.forEach(http::setRequestProperty);
            try (InputStream in = http != null ? http.getInputStream()
                    : RuntimeEnvironment.getApplication().getContentResolver().openInputStream(url.startsWith("/") ? Uri.fromFile(new File(url)) : Uri.parse(url))) {
                duration = duration(Okio.buffer(Okio.source(in)).readByteArray());
            }
        } catch (IOException e) {
            // nothing there
        }
        headers = null;
        System.out.println("== The decoder: " + url + (duration > 0 ? " plays " + duration + " ms" : " can't be read"));
        return duration;
    }

    /** Robolectric's player, keeping the headers the app hands it for the decoder (Robolectric drops them). */
    @Implements(MediaPlayer.class)
    public static class Player extends ShadowMediaPlayer {
        @Implementation
        @Override
        protected void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
            AppStart.headers = headers;
            super.setDataSource(context, uri, headers);
        }
    }

    /** The media framework's retriever, giving a file's running time as the decoder reads it (Robolectric's gives nothing). */
    @Implements(MediaMetadataRetriever.class)
    public static class Retriever extends ShadowMediaMetadataRetriever {
        @Implementation
        @Override
        protected void setDataSource(String path) {
            int duration = open(path);
            addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, duration > 0 ? String.valueOf(duration) : null);
            super.setDataSource(path);
        }
    }

    /** A body's running time in ms: from an MP4's movie header, else from an MP3's frame headers, else from the first and last time stamps of MPEG-TS packets; 0 for none. */
    static int duration(byte[] body) {
        ByteBuffer b = ByteBuffer.wrap(body);
        int mvhd = new String(body, StandardCharsets.ISO_8859_1).indexOf("mvhd");
        if (mvhd > 0 && mvhd + 32 < body.length) {
            // After the version and flags: two dates, then the time scale and the duration (64-bit dates and duration in version 1).
            boolean v1 = body[mvhd + 4] == 1;
            int scale = mvhd + (v1 ? 24 : 16);
            return (int) ((v1 ? b.getLong(scale + 4) : b.getInt(scale + 4) & 0xffffffffL) * 1000 / b.getInt(scale));
        }
        // MPEG audio layer III frames after an ID3v2 tag: each header gives the frame's bit rate, sample rate and padding, so its length; 1152 samples in MPEG-1, 576 in MPEG-2 and 2.5.
        long samples = 0;
        int rate = 0;
        for (int p = body.length > 10 && body[0] == 'I' && body[1] == 'D' && body[2] == '3' ? 10 + ((body[6] & 0x7f) << 21 | (body[7] & 0x7f) << 14 | (body[8] & 0x7f) << 7 | body[9] & 0x7f) : 0, h;
             p + 4 <= body.length && (h = b.getInt(p)) >>> 21 == 0x7ff && (h >> 19 & 3) != 1 && (h >> 17 & 3) == 1 && (h >> 12 & 15) % 15 != 0 && (h >> 10 & 3) != 3; ) {
            int version = h >> 19 & 3, n = version == 3 ? 1152 : 576;
            rate = new int[] {44100, 48000, 32000}[h >> 10 & 3] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
            int kbps = (version == 3 ? new int[] {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320}
                    : new int[] {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160})[h >> 12 & 15];
            p += n / 8 * kbps * 1000 / rate + (h >> 9 & 1);
            samples += n;
        }
        if (samples > 0) return (int) (samples * 1000 / rate);
        long first = Long.MAX_VALUE, last = -1;
        for (int p = 0; p + 188 <= body.length && body[p] == 0x47; p += 188) {
            // A packet that starts a PES packet with a presentation time stamp (PTS, 90 kHz).
            int pes = p + 4 + ((body[p + 3] & 0x20) != 0 ? 1 + (body[p + 4] & 0xff) : 0);
            if ((body[p + 1] & 0x40) != 0 && pes + 14 <= p + 188 && b.getInt(pes) >>> 8 == 1 && (body[pes + 7] & 0x80) != 0) {
                long pts = (body[pes + 9] & 0x0eL) << 29 | (body[pes + 10] & 0xffL) << 22 | (body[pes + 11] & 0xfeL) << 14
                        | (body[pes + 12] & 0xffL) << 7 | (body[pes + 13] & 0xffL) >> 1;
                first = Math.min(first, pts);
                last = Math.max(last, pts);
            }
        }
        return last < 0 ? 0 : (int) ((last - first) / 90);
    }

    /** The windows shown, in the order they were added. */
    private static List<ViewRootImpl> roots() {
        return ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mRoots");
    }

    /** The window on top: of the shown windows of the current activity that take focus, the latest dialog's or pop-up's (above its own, whenever added), else its own. */
    private static ViewRootImpl top() {
        ViewRootImpl top = null;
        for (ViewRootImpl root : current() == null ? new ArrayList<ViewRootImpl>() : roots()) {
            View view = root.getView();
            Context owner = view == null ? null : view.getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) owner = ((ContextWrapper) owner).getBaseContext();
            if (view != null && view.getVisibility() == View.VISIBLE && (((WindowManager.LayoutParams) view.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0
                    && (view == current().getWindow().getDecorView() ? top == null : owner == current())) top = root;
        }
        return top;
    }

    /** The window that the remote's keys reach: the one on top, which has the input focus (the one before loses it). */
    private static ViewRootImpl window() {
        ViewRootImpl root = top();
        if (focused != root && focused != null && focused.getView() != null) focus(focused, false);
        focused = root;
        if (!root.getView().hasWindowFocus()) focus(root, true);
        return root;
    }

    private static void focus(ViewRootImpl root, boolean has) {
        ((ShadowViewRootImpl) Shadow.extract(root)).callWindowFocusChanged(has);
    }

    /**
     * Presses the remote's keys (KeyEvent names without KEYCODE_, comma-separated, NAME*N for N
     * presses) one by one, 1 s apart, printing the screen and what has the focus after each.
     */
    static void press(String keys) throws Exception {
        for (String item : keys.split(",")) {
            String[] key = item.trim().split("\\*");
            for (int n = key.length > 1 ? Integer.parseInt(key[1]) : 1; n > 0 && !key[0].isEmpty(); n--) {
                int code = KeyEvent.keyCodeFromString("KEYCODE_" + key[0]);
                long now = SystemClock.uptimeMillis();
                window().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
                window().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
                for (long settle = System.currentTimeMillis() + 1000; idle(settle); ) ;
                View focus = window().getView().findFocus();
                System.out.println("== " + key[0] + ": " + screen() + ", the focus on" + (focus == null ? " nothing" : ":"));
                if (focus != null) print(focus, "   ");
            }
        }
    }

    /** The current activity (and MainActivity's page), and the dialog or pop-up on top if one shows. */
    private static String screen() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View top = top().getView();
        return current().getClass().getSimpleName() + (current() instanceof MainActivity ? " (" + ((MainActivity) current()).getCurrentFragment().getClass().getSimpleName() + ")" : "")
                + (top == current().getWindow().getDecorView() ? "" : " under " + (dialog != null && dialog.getWindow().getDecorView() == top
                ? dialog.getClass().getSimpleName() : ((WindowManager.LayoutParams) top.getLayoutParams()).getTitle()));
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
        start();
        // The tiles' images come from the portal stand-in in the background: 3 s for them to show.
        for (long settle = System.currentTimeMillis() + 3000; idle(settle); ) ;
        // The portal refuses a song's address (4000) to a device that has not registered.
        KaraokeData song = BoxApi.getInstance().getApi().getMusicUrl("10001").blockingFirst();
        UserBean user = UserSession.getInstance().getUser();
        System.out.println("== The portal, asked for a song's address as the player asks: " + song.getStatus() + " " + song.getMsg()
                + "; MainService fetched the user (" + (user == null ? "none" : "device " + user.deviceId + ", VIP " + user.vipStatus)
                + ") and an OSS token (bucket " + OssClient.getInstance().getBucketName() + "); the network is "
                + (App.getInstance().isNetworkAvailable() ? "available" : "not available"));
        press(System.getProperty("start.keys", ""));
        for (long settle = System.currentTimeMillis() + 3000; idle(settle); ) ;
        System.out.println("== The screen of " + screen() + ": visible texts, and [controls #id [bounds]]");
        print(current().getWindow().getDecorView(), "");
        if (top().getView() != current().getWindow().getDecorView()) {
            System.out.println("== On top:");
            print(top().getView(), "");
        }
        File png = new File(System.getProperty("build.dir", "target"), "start-screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Screenshot: " + png.getAbsolutePath());
    }
}
