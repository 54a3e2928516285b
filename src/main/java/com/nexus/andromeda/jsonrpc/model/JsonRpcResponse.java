/*
 * Builds JSON-RPC response text for an OVSDB-style database protocol by string concatenation, with
 * no JSON library involved. Instance methods take the request id, the error value and either the
 * Result list or the raw table-row list, and wrap them as an {"error":…, "id":…, "result":…}
 * envelope or a {"rows":[…]} object; static helpers build error objects, echo, list_dbs and
 * unknown-schema replies straight from the request text. Every list-building method writes a comma
 * before each element after the first and then closes with "]" and "}". getGeneralResponse and
 * getOpenvSwitchResponse finish through the shared builder sb via getCloseResultBody, which only
 * ever appends, while getOvsGeneralResponse uses a fresh builder each call. Values are inserted as
 * given, so callers must pass text that is already valid inside JSON.
 */
package com.nexus.andromeda.jsonrpc.model;

import com.nexus.andromeda.hardware_vtep.model.TblArpSourcesLocal;
import com.nexus.andromeda.hardware_vtep.model.TblArpSourcesRemote;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalBindingACL;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalBindingACLSet;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalBindingQoS;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalBindingStats;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalRouter;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalSwitch;
import com.nexus.andromeda.hardware_vtep.model.TblManager;
import com.nexus.andromeda.hardware_vtep.model.TblMcastMacsLocal;
import com.nexus.andromeda.hardware_vtep.model.TblMcastMacsRemote;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalLocator;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalLocatorSet;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalPort;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalSwitch;
import com.nexus.andromeda.hardware_vtep.model.TblTunnel;
import com.nexus.andromeda.hardware_vtep.model.TblUcastMacsLocal;
import com.nexus.andromeda.hardware_vtep.model.TblUcastMacsRemote;
import com.nexus.andromeda.jsonrpc.service.GatherStatistics;
import com.nexus.andromeda.open_vSwitch.model.TblBridge;
import com.nexus.andromeda.open_vSwitch.model.TblController;
import com.nexus.andromeda.open_vSwitch.model.TblFlowSampleCollectorSet;
import com.nexus.andromeda.open_vSwitch.model.TblFlowTable;
import com.nexus.andromeda.open_vSwitch.model.TblInterface;
import com.nexus.andromeda.open_vSwitch.model.TblIpfix;
import com.nexus.andromeda.open_vSwitch.model.TblManagerOvs;
import com.nexus.andromeda.open_vSwitch.model.TblMirror;
import com.nexus.andromeda.open_vSwitch.model.TblNetflow;
import com.nexus.andromeda.open_vSwitch.model.TblOpenVswitch;
import com.nexus.andromeda.open_vSwitch.model.TblPort;
import com.nexus.andromeda.open_vSwitch.model.TblQos;
import com.nexus.andromeda.open_vSwitch.model.TblQueue;
import com.nexus.andromeda.open_vSwitch.model.TblSflow;
import com.nexus.andromeda.open_vSwitch.model.TblSsl;
import com.nexus.andromeda.ovsdb.jsonrpc.util.JsonStringFormatResponse;
import com.nexus.andromeda.serviceAbstractLayer.utils.AndromedaServicesUtil;

import java.util.Arrays;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.log4j.Logger;
import org.springframework.util.StringUtils;

