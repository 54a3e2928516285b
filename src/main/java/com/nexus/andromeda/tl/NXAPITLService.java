/*
 * Declares the JSON-RPC calls made to a switch: log in and refresh a session, read the switch
 * type, query MAC, BFD, aggregate, system and interface tables, and subscribe to tables. Its
 * constants supply the https scheme, port 443, the login and refresh method names, and the range
 * for request IDs.
 */
package com.nexus.andromeda.tl;

import com.nexus.andromeda.tl.model.SubscriptionTable;
import com.thetransactioncompany.jsonrpc2.JSONRPC2ParseException;
import com.thetransactioncompany.jsonrpc2.client.JSONRPC2SessionException;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.codehaus.jettison.json.JSONException;

public interface NXAPITLService {
	/**
	 * SetTableEntryThread passes START and END to NXAPITLServiceImpl.generateRandomRequestID, so
	 * its request IDs come from 1000 to 9999.
	 */
	final int START = 1000;
	final int END = 9999;
	/**
	 * Interface fields are implicitly public static final, so these are constants shared by every
	 * implementation.
	 */
	final String authenticateMethod = "aaaLogin";
	final String refreshMethod = "aaaRefresh";
	/**
	 * The URL built in SetTableEntryThread leaves out the port and relies on the https default,
	 * which is also 443.
	 */
	public final int port = 443;
	public final String HTTP_OR_HTTPS = "https";

	String getSwitchType(TLSwitchInfo tlSwitchInfo) throws IOException,
			JSONException;

	String authenticate(TLSwitchInfo tlSwitchInfo)
			throws JSONRPC2ParseException, IOException, JSONException;

	String refresh(TLSwitchInfo tlSwitchInfo) throws JSONRPC2ParseException,
			IOException;

	String getMacTable(
		String tableToLookup,
		Map<String, Object> paramsForGetTableEntry,
		TLSwitchInfo tlSwitchInfo )
	throws IOException, JSONRPC2ParseException, JSONRPC2SessionException;

	
	public String subscribeTable(
			List<SubscriptionTable> param,
			TLSwitchInfo tlSwitchInfo ) throws IOException;



	public String getLocalBFD(
			String tableToLookUp, 
			List<Object> paramsForTransaction,
			TLSwitchInfo tlSwitchInfo
			)  throws IOException,JSONRPC2ParseException, JSONRPC2SessionException;


	public String getAggregateMO(
			String tableToLookUp, 
			List<Object> paramsForTransaction,
			TLSwitchInfo tlSwitchInfo
			)  throws IOException,JSONRPC2ParseException, JSONRPC2SessionException;

	public String getSystemTable(
			String tableToLookUp, 
			List<Object> paramsForTransaction,
			TLSwitchInfo tlSwitchInfo
			)  throws IOException,JSONRPC2ParseException, JSONRPC2SessionException;
	
	public String getIntfTable(
			String tableToLookUp, 
			List<Object> paramsForTransaction,
			TLSwitchInfo tlSwitchInfo
			)  throws IOException,JSONRPC2ParseException, JSONRPC2SessionException;

}
