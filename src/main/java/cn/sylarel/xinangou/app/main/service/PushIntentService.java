/*
 * Receives push SDK callbacks: pass-through payloads become system notifications and refreshes of
 * local counts, and a newly issued client id is saved through AccountManager. Each payload is
 * acknowledged to the SDK, parsed from JSON into a PushMessage, then shown by the channel-based
 * builder on Android 8.0 and later or by the compat builder below it. Both paths share the cached
 * large icon, the static notification id counter and getSoundUrl. That method picks a per-type
 * sound only when the user's saved setting enables it, and copies the raw resource into a cache
 * file so it can be referenced by a file URI.
 */
package cn.sylarel.xinangou.app.main.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.Log;

import cn.sylarel.android.utils.FileUtils;
import cn.sylarel.xinangou.app.main.MainActivity;
import cn.sylarel.xinangou.app.main.R;
import cn.sylarel.xinangou.app.main.model.response.PushMessage;
import cn.sylarel.xinangou.lib.base.http.GsonUtils;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;
import cn.sylarel.xinangou.lib.base.manager.FileManager;
import cn.sylarel.xinangou.lib.base.manager.MessageManager;
import cn.sylarel.xinangou.lib.base.manager.ShopManager;
import cn.sylarel.xinangou.lib.base.model.response.SoundSetting;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */
public class PushIntentService extends GTIntentService {

