/*
 * Callback through which a loader reports success along with the Handler to notify.
 */
package com.PRIRINO.MSCoreLib.MSImageHandler;

import android.os.Handler;

public interface MSInfoTransInterface
{
	void transInfo(Handler handler, boolean isSuccess);
	
}
