/*
 * Keeps the startup parameter JSON in one static volatile field, so a value set on one thread is
 * seen by getters on others; it is null until set.
 */
package tech.ixvino.mndgyy.farmework.utils.utils;

import com.alibaba.fastjson.JSONObject;

/**
 * @Description: 内存缓存（系统初始化参数）
 */
public class SysCache {

    //系统初始化参数
    private static volatile JSONObject initAppJson;

    public static JSONObject getInitAppJson() {
        return initAppJson;
    }

    public static void setInitAppJson(JSONObject json) {
        initAppJson = json;
    }
}
