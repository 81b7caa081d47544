// Stand-in for the Umeng share SDK's factory: its services share nothing and reach nothing
// outside.
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SocializeConfig;

public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor) {
		return new Service();
	}

	private static class Service implements UMSocialService {

		private final SocializeConfig config = new SocializeConfig();

		@Override
		public SocializeConfig getConfig() {
			return config;
		}
	}
}
