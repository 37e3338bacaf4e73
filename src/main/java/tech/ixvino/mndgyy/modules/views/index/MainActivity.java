/*
 * Runs the app's main screen. On the first window focus it builds the views and popups, starts
 * text-to-speech, the file downloader and training control, and then runs an update check. If that
 * check finds no new version, the callback restores cached device parameters, or fetches them from
 * the server for the device code passed in the launching intent. The click handler reads the
 * public state fields bdxlzt and bdxlms to decide which actions are allowed. Work runs on
 * ThreadPoolUtil threads, and UI changes go back through View.post or runOnUiThread.
 */
package tech.ixvino.mndgyy.modules.views.index;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.liulishuo.filedownloader.FileDownloader;

import es.dmoral.toasty.Toasty;

import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import tech.ixvino.mndgyy.R;
import tech.ixvino.mndgyy.farmework.utils.ttsutil.BaiDuTTsPlayer;
import tech.ixvino.mndgyy.farmework.utils.utils.Conts;
import tech.ixvino.mndgyy.farmework.utils.utils.HttpRequest;
import tech.ixvino.mndgyy.farmework.utils.utils.IntenetUtil;
import tech.ixvino.mndgyy.farmework.utils.utils.MyUtils;
import tech.ixvino.mndgyy.farmework.utils.utils.SPUtil;
import tech.ixvino.mndgyy.farmework.utils.utils.SysCache;
import tech.ixvino.mndgyy.farmework.utils.utils.ThreadPoolUtil;
import tech.ixvino.mndgyy.modules.customview.CustomeDilaog;
import tech.ixvino.mndgyy.modules.customview.CustomeToast;
import tech.ixvino.mndgyy.modules.server.download.DownLoadManager;
import tech.ixvino.mndgyy.modules.server.update.AppUpdateService;
import tech.ixvino.mndgyy.modules.server.update.CallBack;
import tech.ixvino.mndgyy.modules.server.wxpay.WxPayServer;
import tech.ixvino.mndgyy.modules.views.index.service.MndgMqttService;
import tech.ixvino.mndgyy.modules.views.index.service.TrainingControl;
import tech.ixvino.mndgyy.modules.views.index.service.VoiceQueueService;

/**
 * Full-screen activity that stays awake and owns all widgets and popups of the main screen. Worker
 * threads call setConsoleText, showTipText and getSysParam, which hop to the UI thread on their
 * own.
 */
public class MainActivity extends AppCompatActivity {

    public ImageView ssd_img;

    public ImageView jgd_img;

    public ImageView wd_img;

    public ImageView skd_img;

    public ImageView yzxd_img;

    public ImageView sjlx_img;   //随机练习

    public ImageView sxlx_img;   //顺序练习

    public ImageView start_img;   //开始(结束)

    public ImageView bdsb_img;

    public ImageView shifoushoufei_img;   //是否收费提示

    public Button update_btn;

    public Button jiaocheng_skip;

    public ImageView zzxd_img;

    public ProgressBar progressBar;

    public RelativeLayout progress_layout;

    public TextView percent_text;

    public TextView tip_text;

    public TextView privacy_text;

    public TextView zdsbsbm_text;

    /**
     * Pending timer that delays the appearance of a tip. It is cancelled and replaced on each
     * showTipText call, and it is set to null once the tip has been shown.
     */
    public Timer delay_timer;

    /**
     * Timer that hides the current tip after its display time. It is non-null while a tip is
     * visible or pending, which lets showTipText know it must hide the old tip first.
     */
    public Timer show_timer;

    public BaiDuTTsPlayer baiDuTTsPlayer = null;

    /**
     * Device code taken from the cached parameters, or from the intent once getSysParam succeeds.
     * An empty value means no device is bound, and then no MQTT connection is started at launch.
     */
    public String zdsbsbm="";

    /**
     * Set once on first focus from the camera id list. It decides whether binding opens
     * CameraActivity or ImportCodeActivity.
     */
    public boolean hascamera=false;

    /**
     * Mirrors whether the fee hint is shown. It is written only on the UI thread inside
     * checkXlcShifoushjoufei.
     */
    private boolean sfff=false;

    public RelativeLayout main_layout;

    public RelativeLayout update_layout;

    public RelativeLayout jiaocheng_layout;

    private Button update_close_btn;
    private Button update_cancle_btn;
    private Button update_confirm_btn;

    private CustomeDilaog customeDilaog;

    private CustomeToast customeToast;

    public TextView console_text;

    public ViewStub update_stub;

    public ViewStub progress_stub;

    public ViewStub jiaocheng_stub;

    public ViewStub tiptext_stub;

    public Button jiaocheng1;
    public Button jiaocheng2;
    public Button jiaocheng3;

    public TextView version_text;

    private TrainingControl trainingControl ;   //训练控制

    public int ppljzt=2;//匹配加载状态 0进行中 1成功2失败 -1归位成功

