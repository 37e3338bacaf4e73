/*
 * Shows a full-screen portrait camera preview that scans QR codes and, on a matching device code,
 * restarts MainActivity with that code in the ZDSBSBM extra. Camera2ProviderWithData drives the
 * preview on the texture view and delivers frames through onGetBitmapInterface. Each frame, while
 * checkflg allows, is decoded by QRHelper on a pool thread. The camera is opened in onCreate and
 * onResume and closed in onPause, on button clicks and on a successful scan. A scan line animation
 * starts the first time the window gains focus, and the close and manual-entry buttons leave for
 * MainActivity or ImportCodeActivity with an empty code.
 */
package tech.ixvino.mndgyy.modules.views.index;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import tech.ixvino.mndgyy.R;
import tech.ixvino.mndgyy.farmework.utils.utils.MyUtils;
import tech.ixvino.mndgyy.farmework.utils.utils.ThreadPoolUtil;
import tech.ixvino.mndgyy.modules.cameras.AutoFitTextureView;
import tech.ixvino.mndgyy.modules.cameras.Camera2ProviderWithData;
import tech.ixvino.mndgyy.modules.cameras.CameraFragment;
import tech.ixvino.mndgyy.modules.cameras.QRHelper;

/**
 * @Description: 二维码扫描页面
 */
public class CameraActivity extends AppCompatActivity{
    public CameraFragment cameraFragment ;

    /**
     * Gate that lets only one frame be decoded at a time. It is cleared when a decode starts and
     * set again only when that decode fails, so frames arriving in the meantime are dropped.
     */
    public boolean checkflg = true;
    /**
     * Set once the scan animation has started, so later focus gains don't restart it.
     */
    public boolean show_flg = false;
    public View rootView;

    public Button camera_close ;
    public Button camera_light ;
    public Button camera_hand ;

    public ImageView imageView ;

    public AutoFitTextureView textureView;

    public Camera2ProviderWithData provider ;
    /**
     * Holds this for use inside the anonymous listeners and the pool-thread runnable.
     */
    public CameraActivity cameraActivity ;

