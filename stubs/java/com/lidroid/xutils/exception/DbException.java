// Stand-in for xUtils 2 (not served): DbException, thrown by DbUtils when SQLite fails.
package com.lidroid.xutils.exception;

public class DbException extends Exception {
    public DbException(Throwable cause) {
        super(cause);
    }
}
