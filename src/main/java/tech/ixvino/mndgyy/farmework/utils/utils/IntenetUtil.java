/*
 * Sorts the active network into one of six int codes: none, WiFi, 2G, 3G, 4G or other mobile.
 */
package tech.ixvino.mndgyy.farmework.utils.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * @Description: 网络状态工具
 */
public class IntenetUtil {

    //没有网络
    public static final int NETWORK_NONE = 0;
    //WiFi
    public static final int NETWORK_WIFI = 1;
    //2G
    public static final int NETWORK_2G = 2;
    //3G
    public static final int NETWORK_3G = 3;
    //4G
    public static final int NETWORK_4G = 4;
    //其他移动网络
    public static final int NETWORK_MOBILE = 5;

    //获取网络状态
    public static int getNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as no network.
        if (manager == null) {
            return NETWORK_NONE;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that exists but is still connecting also counts as none.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        // Connected types other than WiFi and mobile, such as Ethernet, also return NETWORK_NONE.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_NONE;
        }
        //移动网络按子类型区分
        switch (info.getSubtype()) {
            // Mobile subtypes are grouped by generation; these five older radio types map to 2G.
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            // The UMTS, EVDO, HSPA-family and eHRPD types map to 3G.
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETWORK_3G;
            // LTE is the only subtype counted as 4G.
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_4G;
            // Any other subtype, including newer ones or an unknown value, returns NETWORK_MOBILE.
            default:
                return NETWORK_MOBILE;
        }
    }
}
