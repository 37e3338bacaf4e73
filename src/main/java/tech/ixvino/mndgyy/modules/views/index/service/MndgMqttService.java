/*
 * Singleton that links a device to MQTT listeners and mirrors their messages into the main screen.
 * initConnMqtt must be called first: it reads the cached init JSON, keeps the topics and device
 * serial, and submits listener tasks to the thread pool, always vehicle-info, plus heartbeat and
 * training when ppljzt is 1, or builds the MndgService driven by start and stop when ppljzt is 2.
 * Each listener adds its client to the shared mqttUtils list for stopConnMqtt and updates the
 * activity's bdxlzt flag and start button image.
 */
package tech.ixvino.mndgyy.modules.views.index.service;

import android.os.Build;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttMessage;

import tech.ixvino.mndgyy.R;
import tech.ixvino.mndgyy.farmework.utils.utils.Conts;
import tech.ixvino.mndgyy.farmework.utils.utils.MyUtils;
import tech.ixvino.mndgyy.farmework.utils.utils.SysCache;
import tech.ixvino.mndgyy.farmework.utils.utils.ThreadPoolUtil;
import tech.ixvino.mndgyy.modules.server.lightjudge.main.MndgService;
import tech.ixvino.mndgyy.modules.server.mqtt.MqttUtils;
import tech.ixvino.mndgyy.modules.views.index.MainActivity;

public class MndgMqttService {

    // Pool threads add connections while stopConnMqtt walks the list on the main thread.
    private List<MqttUtils> mqttUtils = new CopyOnWriteArrayList<MqttUtils>();
    private MndgService mndgService;
    /**
     * Static but replaced on each initConnMqtt call; the training listener queues its voice
     * prompts here.
     */
    private static VoiceQueueService voiceQueueService;
    /**
     * Created eagerly at class load; getInstance returns this one object.
     */
    private static MndgMqttService mndgMqttService = new MndgMqttService();
    /**
     * Device code appended to every base topic and used as the tag in console messages.
     */
    private String zdsbsbm;
    private String clxhTopic;
    private String xtbTopic;
    private String xlgcTopic;
    private String mqttUserName;
    private String mqttPwd;
    private MainActivity mainActivity;
    /**
     * Device serial from Build.SERIAL, compared with the yhbs field of incoming messages to tell
     * this device's use from another user's.
     */
    private String zdxlh;
    private ImageView start_img;
    private JSONObject initParamJson;

    public static MndgMqttService getInstance(){
        return mndgMqttService;
    }
    private MndgMqttService(){

    }

    //初始化MQTT服务连接
    public void initConnMqtt(MainActivity activity){
        mainActivity = activity;
        start_img = activity.findViewById(R.id.img_start);
        zdxlh = Build.SERIAL;
        voiceQueueService = new VoiceQueueService(activity);
        initParamJson = SysCache.getInitAppJson();
        // With no cached JSON nothing connects and zdsbsbm stays null, which also makes
        // startConnMqtt and stopConnMqtt do nothing.
        if(MyUtils.isNotBlank(initParamJson)) {
            zdsbsbm = initParamJson.getString("zdsbsbm");
            clxhTopic = initParamJson.getString("clxhTopic");
            xtbTopic = initParamJson.getString("xtbTopic");
            xlgcTopic = initParamJson.getString("xlgcTopic");
            mqttUserName = initParamJson.getString("mqttUserName");
            mqttPwd = initParamJson.getString("mqttPwd");
            //获取车辆信息
            ThreadPoolUtil.execute(new DwsjServer(zdsbsbm));
            // ppljzt picks the mode: 1 adds heartbeat and training listeners, 2 builds the local
            // MndgService, and any other value starts only the vehicle-info listener.
            if (activity.ppljzt == 1) {
                ThreadPoolUtil.execute(new HeartbeatPacketServer(zdsbsbm));
                ThreadPoolUtil.execute(new TrainingProcessServer(zdsbsbm));
            } else if (activity.ppljzt == 2) {
                mndgService = new MndgService(activity, voiceQueueService, initParamJson);
            }
        }else {
            activity.setConsoleText("获取缓存信息失败");
        }
    }
    //启动
    public void start(){
        // Submits the MndgService built in mode 2 to the thread pool as a Runnable.
        ThreadPoolUtil.execute(mndgService);
    }

