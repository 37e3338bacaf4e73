/*
 * A TextureView that shrinks one side of its measured size to match a given width-to-height ratio
 * inside the space its parent offers.
 */
package tech.ixvino.mndgyy.modules.cameras;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * @Description: 按指定宽高比测量的TextureView（相机预览用）
 */
public class AutoFitTextureView extends TextureView {

    private int ratioWidth = 0;
    private int ratioHeight = 0;

    public AutoFitTextureView(Context context) {
        this(context, null);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    //设置宽高比
    public void setAspectRation(int width, int height) {
        // Passing 0 for either value turns ratio fitting off, and the view takes the full offered
        // size.
        ratioWidth = width;
        ratioHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (ratioWidth == 0 || ratioHeight == 0) {
            setMeasuredDimension(width, height);
        } else if (width < height * ratioWidth / ratioHeight) {
            //宽度不足，按宽度计算高度
            setMeasuredDimension(width, width * ratioHeight / ratioWidth);
        } else {
            //高度不足，按高度计算宽度
            setMeasuredDimension(height * ratioWidth / ratioHeight, height);
        }
    }
}
