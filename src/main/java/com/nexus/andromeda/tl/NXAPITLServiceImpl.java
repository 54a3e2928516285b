package com.nexus.andromeda.tl;

import com.nexus.andromeda.config.ConfigurationHandler;
import com.nexus.andromeda.config.OverallConfiguration;
import com.nexus.andromeda.management.SystemMetricReporter;
import com.nexus.andromeda.management.VpcModeSupport;
import com.nexus.andromeda.ovsdb.jsonrpc.util.JpModeSupport;
import com.nexus.andromeda.serviceAbstractLayer.SchemaVersions;
import com.nexus.andromeda.systemmetric.FunctionCallMetric;
import com.nexus.andromeda.tl.model.SubscriptionTable;
import com.nexus.andromeda.tl.websocket.client.AndromedaWebSocketClient;
import com.nexus.andromeda.utils.SuppressibleLogger;
import com.thetransactioncompany.jsonrpc2.JSONRPC2ParseException;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Response;
import com.thetransactioncompany.jsonrpc2.client.JSONRPC2Session;
import com.thetransactioncompany.jsonrpc2.client.JSONRPC2SessionException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.log4j.Logger;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.java_websocket.drafts.Draft_10;

/**
 * Each call builds the /jsonrpc/ URL from the switch host and opens a new JSONRPC2Session, so no
 * connection is held between calls. The per-switch state (token, vPC and websocket status) lives
 * on the TLSwitchInfo each method receives.
 */
public class NXAPITLServiceImpl implements NXAPITLService {

	private static final Logger logger = Logger.getLogger(NXAPITLServiceImpl.class);
	private SuppressibleLogger slog;

	/**
	 * Set only by authenticate, probeTheSwitch and attemptToReconnectAsNeeded. The other methods
	 * build their own local URL and never read this field.
	 */
	private URL myServerUrl;

	public String systemReady;

	/**
	 * Values that getConnectionState can report for myConnectionState.
	 */
	public static final int CONNECTION_DOWN = -1;
	public static final int CONNECTION_NOT_ESTABLISHED = 0;
	public static final int CONNECTION_UP = 1;

	/**
	 * Volatile, so a reader on another thread sees the latest write without locking.
	 */
	private volatile int myConnectionState = CONNECTION_NOT_ESTABLISHED;

	// Config flags
	private static boolean isConfigured = false;
	/**
	 * Fallbacks used until a configuration is found, and for any flag missing from it. The
	 * timeouts go to the session options, which take milliseconds.
	 */
	private static final int DEFAULT_CONNECT_TIMEOUT = 20000;
	private static final int DEFAULT_READ_TIMEOUT = 20000;
	private static final int DEFAULT_CHECK_CONNECTIVITY_TIMEOUT = 500;
	private static final boolean DEFAULT_USE_SUBSCRIBE_MAC_TABLE_FAST = true;
	private static final int DEFAULT_CONNECTION_RETRY_COUNT = 5;

	/**
	 * Static, so every instance shares one set of values, which getConfig overwrites when a
	 * configuration is first available.
	 */
	private static int CONNECT_TIMEOUT = DEFAULT_CONNECT_TIMEOUT;
	private static int READ_TIMEOUT = DEFAULT_READ_TIMEOUT;
	private static int CHECK_CONNECTIVITY_TIMEOUT = DEFAULT_CHECK_CONNECTIVITY_TIMEOUT;
	private static boolean USE_SUBSCRIBE_MAC_TABLE_FAST = DEFAULT_USE_SUBSCRIBE_MAC_TABLE_FAST;
	private static int CONNECTION_RETRY_COUNT = DEFAULT_CONNECTION_RETRY_COUNT;

	// -------------------------
	// constructor
	// -------------------------
	public NXAPITLServiceImpl() {
		super();
		slog = new SuppressibleLogger(logger);
	}

	// -------------------------
	// getters
	// -------------------------
	public URL getServerURL() {
		return myServerUrl;
	}

	public int getConnectionState() {
		return myConnectionState;
	}

	// -------------------------
	// setters
	// -------------------------
	public void setServerURL(URL serverURL) {
		myServerUrl = serverURL;
	}

	/**
	 * Every public entry point calls this first. With no configuration it leaves isConfigured
	 * false, so the next call tries again, and the flags keep their defaults in the meantime.
	 */
	private static void getConfig() {
		if (isConfigured) {
			return;
		}

		// Get the overall configuration
		OverallConfiguration oc = ConfigurationHandler.getCurrentConfiguration();
		// A null configuration changes nothing. Timeouts stay at 20000 and 20000, the check wait
		// stays at 500 and retries stay at 5.
		if (oc == null) {
			logger.warn("Config data not avail...Testing??");
		} else {
			isConfigured = true;
			// Each flag is read by name from the configuration's other info. The matching default
			// is used when the flag is absent.
			CONNECT_TIMEOUT = oc.getIntFlagFromOtherInfoWithDefault("NX_ConnectTimeout", DEFAULT_CONNECT_TIMEOUT);
			READ_TIMEOUT = oc.getIntFlagFromOtherInfoWithDefault("NX_ReadTimeout", DEFAULT_READ_TIMEOUT);
			CHECK_CONNECTIVITY_TIMEOUT = oc.getIntFlagFromOtherInfoWithDefault("NX_CheckConnectivityTimeout",
					DEFAULT_CHECK_CONNECTIVITY_TIMEOUT);
			USE_SUBSCRIBE_MAC_TABLE_FAST = oc.getBoolFlagFromOtherInfoWithDefault("NX_UseSubscribeMacTableFast",
					DEFAULT_USE_SUBSCRIBE_MAC_TABLE_FAST);
			CONNECTION_RETRY_COUNT = oc.getIntFlagFromOtherInfoWithDefault("NX_ConnectionRetryCount",
					DEFAULT_CONNECTION_RETRY_COUNT);

			// The guard avoids building five log strings when info logging is off.
			if(logger.isInfoEnabled()){
				logger.info("Configured flag NX_ConnectTimeout           = " + CONNECT_TIMEOUT);
				logger.info("Configured flag NX_ReadTimeout              = " + READ_TIMEOUT);
				logger.info("Configured flag NX_CheckConnectivityTimeout = " + CHECK_CONNECTIVITY_TIMEOUT);
				logger.info("Configured flag NX_UseSubscribeMacTableFast = " + USE_SUBSCRIBE_MAC_TABLE_FAST);
				logger.info("Configured flag NX_ConnectionRetryCount     = " + CONNECTION_RETRY_COUNT);
			}
		}
	}

