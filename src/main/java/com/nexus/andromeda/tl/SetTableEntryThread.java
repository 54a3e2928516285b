package com.nexus.andromeda.tl;

import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Response;
import com.thetransactioncompany.jsonrpc2.client.JSONRPC2Session;
import com.thetransactioncompany.jsonrpc2.client.JSONRPC2SessionException;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.apache.log4j.Logger;

class SetTableEntryThread implements Runnable {

	private Map<String, Object> setTableEntryParams;	
	/**
	 * Each instance has its own value. The constructor sets it and run() overwrites it.
	 */
	private URL serverURL = null;
	private String method;
	private String url;
	private String host = "";
	private static final Logger logger = Logger.getLogger(SetTableEntryThread.class);
	
	public SetTableEntryThread( String host, int port, URL serverURL, String method, Map<String, Object> setTableEntryParams)
	{
		this.host = host;
		this.serverURL = serverURL;
		this.method = method;
		this.setTableEntryParams = setTableEntryParams;
	}

	@Override
	public void run() {
		
		
                try {
			// The wait comes before every send; an interrupt ends it early, and the request is
			// still sent after that.
			Thread.sleep( 6000 );
		}catch ( InterruptedException e)
		{
		    logger.error( "Err in run(sleep)", e );
		}

		JSONRPC2Response response;
		
		url = NXAPITLService.HTTP_OR_HTTPS + "://" + this.host + "/jsonrpc/";
		logger.debug( "url:" + url);
		
		
		try {
			// If the host gives a malformed URL, the error is logged and serverURL keeps the value
			// passed to the constructor, which the session then uses.
			this.serverURL = new URL(url);
		} catch (MalformedURLException e) {
			logger.error("SetTableEntryThread.run", e);
		}
		JSONRPC2Session mySession = new JSONRPC2Session( this.serverURL );
		mySession.getOptions().acceptCookies();
		
		mySession.setConnectionConfigurator(new BasicAuthenticator());
		int requestID = NXAPITLServiceImpl.generateRandomRequestID( NXAPITLService.START , NXAPITLService.END);
		JSONRPC2Request request = new JSONRPC2Request( method, setTableEntryParams, requestID );
		logger.debug( "request:" + request);

		// A session error is logged as a bad request and any other exception is logged separately;
		// nothing is retried or passed back to the caller.
		try {
		    response = mySession.send( request );
		    logger.debug( "Response from NXAPI:" + response );
		    logger.debug( "response:" +  response );
		    printResponse( response );

			
		} catch ( JSONRPC2SessionException e ) {
			logger.error("Bad Request.Please verify input params.", e);
		} catch ( Exception ex )
		{
		    logger.error( "err in SetTableEntryThread(run)",ex);
		}

	
	}// /run

	private void printResponse (JSONRPC2Response response )
	{
		if (response.indicatesSuccess()) {
			logger.debug("Response Result from NXAPI:" + response.getResult());
			// Clears this thread's interrupt status after a successful response; the returned flag
			// is ignored.
			Thread.interrupted();
		}
		else {
			logger.error( "Failure: " + response.getError().getMessage());
		}
	}

}
