/*
 * Fetches and unpacks the default speech voice library, then starts the MQTT connection.
 * downloadVoiceLib checks that the network is Wi-Fi, 4G or 3G and reads the download URL from the
 * cached init JSON (key dmsm2 under yyk). It then downloads a zip into Conts.FILE_SAVE_BASE_PATH
 * with FileDownloader. The download callbacks update MainActivity's progress bar and percentage
 * text. On completion the archive is unzipped and only then is MndgMqttService.initConnMqtt
 * called, so subscription setup begins once the library is on disk. The network, JSON and URL
 * checks and error() each log, write to the activity console and show an error toast.
 */
package tech.ixvino.mndgyy.modules.server.download;

import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import es.dmoral.toasty.Toasty;

import tech.ixvino.mndgyy.farmework.utils.utils.Conts;
import tech.ixvino.mndgyy.farmework.utils.utils.IntenetUtil;
import tech.ixvino.mndgyy.farmework.utils.utils.MyUtils;
import tech.ixvino.mndgyy.farmework.utils.utils.SysCache;
import tech.ixvino.mndgyy.farmework.utils.utils.ZipUtils;
import tech.ixvino.mndgyy.modules.views.index.MainActivity;
import tech.ixvino.mndgyy.modules.views.index.service.MndgMqttService;

public class DownLoadManager {
    /**
     * The activity supplies the context for the network check and the progress_layout, progressBar
     * and percent_text views that the callbacks update.
     */
    MainActivity mainActivity;
    public DownLoadManager(MainActivity activity) {
        this.mainActivity = activity;
    }

