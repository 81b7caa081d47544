/*
 * Contract for a module with a work step and a paint step onto a given canvas and paint.
 */
package com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame;

import android.graphics.Canvas;
import android.graphics.Paint;

public interface MSModuleInterface 
{
	public void work();
	public void paint(Canvas canvas,Paint paint);
}
