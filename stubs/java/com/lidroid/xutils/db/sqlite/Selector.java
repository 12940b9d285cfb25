// Stand-in for xUtils 2 (not served): a query on an entity's table, one where clause at most,
// its value passed to SQLite as a parameter.
package com.lidroid.xutils.db.sqlite;

public final class Selector {
    public final Class<?> entityType;
    public String where = "";
    public Object whereValue;
    public String orderBy = "";

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String column, String op, Object value) {
        where = " WHERE " + column + " " + op + " ?";
        whereValue = value;
        return this;
    }

    public Selector orderBy(String column) {
        orderBy = " ORDER BY " + column;
        return this;
    }
}
