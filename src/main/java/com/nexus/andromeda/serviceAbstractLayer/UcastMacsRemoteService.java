package com.nexus.andromeda.serviceAbstractLayer;

import com.nexus.andromeda.entity.dao.ColumnValueOperator;
import com.nexus.andromeda.exceptions.DataAccessException;
import com.nexus.andromeda.hardware_vtep.dao.UcastMacsRemoteDao;
import com.nexus.andromeda.hardware_vtep.model.TblLogicalSwitch;
import com.nexus.andromeda.hardware_vtep.model.TblPhysicalLocator;
import com.nexus.andromeda.hardware_vtep.model.TblTunnel;
import com.nexus.andromeda.hardware_vtep.model.TblUcastMacsRemote;
import com.nexus.andromeda.hardware_vtep.model.TblVlanBindings;
import com.nexus.andromeda.hardware_vtep.util.HibernateUtil;
import com.nexus.andromeda.jsonrpc.model.NxapiTLObject;
import com.nexus.andromeda.jsonrpc.model.Row;
import com.nexus.andromeda.jsonrpc.service.JsonRpcConstants;
import com.nexus.andromeda.jsonrpc.service.SingletonService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.springframework.util.StringUtils;

/**
 * <p>
 * The class UCastMacsRemoteService uses UcastMacsRemoteDao to perform CRUD operations on UCastMacsRemote.
 * <br/>
 * Provided methods to perform CRUD operations on single and multiple UCastMacsRemote .
 * <br/>
 * The class also internally use other services to perform the operation.
 * </p>
 *
 */
public class UcastMacsRemoteService {

    private static UcastMacsRemoteDao dao = new UcastMacsRemoteDao();
    private static final Logger logger = Logger.getLogger(UcastMacsRemoteService.class);
    /**
     * Compared, ignoring case, against logical switch names to pick out the internal switch.
     */
    static final String _nvp_internal = "_nvp_internal";


    /**
     * Constructs a new instance of UcastMacsRemoteService.
     */
    public UcastMacsRemoteService() {
        // No Argument constructor.
    }

    /**
     * Accepts UcastMacsRemoteDao objects as parameter.
     *
     * @param dao the UcastMacsRemoteDao object to set
     */
    public UcastMacsRemoteService(UcastMacsRemoteDao dao) {
        // Assigns the shared static dao, so building one instance with a custom dao changes the
        // dao used by every static method in this class, for all callers.
        UcastMacsRemoteService.dao = dao;
    }

    /**
     * This method is used to return TblUcastMacsRemote based on the UUID.
     *
     * @param uuid the UUID String
     * @return the TblUcastMacsRemote
     */
    public static TblUcastMacsRemote getUcastMacRemoteByUUID(String uuid) {
        return (TblUcastMacsRemote) dao.find("ucastMacsRemoteUuid", uuid);
    }

    /**
     * This method is used to get all TblUcastMacsRemote.
     *
     * @return the List<TblUcastMacsRemote>
     */
    public static List<TblUcastMacsRemote> getAllUcastMacRemote() {
        return dao.findAllByTable();
    }

    /**
     * This method is used to get all TblUcastMacsRemote based on column name and value.
     *
     * @param name the column name String
     * @param value the value String
     * @return the List<TblUcastMacsRemote>
     */
    public static List<TblUcastMacsRemote> getAllUCastMacRemote(String name, String value){
	return dao.findByColumn(name, value);
    }

    /**
     * This method is used to get all TblUcastMacsRemote based on column value.
     * All the Unicast Mac remote in UcastMacRemote should have the logical switch.
     *
     * @param name the column name String
     * @param value the value TblLogicalSwitch
     * @return A list of UcastMacRemote
     */
    public static List<TblUcastMacsRemote> getAllUCastMacRemoteByLogicalSwitch(String name, TblLogicalSwitch value){
	return dao.findByColumn(name, value);
    }

    /**
     * This method is used to get all TblUcastMacsRemote based on column value.
     *
     * @param columnName the columnName String
     * @param whereColumn the whereColumn String
     * @param operator the operator String
     * @param value the value String
     * @param row the row Row
     * @param whereArr the whereArr String[]
     * @return A list of UcastMacRemote
     */
    public static List<TblUcastMacsRemote> getUcastMacRemoteList(String columnName, String whereColumn, String operator, String value, Row row, String[] whereArr) {

        // Delegates to the five-argument overload, with the same filtering rules.
        return getUcastMacRemoteList(columnName, whereColumn, operator, value, whereArr);

    }


