/*
 * Checks single operations of an OVSDB-style JSON-RPC transact request and builds JSON error
 * objects in the shape that protocol uses. The validate and check methods return null when the
 * operation passes. Otherwise they return a whole reply string made by buildCompleteErrResponse,
 * which puts the error in the result list at the failing operation's place. The get methods only
 * format one JSON error object. The getNonExistent methods scan a flattened token array for a map
 * column and return a reference that can't be resolved, or an empty string when it resolves.
 */
package com.nexus.andromeda.serviceAbstractLayer.utils;

import com.nexus.andromeda.hardware_vtep.model.ReplicationType;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalBindingACL;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalBindingACLSet;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalBindingQoS;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalSwitch;
import com.nexus.andromeda.hardware_vtep.model.TblManager;
import com.nexus.andromeda.jsonrpc.model.JsonRpcResponse;
import com.nexus.andromeda.jsonrpc.model.MethodCall;
import com.nexus.andromeda.jsonrpc.model.Params;
import com.nexus.andromeda.jsonrpc.model.Result;
import com.nexus.andromeda.jsonrpc.model.Row;
import com.nexus.andromeda.jsonrpc.service.JsonRpcConstants;
import com.nexus.andromeda.serviceAbstractLayer.LogicalBindingACLService;
import com.nexus.andromeda.serviceAbstractLayer.LogicalBindingACLSetService;
import com.nexus.andromeda.serviceAbstractLayer.LogicalBindingQosService;
import com.nexus.andromeda.serviceAbstractLayer.LogicalswitchService;
import com.nexus.andromeda.serviceAbstractLayer.ManagerService;
import com.nexus.andromeda.serviceAbstractLayer.SchemaVersions;
import com.nexus.andromeda.serviceAbstractLayer.validate.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.springframework.util.StringUtils;

public class AndromedaErrorValidator {

	private static final Logger LOG = Logger.getLogger(AndromedaErrorValidator.class);

	/**
	 * Builds the reply from the results gathered so far, then the error object as a Result, then
	 * one null for each parameter from index paramKtr to the end. paramKtr is the 1-based position
	 * of the failing operation. With three parameters, paramKtr 2 and one earlier result, the list
	 * becomes [r0, error, null]. A non-null interResults is changed in place, so the caller sees
	 * the appended entries.
	 */
	public static String buildCompleteErrResponse(String errJsonResponse, List<Result> interResults, int paramKtr, List<Params> parameters, MethodCall methodCall) {
		String ourResponse = null;
		Result locResult = new Result();
		if(interResults == null){
			interResults = new ArrayList<Result>();
		}
		// The error JSON goes in the uuidResult slot, and the empty flag is cleared so the entry
		// is written out rather than treated as empty.
		locResult.setUuidResult(errJsonResponse);
		locResult.setEmptyFlag(false);
		interResults.add(locResult);

		for (int kountR = paramKtr; kountR < parameters.size(); kountR++) {
			interResults.add(null);
		}

		JsonRpcResponse responseObj = new JsonRpcResponse();
		responseObj.setId(methodCall.getId());
		responseObj.setResult(interResults);
		ourResponse = responseObj.getInsertResponse(true);

		return ourResponse;

	}
	
	/**
	 * Same layout as buildCompleteErrResponse. errorType is not put in the top-level error
	 * field: a transact reply keeps that field null and carries the error in its result
	 * (RFC 7047 4.1.3), or OVSDB clients reject the whole reply.
	 */
	public static String buildErrResponse(String errJsonResponse, List<Result> interResults, int paramKtr, List<Params> parameters, MethodCall methodCall,String errorType) {
		String ourResponse = null;
		Result locResult = new Result();
		if(interResults == null){
			interResults = new ArrayList<Result>();
		}
		locResult.setUuidResult(errJsonResponse);
		locResult.setEmptyFlag(false);
		interResults.add(locResult);

		for (int kountR = paramKtr; kountR < parameters.size(); kountR++) {
			interResults.add(null);
		}

		JsonRpcResponse responseObj = new JsonRpcResponse();
		responseObj.setId(methodCall.getId());
		responseObj.setResult(interResults);
		ourResponse = responseObj.getInsertResponse(true);

		return ourResponse;

	}

