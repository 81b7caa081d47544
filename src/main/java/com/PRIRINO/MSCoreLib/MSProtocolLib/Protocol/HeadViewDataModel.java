/*
 * Plain holder for a link, a title and a url, kept as public fields with no behavior.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

/**
 * 广告model
 *
 */
public class HeadViewDataModel {
    public String link;
    public String title;
    public String url;
}
