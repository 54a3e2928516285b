package com.nexus.andromeda.jsonrpc.service;

import com.nexus.andromeda.hardware_vtep.util.HibernateUtil;
import com.nexus.andromeda.jsonrpc.model.JsonRpcResponse;
import com.nexus.andromeda.jsonrpc.model.MethodCall;
import com.nexus.andromeda.jsonrpc.model.OvsMethodCall;
import com.nexus.andromeda.jsonrpc.model.OvsParams;
import com.nexus.andromeda.ovsdb.jsonrpc.ControllerLockManagement;
import com.nexus.andromeda.ovsdb.jsonrpc.util.CheckUnknownTableUtil;
import com.nexus.andromeda.ovsdb.jsonrpc.util.JJsonPeer;
import com.nexus.andromeda.serviceAbstractLayer.GetSchemaService;
import com.nexus.andromeda.serviceAbstractLayer.HardwareVtepMonitorService;
import com.nexus.andromeda.serviceAbstractLayer.HardwareVtepMutationService;
import com.nexus.andromeda.serviceAbstractLayer.NxapiConfigServices;
import com.nexus.andromeda.serviceAbstractLayer.OpenVswitchMutationService;
import com.nexus.andromeda.tl.TLSwitchInfo;
import com.nexus.andromeda.tl.model.AggregateIntfEntry;
import com.nexus.andromeda.tl.model.AggregateMacEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLStreamReader;

import org.apache.log4j.Logger;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;
import org.codehaus.jettison.mapped.Configuration;
import org.codehaus.jettison.mapped.MappedNamespaceConvention;
import org.codehaus.jettison.mapped.MappedXMLStreamReader;
import org.springframework.util.StringUtils;

/**
 * Entry point for everything that ends up in the OVSDB tables: JSON-RPC requests from controllers
 * (one call per request read by a JJsonPeer, the returned text is the reply) and MAC/interface
 * tables read from the switch (handed on to NxapiConfigServices).
 */
public class SDNControllerJsonRpcService
{
	private static final Logger logger = Logger.getLogger(SDNControllerJsonRpcService.class);

	private static final SDNControllerJsonRpcService instance = new SDNControllerJsonRpcService();

	/**
	 * Set once a monitor reply went out to a controller; VPCStatus then replays the DB to a switch
	 * that comes back, JpModeSupport clears it when the controllers are released.
	 */
	private static volatile boolean weHaveSentAMonitorResponse = false;

	/**
	 * Tells JJsonPeer that there is nothing to send back.
	 */
	private static final String NO_RESPONSE = "<EMPTY>";

	private static final String METHOD_ECHO = "echo";
	private static final String METHOD_TRANSACT = "transact";
	private static final String OP_INSERT = "insert";

	/**
	 * Root element names of MethodCall and OvsMethodCall: the request is wrapped in one of them
	 * before it is unmarshalled.
	 */
	private static final String METHOD_CALL_ROOT = "methodCall";
	private static final String OVS_METHOD_CALL_ROOT = "ovsMethodCall";

	/**
	 * The mutation services are used one instance per request (their lists are not reset between
	 * requests) and hand the result UUIDs through a static field, so transacts run one at a time.
	 */
	private static final Object transactLock = new Object();

	/**
	 * If creating either context fails, both may stay null and only a warning is logged.
	 */
	private static JAXBContext methodCallContext = null;
	private static JAXBContext ovsMethodCallContext = null;
	static {
		try {
			methodCallContext = JAXBContext.newInstance(MethodCall.class);
			ovsMethodCallContext = JAXBContext.newInstance(OvsMethodCall.class);
		} catch (JAXBException e) {
			logger.warn("Exception while creating the JAXB contexts", e);
		}
	}

	private SDNControllerJsonRpcService()
	{
	}

	public static SDNControllerJsonRpcService getInstance()
	{
		return instance;
	}

	public static boolean haveWeEventSentAMonitorResponse()
	{
		return weHaveSentAMonitorResponse;
	}

	public static void setWeHaveSentAMonitorResponse(boolean sent)
	{
		weHaveSentAMonitorResponse = sent;
	}

	/**
	 * With a peer, request is a controller's JSON-RPC message and the reply text is returned (null
	 * or "<EMPTY>" when nothing is to be sent). Without a peer, the MAC map, else the interface map,
	 * read from the switch described by switchInfo is written to the DB and the service's result
	 * is returned. Returns null when handling fails.
	 */
	public String getControllerJsonRpc(JJsonPeer jp, String request,
			HashMap<AggregateMacEntry, String> macMap, TLSwitchInfo switchInfo,
			boolean isNotification, String rpcResponseString,
			HashMap<AggregateIntfEntry, String> intfMap)
	{
		try {
			if (jp != null) {
				try {
					return getResponseForController(jp, request);
				} finally {
					// the peer thread's session would otherwise keep the rows it read, and later
					// requests on this thread would read them stale
					HibernateUtil.closeSession();
				}
			}
			if (macMap != null) {
				return NxapiConfigServices.insertLocalMacToDerby(macMap, switchInfo, isNotification, rpcResponseString);
			}
			if (intfMap != null) {
				return NxapiConfigServices.insertIntfTableDataToDerby(intfMap, switchInfo, isNotification);
			}
			logger.debug("getControllerJsonRpc: no request, mac map or intf map given");
		} catch (Exception e) {
			logger.error("Error in getControllerJsonRpc, request = " + request, e);
		}
		return null;
	}

