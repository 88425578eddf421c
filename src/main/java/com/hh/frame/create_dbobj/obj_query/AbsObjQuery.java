package com.hh.frame.create_dbobj.obj_query;

import com.hh.frame.common.base.DbVersion;
import com.hh.frame.common.base.JdbcBean;
import com.hh.frame.create_dbobj.treeMr.base.TreeMrType;

import java.util.List;
import java.util.Map;

/**
 * Builds, for one database, the catalog queries that list a schema's objects of each requested
 * type whose names contain a keyword.
 */
public abstract class AbsObjQuery {

    protected String querySchemaName;
    /**
     * The keyword as a LIKE pattern that finds names containing it; a null keyword matches every
     * name.
     */
    protected String keyWord;
    protected String upKeyWord;
    protected String lowerKeyWord;
    /**
     * True matches the keyword as typed, upper-cased and lower-cased.
     */
    protected boolean ignoreCase = false;
    protected DbVersion version;
    private List<TreeMrType> queryTypeList;

    public AbsObjQuery(JdbcBean jdbcBean, String querySchemaName, List<TreeMrType> queryTypeList, String keyWord) {
        this.querySchemaName = querySchemaName;
        this.queryTypeList = queryTypeList;
        this.keyWord = "%" + (keyWord == null ? "" : keyWord) + "%";
        this.upKeyWord = this.keyWord.toUpperCase();
        this.lowerKeyWord = this.keyWord.toLowerCase();
        this.version = new DbVersion(jdbcBean.getVersion());
    }

    public List<TreeMrType> getQueryTypeList() {
        return queryTypeList;
    }

    public void setIgnoreCase(boolean ignoreCase) {
        this.ignoreCase = ignoreCase;
    }

    /**
     * The SQL for each requested type that has one.
     */
    public abstract Map<TreeMrType, String> getSqlMap();
}
