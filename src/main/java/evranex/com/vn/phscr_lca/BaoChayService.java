/*
 * Turns incoming push messages into fire alerts. onMessageReceived loads the saved preferences
 * and, only when the message's capcd matches the stored level, passes source, date and time to
 * baoChay. baoChay records the alert in the newfire table, sets the launcher badge to that table's
 * row count and posts a notification whose channel id and notification id both come from the date
 * and time. The alert sound is picked by sound() from the stored preference, so prefs must be
 * loaded before baoChay runs; onMessageReceived does this by assigning prefs first.
 */
package evranex.com.vn.phscr_lca;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import me.leolin.shortcutbadger.ShortcutBadger;

public class BaoChayService extends FirebaseMessagingService {
    ThuVien thuVien = new ThuVien (this);
    SQLite database = new SQLite(this);
    SharedPreferences prefs;

    private void baoChay(String nguon, String ngay, String gio) {

        // Single quotes are doubled so message data cannot break out of the SQL literal
        database.execSQLiteData("INSERT INTO newfire(ngay,gio) VALUES('" + String.valueOf(thuVien.ConvertSqlDate(ngay)).replace("'", "''") + "','" + String.valueOf(gio).replace("'", "''") + "')");
        // The badge shows every row in newfire, including the one just inserted: two earlier
        // alerts plus this one give 3.
        int fire = database.getNumRow("SELECT COUNT(*) FROM newfire");
        ShortcutBadger.applyCount(this, fire);//Update số badge
        // The same getIdNoti value is the channel id here and the notification id at notify, so
        // alerts with the same date and time share one channel and replace each other's
        // notification.
        String Channel_Id = thuVien.getIdNoti(ngay,gio) + "";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, Channel_Id)
            .setSmallIcon(R.drawable.app_notification)
            .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.app_notification));
        // Only these two source strings set a title; any other source leaves the notification
        // without one.
        if(nguon.equals("Vệ tinh"))
            builder.setContentTitle("ĐIỂM CHÁY TỪ VỆ TINH");
        if(nguon.equals("Trạm mặt đất"))
            builder.setContentTitle("ĐIỂM CHÁY TỪ TRẠM MẶT ĐẤT");
        builder.setContentText("Ngày: "+ ngay+"  -  Giờ: "+ gio);
        Intent intent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this,0,intent, PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);
        NotificationManager notiMng = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O the channel's importance, vibration and sound govern the alert, so they
        // are set on the channel; older versions take the same settings from the builder instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notiCh = new NotificationChannel(Channel_Id, "channel", importance);
            notiCh.setImportance(NotificationManager.IMPORTANCE_HIGH);
            notiCh.enableVibration(true);
            // The pattern waits 0 ms and then vibrates for 10000 ms.
            notiCh.setVibrationPattern(new long[]{0,10000});
            notiCh.setSound(sound(),new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .build());
            notiMng.createNotificationChannel(notiCh);
        } else {
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            builder.setVibrate(new long[]{0,10000});
            builder.setSound(sound(),AudioManager.STREAM_MUSIC);
        }
        notiMng.notify(thuVien.getIdNoti(ngay,gio), builder.build());
    }//baoChay

    /**
     * Maps the stored ambao name to a raw resource URI; the default name selects R.raw.fire, and a
     * name matching no case returns null.
     */
    private Uri sound(){
        Uri uri = null;
        String amthanh = prefs.getString("ambao","Mặc định");
        switch (amthanh) {
            case "Mặc định":
                uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + R.raw.fire);
                break;
            case "Sirens 1":
                uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + R.raw.sirens1);
                break;
            case "Sirens 2":
                uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + R.raw.sirens2);
                break;
            case "Sirens 3":
                uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + R.raw.sirens3);
                break;
            case "Alarm 1":
                uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + R.raw.alarm1);
                break;
            case "Alarm 2":
                uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + R.raw.alarm2);
                break;
            case "Alarm 3":
                uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + R.raw.alarm3);
                break;
        }
        return uri;
    }


    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        prefs = getSharedPreferences("luu",MODE_PRIVATE);

        String Nguondc = message.getData().get("nguondc");
        // The user's level defaults to Tỉnh when nothing is saved; messages for any other level
        // are dropped without a notification.
        String capqly = prefs.getString("capcd","Tỉnh");
        String capcd = message.getData().get("capcd");
        String ngay = message.getData().get("ngay");
        String gio = message.getData().get("gio");

        if(capcd.equals(capqly))
            baoChay(Nguondc, ngay, gio);
    }

}