    /**
     * Static, so ids keep rising across service instances in one process and each notification
     * gets its own id instead of replacing an earlier one.
     */
    private static final AtomicInteger sNotificationId = new AtomicInteger(0);
    /**
     * Decoded once and reused; it is decoded again when null or after onDestroy recycled it.
     */
    private Bitmap mLargeIcon;

    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {
        gtTransmitMessage.getAppid();
        String taskId = gtTransmitMessage.getTaskId();
        String messageId = gtTransmitMessage.getMessageId();
        byte[] payload = gtTransmitMessage.getPayload();
        gtTransmitMessage.getPkgName();
        gtTransmitMessage.getClientId();
        // 第三方回执调用接口
        PushManager.getInstance().sendFeedbackMessage(context, taskId, messageId, 90001);
        // The feedback call comes before this check, so even a message without payload is
        // acknowledged.
        if (payload != null) {
            try {
                // Bytes decode with the platform default charset, which is UTF-8 on Android.
                String data = new String(payload);
                Logger.d("收到透传消息：" + data);
                PushMessage pushMessage = GsonUtils.string2obj(data, PushMessage.class);
                // The message count is refreshed for every parsed payload, whatever its type.
                MessageManager.getInstance().refreshMessageCount();
                // API 26 and later require a notification channel, so the level picks the builder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    handleHeightAPIMessage(context, pushMessage);
                } else {
                    handlerMessage(context, pushMessage);
                }
                if (pushMessage.getExtra() != null) {
                    // Type 1 refreshes new orders and visitors/fans, types 2 to 4 refresh
                    // visitors/fans only, and any other type refreshes nothing more. These
                    // refreshes run after the notification was posted.
                    switch (pushMessage.getExtra().getType()) {
                        case "1":
                            MessageManager.getInstance().refreshNewOrder();
                            ShopManager.getInstance().refreshVisitorAndFans();
                            break;
                        case "2":
                        case "3":
                        case "4":
                            ShopManager.getInstance().refreshVisitorAndFans();
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Logger.d("onReceiveClientId -> clientid = " + clientid);
        // The id is saved locally first and updateClientId is called right after, both on the same
        // AccountManager instance.
        AccountManager.getInstance().saveClientId(clientid);
        AccountManager.getInstance().updateClientId();
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    }

    /**
     * Posts a notification with the compat builder for releases before 8.0. Tapping opens the
     * launch activity, with the message URL as an extra when non-empty; any failure is only
     * printed and nothing is posted.
     */
    private void handlerMessage(Context context, PushMessage pushMessage) {
        try {
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            Intent intent = new Intent();
            // The activity class is looked up by name at run time; if it can't be found,
            // ClassNotFoundException ends the method before posting.
            intent.setClass(getApplicationContext(), Class.forName("cn.sylarel.xinangou.LaunchActivity"));
            if (!TextUtils.isEmpty(pushMessage.getUrl())) {
                intent.putExtra(MainActivity.KEY_MESSAGE_NOTICE, pushMessage.getUrl());
            }
            // A random request code gives each PendingIntent its own identity in practice, so
            // FLAG_CANCEL_CURRENT doesn't cancel the intent of a notification already on screen.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(),
                    UUID.randomUUID().hashCode(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
            if (mLargeIcon == null || mLargeIcon.isRecycled()) {
                mLargeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            }
            builder.setContentTitle(pushMessage.getTitle())
                    .setContentText(pushMessage.getBody())
                    .setSmallIcon(R.drawable.ic_launcher_small)
                    .setLargeIcon(mLargeIcon)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);
            // A custom sound is set on its own, without default vibration and lights; with no
            // extra data or a null sound URI, all defaults are used.
            if (pushMessage.getExtra() != null) {
                Uri soundUri = getSoundUrl(pushMessage.getExtra().getType());
                if (soundUri != null) {
                    builder.setSound(soundUri);
                } else builder.setDefaults(Notification.DEFAULT_ALL);
            } else builder.setDefaults(Notification.DEFAULT_ALL);
            // The counter is bumped, then read: starting from 0 the first notification gets id 1.
            sNotificationId.incrementAndGet();
            notificationManagerCompat.notify(sNotificationId.intValue(), builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 适配8.0以后的通知栏
     */
    private void handleHeightAPIMessage(Context context, PushMessage pushMessage) {
        // A null message posts nothing.
        if (pushMessage != null) {
            try {
                // Messages with no extra data or with a type other than 1, 2 or 3 share the normal
                // channel; types 1 to 3 each get their own channel so each can carry its own
                // sound.
                String id = "PushIntentServiceIdNormal";
                String name = "PushIntentServiceNameNormal";
                Notification notification;
                Uri soundUri = null;
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (pushMessage.getExtra() != null) {
                    // The sound file is prepared before the type checks, so it is copied even for
                    // types that use the normal channel.
                    soundUri = getSoundUrl(pushMessage.getExtra().getType());
                    if (pushMessage.getExtra().getType().equals("1")) {
                        id = "PushIntentServiceId-1";
                        name = "PushIntentServiceName-1";
                    } else if (pushMessage.getExtra().getType().equals("2")) {
                        id = "PushIntentServiceId-2";
                        name = "PushIntentServiceName-2";
                    } else if (pushMessage.getExtra().getType().equals("3")) {
                        id = "PushIntentServiceId-3";
                        name = "PushIntentServiceName-3";
                    }
                }
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), Class.forName("cn.sylarel.xinangou.LaunchActivity"));
                if (!TextUtils.isEmpty(pushMessage.getUrl())) {
                    intent.putExtra(MainActivity.KEY_MESSAGE_NOTICE, pushMessage.getUrl());
                }
                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(),
                        UUID.randomUUID().hashCode(), intent, PendingIntent.FLAG_CANCEL_CURRENT);

                if (mLargeIcon == null || mLargeIcon.isRecycled())
                    mLargeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    //安卓8.0以上系统需要通知渠道
                    NotificationChannel notificationChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
                    // Android fixes a channel's sound once the channel exists; creating it again
                    // with the same id keeps the earlier settings.
                    if (soundUri != null)
                        notificationChannel.setSound(soundUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
                    notificationManager.createNotificationChannel(notificationChannel);
                    // The sound comes from the channel, so this builder sets none; the channel id
                    // passed here must match the channel created above.
                    notification = new Notification.Builder(getApplicationContext(), id).setContentTitle(pushMessage.getTitle()).
                            setContentText(pushMessage.getBody())
                            .setAutoCancel(true)
                            .setContentIntent(pendingIntent)
                            .setLargeIcon(mLargeIcon)
                            .setSmallIcon(R.drawable.ic_launcher_small).build();
                    sNotificationId.incrementAndGet();
                    notificationManager.notify(sNotificationId.intValue(), notification);
                }
            } catch (Exception e) {
                // Only a fixed message is logged; the exception itself is not printed.
                Log.e("handleHeightAPIMessage", "handleHeightAPIMessage");
            }
        }
    }

    /**
     * Gives a file URI for types 1, 2 and 3 when the matching flag in the saved sound setting
     * equals 1; any other type, a missing setting or a failed copy gives null, which both callers
     * treat as default sound.
     */
    private Uri getSoundUrl(String type) {
        Uri soundUri = null;
        SoundSetting soundSetting = AccountManager.getInstance().getSoundSetting();
        switch (type) {
            case "1":
                if (soundSetting != null && soundSetting.getEnableSubject() == 1) {
                    soundUri = makeSoundUri(R.raw.sound, "sound4.ogg");
                }
                break;
            case "2":
                if (soundSetting != null && soundSetting.getEnableFan() == 1) {
                    soundUri = makeSoundUri(R.raw.fans, "fans.ogg");
                }
                break;
            case "3":
                if (soundSetting != null && soundSetting.getEnableVisitor() == 1) {
                    soundUri = makeSoundUri(R.raw.visitor, "visitor.ogg");
                }
                break;
        }
        return soundUri;
    }

    /**
     * Copies a raw resource to the cache's sound folder under filename once; a file that exists
     * with content is reused as is, so the resource is not copied again.
     */
    private Uri makeSoundUri(int resourceId, String filename) {
        InputStream stream = getResources().openRawResource(resourceId);
        String dir = FileManager.getInstance().getCacheDir() + "/sound/";
        String path = dir + filename;
        File file = new File(path);
        if (file.exists() && file.length() > 0) {
            try {
                // The resource stream was opened before the check, so it is closed here when the
                // cached copy makes it unneeded.
                stream.close();
            } catch (IOException ignored) {
            }
            return Uri.fromFile(new File(path));
        } else {
            // A failed copy makes the method return null; the stream is handed to writeFileFromIS.
            if (FileUtils.writeFileFromIS(file, stream, false)) {
                return Uri.fromFile(file);
            }
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Frees the shared icon's pixels when the service ends; any exception from recycling
            // is ignored.
            if (mLargeIcon != null) mLargeIcon.recycle();
        } catch (Exception e) {
        }

    }
}
