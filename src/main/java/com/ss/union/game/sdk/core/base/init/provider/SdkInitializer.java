/*
 * Drives SDK start-up through static state shared by every caller. init checks the context,
 * process, thread, current state, network and manifest meta-data, and reports each rejection to
 * BehaviourChecker, usually telling the given callback as well. Once every check passes, it sets
 * initializing, stores the callback and builds a chain of seventeen numbered init tasks with
 * PostInitTask as the finish task. initializing stays true until notifyInitSuccess or
 * notifyInitFailed runs; each of those clears it, tells every listener from addInitCallback and
 * then the stored callback, and drops them all. autoInit is a separate path that runs only
 * AutoInitTask and leaves a behaviour record that a later init removes.
 */
package com.ss.union.game.sdk.core.base.init.provider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ss.union.game.sdk.common.utils.NetworkUtils;
import com.ss.union.game.sdk.common.utils.ProcessUtils;
import com.ss.union.game.sdk.common.utils.ResourceUtils;
import com.ss.union.game.sdk.common.utils.log.SdkLog;
import com.ss.union.game.sdk.common.utils.task.TaskChain;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;
import com.ss.union.game.sdk.internal.core.behaviour.check.BehaviourChecker;
import com.ss.union.game.sdk.behaviour.check.BehaviourCheckError;
import com.ss.union.game.sdk.behaviour.check.BehaviourCheckLog;
import com.ss.union.game.sdk.internal.feature.config.IdProvider;
import com.ss.union.game.sdk.internal.feature.config.SdkConfig;
import com.ss.union.game.sdk.common.util.ContextProvider;
import com.ss.union.game.sdk.internal.core.init.tasks.AutoInitTask;
import com.ss.union.game.sdk.internal.core.init.tasks.EighthInitTask;
import com.ss.union.game.sdk.internal.core.init.tasks.EleventhInitTask;
import com.ss.union.game.sdk.internal.core.init.tasks.FifteenthInitTask;
import com.ss.union.game.sdk.internal.core.init.tasks.FifthInitTask;
import com.ss.union.game.sdk.internal.core.init.tasks.FirstInitTask;
import com.ss.union.game.sdk.internal.core.init.tasks.FourteenthInitTask;
import com.ss.union.game.sdk.internal.core.init.tasks.FourthInitTask;
import com.ss.union.game.sdk.internal.core.init.tasks.NinthInitTask;
import com.ss.union.game.sdk.internal.core.init.tasks.SecondInitTask;
import com.ss.union.game.sdk.internal.core.init.tasks.SeventeenthInitTask;
import com.ss.union.game.sdk.internal.core.init.tasks.SeventhInitTask;
import com.ss.union.game.sdk.internal.core.init.tasks.SixteenthInitTask;
import com.ss.union.game.sdk.internal.core.init.tasks.SixthInitTask;
import com.ss.union.game.sdk.internal.core.init.tasks.TenthInitTask;
import com.ss.union.game.sdk.internal.core.init.tasks.ThirdInitTask;
import com.ss.union.game.sdk.internal.core.init.tasks.ThirteenthInitTask;
import com.ss.union.game.sdk.internal.core.init.tasks.TwelfthInitTask;

import java.util.ArrayList;
import java.util.List;

public class SdkInitializer {

    /**
     * True from the moment init hands off to initSdk until a notify method runs; while it is set,
     * further init calls are rejected with -2.
     */
    private static volatile boolean initializing = false;

    /**
     * Set only by notifyInitSuccess and never cleared here, so once it is true every later init is
     * rejected with -3; a failure leaves it false, so init can be retried.
     */
    private static volatile boolean initSuccess = false;
    /**
     * Records that the user called init, even when that call then fails a check or is re-posted to
     * the main thread.
     */
    private static volatile boolean initCalled = false;
    /**
     * Callback of the accepted init call; it is replaced on each accepted call and set to null
     * after it has been notified once.
     */
    private static LGSdkInitCallback initCallback;
    /**
     * Listeners from addInitCallback; each one hears the next outcome once and the list is then
     * cleared.
     */
    private static List<LGSdkInitCallback> callbacks = new ArrayList<>();

    /**
     * Runs only AutoInitTask, not the numbered tasks, and touches neither initializing nor
     * initSuccess; any throwable is logged and swallowed.
     */
    static synchronized void autoInit(Context context) {
        try {
            Log.e(SdkLog.TAG, "VGameSDK start init with auto call");
            new TaskChain()
                    .addTask(new AutoInitTask(context))
                    .start();
            // Records behaviour code 1001004 to mark that start-up came from the automatic path;
            // init deletes this record through removeAutoInitError.
            reportAutoInit();
        } catch (Throwable t) {
            Log.e(SdkLog.TAG, "Failed to auto initialize the VGameSDK, ", t);
        }
    }

