/*
 * Queues exam voice prompts and plays them one at a time, either as local MP3 files or as Baidu
 * TTS speech. The constructor loads thresholds, initialises the TTS player and starts two pooled
 * loops that run while the static voiceQueueFlag is true. One loop polls every 50 ms and passes
 * the head of the shared synchronized list to playVoice when nothing is playing. The other polls
 * every 100 ms and trims the queue or cuts playback short when the queue backs up.
 * addTrainProVoice fills the queue, and playStartTime and ttsPlaying are shared by both loops,
 * playVoice, stopVoice and the TTS callbacks.
 */
package tech.ixvino.mndgyy.modules.views.index.service;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.baidu.tts.client.SpeechError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tech.ixvino.mndgyy.farmework.utils.ttsutil.BaiDuTTsPlayer;
import tech.ixvino.mndgyy.farmework.utils.ttsutil.SpeechListener;
import tech.ixvino.mndgyy.farmework.utils.utils.Conts;
import tech.ixvino.mndgyy.farmework.utils.utils.MP3Player;
import tech.ixvino.mndgyy.farmework.utils.utils.MyUtils;
import tech.ixvino.mndgyy.farmework.utils.utils.SysCache;
import tech.ixvino.mndgyy.farmework.utils.utils.ThreadPoolUtil;
import tech.ixvino.mndgyy.modules.domain.IrcDrillVoiceLibaryScheam;

/**
 * @ClassName: VoiceQueueService
 * @Description: 语音播放工具
 */

public class VoiceQueueService {

    private Context context;
    private BaiDuTTsPlayer baiDuTTsPlayer;
    private MP3Player mp3Player;

    //存放语音内容
    private List<IrcDrillVoiceLibaryScheam> list = Collections.synchronizedList(new ArrayList<IrcDrillVoiceLibaryScheam>());

    /**
     * Skip thresholds, which the init app JSON can override: above shortPlayCount queued items the
     * oldest are dropped, and above normalPlayCount queued items a voice that has run for
     * shortPlayTime seconds is stopped.
     */
    private int shortPlayCount = 5;
    private int shortPlayTime = 3;
    private int normalPlayCount = 1;
    /**
     * Epoch millis at which the current voice started; the TTS callbacks reset it to 0.
     */
    private long playStartTime = 0L;

    /**
     * True from handing a TTS item to the speaker until onFinish, onError or stopVoice; the play
     * loop needs it because the MP3 player's state does not cover TTS.
     */
    private boolean ttsPlaying = false;
    //是否开启语音播放工具类标识
    public static boolean voiceQueueFlag;

    /**
     * Thresholds and the TTS player are set before the loops start because both loops read them at
     * once. The static flag set here is shared by every instance.
     */
    public VoiceQueueService(Context context) {
        this.context = context;
        voiceQueueFlag = true;
        //初始化参数
        initVoiceQueue();
        //播放语音
        monitorPlay();
        //跳播策略
        monitorSkipPlay();
        MyUtils.print("语音播放模块:考试过程语音队列工具初始化成功");
    }

    //初始化参数
    private void initVoiceQueue() {
        JSONObject initAppJson = SysCache.getInitAppJson();
        // Each of the three values keeps its default unless the JSON exists and holds a non-blank
        // entry for it.
        if (MyUtils.isNotBlank(initAppJson)) {
            //跳播策略需要用到的数值
            Integer _shortPlayCount = initAppJson.getInteger("PadShortPlayCount");
            Integer _shortPlayTime = initAppJson.getInteger("PadShortPlayTime");
            Integer _normalPlayCount = initAppJson.getInteger("PadNormalPlayCount");
            if (MyUtils.isNotBlank(_shortPlayCount)) {
                shortPlayCount = _shortPlayCount;
            }
            if (MyUtils.isNotBlank(_shortPlayTime)) {
                shortPlayTime = _shortPlayTime;
            }
            if (MyUtils.isNotBlank(_normalPlayCount)) {
                normalPlayCount = _normalPlayCount;
            }
            MyUtils.print("语音播放模块:初始化语音插件成功----->[shortPlayCount:"+shortPlayCount+"]"+
                    "[shortPlayTime:"+shortPlayTime+"]"+"[normalPlayCount:"+normalPlayCount+"]");
        }
        //TTS百度朗读
        baiDuTTsPlayer = BaiDuTTsPlayer.getI();
        // Runs whether or not the init JSON was found, so speak in playVoice has an initialised
        // player.
        baiDuTTsPlayer.init(context);
    }

