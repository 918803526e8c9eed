/*
 * Reports whether a service of the given class is among the running services listed by the system
 * ActivityManager.
 */
package jp.co.quarenia.musenavi.util;

import android.app.ActivityManager;
import android.content.Context;

public class ServiceUtil {

    private ServiceUtil() {
    }


    public static boolean checkServiceRunning( Context context, Class obj) {
        ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean isRunning = false;
        for( ActivityManager.RunningServiceInfo serviceInfo : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Matching is on the fully qualified class name, and the first equal name ends the
            // scan.
            if( serviceInfo.service.getClassName().equals( obj.getName())) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }
}
