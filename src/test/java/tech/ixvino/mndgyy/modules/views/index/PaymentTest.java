/*
 * Exercises MainActivity's payment popup and the close path of PayActivity under Robolectric. The
 * first test reads the payment request the app logs under tag mndgyy. It rebuilds the request's
 * signature from its fields and the key in the backend data file, then checks that the order stays
 * unpaid. The second test closes PayActivity and follows the intent it starts back into
 * MainActivity, where the cancel reaches the console and a toast.
 */
package tech.ixvino.mndgyy.modules.views.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import tech.ixvino.mndgyy.AppHost;
import tech.ixvino.mndgyy.farmework.utils.utils.SPUtil;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    @BeforeClass
    public static void services() throws Exception {
        AppHost.startServices();
    }

    /**
     * Scans the logs in order and returns the first message under tag mndgyy that contains part,
     * or null when none does.
     */
    private static String logged(String part) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("mndgyy")) {
            if (item.msg.contains(part)) {
                return item.msg;
            }
        }
        return null;
    }

    @Test
    public void feeIndicatorOrdersAndTheSdkLeavesItUnpaid() throws Exception {
        // Storing the agreement flag first keeps the privacy popup away, so the popup checked next
        // is the payment one.
        SPUtil.putString(RuntimeEnvironment.getApplication(), "PrivacyAgreementFlag", "1");
        MainActivity main = AppHost.launch("572891").get();
        assertTrue(AppHost.idleUntil(() -> main.shifoushoufei_img.getVisibility() == View.VISIBLE, 15000));
        AppHost.tap(main, "img_shifoushoufei");
        assertTrue(AppHost.popup().isShowing());
        assertEquals(0.3f, main.getWindow().getAttributes().alpha, 0.01f);

        AppHost.tap(main, "zhifu_confirm");
        // The request is logged as JSON with a prepayId key, and the poll waits up to 10 s for it.
        assertTrue(AppHost.idleUntil(() -> logged("\"prepayId\"") != null, 10000));
        JSONObject req = JSONObject.parseObject(logged("\"prepayId\""));
        JSONObject data = JSONObject.parseObject(Files.readString(AppHost.backendData));
        // The signing string joins key=value pairs with & in alphabetical order of the keys and
        // appends the back end's payKey last; its uppercase hex MD5 must equal the sign field.
        String signed = "appid=" + req.getString("appId") + "&noncestr=" + req.getString("nonceStr")
                + "&package=" + req.getString("packageValue") + "&partnerid=" + req.getString("partnerId")
                + "&prepayid=" + req.getString("prepayId") + "&timestamp=" + req.getString("timeStamp")
                + "&key=" + data.getString("payKey");
        // The %032X format pads to 32 digits, because BigInteger drops leading zero bytes of the
        // digest.
        String md5 = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8))));
        assertEquals(md5, req.getString("sign"));
        assertEquals(data.getString("appid"), req.getString("appId"));
        // The order must stay unpaid, so the logged text checked here must be absent.
        assertTrue(logged("\u652f\u4ed8\u8fd4\u56de\u7ed3\u679c") == null);

        // Closing the popup also restores full window alpha.
        AppHost.tap(main, "zhifu_close");
        assertFalse(AppHost.popup().isShowing());
        assertEquals(1f, main.getWindow().getAttributes().alpha, 0.01f);
    }

    @Test
    public void payActivityCloseReturnsTheCancel() {
        PayActivity pay = AppHost.show(Robolectric.buildActivity(PayActivity.class)).get();
        assertTrue(AppHost.popup().isShowing());
        // A nonzero WXZF_COUNT is stored first so that its reset to 0 on close can be seen.
        SPUtil.putString(pay, "WXZF_COUNT", "2");
        AppHost.tap(pay, "zhifu_close");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Closing starts MainActivity, and that same intent then builds the MainActivity that must
        // put the cancel text on its console and in a toast.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0", SPUtil.getString(pay, "WXZF_COUNT", ""));

        MainActivity main = AppHost.show(Robolectric.buildActivity(MainActivity.class, next)).get();
        assertTrue(AppHost.idleUntil(() -> AppHost.console(main).contains("用户取消"), 15000));
        assertTrue(AppHost.toasts().contains("用户取消"));
    }
}
