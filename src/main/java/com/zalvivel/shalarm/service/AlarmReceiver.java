/*
 * Starts UpdateTimeService on each broadcast it receives; the alarm that service schedules is
 * aimed here, which keeps its refresh loop going.
 */
package com.zalvivel.shalarm.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 接收广播service
 */

public class AlarmReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        context.startService(new Intent(context,UpdateTimeService.class));
    }
}
