package tech.ixvino.mndgyy.modules.views.index.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import tech.ixvino.mndgyy.AppHost;
import tech.ixvino.mndgyy.modules.server.lightjudge.main.MndgService;
import tech.ixvino.mndgyy.modules.views.index.MainActivity;

/** Car signals published on the device's topic light the icons while the app is in front. */
@RunWith(RobolectricTestRunner.class)
public class CarLightsTest {

    private MqttClient car;

    @BeforeClass
    public static void services() throws Exception {
        AppHost.startServices();
    }

    @After
    public void stopServices() throws Exception {
        MndgMqttService.getInstance().stopConnMqtt();
        VoiceQueueService.voiceQueueFlag = false;
        car.disconnect();
    }

    @Test
    public void signalsLightTheIconsOnlyInTheForeground() throws Exception {
        car = new MqttClient("tcp://127.0.0.1:" + AppHost.mqttPort, "car-816042", new MemoryPersistence());
        car.connect();
        ActivityController<MainActivity> controller = AppHost.launch("816042");
        MainActivity main = controller.get();
        subscribed(main, 1);

        // left turn, fog, hazard on, high and low beam both on (high wins)
        assertTrue(shows(main, "13=1,10=1,16=1,8=1,9=1", "zzxd_on,ygd_on,wd_on,skd_off,ssd_on,yzxd_off"));
        // 2 and x leave left turn and hazard as they were; low beam alone
        assertTrue(shows(main, "13=2,16=x,9=1,11=1,14=1", "zzxd_on,jgd_on,wd_off,skd_on,ssd_on,yzxd_on"));
        assertEquals(signals("13=2,16=x,9=1,11=1,14=1"), MndgService.clxhMap.get("816042"));
        // The fields from the right turn signal's on left empty: those icons stay, the others follow.
        String lit = "zzxd_off,jgd_off,wd_off,skd_on,ssd_on,yzxd_on";
        assertTrue(shows(main, "11=1" + IntStream.range(14, 40).mapToObj(i -> "," + i + "=").collect(Collectors.joining()), lit));

        controller.pause().stop();
        publish("");
        AppHost.idle(1500);
        assertEquals(lit, AppHost.lights(main));

        controller.restart().resume();
        subscribed(main, 2);
        assertTrue(shows(main, "", "zzxd_off,jgd_off,wd_off,skd_off,ssd_off,yzxd_off"));
    }

    /** Waits for the console's n-th DWSJ line (the connection; MqttUtils subscribes a second later). */
    private static void subscribed(MainActivity main, int n) {
        assertTrue(AppHost.idleUntil(() -> AppHost.console(main).split("DWSJMQTT", -1).length > n, 20000));
    }

    /** Publishes the signals until the icons show the expected images (a message before the subscription is lost). */
    private boolean shows(MainActivity main, String set, String expected) throws Exception {
        for (int i = 0; i < 10; i++) {
            publish(set);
            if (AppHost.idleUntil(() -> AppHost.lights(main).equals(expected), 1000)) {
                return true;
            }
        }
        return false;
    }

    private void publish(String set) throws Exception {
        car.publish("mndg/clxh/816042", ("CLXH" + signals(set)).getBytes(), 1, false);
    }

    /** "$" and 40 values, "0" but for the given index=value pairs. */
    private static String signals(String set) {
        String[] values = "0".repeat(40).split("");
        for (String pair : set.isEmpty() ? new String[0] : set.split(",")) {
            values[Integer.parseInt(pair.split("=")[0])] = pair.split("=", -1)[1];
        }
        return "$" + String.join(",", values);
    }
}
