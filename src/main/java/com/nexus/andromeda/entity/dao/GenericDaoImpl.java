/*
 * Hibernate-backed base DAO whose entity class T is read from the subclass's generic superclass at
 * construction. Finders build a Criteria on HibernateUtil.currentSession() and mostly return null
 * on any exception. Writes come in two forms: save, delete and deleteAll() open a transaction,
 * flush, commit and close the session in finally, while the Session-taking variants only call the
 * session and wrap HibernateException in DataAccessException, leaving the transaction and session
 * lifetime to the caller. Several methods reassign the shared session field, and the static
 * timing-log settings are read lazily from the configuration once.
 */
package com.nexus.andromeda.entity.dao;

import com.nexus.andromeda.config.ConfigurationHandler;
import com.nexus.andromeda.config.OverallConfiguration;
import com.nexus.andromeda.exceptions.DataAccessException;
import com.nexus.andromeda.hardware_vtep.util.HibernateUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.util.StringUtils;

/**
 * The Class GenericDaoImpl.
 *
 * @param <T> the generic type
 */
public abstract class GenericDaoImpl <T> implements GenericDao <T> {
	private static final Logger logger = Logger.getLogger(GenericDaoImpl.class);
	
	/** The session. */
	Session session = null;

	/** The type. */
	private Class<T> type;
	
	/*
	 * Here is the code to handle when the elapsed time for the DB 
	 * request exceeds some configurable value.
	 */
	//note we only read the config once
	private static volatile boolean haveReadTheConfig = false;
	private static volatile boolean shouldWePossiblyDoTheLogging = false;
	/**
	 * Default threshold of 150 ms; replaced only if the configuration supplies
	 * DB_minElapsedTimeBeforeLogging.
	 */
	private static volatile int minElapsedTimeBeforeLogging = 150;                      // # msecs of DB access time allowed before log
	
	
	/**
	 * If no configuration exists yet, haveReadTheConfig stays false and the next timing call tries
	 * again. A non-integer value such as "abc" becomes 0, and since 0 is not > 0 the logging is
	 * turned off.
	 */
	private static void doOneTimeConfiguration() {
		
		/*
		 * The configuration may not exist yet, so we only read it once it does.
		 */
		OverallConfiguration oc = null;
		
		oc = ConfigurationHandler.getCurrentConfiguration();
		if (oc != null) {
			String configValue = ConfigurationHandler.getCurrentConfiguration().getFlagFromOtherInfo("DB_minElapsedTimeBeforeLogging");
			if (StringUtils.hasText(configValue)) {          
			    try {
			        minElapsedTimeBeforeLogging = Integer.parseInt(configValue);
			    } catch (Exception e) {
			        // On a fail, we value this at zero (and 0 !> 0 means do not log)
			        logger.info("Failed to configure value DB_minElapsedTimeBeforeLogging because it failed to convert to integer: " + configValue);
			        minElapsedTimeBeforeLogging = 0;
			    }
			}
		
			// Marked read even when the flag is absent, in which case the 150 ms default stays in
			// force.
			haveReadTheConfig = true;
			shouldWePossiblyDoTheLogging = (minElapsedTimeBeforeLogging > 0);
			
			// If the logging level is < TRACE, we defer the generation of this output...
			if (!logger.isTraceEnabled()) {
				// The trace level is tested only here, so the logger level in effect on the first
				// successful read decides whether timing logs are ever produced.
				shouldWePossiblyDoTheLogging = false;
			}
		}
	}
	
	
	/**
	 * Int-typed values go through new Integer(String), which throws NumberFormatException on
	 * non-numeric text; "42" becomes Integer 42, and other values stay the raw string.
	 */
	private static Object typedColumnValue(ColumnValueOperator columnValueOperator) {
		if (columnValueOperator.isIntType()) {
			return new Integer(columnValueOperator.getColumnValue());
		}
		return columnValueOperator.getColumnValue();
	}

