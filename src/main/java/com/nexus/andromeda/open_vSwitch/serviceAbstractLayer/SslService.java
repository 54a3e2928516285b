/*
 * Reads, filters, inserts and deletes Open vSwitch SSL rows through SslDao, and turns them into
 * Result objects carrying keys, certificates and external ids. getAllSsl with filter arguments
 * uses getAllSslList. That method returns all rows when no column is given, and one row by uuid
 * when the column contains "_uuid". Otherwise it maps the column to an entity property and queries
 * by it. insertSsl and delete work in HibernateUtil's current session. insertSsl lets failures
 * reach its caller, while delete only logs them.
 */
package com.nexus.andromeda.open_vSwitch.serviceAbstractLayer;

import com.nexus.andromeda.exceptions.DataAccessException;
import com.nexus.andromeda.hardware_vtep.util.HibernateUtil;
import com.nexus.andromeda.jsonrpc.model.OvsRow;
import com.nexus.andromeda.jsonrpc.model.Result;
import com.nexus.andromeda.open_vSwitch.dao.SslDao;
import com.nexus.andromeda.open_vSwitch.model.TblSsl;
import com.nexus.andromeda.serviceAbstractLayer.DerbyConfigServices;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.springframework.util.StringUtils;

public class SslService {

    /**
     * Entity property name used for uuid lookups.
     */
    private static final String SSL_UUID_COLUMN_NAME = "sslUuid";
    private static final Logger logger = Logger.getLogger(SslService.class);
    private SslDao dao = new SslDao();

    public SslService() {

    }

    public SslService(SslDao dao) {
        this.dao = dao;

    }

    public TblSsl getSslByUUID(String uuid) {
        TblSsl obj = dao.find(SSL_UUID_COLUMN_NAME, uuid);
        return obj;
    }

    public List<TblSsl> getAllSsl() {
        List<TblSsl> tblSsllist = dao.findAllByTable();
        return tblSsllist;
    }

    //Returns the matching rows as Result objects
    public List<Result> getAllSsl(String whereColumn, String operator, String value, String columnValue) {

        List<Result> resultList = null;

        Result result = null;

        List<TblSsl> list = null;

        list = getAllSslList(whereColumn, operator, value, columnValue);

        resultList = new ArrayList<Result>();

        // A null list from the lookup leaves the result empty rather than null.
        if (list != null) {
            for (TblSsl tblSsl : list) {

                result = new Result();
                // The key is the literal "uuid", and the row's ssl uuid is stored as its value.
                result.setUUID("uuid");
                result.setUuidValue(tblSsl.getSslUuid());
                result.setPrivateKey(tblSsl.getPrivateKey());
                result.setCertificate(tblSsl.getCertificate());
                result.setCaCert(tblSsl.getCaCert());
                result.setExternalIds(tblSsl.getExternalIds());
                resultList.add(result);
            }
        }


        return resultList;
    }

    public List<TblSsl> getAllSslList(String whereColumn, String operator, String value, String columnValue) {

        List<TblSsl> list = null;
        // Null, empty or whitespace-only columns select every row.
        if (!StringUtils.hasText(whereColumn)) {
            list = dao.findAllByTable();
        } else if (whereColumn.contains("_uuid")) {
            TblSsl ssl = getSslByUUID(value);
            if (ssl != null) {
                list = new ArrayList<TblSsl>();
                list.add(ssl);
            }
        } else {
            // The names are mapped in order, and later matches overwrite earlier ones.
            // "private_key" and "ca_cert" become the lower-case "privatekey" and "cacert",
            // "external_ids" becomes "externalIds", and unmatched names pass through unchanged.
            if (whereColumn.contains("private_key")) {
                whereColumn = "privatekey";
            }
            if (whereColumn.contains("certificate")) {
                whereColumn = "certificate";
            }
            if (whereColumn.contains("ca_cert")) {
                whereColumn = "cacert";
            }
            if (whereColumn.contains("external_ids")) {
                whereColumn = "externalIds";
            }

            // Values accepted by isInt are bound as an Integer, so "5" is queried as 5; others are
            // bound as strings.
            if (DerbyConfigServices.isInt(value)) {
                list = dao.findByColumnName(whereColumn, operator, (Integer.parseInt(value)));
            } else {
                list = dao.findByColumnName(whereColumn, operator, value);
            }
        }


        return list;
    }


    public void insertToDerby(TblSsl tblSsl) {
        dao.create(tblSsl);
    }

    /**
     * A DataAccessException propagates from here, which lets insertSsl stop at the first failing
     * row.
     */
    public void insertToDerby(Session session, TblSsl ssl) throws DataAccessException {
        dao.create(session, ssl);
    }


    /**
     * Returns the list that was passed in once every insert has succeeded. A failure is logged and
     * rethrown to the caller.
     */
    public List<TblSsl> insertSsl(List<TblSsl> SslList) throws DataAccessException {
        List<TblSsl> tblSslList = new ArrayList<TblSsl>();

        try {
            for (TblSsl tblSsl : SslList) {
                // All inserts share the current session; at the first failure the loop ends, and
                // rows already passed to the DAO are not undone here.
                insertToDerby(HibernateUtil.currentSession(), tblSsl);
                tblSslList.add(tblSsl);
            }
        } catch (Exception dae) {

            logger.error("Exception occurred while inserting TblSsl List into DB.", dae);
            throw dae;
        }
        return SslList;
    }

    public List<TblSsl> getAllUpdatedList(List<TblSsl> list, OvsRow row, String[] mutationArr) {

        // A null or empty list, or a null row, is returned untouched.
        if (list != null && list.size() > 0 && row != null) {

            for (TblSsl tbl : list) {
                // Every row receives the same external ids object, and rows keep their own ids
                // when the row has none.
                if (row.getExternalIds() != null)
                    tbl.setExternalIds(row.getExternalIds());
            }
        }

        return list;

    }


    /**
     * Deletes in the current session, inside the caller's transaction. A DataAccessException
     * from the DAO is logged and swallowed, so the caller cannot tell whether the row was removed.
     */
    public void delete(TblSsl obj) {
        try {
            dao.delete(HibernateUtil.currentSession(), obj);
        } catch (DataAccessException e) {
            logger.error("Exception occurred while deleting TblSsl List into DB.", e);
        }
    }

    /**
     * Removes every row through the DAO without passing a session.
     */
    public void deleteAll() {
        dao.deleteAll();
    }

}
