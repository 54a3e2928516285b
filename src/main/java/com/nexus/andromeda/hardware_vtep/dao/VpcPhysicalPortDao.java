/*
 * Persists TblVpcPhysicalPort records through only the generic operations inherited from
 * GenericDaoImpl.
 */
package com.nexus.andromeda.hardware_vtep.dao;

import com.nexus.andromeda.entity.dao.GenericDaoImpl;
import com.nexus.andromeda.hardware_vtep.model.TblVpcPhysicalPort;

public class VpcPhysicalPortDao extends GenericDaoImpl<TblVpcPhysicalPort>{

}