    public int bdxlzt=0;//本地训练状态 0未训练1已训练 -1 已报到

    public int bdxlms=1;//本地训练模式 1随机训练 2顺序训练

    private PopupWindow privacy_popup;  //隐私协议popup

    private PopupWindow zhifu_popup;

    public Button priAffirm;

    public Button priCancle;

    public Button zhifu_close;

    public Button zhifu_confirm;

    /**
     * Outer-instance reference for the many anonymous Runnables and listeners, where `this` would
     * mean the inner object.
     */
    private MainActivity mainActivity;

    /**
     * Guards the one-time setup in onWindowFocusChanged so that regaining focus does not inflate
     * the ViewStubs or create the popups twice.
     */
    boolean show_flag=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView, or the framework throws. The
        // full-screen and keep-screen-on flags shape the window for the whole session.
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mainActivity=this;

        // When the launcher starts the app while its task already holds this activity further
        // down, the duplicate instance finishes. The existing task then comes forward instead of a
        // second main screen being stacked on top.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                finish();
            }
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Setup waits for the first focus because the window is attached by then.
        // PopupWindow.showAtLocation needs an attached anchor view for the privacy popup below.
        if(hasFocus&&!show_flag){
            try {
                show_flag=true;
                // The dialog and toast helpers must exist before any background callback calls
                // customeToast.makeText.
                customeDilaog=new CustomeDilaog(this);
                customeToast=new CustomeToast(this);
                //判断是否有摄像头
                CameraManager camera_manager= (CameraManager)this.getSystemService(Context.CAMERA_SERVICE);
                // Any camera id at all counts as having a camera. An empty list leaves hascamera
                // false, so binding falls back to typing the code.
                String[] id_array=camera_manager.getCameraIdList();
                if(id_array!=null&&id_array.length>0){
                    hascamera=true;
                }
                // initView must run before the privacy popup is shown, because privacy_popup and
                // every widget field are created there.
                initView();//初始化页面
                baiDuTTsPlayer= BaiDuTTsPlayer.getI();//初始化百度语音
                if(MyUtils.isNotBlank(baiDuTTsPlayer)){
                    baiDuTTsPlayer.init(mainActivity);
                }
                FileDownloader.setup(this);
                // TrainingControl is given this activity after initView, so the views it may touch
                // already exist.
                trainingControl = TrainingControl.getInstance().initTrainingControl(this); //控制 AI自动训练

                // A stored value of "0", or no value yet, means the user has never confirmed the
                // privacy text. The popup is then shown and the screen dimmed until it is
                // dismissed.
                String privacy_agreement_flag= SPUtil.getString(this,"PrivacyAgreementFlag","0");

                if("0".equals(privacy_agreement_flag)){
                    //查看隐私协议
                    privacy_popup.showAtLocation(version_text, Gravity.CENTER,0,0);
                    screenLightOrDrak(0);
                }

                //版本检查
                AppUpdateService appUpdateService = new AppUpdateService(this, new CallBack() {
                    @Override
                    public void handler(boolean hasNewVersion) {
                        if(!hasNewVersion){
                            // Startup continues on a pool thread because it reads preferences,
                            // parses JSON and sleeps. Every UI change inside it is posted back.
                            ThreadPoolUtil.execute(new Runnable() {
                                @Override
                                public void run() {
                                    try{
                                        baiDuTTsPlayer.speak("\u6b22\u8fce\u4f7f\u7528");
                                        setConsoleText("\u6b22\u8fce\u4f7f\u7528");
                                        // The cache key holds the raw JSON of the last successful
                                        // getSysParam response. An empty string means there was no
                                        // earlier success.
                                        String init_param_cache_key= SPUtil.getString(mainActivity,"INIT_PARAM_CACHE_KEY","");
                                        //优先检查是否有缓存当前设备信息（登陆成功后的系统设备信息）
                                        MyUtils.print("\u7cfb\u7edf\u7f13\u5b58\u4fe1\u606f\uff1a" + init_param_cache_key);
                                        Intent intent=getIntent();
                                        // ZDSBSBM is a device code handed over by the activity
                                        // that started this one. ZFJG is a result text that is
                                        // shown to the user unless it is blank or "1".
                                        String t_zdsbsbm=intent.getStringExtra("ZDSBSBM");
                                        String t_zfjg=intent.getStringExtra("ZFJG");
                                        if(MyUtils.isNotBlank(t_zfjg)&&!"1".equals(t_zfjg)){
                                            setConsoleText(t_zfjg);
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    customeToast.makeText(t_zfjg, Toast.LENGTH_LONG, CustomeToast.INFO_COLOR);
                                                }
                                            });
                                        }
                                        if(MyUtils.isNotBlank(init_param_cache_key)){
                                            // The cached parameters are restored into SysCache
                                            // before any network call, so the rest of the app has
                                            // data even offline. The "xlc" member is parsed
                                            // separately and drives the fee hint.
                                            JSONObject init_param_cache_json= JSONObject.parseObject(init_param_cache_key);
                                            SysCache.setInitAppJson(init_param_cache_json);
                                            JSONObject xlc_json=JSON.parseObject(init_param_cache_json.getString("xlc"));
                                            checkXlcShifoushjoufei(xlc_json);//检测是否需要付费
                                            zdsbsbm=init_param_cache_json.getString("zdsbsbm");
                                            MyUtils.print("\u8bc6\u522b\u7801\uff1a" + t_zdsbsbm + "--" + zdsbsbm);
                                            zdsbsbm_text.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The displayed code is chosen in order: intent
                                                    // code, then cached code, then the fixed unbound
                                                    // text. For example, a blank intent code with a
                                                    // cached code "A1" displays "A1".
                                                    zdsbsbm_text.setText(MyUtils.isBlank(t_zdsbsbm)?MyUtils.isBlank(zdsbsbm)?"\u672a\u7ed1\u5b9a":zdsbsbm:t_zdsbsbm);
                                                    setConsoleText(MyUtils.isBlank(t_zdsbsbm)?MyUtils.isBlank(zdsbsbm)?"\u5f53\u524d\u672a\u7ed1\u5b9a\u4efb\u4f55\u8bbe\u5907":"\u8bbe\u5907\u7801\uff1a" + zdsbsbm:"\u8bbe\u5907\u7801\uff1a" + t_zdsbsbm);
                                                }
                                            });
                                            // The three-second pause happens on the pool thread,
                                            // so the UI stays responsive while the connection is
                                            // delayed.
                                            Thread.sleep(3000L);//歇一下再进行链接
                                            // A fresh code from the intent takes priority and
                                            // triggers a new server fetch. Only without one does
                                            // the cached code open the MQTT connection directly. A
                                            // cache with no code does neither.
                                            if(MyUtils.isNotBlank(t_zdsbsbm)){
                                                getSysParam(t_zdsbsbm);
                                            }else{
                                                if(MyUtils.isNotBlank(zdsbsbm)){
                                                    MndgMqttService.getInstance().initConnMqtt(mainActivity);
                                                }
                                            }
                                        }else{
                                            // With no cache, SysCache is cleared to null. The
                                            // tutorial overlay appears only when the intent also
                                            // brought no code, which matches a first run.
                                            SysCache.setInitAppJson(null);
                                            zdsbsbm_text.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if(MyUtils.isBlank(t_zdsbsbm)){
                                                        jiaocheng_layout.setVisibility(View.VISIBLE);
                                                    }
                                                    zdsbsbm_text.setText(MyUtils.isBlank(t_zdsbsbm)?MyUtils.isBlank(zdsbsbm)?"\u672a\u7ed1\u5b9a":zdsbsbm:t_zdsbsbm);
                                                    setConsoleText(MyUtils.isBlank(t_zdsbsbm)?MyUtils.isBlank(zdsbsbm)?"\u5f53\u524d\u672a\u7ed1\u5b9a\u4efb\u4f55\u8bbe\u5907":"\u8bbe\u5907\u7801\uff1a" + zdsbsbm:"\u8bbe\u5907\u7801\uff1a" + t_zdsbsbm);
                                                }
                                            });
                                            if(MyUtils.isNotBlank(t_zdsbsbm)){
                                                getSysParam(t_zdsbsbm);
                                            }
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                });
                // The update service itself runs on the pool. The callback above is invoked by it,
                // so the startup logic never runs on the main thread.
                ThreadPoolUtil.execute(appUpdateService);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches device parameters from the server for the given code on a pool thread. On success it
     * caches and applies them, records the code and starts the voice library download. On every
     * failure path it reports to the user and hides the progress bar if it was shown.
     */
    public void getSysParam(String zdsbsbm){
        try {
            ThreadPoolUtil.execute(new Runnable() {
                                       @Override
                                       public void run() {
                                           try {
                                               MyUtils.print("\u6267\u884c\u83b7\u53d6\u7cfb\u7edf\u521d\u59cb\u5316\u4fe1\u606f\u8bf7\u6c42");
                                               //先检查网络状态
                                               int netWorkState = IntenetUtil.getNetworkState(mainActivity);
                                               // Only WiFi, 4G and 3G count as usable. Any other
                                               // state returned by IntenetUtil takes the
                                               // network-error branch without a request.
                                               if (netWorkState == IntenetUtil.NETWORK_WIFI || netWorkState == IntenetUtil.NETWORK_4G || netWorkState == IntenetUtil.NETWORK_3G) {
                                                   // A blank code returns before the progress bar is
                                                   // shown, so nothing is left visible.
                                                   if (MyUtils.isBlank(zdsbsbm)) {
                                                       return;
                                                   }
                                                   progress_layout.post(new Runnable() {
                                                       @Override
                                                       public void run() {
                                                           progress_layout.setVisibility(View.VISIBLE);//显示进度条
                                                       }
                                                   });
                                                   String getSysParamResurl = Conts.APP_SERVER+"/mndgyy/init/getSysParam";
                                                   // The form body carries the app version, the device
                                                   // serial and the code. Only the code is URL-encoded,
                                                   // since it may contain characters that are unsafe in
                                                   // a form body.
                                                   String postData = "yybbh=" + MyUtils.getAppVersionName(mainActivity) + "&zdxlh=" + Build.SERIAL + "&zdsbsbm=" + URLEncoder.encode(zdsbsbm, "UTF-8");
                                                   String sysParamInfo = HttpRequest.sendPost(getSysParamResurl, postData);
                                                   if (MyUtils.isNotBlank(sysParamInfo)) {
                                                       MyUtils.print(sysParamInfo);
                                                       JSONObject sysParamInfoObj = JSONObject.parseObject(sysParamInfo);
                                                       Boolean success = sysParamInfoObj.getBoolean("success");//是否成功拉去数据
                                                       // success is checked with MyUtils.isNotBlank before
                                                       // it is unboxed in the && test. A missing or false
                                                       // flag goes to the msg branch.
                                                       if (MyUtils.isNotBlank(success) && success) {
                                                           // The raw response is stored under the key that
                                                           // onWindowFocusChanged reads at the next launch, so
                                                           // the next start can work from the cache.
                                                           SPUtil.putString(mainActivity, "INIT_PARAM_CACHE_KEY", sysParamInfo);
                                                           JSONObject init_param_cache_json = JSONObject.parseObject(sysParamInfo);
                                                           SysCache.setInitAppJson(init_param_cache_json);
                                                           JSONObject xlc_json = JSON.parseObject(init_param_cache_json.getString("xlc"));
                                                           checkXlcShifoushjoufei(xlc_json);//检测是否需要付费

                                                           // The field is updated only after the server
                                                           // accepted the code, so a rejected code never
                                                           // replaces the bound one.
                                                           mainActivity.zdsbsbm = zdsbsbm;
                                                           DownLoadManager downLoadManager = new DownLoadManager(mainActivity);
                                                           // The progress bar is not hidden on this path. It
                                                           // stays visible while the voice library download
                                                           // runs.
                                                           downLoadManager.downloadVoiceLib();
                                                       } else {
                                                           String msg = sysParamInfoObj.getString("msg");
                                                           MyUtils.print(msg);
                                                           setConsoleText("\u9519\u8bef\uff1a" + msg);
                                                           runOnUiThread(new Runnable() {
                                                               @Override
                                                               public void run() {
                                                                   Toasty.warning(getApplicationContext(), "\u9519\u8bef\uff1a" + msg, Toast.LENGTH_SHORT, true).show();
                                                                   // The hide is posted again through a view so it runs
                                                                   // after the toast call on the UI queue. The same
                                                                   // pattern repeats in the empty-response branch.
                                                                   percent_text.post(new Runnable() {
                                                                       @Override
                                                                       public void run() {
                                                                           progress_layout.setVisibility(View.GONE);//隐藏进度条
                                                                       }
                                                                   });
                                                               }
                                                           });
                                                       }
                                                   } else {
                                                       MyUtils.print("\u8bf7\u6c42\u8fd4\u56de\u5f02\u5e38");
                                                       runOnUiThread(new Runnable() {
                                                           @Override
                                                           public void run() {
                                                               Toasty.error(getApplicationContext(), "\u8bf7\u6c42\u8fd4\u56de\u5f02\u5e38", Toast.LENGTH_SHORT, true).show();
                                                               percent_text.post(new Runnable() {
                                                                   @Override
                                                                   public void run() {
                                                                       progress_layout.setVisibility(View.GONE);//隐藏进度条
                                                                   }
                                                               });
                                                           }
                                                       });
                                                   }
                                               } else {
                                                   // In this branch the progress bar was never shown,
                                                   // so only the console line and a toast are needed.
                                                   MyUtils.print("\u5f53\u524d\u7f51\u7edc\u5f02\u5e38");
                                                   setConsoleText("\u5f53\u524d\u7f51\u7edc\u5f02\u5e38");
                                                   runOnUiThread(new Runnable() {
                                                       @Override
                                                       public void run() {
                                                           Toasty.error(getApplicationContext(), "\u8bf7\u68c0\u67e5\u7f51\u7edc", Toast.LENGTH_SHORT, true).show();
                                                       }
                                                   });
                                               }
                                           } catch (Exception e) {
                                               // Any exception, including a failed parse of the
                                               // response, ends with an error toast and the
                                               // progress bar hidden.
                                               e.printStackTrace();
                                               runOnUiThread(new Runnable() {
                                                   @Override
                                                   public void run() {
                                                       Toasty.error(getApplicationContext(), "\u8bf7\u6c42\u8fd4\u56de\u5f02\u5e38", Toast.LENGTH_SHORT, true).show();
                                                       progress_layout.setVisibility(View.GONE);//隐藏进度条
                                                   }
                                               });
                                           }
                                       }
                                   }
            );
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //初始化界面
    public void initView(){
        // Looks up and wires every widget. It may run only once, because ViewStub.inflate throws
        // on a second call once the stub has left the hierarchy.
        main_layout=findViewById(R.id.main_layout);
        //懒加载
        progress_stub=findViewById(R.id.progress_stub);
        jiaocheng_stub=findViewById(R.id.jiaocheng_stub);
        update_stub=findViewById(R.id.update_stub);
        tiptext_stub=findViewById(R.id.tiptext_stub);
        // The stubs are inflated immediately, not lazily, because the lookups below on main_layout
        // expect the inflated views. Without this, progress_layout, update_layout and
        // jiaocheng_layout would be null.
        progress_stub.inflate();
        jiaocheng_stub.inflate();
        update_stub.inflate();
        tiptext_stub.inflate();

        //加载需要配置的popup
        View view = LayoutInflater.from(this).inflate(R.layout.privacy_dialog_common, null, false);
        // The popup size comes from dimension resources, so it scales with screen density rather
        // than using fixed pixels.
        int width = (int) this.getResources().getDimension(R.dimen.dp_300);
        int height = (int) this.getResources().getDimension(R.dimen.dp_260);
        privacy_popup = new PopupWindow(view);
        privacy_popup.setWidth(width);
        privacy_popup.setHeight(height);
        // A focusable popup that is touchable outside can be dismissed by tapping outside it.
        // Every dismissal goes through popup_dismiss_listen, which restores the dimmed screen.
        privacy_popup.setFocusable(true);
        privacy_popup.setTouchable(true);
        privacy_popup.setOutsideTouchable(true);
        privacy_popup.setAnimationStyle(R.style.pop_animation);
        // The privacy and payment popups share this listener. Any way of closing either one
        // restores full brightness.
        privacy_popup.setOnDismissListener(popup_dismiss_listen);

        priAffirm=view.findViewById(R.id.priAffirm);
        priCancle=view.findViewById(R.id.priCancel);

        View zhifu_view = LayoutInflater.from(this).inflate(R.layout.zhifu_dialog_common, null, false);
        int zhifu_width = (int) this.getResources().getDimension(R.dimen.dp_260);
        int zhifu_height = (int) this.getResources().getDimension(R.dimen.dp_260);
        zhifu_popup = new PopupWindow(zhifu_view);
        zhifu_popup.setWidth(zhifu_width);
        zhifu_popup.setHeight(zhifu_height);
        zhifu_popup.setFocusable(true);
        zhifu_popup.setTouchable(true);
        zhifu_popup.setOutsideTouchable(true);
        zhifu_popup.setAnimationStyle(R.style.pop_animation);
        zhifu_popup.setOnDismissListener(popup_dismiss_listen);

        zhifu_confirm=zhifu_view.findViewById(R.id.zhifu_confirm);
        zhifu_close=zhifu_view.findViewById(R.id.zhifu_close);

        //进度条
        progress_layout=main_layout.findViewById(R.id.progress_layout2);
        progressBar=main_layout.findViewById(R.id.downYykProgressBar2);
        percent_text=main_layout.findViewById(R.id.percent_text2);

        //更新按钮
        update_btn=findViewById(R.id.main_update);
        //提示框
        tip_text=main_layout.findViewById(R.id.tip_text);
        //隐私协议文字
        privacy_text=findViewById(R.id.privacy);
        //加下划线
        privacy_text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacy_text.setText("\u7528\u6237\u534f\u8bae\u548c\u9690\u79c1\u653f\u7b56");

        //控制台
        console_text=findViewById(R.id.main_console_text);
        // ScrollingMovementMethod lets the console scroll by touch and by the scrollTo calls in
        // setConsoleText.
        console_text.setMovementMethod(new ScrollingMovementMethod());

        //设备识别码
        zdsbsbm_text=findViewById(R.id.main_zdsbsbm);

        //系统版本号
        version_text=findViewById(R.id.version);

        // The version text is posted so that it is set through the view's message queue once the
        // view is attached.
        version_text.post(new Runnable() {
            @Override
            public void run() {
                version_text.setText("\u7248\u672c\uff1a"+MyUtils.getAppVersionName(mainActivity));
            }
        });

        //各个图标
        zzxd_img=findViewById(R.id.dg_img_zzxd);

        ssd_img=findViewById(R.id.dg_img_ssd);

        jgd_img=findViewById(R.id.dg_img_jgd);

        wd_img=findViewById(R.id.dg_img_wd);

        skd_img=findViewById(R.id.dg_img_skd);

        yzxd_img=findViewById(R.id.dg_img_yzxd);

        sjlx_img=findViewById(R.id.img_sjlx);

        sxlx_img=findViewById(R.id.img_sxlx);

        start_img=findViewById(R.id.img_start);

        bdsb_img=findViewById(R.id.img_bdsb);

        shifoushoufei_img=findViewById(R.id.img_shifoushoufei);

        ////////////强制更新弹窗
        update_layout=main_layout.findViewById(R.id.force_update_layout);
        update_close_btn=main_layout.findViewById(R.id.force_update_close_dialog_btn);
        update_cancle_btn=main_layout.findViewById(R.id.force_update_cancel_btn);
        update_confirm_btn=main_layout.findViewById(R.id.force_update_confirm_btn);
        ///////////

        /////教程
        jiaocheng_layout=main_layout.findViewById(R.id.jiaocheng_layout);
        jiaocheng1=main_layout.findViewById(R.id.jiaocheng1);
        jiaocheng2=main_layout.findViewById(R.id.jiaocheng2);
        jiaocheng3=main_layout.findViewById(R.id.jiaocheng3);
        jiaocheng_skip=main_layout.findViewById(R.id.jiaocheng_skip);

        //绑定事件
        sjlx_img.setOnClickListener(click_listen);
        sxlx_img.setOnClickListener(click_listen);
        start_img.setOnClickListener(click_listen);
        bdsb_img.setOnClickListener(click_listen);
        shifoushoufei_img.setOnClickListener(click_listen);
        update_close_btn.setOnClickListener(click_listen);
        update_cancle_btn.setOnClickListener(click_listen);
        update_confirm_btn.setOnClickListener(click_listen);
        privacy_text.setOnClickListener(click_listen);
        priAffirm.setOnClickListener(click_listen);
        priCancle.setOnClickListener(click_listen);
        jiaocheng1.setOnClickListener(click_listen);
        jiaocheng2.setOnClickListener(click_listen);
        jiaocheng3.setOnClickListener(click_listen);
        jiaocheng_skip.setOnClickListener(click_listen);
        zhifu_close.setOnClickListener(click_listen);
        zhifu_confirm.setOnClickListener(click_listen);

    }

    //popup消失事件
    private PopupWindow.OnDismissListener popup_dismiss_listen=new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            screenLightOrDrak(1);//恢复屏幕亮度
        }
    };

    //popup按钮点击事件
    private View.OnClickListener click_listen=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()){
                // Both ways out of the forced-update dialog end the process with System.exit, so
                // the app cannot be used without updating.
                case R.id.force_update_cancel_btn:
                case R.id.force_update_close_dialog_btn:
                    System.exit(0);
                    break;
                case R.id.force_update_confirm_btn:
                    //强制更新，打开浏览器下载安装包
                    ThreadPoolUtil.execute(new Runnable() {
                        @Override
                        public void run() {
                            MyUtils.openBrowser(mainActivity, AppUpdateService.getDownloadUrl());
                        }
                    });
                    break;
                case R.id.img_sjlx:
                    // The mode can change only while bdxlzt is 0. During or after a session the
                    // buttons do nothing. Selecting random sets bdxlms to 1, highlights its icon
                    // and resets the other.
                    if(bdxlzt==0){
                        sjlx_img.post(new Runnable() {
                            @Override
                            public void run() {
                                bdxlms=1;
                                sjlx_img.setBackgroundResource(R.drawable.btn_sjlx_in);
                                sxlx_img.setBackgroundResource(R.drawable.btn_sxlx);
                                // Stopping speech first keeps the mode announcement from queueing
                                // behind earlier speech.
                                baiDuTTsPlayer.stop();
                                baiDuTTsPlayer.speak("\u968f\u673a\u7ec3\u4e60");
                                customeToast.makeText("\u5df2\u9009\u62e9\u968f\u673a\u7ec3\u4e60\u6a21\u5f0f", Toast.LENGTH_SHORT,2);
                            }
                        });
                    }
                    break;
                case R.id.img_sxlx:
                    // Mirror of the random case: it sets bdxlms to 2 and swaps the highlighted
                    // icons.
                    if(bdxlzt==0){
                        sxlx_img.post(new Runnable() {
                            @Override
                            public void run() {
                                bdxlms=2;
                                sxlx_img.setBackgroundResource(R.drawable.btn_sxlx_in);
                                sjlx_img.setBackgroundResource(R.drawable.btn_sjlx);
                                baiDuTTsPlayer.stop();
                                baiDuTTsPlayer.speak("\u987a\u5e8f\u7ec3\u4e60");
                                customeToast.makeText("\u5df2\u9009\u62e9\u987a\u5e8f\u7ec3\u4e60\u6a21\u5f0f",Toast.LENGTH_SHORT,3);
                            }
                        });
                    }
                    break;
                case R.id.img_start:
                    // A bdxlzt of 0 starts a session and 1 stops it. Any other value, such as -1,
                    // ignores the tap.
                    if(bdxlzt==0){
                        trainingControl.startTrain();
                    }else if(bdxlzt == 1){
                        trainingControl.stopTrain();
                    }
                    break;
                case R.id.img_bdsb:
                    if(bdxlzt==0||bdxlzt==-1){//未训练或已报到状态才可绑定设备
                        // The voice queue and MQTT are stopped before leaving, because this
                        // activity finishes and the new task starts without it.
                        VoiceQueueService.voiceQueueFlag = false;//停止语音队列
                        MndgMqttService.getInstance().stopConnMqtt();//停止MQTT连接
                        if(hascamera){
                            // NEW_TASK with CLEAR_TASK replaces the whole task, so the binding
                            // screen becomes the root. The finish call removes this instance as
                            // well.
                            intent = new Intent(mainActivity, CameraActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            mainActivity.startActivity(intent);
                            mainActivity.finish();
                        }else{
                            intent = new Intent(mainActivity, ImportCodeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            // Without a camera the code is typed in. The empty ZDSBSBM extra
                            // starts that screen with no prefilled code.
                            intent.putExtra("ZDSBSBM", "");
                            mainActivity.startActivity(intent);
                            mainActivity.finish();
                        }
                    }
                    break;
                case R.id.privacy:
                    //用户协议和隐私政策
                    privacy_popup.showAtLocation(version_text, Gravity.CENTER,0,0);
                    screenLightOrDrak(0);
                    break;
                case R.id.priAffirm:
                    // Agreeing stores the flag so the popup is not forced at the next launch.
                    // There is no break, so it falls through to dismiss just like cancel.
                    SPUtil.putString(mainActivity,"PrivacyAgreementFlag","1");
                case R.id.priCancel:
                    privacy_popup.dismiss();
                    break;
                case R.id.jiaocheng1:
                    // The tutorial pages advance one, two, three. Tapping page three hides the
                    // whole overlay.
                    jiaocheng1.post(new Runnable() {
                        @Override
                        public void run() {
                            jiaocheng1.setVisibility(View.GONE);
                            jiaocheng2.setVisibility(View.VISIBLE);
                            jiaocheng3.setVisibility(View.GONE);
                        }
                    });
                    break;
                case R.id.jiaocheng2:
                    jiaocheng2.post(new Runnable() {
                        @Override
                        public void run() {
                            jiaocheng1.setVisibility(View.GONE);
                            jiaocheng2.setVisibility(View.GONE);
                            jiaocheng3.setVisibility(View.VISIBLE);
                        }
                    });
                    break;
                case R.id.jiaocheng3:
                    jiaocheng3.post(new Runnable() {
                        @Override
                        public void run() {
                            jiaocheng1.setVisibility(View.GONE);
                            jiaocheng2.setVisibility(View.GONE);
                            jiaocheng3.setVisibility(View.GONE);
                            jiaocheng_layout.setVisibility(View.GONE);
                        }
                    });
                    break;
                case R.id.jiaocheng_skip:
                    // Skip hides the container directly, whichever page is showing.
                    jiaocheng1.post(new Runnable() {
                        @Override
                        public void run() {
                            jiaocheng_layout.setVisibility(View.GONE);
                        }
                    });
                    break;
                case R.id.img_shifoushoufei:
                    //收费提示，打开支付popup
                    zhifu_popup.showAtLocation(version_text, Gravity.CENTER,0,0);
                    screenLightOrDrak(0);
                    break;
                case R.id.zhifu_confirm:
                    //进行支付
                    ThreadPoolUtil.execute(new WxPayServer(mainActivity));
                    break;
                case R.id.zhifu_close:
                    zhifu_popup.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    //popup唤醒屏幕和暗屏
    public void screenLightOrDrak(int style){
        // Changes the whole window's alpha: style 1 gives 1.0, and any other value gives 0.3. For
        // example, screenLightOrDrak(0) dims the window behind an open popup.
        WindowManager.LayoutParams layoutParams=mainActivity.getWindow().getAttributes();
        layoutParams.alpha=style==1?1.0f:0.3f;
        mainActivity.getWindow().setAttributes(layoutParams);
    }

    /**
     * Shows or hides the fee hint and its parent label from the "xlc" section. It can be called
     * from pool threads because the visibility change is posted.
     */
    public void checkXlcShifoushjoufei(JSONObject xlc){
        // A blank or null section returns early and leaves the current visibility and sfff
        // unchanged.
        if(MyUtils.isBlank(xlc)){
            return;
        }
        // Fees apply when either price field is non-blank. For example, mndgacsfdj "5" with a
        // blank mndgassfdj gives true, and only both blank gives false.
        boolean mndg_sfsf_flag = !(MyUtils.isBlank(xlc.getString("mndgacsfdj"))&&MyUtils.isBlank(xlc.getString("mndgassfdj")));
        if(mndg_sfsf_flag){
            shifoushoufei_img.post(new Runnable() {
                @Override
                public void run() {
                    shifoushoufei_img.setVisibility(View.VISIBLE);
                    ((View) shifoushoufei_img.getParent()).setVisibility(View.VISIBLE);   //连同其文字
                    sfff=true;
                }
            });
        }else{
            shifoushoufei_img.post(new Runnable() {
                @Override
                public void run() {
                    shifoushoufei_img.setVisibility(View.GONE);
                    ((View) shifoushoufei_img.getParent()).setVisibility(View.GONE);   //连同其文字
                    sfff=false;
                }
            });
        }

    }

    /**
     * Shows msg after `second` ms for `giveuptime` ms, since both values go straight to
     * Timer.schedule. A new call cancels pending timers and hides any tip still visible. For
     * example, (msg, 500, 3000, 2) appears at 0.5 s with the second background and hides 3 s
     * later.
     */
    public void showTipText(final String msg, final int second, final int giveuptime, final int style){
        if(!MyUtils.isBlank(delay_timer)){
            delay_timer.cancel();
        }
        // A non-null show_timer means a tip is visible or about to be. It is hidden at once so the
        // new tip starts from a clean state.
        if(!MyUtils.isBlank(show_timer)){
            show_timer.cancel();
            tip_text.post(new Runnable() {
                @Override
                public void run() {
                    Animation animation= AnimationUtils.loadAnimation(mainActivity,R.anim.pop_gone);
                    tip_text.setAnimation(animation);
                    tip_text.setVisibility(View.GONE);
                    tip_text.setText("");
                }
            });
        }
        // Fresh timers are needed because a cancelled java.util.Timer cannot accept new tasks.
        delay_timer =new Timer();
        show_timer=new Timer();
        delay_timer.schedule(new TimerTask() {
            @Override
            public void run() {
                tip_text.post(new Runnable() {
                    @Override
                    public void run() {
                        Animation animation= AnimationUtils.loadAnimation(mainActivity,R.anim.pop_in);
                        tip_text.setAnimation(animation);
                        tip_text.setVisibility(View.VISIBLE);
                        tip_text.setText(msg);
                        // Style 1 and 2 pick their own backgrounds. Any other value, such as 3,
                        // falls through to the last background.
                        if(style==1){
                            tip_text.setBackgroundResource(R.drawable.tip_text_backcolor_default);
                        }else if(style==2){
                            tip_text.setBackgroundResource(R.drawable.tip_text_backcolor_sjlx);
                        }else {
                            tip_text.setBackgroundResource(R.drawable.tip_text_backcolor_sxlx);
                        }
                        // Clearing delay_timer marks the delay as done. show_timer is scheduled
                        // only from here, so the hide countdown starts when the tip actually
                        // appears.
                        delay_timer=null;
                        show_timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                tip_text.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Animation animation= AnimationUtils.loadAnimation(mainActivity,R.anim.pop_gone);
                                        tip_text.setAnimation(animation);
                                        tip_text.setVisibility(View.GONE);
                                        tip_text.setText("");
                                        // Clearing show_timer tells the next call that no tip is
                                        // on screen.
                                        show_timer=null;
                                    }
                                });
                            }
                        },giveuptime);
                    }
                });
            }
        },second);
    }