	private void generateOptionalTimingLog(long startTime, String routineName, String item, String op, String value) {
		// End time is taken before the configuration read, so the read's own cost is not counted.
		long endTime = System.nanoTime();
		
		if (!haveReadTheConfig) {
			doOneTimeConfiguration();
		}
		
		if (!shouldWePossiblyDoTheLogging) {
			return;
		}
		
		// Nanoseconds are truncated to milliseconds: 150,900,000 ns gives 150 ms, which is not >
		// 150, so nothing is logged at the default threshold.
		int elapsedTimeInMs = (int)((endTime-startTime)/1000000); 

		//log only if threshold (in msecs) is met...
		if (elapsedTimeInMs > minElapsedTimeBeforeLogging) { 
			StringBuilder sb = new StringBuilder("@@@@@@@@ GenericDao: Class=");
			if (type == null) 
				sb.append("(unknown)");
			else
				sb.append(type.toString());
			sb.append(".");
			sb.append(routineName);
			sb.append(" took ");
			sb.append(Integer.toString(elapsedTimeInMs));
			sb.append(" msecs");
			
			// Item, operator and value are appended with no separators between them.
			if (StringUtils.hasText(item)) {
				sb.append(" with ");
				if (item == null) sb.append("(null) "); else sb.append(item);
				if (op == null) sb.append("(op) "); else sb.append(op);
				if (value == null) sb.append("(unk) "); else sb.append(value);
			} 
			else {
				sb.append(".");
			}
			logger.trace(sb.toString());
		}
	}

	/**
	 * Gets the type.
	 *
	 * @return the type
	 */
	protected Class<T> getType() {
		return type;
	}

	/**
	 * Gets the class name.
	 *
	 * @return the class name
	 */
	protected String getClassName() {
		return this.type.getName();
	}

	/**
	 * Find.
	 *
	 * @param Name the name
	 * @param value the value
	 * @return the object
	 */
	public T find(String Name, String value) {
		return findById(Name, value);
	}

	/**
	 * Find by id.
	 *
	 * @param Name the name
	 * @param value the value
	 * @return the object
	 */
	public T findById(String Name, String value) {
		// uniqueResult returns null when no row matches and throws when more than one does; that
		// exception is caught and also yields null.
		Object obj = null;
		try {
			// Overwrites the shared session field that the write methods also use.
			session = HibernateUtil.currentSession();

			Criteria criteria = session.createCriteria(type);
			criteria.add(Restrictions.eq(Name, value));
			obj = criteria.uniqueResult();
		} catch (Exception e) {
			return null;
		}

		return (T) obj;
	}
	
	/**
	 * Find by column.
	 *
	 * @param name the name
	 * @param value the value
	 * @return the list
	 */
	public List<T> findByColumn(String name, String value) {
		try {
			// A local variable here shadows the session field, so this finder leaves the field
			// untouched.
			Session session = HibernateUtil.currentSession();
			Criteria criteria = session.createCriteria(type);
			criteria.add(Restrictions.eq(name, value));
			return criteria.list();
		} catch (Exception e) {
			return null;
		}
		
	}
	
	/**
	 * Find by column.
	 *
	 * @param name the name
	 * @param value the value
	 * @return the list
	 */
	public List<T> findByColumn(String name, Object value) {
		// Lets non-string values such as an Integer be compared; a String argument binds to the
		// String overload at compile time.
		try {
			Session session = HibernateUtil.currentSession();
			Criteria criteria = session.createCriteria(type);
			criteria.add(Restrictions.eq(name, value));
			return criteria.list();
		} catch (Exception e) {
			return null;
		}
		
	}
	
	/**
	 * Unlike the other finders there is no try/catch, so Hibernate errors and parse failures
	 * propagate. Criteria.add joins restrictions with AND, entries with a blank operator are
	 * skipped, and an unrecognised operator adds nothing.
	 */
	public List<T> findByMultipleColumns(Map<String, ColumnValueOperator> columnNameValueMap) {
		Session session = HibernateUtil.currentSession();
		Criteria criteria = session.createCriteria(type);
		
		java.util.Set<Map.Entry<String, ColumnValueOperator>> set = columnNameValueMap.entrySet();
		for (Map.Entry<String, ColumnValueOperator> entry:set){
			 String columnName = entry.getKey();
			 ColumnValueOperator columnValueOperator = entry.getValue();
			 String operator = columnValueOperator.getOperator();
			 if (!StringUtils.hasText(operator)){
				 continue;
			 }
			 else if (operator.equals("==")){
				 if (columnValueOperator.isIntType()){
					 criteria.add(Restrictions.eq(columnName, new Integer(columnValueOperator.getColumnValue())));
				 }
				 else{
					 criteria.add(Restrictions.eq(columnName, columnValueOperator.getColumnValue()));
				 }
				 
			 }
			 else if (operator.equals("includes")){
				 // With a one-element array, "includes" matches the same rows as "==" on a string
				 // value.
				 criteria.add(Restrictions.in(columnName, new String[]{columnValueOperator.getColumnValue()}));
			 }
			 else if (operator.equals("!=")){
				 criteria.add(Restrictions.ne(columnName, typedColumnValue(columnValueOperator)));
			 }
			 else if (operator.equals("excludes") && columnValueOperator.isStringType()){
				 criteria.add(Restrictions.not(Restrictions.in(columnName, new String[]{columnValueOperator.getColumnValue()})));
			 }
			 else if (operator.equals("excludes") && columnValueOperator.isIntType()){
				 // Uses the Long array rather than columnValue, so the caller must fill
				 // longColumnValue for this case.
				 criteria.add(Restrictions.not(Restrictions.in(columnName, columnValueOperator.getLongColumnValue())));
			 }
			 else if (operator.equals(">")){
				 criteria.add(Restrictions.gt(columnName, typedColumnValue(columnValueOperator)));
			 }
			 else if (operator.equals("<")){
				 criteria.add(Restrictions.lt(columnName, typedColumnValue(columnValueOperator)));
			 }
			 else if (operator.equals(">=")){
				 criteria.add(Restrictions.ge(columnName, typedColumnValue(columnValueOperator)));
			 }
			 else if (operator.equals("<=")){
				 criteria.add(Restrictions.le(columnName, typedColumnValue(columnValueOperator)));
			 }

		}
		return criteria.list();
		
	}
	
