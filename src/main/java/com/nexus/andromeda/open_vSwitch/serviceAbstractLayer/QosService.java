package com.nexus.andromeda.open_vSwitch.serviceAbstractLayer;

import com.nexus.andromeda.exceptions.DataAccessException;
import com.nexus.andromeda.jsonrpc.model.OvsRow;
import com.nexus.andromeda.jsonrpc.model.Result;
import com.nexus.andromeda.open_vSwitch.dao.QosDao;
import com.nexus.andromeda.open_vSwitch.model.TblQos;
import com.nexus.andromeda.serviceAbstractLayer.DerbyConfigServices;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.springframework.util.StringUtils;

/**
 * Service over QosDao for TblQos rows.
 */
public class QosService {

	private static final String QOS_UUID_COLUMN_NAME = "qosUuid";
	private static final Logger logger = Logger.getLogger(QosService.class);
	private QosDao dao; 
	
	public QosService(){
		dao = new QosDao();
	}
	
	public QosService(QosDao dao) {
		super();
		this.dao = dao;
	}
	
	/**
	 * This method will return TblQos by UUID
	 * @param uuid
	 * @return
	 */
	public TblQos getQosByUUID(String uuid){
		// Looks up by the entity property "qosUuid" and casts the single match.
		TblQos obj = (TblQos)getDao().find(QOS_UUID_COLUMN_NAME, uuid);
		return obj;
	}
	
	/**
	 * This method will return List of TblQos
	 * @return
	 */
	public List<TblQos> getAllQos(){
		List<TblQos> listQos = getDao().findAllByTable();
		return listQos;
	}
	
	/**
	 * This method will return List of Result
	 * @param whereColumn
	 * @param operator
	 * @param value
	 * @param columnValue
	 * @return
	 */
	public List<Result> getAllQos(String whereColumn, String operator, String value,String columnValue){
		List<Result> resultList = null;
		Result result = null;
		List<TblQos> list = null;
		
		list = getAllQosList(whereColumn, operator, value,columnValue);
		
		// Never returns null. No match gives an empty list.
		resultList = new ArrayList<Result>();
		if(list != null){
			for (TblQos tblQos : list) {
				result = new Result();
				result.setUUID("uuid");
				result.setUuidValue(tblQos.getQosUuid());
				result.setType(tblQos.getType());
				result.setQueues(tblQos.getQueues());
				result.setOtherConfigMaxRate(tblQos.getMaxRate());
				result.setQosOtherConfig(tblQos.getOtherConfig());
				resultList.add(result);
			}
		}
		return resultList;
	}
	
	/**
	 * This method will return List of TblQoS based on UUID AND filter Condition
	 * @param whereColumn
	 * @param operator
	 * @param value
	 * @param columnValue
	 * @return
	 */
	public List<TblQos> getAllQosList(String whereColumn, String operator, String value,String columnValue){
		List<TblQos> list = null;
		// A blank whereColumn returns the whole table. A column containing "_uuid" is a direct
		// lookup that leaves list null on a miss.
		if(!StringUtils.hasText(whereColumn)){
			list = getDao().findAllByTable();
		}else{
			// Check for _uuid
			if(whereColumn.contains("_uuid")){
				// It will be a direct UUID fetch
				TblQos qos = getQosByUUID(value);
				if(qos != null){
					list = new ArrayList<TblQos>();
					list.add(qos);
				}
			}else{
				// These checks are separate ifs, so a later match replaces an earlier one. A name
				// that matches none is passed through unchanged.
				if(whereColumn.contains("type")){
					whereColumn = "type";
				}if(whereColumn.contains("queues")){
					whereColumn = "queues";
				}if(whereColumn.contains("other_config_max_rate")){
					whereColumn = "otherConfigMaxRate";
				}if(whereColumn.contains("other_config")){
					whereColumn = "otherConfig";
				}
				if(DerbyConfigServices.isInt(value))
					list = (List<TblQos>)getDao().findByColumnName(whereColumn, operator, Integer.parseInt(value));
				else
					list = (List<TblQos>)getDao().findByColumnName(whereColumn, operator, value);
			}
		}
		return list;
	}
	
	/**
	 * This method will save TblQos
	 * @param tblQos
	 */
	public void insert(TblQos tblQos){
		// The result of create is ignored.
		getDao().create(tblQos);
	}
	
	/**
	 * This method will save TblQos in specified session
	 * @param session
	 * @param tblQos
	 * @throws DataAccessException
	 */
	public void insert(Session session, TblQos tblQos) throws DataAccessException {
				// DataAccessException propagates to the caller.
				getDao().create(session, tblQos);
	}
	
	/**
	 * This method will return List of Qos which are updated
	 * @param list
	 * @param row
	 * @param mutationArr
	 * @return
	 */
	public List<TblQos> getAllUpdatedList(List<TblQos> list,OvsRow row, String[] mutationArr){
		// Find updated rows
		if(list != null && list.size() > 0 && row != null){
			// Sets the row's external ids, when it has them, on every element in place and returns
			// the same list.
			// mutationArr is not read; without a row (a mutate) the list is returned unchanged.
			for (TblQos tbl : list) {
				if (row.getExternalIds() != null)
					tbl.setExternalIds(row.getExternalIds());
			}
		}
		return list;
	}
	
	/**
	 * This method will delete TblQos from Derby DB
	 * @param Qos
	 */
	public void deletet(TblQos Qos){
		try {
			// Failures are logged and not rethrown.
			getDao().delete(Qos);
		} catch (DataAccessException e) {
			logger.error("DataAccessException occurred while deleting TblQos.", e);
		}
	}
	
	/**
	 * This method will delete all TblQos from DB
	 */
	public void deleteAll(){
		getDao().deleteAll();
	}

	public QosDao getDao() {
		return dao;
	}
}