    //停止
    public void stop(){
        mndgService.setRunStatu(false);
        mainActivity.bdxlzt = 0;
        // Glide's into must run on the main thread, so the image swap is posted to the view; every
        // listener below uses the same pattern.
        start_img.post(new Runnable() {
            @Override
            public void run() {
                Glide.with(mainActivity).load(R.drawable.btn_start).into(start_img);
            }
        });
    }

    public void stopConnMqtt(){
        if(MyUtils.isNotBlank(zdsbsbm)) {
            MyUtils.print("停止mqtt服务");
            // The copy-on-write list iterates over a snapshot, so clients added by pool threads
            // during this loop are not visited.
            for (MqttUtils mqttUtil : mqttUtils) {
                mqttUtil.disconnectMqtt();
            }
            // Cleared so startConnMqtt starts from an empty list. That method restarts the
            // vehicle-info listener, and in mode 1 the heartbeat and training ones too.
            mqttUtils.clear();
        }
    }

    /**
     * Relaunches the listeners with the settings initConnMqtt stored; the MndgService from mode 2
     * is not rebuilt here.
     */
    public void startConnMqtt(){
        if(MyUtils.isNotBlank(zdsbsbm)) {
            //获取车辆信息
            MyUtils.print("连接mqtt服务");
            ThreadPoolUtil.execute(new DwsjServer(zdsbsbm));
            if (mainActivity.ppljzt == 1) {
                ThreadPoolUtil.execute(new HeartbeatPacketServer(zdsbsbm));
                ThreadPoolUtil.execute(new TrainingProcessServer(zdsbsbm));
            }
        }
    }

    /**
     * 模拟跑训练过程服务
     */
    class TrainingProcessServer implements Runnable{
        private MqttUtils xlgcMqtt;
        private String zzdsbsbm;

        public TrainingProcessServer(String zdsbsbm){
            zzdsbsbm = zdsbsbm;
        }

        @Override
        public void run() {
            createMqtt();
        }