    /**
     * Called only from init, after every check has passed and initializing is set; the tasks are
     * added in this fixed order.
     */
    private static synchronized void initSdk(Context context) {
        try {
            Log.e(SdkLog.TAG, "VGameSDK start init");
            new TaskChain()
                    .addTask(new FirstInitTask())
                    .addTask(new SecondInitTask())
                    .addTask(new ThirdInitTask())
                    .addTask(new FourthInitTask())
                    .addTask(new FifthInitTask())
                    .addTask(new SixthInitTask())
                    .addTask(new SeventhInitTask())
                    .addTask(new EighthInitTask())
                    .addTask(new NinthInitTask())
                    .addTask(new TenthInitTask())
                    .addTask(new EleventhInitTask())
                    .addTask(new TwelfthInitTask())
                    .addTask(new ThirteenthInitTask())
                    .addTask(new FourteenthInitTask())
                    .addTask(new FifteenthInitTask())
                    .addTask(new SixteenthInitTask())
                    .addTask(new SeventeenthInitTask())
                    .setFinishTask(new PostInitTask())
                    .start();
        } catch (Throwable t) {
            // A throw while building or starting the chain becomes a -5 failure, which clears
            // initializing and tells all callbacks, so a later init is not blocked.
            notifyInitFailed(-5, "初始化发生异常");
            BehaviourChecker.getInstance().reportError(BehaviourCheckError.InitErrors.api(
                    "3001001",
                    "初始化发生未知异常",
                    "请将错误信息反馈给我们\n" + Log.getStackTraceString(t),
                    ""));
        }
    }

    private static void reportAutoInit() {
        BehaviourChecker.getInstance().reportError(BehaviourCheckError.InitErrors.behaviour(
                "1001004"));
    }

    /**
     * Builds the same record that reportAutoInit reports and deletes it by its key; nothing is
     * removed when BehaviourCheckLog.error yields null.
     */
    private static void removeAutoInitError() {
        BehaviourCheckLog log = BehaviourCheckLog.error(BehaviourCheckError.InitErrors.behaviour(
                "1001004"));

        if (log != null) {
            BehaviourChecker.getInstance().removeLog(log.key);
        }
    }

