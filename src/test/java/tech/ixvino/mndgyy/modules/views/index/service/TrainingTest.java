/*
 * Tests the choice of training mode and the start and stop of local judging on car signals sent
 * through the broker on AppHost.mqttPort. Before each test the static signal map is cleared and a
 * Robolectric hook records each media player created, so played() lists the voice files in order.
 * After each test the judging flag, the voice queue and the MQTT connection are reset, and the car
 * client disconnects. The tests act only through taps, then poll the console, toasts, speech,
 * icons and played files. One test also posts to the training server so that another user holds
 * the device.
 */
package tech.ixvino.mndgyy.modules.views.index.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import tech.ixvino.mndgyy.AppHost;
import tech.ixvino.mndgyy.farmework.utils.utils.HttpRequest;
import tech.ixvino.mndgyy.modules.server.lightjudge.main.MndgService;
import tech.ixvino.mndgyy.modules.views.index.MainActivity;

/** Training mode, and training start/stop with local judging on live signals. */
@RunWith(RobolectricTestRunner.class)
public class TrainingTest {

    /** Lights off, the fields after the hazard light's (index 16) left empty. */
    static final String LIGHTS_OFF = "$0" + ",0".repeat(16) + ",".repeat(23);

    /** The voice files the media player was given, in order. */
    final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
    /**
     * publish sets it, and it stays null in tests that publish nothing, which reset checks before
     * disconnecting.
     */
    MqttClient car;

    @BeforeClass
    public static void services() throws Exception {
        AppHost.startServices();
    }

    @Before
    public void listen() {
        // Signals left in the static map from an earlier test could otherwise satisfy publish's
        // check too early.
        MndgService.clxhMap.clear();
        // Each MediaPlayer created during the test adds its shadow to players.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void reset() throws Exception {
        // runStatu is set through reflection so that no judge stays running into the next test.
        ReflectionHelpers.setStaticField(MndgService.class, "runStatu", false);
        VoiceQueueService.voiceQueueFlag = false;
        MndgMqttService.getInstance().stopConnMqtt();
        if (car != null) {
            car.disconnect();
        }
    }

    @Test
    public void modeSwitchesIconSpeechAndToast() {
        MainActivity main = AppHost.launch(null).get();
        // The sequential image sets bdxlms to 2, swaps the two backgrounds to mark the choice, and
        // speaks and toasts a mode message; the random image sets it back to 1.
        AppHost.tap(main, "img_sxlx");
        AppHost.idle(100);
        assertEquals(2, main.bdxlms);
        assertEquals("btn_sxlx_in,btn_sjlx", background(main, main.sxlx_img) + "," + background(main, main.sjlx_img));
        assertEquals("\u987a\u5e8f\u7ec3\u4e60", lastSpoken());
        assertTrue(AppHost.toasts().contains("\u5df2\u9009\u62e9\u987a\u5e8f\u7ec3\u4e60\u6a21\u5f0f"));
        AppHost.tap(main, "img_sjlx");
        AppHost.idle(100);
        assertEquals(1, main.bdxlms);
        assertEquals("btn_sjlx_in,btn_sxlx", background(main, main.sjlx_img) + "," + background(main, main.sxlx_img));
        assertEquals("\u968f\u673a\u7ec3\u4e60", lastSpoken());
        assertTrue(AppHost.toasts().contains("\u5df2\u9009\u62e9\u968f\u673a\u7ec3\u4e60\u6a21\u5f0f"));
    }

    @Test
    public void startJudgesLiveSignalsUntilStop() throws Exception {
        // The test waits for the signal subscription, then publishes all lights off so that the
        // judge finds signals on start.
        MainActivity main = bound(AppHost.launch("816042").get());
        publish(LIGHTS_OFF);
        AppHost.tap(main, "img_sxlx");
        // With sequential mode chosen, start turns the icon to btn_stop, logs the start, plays the
        // opening file and shows the first task's tip.
        AppHost.tap(main, "img_start");
        assertTrue(AppHost.idleUntil(() -> AppHost.startIcon(main).equals("btn_stop"), 10000));
        assertTrue(AppHost.idleUntil(() -> AppHost.console(main).contains("[816042]：评判逻辑已启动"), 5000));
        assertTrue(AppHost.idleUntil(() -> played().contains("V_MNDGKSQZQSYDG.mp3"), 5000));
        assertTrue(AppHost.idleUntil(() -> AppHost.text(main.tip_text).equals("正确操作：打开近光灯"), 5000));
        // Locked while training: the mode stays sequential.
        AppHost.tap(main, "img_sjlx");
        // The idle gives the rejected tap time to act before bdxlms is read.
        AppHost.idle(100);
        assertEquals(2, main.bdxlms);
        // Lights off through the first task's 10 s window: fault 41701-101 plays its main-code file,
        // then the sequential list's first item is announced by TTS (no file for it).
        assertTrue(AppHost.idleUntil(() -> played().contains("V_41701.mp3"), 15000));
        assertTrue(AppHost.idleUntil(() -> AppHost.spoken().contains("前方，近距离跟车"), 8000));
        // A second tap stops judging: the console logs the end, the icon returns to btn_start and
        // bdxlzt is 0.
        AppHost.tap(main, "img_start");
        assertTrue(AppHost.idleUntil(() -> AppHost.console(main).contains("[816042]：评判逻辑已结束"), 5000));
        assertTrue(AppHost.idleUntil(() -> AppHost.startIcon(main).equals("btn_start"), 5000));
        assertEquals(0, main.bdxlzt);
    }

