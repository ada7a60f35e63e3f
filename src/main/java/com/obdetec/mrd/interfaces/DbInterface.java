/*
 * Declares string key/value storage with separate insert, update, delete and lookup operations.
 */
package com.obdetec.mrd.interfaces;

/**
 * 数据库键值存取接口
 */
public interface DbInterface {

    void insertValue(String key, String value);

    void deleteValue(String key);

    void updateValue(String key, String value);

    String searchValue(String key);
}
