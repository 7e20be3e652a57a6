/*
 * Runs the same server time query as the job-based service, but as an IntentService whose intents
 * are handled in order on its own worker thread. The handler sends a Time IQ over the connected,
 * authenticated XMPP connection and waits for the reply carrying the same stanza id. It then
 * stores the server-minus-local gap in IMManager.TimeDifference. Errors are printed and leave the
 * old value in place.
 */
package com.norrovel.dating.message.service;

import android.app.IntentService;
import android.app.Notification;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.utils.NotifyUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindRes;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.im.IMManager;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.time.packet.Time;

/*
Recomputes the offset between server time and local time when the device clock or time zone changes.
 */
public class TimeChangeService extends IntentService {

    /**
     * Creates an IntentService.
     *
     * @param name Used to name the worker thread, important only for debugging.
     */
    public TimeChangeService(String name) {
        super(name);
    }

    /**
     * No-argument constructor, used by Android when it creates the service; the worker thread gets
     * no custom name.
     */
    public TimeChangeService() {
        super(null);
    }

    /**
     * Filled in by the view-inject binding at the start of onCreate, before the notification is built.
     */
    @BindRes(name = "ic_launcher", type = "drawable")
    private int icLauncher;

    @Override
    public void onCreate() {
        super.onCreate();
        MasonViewUtils.getInstance(this).inject(this, null);
        /*
        On Android O and later the service runs in the foreground with a notification.
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = NotifyUtil.createNotificationChannel(getString(R.string.im_time_change_service_channel), true);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(App.getInstance(), channelId);
            notificationBuilder.setSmallIcon(icLauncher);
            Notification notification = notificationBuilder.build();
            // The notification id comes from an integer resource, and the small icon is the only
            // field set on the notification.
            startForeground(ViewUtils.getInteger(R.integer.service_notify_id), notification);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // An IntentService can be handed a null intent, so the intent and its action are both
        // checked before use.
        if (intent != null) {
            String action = intent.getAction();
            if(action != null){
                switch (action) {
                    case Intent.ACTION_TIME_CHANGED:
                    case Intent.ACTION_TIMEZONE_CHANGED:
                        if (IMManager.isIMStatus()) {
                            try {
                                Time time = new Time();
                                StanzaFilter idFilter = new StanzaIdFilter(time.getStanzaId());
                                StanzaFilter iqFilter = new AndFilter(idFilter, new StanzaTypeFilter(IQ.class));
                                XMPPTCPConnection connection = IMManager.getInstance().getConnection();
                                if (connection != null && connection.isConnected()
                                        && connection.isAuthenticated()) {
                                    // Registered before sendStanza so that the reply, matched on
                                    // this request's stanza id and on the IQ type, cannot slip
                                    // past unseen.
                                    PacketCollector packetCollector = connection.createPacketCollector(iqFilter);
                                    connection.sendStanza(time);
                                    // A null reply, or one without a time, leaves TimeDifference
                                    // unchanged; the collector is cancelled as soon as nextResult
                                    // returns.
                                    Time timeBack = (Time) packetCollector.nextResult();
                                    packetCollector.cancel();
                                    if (timeBack != null && timeBack.getTime() != null) {
                                        long localMilliseconds = System.currentTimeMillis();
                                        // For example, a server time of 5,000 ms and a local time
                                        // of 5,300 ms give -300, meaning the local clock runs 300
                                        // ms ahead.
                                        IMManager.TimeDifference = timeBack.getTime().getTime() - localMilliseconds;
                                    }
                                }
                            } catch (Exception e) {
                                // Any exception, such as a dropped connection or a reply of
                                // another IQ class failing the cast, is only printed.
                                e.printStackTrace();
                            }
                        }
                        break;
                }
            }
        }
    }
}
