/*
 * Single-method callback contract; implementers receive Click_Screen with no arguments.
 */
package com.PRIRINO.View;

public abstract interface ClickScreenInterface {
	
	public void Click_Screen();

}
