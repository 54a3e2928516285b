/*
 * Adds a bound list of Params to the method and id inherited from BaseMethodCall.
 */
package com.nexus.andromeda.jsonrpc.model;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType( XmlAccessType.FIELD )
public class MethodCall extends BaseMethodCall
{
	
	/**
	 * Returns the bound list itself; it is null when no params element was bound.
	 */
	public List<Params> getParams() 
	{
		return params;
	}

	@XmlElement( name = "params" )
	private List<Params> params;;
}
