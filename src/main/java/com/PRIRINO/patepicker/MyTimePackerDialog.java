/*
 * An empty class with no fields or methods.
 */
package com.PRIRINO.patepicker;

public class MyTimePackerDialog {
}
