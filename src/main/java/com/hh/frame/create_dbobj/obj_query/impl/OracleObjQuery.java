/*
 * Builds, for each requested object kind, a SQL text that lists the names of Oracle schema objects
 * of that kind in one schema, narrowed by a keyword filter. The constructor hands the connection
 * details, schema, kind list and keyword to the parent class. getSqlMap then walks the kind list
 * and returns a map from kind to query string without running any query. A flag set by setDbaQuery
 * switches most queries from the ALL_ dictionary views to the DBA_ views, so it must be set before
 * getSqlMap is called. Schema names and job keywords go into the SQL as quoted literals after
 * escapeLiteral doubles their single quotes.
 */
package com.hh.frame.create_dbobj.obj_query.impl;

import com.hh.frame.common.base.JdbcBean;
import com.hh.frame.create_dbobj.CreateDbObjUtil;
import com.hh.frame.create_dbobj.obj_query.AbsObjQuery;
import com.hh.frame.create_dbobj.treeMr.base.TreeMrType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OracleObjQuery extends AbsObjQuery {

    /**
     * Read only while getSqlMap builds view names: false yields prefixes like SYS.ALL_VIEWS, and
     * true yields SYS.DBA_VIEWS.
     */
    private boolean isDbaQuery = false;

    public OracleObjQuery(JdbcBean jdbcBean, String querySchemaName, List<TreeMrType> queryTypeList, String keyWord) {
        super(jdbcBean, querySchemaName, queryTypeList, keyWord);
    }

    /**
     * This switch only turns the flag on and nothing here resets it; it affects only queries built
     * by later getSqlMap calls.
     */
    public void setDbaQuery() {
        isDbaQuery = true;
    }

    @Override
    public Map<TreeMrType, String> getSqlMap() {
        // Each call builds a fresh map, so it reflects the flag and fields as they are at call
        // time.
        Map<TreeMrType, String> resMap = new HashMap<>();
        // The schema is escaped once and reused in every branch; for example, O'X becomes O''X
        // inside the quotes.
        String schemaName = escapeLiteral(this.querySchemaName);
        for (TreeMrType treeMrType : getQueryTypeList()) {
            String sql;
            switch (treeMrType) {
                case TABLE:
                    // Keeps only plain tables. It drops IOT overflow rows (IOT_NAME set), nested
                    // and secondary tables, and tables that back a materialized view of the same
                    // owner and name. The (+) outer join on the comments view keeps tables that
                    // have no comment row.
                    sql = "SELECT T.TABLE_NAME as name,TC.COMMENTS FROM SYS."+(isDbaQuery?"DBA":"ALL")+"_ALL_TABLES T,\n" +
                            "     SYS."+(isDbaQuery?"DBA":"ALL")+"_TAB_COMMENTS TC\n" +
                            "WHERE T.IOT_NAME IS NULL " + CreateDbObjUtil.getLikeStr(this.ignoreCase, "T.TABLE_NAME", this.keyWord, false) + "  AND T.NESTED = 'NO'\n" +
                            "  AND T.SECONDARY = 'N'\n" +
                            "  AND NOT EXISTS(SELECT 1 FROM SYS."+(isDbaQuery?"DBA":"ALL")+"_MVIEWS MV WHERE MV.OWNER = T.OWNER AND MV.MVIEW_NAME = T.TABLE_NAME)\n" +
                            "  AND TC.OWNER(+) = T.OWNER\n" +
                            "  AND TC.TABLE_NAME(+) = T.TABLE_NAME\n" +
                            "  AND T.OWNER = '" + schemaName + "'\n" +
                            "ORDER BY T.TABLE_NAME ";
                    break;
                case VIEW:
                    sql = "SELECT V.VIEW_NAME AS NAME FROM SYS."+(isDbaQuery?"DBA":"ALL")+"_VIEWS V WHERE V.OWNER = '" + schemaName + "'\n" +
                            CreateDbObjUtil.getLikeStr(this.ignoreCase, "V.VIEW_NAME", this.keyWord, false) + " ORDER BY V.OWNER,V.VIEW_NAME";
                    break;
                case M_VIEW:
                    sql = "SELECT MV.MVIEW_NAME as name FROM "+(isDbaQuery?"DBA":"ALL")+"_MVIEWS MV WHERE MV.OWNER = '" + schemaName + "'\n" +
                            CreateDbObjUtil.getLikeStr(this.ignoreCase, "MV.MVIEW_NAME", this.keyWord, false) +
                            "ORDER BY MV.MVIEW_NAME";
                    break;
                case M_VIEW_LOG:
                    sql = "SELECT LOG_TABLE AS NAME FROM "+(isDbaQuery?"DBA":"ALL")+"_MVIEW_LOGS WHERE LOG_OWNER = '" + schemaName + "'\n" +
                            CreateDbObjUtil.getLikeStr(this.ignoreCase, "LOG_TABLE", this.keyWord, false) +
                            "ORDER BY LOG_TABLE";
                    break;
                case FUNCTION:
                    // Objects listed as PURGE_OBJECT in RECYCLEBIN are left out, so dropped
                    // functions still in the recycle bin do not appear.
                    sql = "SELECT O.OBJECT_NAME as name,STATUS FROM SYS."+(isDbaQuery?"DBA":"ALL")+"_OBJECTS O WHERE O.OBJECT_TYPE = 'FUNCTION'\n" +
                            "AND O.OWNER = '" + schemaName + "'\n" + CreateDbObjUtil.getLikeStr(this.ignoreCase, "O.OBJECT_NAME", this.keyWord, false) +
                            "AND O.OBJECT_ID NOT IN (SELECT PURGE_OBJECT FROM RECYCLEBIN)\n" +
                            "ORDER BY O.OBJECT_NAME  ";
                    // Packaged functions have no case of their own, so their query is produced
                    // only when FUNCTION is requested. It always reads the ALL_ views, whatever
                    // isDbaQuery is. A row with no argument name at data level 0 is a return
                    // value, so DATA_TYPE IS NOT NULL keeps only subprograms that return
                    // something.
                    resMap.put(TreeMrType.PACKAGE_FUNCTION,"SELECT P.PROCEDURE_NAME AS name,\n" +
                            "    P.OBJECT_NAME  AS package_name\n" +
                            "FROM ALL_PROCEDURES P\n" +
                            "         LEFT OUTER JOIN ALL_ARGUMENTS A ON A.OWNER = P.OWNER\n" +
                            "    AND A.PACKAGE_NAME = P.OBJECT_NAME\n" +
                            "    AND A.OBJECT_NAME = P.PROCEDURE_NAME\n" +
                            "    AND A.ARGUMENT_NAME IS NULL\n" +
                            "    AND A.DATA_LEVEL = 0\n" +
                            "WHERE A.DATA_TYPE IS NOT NULL\n" +
                            "  AND P.OWNER = '"+schemaName+"'\n" +
                            CreateDbObjUtil.getLikeStr(this.ignoreCase, "P.PROCEDURE_NAME", this.keyWord, false)+"  AND P.PROCEDURE_NAME IS NOT NULL\n" +
                            "ORDER BY P.PROCEDURE_NAME");
                    break;
                case PROCEDURE:
                    sql = "SELECT O.OBJECT_NAME as name,STATUS FROM SYS."+(isDbaQuery?"DBA":"ALL")+"_OBJECTS O WHERE O.OBJECT_TYPE = 'PROCEDURE'\n" +
                            "AND O.OWNER = '" + schemaName + "'\n" + CreateDbObjUtil.getLikeStr(this.ignoreCase, "O.OBJECT_NAME", this.keyWord, false) +
                            "AND O.OBJECT_ID NOT IN (SELECT PURGE_OBJECT FROM RECYCLEBIN)\n" +
                            "ORDER BY O.OBJECT_NAME  ";
                    // Mirrors the packaged-function query, and is likewise produced only when
                    // PROCEDURE is requested. Here DATA_TYPE IS NULL after the outer join keeps
                    // subprograms with no return-value row, which are procedures.
                    resMap.put(TreeMrType.PACKAGE_PROCEDURE,"SELECT P.PROCEDURE_NAME as name,P.OBJECT_NAME AS package_name \n" +
                            "FROM ALL_PROCEDURES P LEFT OUTER JOIN   ALL_ARGUMENTS A\n" +
                            "ON A.OWNER = P.OWNER\n" +
                            "    AND A.PACKAGE_NAME = P.OBJECT_NAME\n" +
                            "    AND A.OBJECT_NAME = P.PROCEDURE_NAME\n" +
                            "    AND A.ARGUMENT_NAME IS NULL\n" +
                            "    AND A.DATA_LEVEL = 0\n" +
                            "WHERE P.OWNER = '"+schemaName+"'\n" +
                            "  AND A.DATA_TYPE IS NULL\n" +
                            CreateDbObjUtil.getLikeStr(this.ignoreCase, "P.PROCEDURE_NAME", this.keyWord, false)+"  AND PROCEDURE_NAME IS NOT NULL\n" +
                            "ORDER BY P.PROCEDURE_NAME");
                    break;
                case SEQUENCE:
                    sql = "SELECT SEQUENCE_NAME AS name FROM SYS."+(isDbaQuery?"DBA":"ALL")+"_SEQUENCES WHERE SEQUENCE_OWNER = '" + schemaName + "'\n" +
                            CreateDbObjUtil.getLikeStr(this.ignoreCase, "SEQUENCE_NAME", this.keyWord, false) +
                            "ORDER BY SEQUENCE_NAME ";
                    break;
                case TYPE:
                    sql = "SELECT T.TYPE_NAME name FROM SYS."+(isDbaQuery?"DBA":"ALL")+"_TYPES T WHERE T.OWNER = '" + schemaName + "'\n" +
                            CreateDbObjUtil.getLikeStr(this.ignoreCase, "T.TYPE_NAME", this.keyWord, false) +
                            "ORDER BY T.TYPE_NAME";
                    break;
                case TRIGGER:
                    // Rows are sorted by the owning table's name rather than by trigger name, so
                    // triggers on the same table come out together.
                    sql = "SELECT AT.TRIGGER_NAME AS name FROM SYS."+(isDbaQuery?"DBA":"ALL")+"_TRIGGERS AT WHERE AT.OWNER = '" + schemaName + "'\n" +
                            CreateDbObjUtil.getLikeStr(this.ignoreCase, "AT.TRIGGER_NAME", this.keyWord, false) +
                            "ORDER BY AT.TABLE_NAME ";
                    break;
                case PACKAGE:
                    // Packages are sorted by creation time, not by name.
                    sql = "SELECT OBJECT_NAME name,STATUS FROM " + (isDbaQuery ? "DBA" : "ALL") + "_OBJECTS WHERE OBJECT_TYPE = 'PACKAGE'\n" +
                            " AND OWNER = '" + schemaName + "'\n" +
                            CreateDbObjUtil.getLikeStr(this.ignoreCase, "OBJECT_NAME", this.keyWord, false) +
                            " ORDER BY created";
                    break;
                case PACKAGE_BODY:
                    sql = "SELECT OBJECT_NAME AS NAME,STATUS FROM " + (isDbaQuery ? "DBA" : "ALL") + "_OBJECTS WHERE OWNER ='" + schemaName + "'\n" +
                            CreateDbObjUtil.getLikeStr(this.ignoreCase, "OBJECT_NAME", this.keyWord, false) +
                            " AND OBJECT_TYPE='PACKAGE BODY'";
                    break;
                case JOB:
                    // The job branch builds its LIKE clauses by hand instead of through
                    // getLikeStr, so the keyword and its upper and lower variants are escaped here
                    // before they are quoted.
                    String jobKey = escapeLiteral(this.keyWord);
                    String jobUpKey = escapeLiteral(this.upKeyWord);
                    String jobLowerKey = escapeLiteral(this.lowerKeyWord);
                    // When the major version is 19, only scheduler jobs are listed. With
                    // ignoreCase on, a name matches if any of the three keyword forms matches.
                    if (this.version.getBigVer() == 19) {
                        sql = "SELECT JOB_NAME AS NAME FROM " + (isDbaQuery ? "DBA" : "ALL") + "_SCHEDULER_JOBS WHERE OWNER='" + schemaName + "'\n";
                        sql += (this.ignoreCase ? "AND (JOB_NAME LIKE '" + jobKey + "' OR JOB_NAME LIKE '" + jobUpKey + "' OR JOB_NAME LIKE '" + jobLowerKey + "')\n" : " AND JOB_NAME LIKE '" + jobKey + "'\n");
                        sql += " ORDER BY JOB_NAME";
                    } else {
                        // For versions other than 19, the numeric JOB id is cast to text. This
                        // lets it be matched with LIKE and share one NAME column with the
                        // scheduler job names in the UNION ALL.
                        sql = "SELECT CAST(JOB AS VARCHAR(100)) AS NAME FROM " + (isDbaQuery ? "DBA" : "ALL") + "_JOBS WHERE SCHEMA_USER='" + schemaName + "'\n" +
                                " AND JOB LIKE '" + jobKey + "'\n";
                        sql += (this.ignoreCase ? "AND (JOB LIKE '" + jobKey + "' OR job LIKE '" + jobUpKey + "' OR JOB LIKE '" + jobLowerKey + "')\n" : " AND JOB LIKE '" + jobKey + "'\n");
                        // Scheduler jobs are added only above major version 9. For example,
                        // version 11 gives the JOBS rows UNION ALL the SCHEDULER_JOBS rows, while
                        // version 9 gives the JOBS rows only.
                        if (this.version.getBigVer() > 9) {
                            sql += " UNION ALL SELECT JOB_NAME AS NAME FROM " + (isDbaQuery ? "DBA" : "ALL") + "_SCHEDULER_JOBS WHERE OWNER = '" + schemaName + "'\n";
                            sql += (this.ignoreCase ? " AND (JOB_NAME LIKE '" + jobKey + "' OR JOB_NAME LIKE '" + jobUpKey + "' OR JOB_NAME LIKE '" + jobLowerKey + "')\n" : " AND JOB_NAME LIKE '" + jobKey + "'\n");
                        }
                    }
                    break;
                case TYPE_BODY:
                    // The type filter is placed before the keyword fragment, so the fragment is
                    // appended after an already complete WHERE condition, as in the other
                    // branches.
                    sql = "SELECT OBJECT_NAME AS NAME FROM " + (isDbaQuery ? "DBA" : "ALL") + "_OBJECTS WHERE OWNER = '" + schemaName + "'\n" +
                            " AND OBJECT_TYPE = 'TYPE BODY'\n " +
                            CreateDbObjUtil.getLikeStr(this.ignoreCase, "OBJECT_NAME", this.keyWord, false) +
                            " ORDER BY OBJECT_NAME";
                    break;
                case DBLINK:
                    sql = "SELECT DB_LINK AS NAME FROM " + (isDbaQuery ? "DBA" : "ALL") + "_DB_LINKS WHERE OWNER='" + schemaName + "'\n" +
                            CreateDbObjUtil.getLikeStr(this.ignoreCase, "DB_LINK", this.keyWord, false) +
                            " ORDER BY DB_LINK";
                    break;
                case SYNONYM:
                    sql = "SELECT OBJECT_NAME AS NAME FROM " + (isDbaQuery ? "DBA" : "ALL") + "_OBJECTS WHERE OWNER = '" + schemaName + "'\n" +
                            " AND OBJECT_TYPE = 'SYNONYM'\n" +
                            CreateDbObjUtil.getLikeStr(this.ignoreCase, "OBJECT_NAME", this.keyWord, false) +
                            " ORDER BY OBJECT_NAME";
                    break;
                case PRIMARY_KEY:
                    // The four constraint queries differ only in the CONSTRAINT_TYPE letter: P for
                    // primary key, U for unique, R for foreign key and C for check.
                    sql = "SELECT AC.CONSTRAINT_NAME AS NAME FROM " + (isDbaQuery ? "DBA" : "ALL") + "_CONSTRAINTS AC WHERE AC.OWNER = '" + schemaName + "'\n" +
                            " AND AC.CONSTRAINT_TYPE = 'P'\n" +
                            CreateDbObjUtil.getLikeStr(this.ignoreCase, "CONSTRAINT_NAME", this.keyWord, false) +
                            " ORDER BY CONSTRAINT_NAME";
                    break;
                case UNIQUE_KEY:
                    sql = "SELECT AC.CONSTRAINT_NAME AS NAME FROM " + (isDbaQuery ? "DBA" : "ALL") + "_CONSTRAINTS AC WHERE AC.OWNER = '" + schemaName + "'\n" +
                            " AND AC.CONSTRAINT_TYPE = 'U'\n" +
                            CreateDbObjUtil.getLikeStr(this.ignoreCase, "CONSTRAINT_NAME", this.keyWord, false) +
                            " ORDER BY CONSTRAINT_NAME";
                    break;
                case FOREIGN_KEY:
                    sql = "SELECT AC.CONSTRAINT_NAME AS NAME FROM " + (isDbaQuery ? "DBA" : "ALL") + "_CONSTRAINTS AC WHERE AC.OWNER = '" + schemaName + "'\n" +
                            " AND AC.CONSTRAINT_TYPE = 'R'\n" +
                            CreateDbObjUtil.getLikeStr(this.ignoreCase, "CONSTRAINT_NAME", this.keyWord, false) +
                            " ORDER BY CONSTRAINT_NAME";
                    break;
                case CHECK_KEY:
                    sql = "SELECT AC.CONSTRAINT_NAME AS NAME FROM " + (isDbaQuery ? "DBA" : "ALL") + "_CONSTRAINTS AC WHERE AC.OWNER = '" + schemaName + "'\n" +
                            " AND AC.CONSTRAINT_TYPE = 'C'\n" +
                            CreateDbObjUtil.getLikeStr(this.ignoreCase, "CONSTRAINT_NAME", this.keyWord, false) +
                            " ORDER BY CONSTRAINT_NAME";
                    break;
                case INDEX:
                    // The keyword fragment follows the closing quote directly, with no newline or
                    // space added here.
                    sql = "SELECT INDEX_NAME AS NAME FROM " + (isDbaQuery ? "DBA" : "ALL") + "_INDEXES WHERE OWNER = '" + schemaName + "'" +
                            CreateDbObjUtil.getLikeStr(this.ignoreCase, "INDEX_NAME", this.keyWord, false) +
                            " ORDER BY INDEX_NAME";
                    break;
                default:
                    // Any kind without a case skips the put below, so the returned map has no key
                    // for it.
                    continue;
            }
            // The main query is stored only after the switch chose one. The extra
            // packaged-subprogram entries were already stored inside their branches.
            resMap.put(treeMrType, sql);
        }
        return resMap;
    }

    /**
     * Doubles each single quote so the value stays inside one SQL string literal. For example, A'B
     * becomes A''B, and a null value stays null.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