    /**
     * This method is used to return updated list.
     *
     * @param list the list to set
     * @param uParams the uParams Object
     * @param whereArr the whereArr String[]
     * @param deletePhysicalLocatorList the deletePhysicalLocatorList List<TblPhysicalLocator>
     * @return the list List<TblUcastMacsRemote>
     */
    public static List<TblUcastMacsRemote> getUpdatedList(List<TblUcastMacsRemote> list, Row uParams, String[] whereArr, List<TblPhysicalLocator> deletePhysicalLocatorList){
	// The same list instance is returned and its entries are changed in place. A null or empty
	// list, or null uParams, returns the input unchanged.
	if(list != null && (list.size() !=0) && uParams != null)
	{
		for(TblUcastMacsRemote ucastMacsRemote : list)
		{
			// populating the attributes before transaction
			if(StringUtils.hasText(uParams.getMAC()))
				ucastMacsRemote.setMac(uParams.getMAC());
			// MAC and ipaddr are overwritten only when uParams has text, so blank fields keep
			// their stored values.
			if(StringUtils.hasText(uParams.getIpAddr()))
				ucastMacsRemote.setIpaddr(uParams.getIpAddr());


			if(uParams.getLocatorNameValue() != null && uParams.getLocatorNameValue().length>0)
				ucastMacsRemote.setLocatorUuidNameValue(uParams.getLocatorNameValue());

			String[] locatorNameValue = uParams.getLocatorNameValue();
			if(locatorNameValue != null && locatorNameValue.length > 0){
				int i = 0;
				String locatorUuidValue = "";
				for(String uuidStr : locatorNameValue)
				{
					// The array is scanned in pairs: an element containing "uuid" marks the next
					// element as the locator UUID. The length check stops a marker in last
					// position from reading past the end.
					if(StringUtils.hasText(uuidStr) && uuidStr.contains("uuid") && locatorNameValue.length > (i+1)){
						locatorUuidValue = locatorNameValue[i + 1];

						TblPhysicalLocator tblLocator = PhysicalLocatorService.getPhysicalLocatorUuidByUUID(locatorUuidValue);

						// This is a reference comparison, not equals. The current locator is
						// queued for deletion whenever the lookup returns a different object, and
						// that includes a null lookup result. So deletePhysicalLocatorList must be
						// non-null whenever a locator pair is supplied.
						if(ucastMacsRemote.getTblPhysicalLocator() != tblLocator){
							deletePhysicalLocatorList.add(ucastMacsRemote.getTblPhysicalLocator());
						}
					}
					i++;
				}
			}
		}
		return list;
	}
	return list;
    }

    /**
     * This method is used to return UcastMacsRemote list based on the requested.
     * This data might be needed to delete, insert or update in the derby DB.
     *
     * @param columnName the columnName String
     * @param whereColumn the whereColumn String
     * @param operator the operator String
     * @param value the value String
     * @param whereArr the whereArr String[]
     * @return the List<TblUcastMacsRemote>
     */
    public static List<TblUcastMacsRemote> getUcastMacRemoteList(String columnName, String whereColumn, String operator, String value,
            String[] whereArr) {

        List<TblUcastMacsRemote> list = null;

        // A blank columnName returns every row and ignores whereArr.
        if(!StringUtils.hasText(columnName)){
            list = dao.findAllByTable();
            return list;
        }
        // A columnName containing "_uuid" triggers a direct lookup by value. The result is null,
        // not an empty list, when no row matches.
        if(columnName.contains("_uuid")){
            TblUcastMacsRemote obj = getUcastMacRemoteByUUID(value);
            if(obj != null){
                list = new ArrayList<TblUcastMacsRemote>();
                list.add(obj);
            }
        }
        else{
            // whereArr is read by position. For "mac" and "ipaddr", the next two entries are the
            // operator and the value. For "locator" and "logical_switch", the entry two places on
            // is a type marker, and if it is "uuid" the entry after it is the UUID. Example:
            // {"locator","==","uuid","abc"} sets locatorUUid to "abc". The expected entries must
            // be present, or an ArrayIndexOutOfBoundsException is thrown.
            Map<String,ColumnValueOperator> columnNameValueMap = new HashMap<String,ColumnValueOperator>();
            int i = 0;
            String locatorUUid="",logicalSwitchUuid="";
            String uuidType="";
            ColumnValueOperator columnValueOperator = null;
            for(String key : whereArr){
                if(StringUtils.hasText(key)){
                    if(key.equalsIgnoreCase("mac")){
                	columnValueOperator  = new ColumnValueOperator();
                        columnValueOperator.setOperator(whereArr[i+1]);
                        columnValueOperator.setColumnValue(whereArr[i+2]);
                        columnValueOperator.setStringType(true);

            	// A repeated "mac" or "ipaddr" key overwrites the earlier condition in the map.
            	columnNameValueMap.put("mac",columnValueOperator);
                    }else if(key.equalsIgnoreCase("ipaddr")){
                	columnValueOperator  = new ColumnValueOperator();
        		columnValueOperator.setOperator(whereArr[i+1]);
                        columnValueOperator.setColumnValue(whereArr[i+2]);
                        columnValueOperator.setStringType(true);

            	columnNameValueMap.put("ipaddr",columnValueOperator);
                    }
                    else if(key.equalsIgnoreCase("locator")){
                        uuidType = whereArr[i + 2];
                        if(uuidType != null && uuidType.equalsIgnoreCase("uuid")){
                            locatorUUid = whereArr[i + 3];
                        }
                    }
                    else if(key.equalsIgnoreCase("logical_switch")){
                        uuidType = whereArr[i + 2];
                        if(uuidType != null && uuidType.equalsIgnoreCase("uuid")){
                            logicalSwitchUuid = whereArr[i + 3];
                        }
                    }
                }
                i++;
            }
            // Only the mac and ipaddr conditions go to the database. Locator and logical switch
            // UUIDs are filtered in memory below, so a query with only UUID conditions loads every
            // row first.
            if(columnNameValueMap.size() > 0){
            	list =  dao.findByMultipleColumns(columnNameValueMap);
            }else{
            	if(StringUtils.hasText(logicalSwitchUuid) || StringUtils.hasText(locatorUUid)){
                	list = dao.findAllByTable();
                }else{
			// No recognised condition means null is returned, not an empty list.
			return list;
		}
            }
            // Exactly one of the three branches runs, depending on which UUIDs were given, and all
            // matches ignore case. Each kept row gets its name/value array rewritten as
            // {"uuid_name", uuid}, the pair form that insertUcastMacsRemote resolves.
            if(StringUtils.hasText(locatorUUid) && !StringUtils.hasText(logicalSwitchUuid)){

                List<TblUcastMacsRemote> re_list = new ArrayList<TblUcastMacsRemote>();
                for(TblUcastMacsRemote obj : list){
                    TblPhysicalLocator locator = obj.getTblPhysicalLocator();
                    if(locator != null){
                        if(locator.getPhysicalLocatorUuid().equalsIgnoreCase(locatorUUid)){
                            obj.setLocatorUuidNameValue(new String[]{"uuid_name",locatorUUid});
                            re_list.add(obj);
                        }
                    }
                }
                list = re_list;
            }else if(StringUtils.hasText(logicalSwitchUuid) && !StringUtils.hasText(locatorUUid)){

                List<TblUcastMacsRemote> re_list = new ArrayList<TblUcastMacsRemote>();
                for(TblUcastMacsRemote obj : list){
                    TblLogicalSwitch logicalSwitch = obj.getTblLogicalSwitch();
                    if(logicalSwitch != null){
                        if(logicalSwitch.getLogicalSwitchUuid().equalsIgnoreCase(logicalSwitchUuid)){
                            obj.setLogicalswitchUuidNameValue(new String[]{"uuid_name",logicalSwitchUuid});
                            re_list.add(obj);
                        }
                    }
                }
                list = re_list;
            }else if(StringUtils.hasText(logicalSwitchUuid) && StringUtils.hasText(locatorUUid)){

                List<TblUcastMacsRemote> re_list = new ArrayList<TblUcastMacsRemote>();
                for(TblUcastMacsRemote obj : list){
                    TblLogicalSwitch logicalSwitch = obj.getTblLogicalSwitch();
                    TblPhysicalLocator locatorSet = obj.getTblPhysicalLocator();
                    if(logicalSwitch != null){
                        // In this branch only the logical switch is null-checked, so every row
                        // whose logical switch matches must also carry a physical locator.
                        if(logicalSwitch.getLogicalSwitchUuid().equalsIgnoreCase(logicalSwitchUuid) && locatorSet.getPhysicalLocatorUuid().equalsIgnoreCase(locatorUUid)){
                            obj.setLogicalswitchUuidNameValue(new String[]{"uuid_name",logicalSwitchUuid});
                            obj.setLocatorUuidNameValue(new String[]{"uuid_name",locatorUUid});
                            re_list.add(obj);
                        }
                    }
                }
                list = re_list;
            }
        }
        return list;
    }

