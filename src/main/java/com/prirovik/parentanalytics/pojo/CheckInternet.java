/*
 * Reports whether the device's active network is Wi-Fi or mobile data, using ConnectivityManager,
 * and returns false on any exception.
 */
package com.prirovik.parentanalytics.pojo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckInternet {

    /**
     * Both fields are refilled on every call, so they only reflect the most recent check.
     */
    private ConnectivityManager connectivityManager;
    private NetworkInfo info;

    public boolean checkConnection(Context context)
    {
        boolean flag;
        try {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // This is null when no network is active; the getType call below then throws a
            // NullPointerException, which the catch turns into false.
            info = connectivityManager.getActiveNetworkInfo();

            // Only Wi-Fi and mobile connections count as connected
            flag = false;

            if(info.getType() == connectivityManager.TYPE_WIFI){

                System.out.println(info.getTypeName());

                flag = true;
            }

            if(info.getType() == connectivityManager.TYPE_MOBILE)
            {
                System.out.println(info.getTypeName());

                flag = true;
            }
        } catch (Exception e) {
            System.out.println("Exception at network connection....." + e);

            flag = false;
        }
        return flag;
    }
}
