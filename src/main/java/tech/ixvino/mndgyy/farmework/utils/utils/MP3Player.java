/*
 * Plays one audio file at a time from the ttsvoice folder under the storage root. A prepared flag
 * guards each MediaPlayer call, so calls after a failed init or a stop do nothing. Each init
 * releases the previous player, and all methods share the instance lock.
 */
package tech.ixvino.mndgyy.farmework.utils.utils;

import android.media.MediaPlayer;

/**
 * @Description: 语音文件播放器（播放语音库ttsvoice目录下的文件）
 */
public class MP3Player {

    private MediaPlayer mediaPlayer;
    //是否已准备好（准备失败或已停止时不再调用播放器）
    private boolean prepared = false;

    //初始化语音文件
    public synchronized void init(String fileName) {
        // Releasing first means a repeated init never leaves two players open.
        destroy();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(Conts.FILE_SAVE_BASE_PATH + "/ttsvoice/" + fileName);
            // prepare is synchronous, so the file is fully opened here; a missing or unreadable
            // file throws and the catch releases the half-built player.
            mediaPlayer.prepare();
            prepared = true;
        } catch (Exception e) {
            e.printStackTrace();
            destroy();
        }
    }

    //播放
    public synchronized void play() {
        if (prepared) {
            mediaPlayer.start();
        }
    }

    //是否正在播放
    public synchronized boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    //设置音量
    public synchronized void setVolume(float leftVolume, float rightVolume) {
        if (prepared) {
            mediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    //停止播放
    public synchronized void stop() {
        if (prepared) {
            mediaPlayer.stop();
            //停止后需重新准备才能播放
            prepared = false;
        }
    }

    //释放播放器
    public synchronized void destroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }
}
