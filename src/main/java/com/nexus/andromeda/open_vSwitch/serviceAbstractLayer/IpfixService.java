package com.nexus.andromeda.open_vSwitch.serviceAbstractLayer;

import com.nexus.andromeda.exceptions.DataAccessException;
import com.nexus.andromeda.hardware_vtep.util.HibernateUtil;
import com.nexus.andromeda.jsonrpc.model.OvsRow;
import com.nexus.andromeda.jsonrpc.model.Result;
import com.nexus.andromeda.open_vSwitch.dao.IpfixDao;
import com.nexus.andromeda.open_vSwitch.model.TblIpfix;
import com.nexus.andromeda.serviceAbstractLayer.DerbyConfigServices;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.springframework.util.StringUtils;

/**
 * Service over the Derby IPFIX table. Each method replaces the shared dao field with a new
 * IpfixDao.
 */
public class IpfixService {

    private static final Logger LOG = Logger.getLogger(IpfixService.class);

    /** The Constant IPFIX_TABLE_UUID_COLUMN_NAME. */
    private static final String IPFIX_TABLE_UUID_COLUMN_NAME = "ipfixUuid";

    private IpfixDao dao = null;

    /**
     * Delete all from derby.
     */
    public void deleteAllFromDerby() {
        dao = new IpfixDao();
        dao.deleteAll();
    }

    /**
     * Gets tblIpfix by UUID.
     * 
     * 
     * @return the ipfix by UUID
     */
    public TblIpfix getIpfixByUUID(String uuid) {
        dao = new IpfixDao();
        TblIpfix obj = (TblIpfix) dao.find(IPFIX_TABLE_UUID_COLUMN_NAME, uuid);
        return obj;
    }

    /**
     * Gets all tblIpfix stored in derby.
     * 
     * 
     * @return List of Ipfix
     */
    public List<TblIpfix> getAllIpfix() {
        dao = new IpfixDao();
        List<TblIpfix> tblIpfixlist = dao.findAllByTable();
        return tblIpfixlist;
    }

    /**
     * This method will return list of tblIpfix from derby if whereColumn is null return all records based on whereColumn.
     * 
     * @param whereColumn
     *            - column name to search in where condition
     * @param operator
     *            - operator of the where condition
     * @param value
     *            - value to be matched
     * @return tblIpfix list of records
     */
    public List<Result> getAllIpfix(String whereColumn, String operator, String value, String columnValue) {
        List<Result> resultList = null;
        Result result = null;
        List<TblIpfix> list = getIpfixList(whereColumn, operator, value, columnValue);

        // The returned list is never null. It is empty when nothing matches or the UUID lookup
        // misses.
        resultList = new ArrayList<Result>();

        if (list != null) {

           for(TblIpfix tblIpfix :list)
           {
              result = new Result();
              // The literal "uuid" names the column. The row's actual identifier goes into
              // uuidValue.
              result.setUUID("uuid");
              result.setUuidValue(tblIpfix.getIpfixUuid());
              result.setIpfixTargets(tblIpfix.getTargets());
              result.setSampling(tblIpfix.getSampling());
              result.setObsDomainId(tblIpfix.getObsDomainId());
              result.setObsPointId(tblIpfix.getObsPointId());
              
              resultList.add(result);
           }
        }

        return resultList;
    }

    /**
     * This method will return list of tblIpfix from derby if whereColumn is null return all records based on whereColumn.
     * 
     * @param whereColumn
     *            - column name to search in where condition
     * @param operator
     *            - operator of the where condition
     * @param value
     *            - value to be matched
     * @return tblIpfix list of records
     */
    public List<TblIpfix> getIpfixList(String whereColumn, String operator, String value, String columnValue) {
        dao = new IpfixDao();
        List<TblIpfix> list = null;
        // A blank whereColumn returns every row.
        if (!StringUtils.hasText(whereColumn)) {
            list = dao.findAllByTable();
        } else if (whereColumn.contains("_uuid")) {
            TblIpfix table = getIpfixByUUID(value);
            if (table != null) {
                list = new ArrayList<TblIpfix>();
                list.add(table);
            }
        } else {
            // These rename OVSDB columns to entity properties by substring. A renamed value
            // matches no later test, so the first match decides. Unknown names pass through
            // unchanged.
            if (whereColumn.contains("targets")) {
                whereColumn = "targets";
            }

            if (whereColumn.contains("sampling")) {
                whereColumn = "sampling";
            }
            if (whereColumn.contains("obs_domain_id")) {
                whereColumn = "obsDomainId";
            }
            if (whereColumn.contains("obs_point_id")) {
                whereColumn = "obsPointId";
            }
            
            
                // A value that looks like an integer is queried as an Integer, otherwise as a
                // String.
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
     * @param tblIpfix
     *            the tblIpfix
     */
    public void insertToDerby(TblIpfix tblIpfix) {
        dao = new IpfixDao();
        dao.create(tblIpfix);
    }

    /**
     * Delete tblIpfix from derby.
     * 
     * @param obj
     *            the ipfix obj
     */
    public void delete(TblIpfix obj) {
        try {
            dao = new IpfixDao();
            dao.delete(obj);
        } catch (Exception e) {
            // Failures are logged and not rethrown.
            LOG.error("Error occurred while deleting tblIpfixService recods", e);
        }
    }

    /**
     * Each row is deleted through the current session. Per-row DataAccessExceptions are logged and
     * skipped, so the result holds only the rows deleted without error.
     */
    public List<TblIpfix> deleteIpfixList(List<TblIpfix> IpfixList) throws DataAccessException {

        List<TblIpfix> tblIpfixList = new ArrayList<TblIpfix>();
        dao = new IpfixDao();
        for (TblIpfix tblIpfix : IpfixList) {
            try {
                dao.delete(HibernateUtil.currentSession(), tblIpfix);
                tblIpfixList.add(tblIpfix);
            } catch (DataAccessException e) {
                LOG.error("Error occurred while deleting tblIpfix list", e);
            }
        }
        return tblIpfixList;
        
    }

    public void insertToDerby(Session session, TblIpfix tblIpfix) throws DataAccessException {
        dao = new IpfixDao();
        dao.create(session, tblIpfix);
    }
    
    /**
     * The first insert failure propagates and leaves earlier rows inserted. Returns the list
     * passed in.
     */
    public List<TblIpfix> insertIpfixList(List<TblIpfix> IpfixList) throws DataAccessException {
        List<TblIpfix> tblIpfixList = new ArrayList<TblIpfix>();
        for(TblIpfix tblIpfix :IpfixList)
        {
           insertToDerby(HibernateUtil.currentSession(), tblIpfix);
           tblIpfixList.add(tblIpfix);
          
        }
        return IpfixList;
        
    }

    /**
     * Get updated Ipfix list; no columns are updated yet.
     * 
     * @param list
     *            the Ipfix database list
     * @param row
     *            the row object
     * @param mutationArr
     *            - not used.
     * @return the list of Ipfix
     */
    public List<TblIpfix> getUpdatedList(List<TblIpfix> list, OvsRow row, final String[] mutationArr) {
        // No column is copied from row, so the list comes back unchanged.
        if (list != null && list.size() > 0) {
            for (TblIpfix ipfix : list) {
            }
        }
        return list;
    }
}
