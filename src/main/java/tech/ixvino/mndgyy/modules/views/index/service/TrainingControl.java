/*
 * Starts and stops a training session on a pool thread and reports the outcome on the activity's
 * start button and through toasts. The single shared instance must first get the activity and the
 * button from initTrainingControl, because both request methods read those two fields later.
 * mainActivity.ppljzt picks the path. With 1, start and stop each post to a server endpoint. With
 * 2, start posts to the local-mode endpoint and on success starts MndgMqttService, and stop only
 * stops that service. Any other value does nothing.
 */
package tech.ixvino.mndgyy.modules.views.index.service;

import android.os.Build;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;

import tech.ixvino.mndgyy.R;
import tech.ixvino.mndgyy.farmework.utils.utils.Conts;
import tech.ixvino.mndgyy.farmework.utils.utils.HttpRequest;
import tech.ixvino.mndgyy.farmework.utils.utils.IntenetUtil;
import tech.ixvino.mndgyy.farmework.utils.utils.MyToastThread;
import tech.ixvino.mndgyy.farmework.utils.utils.MyUtils;
import tech.ixvino.mndgyy.farmework.utils.utils.SysCache;
import tech.ixvino.mndgyy.farmework.utils.utils.ThreadPoolUtil;
import tech.ixvino.mndgyy.modules.views.index.MainActivity;

/**
 * 开始训练和结束训练
 */
public class TrainingControl {

    /**
     * 单例
     */
    private static TrainingControl trainingControl =new TrainingControl();

    /**
     * 获取单例信息
     * @return
     */
    public static TrainingControl getInstance(){
        // The instance is created when the class loads, so each caller gets the same object and
        // the same mainActivity and start_img.
        return trainingControl;
    }

    private TrainingControl() {}

    private MainActivity mainActivity;


    private ImageView start_img;


    /**
     * This must run before startTrain or stopTrain. Until then both fields are null, so the task
     * throws inside its try. A second call replaces the activity and the button for every later
     * request. It returns the singleton so calls can be chained.
     */
    public TrainingControl initTrainingControl(MainActivity mainActivity){
        this.mainActivity=mainActivity;
        start_img=mainActivity.findViewById(R.id.img_start);
        return trainingControl;
    }



