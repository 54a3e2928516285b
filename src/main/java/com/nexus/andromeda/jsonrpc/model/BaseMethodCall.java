/*
 * JAXB-bound base for a call message that holds the method name and an id, which getId normalises
 * before returning it.
 */
package com.nexus.andromeda.jsonrpc.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType( XmlAccessType.FIELD )
public class BaseMethodCall
{
	@XmlElement( name = "method" )
	private String method;

	@XmlElement( name = "id" )
	private String id;

	public String getMethod()
	{
		return method;
	}

	/**
	 * Ids that are not integers and not "echo" get wrapped in quotes unless they start or end with
	 * one. For example, abc becomes "abc" and 42 stays as is. The field itself is rewritten. A
	 * null id is returned as null.
	 */
	public String getId()
	{
		boolean isIntId = false;
		try
		{
			Integer.parseInt( id );
			isIntId = true;
		}
		catch ( Exception e )
		{
			isIntId = false;
		}
		if ( id != null && isIntId == false && id.equalsIgnoreCase( "echo" ) == false )
		{
			if ( ( id.startsWith( "\"" ) == false ) && ( id.endsWith( "\"" ) == false ) )
			{
				id = "\"" + id + "\"";
			}
		}
		return id;
	}

}
