/*
 * Collects phone and app details for sync as public fields that callers fill in directly. Most
 * string fields start as an empty string rather than null. Numeric fields start at zero, except
 * network, which starts at 1. getCpuList reads the running device's ABIs from Build on each call
 * and uses none of the fields, while toString renders the fields as one line.
 */
package com.veltenor.note.bean;

import android.os.Build;

/**
 * 同步手机，基本信息
 */
public class Device {
    /**
     * Unlike the string fields after it, cpu_model has no initializer, so it stays null until set
     * and toString prints it as null.
     */
    public String cpu_model;
    public String push_key = "";

    /**
     * IDFA
     */
    public String idfa = "";

    /**
     * 示例：Google Nexus5
     */
    public String device_name = "";

    /**
     * 用户来源渠道
     */
    public String channel = "";

    /**
     * 手机制造商
     */
    public String vendor = "";

    /**
     * 硬件，例如 "高通骁龙820"
     */
    public String hardware = "";

    /**
     * "设备IMEI"
     */
    public String device_imei = "";

    /** Hash of the Android id. */
    public String device_hash = "";

    /**
     * android_id
     */
    public String android_id = "";

    /**
     * idfv
     */
    public String idfv = "";

    /**
     * MAC地址
     */
    public String mac = "";

    /**
     * 网络类型
     */
    public int network = 1;

    /**
     * "中国移动/中国联通"
     */
    public String operator = "";

    /**
     * "屏幕尺寸 scale"
     */
    public float density = 0;
    /**
     * Like density, these stay 0 until a caller sets them.
     */
    public float width = 0;
    public float height = 0;

    /**
     * "手机操作系统版本"
     */
    public String device_os = "";

    /**
     * "语言"
     */
    public String device_lan = "";

    /**
     * 是否越狱
     */
    public int device_isroot = 0;

    public String device_type = "";

    /**
     * Openudid
     */
    public String openudid = "";

    public String aaid = "";

    public String ssid = "";

    public String app_package = "";
    public String appname = "";

    /**
     * 是否关闭推送
     */
    public int is_close_push;

    /**
     * Coordinates default to 0.0 as Java doubles, so nothing here tells an unset position from a
     * real 0,0.
     */
    public double latitude;
    public double longitude;

    public String vivo_regid = "";

    /**
     * 设备UA
     */
    public String user_agent = "";

    public Device() {
    }

    /**
     * Joins the ABI names with commas; below Lollipop only the two legacy fields CPU_ABI and
     * CPU_ABI2 are read.
     */
    public String getCpuList() {
        StringBuilder buffer = new StringBuilder();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            buffer.append(Build.CPU_ABI);
            buffer.append(",");
            buffer.append(Build.CPU_ABI2);
        } else {
            // SUPPORTED_ABIS is checked for null and for zero length; in either case nothing is
            // appended and the result is an empty string.
            String[] abis = Build.SUPPORTED_ABIS;
            if (abis != null && abis.length > 0) {
                for (String abi : abis) {
                    buffer.append(abi);
                    buffer.append(",");
                }
                // Each ABI was followed by a comma, so the last one is removed: {arm64-v8a,
                // armeabi-v7a} becomes "arm64-v8a,armeabi-v7a". This runs only after the loop
                // appended at least one comma, so the buffer is never empty here.
                buffer.deleteCharAt(buffer.length() - 1);
            }
        }
        return buffer.toString();
    }

    @Override
    public String toString() {
        return "Device{" +
                "cpu_model=" + cpu_model +
                ", latitude=" + latitude + "'" +
                ", longitude=" + longitude +
                ", push_key='" + push_key + '\'' +
                ", is_close_push=" + is_close_push +
                ", idfa='" + idfa + '\'' +
                ", device_name='" + device_name + '\'' +
                ", channel='" + channel + '\'' +
                ", vendor='" + vendor + '\'' +
                ", hardware='" + hardware + '\'' +
                ", device_imei='" + device_imei + '\'' +
                ", android_id='" + android_id + '\'' +
                ", idfv='" + idfv + '\'' +
                ", mac='" + mac + '\'' +
                ", network=" + network +
                ", operator='" + operator + '\'' +
                ", density=" + density +
                ", width=" + width +
                ", height=" + height +
                ", device_os='" + device_os + '\'' +
                ", device_lan='" + device_lan + '\'' +
                ", device_isroot=" + device_isroot +
                ", device_type='" + device_type + '\'' +
                ", openudid='" + openudid + '\'' +
                ", aaid='" + aaid + '\'' +
                ", ssid='" + ssid + '\'' +
                ", app_package='" + app_package + '\'' +
                ", appname='" + appname + '\'' +
                ", vivo_regid='" + vivo_regid + '\'' +
                ", user_agent='" + user_agent + '\'' +
                '}';
    }
}