	/**
	 * Routes one controller message by its method and returns the reply text.
	 */
	private String getResponseForController(JJsonPeer jp, String request) throws Exception
	{
		if (!StringUtils.hasText(request)) {
			return null;
		}
		JSONObject requestObject = new JSONObject(request);
		MethodCall methodCall = (MethodCall) unmarshal(methodCallContext, METHOD_CALL_ROOT, requestObject);
		String method = methodCall.getMethod();
		String database = getDatabaseName(requestObject);
		logger.debug("Controller request from " + jp.getJpName() + ": method = " + method + ", db = " + database);

		// A message without a method is a reply, e.g. to our own echo probe. Receiving it is all
		// that is needed.
		if (method == null) {
			return NO_RESPONSE;
		}
		if (method.equalsIgnoreCase(METHOD_ECHO)) {
			return JsonRpcResponse.getEcho(methodCall, request);
		}
		if (method.equalsIgnoreCase(JsonRpcConstants.DB_LIST)) {
			return JsonRpcResponse.getDbList(methodCall);
		}
		if (method.equalsIgnoreCase(JsonRpcConstants.DB_OP_GET_SCHEMA)) {
			if (JsonRpcConstants.HARDWARE_VTEP.equals(database)) {
				return new GetSchemaService().getSchema(methodCall);
			}
			return getErrorResponse(methodCall, "unknown database",
					method + " request specifies unknown database " + database);
		}
		if (method.equalsIgnoreCase(METHOD_TRANSACT)) {
			return getTransactResponse(jp, request, requestObject, methodCall, database);
		}
		if (method.equalsIgnoreCase(JsonRpcConstants.DB_OP_MONITOR)) {
			if (!JsonRpcConstants.HARDWARE_VTEP.equals(database)) {
				return getErrorResponse(methodCall, "unknown database",
						method + " request specifies unknown database " + database);
			}
			String response = new HardwareVtepMonitorService().monitorOperation(methodCall, request, jp);
			if (StringUtils.hasText(response)) {
				setWeHaveSentAMonitorResponse(true);
			}
			return response;
		}
		if (method.equalsIgnoreCase(JsonRpcConstants.DB_OP_MONITOR_CANCEL)) {
			return new HardwareVtepMonitorService().monitorCancelOperation(methodCall, request, jp);
		}
		if (method.equalsIgnoreCase(JsonRpcConstants.DB_OP_LOCK)
				|| method.equalsIgnoreCase(JsonRpcConstants.DB_OP_STEAL)
				|| method.equalsIgnoreCase(JsonRpcConstants.DB_OP_UNLOCK)) {
			return ControllerLockManagement.issueLockingCommand(methodCall, request, jp.getJpName());
		}
		// e.g. set_db_change_aware, monitor_cond, get_server_id: the client falls back on the error
		return getErrorResponse(methodCall, "unknown method", method + " is not supported");
	}

