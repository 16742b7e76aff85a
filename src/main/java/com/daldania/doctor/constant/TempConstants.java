/*
 * Process-wide mutable runtime state held in static fields: timestamps, device token, user id, a
 * non-null default User, network flag and share callback values.
 */
package com.daldania.doctor.constant;

import com.daldania.doctor.gson.bean.User;

/**
 * 临时变量
 */
public class TempConstants {
    public static long startTime = 0;
    public static long endTime = 0;
    public static String device_token = "";

    public static String userId = "";

    public static User user = new User();
    
    public static boolean netWorkState = true;
    
    //分享回调
    public static int shareType = 3;
    public static int shareChannel = 2;
}
