/*
 * Starts the NIM instant-messaging SDK for the app and keeps the application context it was
 * started with. init must run before getContext returns anything but null. It gives the SDK the
 * saved login and an options object from getOptions. Only in the main process does it then add the
 * message filter, the online-status observer, the notification toggle and the UI kit setup.
 * getOptions builds the status-bar notification config by merging the defaults from
 * loadStatusBarNotificationConfig with the user's stored settings, and writes the result back to
 * preferences.
 */
package cn.sylarel.xinangou.app.main.nim;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import cn.sylarel.android.im.NimCache;
import cn.sylarel.android.im.preference.UserPreferences;
import cn.sylarel.android.im.utils.LoginHelper;
import cn.sylarel.android.im.utils.SystemUtil;
import cn.sylarel.android.utils.FileUtils;
import cn.sylarel.xinangou.app.main.R;
import cn.sylarel.xinangou.lib.base.manager.FileManager;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.custom.DefalutUserInfoProvider;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderThumbBase;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class NimManager {
    /**
     * Created eagerly; mContext stays null until init runs, so getContext and getOptions depend on
     * init having been called.
     */
    private static NimManager INSTANCE = new NimManager();
    private Context mContext;

    private NimManager(){

    }

    public static NimManager getInstance(){
        return INSTANCE;
    }

    public void init(Context context){
        // Keeping the application context rather than the passed one stops this long-lived
        // singleton from holding an Activity.
        this.mContext = context.getApplicationContext();
        NimCache.setContext(mContext);
        // The SDK is initialised in every process, because the main-process check comes
        // afterwards; getOptions reads mContext, so the assignment above must come first.
        NIMClient.init(mContext, LoginHelper.getLoginInfo(mContext), getOptions());
        // The main process is the one whose process name equals the package name; other processes
        // of the app get only the bare SDK init.
        if (inMainProcess(context)) {
            // 注册IM消息过滤器
            NIMClient.getService(MsgService.class).registerIMMessageFilter(new IMMessageFilter() {
                @Override
                public boolean shouldIgnore(IMMessage message) {
                    // Returning true tells the SDK to ignore the message, so team and chat-room
                    // messages are dropped and only other session types, such as P2P, get through.
                    return message.getSessionType() == SessionTypeEnum.Team || message.getSessionType() == SessionTypeEnum.ChatRoom;
                }
            });
            // The trailing true registers the observer; wontAutoLogin marks states in which the
            // SDK will not log in again by itself, and such states get no handling here.
            NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(new Observer<StatusCode>() {
                @Override
                public void onEvent(StatusCode statusCode) {
                    if (statusCode.wontAutoLogin()) {

                    }
                }
            }, true);
            // 通知栏切换
            NIMClient.toggleNotification(UserPreferences.getNotificationToggle());
            NimUIKit.init(mContext);
            SessionHelper.init();

        }
    }

    /**
     * Called from init after mContext is set, so the user info provider receives the application
     * context.
     */
    private SDKOptions getOptions() {
        SDKOptions options = new SDKOptions();
        initStatusBarNotificationConfig(options);
        // 配置缓存目录
        options.sdkStorageRootPath = Environment.getExternalStorageDirectory() + "/" + "xinangou" + "/nim";
        options.databaseEncryptKey = "NETEASE";
        // 配置是否需要预下载附件缩略图
        options.preloadAttach = true;
        // 配置附件缩略图的尺寸大小，
        options.thumbnailSize = MsgViewHolderThumbBase.getImageMaxEdge();
        // 用户信息提供者
        options.userInfoProvider = new DefalutUserInfoProvider(mContext);
        // All three hooks return null, so the notification text, the ticker and the revoke tip all
        // fall back to the SDK's own wording.
        options.messageNotifierCustomization = new MessageNotifierCustomization() {
            @Override
            public String makeNotifyContent(String nick, IMMessage message) {
                return null; // 采用sdk默认文案
            }

            @Override
            public String makeTicker(String nick, IMMessage message) {
                return null; // 采用sdk默认文案
            }

            @Override
            public String makeRevokeMsgTip(String s, IMMessage imMessage) {
                return null;
            }

        };

        // Turns on session read receipts in the SDK options.
        options.sessionReadAck = true;
        return options;
    }

    private void initStatusBarNotificationConfig(SDKOptions options) {
        // load 用户的 StatusBarNotificationConfig 设置项
        StatusBarNotificationConfig config = loadStatusBarNotificationConfig();
        StatusBarNotificationConfig userConfig = UserPreferences.getStatusConfig();
        // When no config is stored yet, the freshly built defaults are used as they are.
        if (userConfig == null) {
            userConfig = config;
        } else {
            // 入口和折叠选项沿用默认配置
            userConfig.notificationEntrance = config.notificationEntrance;
            userConfig.notificationFolded = config.notificationFolded;
        }
        // 持久化生效
        UserPreferences.setStatusConfig(userConfig);
        // 更新配置
        options.statusBarNotificationConfig = userConfig;
    }

    private StatusBarNotificationConfig loadStatusBarNotificationConfig() {
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();

        // 点击通知需要跳转到的界面
        try {
            // Looked up by name at runtime; if the class cannot be loaded, the exception is
            // swallowed and the entrance keeps the config's default.
            config.notificationEntrance = (Class<? extends Activity>) Class.forName("cn.sylarel.xinangou.LaunchActivity");
        }catch (Exception e){

        }

        // 通知栏小图标
        config.notificationSmallIconId = R.mipmap.ic_launcher;

        // 通知铃声的uri字符串
        config.notificationSound ="android.resource://"+ "cn.sylarel.xinangou" + "/raw/msg";
        // 呼吸灯颜色
        config.ledARGB = Color.GREEN;
        // The LED stays on for 1000 ms and off for 1500 ms, so one blink cycle is 2.5 s.
        config.ledOnMs = 1000;
        config.ledOffMs = 1500;

        // save cache
        NimCache.setNotificationConfig(config);

        return config;
    }

    /**
     * Reuses the cached copy when it exists and is non-empty, closing the unused stream first;
     * otherwise it writes the stream to the file and returns null if writing fails. For example,
     * saveName "msg.ogg" maps to <cacheDir>/sound/msg.ogg.
     */
    private Uri makeSoundUri(int rawId, String saveName) {
        InputStream is = mContext.getResources().openRawResource(rawId);
        String  dirPath = FileManager.getInstance().getCacheDir()+"/sound";
        String filePath = dirPath+"/"+saveName;
        File file = new File(filePath);
        if (file.exists()&&file.length()>0){
            try {
                is.close();
            } catch (IOException ignored) {
            }
            return  Uri.fromFile(new File(filePath));
        }else {
            if (FileUtils.writeFileFromIS(file, is, false)){
                return  Uri.fromFile(file);
            }else {
                return null;
            }
        }

    }

    /**
     * 判断当前是否是主进程
     *
     * @param context 上下文
     * @return boolean 主进程返回true
     */
    private boolean inMainProcess(Context context) {
        String packageName = context.getPackageName();
        String processName = SystemUtil.getProcessName(context);
        // If getProcessName returns null, equals gives false and the main-process setup is
        // skipped.
        return packageName.equals(processName);
    }

    public Context getContext() {
        return mContext;
    }
}
