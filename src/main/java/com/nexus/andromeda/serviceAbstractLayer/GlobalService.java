/*
 * Keeps one lazily created GlobalService and one global TblGlobal row in static volatile fields,
 * next to static helpers that read, insert and delete global rows through a shared static
 * GlobalDao. getGlobalServiceInstance is synchronized, so the first caller alone creates the
 * instance and inserts the row. setTblGlobal and the constructor that takes a dao replace this
 * shared state for every caller. Reads return the dao's full table list.
 */
package com.nexus.andromeda.serviceAbstractLayer;

import com.nexus.andromeda.hardware_vtep.dao.GlobalDao;
import com.nexus.andromeda.hardware_vtep.model.TblGlobal;

import java.util.List;
import java.util.UUID;

import org.apache.log4j.Logger;

public class GlobalService {
    private static final Logger logger = Logger.getLogger(GlobalService.class);

    /**
     * dao is static, so the constructor taking a dao swaps it for every instance and for every
     * static method in this class.
     */
    private static  GlobalDao dao = new GlobalDao();
    /**
     * Shared by all instances; getTblGlobal returns null until getGlobalServiceInstance has
     * inserted a row or setTblGlobal has set one.
     */
    private static volatile TblGlobal tblGlobal = null;
    private static volatile GlobalService globalService = null;

    public GlobalService() {
    }

    public GlobalService(GlobalDao dao) {
        GlobalService.dao = dao;
    }

    public TblGlobal getTblGlobal() {
        return tblGlobal;
    }

    public void setTblGlobal(TblGlobal global) {
        tblGlobal = global;
    }

    /**
     * Any exception is logged, not thrown, so the caller still gets the instance even when
     * tblGlobal stays null.
     */
    public synchronized static GlobalService getGlobalServiceInstance()
    {
        try {

            if (globalService == null) {
                globalService = new GlobalService();
            }
            // The first call creates the global row with a random UUID and stores it. tblGlobal is
            // assigned only after the insert, so if the insert fails, a later call tries it again.
            if (tblGlobal == null) // check instance for null
            {
                TblGlobal global = new TblGlobal();
                global.setGlobalUuid(UUID.randomUUID().toString());
                if (dao.create(global)) {
                    tblGlobal = global;
                }
            }
       } catch (Exception e) {
           logger.error("error creating Global instance", e);
        }


        return globalService;
    }

    // the uuid is not used; the first row of the table is returned
    @SuppressWarnings("unchecked")
    public static TblGlobal getGlobalByUUID(final String uuid) {
        List<TblGlobal> list = dao.findAllByTable(); 
        TblGlobal tblGlobal = null;
        if(list != null && list.size() > 0)
        	tblGlobal = list.get(0);
        return tblGlobal;
    }

    public static List<TblGlobal> getAllGlobal() {

        List<TblGlobal> listGlobal = dao.findAllByTable();
        // i only numbers rows in the log text, and the loop runs only when debug logging is on.
        int i = 0;
        if(logger.isDebugEnabled()){

            if(listGlobal != null && listGlobal.size() > 0) {
                for (TblGlobal row : listGlobal)  {

                    logger.debug(" tblGlobal row:" + i + " UUID:" + row.getGlobalUuid()
                            + " Managers: " + row.getManagers()
                            + "\n");
                    i++;
                }
            } else {
                logger.debug("listGlobal is null/empty");
            }
        }


        return listGlobal;
    }

    public static void insertGlobalToDerby(String uuid){
        dao.create(uuid,3,4);
    }

    public static void insertToDerby(TblGlobal global){
        dao.create(global);
    }

    /**
     * Delete errors are logged and swallowed, so a caller cannot tell that a delete failed.
     */
    public static void deletetGlobalFromDerby(TblGlobal global){
        try {
            dao.delete(global);
        } catch (Exception e) {
            logger.error("Error occurred while deleting tblGlobal recods",  e);
        }
    }
}
