import com.hh.frame.common.base.JdbcBean;
import com.hh.frame.create_dbobj.obj_query.impl.OracleObjQuery;
import com.hh.frame.create_dbobj.treeMr.base.TreeMrType;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Prints the SQL that lists every object type of a schema whose names contain a keyword.
 * Usage: SCHEMA KEYWORD VERSION [dba] [ignorecase]
 */
public class OracleObjQueryExample {

    public static void main(String[] args) {
        JdbcBean jdbcBean = new JdbcBean();
        jdbcBean.setVersion(args[2]);
        OracleObjQuery query = new OracleObjQuery(jdbcBean, args[0], Arrays.asList(TreeMrType.values()), args[1]);
        List<String> options = Arrays.asList(args).subList(3, args.length);
        if (options.contains("dba")) {
            query.setDbaQuery();
        }
        if (options.contains("ignorecase")) {
            query.setIgnoreCase(true);
        }
        Map<TreeMrType, String> sqlMap = query.getSqlMap();
        for (TreeMrType type : TreeMrType.values()) {
            if (sqlMap.containsKey(type)) {
                System.out.println("-- " + type);
                System.out.println(sqlMap.get(type));
            }
        }
    }
}
