/*
 * Contract for entity persistence: save, delete, list all rows, plus create and deleteAll variants
 * that work in a session supplied by the caller.
 */
package com.nexus.andromeda.entity.dao;

import com.nexus.andromeda.exceptions.DataAccessException;

import java.util.List;

import org.hibernate.Session;

//Each DAO interface needs to extend GenericDao

public interface GenericDao<T> {
    void delete(T instance) throws DataAccessException;

	void save(T instance) throws DataAccessException;

	List<T> findAllByTable();
	
	boolean create(Session session, T t) throws DataAccessException;
    
	void deleteAll (Session session) throws DataAccessException;
}
