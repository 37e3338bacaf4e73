/*
 * Tracks whether the app is in the foreground and ties the MQTT connection to it: the shared
 * MndgMqttService connects when the app comes to the foreground and disconnects when it goes to
 * the background.
 */
package tech.ixvino.mndgyy.modules.views.index.utils;

import android.app.Application;

import tech.ixvino.mndgyy.farmework.utils.utils.MyUtils;
import tech.ixvino.mndgyy.modules.views.index.service.MndgMqttService;

public class MyApp extends Application {
    //前后台标识
    public static boolean onFront = true;

    @Override
    public void onCreate() {
        super.onCreate();
        //在onCreate()函数中初始化一下
        AppFrontBackHelper helper = new AppFrontBackHelper();
        // The static onFront flag is updated before the MQTT call, so code that reads it sees the
        // new state first.
        helper.register(this, new AppFrontBackHelper.OnAppStatusListener() {

            @Override
            public void onFront() {
                onFront = true;
                //应用切换到前台
                MyUtils.print("info前台");
                MndgMqttService.getInstance().startConnMqtt();
            }

            @Override
            public void onBack() {
                onFront = false;
                //应用切换到后台
                MyUtils.print("info后台");
                MndgMqttService.getInstance().stopConnMqtt();
            }
        });
    }

}