	/**
	 * Logs into the switch with aaaLogin and stores the returned token.
	 *
	 * @param switchInfo The switch and user information
	 *
	 * @return token value to be used in future negotiations
	 *
	 * @throws JSONRPC2ParseException Thrown if there is a JSON parsing error
	 * @throws IOException
	 */
	@Override
	public String authenticate(TLSwitchInfo switchInfo) throws JSONRPC2ParseException, IOException {
		// Sends aaaLogin with the configured timeouts and stores any token from the reply on
		// switchInfo. It returns whatever token switchInfo holds afterwards. When the login yields
		// no token, that is the token held before the call, possibly null. It returns null at once
		// only when the host makes an invalid URL.
		String forWhom = " for " + switchInfo.getHost() + ":";
		if (!isConfigured) {
			getConfig();
		}

		logger.trace("Authenticate: ...");
		URL serverURL = null;
		try {
			String url = "https://" + switchInfo.getHost() + "/jsonrpc/";

			// Recorded on the instance so getServerURL reports the last switch this instance
			// logged into.
			serverURL = new URL(url);
			setServerURL(serverURL);
			logger.debug("Connecting to... " + url);
		} catch (MalformedURLException e) {
			logger.fatal("Fatal Error at authetication:" + forWhom + e.getMessage(), e);
			return null;
		}

		JSONRPC2Session mySession = new JSONRPC2Session(serverURL);
		mySession.getOptions().setConnectTimeout(CONNECT_TIMEOUT);
		mySession.getOptions().setReadTimeout(READ_TIMEOUT);
		// A random ID in the inclusive range 1000 to 9999 for this request.
		int requestID = generateRandomRequestID(1000, 9999);
		Map<String, Object> aaaLoginParams = new HashMap<String, Object>();
		aaaLoginParams.put("username", switchInfo.getUser());
		aaaLoginParams.put("password", switchInfo.getPassword());
		JSONRPC2Request request = new JSONRPC2Request("aaaLogin", aaaLoginParams, requestID);
		// A separate request whose password is replaced with "****", used only for the debug log.
		// The request actually sent keeps the real credentials.
		JSONRPC2Request maskedRequest = maskLog(requestID, switchInfo);
		logger.debug("Request=" + maskedRequest.toString());

		JSONRPC2Response response = null;
		try {
			response = mySession.send(request);
			this.logErrorResponseAsNeeded(response, "authentication");

			// The token is stored before success is checked. A reply without a result returns
			// false here and leaves the stored token unchanged.
			setTokenFromLoginResponse(response, switchInfo);

			if ((response == null) || (!response.indicatesSuccess())) {
				logger.info("Failure " + forWhom + response.getError().getMessage());

			} else {
				logger.trace("Success: " + forWhom + " aaaLogin succeeded");
			}
		} catch (JSONRPC2SessionException e) {
			logger.fatal("error in Authentication " + forWhom + e.getMessage());
			// A session failure closes and deletes the switch's websocket. The token on switchInfo
			// is left as it was.
			killConnection(switchInfo);
		} catch (JSONException e) {
			// Reached when the result does not have imdata[0].aaaLogin.attributes. The error is
			// logged and the earlier token is returned.
			logger.error(e.getMessage() + forWhom, e);
		}

		return switchInfo.getTokenValue();
	}


	/**
	 * Logs in once and returns true only when the reply parses down to a token string and
	 * indicates success. The token is not stored on switchInfo, and any exception, including a
	 * null result, gives false.
	 */
	public boolean probeTheSwitch(TLSwitchInfo switchInfo) {

		String me = "probeTheSwitch(" + switchInfo.getHost() + ") :";

		if (!isConfigured) {
			getConfig();
		}
		boolean retval = true;

		URL serverURL = null;
		try {
			String url = "https://" + switchInfo.getHost() + "/jsonrpc/";

			serverURL = new URL(url);
			setServerURL(serverURL);
		} catch (MalformedURLException e) {
			logger.error(me + "URL error??");
			return false;
		}

		// Configured connect and read timeouts bound how long the probe can block.
		JSONRPC2Session mySession = new JSONRPC2Session(serverURL);
		mySession.getOptions().setConnectTimeout(CONNECT_TIMEOUT);
		mySession.getOptions().setReadTimeout(READ_TIMEOUT);

		try {
			int requestID = generateRandomRequestID(1000, 9999);
			Map<String, Object> aaaLoginParams = new HashMap<String, Object>();
			aaaLoginParams.put("username", switchInfo.getUser());
			aaaLoginParams.put("password", switchInfo.getPassword());
			JSONRPC2Request request = new JSONRPC2Request("aaaLogin", aaaLoginParams, requestID);

			JSONRPC2Response response = null;
			response = mySession.send(request);

			// A missing result or any missing key throws here, and the catch below turns that into
			// false.
			JSONObject obj = new JSONObject(response.getResult().toString());
			JSONArray imdata = obj.getJSONArray("imdata");
			JSONObject tokenKey = imdata.getJSONObject(0).getJSONObject("aaaLogin")
					.getJSONObject("attributes");
			// Read so that a reply without a token string throws and fails the probe.
			@SuppressWarnings("unused")
			String token = tokenKey.getString("token");

			retval = response.indicatesSuccess();

		} catch (Exception e) {
			logger.trace(me + "Failure. Exception caught = " + e.getMessage());
			retval = false;
		}
		if (retval) {
			logger.trace(me + " Success !");
		}
		return retval;
	}

	/**
	 * Stores the token of an aaaLogin reply, expected at imdata[0].aaaLogin.attributes.token, and
	 * returns false for a reply without a result. A result of any other shape throws
	 * JSONException and leaves the stored token unchanged.
	 */
	private static boolean setTokenFromLoginResponse(JSONRPC2Response response, TLSwitchInfo switchInfo)
			throws JSONException {
		// Error replies carry no result, so they return false here before any parsing.
		// refreshAuthenticate relies on that false to log the error.
		if (response.getResult() == null) {
			return false;
		}
		JSONObject obj = new JSONObject(response.getResult().toString());
		JSONArray imdata = obj.getJSONArray("imdata");
		JSONObject tokenKey = imdata.getJSONObject(0).getJSONObject("aaaLogin")
				.getJSONObject("attributes");
		// A missing or empty token string is only logged there, so a bad reply cannot wipe a
		// working token.
		setGlobalSwitchTokenAsNeeded(tokenKey, switchInfo);
		return true;
	}

	/**
	 * Stores the token found in the given attributes object on the switch info.
	 * @param tokenKey
	 */
	public static void setGlobalSwitchTokenAsNeeded(JSONObject tokenKey, TLSwitchInfo switchInfo) {
		String token = null;
		if (tokenKey != null) {
			try {
				// getString throws when the key is absent. The exception is caught, so token stays
				// null and the existing value is kept.
				token = tokenKey.getString("token");
			} catch (Exception e){
				logger.warn("Error getting token from JSON string: " + tokenKey.toString());
			}
		}

		// Only a non-empty token replaces the stored one. clearTheToken is the only way the stored
		// token becomes null.
		if ((token == null) || (token.length() <= 0)) {
			logger.debug("Token read from object was null/empty; NOT NOT updating global token value.");
		} else {
			switchInfo.setTokenValue(token);
			logger.info("The token value is BEING set for switch = " + switchInfo.getHost());
		}
	}

	/**
	 * clear the token
	 */
	public static void clearTheToken(TLSwitchInfo switchInfo, String why) {
		logger.debug("Clearing the token: Why = " + why + " Host = " + switchInfo.getHost());
		// After this, the next ensureValidTokenOrGetANewOne call for the switch sees null and logs
		// in again.
		switchInfo.setTokenValue(null);
	}

