/*
 * Shows a fixed-size payment popup centred over a fullscreen, portrait, screen-on page once the
 * window has focus. The close button is the only wired action: it clears the stored WXZF_COUNT
 * value, restarts MainActivity as the root of a fresh task with a cancel message in the ZFJG
 * extra, and finishes this screen. Dismissing the popup restores full window opacity through the
 * dismiss listener.
 */
package tech.ixvino.mndgyy.modules.views.index;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import tech.ixvino.mndgyy.R;
import tech.ixvino.mndgyy.farmework.utils.utils.SPUtil;

public class PayActivity extends AppCompatActivity {

    public PopupWindow pay_popup;
    public Button zhifu_confirm;
    public Button zhifu_close;
    public View pay_view;
    /**
     * Set to this in onCreate and used as the Context by the listeners and by the popup setup.
     */
    public PayActivity payActivity;
    public TextView empty_text;
    /**
     * 弹出框消失监听事件
     */
    private PopupWindow.OnDismissListener popup_dismiss_listen = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            WindowManager.LayoutParams lp =getWindow().getAttributes();
            lp.alpha = 1f;
            getWindow().setAttributes(lp);
        }
    };
    /**
     * 按钮点击事件实现
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // NEW_TASK with CLEAR_TASK makes MainActivity the root of a new task and removes this
            // screen from the back stack.
            Intent intent = new Intent(payActivity, MainActivity.class).
                    setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Only the close button's id has a case; any other id falls to the empty default.
            switch (v.getId()) {
                case R.id.zhifu_close:
                    pay_popup.dismiss();
                    SPUtil.putString(payActivity,"WXZF_COUNT","0");
                    intent.putExtra("ZFJG","用户取消");
                    startActivity(intent);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_pay);
        payActivity = this;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on every focus gain, so each gain inflates and shows a new popup; showing waits for
        // focus because showAtLocation needs the anchor view attached to a window.
        if (hasFocus) {
            empty_text = findViewById(R.id.empty_text);
            pay_view = LayoutInflater.from(payActivity).inflate(R.layout.zhifu_dialog_common,null,false);
            pay_popup = new PopupWindow(pay_view);
            // getDimension returns pixels as a float and the cast truncates, so a value of 520.7
            // px becomes 520.
            pay_popup.setWidth((int) payActivity.getResources().getDimension(R.dimen.dp_260));
            pay_popup.setHeight((int) payActivity.getResources().getDimension(R.dimen.dp_260));
            //设置PopupWindow弹出窗体可点击
            pay_popup.setFocusable(false);
            pay_popup.setTouchable(true);
            pay_popup.setOutsideTouchable(false);
            pay_popup.setAnimationStyle(R.style.pop_animation);
            pay_popup.setOnDismissListener(popup_dismiss_listen);
            zhifu_confirm = pay_view.findViewById(R.id.zhifu_confirm);
            zhifu_close = pay_view.findViewById(R.id.zhifu_close);
            zhifu_confirm.setOnClickListener(clickListener);
            zhifu_close.setOnClickListener(clickListener);

            pay_popup.showAtLocation(empty_text, Gravity.CENTER, 0, 0);
        }
    }
}
