/*
 * Drives MainActivity under Robolectric to check the overlays it can show on start: the privacy
 * popup and the dimmed window behind it, the tutorial pages, the forced update dialog, and the
 * back key. Each test launches the activity through AppHost after the class-wide services are up.
 * It then taps views by name and polls with idleUntil until the expected state appears or the
 * timeout runs out. The update test edits the shared backend data file and writes the original
 * text back in a finally block, so other tests read the unchanged file.
 */
package tech.ixvino.mndgyy.modules.views.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tech.ixvino.mndgyy.AppHost;
import tech.ixvino.mndgyy.farmework.utils.utils.MyUtils;
import tech.ixvino.mndgyy.farmework.utils.utils.SPUtil;

@RunWith(RobolectricTestRunner.class)
public class MainOverlaysTest {

    /**
     * AppHost.startServices runs once for the class, before any test launches the activity.
     */
    @BeforeClass
    public static void services() throws Exception {
        AppHost.startServices();
    }

    /**
     * The tests read the window alpha to tell whether the screen behind a popup is dimmed: it is
     * 0.3 while a popup shows and 1 once it closes.
     */
    private static float alpha(MainActivity main) {
        return main.getWindow().getAttributes().alpha;
    }

    @Test
    public void privacyAgreementIsAskedUntilAgreed() {
        // With no agreement flag stored, the first launch shows the privacy popup and dims the
        // window.
        MainActivity first = AppHost.launch(null).get();
        assertTrue(AppHost.popup().isShowing());
        assertEquals(0.3f, alpha(first), 0.01f);
        // Cancelling closes the popup without storing agreement, and tapping the privacy view
        // opens the popup again.
        AppHost.tap(first, "priCancel");
        assertFalse(AppHost.popup().isShowing());
        assertEquals(1f, alpha(first), 0.01f);
        AppHost.tap(first, "privacy");
        assertTrue(AppHost.popup().isShowing());
        AppHost.tap(first, "priCancel");

        // A new launch asks again because cancelling stored nothing; affirming stores
        // PrivacyAgreementFlag as 1.
        MainActivity second = AppHost.launch(null).get();
        assertTrue(AppHost.popup().isShowing());
        AppHost.tap(second, "priAffirm");
        assertFalse(AppHost.popup().isShowing());
        assertEquals("1", SPUtil.getString(second, "PrivacyAgreementFlag", "0"));

        // With the flag stored, a third launch shows no popup.
        AppHost.launch(null);
        assertFalse(AppHost.popup().isShowing());
    }

    @Test
    public void tutorialPagesThroughAndSkips() {
        MainActivity main = AppHost.launch(null).get();
        // The tutorial layout appears later than the launch, so the test polls for up to 15 s
        // before it reads the page.
        assertTrue(AppHost.idleUntil(() -> main.jiaocheng_layout.getVisibility() == View.VISIBLE, 15000));
        assertEquals(1, AppHost.tutorialPage(main));
        // Each page's view moves one page on, and the third one hides the tutorial; the 50 ms idle
        // lets the change run before the page is read.
        AppHost.tap(main, "jiaocheng1");
        AppHost.idle(50);
        assertEquals(2, AppHost.tutorialPage(main));
        AppHost.tap(main, "jiaocheng2");
        AppHost.idle(50);
        assertEquals(3, AppHost.tutorialPage(main));
        AppHost.tap(main, "jiaocheng3");
        AppHost.idle(50);
        assertEquals(View.GONE, main.jiaocheng_layout.getVisibility());

        // A second launch shows the tutorial again, and the skip view hides it from the first
        // page.
        MainActivity again = AppHost.launch(null).get();
        assertTrue(AppHost.idleUntil(() -> again.jiaocheng_layout.getVisibility() == View.VISIBLE, 15000));
        AppHost.tap(again, "jiaocheng_skip");
        AppHost.idle(50);
        assertEquals(View.GONE, again.jiaocheng_layout.getVisibility());
    }

    @Test
    public void newerServerVersionForcesTheUpdate() throws Exception {
        // compareAppVersion returns true when the first version is not older than the second,
        // comparing dotted parts as numbers: 1.9.0 against 1.10.0 gives false since 9 < 10, and
        // 1.0 against 1.0.0 gives true.
        assertFalse(MyUtils.compareAppVersion("1.9.0", "1.10.0"));
        assertTrue(MyUtils.compareAppVersion("1.10.0", "1.9.0"));
        assertTrue(MyUtils.compareAppVersion("1.0", "1.0.0"));
        // Raising the server version from 1.0.0 to 1.0.10 in the shared backend data makes the
        // launch see a newer version.
        String data = Files.readString(AppHost.backendData);
        Files.writeString(AppHost.backendData, data.replace("\"version\": \"1.0.0\"", "\"version\": \"1.0.10\""));
        try {
            MainActivity main = AppHost.launch(null).get();
            assertTrue(AppHost.idleUntil(() -> main.update_layout.getVisibility() == View.VISIBLE, 15000));
            // After the update layout shows, the extra idle confirms that the phrase a normal
            // first start speaks is held back.
            AppHost.idle(500);
            assertFalse(AppHost.spoken().contains("\u6b22\u8fce\u4f7f\u7528"));
            // Confirming must start a VIEW intent for the APK address, which the poll waits up to
            // 5 s for.
            AppHost.tap(main, "force_update_confirm_btn");
            assertTrue(AppHost.idleUntil(() -> {
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return next != null && Intent.ACTION_VIEW.equals(next.getAction())
                        && "http://127.0.0.1/app/mndgyy.apk".equals(next.getDataString());
            }, 5000));
        } finally {
            // This runs even when an assertion fails, since other tests read the same file.
            Files.writeString(AppHost.backendData, data);
        }
    }

    @Test
    public void backKeyGoesHomeAndKeepsTheScreen() {
        MainActivity main = AppHost.launch(null).get();
        // Only ACTION_DOWN is sent; the activity must start the home screen and not finish, so it
        // stays alive behind it.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(next.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());
    }
}
