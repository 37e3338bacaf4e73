/*
 * Asks the server whether a newer build of the app exists and reports the answer through a
 * CallBack. run() only calls checkPadVersion, which queues the work on ThreadPoolUtil, so the
 * network call, the JSON parsing and the callback all run on a pool thread rather than the
 * caller's. The request sends the app's version name and the device serial. The reply's success
 * flag, versionUpdate and downloadUrl fields decide the outcome. When an update is needed,
 * MainActivity's update_layout is made visible by a post to its UI thread, and the download URL is
 * kept in a static field for other code to read.
 */
package tech.ixvino.mndgyy.modules.server.update;

import android.os.Build;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import tech.ixvino.mndgyy.farmework.utils.utils.Conts;
import tech.ixvino.mndgyy.farmework.utils.utils.HttpRequest;
import tech.ixvino.mndgyy.farmework.utils.utils.IntenetUtil;
import tech.ixvino.mndgyy.farmework.utils.utils.MyUtils;
import tech.ixvino.mndgyy.farmework.utils.utils.ThreadPoolUtil;
import tech.ixvino.mndgyy.modules.views.index.MainActivity;

/**
 * description：泵服务器检测app版本是否更新服务
 */

public class AppUpdateService implements Runnable{

    private MainActivity mainActivity;
    /**
     * Static, so it is shared by all instances and overwritten by every successful reply, even one
     * whose version fields turn out blank. It stays null until the first such reply.
     */
    private static String downloadUrl ;
    private CallBack callBack ;

    public static String getDownloadUrl() {
        return downloadUrl;
    }

    public AppUpdateService(MainActivity mainActivity, CallBack callBack) {
        this.mainActivity = mainActivity ;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        checkPadVersion();

    }

    //检查版本更新
    public void checkPadVersion() {
        MyUtils.print("执行版本更新检测");
        // Returns at once. The callback is never called when the network is unsuitable, the reply
        // is blank, success is not true, a field is blank or an exception occurs, so in those
        // cases a caller waiting for an answer gets none.
        ThreadPoolUtil.execute(new Runnable() {

            @Override
            public void run() {
                try{
                    // 网络状态 1、4、3 视为可用网络
                    if (IntenetUtil.getNetworkState(mainActivity) == IntenetUtil.NETWORK_WIFI
                            || IntenetUtil.getNetworkState(mainActivity) == IntenetUtil.NETWORK_4G
                            || IntenetUtil.getNetworkState(mainActivity) == IntenetUtil.NETWORK_3G) {

                        String appVersion = MyUtils.getAppVersionName(mainActivity);

                        String s = HttpRequest.sendPost(Conts.SERVICE_HOST+"/mndgyy/init/checkVersion", "verNum="+appVersion+"&zdxlh="+Build.SERIAL);
                        if (MyUtils.isNotBlank(s)) {
                            JSONObject jsonObject = JSONObject.parseObject(s);
                            Boolean succ = jsonObject.getBoolean("success");
                            if (MyUtils.isNotBlank(succ) && succ) {
                                String serVersion = jsonObject.getString("versionUpdate");
                                downloadUrl = jsonObject.getString("downloadUrl");

                                MyUtils.print("appVersion = " + appVersion+"|   serVersion = " + serVersion);
                                if (MyUtils.isNotBlank(serVersion) &&
                                        MyUtils.isNotBlank(appVersion)&& MyUtils.isNotBlank(downloadUrl)) {
                                    // A true result is treated as no update needed: the log prints
                                    // 不更新 and handler(false) is called.
                                    boolean upToDate = MyUtils.compareAppVersion(appVersion,serVersion);
                                    MyUtils.print("[版本号检测]-->"+downloadUrl+"[版本号检测]-->[当前终端版本:"+appVersion+"]---->[服务器版本:"+serVersion+"]---->[是否需要更新---》："+((upToDate )?"不更新":"更新")+"]");
                                    if (!upToDate) {
                                        // The visibility change is posted to the view's UI thread
                                        // because this code runs on a pool thread. As a result,
                                        // handler(true) below may run before the layout actually
                                        // shows.
                                        mainActivity.update_layout.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                mainActivity.update_layout.setVisibility(View.VISIBLE);
                                            }
                                        });
                                        callBack.handler(true);
                                    }  else {
                                        callBack.handler(false);
                                    }
                                } else {
                                    MyUtils.print("版本号检测异常，请联系运维人员");
                                }
                            } else {
                                MyUtils.print("版本号检测异常，服务器维护中，请稍后尝试");
                            }
                        }
                    } else {
                        MyUtils.print("版本号检测异常，当前无网络服务，请打开网络连接后重启");
                    }
                } catch (Exception e) {
                    MyUtils.print("版本号检测失败，系统发生严重错误"+e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

}
