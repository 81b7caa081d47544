/*
 * Declares one callback method that is passed an int page number.
 */
package com.PRIRINO.callback;

public interface SeekbarImagePageCallback {

	void imagePage(int page);
}
