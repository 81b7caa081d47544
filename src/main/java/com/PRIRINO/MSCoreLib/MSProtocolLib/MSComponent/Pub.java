/*
 * Declares an empty public class with no fields or methods.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

public class Pub {

}
