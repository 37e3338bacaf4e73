/*
 * Reads Chinese text aloud through the platform TextToSpeech engine from one shared instance, and
 * passes engine events to a single SpeechListener. init must run first: it builds the engine once
 * and registers the init callback and the utterance progress listener. Text sent to speak before
 * the engine reports success is kept as one pending string and read once onInit succeeds. The
 * engine, the initialized flag and the pending text are guarded by the instance lock, while the
 * volatile listener is read again at each callback.
 */
package tech.ixvino.mndgyy.farmework.utils.ttsutil;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.baidu.tts.client.SpeechError;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import tech.ixvino.mndgyy.farmework.utils.utils.MyUtils;

/**
 * @Description: 语音朗读（单例），引擎为系统TextToSpeech
 */
public class BaiDuTTsPlayer {

    /**
     * Volatile so the double-checked creation in getI hands other threads a fully built instance.
     */
    private static volatile BaiDuTTsPlayer instance;

    /**
     * Set in init to the application context, or to the given context when that is null; every
     * listener callback receives this value.
     */
    private volatile Context context;
    private TextToSpeech textToSpeech;
    //引擎是否初始化成功
    private boolean initialized = false;
    //初始化完成前等待朗读的内容
    private String pendingText;
    //朗读回调，回调发生时读取
    private volatile SpeechListener speechListener;
    //朗读编号
    private final AtomicInteger utteranceCount = new AtomicInteger();

    private BaiDuTTsPlayer() {
    }

    public static BaiDuTTsPlayer getI() {
        if (instance == null) {
            synchronized (BaiDuTTsPlayer.class) {
                if (instance == null) {
                    instance = new BaiDuTTsPlayer();
                }
            }
        }
        return instance;
    }

    //初始化语音引擎（只创建一次）
    public synchronized void init(Context context) {
        // A second init returns here, so the engine, its callbacks and the stored context all come
        // from the first call.
        if (textToSpeech != null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        this.context = appContext != null ? appContext : context;
        textToSpeech = new TextToSpeech(this.context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                SpeechListener listener;
                synchronized (BaiDuTTsPlayer.this) {
                    // A failed status, or a callback that arrives while textToSpeech is still
                    // unassigned, leaves initialized false, so speak keeps caching text.
                    if (status != TextToSpeech.SUCCESS || textToSpeech == null) {
                        MyUtils.print("语音引擎初始化失败：" + status);
                        return;
                    }
                    textToSpeech.setLanguage(Locale.CHINA);
                    initialized = true;
                    MyUtils.print("语音引擎初始化成功");
                    listener = speechListener;
                }
                // The listener runs outside the lock, so its code does not hold up threads waiting
                // to speak or stop.
                if (listener != null) {
                    listener.onInitFinish();
                }
                //朗读初始化前缓存的内容
                synchronized (BaiDuTTsPlayer.this) {
                    // The cached text goes through speak, which now sees initialized as true.
                    if (pendingText != null) {
                        String text = pendingText;
                        pendingText = null;
                        speak(text);
                    }
                }
            }
        });
        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                SpeechListener listener = speechListener;
                if (listener != null) {
                    listener.onStart(context, utteranceId);
                }
            }

            @Override
            public void onDone(String utteranceId) {
                SpeechListener listener = speechListener;
                if (listener != null) {
                    listener.onFinish(context, utteranceId);
                }
            }

            @Override
            public void onError(String utteranceId) {
                // The one-argument error callback is routed to the two-argument one with the
                // generic TextToSpeech.ERROR code, so the listener gets a SpeechError either way.
                onError(utteranceId, TextToSpeech.ERROR);
            }

            @Override
            public void onError(String utteranceId, int errorCode) {
                SpeechListener listener = speechListener;
                if (listener != null) {
                    listener.onError(context, utteranceId, new SpeechError(errorCode, "语音合成失败，错误码：" + errorCode));
                }
            }

            @Override
            public void onRangeStart(String utteranceId, int start, int end, int frame) {
                //朗读进度（当前朗读到的字符位置）
                SpeechListener listener = speechListener;
                if (listener != null) {
                    // Only the start character offset is passed on; end and frame are dropped.
                    listener.onProgress(context, utteranceId, start);
                }
            }
        });
    }

    //朗读文字（打断当前朗读）
    public synchronized void speak(String text) {
        if (text == null) {
            return;
        }
        // Only the latest text is kept while waiting: speak("a") then speak("b") before init
        // finishes reads only "b".
        if (!initialized) {
            //引擎未就绪，初始化成功后再朗读
            pendingText = text;
            return;
        }
        // QUEUE_FLUSH drops whatever is playing or queued, so each call cuts off the last one. Ids
        // run mndgyy_1, mndgyy_2 and so on, so callbacks can tell utterances apart.
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "mndgyy_" + utteranceCount.incrementAndGet());
    }

    //停止朗读
    public synchronized void stop() {
        // Clearing pending text also cancels a read that was waiting for init; before init the
        // engine is not touched.
        pendingText = null;
        if (initialized) {
            textToSpeech.stop();
        }
    }

    //设置朗读回调
    public void onSpeechListener(SpeechListener listener) {
        // Not synchronized; the volatile write is seen by the next engine callback on any thread.
        this.speechListener = listener;
    }
}