	private static boolean isNxapiUp(TLSwitchInfo switchInfo) {
		// Reads NXAPI's up state from the switch's vPC status object, not from this class.
		return switchInfo.getSwitchVpcStatus().isNxapiUp();
	}

	/**
	 * When NXAPI is not up, tries to log in again and runs the matrix once it
	 * answers.
	 *
	 * @param switchInfo The switch and user information
	 */
	public void attemptToReconnectAsNeeded(TLSwitchInfo switchInfo) {

		String forWhom = " for " + switchInfo.getHost() + ":";

		logger.info("attempting to confirm the connection state" + forWhom);

		// Counts only attempts that fail with a network-cause session exception. After the loop it
		// is compared with CONNECTION_RETRY_COUNT. With 5 retries, five network failures give 5 >=
		// 5 and the down branch runs. Four network failures and one parse error give 4, and
		// nothing happens.
		int connectionCounter = 0;

		if (!isConfigured) {
			getConfig();
		}
		URL serverURL = null;
		
		// Get the switch IP address and add to url
		try {
			String url = "https://" + switchInfo.getHost() + "/jsonrpc/";
			serverURL = new URL(url);
			setServerURL(serverURL);
		} catch (MalformedURLException e) {
			logger.fatal("Fatal Error at connection:" + e.getMessage() + forWhom);
			logger.trace("This is a Bad Thing");
			logger.trace("This is a Bad Thing");
			logger.trace("This is a Bad Thing");
		}

		// Built once and reused by every login attempt below.
		Map<String, Object> aaaLoginParams = new HashMap<String, Object>();
		aaaLoginParams.put("username", switchInfo.getUser());
		aaaLoginParams.put("password", switchInfo.getPassword());

		// If NXAPI is not up, try logging in up to CONNECTION_RETRY_COUNT times
		if (!isNxapiUp(switchInfo)) {
			logger.trace("The connection state is not down so we check by poking to make sure");
			// Stops at the first successful login. If CONNECTION_RETRY_COUNT is 0 or less the loop
			// does not run, the counter stays 0, and 0 >= 0 still enters the down branch.
			for (int i = 1; i <= CONNECTION_RETRY_COUNT; i++) {
				try {
					JSONRPC2Session mySession = new JSONRPC2Session(serverURL);
					mySession.getOptions().setConnectTimeout(CONNECT_TIMEOUT);
					mySession.getOptions().setReadTimeout(READ_TIMEOUT);
					int requestID = generateRandomRequestID(1000, 9999);
					JSONRPC2Request request = new JSONRPC2Request("aaaLogin", aaaLoginParams,
							requestID);
					JSONRPC2Response response = null;
					response = mySession.send(request);
					// A null result or missing key throws into the generic catch below. That
					// attempt is retried but does not add to the network counter.
					JSONObject obj = new JSONObject(response.getResult().toString());
					JSONArray imdata = obj.getJSONArray("imdata");
					JSONObject tokenKey = imdata.getJSONObject(0).getJSONObject("aaaLogin")
							.getJSONObject("attributes");
					// The token is stored before success is checked, as in authenticate.
					setGlobalSwitchTokenAsNeeded(tokenKey, switchInfo);

					if (response.indicatesSuccess()) {
						logger.trace("the connection state is working ");
						connectionCounter = 0;
						logger.trace("NXAPI is BACK to working ... call the Matrix");
						// The matrix run re-reads all flags and recomputes state now that NXAPI
						// answers. The break ends the retries.
						JpModeSupport.goReadAllFlagsAndRunTheMatrix("NXAPI just came back up");
						break;
					} else {
						logger.info("Failure " + forWhom + response.getError().getMessage());
						// attempting to reconnect it one more time
					}
				} catch (JSONRPC2SessionException e) {
					logger.warn("attemptToReconnectAsNeeded exception:" + e.getMessage() + " " + forWhom);

					// if the network is really down increment the counter
					if (e.getCauseType() == JSONRPC2SessionException.NETWORK_EXCEPTION) {
						connectionCounter++;
					}
				} catch (Exception e) {
					logger.warn("while checking network exception " + e.getMessage() + forWhom, e);
				}

			}
			// if every attempt hit a network error then the network is really down
			if (connectionCounter >= CONNECTION_RETRY_COUNT) {
				String theHost = switchInfo.getHost();
				logger.debug(
						"The connection state is down for sure, trigger the north bound traffic handler to switch = "
								+ theHost);
				// The status is read again at this point. The matrix runs only if that status now
				// reports NXAPI up.
				if (switchInfo.getSwitchVpcStatus().isNxapiUp()) {
					JpModeSupport.goReadAllFlagsAndRunTheMatrix("NXAPI just went down");
				}
				connectionCounter = 0;
			}
		}
	}

	/**
	 * Logs information about the response/result as needed. This is to be called by
	 * a calling method after sending a request/receiving a response and will log
	 * that result at the warn level if it's not a success.
	 *
	 * @param response
	 * @param caller   the calling (top-level) method for which the request was sent.
	 */
	private void logErrorResponseAsNeeded(JSONRPC2Response response, String caller) {
		if ((response != null) && (response.indicatesSuccess())) {
			return;
		} else if (response == null) {
			logger.warn("Response from " + caller + " was NULL/EMPTY");
		} else {
			// In the JSON-RPC 2.0 library a non-success response carries an error object, so this
			// branch has one to print.
			String err = response.getError().toString();
			logger.warn("JSON ERR: err from " + caller + ": " + err);
		}
	}