    /**
     * This method is used to delete list of TblUcastMacsRemote.
     *
     * @param tblUcastMacRemoteList the tblUcastMacRemoteList to set
     * @param deletePhysicalLocatorList the deletePhysicalLocatorList List<TblPhysicalLocator>
     * @return the List<TblUcastMacsRemote>
     * @throws DataAccessException
     */
    public static List<TblUcastMacsRemote> deleteUcastMacsRemote(List<TblUcastMacsRemote> tblUcastMacRemoteList,
            List<TblPhysicalLocator> deletePhysicalLocatorList)
            throws DataAccessException {

        // Both sets deduplicate. The returned list follows HashSet order, not input order. The
        // collected locators are appended to deletePhysicalLocatorList only after every delete
        // succeeds, so a failure appends nothing. No transaction is begun here.
        List<TblUcastMacsRemote> ucastMacsRemoteList = new ArrayList<TblUcastMacsRemote>();

        Set<TblUcastMacsRemote> ucastMacsRemoteSet = new HashSet<TblUcastMacsRemote>();
        Set<TblPhysicalLocator> deletePhysicalLocatorSet = new HashSet<TblPhysicalLocator>();

        try {
            for (TblUcastMacsRemote tblUcastMacsRemote:tblUcastMacRemoteList) {
                ucastMacsRemoteSet.add(tblUcastMacsRemote);
                deletePhysicalLocatorSet.add(tblUcastMacsRemote.getTblPhysicalLocator());
                delete(HibernateUtil.currentSession(), tblUcastMacsRemote);
            }
        }
        catch(Exception ex){
            logger.error("deleteUcastMacsRemote",ex);
            // Only ex.toString() travels in the new exception; the stack trace is kept in the log
            // alone.
            throw new DataAccessException(ex.toString());
        }
        ucastMacsRemoteList.addAll(ucastMacsRemoteSet);
        deletePhysicalLocatorList.addAll(deletePhysicalLocatorSet);
        return ucastMacsRemoteList;
    }

    /**
     * This method is used to delete list of TblUcastMacsRemote.
     *
     * @param tblUcastMacRemoteList the tblUcastMacsRemoteList to set
     * @return the list List<TblUcastMacsRemote>
     * @throws DataAccessException
     */
    public static List<TblUcastMacsRemote> deleteUcastMacsRemote(List<TblUcastMacsRemote> tblUcastMacRemoteList)
            throws DataAccessException {
        try {
            for (TblUcastMacsRemote tblUcastMacsRemote:tblUcastMacRemoteList) {
                delete(HibernateUtil.currentSession(), tblUcastMacsRemote);
            }
            // The input list instance itself is returned.
            return tblUcastMacRemoteList;
        } catch(Exception ex){
            logger.error("deleteUcastMacsRemote",ex);
            throw new DataAccessException(ex.toString());
        }
    }

