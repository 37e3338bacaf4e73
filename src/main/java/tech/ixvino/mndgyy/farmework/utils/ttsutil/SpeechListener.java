package tech.ixvino.mndgyy.farmework.utils.ttsutil;

import android.content.Context;

import com.baidu.tts.client.SpeechError;

/**
 * @Description: 语音合成回调
 */
public interface SpeechListener {

    //引擎初始化完成
    void onInitFinish();

    //开始朗读
    void onStart(Context context, String utteranceId);

    //朗读进度
    void onProgress(Context context, String utteranceId, int currentSentence);

    //朗读完成
    void onFinish(Context context, String utteranceId);

    //朗读出错
    void onError(Context context, String utteranceId, SpeechError error);
}
