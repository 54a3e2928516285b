/*
 * Holds the outcome of a lock, unlock or steal request: its kind, its item and a status string
 * that callers compare by value against the three constants. The error, details and syntax fields
 * stay null unless the six-argument constructor fills them.
 */
package com.nexus.andromeda.ovsdb.jsonrpc;

public class ControllerLockResponse {
	
	public enum			
			TYPE_OF_REQUEST { LOCK, UNLOCK, STEAL, ASSERT };
	private TYPE_OF_REQUEST _kind;
	private String _lockItem, _status;
	
	// only used for response text
	private String _error = null; 
    private String _details = null;
    private String _syntax = null;

    // In the normal, non-erroneous case, this is the status value
	public static String
		REQUEST_SUCCEEDED = "";
	
	public static String
		REQUEST_FAILED  = "REQUEST FAILED";  // for lock attempts - return for FAILED
	
	public static String
		SYNTAX_ERROR = "SYNTAX_ERROR";  // for malformed requests

	public ControllerLockResponse(TYPE_OF_REQUEST kind, String lockItem, String status) {
		_kind = kind;
		_lockItem = lockItem;
		_status = status;
	}

	/**
	 * Used for syntax errors, where syntax carries a JSON array holding the escaped item name, and
	 * the JSON-RPC response adds it.
	 */
	public ControllerLockResponse(TYPE_OF_REQUEST kind, String lockItem, String status, String error, String details, String syntax) {
		_kind = kind;
		_lockItem = lockItem;
		_status = status;
		_error   = error;
		_details = details;
		_syntax = syntax;
	}

	public TYPE_OF_REQUEST getRequestType() { return(_kind); }
	public String getLockItem() { return(_lockItem); }
	public String getStatus() { return(_status); }
	public String getError() { return(_error); }
	public String getDetails() { return(_details); }
	public String getSyntax() { return(_syntax); }
}
