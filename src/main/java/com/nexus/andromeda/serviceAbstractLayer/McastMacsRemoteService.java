/*
 * Manages the multicast remote MAC rows of a hardware VTEP database, each of which links a MAC to
 * a logical switch and a physical locator set. Rows come from a Row by createMcastMacsRemote and
 * are then persisted by insertMcastMacsRemote, which resolves their locator-set and logical-switch
 * references from the database or from lists still pending in the same request. Reads go through
 * getMcastMacRemoteList, which turns a flat where-clause token array into DAO queries plus
 * in-memory filters, and getUpdatedList applies row changes while collecting locator sets that
 * lose this row. Deletion, the locator-set deletability check and the building of NxapiTLObject
 * entries queued on SingletonService complete the flow, and every method shares one static DAO.
 */
package com.nexus.andromeda.serviceAbstractLayer;

import com.nexus.andromeda.entity.dao.ColumnValueOperator;
import com.nexus.andromeda.exceptions.DataAccessException;
import com.nexus.andromeda.hardware_vtep.dao.McastMacsRemoteDao;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalSwitch;
import com.nexus.andromeda.hardware_vtep.model.TblMcastMacsLocal;
import com.nexus.andromeda.hardware_vtep.model.TblMcastMacsRemote;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalLocator;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalLocatorSet;
import com.nexus.andromeda.hardware_vtep.model.TblTunnel;
import com.nexus.andromeda.hardware_vtep.model.TblVlanBindings;
import com.nexus.andromeda.hardware_vtep.util.HibernateUtil;
import com.nexus.andromeda.jsonrpc.model.NxapiTLObject;
import com.nexus.andromeda.jsonrpc.model.Row;
import com.nexus.andromeda.jsonrpc.service.JsonRpcConstants;
import com.nexus.andromeda.jsonrpc.service.SingletonService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.springframework.util.StringUtils;

public class McastMacsRemoteService 
{
	private static final Logger logger = Logger.getLogger(McastMacsRemoteService.class);
	
	/**
	 * Static and shared by every method, so all callers use the same DAO instance unless the
	 * second constructor replaces it.
	 */
	private static McastMacsRemoteDao dao= new McastMacsRemoteDao();
	
	public McastMacsRemoteService(){
		
	}
	
	/**
	 * Replaces the static DAO for the whole class, not just for this instance, so every later
	 * static call uses the DAO passed here.
	 */
	public McastMacsRemoteService(McastMacsRemoteDao dao)
	{
		McastMacsRemoteService.dao= dao;
	}	
	
	public static TblMcastMacsRemote getMcastMacRemoteByUUID(String uuid){		
		// Looks up one row by its mcastMacsRemoteUuid column through the shared DAO.
		return (TblMcastMacsRemote) dao.find("mcastMacsRemoteUuid", uuid);
	}
	
	public static List<TblMcastMacsRemote> getAllMcastMacRemote(){	
		return dao.findAllByTable();
	}	

