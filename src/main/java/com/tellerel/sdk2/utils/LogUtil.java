/*
 * Writes error-level logs, tag prefixed with "KYZHLOG:", only when KyzhSpDatas.CANLOG is true.
 */
package com.tellerel.sdk2.utils;

import android.util.Log;

import com.tellerel.sdk2.base.KyzhSpDatas;

public class LogUtil {
    public static void e(String TAG,String msg){
        if (KyzhSpDatas.CANLOG){
            Log.e("KYZHLOG:"+TAG, msg);
        }
    }
}
