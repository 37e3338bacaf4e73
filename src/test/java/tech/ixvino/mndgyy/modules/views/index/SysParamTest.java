/*
 * Checks how MainActivity loads a device code's system parameters from the back end, along with
 * the voice library they name. A known code is stored under INIT_PARAM_CACHE_KEY and its voice
 * files are unpacked into the ttsvoice folder. A later launch without a code then shows the same
 * device without a further getSysParam request, which the test counts in backend.log. Further
 * cases cover an unknown code, a voice folder that can't be written, and a non-JSON reply sent
 * through a local proxy. After each test the MQTT connection is stopped and the voice queue flag
 * cleared, so neither carries into the next test.
 */
package tech.ixvino.mndgyy.modules.views.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import tech.ixvino.mndgyy.AppHost;
import tech.ixvino.mndgyy.farmework.utils.utils.Conts;
import tech.ixvino.mndgyy.farmework.utils.utils.SPUtil;
import tech.ixvino.mndgyy.farmework.utils.utils.SysCache;
import tech.ixvino.mndgyy.modules.views.index.service.MndgMqttService;
import tech.ixvino.mndgyy.modules.views.index.service.VoiceQueueService;

/** The system parameters of a device code and the voice library they name. */
@RunWith(RobolectricTestRunner.class)
public class SysParamTest {

    @BeforeClass
    public static void services() throws Exception {
        AppHost.startServices();
    }

    /**
     * The MQTT service is reached through getInstance and the voice queue flag is static, so both
     * would otherwise outlive the test.
     */
    @After
    public void stopServices() {
        MndgMqttService.getInstance().stopConnMqtt();
        VoiceQueueService.voiceQueueFlag = false;
    }

    @Test
    public void knownCodeIsCachedAndItsVoiceLibraryUnpacked() throws Exception {
        // The folder is emptied first so the comparison below only sees files this launch
        // unpacked.
        File voices = emptyVoices();
        ActivityController<MainActivity> first = AppHost.launch("816042");
        MainActivity main = first.get();
        // Once loading ends, device 816042 has the progress layout and the shifoushoufei_img
        // hidden, and its code is shown and stored.
        assertTrue(AppHost.idleUntil(() -> loaded(main), 20000));
        assertEquals(View.GONE, main.progress_layout.getVisibility());
        assertEquals(View.GONE, main.shifoushoufei_img.getVisibility());
        assertEquals("816042", AppHost.text(main.zdsbsbm_text));
        assertTrue(SPUtil.getString(main, "INIT_PARAM_CACHE_KEY", "").contains("\"zdsbsbm\":\"816042\""));
        // Each stub file must match its unpacked copy byte for byte; Files.mismatch returns -1
        // when two files are identical.
        try (var files = Files.list(Paths.get("stubs/backend/ttsvoice"))) {
            for (Path stub : (Iterable<Path>) files::iterator) {
                assertEquals(-1, Files.mismatch(stub, voices.toPath().resolve(stub.getFileName())));
            }
        }

        // The first activity is destroyed and the request count recorded before relaunching
        // without a code.
        first.pause().stop().destroy();
        long asked = sysParamRequests();
        MainActivity next = AppHost.launch(null).get();
        assertTrue(AppHost.idleUntil(() -> AppHost.console(next).contains("DWSJMQTT"), 15000));
        assertEquals("816042", AppHost.text(next.zdsbsbm_text));
        assertTrue(AppHost.console(next).contains("\u8bbe\u5907\u7801\uff1a816042"));
        // An unchanged count shows the second start got 816042 without a new getSysParam request.
        assertEquals(asked, sysParamRequests());
    }

    @Test
    public void unknownCodeWarnsAndCachesNothing() {
        MainActivity main = AppHost.launch("999999").get();
        String error = "\u9519\u8bef\uff1a" + "设备码不存在：999999";
        // The same error text must reach a toast and a whole console line, and the progress layout
        // must hide so the screen doesn't stay loading.
        assertTrue(AppHost.idleUntil(() -> AppHost.toasts().contains(error)
                && main.progress_layout.getVisibility() == View.GONE, 15000));
        assertTrue(AppHost.console(main).contains(error + "\n"));
        // Neither the stored preference nor SysCache keeps anything for an unknown code.
        assertEquals("", SPUtil.getString(main, "INIT_PARAM_CACHE_KEY", ""));
        assertNull(SysCache.getInitAppJson());
    }

