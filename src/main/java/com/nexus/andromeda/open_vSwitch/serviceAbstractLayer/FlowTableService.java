package com.nexus.andromeda.open_vSwitch.serviceAbstractLayer;

import com.nexus.andromeda.exceptions.DataAccessException;
import com.nexus.andromeda.hardware_vtep.util.HibernateUtil;
import com.nexus.andromeda.jsonrpc.model.OvsRow;
import com.nexus.andromeda.jsonrpc.model.Result;
import com.nexus.andromeda.open_vSwitch.dao.FlowTableDao;
import com.nexus.andromeda.open_vSwitch.model.TblFlowTable;
import com.nexus.andromeda.serviceAbstractLayer.DerbyConfigServices;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.springframework.util.StringUtils;

/**
 * Service over the Derby flow table. Every method builds a fresh FlowTableDao and stores it in the
 * shared dao field, so concurrent calls on one instance overwrite each other's dao.
 */
public class FlowTableService {

    private static final Logger LOG = Logger.getLogger(FlowTableService.class);

    private FlowTableDao dao = null;

    /** The Constant FLOW_TABLE_UUID_COLUMN_NAME. */
    private static final String FLOW_TABLE_UUID_COLUMN_NAME = "flowTableUuid";
    
    public void deleteAllFromDerby() {
        dao = new FlowTableDao();
        dao.deleteAll();
    }

    /**
     * Gets tblFlowTable by UUID.
     * 
     * @param uuid
     *            the uuid
     * @return the flow table by UUID
     */
    public TblFlowTable getFlowTableByUUID(String uuid) {
        dao = new FlowTableDao();
        TblFlowTable obj = (TblFlowTable) dao.find(FLOW_TABLE_UUID_COLUMN_NAME, uuid);
        return obj;
    }

    /**
     * Gets all tblFlowTable stored in derby.
     * 
     * 
     * @return List of tblFlowTable
     */
    public List<TblFlowTable> getAllFlowTable() {
        dao = new FlowTableDao();
        List<TblFlowTable> tblFlowTablelist = dao.findAllByTable();
        return tblFlowTablelist;
    }

    /**
     * This method will return list of tblFlowTable from derby if whereColumn is null return all records based on
     * whereColumn.
     * 
     * @param whereColumn
     *            - column name to search in where condition
     * @param operator
     *            - operator of the where condition
     * @param value
     *            - value to be matched
     * @return flow table list of records
     */
    public List<Result> getAllFlowTable(String whereColumn, String operator, String value, String columnValue) {
        List<Result> resultList = null;
        Result result = null;
        List<TblFlowTable> list = getFlowTableList(whereColumn, operator, value, columnValue);

        // The returned list is never null. It is empty when the query finds nothing or the UUID
        // lookup misses.
        resultList = new ArrayList<Result>();

        if (list != null) {

           for(TblFlowTable tblFlowTable :list)
           {
              result = new Result();
              // The literal "uuid" names the column. The row's actual identifier goes into
              // uuidValue.
              result.setUUID("uuid");
              result.setUuidValue(tblFlowTable.getFlowTableUuid());
              result.setFlowTableName(tblFlowTable.getName());
              result.setFlowLimit(tblFlowTable.getFlowLimit());
              result.setOverflowPolicy(tblFlowTable.getOverflowPolicy());
              result.setGroups(tblFlowTable.getGroups());
              resultList.add(result);
           }
        }

        return resultList;
    }
    