	public static List<TblMcastMacsRemote> getAllMCastMacRemote(String name,String value){
		return dao.findByColumn(name, value);
	}	
	
	
	/**
	 * 
	 * @param whereColumn
	 * @param operator
	 * @param value
	 * @param columnValue
	 * @param row
	 * @param mutationArr operation array
	 * @return list of mcast mac remote
	 */
	public static List<TblMcastMacsRemote> getMcastMacRemoteList(String whereColumn,String operator,String value,String columnValue,Row row,String[] mutationArr){
		// Results are changed only in memory: each row's mac and ipaddr are overwritten with the
		// Row's non-blank values, and nothing is saved here.
		List<TblMcastMacsRemote> list=getMcastMacRemoteList(whereColumn,operator,value,columnValue,mutationArr);
		
		if(list!=null && list.size()>0){
			for (TblMcastMacsRemote mcastMacsRemote : list) {
				
					if(row!=null){					
						if(StringUtils.hasText(row.getMAC()))    mcastMacsRemote.setMac(row.getMAC());					
						if(StringUtils.hasText(row.getIpAddr())) mcastMacsRemote.setIpaddr(row.getIpAddr());	 									
					}
									
			}
		}
		return list;
	}
	
	
	public static List<TblMcastMacsRemote> getUpdatedList(List<TblMcastMacsRemote> list,Row row,String[] mutationArr,List<TblPhysicalLocatorSet> deletePhysicalLocatorSetList){		

		// An empty or null list, or a null row, is returned unchanged, so the caller's
		// deletePhysicalLocatorSetList is not touched.
		if(list==null || list.size()==0)return list;
		
		if(row==null)return list;
		
		// Every row in the list gets the same Row values, and the name/value pairs are copied by
		// reference from the Row.
		for (TblMcastMacsRemote mcastMacsRemote : list) {			
			
				if(StringUtils.hasText(row.getIpAddr())) mcastMacsRemote.setIpaddr(row.getIpAddr());	
				
				if(row.getLocatorSetNameValue()!=null){
					mcastMacsRemote.setLocatorSetUuidNameValue(row.getLocatorSetNameValue());
				}
				
				if(row.getLogicalSwitchNameValue()!=null){
					mcastMacsRemote.setLogicalswitchUuidNameValue(row.getLogicalSwitchNameValue());
				}
							
						
				//get locator set and delete the existing one if not from table
				String[] locatorSetUuidValue=row.getLocatorSetNameValue();
						
				// The pair array holds a token containing "uuid" followed by its value, so a token
				// is only used when a value follows it; with tokens uuid, X the set with UUID X is
				// looked up.
				if(locatorSetUuidValue!=null && locatorSetUuidValue.length>0){
					int i=0;					
					for(String locatorValue:locatorSetUuidValue){											
						if(StringUtils.hasText(locatorValue) && locatorValue.contains("uuid") &&
						   												locatorSetUuidValue.length>i+1){
							
							//get the locator set uuid uuid value
							String locatorSetUuidValues=locatorSetUuidValue[i+1];
							
							//get phy locator set from mcast mac remote
							TblPhysicalLocatorSet locatorSet=mcastMacsRemote.getTblPhysicalLocatorSet();							
							
							//get locator set from data base
							TblPhysicalLocatorSet tblLocatorSet=PhysicalLocatorSetService.getPhysicalLocatorSetByUUID(locatorSetUuidValues);
							
							//if from tbl and mcast remote physical locator set is same then ignore
							if(tblLocatorSet!=locatorSet){
								//delete the locator set
								deletePhysicalLocatorSetList.add(locatorSet);
							}
						}
						i++;
					}
				}
		}
		
		return list;
	}
	
	
	
