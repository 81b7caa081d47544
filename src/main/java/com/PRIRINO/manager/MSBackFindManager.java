package com.PRIRINO.manager;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MSContInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;

import java.util.ArrayList;

/**
 * 回流（找回已下载作品）的数据
 */
public class MSBackFindManager {

	/** 一部找回的作品及其章节 */
	public static class BackData {
		/** 作品信息 */
		private OpusInfo mMSOpusInfo;
		/** 作品下的章节 */
		private ArrayList<MSContInfo> mArr;

		public void setmMSOpusInfo(OpusInfo mMSOpusInfo) {
			this.mMSOpusInfo = mMSOpusInfo;
		}

		public void setmArr(ArrayList<MSContInfo> mArr) {
			this.mArr = mArr;
		}
	}
}
