/*
 * Declares the user table's data access: full and limited reads, lookup by name, inserts, deletes
 * and an update.
 */
package com.peltatec.commons.db;

import java.util.List;


public interface UserDao {
    List<User> getAll();

    List<User> getAll(int limit);

    List<User> getUserByname(String name);

    void insert(User user);

    void insertAll(User... users);

    void delete(User user);

    void update(User user);

    void deleteByName(String name);
}
