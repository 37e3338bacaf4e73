/*
 * Tests binding a device code through two screens, the hand-entry ImportCodeActivity and the QR
 * scanner CameraActivity, each returning to MainActivity with the code in the ZDSBSBM extra.
 * AppHost supplies the back end, launches and shows the screens, taps views and feeds camera
 * frames; started pops the next started intent, so each call checks one navigation step in turn.
 * The camera tests hand the preview a surface as the system would, wait for the capture session,
 * and decide whether the camera device is closed by whether it can still build a request.
 */
package tech.ixvino.mndgyy.modules.views.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLog;

import tech.ixvino.mndgyy.AppHost;
import tech.ixvino.mndgyy.modules.views.index.service.MndgMqttService;
import tech.ixvino.mndgyy.modules.views.index.service.VoiceQueueService;

/** Binding a device by hand entry and by QR code. */
@RunWith(RobolectricTestRunner.class)
public class BindDeviceTest {

    /**
     * Toast text for a rejected code.
     */
    private static final String WRONG = "设备码错误！";
    private static final String MAIN = MainActivity.class.getName();

    @BeforeClass
    public static void services() throws Exception {
        // Once per class, since the services and the properties they set serve every test in the
        // process.
        AppHost.startServices();
    }

    @After
    public void reset() {
        // Clears the voice queue flag and stops MQTT so the next test's launch starts without
        // them.
        VoiceQueueService.voiceQueueFlag = false;
        MndgMqttService.getInstance().stopConnMqtt();
    }