	/**
	 * 
	 * @param whereColumn
	 * @param operator
	 * @param value
	 * @param columnValue
	 * @param whereclause operation array
	 * @return list of mcast mac remote
	 */
	public static List<TblMcastMacsRemote> getMcastMacRemoteList(String whereColumn,String operator,String value,String columnValue,String[] whereclause) {			
		List<TblMcastMacsRemote> list=null;

		// With no where column, the whole table is returned, and the token array is ignored.
		if(!StringUtils.hasText(whereColumn)){
			//get the whole table
			return dao.findAllByTable();
		}		
		
		// A where column containing "_uuid" bypasses the token array and looks up columnValue
		// directly. The result stays null rather than an empty list when no row matches.
		if(whereColumn.contains("_uuid")){
			//get the object where uuid is matched
			TblMcastMacsRemote obj=getMcastMacRemoteByUUID(columnValue);
			
			if(obj!=null){
				list=new ArrayList<TblMcastMacsRemote>();
				list.add(obj);
			}
	
		}else{
			
			// Maps column name to an operator and value for mac and ipaddr; these are sent to the
			// DAO, while locator_set and logical_switch are filtered in Java below.
			Map<String,ColumnValueOperator> columnNameValueMap=new HashMap<String,ColumnValueOperator>();
			
			int i=0;
			
			String locatorSetUUid="";
			String logicalSwitchUuid="";
			
			//prepare the data
			ColumnValueOperator columnValueOperator=null;
			
			//start iteration
			for(String column:whereclause){
				
				if(StringUtils.hasText(column)){
					
					//if where is mac or ip address
					if(column.equalsIgnoreCase("mac")){
					
						columnValueOperator=new ColumnValueOperator();
						columnValueOperator.setOperator(whereclause[i+1]);
						columnValueOperator.setColumnValue(whereclause[i+2]);						
						columnValueOperator.setStringType(true);
						columnNameValueMap.put("mac", columnValueOperator);
						
					}else if(column.equalsIgnoreCase("ipaddr")){
						
						columnValueOperator=new ColumnValueOperator();
						columnValueOperator.setOperator(whereclause[i+1]);
						columnValueOperator.setColumnValue(whereclause[i+2]);						
						columnValueOperator.setStringType(true);
						columnNameValueMap.put("ipaddr", columnValueOperator);
										
					}else if(column.equalsIgnoreCase("locator_set")){
						
						// The UUID is read three positions after the column name, so for tokens
						// locator_set, ==, uuid, X it picks X.
						locatorSetUUid=whereclause[i+3];
						
					}else if(column.equalsIgnoreCase("logical_switch")){					
						
						logicalSwitchUuid=whereclause[i+3];
					}
					
				}	
				
				i++;			
			}
					
			// When no mac or ipaddr condition is present, the whole table is loaded and only the
			// reference filters below narrow it.
			if(columnNameValueMap.size()>0){
				//get all mcast remote macs based on 'where' condition
				list=dao.findByMultipleColumns(columnNameValueMap);	
				
			}else{
				list=dao.findAllByTable();	
			}
			
			//check for locator set in whereclause
			if(StringUtils.hasText(locatorSetUUid) && !StringUtils.hasText(logicalSwitchUuid))
			{
				List<TblMcastMacsRemote> re_list=new ArrayList<TblMcastMacsRemote>();			
				
				for(TblMcastMacsRemote obj:list){
										
					TblPhysicalLocatorSet locatorSet=obj.getTblPhysicalLocatorSet();	
					
					if(locatorSet!=null && locatorSet.getPhysicalLocatorSetUuid().equalsIgnoreCase(locatorSetUUid)){
						
						obj.setLocatorSetUuidNameValue(new String[]{"uuid_name",locatorSetUUid});					
						
						re_list.add(obj);
						
					}	
				}				
				list=re_list;
				
			} else if(StringUtils.hasText(logicalSwitchUuid) && !StringUtils.hasText(locatorSetUUid)){
				
				List<TblMcastMacsRemote> re_list=new ArrayList<TblMcastMacsRemote>();
				
				for(TblMcastMacsRemote obj:list){					
										
					TblLogicalSwitch logicalSwitch=obj.getTblLogicalSwitch();						
							
					if(logicalSwitch!=null && logicalSwitch.getLogicalSwitchUuid()
											.equalsIgnoreCase(logicalSwitchUuid)){
						
						obj.setLogicalswitchUuidNameValue(new String[]{"uuid_name",logicalSwitchUuid});
						
						re_list.add(obj);						
					}						
				}			
				
				list=re_list;
				
			}else if(StringUtils.hasText(logicalSwitchUuid) && StringUtils.hasText(locatorSetUUid)){
				
				List<TblMcastMacsRemote> re_list=new ArrayList<TblMcastMacsRemote>();
				
				for(TblMcastMacsRemote obj:list){
					
					TblLogicalSwitch logicalSwitch=obj.getTblLogicalSwitch();	
					TblPhysicalLocatorSet locatorSet=obj.getTblPhysicalLocatorSet();	
							
					// Both references must be present and match; a row with either reference null
					// is dropped.
					if(logicalSwitch!=null && locatorSet!=null && 
							logicalSwitch.getLogicalSwitchUuid()
											.equalsIgnoreCase(logicalSwitchUuid) &&
												locatorSet.getPhysicalLocatorSetUuid()
												.equalsIgnoreCase(locatorSetUUid)){
						
					obj.setLocatorSetUuidNameValue(new String[]{"uuid_name",locatorSetUUid});
					obj.setLogicalswitchUuidNameValue(new String[]{"uuid_name",logicalSwitchUuid});
						
						re_list.add(obj);
						
					}						
				}				
				list=re_list;				
			}
		}	
		
		return list;
	}
	
	
	/**
	 * For each row, its locator set and logical switch are resolved, the row is created in the
	 * current Hibernate session, and it is collected in input order. Any exception is logged and
	 * rethrown as DataAccessException carrying only its text. Rows created earlier in the loop are
	 * not undone by this method.
	 */
	public static List<TblMcastMacsRemote> insertMcastMacsRemote(List<TblMcastMacsRemote> tblMcastMacRemoteList,List<TblLogicalSwitch> tblLogicalSwitchList,List<TblPhysicalLocatorSet> physicalLocatorSetList)throws DataAccessException {
		
		List<TblMcastMacsRemote> mcastMacsRemoteList=new ArrayList<TblMcastMacsRemote>();
		TblPhysicalLocatorSet tblPhysicalLocatorSetObj = null;
		String locatorSetUuidName="";
		
		try{
		
			for(TblMcastMacsRemote tblMcastMacsRemote:tblMcastMacRemoteList) {	
				
				//locatorSetUUIDNameValue				
				if(tblMcastMacsRemote.getLocatorSetUuidNameValue()!=null && tblMcastMacsRemote.getLocatorSetUuidNameValue().length>0){
					
					String[] locatorSetUuidNameValue=tblMcastMacsRemote.getLocatorSetUuidNameValue();					
					
						int j=0;					
						for(String str:locatorSetUuidNameValue){						
							
							// A token containing "uuid" must be followed by its value. The stored
							// locator set is tried first, then the sets passed in for this request
							// are matched by their uuid name.
							if(str.contains("uuid")  && locatorSetUuidNameValue.length>j+1){								
								
								locatorSetUuidName=locatorSetUuidNameValue[j+1];								
								
								//check in data base
								tblPhysicalLocatorSetObj = PhysicalLocatorSetService.getPhysicalLocatorSetByUUID(locatorSetUuidName);
								
								if(tblPhysicalLocatorSetObj!=null){	
									tblMcastMacsRemote.setTblPhysicalLocatorSet(tblPhysicalLocatorSetObj);		
								}else{
										
									if(physicalLocatorSetList!=null && physicalLocatorSetList.size()>0){
										
										for(TblPhysicalLocatorSet tblPhysicalLocatorSet: physicalLocatorSetList){											
											if(locatorSetUuidName.equalsIgnoreCase(tblPhysicalLocatorSet.getUuidName())){													

												// A pending set also gets this row added to its
												// remote-row collection, so both sides of the link
												// agree before anything is flushed.
												tblMcastMacsRemote.setTblPhysicalLocatorSet(tblPhysicalLocatorSet);
												Set<TblMcastMacsRemote> tblMcastMacsRemoteSets=tblPhysicalLocatorSet.getTblMcastMacsRemoteSet();
												tblMcastMacsRemoteSets.add(tblMcastMacsRemote);
												tblPhysicalLocatorSet.setTblMcastMacsRemoteSet(tblMcastMacsRemoteSets);
												break;
											}
										}
									}
								}
							}
							j++;
						}
					}
				
				
				String[] logicalSwitchUuidValue=tblMcastMacsRemote.getLogicalswitchUuidNameValue();					
				
				if(logicalSwitchUuidValue!=null && logicalSwitchUuidValue.length>0){
					int j=0;	
				
					for(String str:logicalSwitchUuidValue){	
						
						// Same resolution order as for the locator set: the database first, then
						// the passed switches matched by uuid name.
						if(str.contains("uuid") && logicalSwitchUuidValue.length>j+1){								
							
							// get logical switch uuid
							String logicaLSwitchUuidVal=logicalSwitchUuidValue[j+1];						
							
							//check in data base
							TblLogicalSwitch  tblLogicalSwitch=LogicalswitchService.getLocalSwitchByUUID(logicaLSwitchUuidVal);					
							
							if(tblLogicalSwitch!=null){			
								
								// A switch found in the database has its uuid name set to this
								// constant, and the row's pair is rewritten to uuid_name plus the
								// real UUID.
								tblLogicalSwitch.setUuidName("logicalSwitchUuid");
								//update uuid name and uuid vlaue  
								tblMcastMacsRemote.setLogicalswitchUuidNameValue(new String[]{"uuid_name",logicaLSwitchUuidVal});									
								tblMcastMacsRemote.setTblLogicalSwitch(tblLogicalSwitch);
								
							}else if(tblLogicalSwitchList!=null){								
								
								for(TblLogicalSwitch tblSwitch:tblLogicalSwitchList){
									 
									// The caller's list may hold null entries, which are skipped;
									// the first switch whose uuid name matches wins.
									if(tblSwitch!=null && tblSwitch.getUuidName().equalsIgnoreCase(logicaLSwitchUuidVal)){										
										
										tblMcastMacsRemote.setTblLogicalSwitch(tblSwitch);
										break;										
									}								
								}
							}
						}
						j++;
					}
				}
											
				//insert to derby
				insertToDerby(HibernateUtil.currentSession(),tblMcastMacsRemote);	
				
				mcastMacsRemoteList.add(tblMcastMacsRemote);
			}
			
			return mcastMacsRemoteList;
			
		}catch(Exception dae){
			logger.error("insertMcastMacsRemote",dae);	
			throw new DataAccessException(dae.toString());
		}			
	}	
	
	
	/**
	 * Null entries are skipped. Each row with a locator set that has a UUID queues that set on
	 * deletePhLocatorSetList for the caller to check later, and then the row is deleted in the
	 * current session.
	 */
	public static List<TblMcastMacsRemote> deleteMcastMacsRemote(List<TblMcastMacsRemote>tblMcastMacRemoteList,List<TblPhysicalLocatorSet> deletePhLocatorSetList)throws DataAccessException {
		
		Set<TblMcastMacsRemote> mcastMacsRemoteSet=new HashSet<TblMcastMacsRemote>();
		List<TblMcastMacsRemote> mcastMacsRemoteList=new LinkedList<TblMcastMacsRemote>();
		try{
			
			for(TblMcastMacsRemote tblMcastMacsRemote:tblMcastMacRemoteList) {	
				if(tblMcastMacsRemote!=null){
					
					if(tblMcastMacsRemote.getTblPhysicalLocatorSet()!=null 
							&& tblMcastMacsRemote.getTblPhysicalLocatorSet().getPhysicalLocatorSetUuid()!=null){
						
						deletePhLocatorSetList.add(tblMcastMacsRemote.getTblPhysicalLocatorSet());
					}
					
					//delete from derby
					delete(HibernateUtil.currentSession(), tblMcastMacsRemote);
					
					mcastMacsRemoteSet.add(tblMcastMacsRemote);
				}
			}			
		}catch(Exception dae){
			logger.error("deleteMcastMacsRemote",dae);	
			throw new DataAccessException(dae.toString());
		}				
		
		// Built from a HashSet, so duplicate rows appear once and the returned order does not
		// follow the input order.
		mcastMacsRemoteList.addAll(mcastMacsRemoteSet);		
		
		return mcastMacsRemoteList;
	}
	
	
	public static void insertToDerby(Session session , TblMcastMacsRemote tblMcastMacsRemote) throws DataAccessException {		
		dao.create(session,tblMcastMacsRemote);	
	}
	
	
	public static void delete(Session session ,TblMcastMacsRemote obj)throws DataAccessException {
		dao.delete(session, obj);
	}	
	
	
	/**
	 * Builds an unsaved row with a new random UUID. Row must not be null. The MAC comes from
	 * getMAC when it has text and otherwise from getMac. ipaddr is copied even when blank, and the
	 * reference pairs are kept for insertMcastMacsRemote to resolve.
	 */
	public static TblMcastMacsRemote createMcastMacsRemote(Row row){
						
		TblMcastMacsRemote tblMcastMacsRemote=new TblMcastMacsRemote();
		tblMcastMacsRemote.setMcastMacsRemoteUuid(UUID.randomUUID().toString());
		
		if(StringUtils.hasText(row.getMAC())){
			tblMcastMacsRemote.setMac(row.getMAC());	
		}else if(StringUtils.hasText(row.getMac())){
			tblMcastMacsRemote.setMac(row.getMac());	
		}
			tblMcastMacsRemote.setIpaddr(row.getIpAddr());
			
			if(row.getLocatorSetNameValue()!=null) tblMcastMacsRemote.setLocatorSetUuidNameValue(row.getLocatorSetNameValue());			
			if(row.getLogicalSwitchNameValue()!=null)tblMcastMacsRemote.setLogicalswitchUuidNameValue(row.getLogicalSwitchNameValue());
						
			return tblMcastMacsRemote;
	}
	
	
	/**
	 * setting mac and tunnel entries in the singleton object to propagate to the ops 
	 * 
	 * @param mcastMacsRemoteList
	 * @param isDelete
	 */
	public static void setMultiCastMacVlanTunnelPropagation(List<TblMcastMacsRemote> mcastMacsRemoteList ,boolean isDelete){
		
		// Reused across iterations; a new object is created for each non-null row before it is
		// added.
		NxapiTLObject tlObj=null;		
		SingletonService singleton=SingletonService.getInstance();	
		List<NxapiTLObject> existingObjList=singleton.getNxapiTlObjectMacTunnelEntryList();		
		List<NxapiTLObject> tlObjList=new ArrayList<NxapiTLObject>();
		// Logical switch UUID mapped to its VLAN bindings, fetched once per call and used to pick
		// each row's VLAN.
		Map<String, List<TblVlanBindings>> vlanBindingsMap=VlanBindingsService.getLogicalSwitchAndVlanListMapPerLogicalSwitch();		
		
		 // A null or empty input leaves the singleton's list as it was.
		 if(mcastMacsRemoteList!=null && mcastMacsRemoteList.size()>0){
					
			for(TblMcastMacsRemote mcastRemoteObj:mcastMacsRemoteList){
				TblLogicalSwitch  tblSwitch=null;
				
				if(mcastRemoteObj!=null){
					tlObj=new NxapiTLObject();
					
					// The delete flag and the add flag are set on separate fields, and exactly one
					// is set per entry.
					if(isDelete){
						tlObj.setSetDeleteDstIp(true);
					}else{
						tlObj.setSetDstIpEntry(true);
					}
					
					tlObj.setMac(mcastRemoteObj.getMac());
					tlObj.setRemoteType("mcast_remote");
					tlObj.setEpType("multicast");
					
					tblSwitch=mcastRemoteObj.getTblLogicalSwitch();
					if(tblSwitch!=null){
						// Reattaches the switch to the current session before its fields are read
						// below.
						HibernateUtil.currentSession().update(tblSwitch);
					}
					 
					if(tblSwitch!=null){
						
						 tlObj.setReplicationType(tblSwitch.getReplicationType());										
								
						 // VXLAN and description are set only for a positive tunnel key. The
						 // description is the switch name and description joined by
						 // DOUBLE_UNDER_SCORE.
						 if(tblSwitch.getTunnelKey()!=null && tblSwitch.getTunnelKey().intValue()>0){
							 tlObj.setVxlan(String.valueOf(tblSwitch.getTunnelKey()));		
							 
							 tlObj.setDescription(tblSwitch.getName()+JsonRpcConstants.DOUBLE_UNDER_SCORE+
									 											tblSwitch.getDescription());
						 }
						
						//use the first non-negative vlan binding of the logical switch
						int vlan=-1;
						List<TblVlanBindings> vlanList=null;
							
						if(vlanBindingsMap!=null && vlanBindingsMap.size()>0){	
						
							vlanList=vlanBindingsMap.get(tblSwitch.getLogicalSwitchUuid());							
							if(vlanList!=null){
								// Bindings are read in list order, and the first value that is
								// zero or more becomes the VLAN; if none qualifies, no VLAN is
								// set.
								for(TblVlanBindings valnBindings: vlanList) {
												
									vlan=valnBindings.getVlanBindings();							
									if(vlan>=0){									
										tlObj.setVlan(String.valueOf(vlan));
										break;
									}
								}
							}
						}
					}
												
					//update locator set					
					TblPhysicalLocatorSet psLocatorSet=mcastRemoteObj.getTblPhysicalLocatorSet();
									
					if(psLocatorSet!=null){
										
						Set<TblPhysicalLocator> locatorSet=psLocatorSet.getTblPhysicalLocatorSet();
						
						if(locatorSet!=null){
							
							// One slot per locator, so a locator with no destination IP leaves its
							// slot null and the array length still equals the locator count.
							String[] dstIpSet=new String[locatorSet.size()];
													
							int j=0;						
							for(TblPhysicalLocator locator:locatorSet){						
							if(locator!=null && StringUtils.hasText(locator.getDstIp())){
								
								dstIpSet[j]=locator.getDstIp();
								
							}	
								j++;
							}
							
							if(dstIpSet!=null && dstIpSet.length>0){
								tlObj.setDstIpSet(dstIpSet);
							}
						}
					}	
				}							
				if(mcastRemoteObj!=null) tlObjList.add(tlObj);
			}
			
			// New entries are appended to a non-empty existing list; otherwise the singleton's
			// list is replaced with the new one, even when it is empty.
			if(existingObjList!=null && existingObjList.size()>0){
				if(tlObjList!=null && tlObjList.size()>0){
					existingObjList.addAll(tlObjList);
					singleton.setNxapiTlObjectMacTunnelEntryList(existingObjList);
				}
			}else{
				singleton.setNxapiTlObjectMacTunnelEntryList(tlObjList);
			}
		}
	}
	
	
	/**
	 * check if physical locator set can be deleted with user id/remote
	 * 
	 * @param locatorSet
	 * @param rmacREmote
	 * @param deleteTunnelList
	 * @param preUpdatedMcastMacRemoteList
	 * @return
	 */
	public static boolean canDeleltePhysicalLocatorSetForMacRemote(TblPhysicalLocatorSet locatorSet ,
			TblMcastMacsRemote rmacREmote,List<TblTunnel> deleteTunnelList,
			List<TblMcastMacsRemote> preUpdatedMcastMacRemoteList){
		
		// Returns true only when no local multicast row uses the set and the pre-update list holds
		// as many rows as the set's remote collection. For example, a set referenced by 2 remote
		// rows with 2 rows in the pre-update list qualifies. Only sizes are compared, not the rows
		// themselves.
		Set<TblMcastMacsRemote> macstRemoteSet=locatorSet.getTblMcastMacsRemoteSet();
		Set<TblMcastMacsLocal>  macstLocalSet=locatorSet.getTblMcastMacsLocalSet();
		
		List<TblTunnel> tempdeleteTunnelList=new LinkedList<TblTunnel>();
		
		boolean canDeleteLocatorSet=false;		
	
		if(macstRemoteSet!=null && preUpdatedMcastMacRemoteList!=null && preUpdatedMcastMacRemoteList.size()==macstRemoteSet.size()){
			canDeleteLocatorSet=true;		
		}
		
		Set<TblPhysicalLocator> locators=locatorSet.getTblPhysicalLocatorSet();
		
		List<TblPhysicalLocator> deleteLocatorList=null;
		
		// A locator qualifies when it has no unicast remote rows and belongs to exactly this one
		// locator set; its remote tunnels are held back until the outcome is known. The locator
		// collection must not be null.
		for(TblPhysicalLocator locator:locators){
			if(locator!=null && (locator.getTblUcastMacsRemoteSet()==null || locator.getTblUcastMacsRemoteSet().size()<=0)){	
			
				if(deleteLocatorList==null){
					deleteLocatorList=new ArrayList<TblPhysicalLocator>();
				}
				
				if(locator!=null && locator.getTblPhysicalLocatorSetSet().size()==1){
					deleteLocatorList.add(locator);		
					
					if(locator.getTblTunnelRemoteSet()!=null){	
						tempdeleteTunnelList.addAll(locator.getTblTunnelRemoteSet());
					}
				}				
			}
		}
		
		// A local multicast row keeps the set, and in that case no tunnels are added to the
		// caller's list.
		if(macstLocalSet!=null && macstLocalSet.size()>0){
			return false;
		}else if(canDeleteLocatorSet){
			//delete all the tunnels
			if(deleteLocatorList!=null && deleteLocatorList.size()>0){
				
			}
				// Only on a true result are the held-back tunnels appended to the caller's
				// deleteTunnelList.
				deleteTunnelList.addAll(tempdeleteTunnelList);	
				return true;
		}
		
		return false;
	}
}
