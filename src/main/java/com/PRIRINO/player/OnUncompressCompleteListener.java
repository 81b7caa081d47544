/*
 * A single-method callback that receives a file path string.
 */
package com.PRIRINO.player;

public interface OnUncompressCompleteListener {
	/**
	 * 返回解压完成文件路径
	 * 
	 * @param filePath
	 */
	void OnUncompressComplete(String filePath);
}
