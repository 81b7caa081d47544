/*
 * Holds a file path and a context given at construction. An OnUncompressCompleteListener arrives
 * later through setOnUncompressCompleteListener, and each call replaces the previous listener.
 */
package com.PRIRINO.player;

import android.content.Context;

public class GetImageTools {
	@SuppressWarnings("unused")
	private static final String TAG = "BradaLio->GetImageTools";

	private String fileString = null;

	@SuppressWarnings("unused")
	private Context context;

	private OnUncompressCompleteListener mOnUncompressCompleteListener;

	public GetImageTools(String fileString, Context context) {
		super();

		this.fileString = fileString;
		this.context = context;
	}

	public void setOnUncompressCompleteListener(
			OnUncompressCompleteListener onUncompressCompleteListener) {
		this.mOnUncompressCompleteListener = onUncompressCompleteListener;
	}

}
