// Stand-in for the Umeng share SDK's service: shares nothing, reaches nothing outside.
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SocializeConfig;

public interface UMSocialService {

	SocializeConfig getConfig();
}
