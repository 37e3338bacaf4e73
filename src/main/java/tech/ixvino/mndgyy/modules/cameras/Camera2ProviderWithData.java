/*
 * Opens a camera through Camera2, shows its preview in an AutoFitTextureView and hands each
 * preview frame to a callback as a Bitmap. initTexture binds the view. The camera opens when the
 * surface is or becomes available, and closes when the surface is destroyed or the camera reports
 * a disconnect or error. Camera callbacks arrive on a background HandlerThread, and that thread's
 * presence marks an open in progress. Every method and callback that touches the camera state
 * locks the instance, so a close during an open releases the late camera or session.
 */
package tech.ixvino.mndgyy.modules.cameras;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import java.util.Collections;

import tech.ixvino.mndgyy.farmework.utils.utils.MyUtils;

/**
 * @Description: camera2相机预览，每一帧预览画面以Bitmap回调
 */
public class Camera2ProviderWithData {

    private Activity activity;
    private AutoFitTextureView textureView;
    private OnGetBitmapInterface mOnGetBitmapInterface;

    /**
     * Non-null from the start of openCamera until closeCamera, and used as the is-open flag.
     */
    private HandlerThread backgroundThread;
    private Handler backgroundHandler;
    private CameraDevice cameraDevice;
    private CameraCaptureSession captureSession;

    //预览画面回调
    public interface OnGetBitmapInterface {
        void getABitmap(Bitmap bitmap);
    }

    public Camera2ProviderWithData(Activity activity) {
        this.activity = activity;
    }

    public void setmOnGetBitmapInterface(OnGetBitmapInterface onGetBitmapInterface) {
        this.mOnGetBitmapInterface = onGetBitmapInterface;
    }

    //绑定预览控件，控件可用时打开相机
    public void initTexture(AutoFitTextureView textureView) {
        this.textureView = textureView;
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                openCamera();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                //预览尺寸由相机决定，这里不处理
                MyUtils.print("预览控件尺寸变化：" + width + "," + height);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning true lets the view release the SurfaceTexture itself once the camera
                // is closed.
                closeCamera();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                //每一帧预览画面转为Bitmap回调
                OnGetBitmapInterface callback = mOnGetBitmapInterface;
                if (callback == null) {
                    return;
                }
                // getBitmap copies the current frame at the view's size; a null result is skipped.
                Bitmap bitmap = Camera2ProviderWithData.this.textureView.getBitmap();
                if (bitmap != null) {
                    callback.getABitmap(bitmap);
                }
            }
        });
        // An already existing surface gets no available callback for this listener, so the camera
        // is opened here.
        if (textureView.isAvailable()) {
            openCamera();
        }
    }

    //打开后置摄像头（没有后置时用第一个摄像头）
    private synchronized void openCamera() {
        // Skips a second open while one is active or pending.
        if (backgroundThread != null) {
            return;
        }
        backgroundThread = new HandlerThread("CameraBackground");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
        try {
            CameraManager manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
            String[] ids = manager.getCameraIdList();
            if (ids.length == 0) {
                MyUtils.print("没有可用的摄像头");
                // Tears the new thread down again so a later call can retry.
                closeCamera();
                return;
            }
            String cameraId = ids[0];
            // The first back-facing camera in list order is chosen; if none reports
            // LENS_FACING_BACK, ids[0] stays.
            for (String id : ids) {
                Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                    cameraId = id;
                    break;
                }
            }
            //预览尺寸取相机支持的第一个尺寸
            StreamConfigurationMap map = manager.getCameraCharacteristics(cameraId)
                    .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            Size[] sizes = map == null ? null : map.getOutputSizes(SurfaceTexture.class);
            // The first listed output size is used without matching the view; 1440x1080 applies
            // only when the map or its sizes are missing.
            final Size previewSize = sizes != null && sizes.length > 0 ? sizes[0] : new Size(1440, 1080);
            manager.openCamera(cameraId, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice camera) {
                    synchronized (Camera2ProviderWithData.this) {
                        // closeCamera sets backgroundThread to null, so a close during opening is
                        // seen here and the new device is closed, not kept.
                        if (backgroundThread == null) {
                            //打开过程中已关闭相机
                            camera.close();
                            return;
                        }
                        cameraDevice = camera;
                        // Called with the lock held, so closeCamera cannot clear cameraDevice
                        // between assignment and session creation.
                        createPreviewSession(previewSize);
                    }
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    MyUtils.print("相机连接断开");
                    // closeCamera resets the whole provider, so a later openCamera can start
                    // again.
                    closeCamera();
                    camera.close();
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    MyUtils.print("相机打开失败：" + error);
                    closeCamera();
                    camera.close();
                }
            }, backgroundHandler);
        } catch (Exception e) {
            //无相机权限或相机不可用
            e.printStackTrace();
            // Also catches a SecurityException when camera permission is missing, and resets state
            // so a later call can retry.
            closeCamera();
        }
    }

    //创建预览会话
    private void createPreviewSession(Size previewSize) {
        try {
            SurfaceTexture texture = textureView.getSurfaceTexture();
            // If the surface is already gone, no session is made and the device stays open until
            // closeCamera.
            if (texture == null) {
                return;
            }
            texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            Surface surface = new Surface(texture);
            final CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            builder.addTarget(surface);
            cameraDevice.createCaptureSession(Collections.singletonList(surface), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    synchronized (Camera2ProviderWithData.this) {
                        // A session that finishes configuring after closeCamera is closed at once.
                        if (cameraDevice == null) {
                            session.close();
                            return;
                        }
                        captureSession = session;
                        try {
                            // The repeating preview request keeps frames coming, and each frame
                            // fires onSurfaceTextureUpdated.
                            session.setRepeatingRequest(builder.build(), null, backgroundHandler);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    // Only logged; the device stays open until the surface is destroyed or
                    // closeCamera runs.
                    MyUtils.print("相机预览配置失败");
                }
            }, backgroundHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //关闭相机
    public synchronized void closeCamera() {
        // Closes the session, then the device, then the thread that delivers their callbacks;
        // quitSafely lets queued messages finish first.
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (backgroundThread != null) {
            backgroundThread.quitSafely();
            backgroundThread = null;
            backgroundHandler = null;
        }
    }
}
