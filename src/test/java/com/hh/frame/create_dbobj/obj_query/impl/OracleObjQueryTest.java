/*
 * Tests OracleObjQuery without a database: each test builds a query through the helper, calls
 * getSqlMap and checks substrings of the returned SQL text. Together the tests cover quoting of
 * the schema and keyword, the switch from ALL_ to DBA_ views, the three case forms, job sources
 * that depend on the major version, package members that come with functions and procedures, and
 * null or empty keywords.
 */
package com.hh.frame.create_dbobj.obj_query.impl;

import com.hh.frame.common.base.JdbcBean;
import com.hh.frame.create_dbobj.treeMr.base.TreeMrType;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Map;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.*;

class OracleObjQueryTest {

    /**
     * The JdbcBean carries only the version, and the varargs types become the requested type list.
     */
    private static OracleObjQuery query(String version, String schema, String keyWord, TreeMrType... types) {
        JdbcBean jdbcBean = new JdbcBean();
        jdbcBean.setVersion(version);
        return new OracleObjQuery(jdbcBean, schema, Arrays.asList(types), keyWord);
    }

    @Test
    void listsEveryTypeInAllViews() {
        // The schema O'X must appear as 'O''X' in every statement, so its quote is doubled.
        Map<TreeMrType, String> map = query("19.0.0.0.0", "O'X", "emp", TreeMrType.values()).getSqlMap();
        // Requesting every type must yield an entry for each of them, package members included.
        assertEquals(EnumSet.allOf(TreeMrType.class), map.keySet());
        assertTrue(map.get(TreeMrType.TABLE).contains("SYS.ALL_ALL_TABLES"));
        map.forEach((type, sql) -> {
            assertTrue(sql.contains("'O''X'"), type + ": " + sql);
            assertTrue(sql.contains("LIKE '%emp%'"), type + ": " + sql);
        });
    }

    @Test
    void dbaQueryReadsDbaViews() {
        OracleObjQuery query = query("19.0.0.0.0", "SCOTT", "emp", TreeMrType.values());
        query.setDbaQuery();
        // \b needs a non-word character before ALL_, so a name such as DBA_ALL_TABLES, where ALL_
        // follows an underscore, does not count as an ALL_ view.
        Pattern allView = Pattern.compile("\\bALL_");
        query.getSqlMap().forEach((type, sql) -> {
            if (type == TreeMrType.PACKAGE_FUNCTION || type == TreeMrType.PACKAGE_PROCEDURE) {
                return;
            }
            assertTrue(sql.contains("DBA_"), type + ": " + sql);
            assertFalse(allView.matcher(sql).find(), type + ": " + sql);
        });
    }

    @Test
    void ignoreCaseMatchesThreeForms() {
        // The mixed-case keyword Emp makes the typed, upper and lower forms all differ: %Emp%,
        // %EMP% and %emp%.
        OracleObjQuery query = query("19.0.0.0.0", "SCOTT", "Emp", TreeMrType.VIEW, TreeMrType.JOB);
        query.setIgnoreCase(true);
        Map<TreeMrType, String> map = query.getSqlMap();
        for (String sql : map.values()) {
            assertTrue(sql.contains("V.VIEW_NAME LIKE '%Emp%' OR V.VIEW_NAME LIKE '%EMP%' OR V.VIEW_NAME LIKE '%emp%'")
                    || sql.contains("JOB_NAME LIKE '%Emp%' OR JOB_NAME LIKE '%EMP%' OR JOB_NAME LIKE '%emp%'"), sql);
        }
        // Exactly two entries means the loop above checked both the VIEW and JOB statements.
        assertEquals(2, map.size());
    }

    @Test
    void jobsDependOnServerVersion() {
        // Major 19 reads only scheduler jobs, 11 unions old jobs with scheduler jobs, and 9 reads
        // only old jobs.
        String v19 = query("19.0.0.0.0", "SCOTT", "", TreeMrType.JOB).getSqlMap().get(TreeMrType.JOB);
        assertTrue(v19.contains("ALL_SCHEDULER_JOBS"));
        assertFalse(v19.contains("ALL_JOBS"));
        String v11 = query("11.2.0.4.0", "SCOTT", "", TreeMrType.JOB).getSqlMap().get(TreeMrType.JOB);
        assertTrue(v11.contains("FROM ALL_JOBS"));
        assertTrue(v11.contains("UNION ALL SELECT JOB_NAME AS NAME FROM ALL_SCHEDULER_JOBS"));
        String v9 = query("9.2.0.1.0", "SCOTT", "", TreeMrType.JOB).getSqlMap().get(TreeMrType.JOB);
        assertTrue(v9.contains("FROM ALL_JOBS"));
        assertFalse(v9.contains("SCHEDULER"));
    }

    @Test
    void packageFunctionsAndProceduresComeWithTheirOwners() {
        Map<TreeMrType, String> map = query("19.0.0.0.0", "SCOTT", "", TreeMrType.FUNCTION, TreeMrType.PROCEDURE).getSqlMap();
        assertTrue(map.get(TreeMrType.PACKAGE_FUNCTION).contains("A.DATA_TYPE IS NOT NULL"));
        assertTrue(map.get(TreeMrType.PACKAGE_PROCEDURE).contains("A.DATA_TYPE IS NULL"));
        // PACKAGE_FUNCTION requested alone yields no statement; it appears only alongside
        // FUNCTION.
        assertTrue(query("19.0.0.0.0", "SCOTT", "", TreeMrType.PACKAGE_FUNCTION).getSqlMap().isEmpty());
    }

    @Test
    void keyWordRules() {
        // Null and empty keywords both become %%, and a quote inside the keyword is doubled.
        assertTrue(query("19.0.0.0.0", "SCOTT", null, TreeMrType.VIEW).getSqlMap().get(TreeMrType.VIEW).contains("LIKE '%%'"));
        assertTrue(query("19.0.0.0.0", "SCOTT", "", TreeMrType.VIEW).getSqlMap().get(TreeMrType.VIEW).contains("LIKE '%%'"));
        assertTrue(query("19.0.0.0.0", "SCOTT", "a'b", TreeMrType.VIEW).getSqlMap().get(TreeMrType.VIEW).contains("LIKE '%a''b%'"));
    }
}