    /**
     * 点击开始
     */
    public void startTrain(){
        // This try only covers handing the task to the pool. Everything inside run happens later
        // on a pool thread, where this catch no longer applies.
        try {
            ThreadPoolUtil.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Only 1 and 2 are handled, so any other ppljzt value makes the click do
                        // nothing and show nothing.
                        if(mainActivity.ppljzt==1){
                            MyUtils.print("发送开始训练请求");
                            //当前缓存数据
                            JSONObject initApp = SysCache.getInitAppJson();
                            //判断是否绑定终端设备号
                            String zdsbsbm=initApp.getString("zdsbsbm");
                            //判断网络连接状态
                            if(IntenetUtil.getNetworkState(mainActivity)==IntenetUtil.NETWORK_WIFI||IntenetUtil.getNetworkState(mainActivity)==IntenetUtil.NETWORK_4G||IntenetUtil.getNetworkState(mainActivity)==IntenetUtil.NETWORK_3G){
                                // This is reached only when the network state is WiFi, 4G or 3G;
                                // any other state gets the network toast below. A blank device
                                // number stops here before any request is sent.
                                if(MyUtils.isBlank(zdsbsbm)){
                                    myToast(mainActivity,"请绑定终端设备号");
                                }else{
                                    JSONObject xlcObj = initApp.getJSONObject("xlc");
                                    // The device serial is sent both as yhbs and as yhnc.
                                    String yhbs = Build.SERIAL;
                                    //请求参数
                                    String postUrl =Conts.TRAINING_SERVER+"/mndgyy/xlkz/startTrain";
                                    // The values are joined in as they are. For example, serial
                                    // S1, bdxlms M2 and device number D3 give
                                    // "yhbs=S1&yhnc=S1&xlfadh=M2&zdsbsbm=D3".
                                    String params="yhbs="+yhbs+"&yhnc="+yhbs+"&xlfadh="+mainActivity.bdxlms+"&zdsbsbm="+zdsbsbm;
                                    //发送请求
                                    String httpRequest = HttpRequest.sendPost(postUrl, params);
                                    // A blank response gets a toast. A non-JSON response makes
                                    // parseObject throw, and the catch below toasts the same.
                                    if(MyUtils.isNotBlank(httpRequest)){
                                        MyUtils.print(httpRequest);
                                        JSONObject jsonObject = JSONObject.parseObject(httpRequest);
                                        Boolean success = jsonObject.getBoolean("success");
                                        // Only a success value of true changes the button.
                                        // Otherwise the server's msg text is toasted as it stands.
                                        if(MyUtils.isNotBlank(success)&&success){
                                            // This code runs on a pool thread, so the Glide load
                                            // is posted to the view's UI thread. The post returns
                                            // at once, without waiting for the image.
                                            start_img.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Glide.with(mainActivity).load(R.drawable.btn_loading).into(start_img);
                                                }
                                            });
                                        }else{
                                            String msg = jsonObject.getString("msg");
                                            myToast(mainActivity,msg);
                                        }
                                    }else{
                                        // A blank response ends the attempt with this generic
                                        // toast.
                                        myToast(mainActivity,"请求返回异常");
                                    }
                                }
                            }else{
                                myToast(mainActivity,"当前网络异常");
                            }

                        }
                        //mqtt通讯
                        else if(mainActivity.ppljzt==2){
                            // This path runs the same cached-data, network and device-number
                            // checks as mode 1 but calls the local-mode endpoint.
                            MyUtils.print("发送开始训练请求,本地单机版评判逻辑");
                            //当前缓存数据
                            JSONObject initApp = SysCache.getInitAppJson();
                            //判断是否绑定终端设备号
                            String zdsbsbm=initApp.getString("zdsbsbm");
                            //判断网络连接状态
                            if(IntenetUtil.getNetworkState(mainActivity)==IntenetUtil.NETWORK_WIFI||IntenetUtil.getNetworkState(mainActivity)==IntenetUtil.NETWORK_4G||IntenetUtil.getNetworkState(mainActivity)==IntenetUtil.NETWORK_3G){
                                if(MyUtils.isBlank(zdsbsbm)){
                                    myToast(mainActivity,"请绑定终端设备号");
                                }else{
                                    JSONObject xlcObj = initApp.getJSONObject("xlc");
                                    // This mode also needs the xlc object. If it is missing,
                                    // getString throws on null and the catch toasts the error.
                                    String xlcdddh=xlcObj.getString("xlcdddh");
                                    String yhbs = Build.SERIAL;
                                    //请求参数
                                    String postUrl =Conts.TRAINING_SERVER+"/mndgyy/xlkz/startTrainLocal";
                                    // This is the same body as mode 1 plus xlcdddh. For example,
                                    // xlcdddh T9 gives "...&zdsbsbm=D3&xlcdddh=T9".
                                    String params="yhbs="+yhbs+"&yhnc="+yhbs+"&xlfadh="+mainActivity.bdxlms+"&zdsbsbm="+zdsbsbm+"&xlcdddh="+xlcdddh;
                                    //发送请求
                                    String httpRequest = HttpRequest.sendPost(postUrl, params);
                                    if(MyUtils.isNotBlank(httpRequest)){
                                        MyUtils.print(httpRequest);
                                        JSONObject jsonObject = JSONObject.parseObject(httpRequest);
                                        Boolean success = jsonObject.getBoolean("success");
                                        if(MyUtils.isNotBlank(success)&&success){
                                            start_img.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Glide.with(mainActivity).load(R.drawable.btn_loading).into(start_img);
                                                }
                                            });
                                            // The MQTT service is started only after the server
                                            // reports success. It starts right after the image
                                            // post is queued, not after the image changes.
                                            MndgMqttService.getInstance().start();
                                        }else{
                                            String msg = jsonObject.getString("msg");
                                            // On failure in this mode the message also goes to the
                                            // console and to speech before the toast. That is
                                            // three outputs, where mode 1 uses only the toast.
                                            mainActivity.setConsoleText(msg);
                                            mainActivity.baiDuTTsPlayer.speak(msg);
                                            myToast(mainActivity,msg);

                                        }
                                    }else{
                                        myToast(mainActivity,"请求返回异常");
                                    }
                                }
                            }else{
                                myToast(mainActivity,"当前网络异常");
                            }
                        }
                    } catch (Exception e) {
                        // This catch takes null cache data, unparsable responses and a missing xlc
                        // object alike, and shows them all as the same generic toast.
                        e.printStackTrace();
                        myToast(mainActivity,"请求返回异常");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止训练
     */
    public void stopTrain() {
        try {
            ThreadPoolUtil.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Stopping in mode 1 runs the same checks as starting but sends only the
                        // serial and the device number.
                        if(mainActivity.ppljzt==1){
                            MyUtils.print("发送结束训练请求");
                            //当前缓存数据
                            JSONObject initApp = SysCache.getInitAppJson();
                            //判断是否绑定终端设备号
                            String zdsbsbm=initApp.getString("zdsbsbm");
                            //判断网络连接状态
                            if(IntenetUtil.getNetworkState(mainActivity)==IntenetUtil.NETWORK_WIFI||IntenetUtil.getNetworkState(mainActivity)==IntenetUtil.NETWORK_4G||IntenetUtil.getNetworkState(mainActivity)==IntenetUtil.NETWORK_3G){
                                if(MyUtils.isBlank(zdsbsbm)){
                                    myToast(mainActivity,"请绑定终端设备号");
                                }else{
                                    //手机的系列号
                                    String yhbs = Build.SERIAL;
                                    String postUrl =Conts.TRAINING_SERVER+"/mndgyy/xlkz/stopTrain";
                                    // For example, serial S1 and device number D3 give
                                    // "yhbs=S1&zdsbsbm=D3".
                                    String params="yhbs="+yhbs+"&zdsbsbm="+zdsbsbm;
                                    //发送请求
                                    String httpRequest = HttpRequest.sendPost(postUrl, params);
                                    if(MyUtils.isNotBlank(httpRequest)){
                                        MyUtils.print(httpRequest);
                                        JSONObject jsonObject = JSONObject.parseObject(httpRequest);
                                        Boolean success = jsonObject.getBoolean("success");
                                        // A successful stop loads the same btn_loading image that
                                        // a successful start uses.
                                        if(MyUtils.isNotBlank(success)&&success){
                                            start_img.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Glide.with(mainActivity).load(R.drawable.btn_loading).into(start_img);
                                                }
                                            });
                                        }else{
                                            String msg = jsonObject.getString("msg");
                                            myToast(mainActivity,msg);
                                        }
                                    }else{
                                        myToast(mainActivity,"请求返回异常");
                                    }
                                }
                            }else{
                                myToast(mainActivity,"当前网络异常");
                            }

                        }
                        //mqtt通讯
                        else if(mainActivity.ppljzt==2){
                            // In mode 2, stopping sends no request and checks neither the network
                            // nor the device number. The image is set and the MQTT service is
                            // stopped every time.
                            start_img.post(new Runnable() {
                                @Override
                                public void run() {
                                    Glide.with(mainActivity).load(R.drawable.btn_loading).into(start_img);
                                }
                            });
                            MndgMqttService.getInstance().stop();
                        }

                    } catch (Exception e) {
                        // Unlike startTrain, a failure while stopping is only printed, and the
                        // user sees no toast.
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * This is static and takes the activity, so it can be called from any thread. It logs the
     * message and then runs MyToastThread through runOnUiThread.
     */
    public static void myToast(MainActivity mainActivity,String msg){
            MyUtils.print(msg);
            mainActivity.runOnUiThread(new MyToastThread(mainActivity,msg));
    }

}
