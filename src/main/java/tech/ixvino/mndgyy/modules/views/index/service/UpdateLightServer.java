/*
 * Turns one comma-separated vehicle status string into on or off icons for six lamp views on the
 * main screen. The constructor copies the activity's six ImageView references when the object is
 * built, and run reads each lamp's field by the index named in Const. A field of "1" means on and
 * "0" means off. The high beam and the low beam share one view, and the high beam wins.
 */
package tech.ixvino.mndgyy.modules.views.index.service;

import android.widget.ImageView;

import tech.ixvino.mndgyy.R;
import tech.ixvino.mndgyy.modules.server.lightjudge.common.Const;
import tech.ixvino.mndgyy.modules.views.index.MainActivity;

/**
 * 灯光状态更新类
 */
public class UpdateLightServer implements Runnable {

    /**
     * 当前activity
     */
    private MainActivity mainActivity;
    /**
     * 车辆信息，逗号分隔
     */
    private String clxh;

    /**
     * The views are captured here and not in run. If the activity later replaces its views, this
     * runnable still updates the old ones.
     */
    public UpdateLightServer(MainActivity mainActivity, String clxh) {
        this.mainActivity = mainActivity;
        this.clxh = clxh;
        zzxd_img=mainActivity.zzxd_img;
        ssd_img=mainActivity.ssd_img;
        jgd_img=mainActivity.jgd_img;
        skd_img=mainActivity.skd_img;
        yzxd_img=mainActivity.yzxd_img;
        wd_img=mainActivity.wd_img;
    }



    private ImageView zzxd_img;
    private ImageView ssd_img;
    private ImageView jgd_img;
    private ImageView skd_img;
    private ImageView yzxd_img;
    private ImageView wd_img;

    @Override
    public void run() {
        // Needs at least 17 fields, because index 16 is read. The -1 keeps trailing empty fields,
        // so "…,1,," keeps its length; a shorter array throws out of run uncaught. Views are
        // changed directly, so this must run on the UI thread.
        String[] array_clxx = clxh.split(",", -1);
        //=0:已关闭;=1:已打开
        //zzxd左转向灯
        String zzxd= array_clxx[Const.CLXH_NO_ZZXD];
        // For example, a turn-signal field of "1" sets zzxd_on, "0" sets zzxd_off, and any other
        // value leaves the icon as it was.
        updateImg(zzxd_img,zzxd,R.drawable.zzxd_on,R.drawable.zzxd_off);
        //yzxd右转向灯
        String yzxd= array_clxx[Const.CLXH_NO_YZXD];
        updateImg(yzxd_img,yzxd,R.drawable.yzxd_on,R.drawable.yzxd_off);
        String wd= array_clxx[Const.CLXH_NO_WD];
        updateImg(wd_img,wd,R.drawable.wd_on,R.drawable.wd_off);
        //sk示廓灯
        String sk= array_clxx[Const.CLXH_NO_SKD];
        updateImg(skd_img,sk,R.drawable.skd_on,R.drawable.skd_off);
        //ss双闪灯
        String ss= array_clxx[Const.CLXH_NO_WXBJSGD];
        updateImg(ssd_img,ss,R.drawable.ssd_on,R.drawable.ssd_off);

        //ygd远光灯
        String ygd= array_clxx[Const.CLXH_NO_YGD];
        //jgd近光灯
        String jgd= array_clxx[Const.CLXH_NO_JGD];
        // Unlike updateImg, this view is set on every call. For example, high "1" with low "1"
        // shows ygd_on, high "0" with low "1" shows jgd_on, and high "0" with low "" shows
        // jgd_off.
        if("1".equals(ygd)){
            jgd_img.setBackgroundResource(R.drawable.ygd_on);
        }
        else if("1".equals(jgd)){
            jgd_img.setBackgroundResource(R.drawable.jgd_on);
        }else{
            jgd_img.setBackgroundResource(R.drawable.jgd_off);
        }

    }

    /**
     * Only the exact strings "1" and "0" change the background. An empty string, a null or any
     * other value keeps the previous image.
     */
    public void updateImg(ImageView imageView,String value,int onResource,int offResource){
        if("1".equals(value)){
            imageView.setBackgroundResource(onResource);
        }else if("0".equals(value)) {
            imageView.setBackgroundResource(offResource);
        }
    }
}
