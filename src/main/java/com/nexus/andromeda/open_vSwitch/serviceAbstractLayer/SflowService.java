/*
 * Reads, filters, inserts and deletes Open vSwitch sFlow rows through SflowDao, and turns them
 * into Result objects. getAllSflow with filter arguments uses getAllSflowList. That method returns
 * all rows when no column is given, and one row by uuid when the column contains "_uuid".
 * Otherwise it maps the column to an entity property and queries by it. Batch inserts and deletes
 * run in HibernateUtil's current session, so they share the caller's session. The single-row
 * insertToDerby(TblSflow) and deleteAllFromDerby go through the DAO without a session argument.
 */
package com.nexus.andromeda.open_vSwitch.serviceAbstractLayer;

import com.nexus.andromeda.exceptions.DataAccessException;
import com.nexus.andromeda.hardware_vtep.util.HibernateUtil;
import com.nexus.andromeda.jsonrpc.model.OvsRow;
import com.nexus.andromeda.jsonrpc.model.Result;
import com.nexus.andromeda.open_vSwitch.dao.SflowDao;
import com.nexus.andromeda.open_vSwitch.model.TblSflow;
import com.nexus.andromeda.serviceAbstractLayer.DerbyConfigServices;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.springframework.util.StringUtils;

public class SflowService {

    /**
     * Entity property name used when finding a row by uuid.
     */
    private static final String SFLOW_UUID_COLUMN_NAME = "sflowUuid";

    private static final Logger logger = Logger.getLogger(SflowService.class);

    private SflowDao dao = new SflowDao();

    public SflowService() {

    }

    public SflowService(SflowDao dao) {
        this.dao = dao;
    }

    public TblSflow getSflowByUUID(String uuid) {
        TblSflow obj = dao.find(SFLOW_UUID_COLUMN_NAME, uuid);
        return obj;
    }

    public List<TblSflow> getAllSflow() {

        List<TblSflow> tblSflowlist = dao.findAllByTable();
        return tblSflowlist;
    }

    /**
     * Each row becomes one Result with uuid, agent, header, polling and sampling; a null list from
     * the lookup yields an empty result list rather than null.
     */
    public List<Result> getAllSflow(String whereColumn, String operator, String value, String columnValue) {

        List<Result> resultList = null;

        Result result = null;

        List<TblSflow> list = null;

        list = getAllSflowList(whereColumn, operator, value, columnValue);

        resultList = new ArrayList<Result>();

        if (list != null) {
            for (TblSflow tblSflow : list) {

                result = new Result();
                // The literal "uuid" is the key and the row's sflow uuid is the value.
                result.setUUID("uuid");
                result.setUuidValue(tblSflow.getSflowUuid());
                result.setAgent(tblSflow.getAgent());
                result.setHeader(tblSflow.getHeader());
                result.setPolling(tblSflow.getPolling());
                result.setSflowSampling(tblSflow.getSampling());
                resultList.add(result);
            }
        }


        return resultList;
    }

    public List<TblSflow> getAllSflowList(String whereColumn, String operator, String value, String columnValue) {

        List<TblSflow> list = null;
        // A null, empty or whitespace-only column returns all rows.
        if (!StringUtils.hasText(whereColumn)) {
            list = dao.findAllByTable();
        } else if (whereColumn.contains("_uuid")) {
            TblSflow sflow = getSflowByUUID(value);
            if (sflow != null) {
                list = new ArrayList<TblSflow>();
                list.add(sflow);
            }
        } else {

            // These checks are applied in order, so each later match overwrites the name; for
            // example "x_sampling" becomes "sampling", and unmatched names pass through unchanged.
            if (whereColumn.contains("agent")) {
                whereColumn = "agent";
            }
            if (whereColumn.contains("header")) {
                whereColumn = "header";
            }
            if (whereColumn.contains("polling")) {
                whereColumn = "polling";
            }
            if (whereColumn.contains("sampling")) {
                whereColumn = "sampling";
            }

            // Values accepted by isInt are bound as an Integer, so "30" is queried as 30; anything
            // else is bound as a string.
            if (DerbyConfigServices.isInt(value)) {
                list = dao.findByColumnName(whereColumn, operator, (Integer.parseInt(value)));
            } else {
                list = dao.findByColumnName(whereColumn, operator, value);
            }
        }


        return list;
    }


    public void insertToDerby(TblSflow tblSflow) {
        dao.create(tblSflow);
    }

    /**
     * A DataAccessException from the DAO is logged and not rethrown, so the caller carries on as
     * if the insert had worked.
     */
    public void insertToDerby(Session session, TblSflow tblSflow) {
        try {
            dao.create(session, tblSflow);
        } catch (DataAccessException e) {
           logger.error("Exception occurred while inserting TblSflow to DB  in session. ", e);
        }
    }


    /**
     * Inserts each row through the current Hibernate session. Only the rows handled before any
     * exception are returned. An exception that escapes insertToDerby ends the loop and is only
     * logged.
     */
    public List<TblSflow> insertSflow(List<TblSflow> sflowList) throws DataAccessException {
        // Collects the rows whose insert call returned, in input order.
        List<TblSflow> tblSflowList = new ArrayList<TblSflow>();

        try {
            for (TblSflow tblSflow : sflowList) {
                // Because this overload swallows a DataAccessException itself, such a row is still
                // added and the loop goes on; only other exceptions reach the catch below.
                insertToDerby(HibernateUtil.currentSession(), tblSflow);
                tblSflowList.add(tblSflow);
            }
        } catch (Exception dae) {

            logger.error("Exception occurred while inserting TblSflow List to DB.", dae);

        }
        return tblSflowList;
    }

    /**
     * Every row takes the OvsRow's external ids, when it has them. A null or empty list is returned
     * unchanged.
     */
    public List<TblSflow> getAllUpdatedList(List<TblSflow> list, OvsRow row, String[] mutationArr) {

        if (list != null && list.size() > 0 && row != null) {

            for (TblSflow tbl : list) {
                // All rows share the one external ids object taken from the row.
                if (row.getExternalIds() != null)
                    tbl.setExternalIds(row.getExternalIds());

            }
        }

        return list;

    }


    /**
     * Runs in the current session, and a DataAccessException propagates to the caller.
     */
    public void delete(TblSflow obj) throws DataAccessException {
        dao.delete(HibernateUtil.currentSession(), obj);
    }

    public void deleteAllFromDerby() {
        dao.deleteAll();
    }
}