	/**
	 * Only ==/includes and !=/excludes add a restriction; any other operator returns every row. A
	 * null operator throws inside the try and yields null.
	 */
	public List<T> findByColumnName(String name, String operator, String value){
		List<T> obj = null;
		try {
			session = HibernateUtil.currentSession();

			Criteria criteria = session.createCriteria(type);
			if (operator.equals("==") || operator.equals("includes")){
				criteria.add(Restrictions.eq(name, value));
			}
			else if (operator.equals("!=") || operator.equals("excludes")){
				criteria.add(Restrictions.ne(name, value));
			}
			obj = criteria.list();
		} catch (Exception e) {
			return null;
		}

		return obj;
	}
	
	public List<T> findOrderByDesc(String columnName){
		List<T> obj = null;
		try {
			session = HibernateUtil.currentSession();

			Criteria criteria = session.createCriteria(type);
			criteria.addOrder(Order.desc(columnName));
			obj = criteria.list();
		} catch (Exception e) {
			return null;
		}

		return obj;
		
	}
	
	public List<T> findOrderByAsc(String columnName){
		List<T> obj = null;
		try {
			session = HibernateUtil.currentSession();

			Criteria criteria = session.createCriteria(type);
			criteria.addOrder(Order.asc(columnName));
			obj = criteria.list();
		} catch (Exception e) {
			return null;
		}

		return obj;
		
	}
	
	/**
	 * Integer overload that also supports ordering operators; an unknown operator only logs a
	 * warning and then returns every row.
	 */
	public List<T> findByColumnName(String name, String operator, Integer value){
		List<T> obj = null;
		try {
			session = HibernateUtil.currentSession();

			Criteria criteria = session.createCriteria(type);
			if (operator.equals("==") || operator.equals("includes")){
				criteria.add(Restrictions.eq(name, value));
			}
			else if (operator.equals("!=") || operator.equals("excludes")){
				criteria.add(Restrictions.ne(name, value));
			}
			else if (operator.equals(">")){
				criteria.add(Restrictions.gt(name, value));
				
			}
			else if (operator.equals("<")){
				criteria.add(Restrictions.lt(name, value));
			}
			else if (operator.equals(">=")){
				criteria.add(Restrictions.ge(name, value));
			}
			else if (operator.equals("<=")){
				criteria.add(Restrictions.le(name, value));
			}
			else {
			    logger.warn("Never found a good operator in findByColumnName(int) with Operator (" + operator + ").");
			}
			obj = criteria.list();
		} catch (Exception e) {
			return null;
		}

		return obj;
	}
	
	/**
	 * Instantiates a new generic dao impl.
	 */
	public GenericDaoImpl() {
		// Requires the runtime class to extend GenericDaoImpl directly with a concrete type, as in
		// FooDao extends GenericDaoImpl<Foo>; otherwise the cast to ParameterizedType throws
		// ClassCastException.
		Type t = getClass().getGenericSuperclass();
		ParameterizedType pt = (ParameterizedType) t;
		type = (Class) pt.getActualTypeArguments()[0];
	}

