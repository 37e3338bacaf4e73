/*
 * Runs the simulated-light training judgement loop for one terminal code on a background thread.
 * The constructor copies the terminal code and the training site fields from a JSON object into an
 * ExamItemPara. transfer() then reads the vehicle signal string stored in the static clxhMap under
 * that code every 200 ms and feeds it to MnDgYy. An outer loop waits for a begin result with ppzt
 * set, and an inner loop then judges each tick until an end result with ppzt set arrives or
 * runStatu turns false. Deduction codes and speech codes go to the voice queue, and the start
 * button image switches between stop and start. runStatu is static, so setRunStatu(false) on any
 * instance stops every running loop.
 */
package tech.ixvino.mndgyy.modules.server.lightjudge.main;

import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import tech.ixvino.mndgyy.R;
import tech.ixvino.mndgyy.farmework.utils.utils.MyUtils;
import tech.ixvino.mndgyy.farmework.utils.utils.ThreadPoolUtil;
import tech.ixvino.mndgyy.modules.server.lightjudge.examitem.MnDgYy;
import tech.ixvino.mndgyy.modules.server.lightjudge.examitem.common.ExamItemPara;
import tech.ixvino.mndgyy.modules.views.index.MainActivity;
import tech.ixvino.mndgyy.modules.views.index.service.OperationTipsService;
import tech.ixvino.mndgyy.modules.views.index.service.VoiceQueueService;
import tech.ixvino.mndgyy.modules.views.index.utils.MyApp;

/**
 * 模拟灯光训练 逻辑服务
 */

public class MndgService implements Runnable{
    private MainActivity mainActivity;

    /**
     * Start button image; every change is posted to the view so the Glide load runs on the UI
     * thread.
     */
    private ImageView start_img;

    private ExamItemPara examItemPara;

    private VoiceQueueService voiceQueueService;

    /**
     * 终端识别码
     */
    private String zdsbsbm;

    /**
     * 车辆信号（按终端识别码存放）
     */
    public static ConcurrentHashMap<String,String> clxhMap = new ConcurrentHashMap <>();

    /**
     * 开始逻辑判断标识
     */
    private static volatile boolean runStatu = false;