    @Test
    public void feeIndicatorFollowsTheBoundDevice() {
        ActivityController<MainActivity> first = AppHost.launch("572891");
        MainActivity main = first.get();
        assertTrue(AppHost.idleUntil(() -> loaded(main), 20000));
        // Device 572891 shows the fee indicator.
        assertEquals(View.VISIBLE, main.shifoushoufei_img.getVisibility());

        first.pause().stop().destroy();
        MainActivity rebound = AppHost.launch("816042").get();
        // After rebinding to 816042 the indicator is still visible early on, and the test waits
        // for that first; it hides once 816042's parameters load, so it follows the device now
        // bound.
        assertTrue(AppHost.idleUntil(() -> rebound.shifoushoufei_img.getVisibility() == View.VISIBLE, 10000));
        assertTrue(AppHost.idleUntil(() -> loaded(rebound), 20000));
        assertEquals(View.GONE, rebound.shifoushoufei_img.getVisibility());
    }

    @Test
    public void voiceLibraryThatCannotBeUnpackedWarns() throws Exception {
        // The emptied folder is deleted and its parent recreated, so a plain file can take the
        // folder's name.
        File voices = emptyVoices();
        voices.delete();
        voices.getParentFile().mkdirs();
        // A file where the library's folder goes: the archive downloads but can't be unpacked.
        assertTrue(voices.createNewFile());
        try {
            MainActivity main = AppHost.launch("816042").get();
            // Expects the download failure toast, then the console warning about the default voice
            // library, with the progress layout hidden.
            assertTrue(AppHost.idleUntil(() -> AppHost.toasts().contains("语音库下载失败"), 20000));
            assertTrue(AppHost.idleUntil(() -> AppHost.console(main).contains("默认语音库下载异常"), 5000));
            assertEquals(View.GONE, main.progress_layout.getVisibility());
        } finally {
            // Removing the file lets later tests create the folder again and unpack into it.
            voices.delete();
        }
    }

    @Test
    public void replyThatIsNoJsonWarnsAndHidesTheProgress() throws Exception {
        // A Wi-Fi login page answers the parameter request in the back end's place.
        HttpServer portal = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The server binds to port 0, which lets the system pick a free port, and answers every
        // path with status 200 and an HTML page that is not JSON.
        portal.createContext("/", exchange -> {
            byte[] page = "<html><body>login</body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        portal.start();
        ProxySelector system = ProxySelector.getDefault();
        // Only URIs whose path ends in getSysParam go through the page server as an HTTP proxy;
        // all other requests go direct.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return List.of(uri.getPath().endsWith("getSysParam") ? new Proxy(Proxy.Type.HTTP, portal.getAddress()) : Proxy.NO_PROXY);
            }

            // Proxy failures are ignored, and no fallback is offered.
            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            MainActivity main = AppHost.launch("816042").get();
            // The reply that is not JSON must bring up the expected toast and still hide the
            // progress layout.
            assertTrue(AppHost.idleUntil(() -> AppHost.toasts().contains("\u8bf7\u6c42\u8fd4\u56de\u5f02\u5e38"), 15000));
            assertEquals(View.GONE, main.progress_layout.getVisibility());
        } finally {
            // The proxy selector is global to the JVM, so it is restored, and the page server
            // stopped, even on failure to keep later requests from being redirected.
            ProxySelector.setDefault(system);
            portal.stop(0);
        }
    }

    /** The voice library's folder, emptied of files an earlier start unpacked. */
    private static File emptyVoices() {
        // listFiles returns null when the folder is missing, which the loop guard allows; delete
        // removes files and only empty subfolders.
        File voices = new File(Conts.FILE_SAVE_BASE_PATH, "ttsvoice");
        File[] old = voices.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        return voices;
    }

    private static boolean loaded(MainActivity main) {
        // Loading counts as done when percent_text shows its final 100% text.
        return AppHost.text(main.percent_text).equals("加载完成 100%");
    }

    private static long sysParamRequests() throws Exception {
        // The log is read fresh on each call, so a count taken before a relaunch can be compared
        // with one taken after.
        return Files.readAllLines(AppHost.backendData.resolveSibling("backend.log")).stream()
                .filter(line -> line.startsWith("/mndgyy/init/getSysParam")).count();
    }
}
