/*
 * Bridge rows use only the data access inherited from GenericDaoImpl; nothing is added here.
 */
package com.nexus.andromeda.open_vSwitch.dao;

import com.nexus.andromeda.entity.dao.GenericDaoImpl;
import com.nexus.andromeda.open_vSwitch.model.TblBridge;

public class BridgeDao extends GenericDaoImpl<TblBridge> {

}
