package com.hh.frame.create_dbobj;

public class CreateDbObjUtil {

    /**
     * The condition that a column matches a LIKE pattern, ending in a newline, to splice into SQL
     * text: " AND COL LIKE 'pattern'". With ignoreCase the pattern is also tried upper- and
     * lower-cased; with isFirst the condition opens with WHERE. Quotes in the pattern are doubled
     * because it sits in a quoted literal.
     */
    public static String getLikeStr(boolean ignoreCase, String columnName, String keyWord, boolean isFirst) {
        String key = keyWord.replace("'", "''");
        String condition = columnName + " LIKE '" + key + "'";
        if (ignoreCase) {
            condition = "(" + condition + " OR " + columnName + " LIKE '" + key.toUpperCase() + "' OR "
                    + columnName + " LIKE '" + key.toLowerCase() + "')";
        }
        return (isFirst ? " WHERE " : " AND ") + condition + "\n";
    }
}
