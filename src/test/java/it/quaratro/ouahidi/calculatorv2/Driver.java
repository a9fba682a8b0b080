/*
 * Keeps its own stack of Robolectric activity controllers, front screen last, and moves them
 * through their lifecycles as the system would. start must come first: it routes AsyncTask work to
 * a paused executor and sets up MainActivity from a launcher intent. tap, swipe, type, back and
 * answerPermission each end in settle, which runs queued tasks and the main looper, opens
 * activities started inside the app's package, records intents aimed elsewhere, and destroys
 * finished screens, handing their result to the screen below. Session and main replay a script of
 * text commands through command and keep the app's shared preferences on disk between runs.
 */
package it.quaratro.ouahidi.calculatorv2;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric as the launcher would and plays the host's part: it opens the
 * activities the app starts, hands results back, runs background work, and lets a person use the
 * screens with typed commands (see README). The tests drive the app through the same calls.
 */
public class Driver {

    /**
     * One entry of the stack, paired with the request code it was opened with; the launcher start
     * uses -1, and only a code of 0 or more gets a result delivered back in settle.
     */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    /**
     * Bottom to top, with the last entry in front; open pushes, while settle can remove finished
     * entries at any position.
     */
    private final List<Screen> stack = new ArrayList<>();
    /**
     * Descriptions of outside intents, in the order they were started; the driver never clears it,
     * and intentsThatLeft hands out this list itself rather than a copy.
     */
    private final List<String> left = new ArrayList<>();
    /**
     * AsyncTask work waits here instead of running at once, so it runs only when settle calls
     * runAll.
     */
    private final PausedExecutorService background = new PausedExecutorService();
    /**
     * The shadow keeps returning the last permission request even after it has been answered, so
     * identity with this field tells a pending request from an answered one.
     */
    private Object answered;

    public Driver start() {
        // Both overrides must be in place before MainActivity is built, because setup already runs
        // its creation and resume.
        ShadowPausedAsyncTask.overrideExecutor(background);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // as on a phone, shared storage is there
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app(), MainActivity.class);
        // -1: nothing waits for a result from the first screen.
        open(launcher, -1);
        settle();
        return this;
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Null once every screen has finished; most public methods dereference it, so they need a
     * started app that is still open.
     */
    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    public List<String> intentsThatLeft() {
        return left;
    }