    @Test
    public void bindButtonOpensHandEntryWithoutCameraAndScanWithOne() {
        // With no camera the bind button opens hand entry with an empty code; after addCamera a
        // fresh launch opens the scanner.
        AppHost.tap(AppHost.launch(null).get(), "img_bdsb");
        Intent next = started();
        assertEquals(ImportCodeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", next.getStringExtra("ZDSBSBM"));

        addCamera();
        AppHost.tap(AppHost.launch(null).get(), "img_bdsb");
        assertEquals(CameraActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void handEntryFillsBoxesChecksTheCodeAndReturnsIt() {
        ImportCodeActivity entry = entry();
        // The first box holds focus at the start; five digits fill five boxes and move focus to
        // the sixth.
        assertEquals("[|][][][][][]", boxes(entry));
        type(entry, "12345");
        assertEquals("[1][2][3][4][5][|]", boxes(entry));
        delete(entry);
        // Delete on an empty box clears the one before it and moves focus there.
        assertEquals("[1][2][3][4][|][]", boxes(entry));
        type(entry, "56");
        // The sixth digit sends the code for checking at once; 123456 is rejected with a toast and
        // tapping bind again only repeats it.
        assertEquals(List.of(WRONG), AppHost.toasts());
        AppHost.tap(entry, "imgport_bd");
        assertEquals(List.of(WRONG, WRONG), AppHost.toasts());
        assertNull(started());
        assertFalse(entry.isFinishing());

        // Six deletes empty all boxes and bring focus back to the first.
        for (int i = 0; i < 6; i++) {
            delete(entry);
        }
        assertEquals("[|][][][][][]", boxes(entry));
        type(entry, "816042");
        AppHost.tap(entry, "imgport_bd");
        // 816042 is accepted: no third toast, MainActivity is started with the code and the entry
        // screen finishes.
        assertEquals(2, AppHost.toasts().size());
        Intent back = started();
        assertEquals(MAIN, back.getComponent().getClassName());
        assertEquals("816042", back.getStringExtra("ZDSBSBM"));
        assertTrue(entry.isFinishing());
        AppHost.configureDevice();
        // A main screen built from the returned intent shows the code within 15 s.
        MainActivity main = AppHost.show(Robolectric.buildActivity(MainActivity.class, back)).get();
        assertTrue(AppHost.idleUntil(() -> "816042".equals(AppHost.text(main.zdsbsbm_text)), 15000));

        // The back button returns to the main screen with an empty code.
        AppHost.tap(entry(), "import_back");
        back = started();
        assertEquals(MAIN, back.getComponent().getClassName());
        assertEquals("", back.getStringExtra("ZDSBSBM"));
    }

    @Test
    public void scanKeepsDecodingFramesUntilAValidCode() throws Exception {
        addCamera();
        CameraActivity camera = scan();
        CameraDevice device = openCamera(camera);
        // A preview frame from the texture (blank here, 3:4 on the 320 px wide screen).
        camera.textureView.getSurfaceTextureListener().onSurfaceTextureUpdated(camera.textureView.getSurfaceTexture());
        // 320 × 4 / 3 = 426.67, logged as 426; checkflg set means the blank frame was handled.
        assertTrue(AppHost.idleUntil(() -> camera.checkflg && ShadowLog.getLogsForTag("mndgyy").stream()
                .anyMatch(log -> log.msg.equals("预览画面图片实际尺寸：320,426")), 5000));
        // An unaccepted code keeps the scanner open and decoding: nothing is started and the
        // camera stays open.
        AppHost.cameraFrame(camera, "http://x/?123456");
        assertTrue(AppHost.idleUntil(() -> camera.checkflg, 5000));
        assertNull(started());
        assertFalse(closed(device));

        AppHost.cameraFrame(camera, "http://x/?616123");
        // The accepted code starts MainActivity through the looper, hence the wait.
        assertTrue(AppHost.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000));
        Intent next = started();
        assertEquals(MAIN, next.getComponent().getClassName());
        assertEquals("616123", next.getStringExtra("ZDSBSBM"));
        assertTrue(closed(device));
    }

    @Test
    public void scanCloseAndHandButtonsCloseTheCamera() {
        addCamera();
        CameraActivity camera = scan();
        CameraDevice device = openCamera(camera);
        // Close and the hand button both leave the scanner and release the camera.
        AppHost.tap(camera, "camera_close");
        Intent next = started();
        assertEquals(MAIN, next.getComponent().getClassName());
        assertEquals("", next.getStringExtra("ZDSBSBM"));
        assertTrue(closed(device));

        CameraActivity again = scan();
        device = openCamera(again);
        AppHost.tap(again, "camera_hand");
        assertEquals(ImportCodeActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(closed(device));
    }

    @Test
    public void scanReleasesTheCameraWhileAwayAndTakesItBack() {
        addCamera();
        ActivityController<CameraActivity> scan = AppHost.show(Robolectric.buildActivity(CameraActivity.class));
        CameraActivity camera = scan.get();
        CameraDevice device = openCamera(camera);
        // Going to the background closes the camera; coming back opens a new device and session,
        // read fresh from the provider.
        scan.pause().stop();
        assertTrue(closed(device));
        scan.restart().resume();
        assertTrue(AppHost.idleUntil(() -> getField(camera.provider, "captureSession") != null, 5000));
        assertFalse(closed(getField(camera.provider, "cameraDevice")));
    }

    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void addCamera() {
        CameraManager manager = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        shadowOf(manager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
    }

    private static ImportCodeActivity entry() {
        return AppHost.show(Robolectric.buildActivity(ImportCodeActivity.class, new Intent().putExtra("ZDSBSBM", ""))).get();
    }

    private static CameraActivity scan() {
        return AppHost.show(Robolectric.buildActivity(CameraActivity.class)).get();
    }

    /** Hands the preview its surface as the system does once the TextureView is drawn; waits for the session. */
    private static CameraDevice openCamera(CameraActivity camera) {
        // A texture the preview can take; 1080 × 1440 is the size it reports.
        SurfaceTexture texture = new SurfaceTexture(0);
        camera.textureView.setSurfaceTexture(texture);
        camera.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 1080, 1440);
        assertTrue(AppHost.idleUntil(() -> getField(camera.provider, "captureSession") != null, 5000));
        return getField(camera.provider, "cameraDevice");
    }

    private static boolean closed(CameraDevice device) {
        // Any exception from createCaptureRequest counts as closed.
        try {
            device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    /** Types as a keyboard does, into the focused box (Robolectric's getCurrentFocus() stays null). */
    private static void type(Activity activity, String text) {
        // Each character is committed through the focused view's input connection, as a soft
        // keyboard would.
        for (char c : text.toCharArray()) {
            activity.getWindow().getDecorView().findFocus().onCreateInputConnection(new EditorInfo()).commitText(String.valueOf(c), 1);
        }
    }

    private static void delete(Activity activity) {
        // Delete is sent as a key press, down then up, as a hardware key.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }

    private static String boxes(ImportCodeActivity entry) {
        // Same form as the session's summary: [text] per box, | in the focused one.
        StringBuilder boxes = new StringBuilder();
        for (EditText box : entry.mEdits) {
            boxes.append('[').append(box.getText()).append(box.isFocused() ? "|" : "").append(']');
        }
        return boxes.toString();
    }
}