        public void createMqtt(){
            if(MyUtils.isNotBlank(xlgcMqtt)){
                if(xlgcMqtt.connectMqtt()){
                    xlgcMqtt.disconnectMqtt();
                }
            }
            // A random 15-character client id keeps each connection distinct, since an MQTT broker
            // drops an existing session when another client connects with the same id.
            String RandomNum = MyUtils.getRandomString(15);
            // The topic passed is the base topic plus the device code, e.g. xlgcTopic "gc/" with
            // zdsbsbm "88" gives "gc/88".
            xlgcMqtt = new MqttUtils(Conts.MQTT_BROKER,RandomNum,mqttUserName,mqttPwd, xlgcTopic+zzdsbsbm, new MqttCallback() {
                @Override
                public void messageArrived(String mqttTopic, MqttMessage mqttMessage) throws Exception {
                    // Payload bytes decode with the platform default charset; a payload that isn't
                    // JSON makes parseObject throw out of this callback.
                    JSONObject jsonObject = JSONObject.parseObject(new String(mqttMessage.getPayload()));
                    String gcxxlb = jsonObject.getString("gcxxlb");
                    String yynr = jsonObject.getString("yynr");
                    String xmdm = jsonObject.getString("xmdm");
                    String kfdm = jsonObject.getString("kfdm");
                    String kfzdm = jsonObject.getString("kfzdm");
                    String yhbs = jsonObject.getString("yhbs");
                    //执行训练过程
                    MyUtils.print("gcxxlb = "+gcxxlb);
                    // Constant-first equals keeps a missing gcxxlb (null) from throwing, and
                    // unmatched codes are ignored. Code 7 queues a prompt file named from xmdm,
                    // e.g. xmdm 201 gives V_201.mp3, and starts the operation tips task.
                    if ("7".equals(gcxxlb)) {//训练项目
                        MyUtils.print("训练项目");
                        voiceQueueService.addTrainProVoice("V_"+xmdm+".mp3",yynr);
                        ThreadPoolUtil.execute(new OperationTipsService(mainActivity,xmdm));
                    }else if("4".equals(gcxxlb)){//扣分文本
                        MyUtils.print("扣分项目");
                        // For kfdm 30 and kfzdm 2 the queued file is V_30_2.mp3, spoken with the
                        // yynr text.
                        voiceQueueService.addTrainProVoice("V_"+kfdm+"_"+kfzdm+".mp3",yynr);
                    }else if("6".equals(gcxxlb)){//终点训练
                        mainActivity.bdxlzt = 0;
                        start_img.post(new Runnable() {
                            @Override
                            public void run() {
                                Glide.with(mainActivity).load(R.drawable.btn_start).into(start_img);
                            }
                        });
                    }else if("1".equals(gcxxlb)){//已被占用
                        // A missing yhbs compares unequal, so it counts as another user and sets
                        // -1 with the btn_jinzhi image; a match with this device's serial sets 1
                        // with the stop image.
                        if(zdxlh.equals(yhbs)){//是自己使用
                            mainActivity.bdxlzt = 1;
                            start_img.post(new Runnable() {
                                @Override
                                public void run() {
                                    Glide.with(mainActivity).load(R.drawable.btn_stop).into(start_img);
                                }
                            });
                        }else {
                            mainActivity.bdxlzt = -1;
                            start_img.post(new Runnable() {
                                @Override
                                public void run() {
                                    Glide.with(mainActivity).load(R.drawable.btn_jinzhi).into(start_img);
                                }
                            });
                        }
                    }
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken mqttDeliveryToken) {

                }

                @Override
                public void connectionLost(Throwable throwable) {
                    // Runs on the client's callback thread: it sleeps 3000 ms, then makes one
                    // reconnect attempt, and the reconnecting message appears unless that attempt
                    // throws.
                    mainActivity.setConsoleText("["+zzdsbsbm+"]："+"训练过程服务监听连接断开");
                    try {
                        Thread.sleep(3000L);
                        xlgcMqtt.connectMqtt();
                        mainActivity.setConsoleText("["+zzdsbsbm+"]："+"训练过程服务监听重新连接中...............");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            xlgcMqtt.connectMqtt();
            mainActivity.setConsoleText("["+zzdsbsbm+"]："+"训练过程MQTT服务监听启动成功");
            MyUtils.print("["+zzdsbsbm+"]"+"训练过程MQTT服务监听启动成功");
            // Registered after connecting so stopConnMqtt can disconnect it; pool threads for
            // other listeners write to the same list.
            mqttUtils.add(xlgcMqtt);
        }
    }
    /**
     * 心跳包监听服务
     */
    class HeartbeatPacketServer implements Runnable{

        private MqttUtils xtbMqtt;
        private String zzdsbsbm;
        /**
         * One-shot flag: only the first heartbeat this instance receives sets the button, and
         * later ones are ignored. startConnMqtt builds a new instance, so each stop-and-start
         * cycle brings a fresh flag.
         */
        private boolean cfbj = false;
        public HeartbeatPacketServer(String zdsbsbm){
            zzdsbsbm = zdsbsbm;
        }

        @Override
        public void run() {
            createMqtt();
        }

        public void createMqtt(){
            if(MyUtils.isNotBlank(xtbMqtt)){
                if(xtbMqtt.connectMqtt()){
                    xtbMqtt.disconnectMqtt();
                }
            }
            String RandomNum = MyUtils.getRandomString(15);
            xtbMqtt = new MqttUtils(Conts.MQTT_BROKER,RandomNum,mqttUserName,mqttPwd, xtbTopic+zzdsbsbm, new MqttCallback() {
                @Override
                public void connectionLost(Throwable throwable) {
                    mainActivity.setConsoleText("["+zzdsbsbm+"]："+"心跳包服务监听连接断开");
                    try {
                        Thread.sleep(3000L);
                        // Same single delayed reconnect attempt as the training listener.
                        xtbMqtt.connectMqtt();
                        mainActivity.setConsoleText("["+zzdsbsbm+"]："+"心跳包服务监听重新连接中...............");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void messageArrived(String mqttTopic, MqttMessage mqttMessage) throws Exception {

                    String contentTxt = new String(mqttMessage.getPayload());
                    if(!cfbj) {
                        // Set before parsing, so a payload that fails to parse still uses up the
                        // one-shot.
                        cfbj = true;
                        JSONObject jsonObject = JSONObject.parseObject(contentTxt);
                        String yhbs = jsonObject.getString("yhbs");
                        // Same rule as the training listener: an equal serial sets 1 with the stop
                        // image, and anything else, null included, sets -1.
                        if (zdxlh.equals(yhbs)) {
                            mainActivity.bdxlzt = 1;
                            start_img.post(new Runnable() {
                                @Override
                                public void run() {
                                    Glide.with(mainActivity).load(R.drawable.btn_stop).into(start_img);
                                }
                            });
                        } else {
                            mainActivity.bdxlzt = -1;
                            start_img.post(new Runnable() {
                                @Override
                                public void run() {
                                    Glide.with(mainActivity).load(R.drawable.btn_jinzhi).into(start_img);
                                }
                            });
                        }
                    }

                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken mqttDeliveryToken) {
                    // Only logs to the console; Paho calls this when a message published through
                    // this client finishes delivery.
                    mainActivity.setConsoleText("返回结果=deliveryComplete");
                }
            });
            xtbMqtt.connectMqtt();
            MyUtils.print("["+zzdsbsbm+"]"+"心跳包MQTT服务监听启动成功");
            mainActivity.setConsoleText("["+zzdsbsbm+"]："+"心跳包MQTT服务已启动");
            mqttUtils.add(xtbMqtt);
        }
    }

    /**
     * 订阅车辆信息服务
     */
    class DwsjServer implements Runnable{
        private MqttUtils dwsjMqtt;
        private String zzdsbsbm;

        public DwsjServer(String zdsbsbm){
            zzdsbsbm = zdsbsbm;
        }

        @Override
        public void run() {
            createMqtt();
        }

        public void createMqtt(){
            if(MyUtils.isNotBlank(dwsjMqtt)){
                if(dwsjMqtt.connectMqtt()){
                    dwsjMqtt.disconnectMqtt();
                }
            }

            String RandomNum = MyUtils.getRandomString(15);
            dwsjMqtt = new MqttUtils(Conts.MQTT_BROKER,RandomNum,mqttUserName,mqttPwd, clxhTopic+zzdsbsbm, new MqttCallback() {
                @Override
                public void connectionLost(Throwable throwable) {
                    mainActivity.setConsoleText("["+zzdsbsbm+"]："+"DWSJ服务监听连接断开");
                    try {
                        Thread.sleep(3000L);
                        // Same single delayed reconnect attempt as the other listeners.
                        dwsjMqtt.connectMqtt();
                        mainActivity.setConsoleText("["+zzdsbsbm+"]："+"DWSJ服务监听重新连接中...............");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void messageArrived(String mqttTopic, MqttMessage mqttMessage) throws Exception {
                    String contentTxt = new String(mqttMessage.getPayload());
                    // Keeps the text from the last "$" on, the "$" included, so "A$B$C12" yields
                    // "$C12". A payload with no "$" gives index -1, and substring throws.
                    String clxh = contentTxt.substring(contentTxt.lastIndexOf("$"));
                    // UpdateLightServer is run on the UI thread with the extracted value.
                    mainActivity.runOnUiThread(new UpdateLightServer(mainActivity,clxh));
                    // Stored in MndgService's static clxhMap under the outer zdsbsbm field, the
                    // same value that both shown call sites pass in as zzdsbsbm.
                    MndgService.clxhMap.put(zdsbsbm,clxh);
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken mqttDeliveryToken) {
                    mainActivity.setConsoleText("返回结果=deliveryComplete");
                }
            });
            dwsjMqtt.connectMqtt();
            MyUtils.print("["+zzdsbsbm+"]"+"DWSJMQTT服务监听启动成功");
            mainActivity.setConsoleText("["+zzdsbsbm+"]："+"DWSJMQTT服务已启动");
            mqttUtils.add(dwsjMqtt);
            // After each (re)connect, the start button is re-synced from whether MndgService is
            // still running. In mode 1 the heartbeat and training listeners set it instead.
            if(MyUtils.isNotBlank(mndgService)&&mndgService.isRunStatu()){
                mainActivity.bdxlzt = 1;
                start_img.post(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(mainActivity).load(R.drawable.btn_stop).into(start_img);
                    }
                });
            }else if(mainActivity.ppljzt != 1){
                mainActivity.bdxlzt = 0;
                start_img.post(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(mainActivity).load(R.drawable.btn_start).into(start_img);
                    }
                });
            }
        }
    }

}
