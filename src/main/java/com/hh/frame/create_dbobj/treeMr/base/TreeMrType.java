package com.hh.frame.create_dbobj.treeMr.base;

/**
 * The kinds of schema object a query can list.
 */
public enum TreeMrType {
    TABLE, VIEW, M_VIEW, M_VIEW_LOG, FUNCTION, PACKAGE_FUNCTION, PROCEDURE, PACKAGE_PROCEDURE, SEQUENCE, TYPE,
    TRIGGER, PACKAGE, PACKAGE_BODY, JOB, TYPE_BODY, DBLINK, SYNONYM, PRIMARY_KEY, UNIQUE_KEY, FOREIGN_KEY,
    CHECK_KEY, INDEX
}
