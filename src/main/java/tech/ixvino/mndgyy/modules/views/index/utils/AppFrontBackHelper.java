/*
 * Reports when the app moves to the foreground or background by counting started activities in a
 * lifecycle callback registered on the Application. The count rises in onActivityStarted and falls
 * in onActivityStopped. Going from 0 to 1 calls onFront, and going from 1 to 0 calls onBack.
 */
package tech.ixvino.mndgyy.modules.views.index.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * @Description: 应用前后台切换监听（按已启动的页面数判断）
 */
public class AppFrontBackHelper {

    //注册前后台监听
    public void register(Application application, final OnAppStatusListener listener) {
        // Activities started before this registration are not counted, so it belongs early, such
        // as in Application.onCreate.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            //已启动（可见）的页面数
            private int activityStartCount = 0;

            @Override
            public void onActivityStarted(Activity activity) {
                activityStartCount++;
                // When one activity opens another, the new one starts before the old one stops, so
                // the count goes 1, 2, 1 and no background event fires.
                if (activityStartCount == 1) {
                    //从后台切到前台
                    listener.onFront();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                activityStartCount--;
                if (activityStartCount == 0) {
                    //从前台切到后台
                    listener.onBack();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                //前后台判断只需要启动和停止事件
            }

            @Override
            public void onActivityResumed(Activity activity) {
                //同上，无需处理
            }

            @Override
            public void onActivityPaused(Activity activity) {
                //同上，无需处理
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                //同上，无需处理
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                //同上，无需处理
            }
        });
    }

    //前后台状态回调
    public interface OnAppStatusListener {
        void onFront();

        void onBack();
    }
}