//显示Toasty
    public void showMyToast(final Toast toast,final int millisecond){
        // Re-shows the toast every 3000 ms from the start, so it stays up longer than a single
        // toast would. For example, 7000 ms shows it at 0, 3000 and 6000 ms, then cancels at 7000.
        final Timer toast_timer=new Timer();
        toast_timer.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.show();
            }
        },0,3000);
        final Timer cancel_timer=new Timer();
        cancel_timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The cancel task stops the toast and both timers, which ends their threads once
                // the time has passed.
                toast.cancel();
                toast_timer.cancel();
                cancel_timer.cancel();
            }
        },millisecond);
    }

    //追加文本
    public void setConsoleText(final String text){
         // Posting lets worker threads log safely, and lines are appended in the order the posts
         // run.
         console_text.post(new Runnable() {
             @Override
             public void run() {
                 console_text.append(text+"\n");
                 // Scrolls so the newest line sits at the bottom. For example, 20 lines of 30 px
                 // give 600 px, and a 400 px view scrolls to 200.
                 int offset = console_text.getLineCount() * console_text.getLineHeight();
                 if (offset > console_text.getHeight()) {
                     console_text.scrollTo(0, offset - console_text.getHeight());
                 }
                 // Past 1000 lines the console is reset to just the newest line, which keeps the
                 // text buffer bounded.
                 if(console_text.getLineCount()>1000){
                     console_text.setText(text+"\n");
                 }
             }
         });
    }

    @Override
    protected void onDestroy() {
        MyUtils.print("\u9875\u9762\u9500\u6bc1\u4e86..........");
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not finish the activity. The home screen is brought forward and the event is
        // consumed, so this screen and its connections stay alive.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //拦截返回键，回到桌面
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
