// Stand-in for the WeChat SDK's constants: the types of requests and responses.
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {

	int COMMAND_SENDAUTH = 1;
	int COMMAND_GETMESSAGE_FROM_WX = 3;
	int COMMAND_PAY_BY_WX = 5;
}
