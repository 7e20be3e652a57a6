/*
 * Reacts to a time or time-zone broadcast by passing its action to two workers: a job-queued
 * service and a foreground service. Each gets a fresh intent that carries only that action.
 */
package com.norrovel.dating.message.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.norrovel.dating.message.service.TimeChangeJobIntentService;
import com.norrovel.dating.message.service.TimeChangeService;

/**
 * 系统时间或时区改了：重新算和服务器的时间差
 */
public class TimeChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the action is copied, so any extras on the broadcast are not passed on.
        TimeChangeJobIntentService.enqueueWork(context, new Intent(intent.getAction()));
        // TimeChangeService runs in the foreground (it calls startForeground in onCreate)
        ContextCompat.startForegroundService(context, new Intent(intent.getAction()).setClass(context, TimeChangeService.class));
    }
}
