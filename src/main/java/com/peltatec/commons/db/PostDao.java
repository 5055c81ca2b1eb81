/*
 * Declares the operations for storing Item records: listing, inserting, updating and deleting,
 * plus lookups and deletes by post URL.
 */
package com.peltatec.commons.db;

import java.util.List;

public interface PostDao {

    List<Item> getAll();

    void updateProfileUrlByName(String name, String profileUrl);

    List<Item> getEncryptedAll();

    List<Item> getPostByurl(String url);

    void insertAll(Item... items);

    void update(Item item);

    void delete(Item item);

    void deleteByPostUrl(String postUrl);
}
