// Stand-in for the NetEase NIM SDK's core: the IM cloud can't be reached, so the login state, the
// sessions' messages, the observers and the status-bar notifications live here, in memory in this
// process. Observers are called on the main thread, as the SDK does.
package com.netease.nimlib;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds all state in static fields shared by the service objects registered in the static block.
 * Sent and saved messages go into per-session lists keyed by type and session id. Status changes
 * and messages go out to the observer lists. Incoming messages outside the chatting session raise
 * a notification. Unlike the SDK, nothing waits on a server: login and send reach their final
 * state at once.
 */
public final class LocalStore {
    public static final String EXTRA_NOTIFY_CONTENT = "com.netease.nim.EXTRA.NOTIFY_CONTENT";
    private static final String CHANNEL_ID = "nim_message";
    private static final int FOLDED_NOTIFY_ID = 0x4e494d;
    /** The SDK's code for a bad parameter. */
    private static final int CODE_PARAM_ERROR = 414;

    private static Context context;
    private static SDKOptions options;
    private static volatile StatusCode status = StatusCode.UNLOGIN;
    private static volatile String account;
    private static volatile boolean notificationOn = true;
    private static String chattingAccount;
    private static SessionTypeEnum chattingType;

    private static final List<IMMessageFilter> filters = new CopyOnWriteArrayList<>();
    private static final List<Observer<StatusCode>> statusObservers = new CopyOnWriteArrayList<>();
    private static final List<Observer<List<IMMessage>>> receiveObservers = new CopyOnWriteArrayList<>();
    private static final List<Observer<IMMessage>> msgStatusObservers = new CopyOnWriteArrayList<>();
    private static final Map<String, List<IMMessage>> sessions = new HashMap<>();
    private static final Map<Class<?>, Object> services = new HashMap<>();

    static {
        services.put(MsgService.class, new Msg());
        services.put(MsgServiceObserve.class, new MsgObserve());
        services.put(AuthService.class, new Auth());
        services.put(AuthServiceObserver.class, new AuthObserve());
    }

    private LocalStore() {
    }

    public static void init(Context c, LoginInfo info, SDKOptions o) {
        context = c.getApplicationContext();
        options = o;
        if (info != null && !TextUtils.isEmpty(info.getAccount())) {
            account = info.getAccount();
            setStatus(StatusCode.LOGINED);
        }
    }

    /**
     * Only the four services mapped in the static block are offered, and any other class throws,
     * where the SDK serves many more interfaces.
     */
    public static <T> T service(Class<T> clazz) {
        Object s = services.get(clazz);
        if (s == null) {
            throw new IllegalArgumentException(clazz.getName() + " is not part of the NIM stand-in");
        }
        return clazz.cast(s);
    }

    public static StatusCode status() {
        return status;
    }

    /** The logged-in IM account, or null. */
    public static String account() {
        return account;
    }

    public static SDKOptions options() {
        return options;
    }

    public static void toggleNotification(boolean on) {
        notificationOn = on;
    }

    /** The kept messages of one session, oldest first. */
    public static synchronized List<IMMessage> messages(String sessionId, SessionTypeEnum type) {
        List<IMMessage> list = sessions.get(key(sessionId, type));
        return list == null ? new ArrayList<IMMessage>() : new ArrayList<>(list);
    }

    /** The name the user info provider knows for an account, else the account itself. */
    public static String displayName(String acc) {
        if (options != null && options.userInfoProvider != null && acc != null) {
            UserInfo info = options.userInfoProvider.getUserInfo(acc);
            if (info != null && !TextUtils.isEmpty(info.getName())) {
                return info.getName();
            }
        }
        return acc;
    }

    private static String key(String sessionId, SessionTypeEnum type) {
        return type + "/" + sessionId;
    }

    private static synchronized void keep(IMMessage m) {
        String k = key(m.getSessionId(), m.getSessionType());
        List<IMMessage> list = sessions.get(k);
        if (list == null) {
            list = new ArrayList<>();
            sessions.put(k, list);
        }
        for (IMMessage old : list) {
            if (old.getUuid().equals(m.getUuid())) {
                return;
            }
        }
        list.add(m);
    }

