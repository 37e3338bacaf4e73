/*
 * Sends one form-encoded POST over HttpURLConnection and returns the body as UTF-8 text, or null
 * on any failure; a connection that was opened is disconnected in finally.
 */
package tech.ixvino.mndgyy.farmework.utils.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * @Description: HTTP请求工具
 */
public class HttpRequest {

    /**
     * 发送POST表单请求
     * @param url        请求地址
     * @param formParams 表单参数，如 a=1&b=2
     * @return 返回内容，失败或非2xx时返回null
     */
    public static String sendPost(String url, String formParams) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            // A null form becomes an empty body; the fixed length is the byte count, so a Chinese
            // character counts as three bytes.
            byte[] body = (formParams == null ? "" : formParams).getBytes(StandardCharsets.UTF_8);
            conn.setFixedLengthStreamingMode(body.length);
            //写入请求参数
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            int code = conn.getResponseCode();
            // Any status outside 200 to 299, such as 404 or 500, is logged and returns null
            // without reading the body.
            if (code < 200 || code >= 300) {
                MyUtils.print("请求失败[" + code + "]：" + url);
                return null;
            }
            //读取返回内容
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream result = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    result.write(buffer, 0, len);
                }
                // The whole body is buffered before decoding, so a multi-byte character split
                // across two 4096-byte reads still decodes correctly.
                return new String(result.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            // Timeouts, bad URLs and I/O errors all end here as null, the same result as a non-2xx
            // reply.
            MyUtils.print("请求异常：" + url + " " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
