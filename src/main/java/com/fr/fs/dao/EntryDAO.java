package com.fr.fs.dao;

/**
 * Access to the entries that a plate keeps; a plate lists them in getEntryDaoAccess.
 */
public interface EntryDAO {
}