    /**
     * This method is used to create list of TblUcastMacsRemote.
     *
     * @param tblUcastMacRemoteList the tblUcastMacRemoteList to set
     * @param physicalLocatorList the physicalLocatorList List<TblPhysicalLocator>
     * @param tblLogicalSwitchList the tblLogicalSwitchList List<TblLogicalSwitch>
     * @param tunnelRemoteMap the tunnelRemoteMap Map<String,TblTunnel>
     * @return the List<TblUcastMacsRemote>
     * @throws DataAccessException
     */
    public static List<TblUcastMacsRemote> insertUcastMacsRemote(List<TblUcastMacsRemote> tblUcastMacRemoteList,
            List<TblPhysicalLocator> physicalLocatorList, List<TblLogicalSwitch> tblLogicalSwitchList,
            Map<String,TblTunnel> tunnelRemoteMap) throws DataAccessException {

        List<TblUcastMacsRemote> ucastMacsRemoteList = new ArrayList<TblUcastMacsRemote>();
        try {
            for (TblUcastMacsRemote tblUcastMacsRemote:tblUcastMacRemoteList) {
                // A logical switch is resolved first by a database lookup of the UUID. If that
                // finds nothing, the entries of tblLogicalSwitchList are tried, matched by uuid
                // name and then by logical switch UUID, both ignoring case.
                String[] logicalSwitchUuidValue = tblUcastMacsRemote.getLogicalswitchUuidNameValue();
                if(logicalSwitchUuidValue != null && logicalSwitchUuidValue.length>0){
                    int j = 0;
                    String logicaLSwitchUuidVal = "";
                    for(String uuidValue : logicalSwitchUuidValue)
                    {

                        // Each element containing "uuid" must be non-null and followed by a value.
                        // Otherwise an exception is thrown, and it surfaces as a
                        // DataAccessException.
                        if(uuidValue.contains("uuid")){
                            logicaLSwitchUuidVal = logicalSwitchUuidValue[j + 1];
                            TblLogicalSwitch tblLogicalSwitch = LogicalswitchService.getLocalSwitchByUUID(logicaLSwitchUuidVal);
                            if(tblLogicalSwitch != null){
                                tblLogicalSwitch.setUuidName("logicalSwitchUuid");

                                tblUcastMacsRemote.setLogicalswitchUuidNameValue(new String[]{"uuid_name", logicaLSwitchUuidVal});
                                tblUcastMacsRemote.setTblLogicalSwitch(tblLogicalSwitch);
                            }
                            else{
                                // If nothing matches, the row keeps whatever logical switch it
                                // had, possibly none. No error is raised here, unlike a missing
                                // locator.
                                if(tblLogicalSwitchList != null && tblLogicalSwitchList.size()>0){
                                    for(TblLogicalSwitch tblSwitch : tblLogicalSwitchList){
                                        if(tblSwitch != null){
                                            if(tblSwitch.getUuidName() != null && tblSwitch.getUuidName().equalsIgnoreCase(logicaLSwitchUuidVal)){
                                                tblUcastMacsRemote.setTblLogicalSwitch(tblSwitch);
                                                break;
                                            } else if(tblSwitch.getLogicalSwitchUuid().equalsIgnoreCase(logicaLSwitchUuidVal)){
                                                tblUcastMacsRemote.setTblLogicalSwitch(tblSwitch);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }

                        }
                        j++;
                    }
                }
                // setting the locator to ucastMacRemote
                String[] locatorNameValue = tblUcastMacsRemote.getLocatorUuidNameValue();
                // Locators are resolved the same way. A row left without a locator makes
                // insertToDerby throw, which ends the loop; rows passed to insertToDerby earlier
                // in the loop are not undone here.
                if(locatorNameValue != null && locatorNameValue.length > 0){
                    int i = 0;
                    String locatorUuidValue = "";

                    String[] uuidPair = tblUcastMacsRemote.getLocatorUuidNameValue();
                    if(uuidPair != null && uuidPair.length > 0){
                        i = 0;
                        for(String uuidStr : uuidPair){
                            if(StringUtils.hasText(uuidStr) && uuidStr.contains("uuid") && uuidPair.length > (i+1)){
                                locatorUuidValue = uuidPair[i + 1];
                                TblPhysicalLocator tblLocator = PhysicalLocatorService.getPhysicalLocatorUuidByUUID(locatorUuidValue);
                                if(tblLocator != null){
                                    tblUcastMacsRemote.setTblPhysicalLocator(tblLocator);
                                }else{

                                    if(physicalLocatorList!= null){
                                        for(TblPhysicalLocator tblPhysicalLocator : physicalLocatorList){

                                            if(tblPhysicalLocator.getUuidName() != null && tblPhysicalLocator.getUuidName().equalsIgnoreCase(locatorUuidValue)){
                                                tblUcastMacsRemote.setTblPhysicalLocator(tblPhysicalLocator);
                                                break;
                                            }else if(tblPhysicalLocator.getPhysicalLocatorUuid().equalsIgnoreCase(locatorUuidValue) ){
                                                tblUcastMacsRemote.setTblPhysicalLocator(tblPhysicalLocator);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            i++;
                        }
                    }
                }

                insertToDerby(HibernateUtil.currentSession(), tblUcastMacsRemote);
                ucastMacsRemoteList.add(tblUcastMacsRemote);
            }

            return ucastMacsRemoteList;
        }
        catch(Exception dae){
            logger.error("insertUcastMacsRemote",dae);
            throw new DataAccessException(dae.toString());
        }
    }

    /**
     * This method inserts TblUcastMacsRemote to the derby.
     *
     * @param session the session Session
     * @param tblUcastMacsRemote the tblUcastMacsRemote TblUcastMacsRemote
     * @throws DataAccessException
     */
    public static void insertToDerby(Session session, TblUcastMacsRemote tblUcastMacsRemote) throws DataAccessException {
        try{
            // The physical locator is mandatory and is checked before dao.create. This method also
            // serves as the update path for existing rows.
            if(tblUcastMacsRemote.getTblPhysicalLocator() == null){
                throw new DataAccessException("Referential-Integrity Error: PhysicalLocator reference can not be null");
            }
            dao.create(session, tblUcastMacsRemote);
        }
        catch(Exception dae){
            logger.error("insertToDerby",dae);
            // The caught exception, including the referential-integrity one above, is wrapped
            // again, so its message is nested inside another toString.
            throw new DataAccessException(dae.toString());
        }
    }

    /**
     * This method is used to delete the TblUcastMacsRemote.
     *
     * @param session the session Session
     * @param obj the obj TblUcastMacsRemote
     * @throws DataAccessException
     */
    public static void delete(Session session, TblUcastMacsRemote obj) throws DataAccessException
    {
        dao.delete(session, obj);
    }


    /**
     * This method is used to get the uCastRemoteMap for NxapiTLObjectEntryData to be sent to switch to update TblUcastMacsRemote with value vlan, mac, Entrysent to switch obects.
     *
     * @param uCastMacRemoteMap the uCastMacRemoteMap Map<String,List<TblUcastMacsRemote>>
     */
    public static void getSetMacTunnelEntryData(Map<String,List<TblUcastMacsRemote>> uCastMacRemoteMap){

        String mac = "";
        NxapiTLObject tlObj = null;
        List<NxapiTLObject> tlObjList = new ArrayList<NxapiTLObject>();
        SingletonService singleton = SingletonService.getInstance();
        List<NxapiTLObject> existingObjList = singleton.getNxapiTlObjectMacTunnelEntryList();
        List<TblUcastMacsRemote> allRemoteMacList = new ArrayList<TblUcastMacsRemote>();
        List<TblUcastMacsRemote> allRemoteMacNeedsUpdateList = new ArrayList<TblUcastMacsRemote>();
        Map<String,List<TblVlanBindings>> vlanBindingsMap = VlanBindingsService.getLogicalSwitchAndVlanListMapPerLogicalSwitch();


        // Rows still flagged SET_MAC_NOT_SENT are retried together with the rows passed in.
        // Neither list is deduplicated, so a row present in both produces two NxapiTLObjects.
        List<TblUcastMacsRemote> allRemoteMacListWithNotSent = getAllUCastMacRemote("macEntrySent",JsonRpcConstants.SET_MAC_NOT_SENT);


        if(uCastMacRemoteMap != null && uCastMacRemoteMap.size() > 0){
            for (Map.Entry<String, List<TblUcastMacsRemote>> entry:uCastMacRemoteMap.entrySet()){
                allRemoteMacList.addAll(entry.getValue());
            }
        }

        if(allRemoteMacListWithNotSent != null && allRemoteMacListWithNotSent.size() > 0)
            allRemoteMacList.addAll(allRemoteMacListWithNotSent);

        // One object is built per row. A row without a logical switch still yields an object
        // carrying only the MAC and the flags.
        for(TblUcastMacsRemote ucastRemoteObj : allRemoteMacList){

            tlObj = new NxapiTLObject();

            tlObj.setSetDstIpEntry(true);
            tlObj.setSetMac(true);
            tlObj.setRemoteType("ucast_remote");
            tlObj.setEpType("unicast");
            mac = ucastRemoteObj.getMac();
            tlObj.setMac(mac);
            TblLogicalSwitch tblSwitch = ucastRemoteObj.getTblLogicalSwitch();
            if(tblSwitch != null)
            {
                // vxlan is set only for a positive tunnel key, so a null or zero key leaves it
                // unset.
                if(tblSwitch.getTunnelKey() != null && tblSwitch.getTunnelKey() > 0)
                    tlObj.setVxlan(String.valueOf(tblSwitch.getTunnelKey()));

                // The description is the switch name, DOUBLE_UNDER_SCORE, then the switch
                // description.
                tlObj.setDescription(tblSwitch.getName()+JsonRpcConstants.DOUBLE_UNDER_SCORE+tblSwitch.getDescription());
                tlObj.setTunnelIntfMacDescription(mac);

                if(tblSwitch.getName().equalsIgnoreCase(_nvp_internal))
                    tlObj.setNvpInternalLogicalSwitchName(tblSwitch.getName());

                List<TblVlanBindings> vlanList = null;
                if(vlanBindingsMap != null && vlanBindingsMap.size() >0)
                    vlanList = vlanBindingsMap.get(tblSwitch.getLogicalSwitchUuid());

                if(vlanList != null && vlanList.size() > 0)
                {
                    // The first binding with a non-negative VLAN wins. Its value goes both to the
                    // outgoing object and to the row's macVlan, which getDeleteMacTunnelEntryData
                    // later sends back.
                    for(TblVlanBindings valnBindings : vlanList){
                        int vlan = valnBindings.getVlanBindings();
                        if(vlan >= 0){
                            tlObj.setVlan(String.valueOf(vlan));
                            ucastRemoteObj.setMacVlan(String.valueOf(vlan));
                            break;
                        }
                    }

                    // The move from NOT_SENT to SENT happens only once a VLAN list exists. Rows
                    // with any other status, or a null one, keep it.
                    if(ucastRemoteObj.getMacEntrySent() != null && ucastRemoteObj.getMacEntrySent().equalsIgnoreCase(JsonRpcConstants.SET_MAC_NOT_SENT)){
                        ucastRemoteObj.setMacEntrySent(JsonRpcConstants.SET_MAC_SENT);
                        allRemoteMacNeedsUpdateList.add(ucastRemoteObj);
                        logger.debug(" After VLAN found, Sending  MAC CREATE  to SWITCH aft"+mac+" LS name:" +tblSwitch.getName());
                    }
                }else {
                    // no VLAN yet: mark as not sent so it is picked up again later
                    if(tblSwitch.getTunnelKey() != null)
                    {
                        // Only logical switches with a tunnel key reach this point. Without a
                        // tunnel key, the row's sent status is left as it was.
                        ucastRemoteObj.setMacEntrySent(JsonRpcConstants.SET_MAC_NOT_SENT);
                        allRemoteMacNeedsUpdateList.add(ucastRemoteObj);
                        logger.debug(" NO VLAN for MAC CREATE "+mac+" LS name:" +tblSwitch.getName());
                    }
                }
                TblPhysicalLocator locator = ucastRemoteObj.getTblPhysicalLocator();
                if(locator != null){
                    if(StringUtils.hasText(locator.getDstIp()))
                        tlObj.setDstIpSet(new String[]{locator.getDstIp()});
                }
            }
            // The object is queued even when no VLAN was found, in which case it carries no VLAN.
            tlObjList.add(tlObj);
            logger.debug("Adding "+tlObjList.size()+" NxapiTLObjects to send down to switch. "+tlObj.getEpType()+", "
                    +(tlObj.getDstIpSet() != null && tlObj.getDstIpSet().length > 0 ? tlObj.getDstIpSet()[0] : null)+", "+tlObj.getMac());
        }

        // adds to the existing list from the singleton
        if(existingObjList != null && existingObjList.size() > 0){
            // The new objects are appended to the singleton's existing list. If that list is null
            // or empty, it is replaced outright, even by an empty list.
            if(tlObjList != null && tlObjList.size() > 0){
                existingObjList.addAll(tlObjList);
                singleton.setNxapiTlObjectMacTunnelEntryList(existingObjList);
            }
        }else {
            singleton.setNxapiTlObjectMacTunnelEntryList(tlObjList);
        }

        // updated only after the NxapiObj list is built
        if(allRemoteMacNeedsUpdateList != null && allRemoteMacNeedsUpdateList.size() > 0)
            updateUcastMacMacEntrySentAndMacVlanCol(allRemoteMacNeedsUpdateList);


        // This second pass writes every processed row. It persists the macVlan values set above
        // even for rows whose sent status did not change. Rows already in
        // allRemoteMacNeedsUpdateList are written a second time, each pass in its own transaction.
        if(allRemoteMacList != null && allRemoteMacList.size() > 0)
            updateUcastMacMacEntrySentAndMacVlanCol(allRemoteMacList);

    }



    /**
     * This method is used to get the uCastRemoteMap for NxapiTLObjectEntryData - List<NxapiTLObject>
     * to be sent to the switch to delete ucast remote MACs and its tunnels associated
     *
     * @param uCastMacRemoteMap the uCastMacRemoteMap Map<String,List<TblUcastMacsRemote>>
     */
    public static void getDeleteMacTunnelEntryData(Map<String,List<TblUcastMacsRemote>> uCastMacRemoteMap){


        try{
            String mac = "";
            VlanBindingsService.getLogicalSwitchAndVlanListMapPerLogicalSwitch();

            List<TblUcastMacsRemote> allRemoteMacList = new ArrayList<TblUcastMacsRemote>();

            NxapiTLObject tlObj = null;
            List<NxapiTLObject> tlObjList = new ArrayList<NxapiTLObject>();
            SingletonService singleton = SingletonService.getInstance();
            List<NxapiTLObject> existingObjList = singleton.getNxapiTlObjectMacTunnelEntryList();

            // A null or empty map leaves the singleton list untouched.
            if(uCastMacRemoteMap != null && uCastMacRemoteMap.size() > 0){
                for (Map.Entry<String, List<TblUcastMacsRemote>> entry:uCastMacRemoteMap.entrySet()){
                    allRemoteMacList.addAll(entry.getValue());
                }


                if(allRemoteMacList != null && allRemoteMacList.size() >0){
                    for(TblUcastMacsRemote ucastRemoteObj : allRemoteMacList){

                        tlObj = new NxapiTLObject();
                        tlObj.setDeleteMac(true);
                        tlObj.setSetDeleteDstIp(true);
                        tlObj.setRemoteType("ucast_remote");
                        tlObj.setEpType("unicast");
                        mac = ucastRemoteObj.getMac();
                        tlObj.setMac(mac);

                        // Inside this block, the VLAN comes from the row's stored macVlan rather
                        // than from the current bindings. The delete therefore carries the VLAN
                        // recorded when the set entry was built.
                        TblLogicalSwitch tblSwitch = ucastRemoteObj.getTblLogicalSwitch();
                        if(tblSwitch != null){
                            if(tblSwitch.getTunnelKey() != null && tblSwitch.getTunnelKey() > 0)
                                tlObj.setVxlan(String.valueOf(tblSwitch.getTunnelKey()));

                            tlObj.setDescription(tblSwitch.getName()+JsonRpcConstants.DOUBLE_UNDER_SCORE+tblSwitch.getDescription());
                            tlObj.setTunnelIntfMacDescription(mac);

                            // Set MacVlan from the ucastRemoteObj entity
                            tlObj.setVlan(ucastRemoteObj.getMacVlan());

                            // add physical locator to the objects
                            TblPhysicalLocator locator = ucastRemoteObj.getTblPhysicalLocator();
                            if(locator != null){
                                if(StringUtils.hasText(locator.getDstIp()))
                                    tlObj.setDstIpSet(new String[]{locator.getDstIp()});
                            }
                        }
                        tlObjList.add(tlObj);
                    }
                }

                // adds to the existing list from the singleton
                if(existingObjList != null && existingObjList.size() > 0){
                    if(tlObjList != null && tlObjList.size() > 0){
                        existingObjList.addAll(tlObjList);
                        singleton.setNxapiTlObjectMacTunnelEntryList(existingObjList);
                    }
                }else {
                    singleton.setNxapiTlObjectMacTunnelEntryList(tlObjList);
                }
            }
        }catch (Exception e) {
            // Errors are logged and swallowed, and the caller is not told. The queue is only
            // extended after the loop, so a failure while building objects adds nothing to the
            // singleton list.
            logger.error(" Error in getDeleteMacTunnelEntryData:",e);
        }
    }

    /**
     * This method is used to perform update transaction on derby for TblUcastMacsRemote when nxapiMacEntryObjects sent and recived from switch.
     *
     * @param allRemoteMacNeedsUpdateList the allRemoteMacNeedsUpdateList List<TblUcastMacsRemote>
     */
    public static void updateUcastMacMacEntrySentAndMacVlanCol(List<TblUcastMacsRemote> allRemoteMacNeedsUpdateList)
    {

        try
        {
            // One transaction covers the whole list. Any failure, such as a row without a locator,
            // is logged and the commit is skipped. The current session is closed in every case, so
            // callers must not reuse it after this call.
            Transaction tx = HibernateUtil.currentSession().beginTransaction();

            {
                for(TblUcastMacsRemote tblUcastMacsRemote : allRemoteMacNeedsUpdateList){
                    insertToDerby(HibernateUtil.currentSession(), tblUcastMacsRemote);		//it will insert the new and existing for the objs
                }
                tx.commit();
            }
        }
        catch (Exception e) {
            logger.error(" Error in updateUcastMacSwitch1Col ",e);
        } finally {
            try {
                HibernateUtil.closeSession();
            }
            catch(HibernateException e) {
                logger.error("HibernateException",e);
            }
        }
    }

    /**
     * This method is used to return a Map of TblUcastMacsRemote keyed by UUID.
     *
     * @return the UcastMacsRemoteMap Map<String,TblUcastMacsRemote>
     */
    public Map<String,TblUcastMacsRemote> getUcastMacsRemoteMap(){

        Map<String, TblUcastMacsRemote> UcastMacsRemoteMap = new HashMap<String,TblUcastMacsRemote> ();
        List<TblUcastMacsRemote> UcastMacsRemoteList = getAllUcastMacRemote();

        if(UcastMacsRemoteList != null && UcastMacsRemoteList.size() > 0){
            for(TblUcastMacsRemote obj:UcastMacsRemoteList){
                if(obj != null){
                    // A null row is skipped. If two rows share a UUID, the later one replaces the
                    // earlier.
                    UcastMacsRemoteMap.put(obj.getUcastMacsRemoteUuid(), obj);
                }
            }
        }
        return UcastMacsRemoteMap;
    }

    /**
     * This method is used to return a Map of TblUcastMacsRemote lists keyed by logical switch UUID.
     *
     * @return the UcastMacsRemoteMap Map<String,List<TblUcastMacsRemote>>
     */
    public static Map<String,List<TblUcastMacsRemote>> getUcastMacsRemoteMapByLogicalSwitch(){

        Map<String, List<TblUcastMacsRemote>> UcastMacsRemoteMap = new HashMap<String,List<TblUcastMacsRemote>> ();
        List<TblUcastMacsRemote> UcastMacsRemoteList = getAllUcastMacRemote();

        List<TblUcastMacsRemote> ucastRemoteListPerLogicalSwitch = null;
        if(UcastMacsRemoteList != null && UcastMacsRemoteList.size() > 0){
            for(TblUcastMacsRemote obj:UcastMacsRemoteList){
                // Rows without a logical switch are left out of the map.
                if(obj != null && obj.getTblLogicalSwitch() != null){
                    if(UcastMacsRemoteMap.containsKey(obj.getTblLogicalSwitch().getLogicalSwitchUuid())){
                        ucastRemoteListPerLogicalSwitch = UcastMacsRemoteMap.get(obj.getTblLogicalSwitch().getLogicalSwitchUuid());
                        ucastRemoteListPerLogicalSwitch.add(obj);
                    }else{
                        ucastRemoteListPerLogicalSwitch = new ArrayList<TblUcastMacsRemote>();
                        ucastRemoteListPerLogicalSwitch.add(obj);
                    }

                    UcastMacsRemoteMap.put(obj.getTblLogicalSwitch().getLogicalSwitchUuid(),ucastRemoteListPerLogicalSwitch);
                }
            }
        }
        return UcastMacsRemoteMap;
    }

    /**
     * This method is used to create TblUcastMacsRemote for the requested data.
     *
     * @param params the params Row
     * @return the tblUcastMacsRemote TblUcastMacsRemote
     */
    public static TblUcastMacsRemote createUcastMacsRemote(Row params){
        TblUcastMacsRemote tblUcastMacsRemote = new TblUcastMacsRemote();
        // Every call assigns a fresh random UUID, so calling twice for the same Row gives two
        // distinct rows.
        tblUcastMacsRemote.setUcastMacsRemoteUuid(UUID.randomUUID().toString());

        // The getMAC value takes precedence, and getMac is used only when it is blank.
        if(StringUtils.hasText(params.getMAC()))
            tblUcastMacsRemote.setMac(params.getMAC());
        else if(StringUtils.hasText(params.getMac()))
            tblUcastMacsRemote.setMac(params.getMac());

        // ipaddr is copied even when it is null or blank.
        tblUcastMacsRemote.setIpaddr(params.getIpAddr());
        if(params.getLocatorNameValue() != null || params.getPhLocatorNameValue() != null){

            // When both are present, the physical locator array wins over the locator array.
            String[] locatorNameValue = params.getPhLocatorNameValue();
            if(locatorNameValue == null)
                locatorNameValue = params.getLocatorNameValue();

            tblUcastMacsRemote.setLocatorUuidNameValue(locatorNameValue);
        }

        if(params.getLogicalSwitchNameValue() != null){
            tblUcastMacsRemote.setLogicalswitchUuidNameValue(params.getLogicalSwitchNameValue());
        }

        return tblUcastMacsRemote;
    }

    /**
     * This method is used to update switch Column to true or false.
     *
     * @param list the list List<TblUcastMacsRemote>
     * @param switchName the switchName String
     * @param switchStatus the switchStatus String
     */
    public static void updateSwitchColumn(List<TblUcastMacsRemote> list, String switchName, String switchStatus)
    {
        for(TblUcastMacsRemote tbl : list)
        {
            // Only "SW1" and "SW2", ignoring case, are recognised, and any other name changes
            // nothing. Values are set in memory only; nothing is persisted here.
            if(switchName.equalsIgnoreCase("SW1")){
                tbl.setSw1(switchStatus);
            }
            else if(switchName.equalsIgnoreCase("SW2")){
                tbl.setSw2(switchStatus);
            }
        }
    }

    /**
     * This method returns a Map for List<TblUcastMacsRemote> passed.
     *
     * @param tblUcastMacRemoteList the tblUcastMacRemoteList List<TblUcastMacsRemote>
     * @return the uCastRemoteMap Map<String,List<TblUcastMacsRemote>>
     */
    public static Map<String,List<TblUcastMacsRemote>> getUcastRemoteMapByList(List<TblUcastMacsRemote> tblUcastMacRemoteList){

        Map<String, List<TblUcastMacsRemote>> uCastMacRemoteMap = new HashMap<String,List<TblUcastMacsRemote>> ();

        List<TblUcastMacsRemote> remotemacList = null;
        if(tblUcastMacRemoteList != null && tblUcastMacRemoteList.size()>0){
            for(TblUcastMacsRemote obj : tblUcastMacRemoteList){
                // Rows are grouped by MAC. A null MAC is a valid HashMap key and groups those rows
                // together.
                if(uCastMacRemoteMap.containsKey(obj.getMac())){
                    remotemacList = uCastMacRemoteMap.get(obj.getMac());
                    remotemacList.add(obj);
                }else{
                    remotemacList = new ArrayList<TblUcastMacsRemote>();
                    remotemacList.add(obj);
                }
                uCastMacRemoteMap.put(obj.getMac(),remotemacList);
            }
        }

        return uCastMacRemoteMap;
    }

    /**
     * The key is the MAC, "_", then the logical switch UUID, for example "aa:bb:cc:dd:ee:ff_ls1".
     * Rows without a logical switch are skipped, and if two rows share a key the last one wins.
     */
    public static HashMap<String, TblUcastMacsRemote> getAllRemoteMacVlanMap(){

        HashMap<String, TblUcastMacsRemote> remoteMacMaps = new HashMap<String, TblUcastMacsRemote>();
        List<TblUcastMacsRemote> uMacRemoteList = getAllUcastMacRemote();

        StringBuffer keyBuf = null;
        if(uMacRemoteList != null && uMacRemoteList.size() > 0){

            for(TblUcastMacsRemote mRemote : uMacRemoteList){
                if(mRemote != null){
                    TblLogicalSwitch logicalSwitch = mRemote.getTblLogicalSwitch();
                    if(logicalSwitch == null)
                        continue;
                    keyBuf = new StringBuffer();
                    keyBuf.append(mRemote.getMac()).append("_").append(logicalSwitch.getLogicalSwitchUuid());
                    remoteMacMaps.put(keyBuf.toString(), mRemote);
                }
            }
        }
        return remoteMacMaps;
    }

    /**
     * The key format is the same as in getAllRemoteMacVlanMap, but only rows whose logical switch
     * name equals _nvp_internal are kept.
     */
    public static HashMap<String, TblUcastMacsRemote> getAllRemoteMacNvpInternalMap(){

        HashMap<String, TblUcastMacsRemote> remoteMacMaps = new HashMap<String, TblUcastMacsRemote>();
        List<TblUcastMacsRemote> uMacRemoteList = getAllUcastMacRemote();

        StringBuffer keyBuf = null;
        if(uMacRemoteList != null && uMacRemoteList.size() > 0){

            for(TblUcastMacsRemote mRemote : uMacRemoteList){
                if(mRemote != null){
                    TblLogicalSwitch logicalSwitch = mRemote.getTblLogicalSwitch();
                    if(logicalSwitch != null && logicalSwitch.getName().equalsIgnoreCase(_nvp_internal)){
                	keyBuf = new StringBuffer();
                	keyBuf.append(mRemote.getMac()).append("_").append(logicalSwitch.getLogicalSwitchUuid());
                	remoteMacMaps.put(keyBuf.toString(), mRemote);
		    }
                }
            }
        }
        return remoteMacMaps;
    }
}
