/*
 * Checked exception that adds nothing to Exception beyond a fixed serial version.
 */
package com.nexus.andromeda.serviceAbstractLayer.validate;

public class ValidationException extends Exception  {
	static final long serialVersionUID = 1L;
}