    /**
    * @Title: addTrainProVoice
    * @Description: 向队列中添加考试语音
    * @param: voice
    * @return: void
    */
    public void addTrainProVoice(String voice,String str) {
        try {
            IrcDrillVoiceLibaryScheam irc = new IrcDrillVoiceLibaryScheam();
            boolean isBaidu = false;//是否使用百度语音
            // Resolution order is the exact file under ttsvoice, then, for names with three or
            // more underscore parts, the first two parts plus .mp3 (a_b_c gives a_b.mp3). If
            // neither exists, the entry becomes type 1 with str as the text to speak; type 2
            // entries hold the bare file name.
            boolean exist = MyUtils.fileIsExists(Conts.FILE_SAVE_BASE_PATH + "/ttsvoice/" + voice);
            if (!exist) {
                MyUtils.print("语音播放模块:当前语音文件不存在,更改为语音代码方式--》" + voice);
                //当前语音数据分解后长度是否为3（去掉子代码），按主语音代码显示
                String[] split = voice.split("_");
                if (split.length > 2) {
                    MyUtils.print("语音播放模块:当前语音数据分解后长度为3，去除子代码，按主语音代码显示--》" + voice);
                    String ff = split[0] + "_" + split[1] + ".mp3";
                    if (MyUtils.fileIsExists(Conts.FILE_SAVE_BASE_PATH + "/ttsvoice/" + ff)) {
                        irc.setYysj(ff);
                        irc.setYylx("2");
                    } else {
                        MyUtils.print("语音播放模块:语音文件不存在，更改为百度TTS语音方式播放");
                        isBaidu = true;
                    }
                } else {
                    if (MyUtils.fileIsExists(Conts.FILE_SAVE_BASE_PATH + "/ttsvoice/" + voice)) {
                        irc.setYysj(voice);
                        irc.setYylx("2");
                    } else {
                        MyUtils.print("语音播放模块:语音文件不存在，更改为百度TTS语音方式播放");
                        isBaidu = true;
                    }
                }
            } else {
                irc.setYysj(voice);
                irc.setYylx("2");
            }
            if (isBaidu) {
                irc.setYylx("1");
                irc.setYysj(str);
            }
            //防止异常语音内容为空
            if (MyUtils.isNotBlank(irc.getYysj())) {
                // Only non-blank content is queued, so a TTS fallback with an empty str is
                // dropped; any exception is printed and nothing is queued.
                list.add(irc);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
    * @Title: monitorPlay
    * @Description: 监听那些条语音该播放，将符合条件的语音送入播放器
    * @return: void
    */
    public void monitorPlay() {
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                while (voiceQueueFlag) {
                    // The check groups as (MP3 exists and is playing) or ttsPlaying; while busy
                    // the loop only resets the MP3 volume to full and dequeues nothing.
                    try {
                        //第一步，判断当前语音播放器是否处于播放状态
                        if (!MyUtils.isBlank(mp3Player) && mp3Player.isPlaying()||ttsPlaying) {
                            //正在播放中,将当前音量重置
                            if(MyUtils.isNotBlank(mp3Player)){
                                mp3Player.setVolume(1f, 1f);
                            }
                        } else {
                            //第二步，开始取出队列中的一条数据进行播放
                            if (MyUtils.isNotBlank(list) && list.size() > 0) {
                                // Items are removed before playing, so a voice cut off by
                                // stopVoice is not replayed.
                                IrcDrillVoiceLibaryScheam irc = list.remove(0);
                                if("0".equals(irc.getYylx())){
                                    // continue still runs the finally block, so a type 0 item is
                                    // discarded and the 50 ms sleep still applies.
                                    continue;
                                }
                                playVoice(irc);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            Thread.sleep(50);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
    * @Title: monitorSkipPlay
    * @Description: 跳播策略
    * @return: void
    */
    public void monitorSkipPlay() {
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                while (voiceQueueFlag) {
                    try {
                        //获取当前系统时间
                        long currentTime = System.currentTimeMillis();
                        //第一步，查看队列长度是否超过shortPlayCount
                        long listSize = list.size();
                        // With the default limit of 5, eight waiting items lose the three oldest
                        // and the five newest remain.
                        if (listSize > shortPlayCount) {
                            long remove = listSize - shortPlayCount;
                            //将这么多个元素依次取出
                            for (int i = 0; i < remove; i++) {
                                list.remove(0);
                            }
                        } else if (listSize > normalPlayCount) {
                            //查看当前已经播放了多长时间
                            long beginTime = playStartTime;
                            // Integer division gives whole seconds, so 2999 ms counts as 2 and
                            // does not reach the default 3. When playStartTime is 0 the result is
                            // the time since the epoch, so stopVoice runs whenever more than
                            // normalPlayCount items wait.
                            long costPlayTime = (currentTime - beginTime) / 1000;
                            if (costPlayTime >= shortPlayTime) {
                                //终止当前语音
                                stopVoice();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            Thread.sleep(100);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
    * @Title: stopVoice
    * @Description: 停止当前语音播放
    * @return: void
    */
    public synchronized void stopVoice() {
        // Shares the instance lock with playVoice, so a stop cannot interleave with starting a
        // voice. Clearing ttsPlaying lets the play loop dequeue on its next pass; the MP3 player
        // is stopped but kept until playVoice destroys it.
        if (ttsPlaying) {
            baiDuTTsPlayer.stop();
            ttsPlaying = false;
        }
        if (MyUtils.isNotBlank(mp3Player)) {
            mp3Player.stop();
        }
    }

    /**
    * @Title: playVoice
    * @Description: 播放语音文件
    * @param: irc
    * @return: void
    */
    public synchronized void playVoice(IrcDrillVoiceLibaryScheam irc) {
        String yylx = irc.getYylx();
        String yysj = irc.getYysj();
        // Types other than 1 and 2 do nothing, so such an item is consumed silently.
        if ("1".equals(yylx)) {//百度TTS
            //记录开始时间
            playStartTime = System.currentTimeMillis();
            // Set before speak so the play loop treats TTS as busy at once; only onFinish, onError
            // or stopVoice clear it again.
            ttsPlaying = true;
            baiDuTTsPlayer.speak(yysj);
            // The listener is registered after speak; its callbacks clear the busy flag and the
            // start time, which frees the play loop.
            baiDuTTsPlayer.onSpeechListener(new SpeechListener() {
                @Override
                public void onInitFinish() {
                }

                @Override
                public void onStart(Context context,String utteranceId) {
                }

                @Override
                public void onProgress(Context context,String utteranceId, int currentSentence) {
                }

                @Override
                public void onFinish(Context context,String utteranceId) {
                    ttsPlaying = false;
                    playStartTime = 0L;
                }

                @Override
                public void onError(Context context,String utteranceId, SpeechError error) {
                    ttsPlaying = false;
                    playStartTime = 0L;
                }
            });
        } else if ("2".equals(yylx)) { //语音文件
            //记录开始时间
            playStartTime = System.currentTimeMillis();
            //播放语音文件
            if (MyUtils.isNotBlank(mp3Player)) {
                // The previous player is destroyed before a new one is made, so only one exists,
                // and that one is what stopVoice and the play loop consult.
                mp3Player.destroy();
                mp3Player = null;
            }
            mp3Player = new MP3Player();
            mp3Player.init(yysj);
            mp3Player.play();
        }

    }

}
