/*
 * Checked exception for data access failures, built either with no message or with a message
 * handed to Exception.
 */
package com.nexus.andromeda.exceptions;

import org.apache.log4j.Logger;

public class DataAccessException extends Exception {
	
	private static Logger logger = Logger.getLogger(DataAccessException.class);
	
	
	public DataAccessException() {
		super();
	}
	
	public DataAccessException(String msg) {
		super(msg);
	}

	}