/**
 * The Class JsonRpcResponse.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class JsonRpcResponse
{
	/**
	 * Used for trace output of built responses, for the exception caught in getInsertResponse and
	 * for the warning logged before an unknown row type is rejected.
	 */
	private static Logger _log = Logger.getLogger(JsonRpcResponse.class);
	
	/**
	 * Written into responses verbatim with no quotes added, so it must already be in JSON form,
	 * such as a number or a string that carries its own quotes.
	 */
	@XmlElement(name = "id")
	private String id;
	
	/**
	 * Also written verbatim; the default null comes out as the JSON literal null in every
	 * envelope.
	 */
	@XmlElement(name = "error")
	private String error=null;
	
	/**
	 * Per-row data read by toString, getGlobalResponse, getInsertResponse, getLockingResponse and
	 * getOpenvSwitchResponse; getLockingResponse looks only at the first entry.
	 */
	@XmlElement(name="result")
	private List<Result> result;

	/**
	 * Raw table model rows read by getGeneralResponse; each element must be one of the
	 * hardware_vtep table classes that method checks for, or that method throws.
	 */
	private List objects;

	
	/**
	 * Instance-wide builder that getCloseResultBody appends to and never clears, so on one
	 * instance the text from earlier getGeneralResponse or getOpenvSwitchResponse calls stays at
	 * the front of later results.
	 */
	StringBuilder sb = new StringBuilder();
	/**
	 * These statics are read by getCloseResultBody, getCloseResultBodyReturnString and
	 * getOpenvSwitchResponse; toString, getGlobalResponse and getInsertResponse declare locals
	 * with the same names that shadow them.
	 */
	private static String beginBracket = "[";
	private static String endBracket = "]";
	private static String endCurlyBracket = "}";
	
	/**
	 * Sets the error.
	 * 
	 * @param err
	 *            the new error
	 */
	public void setError(String err)
	{
		this.error = err;
	}

	/**
	 * Gets the error.
	 * 
	 * @return the error
	 */
	public String getError()
	{
		return this.error;
	}

	/**
	 * Gets the result.
	 * 
	 * @return the result
	 */
	public List<Result> getResult()
	{
		return result;
	}

	/**
	 * Sets the result.
	 * 
	 * @param result
	 *            the new result
	 */
	public void setResult(List<Result> result)
	{
		this.result = result;
	}

	/**
	 * Sets the id.
	 * 
	 * @param id
	 *            the new id
	 */
	public void setId(String id)
	{
		this.id = id;
	}

	/**
	 * @return the objects
	 */
	public List getObjects()
	{
		return objects;
	}

	/**
	 * @param objects the objects to set
	 */
	public void setObjects(List objects)
	{
		this.objects = objects;
	}

	/**
	 * Builds a response that lists the uuid of each result.
	 */
	@Override
	public String toString()
	{
		// Builds the envelope head with error and id appended as they are; with error null and id
		// 7 the head is {"error": null, "id":7, "result":.
		StringBuilder build= new StringBuilder();
		String response = build.append("{\"error\": ").append(error).append(", \"id\":").
				append(id).append(", \"result\":").toString();
		
		String beginBracket = "[";
		String endBracket = "]";
		String endCurlyBracket = "}";
		StringBuilder resultBody = new StringBuilder();
		
		// A null result list is treated the same as an empty one, so the else branch covers both.
		if(this.getResult() != null && this.getResult().size()>0)
		{
			// j trails i by one after the first pass, so i>j is false only for the first element;
			// every later element gets exactly one leading comma.
			int i =0, j=0;
			for (Result result : getResult())
		     {
				if(i>j)resultBody.append(",");
		        // Each entry shows only its uuid, e.g. a uuid value abc gives
		        // {"_uuid":["uuid","abc"]}.
		        resultBody.append("{\"_uuid\":[\"uuid\",\""+result.getUuidValue()+"\"]}");
		        j=i;
				i++;
				
		     }
			build= new StringBuilder();
			response = build.append(response).append(beginBracket).
					append(resultBody).append(endBracket).append(endCurlyBracket).toString();
		}//if (this.getResult().size() > 0)
		else
		{
			// With no results the result member becomes an empty object, not an empty array, and
			// the extra brace closes the envelope.
			response = response + "{}}";
		}
		
		return response;
	}
	
	
	/**
	 * getFormatInteger
	 * 
	 * @param paramName
	 * @param value
	 * @return
	 * Method: getFormatInteger
	 *  
	 */
	public static String getFormatInteger(String paramName, Integer value)
	{
		// A null value still writes the member, as an empty string; ("tag", 5) gives "tag":5 with
		// no quotes, and ("tag", null) gives "tag":"".
		StringBuilder strToFormat= new StringBuilder();
		if(value==null)
		{
			strToFormat.append("\""+paramName+"\":\"\"");
		}
		else
		{
			strToFormat.append("\""+paramName+"\":"+value);
		}
		return strToFormat.toString();
	}
	
	/**
	 * getFormatBoolean
	 * 
	 * @param paramName
	 * @param value
	 * @return
	 * Method: getFormatBoolean
	 *  
	 */
	public static String getFormatBoolean(String paramName, Boolean value)
	{
		StringBuilder strToFormat= new StringBuilder();
		if(value==null)
		{
			strToFormat.append("\""+paramName+"\":\"\"");
		}
		else
		{
			strToFormat.append("\""+paramName+"\":"+value);
		}
		return strToFormat.toString();
	}
	
	/**
	 * getFormatString
	 * 
	 * @param strFormat String
	 * @param paramName String
	 * @return
	 * Method: getFormatString
	 *  
	 */
	public static String getFormatString(String strFormat, String paramName)
	{
		StringBuilder strToFormat= new StringBuilder();
		// hasText is false for null, for empty text and for whitespace-only text, and all three
		// produce the empty-string member.
		if(!StringUtils.hasText(strFormat))
		{
			strToFormat.append("\""+paramName+"\":\"\"");
		}
		else
		{
			// The value is wrapped in quotes but not escaped, so a value holding a quote or
			// backslash yields broken JSON.
			strToFormat.append("\""+paramName+"\":\""+strFormat+"\"");
		}
		return strToFormat.toString();
	}
	
	/**
	 * Appends the closed result body to the shared builder.
	 * 
	 * @param response
	 * @param sbResultBody
	 * 
	 * Method: getCloseResultBody
	 *  
	 */
	public void getCloseResultBody(String response, StringBuilder sbResultBody)
	{
		// Everything goes onto the shared field sb, so callers read the result with sb.toString()
		// and receive whatever earlier calls left there too.
		sb.append(response);
		sb.append(beginBracket);
		sb.append(sbResultBody);
		sb.append(endBracket);
		sb.append(endCurlyBracket);
	}
	
	/**
	 * @param response
	 * @param sbResultBody
	 * @return
	 * Method: getCloseResultBodyReturnString
	 *  
	 */
	public String getCloseResultBodyReturnString(String response, StringBuilder sbResultBody)
	{
		// This local builder shadows the field, so the result depends only on the two arguments
		// and no instance state changes.
		StringBuilder sb = new StringBuilder();
		sb.append(response);
		sb.append(beginBracket);
		sb.append(sbResultBody);
		sb.append(endBracket);
		sb.append(endCurlyBracket);
		return sb.toString();
	}
	
	/**
	 * @param columns 
	 * @return
	 * Method: getGlobalResponse
	 *  
	 */
	public String getGlobalResponse(String[] columns)
	{
		boolean hasColumn = false;
		String columnValues = "";
		// A null or empty column array selects the branch that writes every column.
		if(columns != null && columns.length>0)
		{
			hasColumn = true;
			// Column checks below are substring tests on this text; {"_uuid","managers"} becomes
			// "[_uuid, managers]", which contains both "uuid" and "manager".
			columnValues = Arrays.toString(columns);
		}
		StringBuilder build = new StringBuilder();
		// The output here is a {"rows":[…]} object with no error or id, unlike toString.
		String response = getTopResponsePart();
		
		String beginBracket = "[";
		String endBracket = "]";
		String endCurlyBracket = "}";
		String resultBody = "";
		if(getResult()!=null && getResult().size() > 0)
		{
			int i =0, j=0;
			for(Result result: getResult())
			{
				// Reset per row; it tracks whether a member has been written in the current row,
				// so later members know whether they need a comma first.
				boolean hasPreviousColumn = false;
				if(hasColumn)
				{
					//only the requested columns are printed
					if(i>j)build.append(",");
					build.append("{");
					// The uuid member carries a trailing space, which is harmless whitespace
					// inside the JSON object.
					if(columnValues.contains("uuid"))
					{
						build.append("\"_uuid\":[\"uuid\",\""+result.getUuidValue()+"\"] ");
						hasPreviousColumn = true;
					}
					// Both "manager" and "managers" as requested names match here, and the member
					// is always written under the name managers.
					if(columnValues.contains("manager"))
					{
						if(hasPreviousColumn)build.append(",");
						build.append("\"managers\": [");
						// The managers text is inserted raw between the brackets, so it must
						// already be a comma-separated JSON list body; with no text the member is
						// "managers": [].
						if(StringUtils.hasText(result.getManagers()))
						{
							build.append(result.getManagers());
							hasPreviousColumn = true;
						}
						build.append("]");
						hasPreviousColumn = true;
					}
					if(columnValues.contains("switches"))
					{
						if(hasPreviousColumn)build.append(",");
						build.append("\"switches\":[");
						if(StringUtils.hasText(result.getSwitches()))
						{
							build.append(result.getSwitches());
							hasPreviousColumn = true;
						}
						build.append("]");
						hasPreviousColumn = true;
					}
					if(columnValues.contains("other_config"))
					{
						if(hasPreviousColumn)build.append(",");
						// other_config is always written as an empty map; nothing from the result
						// is consulted.
						build.append("\"other_config\" : [\"map\",[]]");
						hasPreviousColumn = true;
					}
					build.append("}");
				}//if Column > 0
				else //user asked for all columns
				{
					// Writes all four members in a fixed order: _uuid, managers, switches,
					// other_config.
					if(i>j)build.append(",");
					build.append("{\"_uuid\":[\"uuid\",\""+result.getUuidValue()+"\"], ");
					build.append("\"managers\": [");
					if(StringUtils.hasText(result.getManagers()))
					{
						build.append(result.getManagers());
					}
					build.append("],\"switches\":[");
					if(StringUtils.hasText(result.getSwitches()))
					{
						build.append(result.getSwitches());
					}
					build.append("], ");
					build.append("\"other_config\" : [\"map\",[]]");
					hasPreviousColumn = true;
					build.append("}");
				}
				
				j=i;
				i++;
			}
			
			resultBody = build.toString();
			build= new StringBuilder();
			response = build.append(response).append(beginBracket).append(resultBody).
					append(endBracket).append(endCurlyBracket).toString();
		}else
		{
			// With no results the rows array is empty and the brace closes the rows object:
			// {"rows":[]}.
			response = response + "[]}";
		}
		
		return response;
	}// metodo

	/**
	 * @return
	 * Method: getGetResponseId
	 *  
	 */ 
	public String getGetResponseId()
	{
		// Returns only the open head ending in "result":[; the caller must append the entries and
		// then "]}" to complete the envelope.
		StringBuilder build = new StringBuilder();
		return build.append("{\"error\": ").append(error)
				.append(", \"id\":").append(id).append(", \"result\":[")
				.toString();
	}
	
	
	/**getTopResponsePart
	 * @return
	 * Method: getTopResponsePart
	 *  
	 */
	private String getTopResponsePart() 
	{
		StringBuilder build = new StringBuilder();
		// Opening shared by the rows-style responses; each caller appends the array and the
		// closing brace.
		return build.append("{\"rows\":").toString();
	}
	
	/**
	 * @return 
	 * Method: getInsertResponse
	 *  
	 */
	public String getInsertResponse()
	{
		// Null entries in the result list are skipped entirely in this form.
		return getInsertResponse(false);
	}// metodo
	
	
	/**
	 * @param showNulls
	 * @return
	 * Method: getInsertResponse
	 *  
	 */
	public String getInsertResponse(boolean showNulls)
	{
		String response = "";
		StringBuilder build= new StringBuilder();
		// The head is built before the try so that it is still available if anything inside the
		// block throws.
		response = build.append("{\"error\": ").append(error).
				append(", \"id\":").append(id).append(", \"result\":").toString();
		
		String beginBracket = "[";
		String endBracket = "]";
		String endCurlyBracket = "}";
		String uuidResult = "";
		StringBuilder sb = new StringBuilder();
		try 
		{
			// A null or empty result list yields "result":{} rather than an array.
			if(this.getResult() != null && this.getResult().size()>0)
			{
				int i =0;
				for(Result result : getResult( ))
				{
					if(result!=null)
					{
						// i counts the elements written so far, so each element after the first
						// gets exactly one separator before it.
						if( i > 0)
						{
							sb.append( "," );
						}
						// Only the first matching case writes for an entry, in this order: empty
						// flag gives {}, a mutate operation gives its count, a select string is
						// copied as is, an error block needs both details and message, and
						// otherwise a uuid object is written.
						if(result.isEmptyFlag())
						{
							sb.append( "{}" );
						}
						else if(result.getMutate() !=null && result.getMutate().equalsIgnoreCase("mutate"))
						{
							sb.append( "{\"count\":" ).append(result.getCountValue()).append("}");
						}
						else if(result.getSelectString()!=null)
						{
							// The select string is appended unchanged, so it must already be one
							// complete JSON value.
							sb.append(result.getSelectString());
						}
						//adds error block
						else if(addErrorBlock(result, sb))
						{
						}
						else 
						{
							uuidResult = result.getUuidResult();
							// A uuid result that already holds a "details" member is taken as a
							// finished error object and copied whole.
							if(uuidResult != null && uuidResult.contains("\"details\""))
							{
								sb.append(uuidResult);
							}
							else
							{
								// Uses getUuidResult() as the member name and getUuidValue() as
								// the uuid; a name u1 and a value abc give {"u1":["uuid","abc"]}.
								sb.append( "{\"" ).append(result.getUuidResult()).append("\":")
								.append( "[\"uuid\",\"").append(result.getUuidValue()).append("\"]}" );
							}
						}
						i++;
					}
					else if(showNulls)
					{
						if( i > 0)
						{
							sb.append( "," );
						}
						// With showNulls set, a null entry keeps its place in the array as the
						// literal null, separated like any other element.
						sb.append("null");
						i++;
					}
					
				}
				build= new StringBuilder();
				response = build.append(response).append(beginBracket).
						append(sb.toString()).append(endBracket).append(endCurlyBracket).toString();
			}
			else
			{
				// An empty object here, as in toString, closes both the result and the envelope.
				response = response + "{}}";
			}
		} catch (Exception e) {
			// The response is assigned only after the loop finishes, so a throw anywhere in the
			// loop leaves the bare head built before the try as the return value.
			_log.error("getInsertResponse",e);
		}
		
		build = null;
		
		return response;
	}//Method

	/**
	 * @param result
	 * @param sb
	 * @return true if an error block was appended
	 * Method: addErrorBlock
	 *  
	 */
	private boolean addErrorBlock(Result result, StringBuilder sb)
	{
		boolean errorBlockAdded = false;
		// Both details and message must be non-null and non-empty; if either is missing nothing is
		// written and the caller falls through to the uuid case.
		if(result.getDetails()!=null && !result.getDetails().isEmpty() && result.getErrorMessage()!=null && !result.getErrorMessage().isEmpty())
		{
			sb.append( "{\"details\":\"" ).append(result.getDetails()).append("\",\"error\":\"")
				.append(result.getErrorMessage()).append("\"}" );
			errorBlockAdded = true;
		}
		
		return errorBlockAdded;
	}
	
	
	
	/**
	 * @param syntaxError
	 * @return
	 * Method: getLockingResponse
	 *  
	 */
	public String getLockingResponse(String syntaxError) 
	{
		StringBuilder sb = new StringBuilder();
		sb.append("{\"error\": "+ this.error);
		sb.append(", \"id\":"+ this.id);
		
		//===============RESULT FIELD===================
		String resultString = "";
		// Only the first Result is consulted; a null or empty list leaves resultString empty and
		// the reply holds "result": {}.
		if(this.result!=null && this.result.size()>0)
		{
			String theErr = this.result.get(0).getErrorMessage();
			if(StringUtils.hasText(theErr))
			{
				String theDetails = this.result.get(0).getDetails();
				// The error, details and syntax values are inserted without quotes, so each must
				// already be JSON text, e.g. a quoted string.
				resultString = "\"error\": "+theErr+",\"details\": "+theDetails+",\"syntax\": "+syntaxError;
			}
			else
			{
				String lockValue = this.result.get(0).getLockValue();
				// When the first entry has no error text, the reply reports only its lock value
				// under "locked".
				resultString = "\"locked\": "+lockValue;
			}
		}
		// resultString has no braces of its own; they are added here around whichever members were
		// chosen.
		sb.append(", \"result\": {"+resultString+"}");
		sb.append("}");
		
		return sb.toString();
	}
	
	/**
	 * @param methodCall
	 * @param rpcResponseString
	 * @return
	 * Method: getSchemaError
	 *  
	 */
	public static String getSchemaError(MethodCall methodCall, String rpcResponseString)
	{
		// get dbs from params:
		// {"method": "get_schema", "params": ["hardware_vtep"], "id": "PfeCh1"}
		
		int indexofDB = rpcResponseString.indexOf("[", rpcResponseString.indexOf("\"params\":"));
		// This is just the length of "[", i.e. 1, so the substring below starts right after the
		// bracket.
		int lengthDb = "[".toCharArray().length;
		
		// This searches the whole request, not just the params part, so a ']' before the params
		// array would cut the text in the wrong place.
		int lengthBracket = rpcResponseString.indexOf("]");
		
		// Takes the text between the '[' following "params": and the first ']' in the whole request.
		// For {"method": "get_schema", "params": ["hardware_vtep"], "id": "PfeCh1"} this is
		// "hardware_vtep" with its quotes. Any spacing between the colon and the '[' is
		// accepted.
		String nodbrpcString = rpcResponseString.substring(indexofDB+lengthDb, lengthBracket);
		
		// Quotes are removed only for the human-readable details text; the syntax member keeps the
		// original quoted list.
		String noCoteStr = nodbrpcString.replaceAll("\"", "");
		String response = "{\"error\": null, \"id\":"+methodCall.getId()+", \"result\":{\"details\": \"get_schema request specifies unknown database "
				+noCoteStr.trim()
				+"\",\"error\": \"unknown database\",\"syntax\": ["+ nodbrpcString +"]}}";
		
		_log.trace(" getSchemaError response " + response);
		return response;
	}

	/**
	 * @param methodCall
	 * @param rpcResponseString
	 * @return
	 * Method: getEcho
	 *  
	 */
	public static String getEcho(MethodCall methodCall, String rpcResponseString)
	{
		// get params and ID from the request
		// {"method": "echo", "params": ["hello world"], "id": "PfeCh1"}
		int index = rpcResponseString.indexOf("\"params\":");
		// The params value is taken from just after this key, so any whitespace after the colon
		// stays in the echoed result.
		int length = "\"params\":".toCharArray().length;
		
		int indexEchoId = rpcResponseString.indexOf("\"id\":");
		int lengthEchoId = "\"id\":".toCharArray().length;
		
		String echoId ="";
		// The id is the text after "id": up to the next comma, or up to the closing brace when no
		// comma follows, then trimmed.
		String echoIdPart = rpcResponseString.substring(indexEchoId+lengthEchoId);
		if(echoIdPart.contains(","))
		{
			echoId = echoIdPart.substring(0, echoIdPart.indexOf(","));
		}
		else
		{
			echoId = echoIdPart.substring(0, echoIdPart.indexOf("}"));
		}
				
		
		
		// The last ']' in the request is taken as the end of the params array, so the echoed
		// params keep all their inner brackets.
		int indexCurlyBr = rpcResponseString.lastIndexOf("]");
		
		String resultStr = rpcResponseString.substring(index+length, indexCurlyBr+1);
		
		// For {"method": "echo", "params": ["hello world"], "id": "PfeCh1"} the id part is
		// "PfeCh1" with its quotes and the reply is {"result":  ["hello world"],"error":
		// null,"id": "PfeCh1"}.
		String response = "{\"result\": "+resultStr+",\"error\": null,\"id\": "+echoId.trim()+"}";
		_log.trace(" Echo response " + response);
		return response;
	}
	
	/**Create db_list response
	 * @param methCall
	 * @return
	 * 
	 * Method: getDbList
	 *  
	 */
	public static String getDbList(MethodCall methCall)
	{
		//{"method": "list_dbs", "params": [], "id": "PfeStart"}
		String response = "{\"error\": null, \"id\":"+methCall.getId()+", \"result\":[\"hardware_vtep\", \"Open_vSwitch\"]}";
		// The database list is fixed at two names; only the call id comes from the request.
		_log.trace("response " + response);
		return response;
	
	}//method get_dbs

	
	/**
	 * getInvalidResponse message
	 * 
	 * @param arg
	 * @return
	 * Method: getInvalidResponse
	 *  
	 */
	public static String getInvalidResponse(String arg)
	{
		StringBuilder bld = new StringBuilder();
		// arg is placed in quotes as the syntax member without escaping.
		String response = bld
				.append("{")
				.append("\"details\": \"expected integer\",")
				.append("\"error\": \"syntax error\",")
				.append("\"syntax\":\"").append(arg).append("\"}")
				.toString();
		_log.trace("InvalidResponse syntax message: " + response);
		return response;
	}

	
	/**Generic method used to print any error message.
	 * @param detailMsg
	 * @param errorMsg
	 * @return 
	 * 	
	 * Method: getSpecificRangeErrorResponse
	 *  
	 */
	public static String  getSpecificRangeErrorResponse(String detailMsg, String errorMsg)
	{
		StringBuilder bld = new StringBuilder();
		// Both messages are quoted but not escaped, so they must not contain quotes themselves.
		String response = bld.append("{")
				.append("\"details\": \"")
				.append(detailMsg).append("\",")
				.append("\"error\": \"")
				.append(errorMsg).append("\"")
				.append("}").toString();
		_log.trace(" syntax message: " + response);
		 return response;
	}
	
	
	/**
	 * getMaxIntegrError message
	 * 
	 * @param arg
	 * @return
	 * Method: getMaxIntegrError
	 *  
	 */
	public static String  getMaxIntegrError(String arg)
	{
		StringBuilder bld = new StringBuilder();
		// The range in the message is the fixed text 0 to 4095, whatever limit the caller actually
		// checked.
		String response = bld
				.append("{")
				.append("\"details\": \"")
				.append(arg)
				.append(" is not in the valid range 0 to 4095 (inclusive)\",")
				.append("\"error\":\"").append("constraint violation").append("\"}")
				.toString();
		
		_log.trace(" MaxIntegrError syntax message: " + response);
		 return response;
	}
	
	/**
	 * getNotAnInteger message
	 * 
	 * @param arg
	 * @return
	 * Method: getNotAnInteger
	 *  
	 */
	public static String  getNotAnInteger(String arg)
	{
		StringBuilder bld = new StringBuilder();
		// The output is the same fixed syntax-error object for every argument.
		String response = bld
				.append("{")
				.append("\"details\": \"expected integer\",")
				.append("\"error\": \"syntax error\",")
				.append("\"syntax\": \"This field should be integer\"")
				.append("}")
				.toString();
		
		_log.trace(" NotAnInteger syntax message: " + response);
		 return response;
	}
	/**
	 * getNotABooleanError message
	 * 
	 * @param arg
	 * @return
	 * Method: getNotABooleanError
	 *  
	 */
	public static String  getNotABooleanError(String arg)
	{
		StringBuilder bld = new StringBuilder();
		// As with getNotAnInteger, the output is a fixed object for every argument.
		String response = bld
				.append("{")
				.append("\"details\": \"expected boolean\",")
				.append("\"error\": \"syntax error\",")
				.append("\"syntax\": \"This field should be boolean\"")
				.append("}")
				.toString();
		
		_log.trace(" NotABoolean syntax message: " + response);
		 return response;
	}
	
		
	/**
	 * getNotInIntegerRange message
	 * 
	 * @param id
	 * @param ourValue
	 * @param minInt
	 * @param maxInt
	 * @return
	 * Method: getNotInIntegerRange
	 *  
	 */
	public static String  getNotInIntegerRange(String id,int ourValue, int minInt,int maxInt)
	{
		StringBuilder bld = new StringBuilder();
		String temp = "";
		// Any value not below minInt takes the maximum branch; with ourValue 5000, minInt 0 and
		// maxInt 4095 the details read "5000 is more than maximum allowed value 4095".
		if(ourValue < minInt)
		{
			temp = ""+ourValue+" is less than minimum allowed value "+minInt;
		}
		else
		{
			temp = ""+ourValue+" is more than maximum allowed value "+maxInt;
		}
		
		// The details text is numbers and fixed words only, so it needs no escaping.
		bld.append("{")
		.append("\"details\": \""+ temp +"\",")
		.append("\"error\": \"constraint violation\"")
		.append("}");
		
		String response = bld.toString();
		
		_log.trace("NotInIntegerRange syntax message: " + response);
		 return response;
	}
	
	/**
	 * Returns the "unknown database" error response for the database named in the request params.
	 * @param methodCall
	 * @param rpcResponseString
	 * @return 
	 *
	 * Method: getUnknownSchemaResponse
	 *  
	 */
	public String getUnknownSchemaResponse(MethodCall methodCall, String rpcResponseString)
	{
		StringBuilder sbResultBody= new StringBuilder();

        // Everything after the first "params": lands in element 1, where the database name is
        // read.
        String[] stringSplit= rpcResponseString.split("\"params\":");
        String tableName="";
        if(stringSplit.length>0)
        {
            // The database name is the first quoted token after "params":; for
            // "params":["foo",{…}] it is foo.
            int pos1= stringSplit[1].indexOf("\"");
            int pos2= stringSplit[1].indexOf("\"",pos1+1);
            tableName= stringSplit[1].substring(pos1+1, pos2);
        }
        
        // Finds the first occurrence of a quote followed by the name anywhere in the request,
        // which is where the echoed syntax text starts.
        int pos1 = rpcResponseString.indexOf("\""+tableName);
        // Taking the substring up to pos2-1 drops the character just before the last ']' and "}]"
        // is appended in its place; in "params":["foo",{"op":"x"}] the dropped character is the
        // final '}'.
        int pos2= rpcResponseString.lastIndexOf("]");
        
        // quotes are escaped and line breaks removed from the echoed syntax
        sbResultBody.append("{\"error\": null,")
        			.append("\"id\":").append(this.id).append(",")
        			.append("\"result\":{\"error\": \"unknown database\",")
        			.append("\"details\": \"" + methodCall.getMethod())
        			.append(" request specifies unknown database " + tableName + "\"")
        			.append(", \"syntax\": \"[")
        			.append(rpcResponseString.substring(pos1, pos2-1)
        					.replace("\"", "\\\"")
        					.replaceAll("(\\r|\\n)", ""))
        					.append("}]\"");//	-1 to eliminate "," then add "}]"
        // Closes the result object and then the envelope.
        sbResultBody.append("}}");

        _log.trace(" unknown schema response : " + sbResultBody.toString());
		return sbResultBody.toString();
	}
	
	/**
	 * getUnknownTableResponse
	 * 
	 * @param methodCall MethodCall
	 * @param unknownTableResult String
	 * @return
	 * Method: getUnknownTableResponse
	 *  
	 */
	public static String getUnknownTableResponse(MethodCall methodCall, String unknownTableResult)
	{
		//{"error":null, "id":"broadviewMonitor1", 
		//"result":[{"error": "syntax error",
		//"details": "No table Ucast_Mac in schema",
		//"syntax": "\"Ucast_Macs_Local\""}]}
				
		StringBuilder sbResultBody= new StringBuilder();
        // unknownTableResult is appended right after the "syntax error" member, so it must be a
        // fragment that begins with a comma and further members, e.g. ,"details": "No table X in
        // schema","syntax": "\"X\"".
        sbResultBody.append("{\"error\":null, \"id\":").append(methodCall.getId()).append(",").append("\"result\":[{\"error\": \"syntax error\",").append(unknownTableResult).append("}]}");
		return sbResultBody.toString();
	}
	
	/**Returns a String that contains all the column names separated by a ":"
	 * @param columns
	 * @return
	 * 
	 * Method: getAllColumnsString
	 *  
	 */
	public static String getAllColumnsString(String[]columns)
	{
		// Surrounding every name with colons lets callers search for ":name:" and match whole
		// column names only; {"uuid","name"} gives ":uuid:name:", an empty array gives ":" and a
		// null array gives null.
		String sep = ":";
		String allColumnNames = null;
		if(columns != null)
		{
			allColumnNames = sep;
			for (int i = 0; i < columns.length; i++)
			{
				allColumnNames += columns[i]+sep;
			}
		}
		return allColumnNames;
	}
	
	/**Returns the response for the not found column.
	 * @param unknownColumn
	 * @param tableName
	 * @param methodCall
	 * @param syntaxError
	 * @return
	 * 
	 * Method: getUnknownColumnResponse
	 *  
	 */
	public static String getUnknownColumnResponse(String unknownColumn, String tableName, MethodCall methodCall, String syntaxError)
	{
		StringBuilder sbResultBody= new StringBuilder();
        // syntaxError is placed inside braces, so it must be a bare list of JSON members without
        // its own braces.
        sbResultBody.append("{\"error\":null,")
        .append("\"id\":").append(methodCall.getId()).append(",")
		.append("\"result\": [").append("{\"details\": \"No column "+unknownColumn+" in table "+tableName+".\",")
		.append("\"error\": \"unknown column\",")
		.append("\"syntax\":{").append(syntaxError).append("}}]}");
		
        _log.trace("unknown column response : " + sbResultBody.toString());
		return sbResultBody.toString();
	}

	/**
	 * @param columns
	 * @return
	 * 
	 * Method: getGeneralResponse
	 *  
	 */
	public String getGeneralResponse(String[] columns)
	{
		String response = getTopResponsePart();
		StringBuilder sbResultBody2 = new StringBuilder();
		String uuid = null;
		// Works on the objects field rather than the Result list; a null or empty list gives
		// {"rows":[]}.
		if(this.getObjects() != null && this.getObjects().size()>0)
		{
			int i=0, j=0;
			for (Object result : this.getObjects())
			{
				// Each branch only finds the uuid of the row for its hardware_vtep table class;
				// the column values come from AndromedaServicesUtil below.
				if(result instanceof TblLogicalSwitch)
				{
					uuid = ((TblLogicalSwitch)result).getLogicalSwitchUuid();
				}
				else if(result instanceof TblUcastMacsLocal)
				{
					uuid = ((TblUcastMacsLocal)result).getUcastMacsLocalUuid();
				}
				else if(result instanceof TblUcastMacsRemote)
				{
					uuid = ((TblUcastMacsRemote)result).getUcastMacsRemoteUuid();
				}
				else if(result instanceof TblMcastMacsLocal)
				{
					uuid = ((TblMcastMacsLocal)result).getMcastMacsLocalUuid();
				}
				else if(result instanceof TblMcastMacsRemote)
				{
					uuid = ((TblMcastMacsRemote)result).getMcastMacsRemoteUuid();
				}
				else if(result instanceof TblPhysicalLocator)
				{
					uuid = ((TblPhysicalLocator)result).getPhysicalLocatorUuid();
				}
				else if(result instanceof TblPhysicalPort)
				{
					uuid = ((TblPhysicalPort)result).getPhysicalPortUuid();
				}
				else if(result instanceof TblPhysicalSwitch)
				{
					uuid = ((TblPhysicalSwitch)result).getPhysicalSwitchUuid();
				}
				else if(result instanceof TblManager)
				{
					uuid = ((TblManager)result).getManagerUuid();
				}
				else if(result instanceof TblLogicalBindingStats)
				{
					uuid = ((TblLogicalBindingStats)result).getLogicalBindingStatsUuid();
				}
				else if(result instanceof TblLogicalBindingACL)
				{
					uuid = ((TblLogicalBindingACL)result).getLogicalBindingACLUuid();
				}
				else if(result instanceof TblLogicalBindingACLSet)
				{
					uuid = ((TblLogicalBindingACLSet)result).getLogicalBindingACLSetUuid();
				}
				else if(result instanceof TblLogicalBindingQoS)
				{
					uuid = ((TblLogicalBindingQoS)result).getLogicalBindingQosUuid();
				}
				else if(result instanceof TblLogicalRouter)
				{
					uuid = ((TblLogicalRouter)result).getLogicalRouterUuid();
				}
				else if(result instanceof TblPhysicalLocatorSet)
				{
					uuid = ((TblPhysicalLocatorSet)result).getPhysicalLocatorSetUuid();
				}
				else if(result instanceof TblTunnel)
				{
					uuid = ((TblTunnel)result).getTunnelUuid();
				}
				else if(result instanceof TblArpSourcesLocal)
				{
					uuid = ((TblArpSourcesLocal)result).getArpSourcesLocalUuid();
				}
				else if(result instanceof TblArpSourcesRemote)
				{
					uuid = ((TblArpSourcesRemote)result).getArpSourcesRemoteUuid();
				}
				else
				{
					// One row of an unrecognised class aborts the whole response with
					// IllegalArgumentException; no partial text is returned.
					_log.warn("Object does not match any known Table type + "+result.toString());
					throw new IllegalArgumentException("Unknown Argument");
				}
				
				if(i>j)sbResultBody2.append(",");
		        // The helper receives the requested columns and the row itself and returns the
		        // members without braces, which are added here.
		        String body = AndromedaServicesUtil.getResponseBody(uuid, columns, result);
				if(body!=null)
				{
					sbResultBody2.append("{").append(body).append("}");
				}
		        
		        j=i;
				i++;
			}//for
			
			// Closes into the shared field sb, so the return value is the field's full content,
			// including any text from earlier calls on this instance.
			getCloseResultBody(response, sbResultBody2);
			response = sb.toString();
		}//if (this.getObjects().size() > 0)
		else
		{
			response = response + "[]}";
		}
		return response;
	}//method


	
	/**Returns the table response for the OpenvSwitch Schema
	 * @param objects
	 * @param columns
	 * @return
	 * 
	 * Method: getOvsGeneralResponse
	 *  
	 */
	public String getOvsGeneralResponse(List objects, String[] columns)
	{
		String response = getTopResponsePart();
		StringBuilder sbResultBody2 = new StringBuilder();
		String uuid = null;
		// Uses the list passed in, not the objects field, so this method reads no row state from
		// the instance.
		if(objects != null && objects.size()>0)
		{
			int i=0, j=0;
			for (Object result : objects)
			{
				// Same dispatch as getGeneralResponse but over the Open_vSwitch table classes; an
				// unmatched class also throws.
				if(result instanceof TblBridge)
				{
					uuid = ((TblBridge)result).getBridgeUuid();
				}
				else if (result instanceof TblController) {
					uuid = ((TblController) result).getControllerUuid();
				} else if (result instanceof TblFlowSampleCollectorSet) {
					uuid = ((TblFlowSampleCollectorSet)result).getFlowSampleCollectorSetUuid();
				} else if (result instanceof TblFlowTable) {
					uuid = ((TblFlowTable)result).getFlowTableUuid();
				} else if (result instanceof TblInterface) {
					uuid = ((TblInterface)result).getInterfaceUuid();
				} else if (result instanceof TblIpfix) {
					uuid = ((TblIpfix)result).getIpfixUuid();
				} else if (result instanceof TblManagerOvs) {
					uuid = ((TblManagerOvs)result).getManagerUuid();
				} else if (result instanceof TblMirror) {
					uuid = ((TblMirror)result).getMirrorUuid();
				} else if (result instanceof TblNetflow) {
					uuid = ((TblNetflow)result).getNetflowUuid();
				} else if (result instanceof TblOpenVswitch) {
					uuid = ((TblOpenVswitch)result).getOpenVswitchUuid();
				} else if (result instanceof TblPort) {
					uuid = ((TblPort)result).getPortUuid();
				} else if (result instanceof TblQos) {
					uuid = ((TblQos)result).getQosUuid();
				} else if (result instanceof TblQueue) {
					uuid = ((TblQueue)result).getQueueUuid();
				} else if (result instanceof TblSflow) {
					uuid = ((TblSflow)result).getSflowUuid();
				} else if (result instanceof TblSsl) {
					uuid = ((TblSsl)result).getSslUuid();
				}
				
				else
				{
					_log.warn("Object does not match any known Table type + "+result.toString());
					throw new IllegalArgumentException("Unknown Argument");
				}
				
				if(i>j)sbResultBody2.append(",");
		        // The Open_vSwitch body helper is used, parallel to getResponseBody for
		        // hardware_vtep rows.
		        String body = AndromedaServicesUtil.getOvsResponseBody(uuid, columns, result);
				if(body!=null)
				{
					sbResultBody2.append("{").append(body).append("}");
				}
		        
		        j=i;
				i++;
			}//for
			
			// A fresh builder is used here, so repeated calls on one instance do not pile up
			// output.
			response = getCloseResultBodyReturnString(response, sbResultBody2);
		}//if (objects.size() > 0)
		else
		{
			response = response + "[]}";
		}
		return response;
	}//method

	/**
	 * @param columns
	 * @return
	 * 
	 * Method: getOpenvSwitchResponse
	 *  
	 */
	public String getOpenvSwitchResponse(String[] columns)
	{
		String response = getTopResponsePart();
		// Builds the same colon-wrapped name list as getAllColumnsString, e.g. ":uuid:statistics:"
		// for those two columns.
		String sep = ":";
		String allColumnNames = null;
		if(columns != null)
		{
			allColumnNames = sep;
			for (int i = 0; i < columns.length; i++)
			{
				allColumnNames += columns[i]+sep;
			}
		}
		StringBuilder sbResultBody = new StringBuilder();
		if(this.getResult() != null && this.getResult().size()>0)
		{
			int i =0, j=0;
			for(Result result: getResult())
	        {
			
				if(i>j)sbResultBody.append(",");
		        sbResultBody.append("{");
		        boolean isFirst = true;
				// A null column array means all columns, so each of the three members is written.
				if(allColumnNames == null || allColumnNames.indexOf(":uuid:")>=0)
				{
					isFirst=false;
					sbResultBody.append("\"_uuid\":[\"uuid\",\""+result.getUuidValue()+"\"] ");
				}
				if(allColumnNames == null || allColumnNames.indexOf(":statistics:")>=0)
				{
					// isFirst tracks whether this row already holds a member, so commas go only
					// between members.
					if(!isFirst)sbResultBody.append(",");
					isFirst=false;
					// The two arrays are paired by position: the value from statisticsCpu is
					// written under cpu, statisticsLoadAverage under load_average, and so on.
					String[] methodsToReturn = {"statisticsCpu", "statisticsLoadAverage", "statisticsMemory",
							"statisticsProcessName", "statisticsFileSystems"};
					
					String [] prettyNamesToReturn = { "cpu", "load_average", "memory", "process_ovsdb-plugin", "file_systems"};
					// Four of the statistics are gathered afresh for every row that asks for them
					// and stored on the Result before the map is built; statisticsCpu is not set
					// here and keeps whatever value the Result already holds.
					result.setStatisticsLoadAverage(GatherStatistics.getLoadAverageStats());
					result.setStatisticsMemory(GatherStatistics.getMemoryInfo());
					result.setStatisticsFileSystems(GatherStatistics.getFileSystemStats());
					result.setStatisticsProcessName(GatherStatistics.getProcessesStats());
					// Produces the statistics member as a map text built from the named accessors
					// and pretty names.
					String thisMap = JsonStringFormatResponse.getGeneralJSonMapFromObject(result,
							"statistics", methodsToReturn, prettyNamesToReturn);
					sbResultBody.append(thisMap);
				}
				if(allColumnNames == null || allColumnNames.indexOf(":cfm_health:")>=0)
				{
					if(!isFirst)sbResultBody.append(",");
					isFirst=false;
					// cfm_health is always written as an empty set.
					sbResultBody.append("\"cfm_health\": [ \"set\",[]]");
				}
				
				sbResultBody.append(endCurlyBracket);
				
				j=i;
				i++;
	        }//for
			// Like getGeneralResponse, this closes into the shared field sb and returns all of its
			// content.
			getCloseResultBody(response, sbResultBody);
			response = sb.toString();
		}//if (this.getResult().size() > 0)
		else
		{
			// With no results the reply is {"rows":[]}, matching the other rows-style methods.
			response = response + "[]}";
		}
		return response;
	}//method
	
}
