/*
 * Holds the source view id, opus id and opus name for a download in static fields shared by the
 * whole process, with -1 and null meaning not set. The public fields and the accessors read and
 * write the same storage.
 */
package com.PRIRINO.util;

public class MSDownloadRepeater {
    public static int from_view_id = -1;
    public static int opusid = -1;
    public static String opusname = null;

    public static int getFrom_view_id() {
        return from_view_id;
    }

    public static void setFrom_view_id(int from_view_id) {
        MSDownloadRepeater.from_view_id = from_view_id;
    }

    public static int getOpusid() {
        return opusid;
    }

    public static void setOpusid(int opusid) {
        MSDownloadRepeater.opusid = opusid;
    }


    public static String getOpusname() {
        return opusname;
    }

    public static void setOpusname(String opusname) {
        MSDownloadRepeater.opusname = opusname;
    }
}
