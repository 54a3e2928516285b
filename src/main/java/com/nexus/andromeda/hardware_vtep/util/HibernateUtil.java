package com.nexus.andromeda.hardware_vtep.util;

import java.sql.DriverManager;
import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;

/**
 * Holds the one SessionFactory, built from /hibernate.cfg.xml when the class is first used, and
 * one Session per thread.
 */
public class HibernateUtil {

	private static final Logger logger = Logger.getLogger(HibernateUtil.class);

	private static final String DERBY_SHUTDOWN_URL = "jdbc:derby:;shutdown=true";

	private static final SessionFactory sessionFactory;

	private static final ThreadLocal<Session> session = new ThreadLocal<Session>();

	static {
		try {
			sessionFactory = new Configuration().configure().buildSessionFactory();
		} catch (Throwable ex) {
			logger.error("Initial SessionFactory creation failed.", ex);
			throw new ExceptionInInitializerError(ex);
		}
	}

	public static SessionFactory getSessionFactory() {
		return sessionFactory;
	}

	/**
	 * Returns the calling thread's session. A new one is opened when the thread has none or its
	 * session was closed elsewhere (for example by Session.close()).
	 */
	public static Session currentSession() throws HibernateException {
		Session currentSession = session.get();
		if (currentSession == null || !currentSession.isOpen()) {
			currentSession = sessionFactory.openSession();
			session.set(currentSession);
		}
		return currentSession;
	}

	/**
	 * Forgets and closes the calling thread's session. A transaction still active is rolled back
	 * first, so work that was never committed is not kept. Does nothing when the thread has no
	 * session.
	 */
	public static void closeSession() throws HibernateException {
		Session currentSession = session.get();
		session.set(null);
		if (currentSession != null && currentSession.isOpen()) {
			try {
				Transaction transaction = currentSession.getTransaction();
				if (transaction != null && transaction.isActive()) {
					transaction.rollback();
				}
			} finally {
				currentSession.close();
			}
		}
	}

	/**
	 * Closes the calling thread's session and the SessionFactory, then stops the embedded Derby
	 * engine. Derby reports a successful shutdown with an SQLException, which is expected here.
	 */
	public static void shutdown() {
		try {
			closeSession();
		} catch (HibernateException e) {
			logger.error("Error closing the session at shutdown", e);
		}
		if (!sessionFactory.isClosed()) {
			sessionFactory.close();
		}
		try {
			DriverManager.getConnection(DERBY_SHUTDOWN_URL);
		} catch (SQLException e) {
			logger.info("Derby shut down: " + e.getMessage());
		}
	}
}
