/*
 * Puts a Service into the foreground with a notification that opens SpeedVpnMainActivity, and
 * takes it back out. Both methods use notification id 10001, so stopNotification cancels the same
 * notification that showNotification posted and passed to startForeground.
 */
package app.vpn.ui

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import com.niublityapp.vpn.R
import com.cyrator.vpn.ui.activity.SpeedVpnMainActivity

object VpnNotifier {

    fun stopNotification(context: Service) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(10001)
        // Passing true also removes the foreground notification from the status bar.
        context.stopForeground(true)
    }

    fun showNotification(context: Service) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val nfIntent = Intent(context, SpeedVpnMainActivity::class.java)
        nfIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // Request code 10002 with FLAG_UPDATE_CURRENT makes repeated calls reuse one PendingIntent
        // and refresh its extras.
        val builder = Notification.Builder(context)
                .setTicker("Running")
                .setContentText("Vpn Service")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(PendingIntent.getActivity(context, 10002, nfIntent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setAutoCancel(false)
                .setContentTitle("Running")
        // From Android O a channel is required. Creating the Vpn channel again on later calls
        // leaves the existing channel unchanged. The notification is marked ongoing only on these
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(NotificationChannel("Vpn", "Vpn",
                    NotificationManager.IMPORTANCE_DEFAULT))
            builder.setOngoing(true)
            builder.setChannelId("Vpn")
        }
        val notification = builder.build()
        notificationManager.notify(10001, notification)
        context.startForeground(10001, notification)
    }

}
