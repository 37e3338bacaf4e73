/*
 * Holds app-wide constants: the external storage folder for downloaded and unpacked voice files,
 * payment settings and server addresses. Every value is computed once when the class loads, so a
 * system property set afterwards changes nothing.
 */
package tech.ixvino.mndgyy.farmework.utils.utils;

import android.os.Environment;

/**
 * @Description: 系统常量
 */
public class Conts {

    //文件保存根目录（语音库下载、解压位置）
    public static final String FILE_SAVE_BASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/mndgyy";

    //微信支付AppId
    public static final String WxPayAppId = "wxmndgyy0000000000";

    //支付方式：APP支付
    public static final String PAYTYPE_APP = "APP";

    //服务器地址：各取自同名系统属性，未设置时用代码原地址
    public static final String SERVICE_HOST = System.getProperty("mndgyy.serviceHost", "https://www.service-host.example");
    public static final String APP_SERVER = System.getProperty("mndgyy.appServer", "https://www.app-server.example");
    public static final String TRAINING_SERVER = System.getProperty("mndgyy.trainingServer", "https://training-server.example");
    public static final String MQTT_BROKER = System.getProperty("mndgyy.mqttBroker", "tcp://203.0.113.10:1883");
}
