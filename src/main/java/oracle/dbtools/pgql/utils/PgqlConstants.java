/*
 * Shared default values; PgqlQueryExecuter inherits them by implementing this interface and passes
 * the parallel, DS, max-results and option strings straight to its PGQL-to-SQL translation call.
 */
package oracle.dbtools.pgql.utils;

interface PgqlConstants {
    public static final String DEFAULT_GRAPH_NAME = null;
    public static final String DEFAULT_MODIFY_OPTIONS = "AUTO_COMMIT=F";
    public static final String DEFAULT_QUERY_OPTIONS = "";
    public static final String DEFAULT_SCHEMA_NAME = null;
    public static final int DEFAULT_PARALLEL = 0;
    public static final int DEFAULT_DS = 2;
    public static final int DEFAULT_MAX_RESULTS = -1;
    public static final boolean DEFAULT_EXECUTE = true;
    public static final boolean DEFAULT_TRANSLATE = false;
}