	/**
	 * Will take an existing token. If it's null, try to get one and return it.
	 */
	public String ensureValidTokenOrGetANewOne(String token, TLSwitchInfo switchInfo) {

		// Records the calling thread and a millisecond timestamp with the system metric reporter
		// on every call, including calls with a good token.
		SystemMetricReporter.getInstance().addAndAggregateMetric(
				new FunctionCallMetric(Thread.currentThread().getName(),
						"ensureValidTokenOrGetANewOne for " + switchInfo.getHost(), LocalDateTime.now()
								.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS"))));

		String forWhom = " Host = " + switchInfo.getHost();

		// A non-null token is returned as given, without checking it against the switch. A new
		// login happens only when the token is null.
		if (token == null) {
			logger.debug("Token was null .. so re-authenticating" + forWhom);
			// One login at a time per switch: a thread that waited takes the token the first one
			// got, so the websocket and the subscriptions carry the same token.
			synchronized (switchInfo) {
				// Read again under the lock because a thread that was waiting may find the token
				// the first thread just stored. In that case no second aaaLogin is sent.
				token = switchInfo.getTokenValue();
				if (token == null) {
					try {
						// authenticate can return the old or a null token. Any exception is
						// swallowed here, so the caller sees only null.
						token = authenticate(switchInfo);
					} catch (Exception e) {
						logger.warn("Error re-authenticating" + forWhom);
					}
				}
			}

			if (token == null) {
				logger.error("Token is STILL null; will abandon request" + forWhom);
			}
		}
		if (token != null) {
			logger.trace("ensureValidTokenOrGetANewOne: says we have a good token" + forWhom);
		}
		return token;
	}

	/**
	 * Refreshes the token with aaaRefresh and checks the websocket afterwards.
	 *
	 * @param switchInfo The switch and user information
	 */
	@Override
	public String refresh(TLSwitchInfo switchInfo) throws JSONRPC2ParseException, IOException {
		// Gets a token, logging in if none is held, and sends aaaRefresh with that token. A new
		// token in the reply is stored. It then checks the websocket with publishing on. The
		// returned value is the token used for the request, not any refreshed token stored
		// afterwards.
		String forWhom = " for " + switchInfo.getHost() + ":";

		logger.trace("Refresh: ...");

		// Returns null to the caller when no token can be obtained, and sends nothing.
		String tokenValue = ensureValidTokenOrGetANewOne(switchInfo.getTokenValue(), switchInfo);
		if (tokenValue == null) {
			logger.warn("Bad token; abandoning request");
			return null;
		}

		// Loaded after the token step, because ensureValidTokenOrGetANewOne may already have
		// logged in, and authenticate loads the configuration itself.
		if (!isConfigured) {
			getConfig();
		}

		logger.debug("Date at refresh:::::::::::::::::::::" + new Date());
		URL serverURL = null;
		try {
			String url = "https://" + switchInfo.getHost() + "/jsonrpc/";
			serverURL = new URL(url);
		} catch (MalformedURLException e) {
			logger.fatal("aaaRefresh() API: Error while connecting: " + e.getMessage() + forWhom);
		}

		JSONRPC2Session mySession = new JSONRPC2Session(serverURL);
		// The token, not the user's password, authenticates this session. No timeouts are set on
		// it.
		mySession.setConnectionConfigurator(new BasicAuthenticator(tokenValue));

		int requestID = generateRandomRequestID(1000, 9999);
		Map<String, Object> aaaRefreshParams = new HashMap<String, Object>();
		// aaaRefresh is sent with an empty set of named parameters.
		JSONRPC2Request request = new JSONRPC2Request("aaaRefresh", aaaRefreshParams, requestID);

		logger.debug("aaaRefresh Request " + switchInfo.getHost() + "=" + request.toString());

		JSONRPC2Response response = null;
		boolean errorFlag = false;
		try {
			response = mySession.send(request);
			logErrorResponseAsNeeded(response, "refresh");
			// The refresh reply is read in the same imdata[0].aaaLogin.attributes shape as a login
			// reply.
			if(response.getResult()!= null){
				JSONObject obj = new JSONObject(response.getResult().toString());
				JSONArray imdata = obj.getJSONArray("imdata");
				JSONObject tokenKey = imdata.getJSONObject(0).getJSONObject("aaaLogin")
						.getJSONObject("attributes");
				setGlobalSwitchTokenAsNeeded(tokenKey, switchInfo);
			}
		} catch (JSONRPC2SessionException e) {
			logger.fatal("Error at sending/receiving the json response/request for aaaRefresh API:" + e.getMessage() + " " + forWhom);
			// Only a network-cause failure leads to a full login. Other session failures are just
			// logged.
			if (JSONRPC2SessionException.NETWORK_EXCEPTION == e.getCauseType()) {
				logger.warn("Error occurred while refreshing so reauthenticating it");
				authenticate(switchInfo);
			}

		}
		catch (JSONException e) {
			logger.error("JSONException caught" + forWhom, e);
			logger.debug("Response Result " + forWhom + response.getResult());
			// Stops a reply that indicated success but had a malformed body from being logged as a
			// success below.
			errorFlag = true;
		}

		if ((response != null) && response.indicatesSuccess() && !errorFlag) {
			logger.debug("Response received successfully" + forWhom);
		} else if (response != null && response.getError() != null) {
			logger.warn(response.getError().getMessage());
		} 

		// Check (and publish) the websocket state
		boolean wsIsUp = ensureConnectedToWebsocket(switchInfo, true);
		logger.trace("Refresh found webSocketIsUp? = " + wsIsUp + " for sw = " + switchInfo.getHost());
		return tokenValue;
	}

	/**
	 * Connects to an existing websocket (or creates, then connects to a new one).
	 * 
	 * @param switchInfo
	 * @param shouldIPublishResults
	 * @return true if connected or connected OK
	 */
	public boolean ensureConnectedToWebsocket(TLSwitchInfo switchInfo, boolean shouldIPublishResults) {
		// Adds only configuration loading and logging. The result comes from
		// checkWebSocketConnectivity.
		if (!isConfigured) {
			getConfig();
		}

		// Connect to the web socket
		boolean isConnected = checkWebSocketConnectivity(switchInfo, shouldIPublishResults);
		if (isConnected) {
			logger.trace("Connected/still connected !! Switch host " + switchInfo.getHost());
		} else {
			logger.trace("Connected returned false for host " + switchInfo.getHost());
		}
		return isConnected;
	}

	// -----------------------------
	// getWebSocket
	// -----------------------------
	/**
	 * Builds and returns a new andromeda WebSocket. Be sure to connect it.
	 * 
	 * @param switchInfo
	 * @return
	 */
	private AndromedaWebSocketClient getWebSocket(TLSwitchInfo switchInfo) {
		// Records a call metric before any work, so failed builds are counted too.
		SystemMetricReporter.getInstance().addAndAggregateMetric(
				new FunctionCallMetric(Thread.currentThread().getName(), "getWebSocket for " + switchInfo.getHost(),
						LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS"))));

		AndromedaWebSocketClient ws = null;
		try {
			// A token is needed first because it becomes part of the socket URI.
			String tokenValue = ensureValidTokenOrGetANewOne(switchInfo.getTokenValue(), switchInfo);
			if (tokenValue == null) {
				logger.info("Token value returned as null; FAILURE getting a websocket");
			} else {
				// Create the connection string based on existing protocol
				String uri;
				if ("https".equalsIgnoreCase("https")) {
					// The token follows "/socket" directly, with no separator.
					uri = "wss://" + switchInfo.getHost() + "/socket" + tokenValue;
				} else {
					uri = "ws://" + switchInfo.getHost() + "/socket" + tokenValue;
				}

				logger.debug("getWebSocket ::: token::::::::::::****");
				// The token is replaced with **** so the trace log never shows it.
				logger.trace("getWebSocket ::: URL::::::::::::" + uri.replace(tokenValue, "****"));

				// The result may be null, and the check below handles that.
				ws = AndromedaWebSocketClient.createAsNeeded(new URI(uri), new Draft_10(), switchInfo);

				// Wait before returning
				if ((ws != null) && !ws.isConnected()) {
					logger.trace("WebSocket initially not conected .. delaying a bit");
					try {
						Thread.sleep(CHECK_CONNECTIVITY_TIMEOUT);
					} catch (Exception e) {
					}
				}
			}
		} catch (Exception e) {
			// Any failure, including a bad URI, makes the method return null.
			logger.error("Caught building ws", e);
			ws = null;
		}

		return ws;
	}


	/**
	 * Counts checkWebSocketConnectivity calls on this instance for the WebSocketRecyleKtr flag. It
	 * goes back to 0 each time the socket is recycled.
	 */
	private int ktr = 0;

	// -----------------------------
	// checkWebSocketConnectivity
	// -----------------------------
	/**
	 * Tries to get a websocket and returns whether it's good (ie, up) or not.
	 * 
	 * @param switchInfo
	 * @return true if connected. false if not
	 */
	private boolean checkWebSocketConnectivity(TLSwitchInfo switchInfo, boolean shouldIPublishResults) {
		// Gets a connected socket, retrying up to CONNECTION_RETRY_COUNT times. Before each retry
		// the bad socket is closed and deleted so the next try builds a new one. With publishing
		// on, a change from the earlier status runs the matrix, and the value returned is then
		// re-read from the configuration.
		SystemMetricReporter.getInstance()
				.addAndAggregateMetric(new FunctionCallMetric(Thread.currentThread().getName(),
						"checkWebSocketConnectivity for " + switchInfo.getHost() + " with publishResults "
								+ shouldIPublishResults,
						LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS"))));

		// With CONNECTION_RETRY_COUNT at 0 or below the loop never runs, and this initial true is
		// returned.
		boolean wsIsConnected = true;

		String forWhom = " for " + switchInfo.getHost() + ":";
		AndromedaWebSocketClient ws = null;

		if (!isConfigured) {
			getConfig();
		}

		// Recycle the websocket every WebSocketRecyleKtr calls, if configured
		OverallConfiguration oc = ConfigurationHandler.getCurrentConfiguration();
		// Read on every call, and the default 0 turns recycling off. With a value of 3, every
		// third call closes and deletes the socket first and resets ktr to 0.
		int ktrValue = oc.getIntFlagFromOtherInfoWithDefault("WebSocketRecyleKtr", 0);
		ktr++;
		if ((ktrValue > 0) && (ktr >= ktrValue)) {
			logger.debug("Recycling web socket");
			AndromedaWebSocketClient.findCloseAndDelete(switchInfo);
			ktr = 0;
		}

		// Now continue with some more checks
		boolean origWasConnected = switchInfo.getSwitchVpcStatus().isWebSocketConnected();

		boolean wasDownAtLeastOnce = !origWasConnected;
		// Create a connection to web socket
		try {
			// With the default of 5 retries this makes up to five socket builds, each with a wait
			// of up to 500 ms.
			for (int i = 0; i < CONNECTION_RETRY_COUNT; i++) {
				ws = getWebSocket(switchInfo);
				if ((ws != null) && ws.isConnected()) {
					logger.debug("AndromedaWebSocketClient for " + switchInfo.getHost() + " is connected !!");
					wsIsConnected = true;
					break;
				}

				// Otherwise, it's bad
				wasDownAtLeastOnce = true;
				logger.debug("Failure #" + i + " out of " + CONNECTION_RETRY_COUNT
						+ " possible attempts for trying to connect for switchInfo = " + switchInfo.getHost());
				logger.trace("Eliminate the bad websocket.");
				AndromedaWebSocketClient.findCloseAndDelete(switchInfo);
				wsIsConnected = false;
			}
		} catch (Exception e) {
			logger.warn("Failure trying to delete and reconnect websocket" + forWhom, e);
			wsIsConnected = false;
		}

		// If we have failed overall , make sure we delete it
		if (!wsIsConnected) {
			AndromedaWebSocketClient.findCloseAndDelete(switchInfo);
		}

		// Only a change of state triggers a matrix run. When the old and new states are equal,
		// nothing is published.
		if (shouldIPublishResults) {
			// Did the status go from UP to DOWN or DOWN to UP?
			if (origWasConnected != wsIsConnected) {
				if (wsIsConnected) {
					logger.debug("Just read from switch: WebSocket is UP for sw = " + switchInfo.getHost());
					JpModeSupport.goReadAllFlagsAndRunTheMatrix("WebSocket UP for sw = " + switchInfo.getHost());
				} else {
					logger.debug("Just read from switch: WebSocket is DOWN for sw = " + switchInfo.getHost());
					JpModeSupport.goReadAllFlagsAndRunTheMatrix("WebSocket Down for sw = " + switchInfo.getHost());
				}

				// Retrieve wsIsConnected again because goReadAllFlagsAndRunTheMatrix
				// will have updated it.
				boolean isOne = (switchInfo.getHost().equalsIgnoreCase(oc.getTLSwitch1().getHost()));
				if (isOne) {
					wsIsConnected = oc.getTLSwitch1().getSwitchVpcStatus().isWebSocketConnected();
				} else {
					wsIsConnected = oc.getTLSwitch2().getSwitchVpcStatus().isWebSocketConnected();
				}
				logger.trace("Updated returned wsIsConnected value (after matrix run); to be " + wsIsConnected);
			}
		} else {
			logger.debug("WebSocket NOT published results: Orig? = " + origWasConnected + ", Now? = " + wsIsConnected
					+ " for sw = " + switchInfo.getHost());
		}

		logger.trace("checkSocketConnectivity: returning " + wsIsConnected + forWhom);
		return wsIsConnected;
	}

	/**
	 * Generic way to send a request to NXAPI and retrieve a response.
	 * 
	 * @param description
	 * @param request
	 * @return The response from the send
	 */
	private String nxapiSendRequestGetResponse(String description, JSONRPC2Request request, TLSwitchInfo switchInfo)
			throws IOException, JSONRPC2ParseException, JSONRPC2SessionException {
		// Gets a token, opens a cookie-accepting session authenticated with it, gives the request
		// a random ID and sends it. It returns the result as a string on success, and null when no
		// token is held or the reply is an error. An invalid URL surfaces as the declared
		// IOException.
		String result = null;

		// get config data
		if (!isConfigured) {
			getConfig();
		}

		// Make sure we have a valid token
		String tokenValue = ensureValidTokenOrGetANewOne(switchInfo.getTokenValue(), switchInfo);
		if (tokenValue == null) {
			logger.warn("Bad token; abandoning request = " + request.toString());
		} else {
			// Setup the session
			URL serverURL = null;
			String url = "https://" + switchInfo.getHost() + "/jsonrpc/";
			serverURL = new URL(url);

			// Create a session and set the credentials
			JSONRPC2Session mySession = new JSONRPC2Session(serverURL);
			mySession.getOptions().acceptCookies();
			mySession.setConnectionConfigurator(new BasicAuthenticator(tokenValue));

			// Create the request and send it
			int requestID = generateRandomRequestID(1000, 9999);
			Object theId = new Integer(requestID);
			// Replaces the "x" ID the public callers put on the request with a number from 1000 to
			// 9999.
			request.setID(theId);
			logger.debug("GenericSendToNxapi(" + description + ") switch=" + switchInfo.getHost() + ", request="
					+ request.toString());

			// Send the request off
			JSONRPC2Response response = null;
			try {
				response = mySession.send(request);
			} catch (JSONRPC2SessionException je) {
				// The token is cleared first, so the next call logs in fresh even when the failure
				// is not a 4xx. A login is attempted only for 4xx text. The exception is then
				// rethrown to the caller.
				clearTheToken(switchInfo, "Except in nxapiSendRequestGetResponse(" + description + ")");
				NXAPITLServiceImpl.reauthIfHttpExceptionOccurred(switchInfo, je);
				throw je;
			}
			logErrorResponseAsNeeded(response, "nxapiSendRequestGetResponse");

			if (response.indicatesSuccess()) {
				String theResultString = response.getResult().toString();
				if (logger.isDebugEnabled()) {
					String s = theResultString;
					logger.debug("GenericSendToNxapi(" + description + ") response " + switchInfo.getHost() + "=" + s);
				}
				// The result is converted with toString, so callers receive its JSON text.
				result = theResultString;
			} else {
				logger.fatal("Response is not success:" + response.getError().getMessage());
			}
		}

		return result;
	}

	// ---------------------------
	// getMacTable
	// ---------------------------
	/**
	 * @param method
	 *            The command to send to NXAPI
	 * @param params
	 *            Parameters to send with the command
	 * 
	 * @return The response from the call
	 */
	@Override
	public String getMacTable(String method, Map<String, Object> params, TLSwitchInfo switchInfo)
			throws IOException, JSONRPC2ParseException, JSONRPC2SessionException {

		// The method name is trimmed for the request. The untrimmed name is used only as the log
		// description.
		JSONRPC2Request request = new JSONRPC2Request(method.trim(), params, "x");
		String response = nxapiSendRequestGetResponse(method, request, switchInfo);
		return response;
	}

	// ---------------------------
	// getIntfTable
	// ---------------------------
	/**
	 * @param method
	 *            The command to send to NXAPI
	 * @param params
	 *            Parameters to send with the command
	 */
	@Override
	public String getIntfTable(String method, List<Object> params, TLSwitchInfo switchInfo)
			throws IOException, JSONRPC2ParseException, JSONRPC2SessionException {
		// Same path as getMacTable, but with positional list parameters.
		JSONRPC2Request request = new JSONRPC2Request(method.trim(), params, "x");
		String response = nxapiSendRequestGetResponse(method, request, switchInfo);
		return response;
	}

	@Override
	public String getLocalBFD(String method, List<Object> params, TLSwitchInfo switchInfo)
			throws IOException, JSONRPC2ParseException, JSONRPC2SessionException {
		// Sends the given method with positional parameters through the shared send path and
		// returns the raw result text or null.
		JSONRPC2Request request = new JSONRPC2Request(method.trim(), params, "x");

		String response = nxapiSendRequestGetResponse(method, request, switchInfo);
		return response;
	}

	@Override
	public String getSystemTable(String method, List<Object> params, TLSwitchInfo switchInfo)
			throws IOException, JSONRPC2ParseException, JSONRPC2SessionException {
		// Sends the given method with positional parameters through the shared send path and
		// returns the raw result text or null.
		JSONRPC2Request request = new JSONRPC2Request(method.trim(), params, "x");

		String response = nxapiSendRequestGetResponse(method, request, switchInfo);
		return response;
	}

	// ---------------------------------
	// tlLayerSingleOperation
	// ---------------------------------
	/**
	 * @param method
	 *            The command to send to NXAPI
	 * @param params
	 *            Parameters to send with the command
	 * 
	 * @return The response from the call
	 */
	public String tlLayerSingleOperation(String method, Map<String, Object> params, TLSwitchInfo switchInfo)
			throws IOException {

		// Always returns "success", whether or not the call worked. The switch's reply is only
		// logged.
		String forWhom = " for " + switchInfo.getHost() + ":";
		String lastResponse = null;

		// get config data
		if (!isConfigured) {
			getConfig();
		}

		// Make sure we have a valid token
		String tokenValue = ensureValidTokenOrGetANewOne(switchInfo.getTokenValue(), switchInfo);
		if (tokenValue == null) {
			logger.warn("Bad token; abandoning request = " + method.toString() + forWhom);
		} else {
			try {
				// Uses the private Map overload. A session failure is logged here, not thrown.
				lastResponse = callNXApi(params, method.trim(), switchInfo);
			} catch (JSONRPC2SessionException e) {
				logger.error("tllayer single operation failed for method=" + method + forWhom, e);
			}
			logger.debug("Response from switch:" + switchInfo.getHost() + "Response " + lastResponse);
		}
		return "success";
	}

	// -----------------------------
	// subscribeTable
	// -----------------------------
	/**
	 * @param tablesList
	 *            List of tables to which the wish to subscribe
	 * @return
	 * @throws IOException
	 */
	@Override
	public String subscribeTable(List<SubscriptionTable> tablesList, TLSwitchInfo switchInfo) throws IOException {
		// Hands the tables and URL to SubscribeTableSubscriber and starts the refresher through
		// SubscriptionRefreshThread. It returns "success" once both return. An invalid URL is
		// thrown as IOException.
		String forWhom = " for " + switchInfo.getHost() + ":";

		if (!isConfigured) {
			getConfig();
		}

		URL serverURL = null;
		String url = "https://" + switchInfo.getHost() + "/jsonrpc/";
		serverURL = new URL(url);
		SubscribeTableSubscriber.createAsNeeded(serverURL, switchInfo.getHost(), tablesList);

		// Create a refresher as needed.
		SubscriptionRefreshThread.createNewThreadAsNeeded(switchInfo, serverURL);

		return "success";
	}

	// ------------------------------
	// killConnection()
	// ------------------------------
	public void killConnection(TLSwitchInfo switchInfo) {
		// Closes and deletes the switch's websocket, and leaves the token alone.
		AndromedaWebSocketClient.findCloseAndDelete(switchInfo);
	}

	/**
	 * One generator shared by every instance for request IDs.
	 */
	private static Random aRandom = new Random();

	/**
	 * Returns a uniform value in the inclusive range from aStart to aEnd. For 1000 and 9999, diff
	 * is 9000, nextInt gives 0 to 8999, and the result is 1000 to 9999. Equal bounds give diff 1
	 * and return aStart. A span wider than int overflows diff to a negative number, and nextInt
	 * then throws.
	 */
	public static int generateRandomRequestID(int aStart, int aEnd) {
		if (aStart > aEnd) {
			throw new IllegalArgumentException("Start value cannot exceed End value.");
		}

		// size of the inclusive range
		int diff = aEnd - aStart + 1;

		diff = aRandom.nextInt(diff);
		return aStart + diff;

	}

	/**
	 * Logs into the switch again with aaaLogin and stores the returned token.
	 *
	 * @param switchInfo TLSwitchInfo containing switch credentials
	 */
	public void refreshAuthenticate(TLSwitchInfo switchInfo) throws JSONRPC2ParseException, IOException {
		// Sends aaaLogin like authenticate, but without session timeouts, without recording the
		// server URL and without closing the websocket on failure. It returns nothing and only
		// updates the token on switchInfo.
		String forWhom = " for " + switchInfo.getHost() + ":";
		if (!isConfigured) {
			getConfig();
		}

		logger.debug("Refresh: ...");
		URL serverURL = null;
		try {
			String url = "https://" + switchInfo.getHost() + "/jsonrpc/";

			serverURL = new URL(url);
		} catch (MalformedURLException e) {
			logger.fatal("Error at connection:" + e.getMessage());
		}

		JSONRPC2Session mySession = new JSONRPC2Session(serverURL);
		int requestID = generateRandomRequestID(1000, 9999);
		Map<String, Object> aaaLoginParams = new HashMap<String, Object>();
		aaaLoginParams.put("username", switchInfo.getUser());
		aaaLoginParams.put("password", switchInfo.getPassword());
		JSONRPC2Request request = new JSONRPC2Request("aaaLogin", aaaLoginParams, requestID);

		// Log the request with the password masked
		JSONRPC2Request maskedRequest = maskLog(requestID, switchInfo);
		logger.debug("Request " + switchInfo.getHost() + "=" + maskedRequest.toString());

		JSONRPC2Response response = null;
		try {
			response = mySession.send(request);
			// A reply without a result has its error logged. Any other reply either stores the
			// token or throws JSONException while parsing.
			if (!setTokenFromLoginResponse(response, switchInfo)) {
				logErrorResponseAsNeeded(response, "refreshAuthenticate");
			}
		} catch (JSONRPC2SessionException e) {
			logger.fatal("error refreshing Authentication:" + e.getMessage() + forWhom);
		} catch (JSONException e) {
			logger.error(e.getMessage() + forWhom, e);
		}
	}

	/**
	 * Calls NXAPI.
	 *
	 * @param NXApiParams
	 * @param method
	 * @return
	 * @throws JSONRPC2SessionException
	 */
	public String callNXApi(List<Object> NXApiParams, String method, TLSwitchInfo switchInfo)
			throws JSONRPC2SessionException {
		// Same token and session steps as nxapiSendRequestGetResponse, but with a new request
		// built from the list parameters. It returns null for a missing token, an invalid URL, an
		// error reply or a successful reply with no result.
		String forWhom = " for " + switchInfo.getHost() + ":";
		String lastResponse = null;

		if (!isConfigured) {
			getConfig();
		}

		// Make sure we have a valid token
		String tokenValue = ensureValidTokenOrGetANewOne(switchInfo.getTokenValue(), switchInfo);
		if (tokenValue == null) {
			logger.warn("Bad token; abandoning request for subscribeTableList " + forWhom);
		} else {
			URL serverURL = null;
			try {
				String url = "https://" + switchInfo.getHost() + "/jsonrpc/";
				serverURL = new URL(url);
			} catch (MalformedURLException e) {
				logger.fatal("Error at connection:" + e.getMessage() + forWhom);
				return null;
			}
			JSONRPC2Session mySession = new JSONRPC2Session(serverURL);
			mySession.getOptions().acceptCookies();
			mySession.setConnectionConfigurator(new BasicAuthenticator(tokenValue));
			int requestID = generateRandomRequestID(1000, 9999);
			JSONRPC2Request request = new JSONRPC2Request(method, NXApiParams, requestID);
			logger.debug("Request " + switchInfo.getHost() + "=" + request.toString());

			JSONRPC2Response response = null;
			try {
				// A failed send clears the token, logs in again on 4xx text and rethrows, as in
				// nxapiSendRequestGetResponse.
				response = mySession.send(request);
			} catch (JSONRPC2SessionException je) {
				clearTheToken(switchInfo, "Except in callNxapi");
				NXAPITLServiceImpl.reauthIfHttpExceptionOccurred(switchInfo, je);
				throw je;
			}
			logErrorResponseAsNeeded(response, "nxapiSendRequestGetResponse");

			if (response != null && response.indicatesSuccess()) {
				if(response.getResult() != null) {
				lastResponse = response.getResult().toString();
				if (logger.isDebugEnabled()) {
					String s = lastResponse;
					logger.debug("Response " + switchInfo.getHost() + "=" + s);
				}
				}
				else {
					logger.debug("Response Result is null");
				}
			} else {
				logger.fatal("Response is not success:" + response.getError().getMessage());
			}
		}

		return lastResponse;
	}

	/**
	 * Calls NXAPI.
	 *
	 * @param NXApiParams
	 *            the nx api params
	 * @param method
	 *            the method
	 * @return the string
	 * @throws JSONRPC2SessionException
	 *             the JSONRPC 2 session exception
	 */
	private String callNXApi(Map<String, Object> NXApiParams, String method, TLSwitchInfo switchInfo)
			throws JSONRPC2SessionException {
		// Same as the list overload, but with named parameters. It does not load the configuration
		// itself, and its only caller here, tlLayerSingleOperation, does that first.
		String forWhom = " for " + switchInfo.getHost() + ":";
		String lastResponse = null;

		// Make sure we have a valid token
		String tokenValue = ensureValidTokenOrGetANewOne(switchInfo.getTokenValue(), switchInfo);
		if (tokenValue == null) {
			logger.warn("Bad token; abandoning request for subscribeTableList " + forWhom);
		} else {
			URL serverURL = null;
			// Build the server URL from the switch host
			try {
				String url = "https://" + switchInfo.getHost() + "/jsonrpc/";
				serverURL = new URL(url);
			} catch (MalformedURLException e) {
				logger.fatal("Error at connection:" + e.getMessage() + forWhom);
				return null;
			}
			JSONRPC2Session mySession = new JSONRPC2Session(serverURL);
			mySession.getOptions().acceptCookies();
			mySession.setConnectionConfigurator(new BasicAuthenticator(tokenValue));
			int requestID = generateRandomRequestID(1000, 9999);
			JSONRPC2Request request = new JSONRPC2Request(method, NXApiParams, requestID);
			logger.debug("Request " + switchInfo.getHost() + "=" + request.toString());

			JSONRPC2Response response = null;
			try {
				response = mySession.send(request);
			} catch (JSONRPC2SessionException je) {
				clearTheToken(switchInfo, "Except in callNxapi");
				NXAPITLServiceImpl.reauthIfHttpExceptionOccurred(switchInfo, je);
				throw je;
			}
			logErrorResponseAsNeeded(response, "nxapiSendRequestGetResponse");

			if ((response != null) && (response.indicatesSuccess())) {
				if(response.getResult() != null) {
					lastResponse = response.getResult().toString();
					if (logger.isDebugEnabled()) {
						String s = lastResponse;
						logger.debug("Response " + switchInfo.getHost() + "=" + s);
					}
				}
				else {
					logger.debug("Response result is null");				
				}
			} else {
				logger.fatal("Response is not success:" + response.getError().getMessage());
			}
		}
		return lastResponse;
	}

	/**
	 * @return String Type
	 * @throws IOException
	 * @throws JSONException
	 */
	@Override
	public String getSwitchType(TLSwitchInfo switchInfo) throws IOException, JSONException {
		// Sends getSystemTable with no parameters and reads
		// imdata[0].aggregateSystemTable.attributes.switchType. It returns null when no token is
		// held, the reply has no result or the send fails. A reply of another shape throws
		// JSONException to the caller.
		String forWhom = " for " + switchInfo.getHost() + ":";

		if (!isConfigured) {
			getConfig();
		}

		String switchType = null;
		List<Object> getSystemTableparams = new LinkedList<Object>();
		// Make sure we have a valid token
		String tokenValue = ensureValidTokenOrGetANewOne(switchInfo.getTokenValue(), switchInfo);
		if (tokenValue == null) {
			logger.warn("Bad token; abandoning request for subscribeTableList " + forWhom);
		} else {
			// Setup the URL
			JSONRPC2Response response = null;
			URL serverURL = null;
			try {
				String url = "https://" + switchInfo.getHost() + "/jsonrpc/";
				serverURL = new URL(url);
			} catch (MalformedURLException e) {
				logger.fatal("Error at connection:" + e.getMessage() + forWhom);
			}

			// Create the session and send the request
			JSONRPC2Session mySession = new JSONRPC2Session(serverURL);
			mySession.getOptions().acceptCookies();
			mySession.setConnectionConfigurator(new BasicAuthenticator(tokenValue));
			int requestID = generateRandomRequestID(1000, 9999);
			// Uses a new request with its own random ID instead of going through
			// nxapiSendRequestGetResponse.
			JSONRPC2Request request = new JSONRPC2Request("getSystemTable", getSystemTableparams, requestID);
			logger.debug("getSystemTable:Request=" + request.toString());
			try {
				response = mySession.send(request);
				if (response.getResult() != null) {
					JSONObject obj = new JSONObject(response.getResult().toString());
					JSONArray imdata = obj.getJSONArray("imdata");
					JSONObject switchTypejsonobj = imdata.getJSONObject(0)
							.getJSONObject("aggregateSystemTable")
							.getJSONObject("attributes");
					switchType = switchTypejsonobj.getString("switchType");
					logger.debug("Switch Type:" + switchType);
				} else {
					logErrorResponseAsNeeded(response, "getSwitchType");
				}
			} catch (JSONRPC2SessionException e) {
				logger.fatal(e.getMessage(), e);
				// Unlike the other send paths, this one does not clear the token. It only tries a
				// new login when the exception text looks like a 4xx.
				NXAPITLServiceImpl.reauthIfHttpExceptionOccurred(switchInfo, e);
			}

		}
		return switchType;
	}

	// -----------------------------
	// buildAndReturnTablesList
	// -----------------------------
	/**
	 * Builds the list of tables to which we wish to subscribe
	 * 
	 * @return List<SubscriptionTable> List of tables/filters to which we want to
	 *         subscribe.
	 */
	public static List<SubscriptionTable> buildAndReturnTablesList() {
		// Example with HA off, Nuage off and the fast flag true: System, Intf, TunnelIntf and
		// MacTableFast, 4 entries. With HA on, VpcDom is added for 5 entries. With Nuage on:
		// System, Intf, TunnelIntf and VpcDom, and no MAC entry.
		List<SubscriptionTable> tablesList = new LinkedList<SubscriptionTable>();

		if (!isConfigured) {
			getConfig();
		}
		// Any failure here is logged and the partial list is returned.
		try {
			// The MAC table entry carries flag=dynamic. The other tables are subscribed without
			// parameters.
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("flag", "dynamic");
			tablesList.add(new SubscriptionTable("subscribeSystemTable"));
			tablesList.add(new SubscriptionTable("subscribeIntfTable"));
			tablesList.add(new SubscriptionTable("subscribeTunnelIntfTable"));

			// The vPC domain table is subscribed when doing HA or when Nuage is enabled
			if (VpcModeSupport.areWeDoingHA() || (SchemaVersions.isNuageEnabled())) {
				tablesList.add(new SubscriptionTable("subscribeVpcDomTable"));
			}

			// The MAC table is not subscribed when Nuage is enabled
			if (!SchemaVersions.isNuageEnabled()) {
				if (USE_SUBSCRIBE_MAC_TABLE_FAST) {
					tablesList.add(new SubscriptionTable("subscribeMacTableFast", param));
				} else {
					tablesList.add(new SubscriptionTable("subscribeMacTable", param));
				}
			}
			// The size is logged at warn level, so it shows even when info logging is off.
			logger.warn("Just built a Table list size = " + tablesList.size());
		} catch (Exception e) {
			logger.warn("error building tableList", e);
		}

		return tablesList;
	}

	/**
	 * Subscribes the switch to the tables from {@link #buildAndReturnTablesList()}.
	 *
	 * @param switchInfo
	 *            switch which we need to subscribe
	 *
	 */
	public void tableSubscription(TLSwitchInfo switchInfo) {

		// Any failure, including the IOException subscribeTable can throw, is logged and not
		// passed to the caller.
		String forWhom = " for " + switchInfo.getHost() + ":";
		if (!isConfigured) {
			getConfig();
		}

		try {
			// build the well known set of tables...
			List<SubscriptionTable> tablesList = buildAndReturnTablesList();

			// then subscribe to these tables
			this.subscribeTable(tablesList, switchInfo);

		} catch (Exception e) {
			logger.warn("error in starting table susbcription" + forWhom, e);
		}
	}

	/**
	 * hide the password when logging
	 * 
	 * @param requestID
	 *            the request id
	 * @return maskedRequest
	 */
	private JSONRPC2Request maskLog(int requestID, TLSwitchInfo switchInfo) {
		// Built with the same method name and ID as the real login, so the log line matches the
		// request sent except for the password.
		final Map<String, Object> aaaLoginParams = new HashMap<String, Object>();
		aaaLoginParams.put("username", switchInfo.getUser());
		aaaLoginParams.put("password", "****");
		final JSONRPC2Request request = new JSONRPC2Request("aaaLogin", aaaLoginParams, requestID);
		return request;
	}

	 /**
	  * Decides from the exception's toString text alone. Text containing "code: 4" is treated as
	  * an HTTP 4xx and leads to a new aaaLogin through a new instance. That instance's recorded
	  * server URL is not the caller's. Any error during the login is logged and not thrown.
	  */
	 public static void reauthIfHttpExceptionOccurred(TLSwitchInfo switchInfo, Exception e) {

		String me = "handleException:";
		try {
			String txt = e.toString();
			// An empty text cannot be matched, so the method returns without logging in.
			if ((txt == null) || (txt.length() == 0)) {
				logger.trace("handleExcept: not an expected exception? >" + (txt == null ? "(null)" : (txt + "<")));
				return;
			}
			if (txt.contains("code: 4")) {
				logger.trace("This appears to be an HTTP 4xx exception = (" + txt + ").  So let's reauthenticate.");
				NXAPITLServiceImpl nxapiService = new NXAPITLServiceImpl();
				nxapiService.authenticate(switchInfo);
			} else {
				logger.trace("This DOES NOT appear to be an HTTP 4xx exception = (" + txt + ")");
			}

		} catch (Exception ee) {
			logger.error(me + "caught Exception =" + e.getMessage());
		}
	}

	@Override
	public String getAggregateMO(String method, List<Object> params, TLSwitchInfo switchInfo)
			throws IOException, JSONRPC2ParseException, JSONRPC2SessionException {
		// Sends the given method with positional parameters through the shared send path, which
		// replaces the "x" ID, and returns the raw result text or null.
		JSONRPC2Request request = new JSONRPC2Request(method.trim(), params, "x");
		String response = nxapiSendRequestGetResponse(method, request, switchInfo);
		return response;
	}

}