	/**
	 * hardware_vtep goes to HardwareVtepMutationService after the table names are checked,
	 * Open_vSwitch is parsed again as an OvsMethodCall and goes to OpenVswitchMutationService
	 * (insertOperation for inserts, mutateOperation for the other operations). "assert"
	 * operations are handled inside both services.
	 */
	private String getTransactResponse(JJsonPeer jp, String request, JSONObject requestObject,
			MethodCall methodCall, String database) throws Exception
	{
		if (JsonRpcConstants.HARDWARE_VTEP.equals(database)) {
			String unknownTables = CheckUnknownTableUtil.getUnknownTable(methodCall, request);
			if (unknownTables != null) {
				return JsonRpcResponse.getUnknownTableResponse(methodCall, unknownTables);
			}
			synchronized (transactLock) {
				return new HardwareVtepMutationService().mutateOperation(methodCall,
						methodCall.getParams(), jp.getJpName(), request);
			}
		}
		if (JsonRpcConstants.OPEN_VSWITCH.equals(database)) {
			OvsMethodCall ovsMethodCall = (OvsMethodCall) unmarshal(ovsMethodCallContext, OVS_METHOD_CALL_ROOT, requestObject);
			// insertOperation stores every row it is given as an insert, so a request that mixes
			// inserts with deletes, updates or selects is cut into stretches: each stretch of
			// inserts (with the Open_vSwitch mutate that links their bridges) goes to
			// insertOperation, each other stretch to mutateOperation, in request order.
			List<List<OvsParams>> stretches = new ArrayList<List<OvsParams>>();
			List<Boolean> stretchIsInsert = new ArrayList<Boolean>();
			for (OvsParams param : ovsMethodCall.getParams()) {
				Boolean isInsert = getStretchKind(param);
				int last = stretches.size() - 1;
				if (last < 0 || (isInsert != null && stretchIsInsert.get(last) != null && !isInsert.equals(stretchIsInsert.get(last)))) {
					stretches.add(new ArrayList<OvsParams>());
					stretchIsInsert.add(isInsert);
					last++;
				} else if (stretchIsInsert.get(last) == null) {
					stretchIsInsert.set(last, isInsert);
				}
				stretches.get(last).add(param);
			}
			synchronized (transactLock) {
				StringBuilder results = new StringBuilder();
				for (int i = 0; i < stretches.size(); i++) {
					OpenVswitchMutationService mutationService = new OpenVswitchMutationService();
					String response = Boolean.TRUE.equals(stretchIsInsert.get(i))
							? mutationService.insertOperation(ovsMethodCall, stretches.get(i), jp.getJpName())
							: mutationService.mutateOperation(ovsMethodCall, stretches.get(i), jp.getJpName());
					if (stretches.size() == 1) {
						return response;
					}
					// the result list of {"error": null, "id":1, "result":[...]} without its brackets
					String result = response.substring(response.indexOf("\"result\":") + 9, response.lastIndexOf('}')).trim();
					result = result.substring(1, result.length() - 1).trim();
					if (result.length() > 0) {
						results.append(results.length() > 0 ? "," : "").append(result);
					}
				}
				return "{\"error\": null, \"id\":" + ovsMethodCall.getId() + ", \"result\":[" + results + "]}";
			}
		}
		JsonRpcResponse responseObj = new JsonRpcResponse();
		responseObj.setId(methodCall.getId());
		return responseObj.getUnknownSchemaResponse(methodCall, request);
	}

	/**
	 * TRUE for an insert, FALSE for a delete or select, or an update or mutate of a table other
	 * than Open_vSwitch, null for the rest (comment, wait, commit, abort, assert, and an update or
	 * mutate of the Open_vSwitch row), which stay with the stretch they are in.
	 */
	private static Boolean getStretchKind(OvsParams param)
	{
		String op = param.getOp() == null ? "" : param.getOp();
		if (op.equalsIgnoreCase(OP_INSERT)) {
			return Boolean.TRUE;
		}
		if (op.equalsIgnoreCase(JsonRpcConstants.DB_OP_DELETE) || op.equalsIgnoreCase(JsonRpcConstants.DB_OP_SELECT)
				|| ((op.equalsIgnoreCase(JsonRpcConstants.DB_OP_UPDATE) || op.equalsIgnoreCase(JsonRpcConstants.DB_OP_MUTATE))
						&& !JsonRpcConstants.OPEN_VSWITCH.equalsIgnoreCase(param.getTable()))) {
			return Boolean.FALSE;
		}
		return null;
	}

	/**
	 * Maps the JSON onto an XML stream with Jettison's mapped convention and unmarshals it with
	 * JAXB. The request is first wrapped under rootName, the root element name of the target class.
	 */
	private static Object unmarshal(JAXBContext context, String rootName, JSONObject requestObject) throws Exception
	{
		JSONObject wrapped = new JSONObject();
		wrapped.put(rootName, requestObject);
		MappedNamespaceConvention convention = new MappedNamespaceConvention(new Configuration());
		XMLStreamReader xmlStreamReader = new MappedXMLStreamReader(wrapped, convention);
		Unmarshaller unmarshaller = context.createUnmarshaller();
		return unmarshaller.unmarshal(xmlStreamReader);
	}

	/**
	 * The first element of params, the database name for get_schema, transact and monitor; null
	 * when there is none.
	 */
	private static String getDatabaseName(JSONObject requestObject)
	{
		JSONArray params = requestObject.optJSONArray("params");
		if (params == null || params.length() == 0) {
			return null;
		}
		return params.optString(0, null);
	}

	/**
	 * JSON-RPC error reply: null result and an OVSDB error object, e.g.
	 * {"error": {"details": "set_db_change_aware is not supported","error": "unknown method"}, "id":2, "result": null}.
	 */
	private static String getErrorResponse(MethodCall methodCall, String error, String details)
	{
		String response = "{\"error\": " + JsonRpcResponse.getSpecificRangeErrorResponse(details, error)
				+ ", \"id\":" + methodCall.getId() + ", \"result\": null}";
		logger.debug("Error response: " + response);
		return response;
	}
}
