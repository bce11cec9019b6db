package com.cysato.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.cysato.sjxc.R;

/**
 * 通知栏提醒：扫描到重点监控车辆时发出
 */
public class NotificationUtil {
    private static final String CHANNEL_ID = "recog_plate";
    private static final int NOTIFY_ID = 1001;

    private final Context context;

    public NotificationUtil(Context context) {
        this.context = context;
    }

    public void postNotification() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "车牌识别提醒", NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.app_icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("发现重点监控车辆，请及时处理")
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        manager.notify(NOTIFY_ID, builder.build());
    }
}
