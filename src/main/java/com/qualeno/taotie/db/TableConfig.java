/*
 * Table and column names for the payload store, used to build its CREATE TABLE statement.
 */
package com.qualeno.taotie.db;

public class TableConfig {

    public static final String TABLE_PAYLOAD = "payload";

    public static final String TABLE_PAYLOAD_ID = "id";

    public static final String TABLE_PAYLOAD_CONTENT = "content";

    public static final String TABLE_PAYLOAD_TIME = "time";
}
