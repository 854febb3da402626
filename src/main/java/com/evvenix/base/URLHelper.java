package com.evvenix.base;

import com.evvenix.game.net.NetWork;

/**
 * Addresses of the rest service, on the API server that NetWork reads from the online config.
 */
public class URLHelper {

	public static final String SERVER_API_URL = NetWork.API_SERVER_ADDRESS + "/service/rest";
}
