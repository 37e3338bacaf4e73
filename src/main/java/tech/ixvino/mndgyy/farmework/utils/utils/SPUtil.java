/*
 * Reads and writes string values in one private SharedPreferences file shared by every caller.
 */
package tech.ixvino.mndgyy.farmework.utils.utils;

import android.content.Context;

/**
 * @Description: SharedPreferences存取工具
 */
public class SPUtil {

    //保存的文件名
    private static final String FILE_NAME = "mndgyy";

    //读取字符串
    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    //保存字符串（同步提交）
    public static void putString(Context context, String key, String value) {
        // commit writes to disk before returning and blocks the calling thread; its success flag
        // is not checked.
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
