/*
 * Checks MainActivity's first screen under Robolectric. One test covers the console text and
 * speech on a start with no device code. The other covers the layout of the indicator lights and
 * controls once a code is given. Services start once for the class, and each test polls with
 * idleUntil because the screen fills in after the launch.
 */
package tech.ixvino.mndgyy.modules.views.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tech.ixvino.mndgyy.AppHost;

@RunWith(RobolectricTestRunner.class)
public class MainStartTest {

    @BeforeClass
    public static void services() throws Exception {
        AppHost.startServices();
    }

    @Test
    public void firstStartWelcomesAndReportsNoDevice() {
        MainActivity main = AppHost.launch(null).get();
        // The test waits up to 15 s for the console line on the unbound device, then checks that
        // the console begins with the same phrase that is spoken.
        assertTrue(AppHost.idleUntil(() -> AppHost.console(main).contains("\u5f53\u524d\u672a\u7ed1\u5b9a\u4efb\u4f55\u8bbe\u5907"), 15000));
        assertTrue(AppHost.console(main).startsWith("\u6b22\u8fce\u4f7f\u7528"));
        assertTrue(AppHost.spoken().contains("\u6b22\u8fce\u4f7f\u7528"));
    }

    /** On the host's 320dp-wide screen all six lights and all five controls stand whole; a tap on a control's word reaches it. */
    @Test
    public void lightsAndControlsStandWholeWithTheirWords() {
        // The shifoushoufei_img becoming shown marks the screen as laid out for device 572891,
        // while update_btn must stay hidden.
        MainActivity main = AppHost.launch("572891").get();
        assertTrue(AppHost.idleUntil(() -> main.shifoushoufei_img.isShown(), 15000));
        assertFalse(main.update_btn.isShown());
        // The first six views are lights and the last five are controls; the loop from index 6
        // relies on this order.
        View[] views = {main.zzxd_img, main.jgd_img, main.wd_img, main.skd_img, main.ssd_img, main.yzxd_img,
                main.sjlx_img, main.sxlx_img, main.start_img, main.bdsb_img, main.shifoushoufei_img};
        for (View view : views) {
            Rect shown = new Rect();
            // getGlobalVisibleRect returns false for a view that is not visible at all, and a
            // visible rect smaller than the view means it is partly cut off, so the sizes must
            // match exactly.
            assertTrue(view.getGlobalVisibleRect(shown));
            assertEquals(view.getWidth() + "x" + view.getHeight(), shown.width() + "x" + shown.height());
        }
        for (int i = 6; i < views.length; i++) {
            // Each control sits in a ViewGroup whose second child is its TextView label, and that
            // label must not be empty.
            assertFalse(((TextView) ((ViewGroup) views[i].getParent()).getChildAt(1)).getText().toString().isEmpty());
        }
        TextView word = (TextView) ((ViewGroup) main.sxlx_img.getParent()).getChildAt(1);
        int[] at = new int[2];
        word.getLocationInWindow(at);
        // The tap targets the centre of the sxlx label, not its image, and goes through the decor
        // view so normal touch dispatch picks the receiver; bdxlms reaching 2 shows it reached the
        // control.
        float x = at[0] + word.getWidth() / 2f;
        float y = at[1] + word.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point 50 ms apart form one tap.
        main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(AppHost.idleUntil(() -> main.bdxlms == 2, 3000));
    }
}
