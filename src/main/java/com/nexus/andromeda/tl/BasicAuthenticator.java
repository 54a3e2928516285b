/*
 * Adds a session token to each outgoing JSON-RPC HTTP connection as the cookie INS-cookie=<token>;
 * the token comes from the constructor or setTokenValue.
 */
package com.nexus.andromeda.tl;

import com.thetransactioncompany.jsonrpc2.client.ConnectionConfigurator;

import java.net.HttpURLConnection;

public class BasicAuthenticator implements
		ConnectionConfigurator {
	
	String tokenValue;	

		public String getTokenValue() {
		return tokenValue;
	}

	public void setTokenValue(String tokenValue) {
		this.tokenValue = tokenValue;
	}

		public BasicAuthenticator() {
		super();
	}
		public BasicAuthenticator(String tokenValue)
	{
		super();
		this.tokenValue = tokenValue;		
	}

	@Override
	public synchronized void configure(HttpURLConnection connection) {
		String token = getTokenValue();
		// String concatenation turns a null token into the text null.
		String cookie = "INS-cookie=" + token;
		
		connection.addRequestProperty("Cookie", cookie); // Send the session token as a cookie

	}

}
