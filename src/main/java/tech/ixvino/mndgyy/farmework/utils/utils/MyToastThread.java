/*
 * A Runnable that shows a short toast of the given message, using the given MainActivity as its
 * context.
 */
package tech.ixvino.mndgyy.farmework.utils.utils;

import android.widget.Toast;

import tech.ixvino.mndgyy.modules.views.index.MainActivity;

/**
 * @Description: 在界面线程显示提示信息（配合runOnUiThread使用）
 */
public class MyToastThread implements Runnable {

    private MainActivity mainActivity;
    private String msg;

    public MyToastThread(MainActivity mainActivity, String msg) {
        this.mainActivity = mainActivity;
        this.msg = msg;
    }

    @Override
    public void run() {
        Toast.makeText(mainActivity, msg, Toast.LENGTH_SHORT).show();
    }
}
