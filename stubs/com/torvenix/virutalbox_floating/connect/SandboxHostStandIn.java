// Stand-in for the sandbox host app's AIDL service, which is a host program and not rebuilt here:
// it records each online-time report in order, as "packageName:type", and logs it.
package com.torvenix.virutalbox_floating.connect;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SandboxHostStandIn extends IFloatAidlInterface.Stub {
    public final List<String> reports = new CopyOnWriteArrayList<>();

    @Override
    public void onLineTime(String packageName, int type) {
        Log.w("SandboxHostStandIn", packageName + " " + type);
        reports.add(packageName + ":" + type);
    }
}
