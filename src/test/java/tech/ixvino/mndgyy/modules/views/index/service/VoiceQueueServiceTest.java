/*
 * Checks how the voice queue plays each entry: it uses a file from the voice library when one is
 * present, otherwise a file for the entry's main code, otherwise speech from the TTS engine. It
 * also checks that the queue drops the oldest waiting entries when too many pile up behind a voice
 * that is still speaking, and that an engine error still lets the next voice play. Each test
 * launches the main activity and waits for its console before it queues anything. The test records
 * spoken text through AppHost.spoken() and records file playback through the shadow media players
 * it captures.
 */
package tech.ixvino.mndgyy.modules.views.index.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import tech.ixvino.mndgyy.AppHost;
import tech.ixvino.mndgyy.farmework.utils.utils.Conts;
import tech.ixvino.mndgyy.farmework.utils.ttsutil.BaiDuTTsPlayer;
import tech.ixvino.mndgyy.modules.views.index.MainActivity;

/** The voice queue's choice of library file, main-code file or TTS, and its skip policy. */
@RunWith(RobolectricTestRunner.class)
public class VoiceQueueServiceTest {

    @BeforeClass
    public static void services() throws Exception {
        AppHost.startServices();
    }

    @After
    public void reset() {
        // The flag is static, so it is shared by every queue instance; clearing it stops one
        // test's queue state from carrying into the next.
        VoiceQueueService.voiceQueueFlag = false;
    }

    @Test
    public void playsFileMainCodeFileOrTtsAndDropsOldest() throws Exception {
        MainActivity main = AppHost.launch(null).get();
        assertTrue(AppHost.idleUntil(() -> AppHost.console(main).contains("\u6b22\u8fce\u4f7f\u7528"), 15000));
        // Only the exact file V_MNDGKSQZQSYDG.mp3 and the main-code file V_41701.mp3 are placed in
        // the library, so the four entries below take three different paths.
        Path library = Files.createDirectories(Paths.get(Conts.FILE_SAVE_BASE_PATH, "ttsvoice"));
        for (String name : new String[]{"V_MNDGKSQZQSYDG.mp3", "V_41701.mp3"}) {
            Files.copy(Paths.get("stubs/backend/ttsvoice", name), library.resolve(name), StandardCopyOption.REPLACE_EXISTING);
        }
        List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
        // Each media player created from here on is captured in creation order, so files(players)
        // lists the voices in the order they were played.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        VoiceQueueService queue = new VoiceQueueService(main);
        // The count is noted now so that since() compares only the utterances spoken by this
        // queue.
        int spoken = AppHost.spoken().size();
        queue.addTrainProVoice("V_MNDGKSQZQSYDG.mp3", "task");
        // V_41701_101.mp3 has no file of its own, so the queue is expected to fall back to
        // V_41701.mp3; V_41799_101.mp3 below has neither file, so it must be spoken.
        queue.addTrainProVoice("V_41701_101.mp3", "fault");
        queue.addTrainProVoice("V_41799_101.mp3", "no file for code or main code");
        queue.addTrainProVoice("V_QFJJLGC.mp3", "no file");
        assertTrue(AppHost.idleUntil(() -> AppHost.spoken().contains("no file"), 10000));
        assertEquals(Arrays.asList("no file for code or main code", "no file"), since(spoken));
        assertEquals(Arrays.asList("V_MNDGKSQZQSYDG.mp3", "V_41701.mp3"), files(players));

        // Skip policy: while one voice speaks, more than shortPlayCount (5) waiting drops the oldest.
        AppHost.idle(300);
        spoken = AppHost.spoken().size();
        queue.addTrainProVoice("V_T0.mp3", "t0");
        for (int i = 0; i < 40 && AppHost.spoken().size() == spoken; i++) {
            Thread.sleep(50); // not idling: the engine's onDone for t0 waits on the main looper
        }
        // With t0 still speaking, t1 to t7 wait in turn: adding t6 makes 6 waiting, which is more
        // than 5, so t1 is dropped; adding t7 drops t2, which leaves t0 and t3 to t7.
        for (int i = 1; i <= 7; i++) {
            queue.addTrainProVoice("V_T" + i + ".mp3", "t" + i);
        }
        Thread.sleep(500);
        assertTrue(AppHost.idleUntil(() -> AppHost.spoken().contains("t7"), 10000));
        assertEquals(Arrays.asList("t0", "t3", "t4", "t5", "t6", "t7"), since(spoken));
    }

    @Test
    public void engineErrorLetsTheNextVoiceSpeak() {
        MainActivity main = AppHost.launch(null).get();
        assertTrue(AppHost.idleUntil(() -> AppHost.console(main).contains("\u6b22\u8fce\u4f7f\u7528"), 15000));
        VoiceQueueService queue = new VoiceQueueService(main);
        // The player is a shared singleton, so its engine listener is swapped here and put back in
        // the finally block below; otherwise later tests would inherit the failing engine.
        TextToSpeech tts = ReflectionHelpers.getField(BaiDuTTsPlayer.getI(), "textToSpeech");
        UtteranceProgressListener engine = shadowOf(tts).getUtteranceProgressListener();
        // The engine fails what it speaks: it reports an error where it would report done.
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                engine.onStart(utteranceId);
            }

            @Override
            public void onDone(String utteranceId) {
                // Each utterance that would finish instead reports a synthesis error, so "next"
                // can only be spoken if the queue moves on after an error as well.
                engine.onError(utteranceId, TextToSpeech.ERROR_SYNTHESIS);
            }

            @Override
            public void onError(String utteranceId) {
                engine.onError(utteranceId);
            }
        });
        try {
            queue.addTrainProVoice("V_E1.mp3", "fails");
            assertTrue(AppHost.idleUntil(() -> AppHost.spoken().contains("fails"), 5000));
            AppHost.idle(300);
            queue.addTrainProVoice("V_E2.mp3", "next");
            assertTrue(AppHost.idleUntil(() -> AppHost.spoken().contains("next"), 3000));
        } finally {
            tts.setOnUtteranceProgressListener(engine);
        }
    }

    /**
     * The result is a view of the spoken list from the given index onward, holding only what was
     * said after that point.
     */
    private static List<String> since(int index) {
        List<String> spoken = AppHost.spoken();
        return spoken.subList(index, spoken.size());
    }

    /** The file names of the voices the media players were given. */
    static List<String> files(List<ShadowMediaPlayer> players) {
        List<String> names = new ArrayList<>();
        for (ShadowMediaPlayer player : players) {
            if (player.getDataSource() != null) {
                // The path is read from the data source's private field, and only the part after
                // the last '/' is kept, so ".../ttsvoice/V_41701.mp3" becomes "V_41701.mp3".
                String path = ReflectionHelpers.getField(player.getDataSource(), "dataSource");
                names.add(path.substring(path.lastIndexOf('/') + 1));
            }
        }
        return names;
    }
}