	/**
	 * Returns null when the row passes. Otherwise it returns the full reply for the first failed
	 * check. The checks run in this order: replication type value (only when SchemaVersions
	 * reports that feature on), then name uniqueness on insert, then the where clause on update. A
	 * null row skips every check.
	 */
	public static String validateLogicalSwitch(String errJsonResponse, List<Result> interResults, int paramKtr, List<Params> parameters, String columnName, String columnValue, MethodCall methodCall,Row row,Params param) {
		String thisError = "";
		String completeError = "";
		if(row!=null){
			if(SchemaVersions.isNuageEnabled()){
				String replicationTypeEnum = row.getReplicationType();
				LOG.debug("Row info in validateLogicalSwitch: "+row.getName()+" "+row.getTunnelKey()+" "+row.getExportRt()+" "+row.getReplicationType());
				// On insert, a missing replication type is replaced by a literal string of escaped
				// quotes. The enum check below then still runs instead of being skipped by its
				// null test. That value passes only if some ReplicationType value equals it,
				// ignoring case.
				if(replicationTypeEnum==null && param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_INSERT)){
					replicationTypeEnum="\\\"\\\"";
				}
				boolean foundEnum =	 false;
				List<String> enumList = new ArrayList<String>();
				// The loop collects every allowed value for the error message while it searches,
				// so it does not stop at the first match.
				for (ReplicationType replicationType: ReplicationType.values()) {
					enumList.add(replicationType.getValue());
					if(replicationType.getValue().equalsIgnoreCase(replicationTypeEnum)){
						foundEnum = true;
					}
				} 
				// A null value can reach this point only on operations other than insert, and it
				// is not checked.
				if(replicationTypeEnum != null && !foundEnum){
					//Constraint Error
					thisError = getNotAllowedVaueErrorMessage(replicationTypeEnum,enumList);
					completeError = AndromedaErrorValidator.buildCompleteErrResponse(thisError,interResults,paramKtr,parameters,methodCall);
					return completeError;
				}
			}
			if(param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_INSERT)){
				// Name uniqueness uses the stored rows only. The error reports the existing row's
				// UUID and a fresh random UUID for the new row, which was never stored.
				TblLogicalSwitch tblLogicalSwitch = LogicalswitchService.findByName("name",row.getName());
				if(tblLogicalSwitch!=null){
					thisError = getUniqueConstraintError("name", row.getName(),tblLogicalSwitch.getLogicalSwitchUuid(),UUID.randomUUID().toString(),"Logical_Switch",methodCall.getId());
					completeError = AndromedaErrorValidator.buildCompleteErrResponse(thisError,interResults,paramKtr,parameters,methodCall);
					return completeError;
				}
			}
			if(param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_UPDATE)){
				// An update without a where clause is rejected with the immutable-column error for
				// replication_type.
				if(param.getWhere()==null){
					thisError = getImmutableFalseMessage("replication_type",param.getTable());
					completeError = AndromedaErrorValidator.buildCompleteErrResponse(thisError,interResults,paramKtr,parameters,methodCall);
					return completeError;
				}
			}
		}
		return null;
	}

	
	/**
	 * Manager checks in order: target uniqueness on insert, then inactivity_probe, then
	 * max_backoff. The first failure returns the full reply, and null means the row passed.
	 */
	public static String validateManager(String errJsonResponse, List<Result> interResults, int paramKtr, List<Params> parameters, MethodCall methodCall,Row row,Params param) {
		String thisError = "";
		String completeError = "";
		if(row!=null){
			if(param.getOp().equalsIgnoreCase(JsonRpcConstants.DB_OP_INSERT)){
				TblManager tblManager = ManagerService.findByTarget("target",row.getTarget());
				if(tblManager!=null){
					thisError = getUniqueConstraintError("target", row.getTarget(),tblManager.getManagerUuid(),UUID.randomUUID().toString(),"Manager",methodCall.getId());
					completeError = AndromedaErrorValidator.buildCompleteErrResponse(thisError,interResults,paramKtr,parameters,methodCall);
					return completeError;
				}
			}
			
			// A zero or negative getter value counts as absent and is left as 0, so the range
			// checks below are skipped for it.
			int inactiveProbe= 0;
			int maxBackOff = 0;
			if(row.getInactivityProbe()>0){
				inactiveProbe = row.getInactivityProbe();
			}
			if(row.getMax_backoff()>0){
				maxBackOff = row.getMax_backoff();
			}
			String ourId = methodCall.getId();
			if(inactiveProbe>0){
				int thisInt = inactiveProbe;
				int minInt= 0;
				int maxInt= Integer.MAX_VALUE;
				if(thisInt < minInt || thisInt > maxInt){
					thisError = JsonRpcResponse.getNotInIntegerRange(ourId,thisInt,minInt,maxInt);
					completeError = AndromedaErrorValidator.buildCompleteErrResponse(thisError,interResults,paramKtr,parameters,methodCall);
					return completeError;
				}
			}
			// max_backoff must be at least 1000 when given. For example, 500 gives a not-in-range
			// error for [1000, Integer.MAX_VALUE], while 0 or a negative value is skipped.
			if(maxBackOff>0){
				int thisInt = maxBackOff;
				int minInt= 1000;
				int maxInt= Integer.MAX_VALUE;
				if(thisInt < minInt || thisInt > maxInt){
					thisError = JsonRpcResponse.getNotInIntegerRange(ourId,thisInt,minInt,maxInt);
					completeError = AndromedaErrorValidator.buildCompleteErrResponse(thisError,interResults,paramKtr,parameters,methodCall);
					return completeError;
				}
			}
		}
		return null;
	}

	/**
	 * Fixed constraint-violation text for a second row in the single-row Global table. It takes no
	 * arguments.
	 */
	public static String getGlobalInsertError() {
		StringBuilder error = new StringBuilder();
		error.append("{\"details\":\"transaction causes \\\"Global\\\" table to contain 2 rows, greater than the schema-defined limit of 1 row(s)\",");
		error.append("\"error\": \"constraint violation\"}");
		return error.toString();
	}

	/**
	 * Formats the duplicate-index message with the old and new row UUIDs. The column value is
	 * escaped for JSON: backslashes first, then quotes, so the backslashes added before quotes are
	 * not doubled. For example, a"b becomes a\"b. A null value prints as null.
	 */
	public static String getUniqueConstraintError(String columnName, String columnValue,String oldUuid,String newUuid,String table,String id){
		StringBuilder error = new StringBuilder();
		error.append("{\"details\":\"Transaction causes multiple rows in \\\""+table+"\\\" table to have identical values (\\\""+String.valueOf(columnValue).replace("\\", "\\\\").replace("\"", "\\\"")+"\\\")");
		error.append(" for index on column \\\""+columnName+"\\\".  First row, with UUID "+oldUuid);
		error.append(", existed in the database before this transaction and was not modified by the transaction.  Second row, with UUID "+newUuid);
		error.append(", was inserted by this transaction.\",");
		error.append("\"error\": \"constraint violation\"}");
		return error.toString();
	}

	/**
	 * The referencing row is parentUuid and the target is the fixed UUID below. The same table
	 * name appears as both source and target.
	 */
	public static String getreferentialIntegrityError(String columnName, String parentUuid,String table) {
		String anotherUUid = "af8bc66b-2eb9-47e1-9250-96806ccb67a3";
		StringBuilder error = new StringBuilder();
		error.append("{\"details\":\"Table "+table+" column "+columnName+" row "+parentUuid+" references nonexistent row ");
		error.append(anotherUUid);
		error.append(" in table "+table);
		error.append(".\",");
		error.append("\"error\":\"referential integrity violation\"}");
		return error.toString();
	}

	/**
	 * Fixed domain-error text used when a mutate would divide by zero.
	 */
	public static String getDomainDivideByZeroMutateError() {
		StringBuilder error=new StringBuilder("{\"details\":\"Division by zero.\", \"error\": \"domain error\"}");
		return error.toString();
	}

	/**
	 * Returns an empty string when opType matches an entry of MUTATE_OPERASTION_ARRAY, ignoring
	 * case. Otherwise it returns the unknown-mutator error. A null or blank opType never matches,
	 * so null gives "No mutator named null.".
	 */
	public static String getNoMutateNamedError(String opType) {
		boolean opFound= false;
		String error = "";
		//{"details":"No mutator named %","error": "unknown mutator"}
		if(StringUtils.hasText(opType)){
			for (String operation : JsonRpcConstants.MUTATE_OPERASTION_ARRAY) {
				if(opType.equalsIgnoreCase(operation)){
					opFound= true;
					break;
				}
			}
		}
		if(!opFound){
			error = "{\"details\":\"No mutator named "+opType +".\",\"error\": \"unknown mutator\"}";
		}
		return error;
	}

	/**
	 * Only Physical_Locator_Set rows are checked. The raw request is parsed again, and its
	 * locators data is checked by ValidateJSONObject. A request that can't be parsed, or one
	 * without that data, returns null and passes.
	 */
	public static String validateDataType(String tableName, Row row, List<Result> interResults, int paramKtr,
			List<Params> parameters, MethodCall methodCall,String request) {
		if(tableName!=null && row!=null){
			String thisError = null;
			String completeError = null;
			if(tableName.equalsIgnoreCase(JsonRpcConstants.DB_VT_TABLE_PHYSICAL_LOCATOR_SET)){
				ValidateJSONObject vjObj = new ValidateJSONObject();
				JSONObject obj = null;
				try {
					 obj = new JSONObject(request);
				} catch (JSONException e) {
				}
				if(obj==null){
					return null;
				}
				Object dataForChecking = vjObj.findDataForChecking(obj,tableName,"locators");
				if(dataForChecking != null){
					thisError =vjObj.validateObject(dataForChecking);
					if(thisError != null){
						completeError = AndromedaErrorValidator.buildCompleteErrResponse(thisError,interResults,paramKtr,parameters,methodCall);
						return completeError;
					}
				}
			}
		}
		return null;
	}

	/**
	 * The given text is placed verbatim in the syntax field without escaping, so the caller must
	 * pass text that is already JSON-safe.
	 */
	public static String getMapArrayError(String error) {
		StringBuilder builder = new StringBuilder();

		builder.append("{\n");
		builder.append("\"details\": \"expected [\\\"map\\\", <array>]\",\n");
		builder.append("\"error\": \"syntax error\",\n");
		builder.append("\"syntax\": \""+error+"\"\n");
		builder.append("}");

		return builder.toString();
	}

	/**
	 * type fills the "expected ..." part of details. As in getMapArrayError, error is put in
	 * without escaping.
	 */
	public static String getSyntaxError(String error,String type){
		StringBuilder builder = new StringBuilder();

		builder.append("{\n");
		builder.append("\"details\": \"expected ").append(type).append("\",\n");
		builder.append("\"error\": \"syntax error\",\n");
		builder.append("\"syntax\": \""+error+"\"\n");
		builder.append("}");

		return builder.toString();
	}	

	/**
	 * Expects tokens laid out as map, vlan, uuid marker, reference. j stays 0, so every pass reads
	 * tokens 0 to 3. For example, ["map","10","uuid","abc"] looks up abc. If it is not stored and
	 * no list entry has the uuid-name abc, the method returns "abc". A list entry means the set is
	 * inserted in the same batch, so it returns an empty string.
	 */
	public static String getNonExistentACLSetRefUUId(String[] vlanACLArr,List<TblLogicalBindingACLSet> logicalBindingACLSetList){
		TblLogicalBindingACLSet tblLogicalBindingACLSet = null;

		String refUUID = "";
		int j=0;
		String vlan="";
		String uuid="uuid";
		for(String uuidOfChild : vlanACLArr){
			uuidOfChild= vlanACLArr[j];
			if(uuidOfChild.contains("map")){
				if(vlanACLArr.length> j+1){
					vlan = vlanACLArr[j+1];
					try { 
						// The parsed number is not kept, and a non-numeric vlan is ignored.
						Integer.parseInt(vlan);
					} catch (Exception e) { 
					}
				}
				if(vlanACLArr.length> j+2){
					uuidOfChild = vlanACLArr[j+2];
					if(uuidOfChild.contains(uuid)){
						if(vlanACLArr.length> j+3){
							refUUID = vlanACLArr[j+3];
							tblLogicalBindingACLSet =  LogicalBindingACLSetService.findByUUID(refUUID);
							if(tblLogicalBindingACLSet == null ){
								if(logicalBindingACLSetList!= null && logicalBindingACLSetList.size() >0){
									for(TblLogicalBindingACLSet logicalBindingACLSet : logicalBindingACLSetList){
										if(StringUtils.hasText(logicalBindingACLSet.getUuidName())){
											if(logicalBindingACLSet.getUuidName().equalsIgnoreCase(refUUID)){
												// inserting in same batch
												return "";
											}
										}
									}
								}
								return refUUID;
							}
						}
					}
				}
			}else{
				// When the first token has no "map", the method returns "noMap" plus token 3 if
				// present, so callers can tell a wrong layout from a missing reference.
				if(vlanACLArr.length> j+2){
					uuidOfChild = vlanACLArr[j+2];
					if(uuidOfChild.contains(uuid)){
						if(vlanACLArr.length> j+3){
							refUUID = vlanACLArr[j+3];
						}
					}
				}
				return "noMap"+refUUID;
			}
		}
		return "";
	}

	/**
	 * Same token layout and lookup order as the ACL set version, with no noMap result. A first
	 * token without "map" or a reference found in storage lets the loop finish and return an empty
	 * string.
	 */
	public static String getNonExistentACLRefUUId(String[] aclArray, List<TblLogicalBindingACL> logicalBindingAclList) {

		TblLogicalBindingACL tblLogicalBindingACL = null;
		int j=0;
		String vlan= "";
		String uuid="uuid";
		for(String uuidOfChild : aclArray){
			uuidOfChild = aclArray[j];
			if(uuidOfChild.contains("map")){
				if(aclArray.length > j+1){
					vlan = aclArray[j+1];
					try{ 
						Integer.parseInt(vlan);
					}catch (Exception e){}
				}
				if(aclArray.length > j+2){
					uuidOfChild = aclArray[j+2];
					if(uuidOfChild.contains(uuid) && aclArray.length > j+3 ){
						String refUUID = aclArray[j+3];
						tblLogicalBindingACL = LogicalBindingACLService.findByUUID(refUUID);
						if(tblLogicalBindingACL == null ){
							if(logicalBindingAclList!= null && logicalBindingAclList.size() > 0){
								for(TblLogicalBindingACL logicalBindingACL : logicalBindingAclList){
									if(StringUtils.hasText(logicalBindingACL.getUuidName())){
										if(logicalBindingACL.getUuidName().equalsIgnoreCase(refUUID)){											
											return "";
										}
									}
								}
							}
							return refUUID;
						}
					}
				}
			}
		}
		return "";
	}

	/**
	 * Same layout again, with two result prefixes: "invalid" plus the reference when a named-uuid
	 * reference has a bad name, and "noMap" when the first token has no "map".
	 */
	public static String getNonExistentQoSRefUUId(String[] vlanQosArr, List<TblLogicalBindingQoS> logicalBindingQosList){
		TblLogicalBindingQoS qos=null;
		int j=0;
		String vlan="";
		String uuid="uuid";

		for(String uuidOfChild : vlanQosArr){
			uuidOfChild = vlanQosArr[j];
			if(uuidOfChild.contains("map")){
				if(vlanQosArr.length > j+1){
					vlan = vlanQosArr[j+1];
					try{
						Integer.parseInt(vlan);
					} catch (Exception e){
					}
				}
				if(vlanQosArr.length > j+2){
					uuidOfChild = vlanQosArr[j+2];
					if(uuidOfChild.contains(uuid) && vlanQosArr.length > j+3){
						String refUUID = vlanQosArr[j+3];
						qos = LogicalBindingQosService.findByUUID(refUUID);
						if(qos ==null){
							// A named-uuid marker also contains "uuid", so it passed the check
							// above. Such a reference is only checked as a name with
							// IsValidUUidName. It is not matched against the batch list.
							if(uuidOfChild.endsWith("named-uuid")){
								if(!AndromedaServicesUtil.IsValidUUidName(refUUID)){
									return "invalid"+refUUID;
								}
								return "";
							}else{
								if(logicalBindingQosList!= null && logicalBindingQosList.size() > 0){
									for(TblLogicalBindingQoS logicalBindingQoS : logicalBindingQosList){
										if(StringUtils.hasText(logicalBindingQoS.getUuidName())){
											if(logicalBindingQoS.getUuidName().equalsIgnoreCase(refUUID)){
												return "";
											}
										}
									}
								}
							}
							return refUUID;
						}
					}
				}
				continue;
			}else {
				// Without a map, token 3 is returned after the prefix, or an empty string when the
				// array is shorter than four tokens, giving just "noMap".
				String uuidNoMap = vlanQosArr.length > j+3 ? vlanQosArr[j+3] : "";
				return "noMap"+uuidNoMap;
			}
		}
		return "";
	}

	/**
	 * uuidName appears three times: in the operation text, in the member name and as the syntax
	 * field.
	 */
	public static String getUuidNameMismatchError(String uuidName){
	StringBuilder build  = new StringBuilder();
	String errorResponse = build.append("{\"error\":\"syntax error\",\"details\":\"Parsing ovsdb operation ")
			.append(uuidName).append(" Type mismatch for member ").append(uuidName+".\",")		
			.append("\"syntax\": \""+uuidName+"\"")
			.append("}").toString();
	return errorResponse;
}

	/**
	 * The details text is fixed. Only op and table change, and uuidName is not used in the output.
	 */
	public static String getInvalidUuidNameErrorMessage(String uuidName,String op,String table) {
		StringBuilder error = new StringBuilder();
		error.append("{\"details\":\"Parsing ovsdb operation 1 of 2 failed: Type mismatch for member 'uuid-name'.\",");
		error.append("\"error\": \"syntax error\",");
		error.append("\"syntax\": {\"op\":\""+op+"\",\"row\":{},\"table\":\""+table+"\"");
		error.append(",\"uuid-name\":\"uuid name should be valid variable name\"}}");
		return error.toString();
	}
	
	/**
	 * Embeds uuidName in a sample set of vlan-to-named-uuid pairs as the syntax field.
	 */
	public static String getMapErrorMessage(String uuidName) {
		StringBuilder error = new StringBuilder();
		error.append("{");
		error.append("\"details\":\"expected ['map', <array>]\",");
		error.append("\"error\": \"syntax error\",");
		error.append("\"syntax\": [\"set\",[[1,[\"named-uuid\",\""+uuidName+"\"]]]]}");
		return error.toString();
	}
	
	/**
	 * Arrays.toString gives the bracketed, comma-separated list. For example, value x with allowed
	 * values a and b gives "x is not one of the allowed values ([a, b])".
	 */
	public static String getNotAllowedVaueErrorMessage(String value,List<String> enumList) {
		StringBuilder error = new StringBuilder();
		error.append("{\"details\":\""+value+" is not one of the allowed values ("+Arrays.toString(enumList.toArray())+")\",");
		error.append("\"error\": \"constraint violation\"}");	
		return error.toString();
	}
	
	public static String getImmutableFalseMessage(String column,String table) {
		//{"details":"Cannot update immutable column manager_options in table Manager.","error":"constraint violation"}			
		StringBuilder error = new StringBuilder();
		error.append("{\"details\":\"Cannot update immutable column "+column+" in table "+table+".\",");
		error.append("\"error\": \"constraint violation\",");
		error.append("\"syntax\": \"fyfyfyutu\"}");	
		return error.toString();
	}
	/**
	 * uuidname is echoed as the syntax field after a named-uuid tag.
	 */
	public static String getInvalidNameUUIdErrorMessage(String uuidname) {		
		StringBuilder error = new StringBuilder();
		error.append("{\"details\":\"named-uuid string is not a valid <id>.\",");
		error.append("\"error\": \"syntax error\",");
		error.append("\"syntax\": [\"named-uuid\",\""+uuidname+"\"]}");
		return error.toString();
	}

	/**
	 * Checks the operation against the given schema with the shared Validator. The validator's
	 * root and index are reset first, so one instance can be reused across operations. Returns
	 * null when the table name is null, the request isn't valid JSON, validation passes or no
	 * messages are given. Otherwise it returns the full reply.
	 */
	public static String checkDataType(String tableName, Row row, List<Result> interResults, int paramKtr,
			List<Params> parameters, MethodCall methodCall, String request, Validator validator, String schema) {
		if(tableName == null){
			return null;
		}
		String thisError = null;
		String completeError = null;
		JSONObject jobj= null;
		try {
			jobj = new JSONObject(request);
		} catch (JSONException e) {
			// A parse failure is logged and treated as a pass, not as an error reply.
			LOG.error("Fail to parse JSON " + request, e);
			return null;
		}
		validator.setRoot(jobj);
		// The validator indexes from zero, and paramKtr counts from one.
		validator.setValidateIndex(paramKtr-1);
		if(!validator.validate(schema, tableName)) {
			List<String> errors = validator.getErrorMessages();
			if(errors != null) {
				//return the first one
				thisError = errors.get(0);
				if(thisError != null) {
					completeError = AndromedaErrorValidator.buildCompleteErrResponse(thisError, interResults, paramKtr, parameters, methodCall);
				}
			}
		}
		
		return completeError;
	}

}
