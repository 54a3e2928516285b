/*
 * Reads, filters, inserts and deletes Open vSwitch Queue rows through QueueDao, and turns them
 * into Result objects for replies. getAllQueue with filter arguments hands off to getAllQueueList,
 * which chooses the lookup by the where column. With no column it reads all rows; a column
 * containing "_uuid" means a single lookup by uuid. Any other column is first renamed from its
 * underscore form to the entity property name, then queried through the DAO. Every DAO call goes
 * through getDao(), so the DAO set at construction is the one used throughout.
 */
package com.nexus.andromeda.open_vSwitch.serviceAbstractLayer;

import com.nexus.andromeda.exceptions.DataAccessException;
import com.nexus.andromeda.jsonrpc.model.OvsRow;
import com.nexus.andromeda.jsonrpc.model.Result;
import com.nexus.andromeda.open_vSwitch.dao.QueueDao;
import com.nexus.andromeda.open_vSwitch.model.TblQueue;
import com.nexus.andromeda.serviceAbstractLayer.DerbyConfigServices;

import java.util.ArrayList;
import java.util.List;

import org.springframework.util.StringUtils;

public class QueueService {

    /**
     * Entity property name used for uuid lookups, not a table column name.
     */
    private static final String QUEUE_UUID_COLUMN_NAME = "queueUuid";

    private QueueDao dao = new QueueDao();


    public QueueService() {
    }

    /**
     * Lets the caller supply the DAO in place of the one created by default.
     */
    public QueueService(QueueDao dao) {
        this.dao = dao;
    }

    public TblQueue getQueueByUUID(String uuid) {
        TblQueue obj = getDao().find(QUEUE_UUID_COLUMN_NAME, uuid);
        return obj;
    }

    public List<TblQueue> getAllQueue() {

        List<TblQueue> listQueue = getDao().findAllByTable();
        return listQueue;
    }

    /**
     * Each TblQueue becomes one Result with its uuid, min rate, max rate, burst and dscp; when the
     * lookup yields a null list, an empty list is returned instead of null.
     */
    public List<Result> getAllQueue(String whereColumn, String operator, String value, String columnValue) {

        List<Result> resultList = null;

        Result result = null;

        List<TblQueue> list = null;

        list = getAllQueueList(whereColumn, operator, value, columnValue);

        resultList = new ArrayList<Result>();

        if (list != null) {
            for (TblQueue tblQueue : list) {

                result = new Result();
                // setUUID receives the literal key "uuid", while the row's own uuid goes into
                // setUuidValue.
                result.setUUID("uuid");
                result.setUuidValue(tblQueue.getQueueUuid());
                result.setLinuxHtbOtherConfigMinRate(tblQueue.getMinRate());
                result.setLinuxHtbOtherConfigMaxRate(tblQueue.getMaxRate());
                result.setLinuxHtbOtherConfigBurst(tblQueue.getBurst());
                result.setDscp(tblQueue.getDscp());
                resultList.add(result);
            }
        }


        return resultList;
    }

    public List<TblQueue> getAllQueueList(String whereColumn, String operator, String value, String columnValue) {

        List<TblQueue> list = null;
        // hasText rejects null, empty and whitespace-only names, so any of these returns every
        // row.
        if (!StringUtils.hasText(whereColumn)) {
            list = getDao().findAllByTable();
        } else if (whereColumn.contains("_uuid")) {
            TblQueue q = getQueueByUUID(value);
            if (q != null) {
                list = new ArrayList<TblQueue>();
                list.add(q);
            }
        } else {

            // These checks are not exclusive, so a later match overwrites an earlier one, and a
            // name that matches none reaches the DAO unchanged; for example
            // "linux_htb_other_config_min_rate" becomes "linuxHtbOtherConfigMinRate".
            if (whereColumn.contains("dscp")) {
                whereColumn = "dscp";
            }
            if (whereColumn.contains("linux_htb_other_config_min_rate")) {
                whereColumn = "linuxHtbOtherConfigMinRate";
            }
            if (whereColumn.contains("linux_htb_other_config_max_rate")) {
                whereColumn = "linuxHtbOtherConfigMaxRate";
            }
            if (whereColumn.contains("linux_htb_other_config_burst")) {
                whereColumn = "linuxHtbOtherConfigBurst";
            }
            // When isInt accepts the value it is bound as an Integer, so "10" is queried as 10;
            // otherwise the raw string is bound.
            if (DerbyConfigServices.isInt(value)) {
                list = getDao().findByColumnName(whereColumn, operator, Integer.parseInt(value));
            } else {
                list = getDao().findByColumnName(whereColumn, operator, value);
            }
        }


        return list;
    }


    public void insertQueueToDerby(TblQueue tblQueue) {
        getDao().create(tblQueue);
    }

    /**
     * Overwrites the external ids of every row in the list with the ids from the given OvsRow, when
     * it has them. A null or empty list, or a null row (a mutate), is returned unchanged.
     */
    public List<TblQueue> getAllUpdatedList(List<TblQueue> list, OvsRow row, String[] mutationArr) {

        if (list != null && list.size() > 0 && row != null) {

            for (TblQueue tbl : list) {
                // Every row receives the same external ids object from the row, and rows keep
                // their own ids when the row carries none.
                if (row.getExternalIds() != null)
                    tbl.setExternalIds(row.getExternalIds());

            }
        }

        return list;

    }


    /**
     * Calls the DAO without a session argument, and a DataAccessException from it reaches the
     * caller.
     */
    public void deletetQueueFromDerby(TblQueue Queue) throws DataAccessException {

        getDao().delete(Queue);
    }

    public void deleteAllFromDerby() {

        getDao().deleteAll();
    }

    /**
     * @return the dao
     */
    public QueueDao getDao() {
        return dao;
    }

}
