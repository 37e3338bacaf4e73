/*
 * Shows a short text tip inside a full-screen dialog and hides it after a set time. Both show
 * overloads drive the same pair of timers, whose background tasks call showTip and dismissTip.
 * Those two never touch the dialog directly. They send what 1 (show) or what 0 (dismiss) to
 * dialogHandler, and they post the text, background and pop animations onto tip_text so the view
 * changes run on the UI thread.
 */
package tech.ixvino.mndgyy.modules.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import tech.ixvino.mndgyy.R;

public class CustomeDilaog {
    private TextView tip_text;
    private Handler dialogHandler;
    /**
     * Each show call cancels both timers first, so only the latest request's pending tasks can
     * still fire.
     */
    private Timer delay_timer = new Timer();
    private Timer show_timer = new Timer();
    private Dialog dialog;
    private Context context;

    public static int CUSTMOME_COLOR_BLUE;
    public static int CUSTMOME_COLOR_RED;
    public static int CUSTOME_COLOR_DARK;

    public CustomeDilaog(Context context) {
        this.context=context;
        View dialogView = LayoutInflater.from(context).inflate(R.layout.tiptext_viewstub_layout, null);
        dialog=new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(dialogView);
        //全屏显示
        Window window = dialog.getWindow();
        // Width and height come from the display metrics in pixels, so the dialog window covers
        // the whole screen.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = context.getResources().getDisplayMetrics().widthPixels;
        lp.height = context.getResources().getDisplayMetrics().heightPixels;
        window.setAttributes(lp);
        //提示信息
        tip_text = dialogView.findViewById(R.id.tip_text);
        tip_text.setBackgroundResource(R.drawable.tip_text_backcolor_default);
        tip_text.setText("");
        // The no-argument Handler constructor binds to the Looper of the thread running this
        // constructor, so the object must be created on a thread with a Looper, normally the main
        // thread. Timer threads can then hand dialog work to it.
        dialogHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    dialog.show();
                }
                if (msg.what == 0) {
                    dialog.dismiss();
                }
            }
        };
    }

    public void show(final String msg, final int time) {
        dismissTip();
        delay_timer.cancel();
        show_timer.cancel();
        // A cancelled Timer rejects new tasks with IllegalStateException, so a fresh one is made
        // before the dismiss is scheduled.
        show_timer = new Timer();
        // Type 1 selects the default background, and time is the number of milliseconds before
        // dismissTip runs.
        showTip(msg,1);
        show_timer.schedule(new TimerTask() {
            @Override
            public void run() {
                dismissTip();
            }
        }, time);
    }

    /**
     * delay_time and time are milliseconds. For example, show(msg, 500, 2000, 2) shows the tip
     * with the sjlx background 500 ms after the call and hides it about 2500 ms after the call.
     * Unlike the other overload, it does not call dismissTip before the delay.
     */
    public void show(final String msg, int delay_time, final int time,final int type) {
        delay_timer.cancel();
        show_timer.cancel();
        delay_timer = new Timer();
        show_timer = new Timer();
        delay_timer.schedule(new TimerTask() {
            @Override
            public void run() {
                showTip(msg,type);
                // The dismiss is scheduled from inside the delay task, so the display time is
                // counted from when the tip appears, not from the call.
                show_timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        dismissTip();
                    }
                }, time);
            }
        }, delay_time);
    }

    private void showTip(final String msg, final int type) {
        final Message message = new Message();
        message.what = 1;
        dialogHandler.sendMessage(message);
        tip_text.post(new Runnable() {
            @Override
            public void run() {
                Animation pop_in_animation = AnimationUtils.loadAnimation(context, R.anim.pop_in);
                tip_text.setAnimation(pop_in_animation);
                // Types 2 and 3 pick their own backgrounds, while 1 and any other value fall back
                // to the default one.
                switch (type){
                    case 1:tip_text.setBackgroundResource(R.drawable.tip_text_backcolor_default);break;
                    case 2:tip_text.setBackgroundResource(R.drawable.tip_text_backcolor_sjlx);break;
                    case 3:tip_text.setBackgroundResource(R.drawable.tip_text_backcolor_sxlx);break;
                    default:tip_text.setBackgroundResource(R.drawable.tip_text_backcolor_default);break;
                }
                tip_text.setText(msg);
                tip_text.setVisibility(View.VISIBLE);
            }
        });
    }

    private void dismissTip() {
        tip_text.post(new Runnable() {
            @Override
            public void run() {
                Animation pop_gone_animatin = AnimationUtils.loadAnimation(context, R.anim.pop_gone);
                tip_text.setAnimation(pop_gone_animatin);
                tip_text.setVisibility(View.GONE);
                tip_text.setText("");
            }
        });
        // The dialog dismiss goes through the handler, like the show in showTip, so this method
        // can be called from a Timer thread.
        final Message message = new Message();
        message.what = 0;
        dialogHandler.sendMessage(message);
    }
}
