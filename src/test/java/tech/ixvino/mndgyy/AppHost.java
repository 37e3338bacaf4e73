package tech.ixvino.mndgyy;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.bumptech.glide.request.GenericRequest;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import tech.ixvino.mndgyy.modules.cameras.Camera2ProviderWithData;
import tech.ixvino.mndgyy.modules.views.index.CameraActivity;
import tech.ixvino.mndgyy.modules.views.index.MainActivity;
import tech.ixvino.mndgyy.modules.views.index.service.MndgMqttService;

/**
 * The host's part of a run in Robolectric, for the tests and the start: the back-end stand-in and
 * the MQTT broker on this machine with the app's address settings pointed at them, Wi-Fi as the
 * network, the launcher start with the window focused, the text-to-speech engine's init and voice
 * files the media player can play, and idling the main looper while pool threads work.
 */
public class AppHost {

    /** The data file the back-end stand-in reads on every request (a copy of stubs/backend/devices.json). */
    public static Path backendData;

    public static int mqttPort;

    private static TextToSpeech tts;

    private static int spokenBefore;

    public static synchronized void startServices() throws Exception {
        if (System.getProperty("mndgyy.appServer") == null) {
            Path dir = Files.createTempDirectory("mndgyy-host");
            Path data = dir.resolve("devices.json");
            Files.copy(Paths.get("stubs/backend/devices.json"), data);
            int brokerPort = freePort();
            int httpPort = freePort();
            Path conf = dir.resolve("mosquitto.conf");
            Files.writeString(conf, "listener " + brokerPort + " 127.0.0.1\nallow_anonymous true\n");
            start(dir, "broker", "mosquitto", "-c", conf.toString());
            start(dir, "backend", System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("backend.classpath"),
                    "stubs/backend/BackendStub.java", String.valueOf(httpPort), data.toString());
            waitForPort(brokerPort);
            waitForPort(httpPort);
            String http = "http://127.0.0.1:" + httpPort;
            System.setProperty("mndgyy.serviceHost", http);
            System.setProperty("mndgyy.appServer", http);
            System.setProperty("mndgyy.trainingServer", http);
            System.setProperty("mndgyy.mqttBroker", "tcp://127.0.0.1:" + brokerPort);
            System.setProperty("mndgyy.backendData", data.toString());
        }
        backendData = Paths.get(System.getProperty("mndgyy.backendData"));
        mqttPort = Integer.parseInt(System.getProperty("mndgyy.mqttBroker").replaceAll(".*:", ""));
    }

    /** Wi-Fi as the active network, and every file as media the player can play. */
    public static void configureDevice() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Starts the manifest's launcher activity as the launcher does, with an optional device code. */
    public static ActivityController<MainActivity> launch(String zdsbsbm) {
        spokenBefore = tts == null ? 0 : shadowOf(tts).getSpokenTextList().size();
        // A new process: no MQTT service left from an earlier start (its late connects keep the old one).
        MndgMqttService.getInstance().stopConnMqtt();
        ReflectionHelpers.setStaticField(MndgMqttService.class, "mndgMqttService", ReflectionHelpers.callConstructor(MndgMqttService.class));
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (zdsbsbm != null) {
            intent.putExtra("ZDSBSBM", zdsbsbm);
        }
        return show(Robolectric.buildActivity(MainActivity.class, intent));
    }

    /** Creates, shows and focuses an activity on Wi-Fi, then lets the speech engine finish its init. */
    public static <T extends android.app.Activity> ActivityController<T> show(ActivityController<T> controller) {
        configureDevice();
        controller.setup().windowFocusChanged(true);
        TextToSpeech created = ShadowTextToSpeech.getLastTextToSpeechInstance();
        if (created != null && created != tts) {
            tts = created;
            shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        }
        idle(50);
        return controller;
    }

    /** What the speech engine has spoken since the last launch. */
    public static List<String> spoken() {
        List<String> all = tts == null ? new ArrayList<>() : shadowOf(tts).getSpokenTextList();
        return all.subList(Math.min(spokenBefore, all.size()), all.size());
    }

    /** Idles the main looper, moving its clock with real time, until the condition holds or the time is up. */
    public static boolean idleUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    public static void idle(long millis) {
        idleUntil(() -> false, millis);
    }

    public static String console(MainActivity activity) {
        return activity.console_text.getText().toString();
    }

    public static String text(TextView view) {
        return view.getText().toString();
    }

    /** The text a toast shows, whether a plain one or one with its own view. */
    public static String toastText(Toast toast) {
        String text = ReflectionHelpers.getField(shadowOf(toast), "text");
        if (text == null && toast.getView() != null) {
            TextView view = toast.getView().findViewById(R.id.tip_text);
            text = view == null ? null : view.getText().toString();
        }
        return text;
    }

    public static List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            texts.add(toastText(toast));
        }
        return texts;
    }

    /** The popup window shown last. */
    public static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The view with that id name on the screen: in the activity or in the popup shown over it. */
    public static View find(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = activity.findViewById(id);
        PopupWindow popup = popup();
        if (view == null && popup != null && popup.isShowing()) {
            view = popup.getContentView().findViewById(id);
        }
        return view;
    }

    public static void tap(Activity activity, String idName) {
        find(activity, idName).performClick();
    }

    public static String popupName(PopupWindow popup) {
        return popup.getContentView().findViewById(R.id.priAffirm) != null ? "privacy" : "payment";
    }

    public static int tutorialPage(MainActivity main) {
        return main.jiaocheng1.getVisibility() == View.VISIBLE ? 1 : main.jiaocheng2.getVisibility() == View.VISIBLE ? 2 : 3;
    }

    /** The drawable name each of the six light icons shows. */
    public static String lights(MainActivity main) {
        StringBuilder names = new StringBuilder();
        for (ImageView icon : new ImageView[]{main.zzxd_img, main.jgd_img, main.wd_img, main.skd_img, main.ssd_img, main.yzxd_img}) {
            int id = shadowOf(icon.getBackground()).getCreatedFromResId();
            names.append(names.length() == 0 ? "" : ",").append(main.getResources().getResourceEntryName(id));
        }
        return names.toString();
    }

    /** The drawable name of the start icon: the one Glide has finished loading, else the layout's. */
    public static String startIcon(MainActivity main) {
        Object request = main.start_img.getTag();
        if (request == null) {
            return main.getResources().getResourceEntryName(shadowOf(main.start_img.getDrawable()).getCreatedFromResId());
        }
        return ((GenericRequest) request).isComplete()
                ? main.getResources().getResourceEntryName(ReflectionHelpers.<Integer>getField(request, "model")) : "";
    }

    /** Hands the camera activity a preview frame holding a QR code of the text, as the camera would. */
    public static void cameraFrame(CameraActivity camera, String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        int[] pixels = new int[300 * 300];
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                pixels[y * 300 + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        java.lang.reflect.Field field = CameraActivity.class.getDeclaredField("onGetBitmapInterface");
        field.setAccessible(true);
        ((Camera2ProviderWithData.OnGetBitmapInterface) field.get(camera))
                .getABitmap(Bitmap.createBitmap(pixels, 300, 300, Bitmap.Config.ARGB_8888));
    }

    private static void start(Path dir, String name, String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(dir.resolve(name + ".log").toFile()).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
    }

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static void waitForPort(int port) throws Exception {
        for (int i = 0; i < 300; i++) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress("127.0.0.1", port), 200);
                return;
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("no server on port " + port);
    }
}
