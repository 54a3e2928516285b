package com.nexus.andromeda.serviceAbstractLayer.validate;

import com.nexus.andromeda.jsonrpc.model.Row;

import java.util.List;

/**
 * Implementations check the operations in the root's "params" array and collect error messages for
 * the reply.
 */
public interface Validator
{
	/*
	 * Given a table name, addl. business logic 
	 * validate each object in the params array
	 */
	public boolean validate(String schema, String table);

	/*
	 * Messages defined by the validator
	 */
	public List<String> getErrorMessages();
	
	/*
	 * Setup replyRoot
	 * JSONObject
	 */
	public void setRoot(Object replyRoot);
	
	/*
	 * Return replyRoot
	 * JSONObject
	 */
	public Object getRoot();
	
	/*
	 * Index into the params array to validate
	 */
	public void setValidateIndex(int index);
	
	/**
	 * AbstractValidator tries the entry at this index first, but only when it is above zero.
	 */
	public int getValidateIndex();


	/**
	 * Set the UUID column names
	 * 
	 * @param colNames
	 */
	public void setUuidColumnNames(String[] colNames);

	/**
	 * Get the UUID column names
	 * 
	 * @return
	 */
	public String[] getUuidColumnNames();
	
	/**
	 * Set the mutation column names
	 * @param colNames
	 */
	public void setMutationColumnNames(String[] colNames);

	/**
	 * get the Mutation column names
	 * @return
	 */
	public String[] getMutationColumnNames();
	
	
	/***
	 * This is a custom function defined by the validator to check the col 
	 * @param col
	 * @param e
	 * @return
	 * 		Error message, or null if the column is valid
	 */
	public String customColumnChecker(String col, Object e);

	/**
	 * Checking functionality passing in a row and an array of column names
	 * Validator may need some custom checking for the update to the row and
	 * validator will have to return an array of the column names which may need to be
	 * updated in the database.
	 * 
	 * @param row
	 * 		Database row
	 * @return
	 * 		Array of Strings of column names that require update
	 */
    List<String> getUpdatedColumns(Row row, String[] columns);
}
