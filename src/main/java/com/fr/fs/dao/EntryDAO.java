package com.fr.fs.dao;

/** Access to the entries that a plate keeps. */
public interface EntryDAO {
}