    public ImageView mScanHorizontalLineImageView;
    public ImageView mPreviewView ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 设置屏幕的当前方向
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        rootView = getLayoutInflater().inflate(R.layout.cameras_scan_code, null);
        setContentView(rootView);
        textureView = rootView.findViewById(R.id.main_sf_camera2);
        // Fixes the preview's aspect ratio at 1080 by 1440, which is 3:4 in portrait.
        textureView.setAspectRation(1080,1440);
        cameraActivity = this;
        provider = new Camera2ProviderWithData(this);
        provider.initTexture(textureView);
        provider.setmOnGetBitmapInterface(onGetBitmapInterface);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //回到扫描页面时重新打开相机（预览控件可用时）
        provider.initTexture(textureView);
    }

    @Override
    protected void onPause() {
        //离开扫描页面（返回键、回到桌面）时释放相机
        provider.closeCamera();
        super.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus && !show_flg) { //加载完成后加载动画才有效
            try {
                show_flg = true;
                int location[] = new int[2];
                mPreviewView.getLocationInWindow(location);

                int xAxis = mPreviewView.getLeft();
                int yAxis = mPreviewView.getTop();
                // The line travels from the preview's top to 50 px above its bottom. Because the
                // from and to x values are equal, it moves only vertically, taking 3000 ms per
                // pass and repeating without end.
                int yAxis2 = mPreviewView.getBottom() - 50;

                TranslateAnimation animation = new TranslateAnimation(xAxis, xAxis,
                        yAxis, yAxis2);
                animation.setDuration(3000);
                animation.setRepeatCount(Animation.INFINITE);

                mScanHorizontalLineImageView.setBackgroundResource(R.drawable.scan_bg3);
                mScanHorizontalLineImageView.setAnimation(animation);
            }catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void initView() {
        mScanHorizontalLineImageView = findViewById(R.id.scanHorizontalLineImageView);
        mPreviewView = findViewById(R.id.previewView);
            imageView = findViewById(R.id.main_sf_camera3);
        camera_close = findViewById(R.id.camera_close);
        camera_light = findViewById(R.id.camera_light);
        camera_hand = findViewById(R.id.camera_hand);
        camera_close.setOnClickListener(camera_layout_btn_click);
        camera_hand.setOnClickListener(camera_layout_btn_click);

    }

    /**
     * Called for each preview frame. Logging of the frame size is posted to the UI thread through
     * imageView, and a decode starts only while checkflg is set.
     */
    private Camera2ProviderWithData.OnGetBitmapInterface onGetBitmapInterface = new Camera2ProviderWithData.OnGetBitmapInterface() {

        @Override
        public void getABitmap(final Bitmap bitmap) {
            MyUtils.print("监听到预览画面实时图片");
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    MyUtils.print("预览画面图片实际尺寸："+bitmap.getWidth()+","+bitmap.getHeight());
                }
            });
            if (checkflg) {
                checkflg = false;
                new CheckCode(bitmap).execute((Void) null);
            }

        }
    };

	private View.OnClickListener camera_layout_btn_click  = new View.OnClickListener(){

		public void onClick(View view) {
		    // The camera is closed for any button routed here, before the target activity is
		    // chosen.
		    provider.closeCamera();
			switch (view.getId()) {
			    case R.id.camera_close:{
                    // NEW_TASK together with CLEAR_TASK starts MainActivity in a fresh task and
                    // drops this activity and the rest of the old stack; the ZDSBSBM extra is
                    // passed empty.
                    Intent intent = new Intent(cameraActivity , MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("ZDSBSBM" , "");
                    cameraActivity.startActivity(intent);
                    cameraActivity.finish();
                    break;
                }
				case R.id.camera_hand:{
					Intent intent = new Intent(cameraActivity , ImportCodeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.putExtra("ZDSBSBM" , "");
					cameraActivity.startActivity(intent);
					cameraActivity.finish();
					break;
				}
			}
		}
	};



    /**
     * Raw AsyncTask whose doInBackground only queues the real work on ThreadPoolUtil and returns
     * null at once, so the decode runs on a pool thread, not the AsyncTask's.
     */
    class CheckCode extends AsyncTask{

        private Bitmap bitmap ;

        public CheckCode(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            ThreadPoolUtil.execute(new Runnable() {
                @Override
                public void run() {
                    if (MyUtils.isNotBlank(bitmap)) {
                        String s = QRHelper.getReult(bitmap);

                        if (MyUtils.isNotBlank(s)) {
                            // Length of the whole decoded text, taken before any query part is cut
                            // off below.
                            int codelenght = s.length();
                            // Keeps only what follows the first '?'; for example, 'abc?616001'
                            // becomes '616001'.
                            if(s.contains("?")){
                                s= s.substring(s.indexOf("?")+1, codelenght);
                            }
                            // Accepted when the raw text is 6 characters long and the code equals
                            // one of the two fixed values or starts with 816, or, at any length,
                            // when the code starts with 616. For example, '816123' passes the
                            // first branch and 'abc?616001' passes the second.
                            if((codelenght==6
                                    &&(s.equals("572888")||s.equals("572891")||s.indexOf("816")==0))||(s.indexOf("616")==0 )){
                                MyUtils.print("当前二维码内容为："+s);
                                // On a match the camera is closed and MainActivity is restarted in
                                // a new task with the code. Returning here leaves checkflg false,
                                // so no further decode starts.
                                provider.closeCamera();
                                Intent intent = new Intent(cameraActivity , MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra("ZDSBSBM" , s);
                                cameraActivity.startActivity(intent);
                                cameraActivity.finish();
                                return;
                            }
                        }
                    }
                    // Reached on a null bitmap, an empty decode result or a non-matching code, and
                    // reopens the gate for the next frame.
                    checkflg = true;

                }
            });
            return null;
        }
    }
}
