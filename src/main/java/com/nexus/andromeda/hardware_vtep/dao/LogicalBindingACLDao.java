/*
 * Creates one TblLogicalBindingACL record from a UUID, a description and match values (dlType,
 * nwProto, nwSrc, nwDst and one more integer), then stores it with the generic save inherited from
 * GenericDaoImpl.
 */
package com.nexus.andromeda.hardware_vtep.dao;

import com.nexus.andromeda.entity.dao.GenericDaoImpl;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalBindingACL;

import org.apache.log4j.Logger;

public class LogicalBindingACLDao extends GenericDaoImpl<TblLogicalBindingACL>{

	private static final Logger logger=Logger.getLogger(LogicalBindingACLDao.class);


	/**
	 * Each argument is copied straight into its setter with no validation, so null strings arrive
	 * as given. The method returns true after save finishes, or logs the failure and returns false
	 * if any Exception is thrown on the way.
	 */
	public boolean create(String logicalBindingACLUuid,
			String description,int dlType,int nwProto,String nwSrc,
			String nwDst,int nwDstp) {
		try {
			TblLogicalBindingACL tblLogicalBindingACL = new TblLogicalBindingACL();
			tblLogicalBindingACL.setLogicalBindingACLUuid(logicalBindingACLUuid);
			tblLogicalBindingACL.setDescription(description);
			tblLogicalBindingACL.setDlType(dlType);
			tblLogicalBindingACL.setNwProto(nwProto);
			tblLogicalBindingACL.setNwSrc(nwSrc);
			tblLogicalBindingACL.setNwDst(nwDst);
			tblLogicalBindingACL.setNwDscp(nwDstp);
			
			

			
			save(tblLogicalBindingACL);
		} catch (Exception e) {

			logger.error("Error occurred while creating TblLogicalBindingACL records", e);
			return false;
		}
		return true;
	}

}
