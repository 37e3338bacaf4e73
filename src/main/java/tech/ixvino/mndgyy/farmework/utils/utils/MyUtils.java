/*
 * Stateless helpers used across the app: logging to both logcat and standard output, blank checks,
 * reading and comparing the app version, device IP lookup, random strings, simple file checks and
 * opening a URL in a browser. Several methods catch failures and return a fallback such as an
 * empty string, false or a loopback address instead of throwing.
 */
package tech.ixvino.mndgyy.farmework.utils.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Random;

/**
 * @Description: 常用工具方法
 */
public class MyUtils {

    //打印日志（同时输出到控制台）
    public static void print(String msg) {
        // String.valueOf turns a null message into the text "null", so logging null does not
        // throw.
        String text = String.valueOf(msg);
        Log.i("mndgyy", text);
        System.out.println("mndgyy: " + text);
    }

    //判断是否为空（null或去掉首尾空格后为空的字符串）
    public static boolean isBlank(Object obj) {
        if (obj == null) {
            return true;
        }
        // Only strings and other CharSequences can be blank; any other non-null object, even an
        // empty list, is not blank.
        if (obj instanceof CharSequence) {
            return obj.toString().trim().isEmpty();
        }
        return false;
    }

    //判断是否不为空
    public static boolean isNotBlank(Object obj) {
        return !isBlank(obj);
    }

    //获取当前应用版本号
    public static String getAppVersionName(Context context) {
        try {
            String versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            // A null versionName becomes an empty string, the same value returned when the package
            // lookup fails.
            return versionName == null ? "" : versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 比较版本号
     * @param appVersion    当前应用版本
     * @param serverVersion 服务器版本
     * @return true 不需要更新（应用版本不低于服务器版本），false 需要更新
     */
    public static boolean compareAppVersion(String appVersion, String serverVersion) {
        // Parts are compared left to right as numbers. Example: app 1.2.10 against server 1.2.9
        // compares 1=1, 2=2, then 10>9 and returns true; app 1.2 against server 1.2.1 pads the app
        // with 0, and 0<1 returns false.
        String[] appParts = (appVersion == null ? "" : appVersion.trim()).split("\\.");
        String[] serverParts = (serverVersion == null ? "" : serverVersion.trim()).split("\\.");
        int length = Math.max(appParts.length, serverParts.length);
        for (int i = 0; i < length; i++) {
            //缺少的部分按0处理，非数字字符忽略
            String a = i < appParts.length ? appParts[i].replaceAll("[^0-9]", "") : "";
            String s = i < serverParts.length ? serverParts[i].replaceAll("[^0-9]", "") : "";
            // A part with no digits, such as "beta", counts as 0; a digit run too long for a long
            // makes parseLong throw, and that reaches the caller.
            long appNum = a.isEmpty() ? 0L : Long.parseLong(a);
            long serverNum = s.isEmpty() ? 0L : Long.parseLong(s);
            if (appNum != serverNum) {
                return appNum > serverNum;
            }
        }
        // Equal versions, including two empty strings, mean no update is needed.
        return true;
    }

    //获取设备IP地址
    public static String getIP(Context context) {
        try {
            //优先取WiFi地址
            WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                int ip = wifiInfo == null ? 0 : wifiInfo.getIpAddress();
                if (ip != 0) {
                    return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "."
                            + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            //其次取网卡上第一个非回环的IPv4地址
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces != null) {
                // Interfaces and addresses are checked in enumeration order, and the first IPv4
                // match is returned.
                for (NetworkInterface networkInterface : Collections.list(interfaces)) {
                    for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                        if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                            return address.getHostAddress();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned when neither lookup finds an address, so callers never get null.
        return "127.0.0.1";
    }

    //生成指定长度的随机字符串（字母和数字）
    public static String getRandomString(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        // A new unseeded Random on each call; a length of 0 or below gives an empty string.
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    //判断文件是否存在
    public static boolean fileIsExists(String filePath) {
        try {
            // A null path returns false instead of reaching the File constructor, which throws on
            // null.
            return filePath != null && new File(filePath).exists();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    //删除单个文件
    public static boolean deleteSingleFile(String filePath) {
        if (filePath == null) {
            return false;
        }
        File file = new File(filePath);
        // Directories and missing paths are left alone and return false; otherwise the result is
        // what File.delete reports.
        if (file.exists() && file.isFile()) {
            return file.delete();
        }
        return false;
    }

    //调用浏览器打开网址
    public static void openBrowser(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK allows starting from a non-activity context such as the application; a
            // missing browser or a bad URL is only logged.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            print("打开浏览器失败：" + e.getLocalizedMessage());
        }
    }
}
