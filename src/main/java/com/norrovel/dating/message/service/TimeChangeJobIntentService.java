/*
 * When the device clock or time zone changes and the chat session is active, it asks the XMPP
 * server for its time and stores the server-minus-local gap in IMManager.TimeDifference. Work is
 * queued through enqueueWork and handled one intent at a time on the JobIntentService worker
 * thread, which keeps the blocking wait for the reply off the main thread. Any failure leaves the
 * stored difference as it was.
 */
package com.norrovel.dating.message.service;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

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
public class TimeChangeJobIntentService extends JobIntentService {
    /**
     * JobIntentService expects every piece of work queued to this service class to use this same
     * job id.
     */
    public static final int JOB_ID = 1;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, TimeChangeJobIntentService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        String action = intent.getAction();
        if (action != null) {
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
                                // The collector is registered before the request goes out, so a
                                // fast reply cannot arrive before anything is listening; the
                                // filter accepts only an IQ whose stanza id matches this request.
                                PacketCollector packetCollector = connection.createPacketCollector(iqFilter);
                                connection.sendStanza(time);
                                // Null means no matching reply came back; cancel then removes the
                                // collector from the connection.
                                Time timeBack = (Time) packetCollector.nextResult();
                                packetCollector.cancel();
                                if (timeBack != null && timeBack.getTime() != null) {
                                    long localMilliseconds = System.currentTimeMillis();
                                    // Server minus local: a server time of 10,000 ms and a local
                                    // time of 9,000 ms store 1,000, so adding TimeDifference to a
                                    // local clock reading gives server time.
                                    IMManager.TimeDifference = timeBack.getTime().getTime() - localMilliseconds;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }
}
