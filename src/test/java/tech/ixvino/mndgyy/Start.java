/*
 * Runs the app in Robolectric as a live session rather than a check: it starts the host services,
 * launches the main screen, then loops every 100 ms until the time is up. Each pass follows any
 * activity the app started, prints new console text, new toasts and a one-line screen summary when
 * that changes, and replays new lines of the command file through act. The controller in current
 * is the state the loop, follow and act share; follow swaps it on each in-app screen change, so
 * later commands and summaries go to the new screen.
 */
package tech.ixvino.mndgyy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import tech.ixvino.mndgyy.modules.views.index.CameraActivity;
import tech.ixvino.mndgyy.modules.views.index.ImportCodeActivity;
import tech.ixvino.mndgyy.modules.views.index.MainActivity;

/**
 * The app's start in its host, not a test (surefire runs it only when named):
 * mvn -q test -Dtest=Start [-Dcode=816042] [-Dseconds=60] [-Dcamera=true]
 * It prints the console lines, toasts, the log and a line of what the screen shows whenever that
 * changes. Lines appended to target/start-commands act as the user: tap ID, type TEXT,
 * key back|del, background, foreground, frame QRTEXT (a camera frame holding that QR code).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * The controller of the screen in front; follow replaces it, and act and the loop read the
     * activity from it.
     */
    private ActivityController<? extends Activity> current;

    @Test
    public void run() throws Exception {
        // Must come before launch, since the app's back-end and broker addresses are the system
        // properties startServices sets.
        AppHost.startServices();
        System.out.println("[host] back end " + System.getProperty("mndgyy.appServer") + ", broker " + System.getProperty("mndgyy.mqttBroker"));
        Context app = RuntimeEnvironment.getApplication();
        // Boolean.getBoolean reads the system property "camera", so -Dcamera=true registers camera
        // "0" before the app first asks the camera service.
        if (Boolean.getBoolean("camera")) {
            CameraManager cameraManager = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
            shadowOf(cameraManager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        }
        Path commands = Paths.get("target/start-commands");
        // The command file is emptied at each start so lines from an earlier session are not
        // replayed; done counts the lines already acted on.
        Files.write(commands, new byte[0]);
        current = AppHost.launch(System.getProperty("code"));
        // Long.getLong falls back to 60 when -Dseconds is absent, putting the end 60 000 ms from
        // now.
        long end = System.currentTimeMillis() + 1000L * Long.getLong("seconds", 60);
        int done = 0;
        int toasts = 0;
        String console = "";
        String screen = "";
        while (System.currentTimeMillis() < end) {
            AppHost.idle(100);
            // getNextStartedActivity removes the intent it returns, so each start is followed
            // once; one start is taken per pass.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                follow(next);
            }
            Activity activity = current.get();
            // console_text is null until the layout is bound, so the console is read only after
            // that.
            if (activity instanceof MainActivity && ((MainActivity) activity).console_text != null) {
                String now = AppHost.console((MainActivity) activity);
                // Normally the console only grows, so just the new tail is printed: "ab" then
                // "abc" prints "c". If the text no longer begins with what was printed, it is
                // printed whole.
                System.out.print(now.startsWith(console) ? now.substring(console.length()) : now);
                console = now;
            }
            List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
            // The shown-toast list only grows, so toasts as an index prints each toast once.
            for (; toasts < shown.size(); toasts++) {
                System.out.println("[toast] " + AppHost.toastText(shown.get(toasts)));
            }
            String now = screen(activity);
            if (!now.equals(screen)) {
                System.out.println("[screen] " + now);
                screen = now;
            }
            // The file is reread whole on every pass; lines before done were handled on earlier
            // passes.
            List<String> lines = Files.readAllLines(commands);
            for (; done < lines.size(); done++) {
                System.out.println("[user] " + lines.get(done));
                act(lines.get(done).trim());
            }
        }
    }

    /**
     * Answers an intent the app started as the system would: a home intent sends the current
     * screen to the background, a view intent is only reported, and an explicit component gets a
     * new controller. An intent matching none of these is dropped.
     */
    private void follow(Intent next) {
        if (next.hasCategory(Intent.CATEGORY_HOME)) {
            System.out.println("[host] 回到桌面");
            current.pause().stop();
        } else if (Intent.ACTION_VIEW.equals(next.getAction())) {
            System.out.println("[host] 浏览器打开 " + next.getData());
        } else if (next.getComponent() != null) {
            // As Android does: the old screen pauses, the new one is created, started and resumed,
            // then the old one stops, so a screen change inside the app is no trip to the background.
            ActivityController<? extends Activity> old = current.pause();
            System.out.println("[host] 打开 " + next.getComponent().getShortClassName());
            current = AppHost.show(Robolectric.buildActivity(activityClass(next), next));
            old.stop();
            // Only a screen that called finish is destroyed; any other is left stopped.
            if (old.get().isFinishing()) {
                old.destroy();
            }
        }
    }

    /**
     * Loads the target by class name; asSubclass throws ClassCastException if the component is not
     * an Activity.
     */
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private void act(String line) throws Exception {
        // Splits at the first space only, so "type 8 1" types "8 1" with its space; tap, type, key
        // and frame read parts[1] and need an argument.
        String[] parts = line.split(" ", 2);
        Activity activity = current.get();
        switch (parts[0]) {
            case "tap":
                View view = AppHost.find(activity, parts[1]);
                System.out.println(view == null ? "[host] 没有 " + parts[1] : "[host] 点击 " + parts[1]);
                if (view != null) {
                    view.performClick();
                }
                break;
            case "type":
                // Each character goes to the view focused at that moment, then the looper idles 50
                // ms, so a box that passes focus on after a digit gets the next digit to the next
                // box; a character arriving with no EditText focused is dropped.
                for (char c : parts[1].toCharArray()) {
                    View focused = activity.getWindow().getDecorView().findFocus();
                    if (focused instanceof EditText) {
                        ((EditText) focused).append(String.valueOf(c));
                    }
                    AppHost.idle(50);
                }
                break;
            case "key":
                // Any key name other than back sends delete.
                int code = "back".equals(parts[1]) ? KeyEvent.KEYCODE_BACK : KeyEvent.KEYCODE_DEL;
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                break;
            case "background":
                current.pause().stop();
                break;
            case "foreground":
                current.restart().resume();
                break;
            case "frame":
                // Only meaningful on the scanner screen; the cast fails on any other activity.
                AppHost.cameraFrame((CameraActivity) activity, parts[1]);
                break;
            default:
                System.out.println("[host] 不认识的命令：" + line);
        }
    }

    /**
     * The summary line the loop compares; since it holds every watched state, any change to one
     * prints a new line.
     */
    private static String screen(Activity activity) {
        PopupWindow popup = AppHost.popup();
        String shown = popup != null && popup.isShowing() ? " popup=" + AppHost.popupName(popup) : "";
        if (activity instanceof MainActivity) {
            MainActivity main = (MainActivity) activity;
            // Before the views are bound there is nothing more to show than the class name.
            if (main.main_layout == null || main.percent_text == null) {
                return "MainActivity";
            }
            return "MainActivity " + main.version_text.getText() + " device=" + main.zdsbsbm_text.getText() + shown
                    + " alpha=" + main.getWindow().getAttributes().alpha
                    + (main.jiaocheng_layout.getVisibility() == View.VISIBLE ? " tutorial=" + AppHost.tutorialPage(main) : "")
                    + (main.update_layout.getVisibility() == View.VISIBLE ? " forcedUpdate" : "")
                    + (main.progress_layout.getVisibility() == View.VISIBLE ? " progress=" + main.percent_text.getText() : "")
                    + (main.shifoushoufei_img.getVisibility() == View.VISIBLE ? " fee" : "")
                    + (main.tip_text.getVisibility() == View.VISIBLE ? " tip=" + main.tip_text.getText() : "")
                    + " mode=" + main.bdxlms + " training=" + main.bdxlzt + " start=" + AppHost.startIcon(main)
                    + " lights=" + AppHost.lights(main);
        }
        if (activity instanceof ImportCodeActivity) {
            StringBuilder boxes = new StringBuilder();
            // Each code box as [text], with | in the focused one, e.g. [1][2][|][][][].
            for (EditText box : ((ImportCodeActivity) activity).mEdits) {
                boxes.append('[').append(box.getText()).append(box.isFocused() ? "|" : "").append(']');
            }
            return "ImportCodeActivity " + boxes;
        }
        return activity.getClass().getSimpleName() + shown;
    }
}