    /**
     * Any exception is caught and only reported as 初始化失败. For example, a missing xlc object makes
     * fastjson return null and xlc.getString throw, and examItemPara is then left without its site
     * fields.
     */
    public MndgService(MainActivity mainActivity,VoiceQueueService voiceQueueService,JSONObject jsonObject){
        try {
            this.mainActivity = mainActivity;
            start_img = mainActivity.findViewById(R.id.img_start);
            this.voiceQueueService = voiceQueueService;
            zdsbsbm = jsonObject.getString("zdsbsbm");
            examItemPara = new ExamItemPara();
            // xlfadh is set again from bdxlms when transfer starts, so a mode change made after
            // construction is still picked up.
            examItemPara.setXlfadh(String.valueOf(mainActivity.bdxlms)  );
            JSONObject xlc = jsonObject.getJSONObject("xlc");
            String sheng = xlc.getString("sheng");
            String shi = xlc.getString("shi");
            String xian = xlc.getString("xian");
            String xlcdddh = xlc.getString("xlcdddh");
            examItemPara.setSheng(sheng);
            examItemPara.setShi(shi);
            examItemPara.setXian(xian);
            examItemPara.setXlcdddh(xlcdddh);
            MyUtils.print("初始化训练参数："+ JSONObject.toJSONString(examItemPara));
            mainActivity.setConsoleText("["+zdsbsbm+"]："+"初始化成功");
        }catch (Exception e){
            mainActivity.setConsoleText("["+zdsbsbm+"]："+"初始化失败");
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        transfer();
    }

    public void transfer(){
        // The running flags are set before the signal check; the early-return path below clears
        // them again.
        runStatu = true;
        mainActivity.bdxlzt=1;
        // This path returns before the try block, so it resets runStatu, bdxlzt and the button
        // itself; the finally block does not run for it.
        if( MyUtils.isBlank(getClxh()) ){
            runStatu = false;
            mainActivity.bdxlzt=0;
            start_img.post(new Runnable() {
                @Override
                public void run() {
                    Glide.with(mainActivity).load(R.drawable.btn_start).into(start_img);
                }
            });
            MyUtils.print("评判逻辑已结束[获取车辆信号失败]");
            mainActivity.setConsoleText("["+zdsbsbm+"]："+"评判逻辑已结束[获取车辆信号失败]");
            return;
        }
        // Re-read here so the training mode in effect when the run starts is the one passed to
        // MnDgYy.
        examItemPara.setXlfadh(String.valueOf(mainActivity.bdxlms));
        MnDgYy simLightExamItem = new MnDgYy();
        // The pool thread only posts the stop image to the UI thread, so the loop below starts
        // without waiting for the image change.
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                start_img.post(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(mainActivity).load(R.drawable.btn_stop).into(start_img);
                    }
                });
            }
        });
        //判断自己运行逻辑
        try {
            MyUtils.print("模拟灯光训练本地逻辑开始");
            mainActivity.setConsoleText("["+zdsbsbm+"]："+"评判逻辑已启动");
            // Polls every 200 ms. When the app is not in front, continue in a do-while jumps
            // straight to the runStatu check, so a stop request is still seen while the app is in
            // the background.
            do{
                Thread.sleep(200);
                if(!MyApp.onFront){
                    continue;
                }
                // The signal is re-read on each tick and may be null if the map entry was removed
                // since the start check.
                examItemPara.setClxh(getClxh());
                List<ExamItemPara> examItemParaList0 = simLightExamItem.beginTrigCond( examItemPara);
                //开始开考比较
                ExamItemPara belongTrainProObj = null;
                // For example, results [speech, ppzt] voice the speech first and then start the
                // exam. If several results have ppzt set, the last one wins.
                if( MyUtils.isNotBlank(examItemParaList0) ){
                    for(ExamItemPara examItemPara0 : examItemParaList0){
                        if(examItemPara0.isPpzt()){
                            //开考
                            belongTrainProObj = examItemPara0;
                        }else if( examItemPara0.isSpeechMsg() ){
                            //语音通知
                            sendSpeechMsg(examItemPara0);
                        }else{
                            //扣分检查
                            checkResultMap(examItemPara0);
                        }
                    }
                }
                if( MyUtils.isNotBlank( belongTrainProObj ) ){
                    MyUtils.print("[终端设备识别码："+zdsbsbm+"] -- "+belongTrainProObj.getYynr());
                    //开始考试
                    startOfExam( belongTrainProObj );
                    // Judgement phase. The end condition is checked after the judgement results of
                    // the same tick. Leaving by return still runs the finally block below.
                    do{
                        Thread.sleep(200);
                        if(!MyApp.onFront){
                            continue;
                        }
                        examItemPara.setClxh(getClxh());
                        List<ExamItemPara> examItemPara1 = simLightExamItem.judgeLogicZX(examItemPara);
                        if( MyUtils.isNotBlank(examItemPara1) ) {
                            // An item that carries a deduction code and is also a speech message
                            // is queued for voice twice: once through the deduction path and once
                            // through sendSpeechMsg.
                            for (ExamItemPara examItemPara01 : examItemPara1) {
                                //扣分检查
                                checkResultMap(examItemPara01);
                                if( examItemPara01.isSpeechMsg() ){
                                    sendSpeechMsg(examItemPara01);
                                }
                            }
                        }
                        //结束考试判断
                        List<ExamItemPara> examItemPara2 = simLightExamItem.endTrigCond(examItemPara);
                        if( MyUtils.isNotBlank(examItemPara2) ){
                            for(ExamItemPara examItemPara02 : examItemPara2){
                                // The first end result with ppzt set ends the run, and any results
                                // after it in the list are not handled.
                                if(examItemPara02.isPpzt() ){
                                    //结束考试，评判逻辑结束
                                    endOfExam(examItemPara02);
                                    return;
                                }else if( examItemPara02.isSpeechMsg() ){
                                    //语音通知
                                    sendSpeechMsg(examItemPara02);
                                }else{
                                    //扣分检查
                                    checkResultMap(examItemPara02);
                                }
                            }
                        }
                    }while (runStatu);
                }
            }while (runStatu);
        }catch (Exception e){
            // This also catches an InterruptedException thrown from a sleep, which ends the run
            // through the finally block.
            e.printStackTrace();
        }finally {
            // Runs on every exit from the try block: a stop request, the end-of-exam return, or an
            // exception. It puts the flags and the button back to their idle state.
            mainActivity.bdxlzt=0;
            runStatu = false;
            start_img.post(new Runnable() {
                @Override
                public void run() {
                    Glide.with(mainActivity).load(R.drawable.btn_start).into(start_img);
                }
            });
            MyUtils.print("评判逻辑已结束");
            mainActivity.setConsoleText("["+zdsbsbm+"]："+"评判逻辑已结束");
        }

    }


    /**
     * 获取车辆信号
     */
    public List<String> getClxh(){
        // One comma-separated string per terminal code, e.g. "1,0,1" gives ["1","0","1"]; trailing
        // empty entries are kept, so "1,0," gives ["1","0",""]. Missing or blank gives null.
        String clxhs = clxhMap.get(zdsbsbm);
        // A blank stored string gives null, which makes transfer stop at once.
        if(  MyUtils.isNotBlank(clxhs) ){
            return Arrays.asList(clxhs.split(",", -1));
        }
        return null;
    }

    private void checkResultMap(ExamItemPara examItemParamTemp){
        // Only results with a non-blank deduction code are voiced; other results pass through
        // silently.
        if(MyUtils.isNotBlank(examItemParamTemp)&&MyUtils.isNotBlank(examItemParamTemp.getKfdm())){
            //扣分处理
            deduction(examItemParamTemp);
        }
    }

    /**
     * 扣分处理
     */
    private void deduction(ExamItemPara examItemPara1){
        try {
            // For example, kfdm "20-1" gives parts "20" and "1" and the file V_20_1.mp3, while
            // "30" without a dash gives V_30_30.mp3. "20-" splits to ["20"], so index 1 throws;
            // the exception is logged and nothing is voiced.
            String belongPro0 = examItemPara1.getKfdm().contains("-")?examItemPara1.getKfdm().split("-")[0]:examItemPara1.getKfdm();
            String belongPro1 = examItemPara1.getKfdm().contains("-")?examItemPara1.getKfdm().split("-")[1]:examItemPara1.getKfdm();
            //语音播放
            voiceQueueService.addTrainProVoice( "V_"+belongPro0+"_"+belongPro1+ ".mp3",examItemPara1.getYynr());
            MyUtils.print("[终端设备识别码："+zdsbsbm+"] 「扣分代码："+ examItemPara1.getKfdm()+"」");
        }catch (Exception e){
            MyUtils.print( e.getLocalizedMessage());
        }
    }

    /**
     * 语音通知
     */
    private void sendSpeechMsg(ExamItemPara examItemPara0){
        //语音播放
        voiceQueueService.addTrainProVoice("V_"+examItemPara0.getYydm()+".mp3",examItemPara0.getYynr());
        //显示处理
        ThreadPoolUtil.execute( new OperationTipsService(mainActivity,examItemPara0.getYydm()) );
        MyUtils.print("[终端设备识别码："+zdsbsbm+"] -- " +"[语音代码："+ examItemPara0.getYydm()+"]"
                +"[语音内容："+ examItemPara0.getYynr()+"]");
    }


    /**
     * Writes the static flag shared by all instances. A running loop sees false after it finishes
     * its current sleep and processing, which takes at least one 200 ms tick.
     */
    public void setRunStatu(boolean runStatu) {
        MndgService.runStatu = runStatu;
    }

    public boolean isRunStatu() {
        return runStatu;
    }

    /**
     * 考试开始
     */
    private void startOfExam(ExamItemPara examItemPara){
    }

    /**
     * 考试结束
     */
    private void endOfExam(ExamItemPara examItemPara){
    }

}