    private void open(Intent intent, int requestCode) {
        try {
            // The class comes from the intent's explicit component, so the intent must name one;
            // start and settle only pass intents that do.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (!stack.isEmpty())
                stack.get(stack.size() - 1).controller.pause().stop();
            // setup takes the activity from create through resume, built with this intent so that
            // getIntent returns it.
            stack.add(new Screen(Robolectric.buildActivity(type, intent).setup(), requestCode));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs background work and the main looper, opens started activities and closes finished ones. */
    public void settle() {
        // At most 20 rounds, so screens that keep starting or finishing each other cannot loop
        // forever. Each round first runs all queued tasks, then 400 ms of main-looper time so that
        // posted and delayed messages can run.
        for (int round = 0; round < 20; round++) {
            boolean busy = background.runAll() > 0;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            // The bottom screen finished in an earlier round: the app is closed and nothing is
            // left to inspect.
            if (stack.isEmpty())
                return;
            ShadowActivity.IntentForResult started;
            // Drains the front screen's started intents. An intent for the app's own package
            // becomes a new screen carrying its request code, a permission request stays for
            // answerPermission, and anything else is recorded as leaving the app.
            while ((started = shadowOf(current()).getNextStartedActivityForResult()) != null) {
                busy = true;
                Intent intent = started.intent;
                if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app().getPackageName()))
                    open(intent, started.requestCode);
                else if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) // shown by print while pending
                    left.add(describe(intent));
            }
            // Scans from the top down, so that removing an entry does not shift the ones still to
            // be checked.
            for (int i = stack.size() - 1; i >= 0; i--) {
                Screen s = stack.get(i);
                if (!s.controller.get().isFinishing())
                    continue;
                busy = true;
                // Taken before the removal, because only a screen that was in front hands control
                // and its result to the one below.
                boolean top = i == stack.size() - 1;
                stack.remove(i);
                s.controller.pause().stop().destroy();
                if (top && !stack.isEmpty()) {
                    Activity below = current();
                    // Restart, then the result, then resume: the screen below gets
                    // onActivityResult after it is started and before it is resumed, as on a
                    // device.
                    stack.get(stack.size() - 1).controller.restart();
                    // The result code and data are whatever the finished activity set; its shadow
                    // still holds them after destroy.
                    if (s.requestCode >= 0)
                        shadowOf(below).callOnActivityResult(s.requestCode,
                                shadowOf(s.controller.get()).getResultCode(), shadowOf(s.controller.get()).getResultIntent());
                    stack.get(stack.size() - 1).controller.resume();
                    break; // what the screen below starts on its return opens first
                }
            }
            // A round that ran nothing, opened nothing and closed nothing, with no task queued,
            // means the app is idle; any work a round produced gets another round.
            if (!busy && !background.hasQueuedTasks())
                return;
        }
    }

    /**
     * Prints the action (a missing action prints as null), then the data, the nested EXTRA_INTENT
     * in brackets through recursion (as a chooser wraps one), the type, and each other extra as
     * key=value. For example, a plain-text share becomes android.intent.action.SEND text/plain
     * android.intent.extra.TEXT=12.
     */
    private static String describe(Intent intent) {
        StringBuilder b = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getData() != null)
            b.append(' ').append(intent.getData());
        Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        if (inner != null)
            b.append(" [").append(describe(inner)).append(']');
        if (intent.getType() != null)
            b.append(' ').append(intent.getType());
        if (intent.getExtras() != null)
            for (String key : intent.getExtras().keySet())
                if (!key.equals(Intent.EXTRA_INTENT))
                    b.append(' ').append(key).append('=').append(intent.getExtras().get(key));
        return b.toString();
    }

    public Dialog dialog() {
        // Only a dialog still showing counts, so a dismissed one no longer hides the activity from
        // find or print.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    private View root() {
        Dialog d = dialog();
        // While a dialog shows, find, tap and print see only the dialog's window.
        return d != null ? d.getWindow().getDecorView() : current().getWindow().getDecorView();
    }

    private String idName(View v) {
        // Ids below 0x01000000 are not resource ids, because View.generateViewId hands out values
        // below that bound; an unknown id makes getResourceEntryName throw, which also gives "".
        if (v.getId() == View.NO_ID || v.getId() < 0x01000000)
            return "";
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    private void collect(View v, List<View> out, boolean onScreen) {
        // A hidden view hides its whole subtree. With onScreen set, fully transparent views and
        // views with no part inside the window are dropped too.
        if (!v.isShown() || onScreen && (v.getAlpha() == 0 || !v.getGlobalVisibleRect(new android.graphics.Rect())))
            return;
        out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), out, onScreen);
    }

    private List<View> views(boolean onScreen) {
        List<View> out = new ArrayList<>();
        // find passes false, so views scrolled out of sight still match; print passes true, so it
        // lists only what is visible.
        collect(root(), out, onScreen);
        return out;
    }

    /** The n-th (from 1) shown view whose id name, text or description is x. */
    public View find(String x, int n) {
        // Matches are exact and case-sensitive, and n drops only on a match, so it reaches 0 at
        // the n-th match in tree order. An n of 0 or less never matches and ends in the exception.
        for (View v : views(false)) {
            boolean text = v instanceof TextView && x.equals(((TextView) v).getText().toString());
            if ((x.equals(idName(v)) || text || x.equals(String.valueOf(v.getContentDescription()))) && --n == 0)
                return v;
        }
        throw new IllegalArgumentException("no view " + x + " on " + current().getClass().getSimpleName());
    }

    public View find(String x) {
        return find(x, 1);
    }

    public String text(String id) {
        // The view must be a TextView, or the cast throws.
        return ((TextView) find(id)).getText().toString();
    }

    public Driver tap(String x, int n, boolean hold) {
        // Walks up from the matched view to the first one that takes the touch, or the long click
        // when hold is set. A view whose parent is an AdapterView and which has no listener of its
        // own is clicked through the list instead. For example, the text inside a list row takes
        // no touch, so the driver tries the row; the row sits in the list without a listener, so
        // the list's item click runs.
        View v = find(x, n);
        while (hold ? !v.performLongClick() : !touched(v)) {
            if (v.getParent() instanceof AdapterView && !v.hasOnClickListeners()) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                if (hold)
                    list.getOnItemLongClickListener().onItemLongClick(list, v, position, list.getItemIdAtPosition(position));
                else
                    list.performItemClick(v, position, list.getItemIdAtPosition(position));
                break;
            }
            // Reaching the top without any view taking the touch is an error.
            if (!(v.getParent() instanceof View))
                throw new IllegalArgumentException(x + " can't be " + (hold ? "held" : "tapped"));
            v = (View) v.getParent();
        }
        settle();
        return this;
    }

    // a finger down and up in the middle of the view: its touch and click handling, if it has any, take it
    private boolean touched(View v) {
        // The coordinates are local to v because the events go straight to it. A down event that
        // is not consumed returns false, and that sends tap on to the parent; the up event follows
        // 50 ms later in event time.
        long t = SystemClock.uptimeMillis();
        if (!v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0)))
            return false;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        return true;
    }

    public Driver tap(String... xs) {
        // Each label is tapped at its first match, with settle after each tap, so a key sequence
        // runs as separate presses.
        for (String x : xs)
            tap(x, 1, false);
        return this;
    }

    /**
     * Set on ACTION_DOWN and reused by each later move and up event, so that they belong to one
     * gesture; a move or up event therefore needs a touch down first.
     */
    private long downTime;

    /** Touches the view X at fractions of its size: one (x, y) pair a finger; two fingers go down and up one after the other. */
    public Driver touch(String x, int action, float... at) {
        View v = find(x);
        int[] origin = new int[2];
        v.getLocationInWindow(origin);
        // Coordinates come in pairs, and a trailing odd value is ignored. For example, 0.25 0.5
        // 0.75 0.5 puts two fingers at a quarter and three quarters of the width, at mid height.
        int fingers = at.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int f = 0; f < fingers; f++) {
            ids[f] = new MotionEvent.PointerProperties();
            ids[f].id = f;
            coords[f] = new MotionEvent.PointerCoords();
            // These are window coordinates, because the events enter at the root view and are
            // routed down from there.
            coords[f].x = origin[0] + at[2 * f] * v.getWidth();
            coords[f].y = origin[1] + at[2 * f + 1] * v.getHeight();
        }
        // With two fingers the order is DOWN with the first pointer only, then POINTER_DOWN for
        // index 1 with both pointers. On lifting, POINTER_UP for index 1 comes first, then UP with
        // one pointer; MOVE always carries every finger.
        if (action == MotionEvent.ACTION_DOWN)
            downTime = SystemClock.uptimeMillis();
        if (fingers > 1 && action == MotionEvent.ACTION_UP)
            send(v, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, fingers, ids, coords);
        send(v, action, action == MotionEvent.ACTION_MOVE ? fingers : 1, ids, coords);
        if (fingers > 1 && action == MotionEvent.ACTION_DOWN)
            send(v, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, fingers, ids, coords);
        return this;
    }

    private void send(View v, int action, int fingers, MotionEvent.PointerProperties[] ids, MotionEvent.PointerCoords[] coords) {
        // Dispatched from the root, so that parents can intercept as they do on a device; 20 ms of
        // looper time then lets the messages the touch posted run.
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, fingers, ids, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** A finger drawn quickly from the middle of the view X across dx, dy of its size. */
    public Driver swipe(String x, float dx, float dy) {
        touch(x, MotionEvent.ACTION_DOWN, 0.5f, 0.5f);
        // Five evenly spaced moves. With dx = -0.6, the x fractions are 0.38, 0.26, 0.14, 0.02 and
        // -0.1, so the finger ends past the view's left edge.
        for (int step = 1; step <= 5; step++)
            touch(x, MotionEvent.ACTION_MOVE, 0.5f + dx * step / 5, 0.5f + dy * step / 5);
        touch(x, MotionEvent.ACTION_UP, 0.5f + dx, 0.5f + dy);
        settle();
        return this;
    }

    public Driver type(String id, String text) {
        ((EditText) find(id)).setText(text);
        settle();
        return this;
    }

    public Driver back() {
        // Cancelling a showing dialog comes before the activity's back handling, as on a device;
        // settle then closes the screen if back finished it.
        if (dialog() != null)
            dialog().cancel();
        else
            current().onBackPressed();
        settle();
        return this;
    }

    public Driver answerPermission(boolean allow) {
        // Answers as the system permission dialog does, with every requested permission granted or
        // every one denied.
        ShadowActivity.PermissionsRequest request = shadowOf(current()).getLastRequestedPermission();
        if (request == null || request == answered)
            throw new IllegalStateException("no permission request is pending");
        answered = request;
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow)
            shadowOf(app()).grantPermissions(request.requestedPermissions);
        // Clears the activity's flag for a request in progress, as delivery of a real result does,
        // so that the app can ask again later.
        org.robolectric.util.ReflectionHelpers.setField(current(), "mHasCurrentPermissionsRequest", false);
        current().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        settle();
        return this;
    }

    public String print() {
        // Lists every visible EditText, even an empty one, and every visible TextView with text,
        // as "id: text", marked "(greyed)" when disabled. The driver never resets the latest
        // toast, so a toast shows again in later prints.
        StringBuilder b = new StringBuilder("== " + current().getClass().getSimpleName() + " ==\n");
        Dialog d = dialog();
        if (d != null)
            b.append("-- dialog --\n");
        for (View v : views(true))
            if (v instanceof EditText || v instanceof TextView && ((TextView) v).getText().length() > 0) {
                String id = idName(v);
                b.append(id.isEmpty() ? "" : id + ": ").append(((TextView) v).getText()).append(v.isEnabled() ? "\n" : " (greyed)\n");
            }
        if (ShadowToast.getTextOfLatestToast() != null)
            b.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        ShadowActivity.PermissionsRequest request = shadowOf(current()).getLastRequestedPermission();
        // Shows the request only while no answer has been given.
        if (request != null && request != answered)
            b.append("asks permission: ").append(String.join(", ", request.requestedPermissions)).append('\n');
        for (String intent : left)
            b.append("left the app: ").append(intent).append('\n');
        return b.toString();
    }

    public void shot(File file) throws Exception {
        // Draws the activity's window into a bitmap of the window's pixel size, then a showing
        // dialog centred over it, and saves the result as PNG.
        View screen = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        settle(); // a first drawing starts the drawables' state animations (check boxes): draw again once they are over
        screen.draw(canvas);
        Dialog d = dialog();
        if (d != null) {
            View top = d.getWindow().getDecorView();
            canvas.translate((screen.getWidth() - top.getWidth()) / 2f, (screen.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public void command(String line) throws Exception {
        // At most three words, so the third word of "type" keeps its spaces. The commands are
        // tap/hold X [n], swipe X left|right|up|down, touch X down|move|up fx fy [fx fy], type X
        // text, back, allow, deny, print and shot file.
        String[] w = line.trim().split("\\s+", 3);
        switch (w[0]) {
            case "tap":
            case "hold":
                // Only a trailing number is taken as the index, so "tap Clear all 2" taps the
                // second "Clear all", while "tap 1 2" taps the second view labelled 1.
                String[] xn = line.trim().split("\\s+", 2)[1].split("\\s+(?=\\d+$)"); // X may hold spaces
                tap(xn[0], xn.length > 1 ? Integer.parseInt(xn[1]) : 1, w[0].equals("hold"));
                break;
            case "swipe":
                // A swipe covers 0.6 of the view's size; an unknown direction gives 0, 0, a press
                // without movement.
                float[] d = {"left".equals(w[2]) ? -0.6f : "right".equals(w[2]) ? 0.6f : 0, "up".equals(w[2]) ? -0.6f : "down".equals(w[2]) ? 0.6f : 0};
                swipe(w[1], d[0], d[1]);
                break;
            case "touch":
                String[] t = w[2].split("\\s+");
                float[] at = new float[t.length - 1];
                for (int i = 0; i < at.length; i++)
                    at[i] = Float.parseFloat(t[i + 1]);
                // Any word but down or up counts as a move.
                touch(w[1], t[0].equals("down") ? MotionEvent.ACTION_DOWN : t[0].equals("up") ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, at);
                if (shadowOf(current()).peekNextStartedActivityForResult() != null)
                    settle(); // the touch was a tap that opens a screen
                break;
            case "type":
                // With no text, the field is cleared.
                type(w[1], w.length > 2 ? w[2] : "");
                break;
            case "back":
                back();
                break;
            case "allow":
            case "deny":
                answerPermission(w[0].equals("allow"));
                break;
            case "print":
                System.out.print(print());
                break;
            case "shot":
                shot(new File(w[1]));
                System.out.println("wrote " + w[1]);
                break;
            default:
                // Blank lines and lines starting with # are skipped without a message.
                if (!w[0].isEmpty() && !w[0].startsWith("#"))
                    System.out.println("unknown command: " + line);
        }
    }

    // the commands reach the session, whose classes Robolectric loads again, through the system properties
    private static final String LINES = "driver.lines";

    /**
     * The qualifiers give a 360 × 640 dp screen at xhdpi, that is 720 × 1280 pixels. Native
     * graphics make shot draw real pixels.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    // the app's classes instrumented too, so that their System.currentTimeMillis() follows the session's clock
    @Config(qualifiers = "w360dp-h640dp-xhdpi", instrumentedPackages = "it.quaratro.ouahidi.calculatorv2")
    public static class Session {
        @Test
        public void run() throws Exception {
            // the app's settings stay on this "device" between starts, as on a phone
            File device = new File("target/device"), prefs = new File(RuntimeEnvironment.getApplication().getDataDir(), "shared_prefs");
            // Copied in before start, so MainActivity reads the saved settings; copied back in
            // finally, so they are kept even when a command such as shot ends the session with a
            // checked exception.
            copy(device, prefs);
            try {
                play(new Driver().start());
            } finally {
                copy(prefs, device);
            }
        }

        /**
         * A flat copy of the files directly inside from; a missing source directory copies
         * nothing, but the target directory is still created.
         */
        private static void copy(File from, File to) throws Exception {
            File[] files = from.listFiles();
            to.mkdirs();
            for (File f : files == null ? new File[0] : files)
                java.nio.file.Files.copy(f.toPath(), new File(to, f.getName()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }

        @SuppressWarnings("unchecked")
        private static void play(Driver driver) throws Exception {
            // Reads the list that main stored, so the session must be started through main.
            for (String line : (List<String>) System.getProperties().get(LINES)) {
                try {
                    driver.command(line);
                } catch (RuntimeException e) {
                    System.out.println(line + ": " + e);
                }
                // Once the last screen has finished, the remaining lines are skipped.
                if (driver.current() == null) {
                    System.out.println("the app has closed");
                    return;
                }
            }
        }
    }

    public static void main(String[] args) throws Exception {
        // The whole script is read before the session starts, from the file named by the first
        // argument or else from standard input.
        BufferedReader in = new BufferedReader(args.length > 0 ? new FileReader(args[0]) : new InputStreamReader(System.in));
        List<String> lines = new ArrayList<>();
        for (String line; (line = in.readLine()) != null; )
            lines.add(line);
        System.getProperties().put(LINES, lines);
        Result result = JUnitCore.runClasses(Session.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        // The exit code is 0 only if the session test passed; commands that failed inside play do
        // not change it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
