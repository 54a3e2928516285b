/*
 * Provides integer parsing with a fallback value and a database backup routine run through a
 * Hibernate SQL call. The default backup directory is derived once, at class load, from the
 * configured logging base directory.
 */
package com.nexus.andromeda.serviceAbstractLayer.utils;

import com.nexus.andromeda.config.ConfigurationHandler;
import com.nexus.andromeda.config.OverallConfiguration;
import com.nexus.andromeda.hardware_vtep.util.HibernateUtil;

import java.io.File;
import java.util.Date;

import org.apache.log4j.Logger;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class AndromedaUtil {
	private static final Logger logger = Logger.getLogger(AndromedaUtil.class);
	private static String basepath = "/";
	static {
		// Runs once when the class loads; backslashes become slashes so the path concatenation
		// below uses one separator style.
		OverallConfiguration config = ConfigurationHandler.getCurrentConfiguration();
		basepath  = config.getLoggingInfo().getBaseDir();
		basepath = basepath.replace("\\", "/");
		basepath += "/DbBackup";
	}

	public static int parseInteger(String str, int def) {
		try {
			// Any failure (null, non-numeric, overflow) leaves def unchanged, so parseInteger("x")
			// returns -1.
			def = Integer.parseInt(str);
		} catch(Exception e) {
			
		}
		return def;
	}
	
	public static int parseInteger(String str) {
		return parseInteger(str, -1);
	}
	
	public static void performDatabaseBackUp(String path) {
		
		// Null, empty or the literal "String" selects a default path: basepath plus the first 16
		// characters of the GMT date with spaces replaced by underscores, appended with no
		// separator after DbBackup.
		if(path == null || path.length() == 0 || path.equalsIgnoreCase("String")){
			Date d = new Date();
			String dateStr = d.toGMTString().replace(' ', '_').substring(0, 16);
			path = basepath + dateStr ;
		}
		File f = new File(path);
		if(!f.exists()) {
			try{
				f.mkdirs();
			}catch (Exception e){
				logger.warn("unable to create correct directory", e);
			}
		}
		
		logger.info("Performing database backup at the location: "+path);
		Session session = null;
		Transaction transaction = null;
		try{
		session = HibernateUtil.currentSession();
		transaction = session.getTransaction();
		transaction.begin();
		// Runs the backup procedure inside a transaction; on failure it logs, rolls back only an
		// active transaction, and always closes the session in finally.
		SQLQuery query = session.createSQLQuery("CALL SYSCS_UTIL.SYSCS_BACKUP_DATABASE_NOWAIT ( :file)");
		query.setString("file", path);
		query.executeUpdate();
		transaction.commit();
		}catch (Exception e) {
			logger.warn("error while backing up the database", e);
			try {
				if (transaction != null && transaction.isActive()) transaction.rollback();
			} catch (Exception re) {
				logger.warn("error while rolling back the backup transaction", re);
			}
		}
		finally{
			if (session != null) session.close();
		}
	}
	
}
