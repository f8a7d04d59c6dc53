/*
 * Holds the selection text and its ? arguments from buildChildWhere.
 */
package gao.sqlite;

public class ChildWhere
{
    String whereClause;
    String[] whereArgs;
}
