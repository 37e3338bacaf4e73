/*
 * Shows styled text toasts built from the same tip layout as the dialog tip. Each makeText call
 * inflates its own layout and Toast, so calls share no view state. The toast built in the
 * constructor, with its tip hidden, is used only by the mShow and mHide runnables.
 */
package tech.ixvino.mndgyy.modules.customview;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import tech.ixvino.mndgyy.R;

public class CustomeToast {
    private Context context;
    private View view;
    private TextView tip_text;
    private Toast toast;
    private final Handler mHandler = new Handler();

    public CustomeToast(Context context) {
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.tiptext_viewstub_layout, null);
        tip_text = view.findViewById(R.id.tip_text);
        tip_text.setText("");
        tip_text.setVisibility(View.GONE);
        toast = new Toast(context);
        toast.setView(view);
    }


    /**
     * 按颜色分组显示toast
     */
    public static final int INFO_COLOR = 11;
    /**
     * The codes 11 to 14 lie outside 1 to 3, so they never collide with the 2 and 3 background
     * codes that makeText also accepts.
     */
    private final int SUCCESS_COLOR = 12;
    private final int WARN_COLOR = 13;
    private final int ERROR_COLOR = 14;

    /**
     * Always uses the default background. duration goes straight to Toast.setDuration, so it is
     * expected to be Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public void makeText(CharSequence msg, int duration) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.tiptext_viewstub_layout, null);
        TextView innerTextView = rootView.findViewById(R.id.tip_text);
        innerTextView.setBackgroundResource(R.drawable.tip_text_backcolor_default);
        innerTextView.setText(msg);
        innerTextView.setVisibility(View.VISIBLE);
        Toast innerToast = new Toast(context);
        innerToast.setView(rootView);
        innerToast.setDuration(duration);
        innerToast.show();
    }


    /**
     * @param type 背景样式：2、3 或 INFO_COLOR 至 ERROR_COLOR，其余为默认样式
     */
    public void makeText(CharSequence msg, int duration, int type) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.tiptext_viewstub_layout, null);
        TextView innerTextView = rootView.findViewById(R.id.tip_text);
        // For example, type 13 gives the warn background and 2 gives the sjlx one, while 1 or 0
        // gives the default because neither has its own case.
        switch (type) {
            case INFO_COLOR:
                innerTextView.setBackgroundResource(R.drawable.tip_text_backcolor_info);
                break;
            case SUCCESS_COLOR:
                innerTextView.setBackgroundResource(R.drawable.tip_text_backcolor_success);
                break;
            case WARN_COLOR:
                innerTextView.setBackgroundResource(R.drawable.tip_text_backcolor_warn);
                break;
            case ERROR_COLOR:
                innerTextView.setBackgroundResource(R.drawable.tip_text_backcolor_error);
                break;
            case 2:
                innerTextView.setBackgroundResource(R.drawable.tip_text_backcolor_sjlx);
                break;
            case 3:
                innerTextView.setBackgroundResource(R.drawable.tip_text_backcolor_sxlx);
                break;

            default:
                innerTextView.setBackgroundResource(R.drawable.tip_text_backcolor_default);
                break;
        }


        innerTextView.setText(msg);
        innerTextView.setVisibility(View.VISIBLE);
        Toast innerToast = new Toast(context);
        innerToast.setView(rootView);
        innerToast.setDuration(duration);
        innerToast.show();
    }

    private final Runnable mShow = new Runnable() {
        @Override
        public void run() {
            toast.show();
        }
    };

    /**
     * Cancels the shared constructor toast and then drops the reference. Any exception thrown
     * inside the block, including one from an already cleared toast, is caught and ignored.
     */
    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            try {
                toast.cancel();
                toast = null;
            } catch (Exception e) {
            }
        }
    };
}
