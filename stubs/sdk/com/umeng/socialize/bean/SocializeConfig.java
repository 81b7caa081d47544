// Stand-in for the Umeng share SDK's settings: no sign-in handler is ever registered.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	/** No platform sign-in is set up here, so there is no handler for any request code. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
