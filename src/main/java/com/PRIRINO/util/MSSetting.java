/*
 * Holds the app's user settings as static fields with in-memory defaults and plain getters and
 * setters; nothing in this class saves or loads them. The download alert and auto-task options
 * store the id of a settings button itself, taken from R.id. The setters accept any int without
 * checking it against the listed constants.
 */
package com.PRIRINO.util;

import com.BradaLio.R;

public class MSSetting {
    /**
     * These are the three download-alert choices. downloadAlert holds one of these ids and starts
     * as the no-alert button's id.
     */
    public static final int SETTINGS_SOUND_ALERT = R.id.shelf_more_setting_group1_btn1;
    public static final int SETTINGS_SHAKE_ALERT = R.id.shelf_more_setting_group1_btn2;
    public static final int SETTINGS_NO_ALERT = R.id.shelf_more_setting_group1_btn3;

    /**
     * Values for isAutoExcuteTask, which starts at NOAUTOEXCUTETASK.
     */
    public static final int AUTOEXCUTETASK = R.id.shelf_more_setting_group5_btn1;
    public static final int NOAUTOEXCUTETASK = R.id.shelf_more_setting_group5_btn2;

    /**
     * Plain values for playModeOption, unlike the id-based options above; the default is
     * TURNPAGEBYCIRCLE (0).
     */
    public static final int TURNPAGEBYCIRCLE = 0;
    public static final int TURNPAGEBYTOUCH = 1;


    /**
     * 设置数据
     */
    private static int downloadAlert = R.id.shelf_more_setting_group1_btn3;
    /**
     * The three message alerts default to on, while the two modou options below default to off.
     */
    private static boolean opusUpdateAlert = true;
    private static boolean talkMessageAlert = true;
    private static boolean sysMessageAlert = true;
    private static boolean modouObtainAlert = false;
    private static boolean modouObtainSound = false;
    /**
     * Kept as text. Nothing here parses or validates it, so any string set through
     * setModouObtainTime is returned as is.
     */
    private static String modouObtainTime = "22:00";
    private static boolean onlyWifi = false;
    private static int playModeOption = TURNPAGEBYCIRCLE;
    private static int isAutoExcuteTask = NOAUTOEXCUTETASK;

    public static boolean isOpusUpdateAlert() {
        return opusUpdateAlert;
    }

    public static void setOpusUpdateAlert(boolean opusUpdateAlert) {
        MSSetting.opusUpdateAlert = opusUpdateAlert;
    }

    public static boolean isTalkMessageAlert() {
        return talkMessageAlert;
    }

    public static void setTalkMessageAlert(boolean talkMessageAlert) {
        MSSetting.talkMessageAlert = talkMessageAlert;
    }

    public static boolean isSysMessageAlert() {
        return sysMessageAlert;
    }

    public static void setSysMessageAlert(boolean sysMessageAlert) {
        MSSetting.sysMessageAlert = sysMessageAlert;
    }

    public static boolean isOnlyWifi() {
        return onlyWifi;
    }

    public static void setOnlyWifi(boolean onlyWifi) {
        MSSetting.onlyWifi = onlyWifi;
    }

    public static int getPlayModeOption() {
        return playModeOption;
    }

    public static void setPlayModeOption(int playModeOption) {
        MSSetting.playModeOption = playModeOption;
    }

    public static int getIsAutoExcuteTask() {
        return isAutoExcuteTask;
    }

    public static void setIsAutoExcuteTask(int isAutoExcuteTask) {
        MSSetting.isAutoExcuteTask = isAutoExcuteTask;
    }

    public static int getDownloadAlert() {
        return downloadAlert;
    }

    public static void setDownloadAlert(int downloadAlert) {
        // No check is made, so an int outside the three SETTINGS_ ids is stored and returned
        // unchanged.
        MSSetting.downloadAlert = downloadAlert;
    }

    public static boolean isModouObtainAlert() {
        return modouObtainAlert;
    }

    public static void setModouObtainAlert(boolean modouObtainAlert) {
        MSSetting.modouObtainAlert = modouObtainAlert;
    }

    public static boolean isModouObtainSound() {
        return modouObtainSound;
    }

    public static void setModouObtainSound(boolean modouObtainSound) {
        MSSetting.modouObtainSound = modouObtainSound;
    }

    public static String getModouObtainTime() {
        return modouObtainTime;
    }

    public static void setModouObtainTime(String modouObtainTime) {
        MSSetting.modouObtainTime = modouObtainTime;
    }

}
