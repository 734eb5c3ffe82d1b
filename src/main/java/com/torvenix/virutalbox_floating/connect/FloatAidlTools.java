/*
 * Keeps one process-wide binding to a host AIDL service, chosen by the caller's Intent, and
 * forwards online-time reports through it. bindService only starts the bind. The ServiceConnection
 * callbacks later set or clear the shared volatile proxy, so onLineTime reaches the host only
 * between onServiceConnected and a disconnect. Before or after that window, a report is logged and
 * dropped. A RemoteException from the host is logged and never rethrown.
 */
package com.torvenix.virutalbox_floating.connect;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

public class FloatAidlTools {
    private static final FloatAidlTools INSTANCE = new FloatAidlTools();
    //在线上报的间隔（秒）
    public int onlineTimeCount = 30;
    private volatile IFloatAidlInterface floatAidlInterface;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            floatAidlInterface = IFloatAidlInterface.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            floatAidlInterface = null;
        }
    };

    public static FloatAidlTools getInstance() {
        return INSTANCE;
    }

    //绑定宿主的服务，由调用方指定
    public void bindService(Context context, Intent intent) {
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public void onLineTime(String packageName, int type) {
        // The volatile field is read once, so a disconnect between the null check and the call
        // cannot leave the call on null.
        IFloatAidlInterface aidl = floatAidlInterface;
        if (aidl == null) {
            Log.w("FloatAidlTools", "not connected, dropped onLineTime " + packageName + " " + type);
            return;
        }
        try {
            aidl.onLineTime(packageName, type);
        } catch (RemoteException e) {
            Log.w("FloatAidlTools", "onLineTime failed", e);
        }
    }
}
