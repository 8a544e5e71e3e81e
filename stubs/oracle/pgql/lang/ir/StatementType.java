// Stand-in for the PGQL library, which is its maker's and not to be had here: written from its callers.
package oracle.pgql.lang.ir;

/**
 * The kinds of PGQL statement, told apart by their leading words.
 */
public enum StatementType {
    SELECT, GRAPH_MODIFY, CREATE_PROPERTY_GRAPH, DROP_PROPERTY_GRAPH, CALL
}