    private static void setStatus(final StatusCode s) {
        status = s;
        for (final Observer<StatusCode> o : statusObservers) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    o.onEvent(s);
                }
            });
        }
    }

    private static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    private static <T> void register(List<T> list, T item, boolean register) {
        if (register) {
            if (item != null && !list.contains(item)) {
                list.add(item);
            }
        } else {
            list.remove(item);
        }
    }

    private static void notifyIncoming(IMMessage m) {
        if (!notificationOn || context == null || options == null) {
            return;
        }
        StatusBarNotificationConfig cfg = options.statusBarNotificationConfig;
        if (cfg == null || cfg.notificationEntrance == null) {
            return;
        }
        synchronized (LocalStore.class) {
            if (m.getSessionId().equals(chattingAccount) && m.getSessionType() == chattingType) {
                return;
            }
        }
        String nick = displayName(m.getFromAccount());
        String text = null;
        String ticker = null;
        if (options.messageNotifierCustomization != null) {
            text = options.messageNotifierCustomization.makeNotifyContent(nick, m);
            ticker = options.messageNotifierCustomization.makeTicker(nick, m);
        }
        if (text == null) {
            text = m.getContent();
        }
        if (ticker == null) {
            ticker = nick + ": " + text;
        }
        ArrayList<IMMessage> content = new ArrayList<>(Collections.singletonList(m));
        Intent intent = new Intent(context, cfg.notificationEntrance)
                .putExtra(EXTRA_NOTIFY_CONTENT, content)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int id = cfg.notificationFolded ? FOLDED_NOTIFY_ID : m.getSessionId().hashCode();
        PendingIntent pending = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder b = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(nick)
                .setContentText(text)
                .setTicker(ticker)
                .setSmallIcon(cfg.notificationSmallIconId != 0 ? cfg.notificationSmallIconId : android.R.drawable.stat_notify_chat)
                .setAutoCancel(true)
                .setContentIntent(pending);
        if (!TextUtils.isEmpty(cfg.notificationSound)) {
            b.setSound(Uri.parse(cfg.notificationSound));
        }
        if (cfg.ledOnMs > 0 && cfg.ledOffMs > 0) {
            b.setLights(cfg.ledARGB, cfg.ledOnMs, cfg.ledOffMs);
        }
        nm.notify(id, b.build());
    }

    private static final class Msg implements MsgService {
        @Override
        public void registerIMMessageFilter(IMMessageFilter filter) {
            register(filters, filter, true);
        }

        /**
         * resend is ignored, and the message's final status is set at once because there is no
         * server reply to wait for.
         */
        @Override
        public void sendMessage(final IMMessage message, boolean resend) {
            // No server: the message is delivered to no one, only kept in its session.
            message.setStatus(status == StatusCode.LOGINED ? MsgStatusEnum.success : MsgStatusEnum.fail);
            keep(message);
            for (final Observer<IMMessage> o : msgStatusObservers) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        o.onEvent(message);
                    }
                });
            }
        }

        @Override
        public void saveMessageToLocal(final IMMessage message, boolean notify) {
            for (IMMessageFilter f : filters) {
                if (f.shouldIgnore(message)) {
                    return;
                }
            }
            keep(message);
            if (!notify) {
                return;
            }
            final List<IMMessage> list = Collections.singletonList(message);
            onMain(new Runnable() {
                @Override
                public void run() {
                    for (Observer<List<IMMessage>> o : receiveObservers) {
                        o.onEvent(list);
                    }
                    notifyIncoming(message);
                }
            });
        }

        @Override
        public void setChattingAccount(String acc, SessionTypeEnum sessionType) {
            synchronized (LocalStore.class) {
                chattingAccount = acc;
                chattingType = sessionType;
            }
        }
    }

    private static final class MsgObserve implements MsgServiceObserve {
        @Override
        public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean reg) {
            register(receiveObservers, observer, reg);
        }

        @Override
        public void observeMsgStatus(Observer<IMMessage> observer, boolean reg) {
            register(msgStatusObservers, observer, reg);
        }
    }

    private static final class Auth implements AuthService {
        @Override
        public AbortableFuture<LoginInfo> login(LoginInfo info) {
            if (info == null || TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
                return new Done<>(null, CODE_PARAM_ERROR);
            }
            account = info.getAccount();
            setStatus(StatusCode.LOGINED);
            return new Done<>(info, 200);
        }

        @Override
        public void logout() {
            account = null;
            setStatus(StatusCode.UNLOGIN);
        }
    }

    private static final class AuthObserve implements AuthServiceObserver {
        @Override
        public void observeOnlineStatus(Observer<StatusCode> observer, boolean reg) {
            register(statusObservers, observer, reg);
        }
    }

    /** A call that is already over: the callback hears its outcome as soon as it is set. */
    private static final class Done<T> implements AbortableFuture<T> {
        private final T result;
        private final int code;

        Done(T result, int code) {
            this.result = result;
            this.code = code;
        }

        /**
         * The callback runs on the caller's thread inside setCallback and never through
         * onException, where the SDK calls back once the request finishes.
         */
        @Override
        public void setCallback(RequestCallback<T> callback) {
            if (callback == null) {
                return;
            }
            if (code == 200) {
                callback.onSuccess(result);
            } else {
                callback.onFailed(code);
            }
        }

        /**
         * Always false because nothing is pending to cancel, where the SDK can abort a request
         * still in flight.
         */
        @Override
        public boolean abort() {
            return false;
        }
    }
}
