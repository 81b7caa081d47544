/*
 * Holds MIME content-type strings as constants; CONTENT_TYPE_IMAGE is only the "image/" prefix,
 * not a complete media type.
 */
package com.PRIRINO.MSCoreLib.MSNetwork;

/**
 * contentType
 *
 */
public class MSContentType {
	public static final String  CONTENT_TYPE_HTML="text/html"; //HTML
	public static final String  CONTENT_TYPE_WAP="text/vnd.wap.wml";//WAP
	public static final String  CONTENT_TYPE_XML="text/xml"; //xml
	public static final String  CONTENT_TYPE_JAR="application/java-archive"; //jar
	public static final String  CONTENT_TYPE_JSON="application/json"; //json
	public static final String CONTENT_TYPE_IMAGE="image/";//Image
}