    /**
     * This method will return list of tblFlowTable from derby if whereColumn is null return all records based on
     * whereColumn.
     * 
     * @param whereColumn
     *            - column name to search in where condition
     * @param operator
     *            - operator of the where condition
     * @param value
     *            - value to be matched
     * @return flow table list of records
     */
    public List<TblFlowTable> getFlowTableList(String whereColumn, String operator, String value, String columnValue) {
        dao = new FlowTableDao();
        List<TblFlowTable> list = null;
        // A null, empty or whitespace-only whereColumn returns every row, and the other arguments
        // are ignored.
        if (!StringUtils.hasText(whereColumn)) {
            list = dao.findAllByTable();
        } else if (whereColumn.contains("_uuid")) {
            TblFlowTable table = getFlowTableByUUID(value);
            if (table != null) {
                list = new ArrayList<TblFlowTable>();
                list.add(table);
            }
        }
        else
        {
           // These map OVSDB column names to entity property names by substring. Unmatched names
           // pass through unchanged. Because a renamed value no longer contains any later pattern,
           // the first matching test decides.
           if(whereColumn.contains("name"))
           {
              whereColumn="name";
           }
           if(whereColumn.contains("flow_limit"))
           {
              whereColumn="flowLimit";
           }
           if(whereColumn.contains("overflow_policy"))
           {
              whereColumn="overflowPolicy";
           }
           if(whereColumn.contains("groups"))
           {
              whereColumn="groups";
           }
           // A value that looks like an integer is queried as an Integer, so "10" can match a
           // numeric column. Anything else is queried as a String.
           if (DerbyConfigServices.isInt(value)) {
              list = dao.findByColumnName(whereColumn, operator, Integer.parseInt(value));
          } else {
              list = dao.findByColumnName(whereColumn, operator, value);
          }
        }
        
        return list;
    }

    /**
     * Insert into derby.
     * 
     * @param tblFlowTable
     *            the tblFlowTable
     */
    public void insertToDerby(TblFlowTable tblFlowTable) {
        dao = new FlowTableDao();
        dao.create(tblFlowTable);
    }

    /**
     * Delete tblFlowTable from derby.
     * 
     * @param obj
     *            the flow table obj
     */
    public void delete(TblFlowTable obj) {
        // Failures are logged and not rethrown, so the caller cannot tell whether the row was
        // removed.
        try {
            dao = new FlowTableDao();
            dao.delete(obj);
        } catch (Exception e) {
            LOG.error("Error occurred while deleting tblFlowTable recods", e);
        }
    }

    /**
     * Deletes each row through the current Hibernate session. A DataAccessException on one row is
     * logged and that row skipped, so the result holds only rows deleted without error. For
     * example, 3 rows with 1 failure return 2.
     */
    public List<TblFlowTable> deleteFlowTable(List<TblFlowTable> list) {
        List<TblFlowTable> tblFlowTableList = new ArrayList<TblFlowTable>();
        dao = new FlowTableDao();
        
        for(TblFlowTable tblFlowTable :list)
        {
           try {
              dao.delete(HibernateUtil.currentSession(), tblFlowTable);
              LOG.debug(" FlowTable UUID "+tblFlowTable.getFlowTableUuid());
              tblFlowTableList.add(tblFlowTable);
              
          } catch (DataAccessException e) {
              LOG.error("Failed to delte TblFlowTable", e);
          }
        }
        return tblFlowTableList;
        
    }

    /**
     * Writes through the caller's session instead of one the dao opens itself.
     */
    public void insertToDerby(Session session, TblFlowTable tblFlowTable) throws DataAccessException {
        dao = new FlowTableDao();
        dao.create(session, tblFlowTable);
    }
    
    /**
     * Inserts each row through the current session. The first DataAccessException stops the loop
     * and propagates, and rows already handed to the session are not undone here. Returns the list
     * passed in.
     */
    public List<TblFlowTable> insertFlowTable(List<TblFlowTable> FlowTableList) throws DataAccessException {
        List<TblFlowTable> tblFlowTableList = new ArrayList<TblFlowTable>();
        for(TblFlowTable tblFlowTable :FlowTableList)
        {
           insertToDerby(HibernateUtil.currentSession(), tblFlowTable);
           tblFlowTableList.add(tblFlowTable);
        }
        return FlowTableList;
        
    }

    /**
     * Get updated flow table list.
     * 
     * @param list
     *            the flow table database list
     * @param row
     *            the row object
     * @param mutationArr
     *            - not used.
     * @return the list of flow tables
     */
    public List<TblFlowTable> getUpdatedList(List<TblFlowTable> list, OvsRow row, final String[] mutationArr) {
        // Only the name is copied from row, and only when it has text. A null or empty list, or a
        // null row, leaves everything as is.
        if (list != null && list.size() > 0) {
            for (TblFlowTable flowTable : list) {
                if (row != null) {
                    if (StringUtils.hasText(row.getName())) {
                        flowTable.setName(row.getName());
                    }
                }
            }
        }
        return list;
    }
}