    /**
     * 开始下载默认的语音库
     */
    public void downloadVoiceLib() {
        try {
            MyUtils.print("进入语音库下载0");
            int network = IntenetUtil.getNetworkState(mainActivity);
            // Any other network state, including no connection, goes to the final else branch.
            if (network == IntenetUtil.NETWORK_WIFI || network == IntenetUtil.NETWORK_4G || network == IntenetUtil.NETWORK_3G) {
                JSONObject jsonObject = SysCache.getInitAppJson();
                MyUtils.print("进入语音库下载1--->"+jsonObject);
                if (MyUtils.isNotBlank(jsonObject)) {
                    JSONObject yykObj = jsonObject.getJSONObject("yyk");
                    MyUtils.print("进入语音库下载2--->"+JSONObject.toJSONString(yykObj));
                    if (MyUtils.isNotBlank(yykObj)) {
                        String fileUrl = yykObj.getString("dmsm2");
                        // The archive always goes to this fixed name, and completed() unzips from
                        // the same path.
                        String savePath = Conts.FILE_SAVE_BASE_PATH + "/ttsvoice.zip";
                        if (MyUtils.isNotBlank(fileUrl)) {
                            // Any archive left at savePath by an earlier run is removed before the
                            // new download starts.
                            if (MyUtils.fileIsExists(savePath)) {
                                MyUtils.deleteSingleFile(savePath);
                            }
                            // setWifiRequired(false) lets the task run on mobile data, matching
                            // the 3G and 4G states accepted above. start() only queues the task,
                            // so downloadVoiceLib returns before the callbacks fire.
                            FileDownloader.getImpl().create(fileUrl).setWifiRequired(false).setPath(savePath).setListener(new FileDownloadListener() {
                                @Override
                                protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                }

                                /**
                                 * 下载中
                                 */
                                @Override
                                protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                    // For example, 512 of 2048 bytes gives 25.0, shown as 25%. If
                                    // totalBytes is 0, the double division yields NaN or infinity,
                                    // which the int cast turns into 0 or Integer.MAX_VALUE.
                                    double percent = ((double) soFarBytes / totalBytes) * 100;
                                    final int precentInt = (int) percent;
                                    MyUtils.print("语音库下载进度[" + precentInt + "%]");
                                    // The views are updated through post so the change runs on the
                                    // UI thread rather than on the download callback's thread.
                                    mainActivity.percent_text.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // 100 is shown as 99 here, so the bar reaches 100 only
                                            // in completed(), once unzipping has also finished.
                                            mainActivity.progressBar.setSecondaryProgress(precentInt == 100 ? 99 : precentInt);
                                            mainActivity.percent_text.setText("加载中，请稍候···" + (precentInt == 100 ? 99 : precentInt) + "%");
                                        }
                                    });
                                }

                                @Override
                                protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                }

                                /**
                                 * 下载完成后解压zip文件
                                 */
                                @Override
                                protected void completed(BaseDownloadTask task) {
                                    MyUtils.print("默认语音库下载完成");
                                    try {
                                        String ttsVoicePath = Conts.FILE_SAVE_BASE_PATH;
                                        // Extracts into FILE_SAVE_BASE_PATH itself, the same
                                        // folder that holds the downloaded archive.
                                        ZipUtils.unZipFolder(Conts.FILE_SAVE_BASE_PATH + "/ttsvoice.zip", ttsVoicePath);
                                        mainActivity.percent_text.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                mainActivity.progressBar.setSecondaryProgress(100);
                                                mainActivity.percent_text.setText("加载完成 100%");
                                                mainActivity.progress_layout.setVisibility(View.GONE);
                                            }
                                        });
                                        // The MQTT connection starts only after the unzip
                                        // succeeded. If unzip throws, control skips the connection
                                        // and goes to error() instead.
                                        MyUtils.print("语音库解压完成");
                                        //初始化订阅业务
                                        MndgMqttService.getInstance().initConnMqtt(mainActivity);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // Routing the unzip failure into error() gives it the same
                                        // log, console message, toast and hidden progress panel as
                                        // a failed download.
                                        error(task, e);
                                    }
                                }

                                @Override
                                protected void blockComplete(BaseDownloadTask task) {

                                }

                                /**
                                 * 下载出错
                                 */
                                @Override
                                protected void error(BaseDownloadTask task, Throwable e) {
                                    MyUtils.print("默认语音库下载异常" + e.getLocalizedMessage());
                                    mainActivity.setConsoleText("默认语音库下载异常" + e.getLocalizedMessage());
                                    // Only this failure path hides progress_layout. The else
                                    // branches below show the toast but leave the panel as it is.
                                    mainActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toasty.error(mainActivity.getApplicationContext(), "语音库下载失败", Toast.LENGTH_SHORT, false).show();
                                            mainActivity.progress_layout.setVisibility(View.GONE);
                                        }
                                    });
                                }

                                @Override
                                protected void warn(BaseDownloadTask task) {

                                }
                            }).start();
                        } else {
                            // Reached when the URL under dmsm2 is blank. The same message is used
                            // below when yyk or the whole cached JSON is blank.
                            MyUtils.print("[默认语音库下载模块]--->默认语音库文件名或者下载路径为空!!!");
                            mainActivity.setConsoleText("[默认语音库下载模块]--->默认语音库文件名或者下载路径为空!!!");
                            mainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toasty.error(mainActivity.getApplicationContext(), "语音库下载失败", Toast.LENGTH_SHORT, false).show();
                                }
                            });
                        }

                    } else {
                        MyUtils.print("[默认语音库下载模块]--->默认语音库文件名或者下载路径为空!!!");
                        mainActivity.setConsoleText("[默认语音库下载模块]--->默认语音库文件名或者下载路径为空!!!");
                        mainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toasty.error(mainActivity.getApplicationContext(), "语音库下载失败", Toast.LENGTH_SHORT, false).show();
                            }
                        });
                    }
                } else {
                    MyUtils.print("[默认语音库下载模块]--->默认语音库文件名或者下载路径为空!!!");
                    mainActivity.setConsoleText("[默认语音库下载模块]--->默认语音库文件名或者下载路径为空!!!");
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toasty.error(mainActivity.getApplicationContext(), "语音库下载失败", Toast.LENGTH_SHORT, false).show();
                        }
                    });
                }
            } else {
                MyUtils.print("[默认语音库下载模块]--->网络连接异常，下载失败!!!");
                mainActivity.setConsoleText("[默认语音库下载模块]--->网络连接异常，下载失败!!!");
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toasty.error(mainActivity.getApplicationContext(), "语音库下载失败", Toast.LENGTH_SHORT, false).show();
                    }
                });
            }
        } catch (Exception e) {
            // Exceptions thrown while setting up the download, such as from the cache read, end
            // here with only a stack trace and no console text or toast.
            e.printStackTrace();
        }
    }
}