    /**
     * 必须在主进程中调用
     */
    public static synchronized void init(final Context context, final LGSdkInitCallback initCallback) {
        Log.e(SdkLog.TAG, "VGameSDK start init with user call");
        // Set before any check, so isUserInitCalled is true even for calls rejected below.
        initCalled = true;
        ContextProvider.attach(context);
        // Done first, so the auto-init record is gone whatever the outcome of this call.
        removeAutoInitError();
        if (context == null) {
            Log.e("V_GAME", "init fail context = null");
            if (initCallback != null) {
                initCallback.onInitFailed(-4, "初始化参数错误 , context = null");
            }
            BehaviourChecker.getInstance().reportError(BehaviourCheckError.InitErrors.param("2001008"));
            return;
        }

        // A call from another process returns silently, with no callback and no report.
        if (!ProcessUtils.isMainProcess(context)) {
            Log.e("V_GAME", "Call init on non main process...");
            return;
        }

        // Off the main thread, the call is posted to the main looper and runs there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The posted call repeats every step above on the main thread, so the context attach
            // and the record removal run a second time.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    init(context, initCallback);
                }
            });
            return;
        }

        // The checks run in a fixed order and the first failure ends the call: -3 already
        // succeeded, -2 in progress, -1 no network, -4 bad meta-data, each with its own
        // BehaviourChecker code.
        if (isInitSuccess()) {
            if (initCallback != null) {
                initCallback.onInitFailed(-3, "已经初始化成功，请勿重复调用");
            }

            BehaviourChecker.getInstance().reportError(BehaviourCheckError.InitErrors.behaviour("1001001"));
            return;
        }

        if (initializing) {
            if (initCallback != null) {
                initCallback.onInitFailed(-2, "正在初始化过程中，请稍后再试");
            }

            BehaviourChecker.getInstance().reportError(BehaviourCheckError.InitErrors.behaviour("1001002"));
            return;
        }

        // For example, with no network and a valid manifest the callback gets -1 and the chain
        // never starts, so initializing stays false.
        if (!NetworkUtils.isNetworkAvailable()) {
            if (initCallback != null) {
                initCallback.onInitFailed(-1, "当前无网络，请检测联网状态");
            }
            BehaviourChecker.getInstance().reportError(BehaviourCheckError.InitErrors.api(
                    "3001001")
            );
            return;
        }

        // Meta-data values default to empty, so a missing key and an empty value are rejected
        // alike.
        String appId = ResourceUtils.getMetaData(context, "lg_app_id", "");
        if (TextUtils.isEmpty(appId)) {
            if (initCallback != null) {
                initCallback.onInitFailed(-4, "初始化参数错误 , lg_app_id = null");
            }
            BehaviourChecker.getInstance().reportError(BehaviourCheckError.InitErrors.param("2001001"));
            return;
        }

        // A present lg_app_id is not enough: IdProvider.getAppId must also return a non-empty id.
        if (TextUtils.isEmpty(IdProvider.getAppId())) {
            if (initCallback != null) {
                initCallback.onInitFailed(-4, "初始化参数错误 , lg_app_id parse failed");
            }
            BehaviourChecker.getInstance().reportError(BehaviourCheckError.InitErrors.param("2001005"));
            return;
        }

        String gameName = ResourceUtils.getMetaData(context, "lg_app_name", "");
        if (TextUtils.isEmpty(gameName)) {
            if (initCallback != null) {
                initCallback.onInitFailed(-4, "初始化参数错误 , lg_app_name = null");
            }

            BehaviourChecker.getInstance().reportError(BehaviourCheckError.InitErrors.param("2001002"));
            return;
        }

        String channelName = ResourceUtils.getMetaData(context, "lg_app_channel", "");
        if (TextUtils.isEmpty(channelName)) {
            if (initCallback != null) {
                initCallback.onInitFailed(-4, "初始化参数错误 , lg_app_channel = null");
            }

            BehaviourChecker.getInstance().reportError(BehaviourCheckError.InitErrors.param("2001003"));
            return;
        }

        // A channel other than vapp only produces a warning; start-up continues.
        if (!"vapp".equals(channelName)) {
            BehaviourChecker.getInstance().reportWarning(BehaviourCheckError.InitErrors.param("2001004"));
        }

        // An invalid game config is reported as an error but does not stop start-up.
        if (SdkConfig.GameSettings.isConfigInvalid()) {
            BehaviourChecker.getInstance().reportError(BehaviourCheckError.InitErrors.param("2001007"));
        }

        // Set before initSdk, so any init that arrives before a notify method runs is turned away
        // with -2.
        initializing = true;

        // Stored in its own field rather than added to callbacks; it is called after the
        // listeners.
        SdkInitializer.initCallback = initCallback;

        initSdk(context);
    }

    public static synchronized boolean isInitSuccess() {
        return initSuccess;
    }

    public static boolean isUserInitCalled() {
        return initCalled;
    }

    /**
     * Null is ignored; the listener waits for the next notify call and is not told about a result
     * that has already arrived.
     */
    public static synchronized void addInitCallback(LGSdkInitCallback callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    /**
     * Null arguments become empty strings, so callbacks never receive null; for example, a null
     * imToken is passed on as "".
     */
    public static synchronized void notifyInitSuccess(String openId, String uid, String accessToken, String imToken) {
        if (openId == null) {
            openId = "";
        }
        if (uid == null) {
            uid = "";
        }
        if (accessToken == null) {
            accessToken = "";
        }
        if (imToken == null) {
            imToken = "";
        }

        // Both flags change before any callback runs, so a callback that calls init sees success
        // and gets -3.
        initSuccess = true;
        initializing = false;

        if (callbacks != null) {
            for (LGSdkInitCallback cb : callbacks) {
                if (cb != null) {
                    cb.onInitSuccess(openId, uid, accessToken, imToken);
                }
            }

            // Cleared after the loop, so each registration is notified at most once.
            callbacks.clear();
        }

        if (initCallback != null) {
            initCallback.onInitSuccess(openId, uid, accessToken, imToken);
            // Dropped so that a second notify call does not reach the same callback again.
            initCallback = null;
        }

        Log.d(SdkLog.TAG, "sdkInitSuccess");
    }

    /**
     * Leaves initSuccess unchanged, so init can be called again after a failure.
     */
    public static synchronized void notifyInitFailed(int errCode, String message) {
        if (message == null) {
            message = "";
        }

        initializing = false;
        if (callbacks != null) {
            for (LGSdkInitCallback cb : callbacks) {
                if (cb != null) {
                    cb.onInitFailed(errCode, message);
                }
            }

            callbacks.clear();
        }

        if (initCallback != null) {
            initCallback.onInitFailed(errCode, message);
            initCallback = null;
        }

        Log.d(SdkLog.TAG, "sdkInitFailed");
    }
}