    @Test
    public void startWithoutSignalsOrRefusedEndsAtOnce() {
        ActivityController<MainActivity> app = AppHost.launch("816042");
        MainActivity main = bound(app.get());
        AppHost.tap(main, "img_start");
        // With nothing published for 816042, the start ends at once and the console names the
        // reason.
        assertTrue(AppHost.idleUntil(() -> AppHost.console(main).contains("[816042]：评判逻辑已结束[获取车辆信号失败]"), 10000));
        assertTrue(AppHost.idleUntil(() -> AppHost.startIcon(main).equals("btn_start"), 5000));
        // Back from the background, the reconnect finds no judge running: still start, not stop.
        app.pause().stop();
        app.restart().resume();
        // Splitting on the start line gives more than two parts only once it has appeared twice,
        // for the first start and for the reconnect; the idle then lets any late icon change
        // happen.
        assertTrue(AppHost.idleUntil(() -> AppHost.console(main).split("DWSJMQTT服务已启动").length > 2, 10000));
        AppHost.idle(500);
        assertEquals("btn_start", AppHost.startIcon(main));
        assertEquals(0, main.bdxlzt);
        // Another user takes the device: the back end refuses this device's start.
        String training = System.getProperty("mndgyy.trainingServer") + "/mndgyy/xlkz/";
        HttpRequest.sendPost(training + "stopTrain", "yhbs=" + Build.SERIAL + "&zdsbsbm=816042");
        assertTrue(HttpRequest.sendPost(training + "startTrainLocal", "yhbs=other&zdsbsbm=816042&xlcdddh=GZ0001").contains("true"));
        try {
            // Start must now be refused: the toast and the last spoken text carry the refusal
            // message, and judging never starts.
            AppHost.tap(main, "img_start");
            String msg = "设备已被其他用户占用：816042";
            assertTrue(AppHost.idleUntil(() -> AppHost.toasts().contains(msg), 10000));
            assertEquals(msg, lastSpoken());
            assertFalse(AppHost.console(main).contains("评判逻辑已启动"));
        } finally {
            // Frees the device even when an assertion fails, so later tests can train on it.
            HttpRequest.sendPost(training + "stopTrain", "yhbs=other&zdsbsbm=816042");
        }
    }

    /** Waits for the car signal subscription of a start with device 816042. */
    private static MainActivity bound(MainActivity main) {
        assertTrue(AppHost.idleUntil(() -> AppHost.console(main).contains("[816042]：DWSJMQTT服务已启动"), 20000));
        return main;
    }

    /** Publishes car signals until the app has them (it subscribes a second after connecting). */
    private void publish(String signals) throws Exception {
        // Each call makes a client with a generated id and keeps it in car, so reset disconnects
        // it.
        car = new MqttClient("tcp://127.0.0.1:" + AppHost.mqttPort, MqttClient.generateClientId(), new MemoryPersistence());
        car.connect();
        // Publishing repeats on each poll because a message sent before the app subscribes is
        // lost, and stops once clxhMap holds exactly these signals; publish errors are rethrown as
        // IllegalStateException.
        assertTrue(AppHost.idleUntil(() -> {
            try {
                car.publish("mndg/clxh/816042", signals.getBytes(), 0, false);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return signals.equals(MndgService.clxhMap.get("816042"));
        }, 5000));
    }

    private List<String> played() {
        // VoiceQueueServiceTest.files turns the recorded players into the voice file names.
        return VoiceQueueServiceTest.files(players);
    }

    private static String lastSpoken() {
        // Gives null when nothing was spoken, otherwise the latest spoken text.
        List<String> spoken = AppHost.spoken();
        return spoken.isEmpty() ? null : spoken.get(spoken.size() - 1);
    }

    private static String background(MainActivity main, View view) {
        // Looks up the resource entry name of the drawable the background was created from, such
        // as btn_sxlx_in for the selected sequential mode.
        return main.getResources().getResourceEntryName(shadowOf(view.getBackground()).getCreatedFromResId());
    }
}