	@Override
	public void delete(T obj) throws DataAccessException {
		// Failures are logged and rolled back but not rethrown, so this method returns normally
		// even when nothing was deleted.
		Transaction tx = null;
		try {
			session = HibernateUtil.currentSession();
			tx = session.beginTransaction();
			session.delete(obj);
			session.flush();
			tx.commit();
		} 
		catch (HibernateException e) {
			logger.error("Error happened for deleting the record :" + type, e);
			if (tx != null) tx.rollback();
		}
		catch (Exception e) {
			logger.error("Error happened for deleting the record :" + type, e);
			if (tx != null) tx.rollback();
		}
		finally {
			HibernateUtil.closeSession();
		}

	}
	
	
	public int deleteAll() {
		Transaction tx = null;
		int result = 0;
		try {
			// Only clears the field; the next line fetches the current session from HibernateUtil
			// again.
			if (session != null && session.isOpen()) {
				session = null;
			}
			session = HibernateUtil.currentSession();
			tx = session.beginTransaction();
			// HQL bulk delete of every row of the entity; returns the affected-row count, or 0
			// after a HibernateException, while other exception types propagate after the finally
			// block.
			Query query = session.createQuery("delete " + type.getName());

			result = query.executeUpdate();
			session.flush();
			tx.commit();
		} catch (HibernateException e) {
			logger.error("Error happened for deleting the record :" + type, e);
			if (tx != null) tx.rollback();
		} finally {
			HibernateUtil.closeSession();
		}
		return result;
	}

	@Override
	public void save(T obj) throws DataAccessException {

		Transaction tx = null;

		try {

			if (session != null && session.isOpen()) {
				session = null;
			}
			session = HibernateUtil.currentSession();
			tx = session.beginTransaction();

			// saveOrUpdate inserts or updates depending on the object's state; the flush sends the
			// SQL inside the transaction before commit.
			session.saveOrUpdate(obj);
			session.flush();

			tx.commit();
		}
		catch (HibernateException e) {
			logger.error("Error happened for saving the record :" + type, e);
			if (tx != null) tx.rollback();
			// Rolled back, then rethrown as DataAccessException; the finally still closes the
			// session.
			throw new DataAccessException(e.getMessage());
		} finally {
			HibernateUtil.closeSession();

		}

	}

	/**
	 * Turns any failure from save into false after logging, so callers get no exception.
	 */
	public boolean create(T obj) {
		try {
			this.save(obj);
			return true;
		} catch (Exception e) {
			logger.error("Error occurred while creating " + obj.getClass().getName() + " recods", e);
			return false;
		}
	}
	
	
	@Override
	public boolean create(Session session, T obj) throws DataAccessException {
		try {
			this.save(session, obj);
			return true;
		} catch (Exception e) {
			logger.error("Error occurred while creating "
					+ obj.getClass().getName() + " recods", e);
			// Unlike create(T), the failure is rethrown as DataAccessException.
			throw new DataAccessException(e.getMessage());
		}
	}
	
	public void save(Session session, T obj) throws DataAccessException{
		try {
			// No transaction, flush or close here: the caller owns all three for the supplied
			// session.
			session.saveOrUpdate(obj);
		} catch (HibernateException e) {
			logger.error("Error happened for saving the record :" + type, e);
			throw new DataAccessException(e.getMessage());
		}
	}

	public void update(Session session, T obj) throws DataAccessException{

		try {
			// merge copies the object's state onto a persistent instance; the passed object itself
			// does not become attached to the session.
			session.merge(obj);

		} catch (HibernateException e) {
			logger.error("Error happened for merging the record :" + type, e);
			throw new DataAccessException(e.getMessage());
		}

	}

	public void delete(Session session, T obj) throws DataAccessException{
		try {
			session.delete(obj);

		} catch (HibernateException e) {
			logger.error("Error happened for deleting the record :" + type, e);
			throw new DataAccessException(e.getMessage());
		}
	}

	
	@Override
	public void deleteAll(Session session) throws DataAccessException {
		try {
			// Same bulk delete as deleteAll(), run in the caller's session, with the row count
			// discarded.
			Query query = session.createQuery("delete " + type.getName());
			query.executeUpdate();
		} catch (HibernateException e) {
			logger.error("Error happened for deleting all  record :" + type, e);
			throw new DataAccessException(e.getMessage());
		}
	}

	
	@Override
	@SuppressWarnings("unchecked")
	public List<T> findAllByTable() {
		List<T> objList = null;

		try {
			Session session = HibernateUtil.currentSession();
			Criteria criteria = session.createCriteria(type);
			objList = (List<T>) criteria.list();
		} catch (Exception e) {
			// Null on failure, as distinct from an empty list when the table has no rows.
			return null;
		}
		return objList;

	}

}
