/*
 * Runs when a prayer alarm fires. It turns the intent's prayer name into a title and posts a
 * notification on a channel chosen by the LED preference. It then finds the next prayer among
 * today's and tomorrow's times and hands only that prayer to AppUtils.scheduleNotifications, so
 * each alarm sets up the one after it.
 */
package app.prayer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.ArrayList;
import java.util.Calendar;

import com.dalbevex.android.coranfrancais.CoranActivity;
import com.dalbevex.android.coranfrancais.R;
import data.PrayerTime;
import prefs.PreferenceUtils;

/**
 * Prayer alarm set by AppUtils.scheduleNotifications: posts the prayer's notification, whose tap
 * opens CoranActivity with the prayer's name, then sets the alarm of the next enabled prayer.
 */
public final class PrayerAlarmReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String name = intent.getStringExtra(AppConstants.KEY_PRAYER_NAME);
        // The LED stays on until the user saves false for it.
        boolean led = PreferenceUtils.getPreferences(context).getBoolean(AppConstants.KEY_NOTIFICATION_LED, true);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // names and labels are parallel arrays, so names[i] is shown with labels[i]. A null or
        // unmatched name leaves the title as a single space.
        String[] names = {AppConstants.PRAYER_FAJR, AppConstants.PRAYER_SUNRISE, AppConstants.PRAYER_DHUHR,
            AppConstants.PRAYER_ASR, AppConstants.PRAYER_MAGHRIB, AppConstants.PRAYER_ISHA};
        int[] labels = {R.string.fajr, R.string.sunrise, R.string.dhuhr, R.string.asr, R.string.maghrib, R.string.isha};
        String title = " ";
        for (int i = 0; i < names.length; i++)
            if (names[i].equals(name))
                title = context.getString(labels[i]);

        Intent open = new Intent(context, CoranActivity.class);
        open.putExtra(AppConstants.KEY_PRAYER_NAME, name);
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The request code is always NOTIFICATION_ID, and FLAG_UPDATE_CURRENT replaces the extras
        // of the one shared PendingIntent, so a tap carries the name of the latest prayer.
        PendingIntent tap = PendingIntent.getActivity(context, AppConstants.NOTIFICATION_ID, open,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A channel keeps the settings it was first created with, even when deleted and created
            // again: each light setting has its own channel, and the other one is deleted.
            String unlit = AppConstants.NOTIFICATION_CHANNEL + "_sansvoyant";
            String channelId = led ? AppConstants.NOTIFICATION_CHANNEL : unlit;
            manager.deleteNotificationChannel(led ? unlit : AppConstants.NOTIFICATION_CHANNEL);
            NotificationChannel channel = new NotificationChannel(channelId,
                context.getString(R.string.canalprieres), NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(led);
            manager.createNotificationChannel(channel);
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }
        // From Android O the channel's enableLights governs the light and builder defaults are
        // ignored, so this line matters only on older versions.
        if (led)
            builder.setDefaults(Notification.DEFAULT_LIGHTS);
        builder.setSmallIcon(R.drawable.biblia)
            .setContentTitle(title)
            .setContentText(context.getString(R.string.heurepriere))
            .setContentIntent(tap)
            .setAutoCancel(true);
        // The fixed id makes each prayer's notification replace any earlier one still showing.
        manager.notify(AppConstants.NOTIFICATION_ID, builder.build());

        Calendar now = Calendar.getInstance(AppUtils.getTimeZone(context));
        Calendar tomorrow = (Calendar) now.clone();
        tomorrow.add(Calendar.DATE, 1);
        ArrayList<PrayerTime> times = AppUtils.getPrayerTimes(context, now);
        // Tomorrow's times are added so that after the day's last prayer, for example Isha at
        // 21:30 with now at 22:00, the next prayer found is tomorrow's Fajr.
        times.addAll(AppUtils.getPrayerTimes(context, tomorrow));
        ArrayList<PrayerTime> next = new ArrayList<>();
        PrayerTime prayer = AppUtils.findNextPrayer(times, now, context);
        // With no next prayer, an empty list goes to scheduleNotifications.
        if (prayer != null)
            next.add(prayer);
        AppUtils.scheduleNotifications(next, now, context);
    }
}
