/*
 * Static helpers that turn a ChildTable into SQLite work: CREATE, DROP and ALTER statements, a
 * where clause from key fields, ContentValues from an instance, the column projection, and filling
 * an instance from a cursor row. buildColumns and buildFromeCursor belong together, since the
 * cursor is read by position in the same column order. buildOrderAlter compares an existing CREATE
 * statement with the class's fields to add missing columns. The class also copies files and trims
 * arrays.
 */
package gao.sqlite;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;

public class ChildUtil
{
    /**
     * Builds, for example, "CREATE TABLE IF NOT EXISTS User (id int,name nvarchar(4000),PRIMARY
     * KEY(id))"; returns an empty string when there is no table name or no column.
     */
    public static String buildOrderCreate(ChildTable touch)
    {
        String rt = "";

        if (touch != null && touch.table_name != null)
        {
            String content = buildTableContent(touch);
            String keys = buildTableKeys(touch);
            if (content.length() > 0)
                rt = String.format("CREATE TABLE IF NOT EXISTS %s (%s%s)", touch.table_name, content, keys);
        }

        return rt;
    }

    /**
     * Returns an empty string when the table or its name is missing.
     */
    public static String buildOrderDrop(ChildTable touch)
    {
        String rt = "";

        if (touch != null && touch.table_name != null)
            rt = String.format("DROP TABLE %s", touch.table_name);

        return rt;
    }

    private static String buildTableContent(ChildTable touch)
    {
        StringBuilder rt = new StringBuilder();

        if (touch != null && touch.m_columns != null)
        {
            for (ChildColumn one : touch.m_columns)
            {
                // Each entry is preceded by a comma, and the first comma is removed afterwards,
                // giving "a int,b int".
                rt.append(",");
                rt.append(one.getName());
                rt.append(" ");
                rt.append(one.getType());
            }
            if (rt.length() > 0)
                rt.deleteCharAt(0);
        }

        return rt.toString();
    }

    private static String buildTableKeys(ChildTable touch)
    {
        String rt = "";

        if (touch != null && touch.m_keys != null)
        {
            StringBuilder follows = new StringBuilder();
            for (ChildColumn key : touch.m_keys)
            {
                follows.append(",");
                follows.append(key.getName());
            }
            if (follows.length() > 0)
            {
                follows.deleteCharAt(0);
                // The leading comma lets the result follow the column list directly.
                rt = String.format(",PRIMARY KEY(%s)", follows.toString());
            }
        }

        return rt;
    }

    /**
     * Takes an existing CREATE TABLE statement and returns one ALTER TABLE ADD statement for each
     * class column whose name does not appear as a column in it, compared case-insensitively.
     * Returns null when the statement can't be parsed or no column is missing, because downsize
     * turns an empty result into null.
     */
    public static String[] buildOrderAlter(String sql, ChildTable follows)
    {
        String[] rt = null;
        int rt_index = 0;

        if (sql != null && follows != null && follows.m_columns != null)
        {
            String table_sql = findTableName(sql);
            if (table_sql != null)
            {
                rt = new String[follows.m_columns.length];
                String lower_sql = sql.toLowerCase();
                for (ChildColumn one : follows.m_columns)
                {
                    // Each column definition in the statement is matched by its leading name.
                    if (!hasColumn(lower_sql, one.getName().toLowerCase()))
                        rt[rt_index++] = String.format("ALTER TABLE %s ADD %s %s", table_sql, one.getName(), one.getType());
                }
                rt = downsize(rt, rt_index);
            }
        }

        return rt;
    }

    /**
     * Looks between the first '(' and the last ')' and splits on commas, so for "create table t (a
     * int,b nvarchar(4000))" the parts are "a int" and "b nvarchar(4000)", and the names checked
     * are a and b.
     */
    private static boolean hasColumn(String lower_sql, String lower_name)
    {
        int open = lower_sql.indexOf('(');
        int close = lower_sql.lastIndexOf(')');
        if (open == -1 || close <= open)
            return false;
        for (String part : lower_sql.substring(open + 1, close).split(","))
        {
            if (lower_name.equals(findWord(part, 0, 1)[0]))
                return true;
        }
        return false;
    }

    /**
     * Takes the third word as the table name, only when the first two words are "create" and
     * "table" in all-lower or all-upper case; mixed case such as "Create" gives null.
     */
    private static String findTableName(String sql)
    {
        String rt = null;

        if (sql != null)
        {
            String[] words = findWord(sql, 0, 3);
            boolean beCreate = "create".equals(words[0]) || "CREATE".equals(words[0]);
            boolean beTable = "table".equals(words[1]) || "TABLE".equals(words[1]);
            if (beCreate && beTable && words[2] != null)
                rt = words[2];
        }

        return rt;
    }

    /**
     * Returns the first count runs of letters, digits and underscores starting at start; positions
     * not found stay null.
     */
    private static String[] findWord(String str, int start, int count)
    {
        String[] rt = new String[count];
        int[] p_arr = new int[count * 2];
        int p_index = 0;

        boolean last_az = false;
        boolean now_az = false;
        // Records the index of each switch between word and non-word characters, so each word
        // fills a start slot and an end slot, and the loop stops once count words have both. For
        // "ab cd" the positions are 0, 2 and 3, and the words are "ab" and "cd".
        for (int i = start, str_len = str.length(); i < str_len && p_index < p_arr.length; i++)
        {
            char c = str.charAt(i);
            
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_')
                now_az = true;
            else
                now_az = false;

            if (last_az != now_az)
            {
                last_az = now_az;
                p_arr[p_index++] = i;
            }
        }

        for (int i = 0; i < count && i * 2 < p_index; i++)
        {
            int f = i * 2;
            // a word that runs to the end of the string has no recorded end position
            int end = f + 1 < p_index ? p_arr[f + 1] : str.length();
            rt[i] = str.substring(p_arr[f], end);
        }

        return rt;
    }

    /**
     * Returns the position of the first table whose row class equals table_class, or -1 when none
     * matches or an argument is null.
     */
    public static int indexOfTable(Class<?> table_class, ChildTable[] tables)
    {
        if (table_class != null && tables != null)
        {
            for (int i = 0; i < tables.length; i++)
            {
                if (tables[i] != null && table_class.equals(tables[i].table_class))
                    return i;
            }
        }

        return -1;
    }

    /**
     * Builds a selection like "id=? AND type=? " with one argument per key column, in key order.
     * Returns null when there are no key columns or when any key value is null or unreadable, so a
     * partial clause is never returned.
     */
    public static ChildWhere buildChildWhere(Object instance, ChildTable table)
    {
        ChildWhere rt = null;
        int whereArgs_len = 0;
        StringBuilder whereClause = new StringBuilder();

        if (instance != null && table != null && table.m_keys != null)
        {
            rt = new ChildWhere();
            rt.whereArgs = new String[table.m_keys.length];
            for (ChildColumn one : table.m_keys)
            {
                String value = one.object2String(instance);
                if (value == null)
                {
                    rt = null;
                    break;
                }
                whereClause.append(String.format("AND %s=? ", one.getName()));
                rt.whereArgs[whereArgs_len++] = value;
            }

            if (rt != null)
            {
                // Removes the leading "AND " from the first condition.
                if (whereClause.length() > 0)
                    whereClause.delete(0, 4);
                rt.whereClause = whereClause.toString();
            }
        }

        return rt;
    }

    public static void buildContentValues(Object instance, ChildTable table, ContentValues outValues)
    {
        if (instance != null && table != null && outValues != null && table.m_columns != null)
        {
            for (ChildColumn one : table.m_columns)
                one.object2ContentValues(instance, outValues);
        }
    }
    
    /**
     * Names come out in column order, and buildFromeCursor relies on a query made with this
     * projection, reading column i into the i-th field.
     */
    public static String[] buildColumns(ChildTable table)
    {
        String[] rt = null;
        int rt_len = 0;

        if (table != null && table.m_columns != null)
        {
            rt = new String[table.m_columns.length];
            for (ChildColumn one : table.m_columns)
                rt[rt_len++] = one.getName();
        }

        return rt;
    }

    /**
     * Reads the cursor's current row, so the caller must position the cursor first; columns are
     * read at positions 0, 1, 2 and so on in m_columns order, not looked up by name.
     */
    public static void buildFromeCursor(Object out_instance, ChildTable table, Cursor cursor)
    {
        if (table != null && table.m_columns != null)
        {
            int index = 0;
            for (ChildColumn one : table.m_columns)
                one.object4Cursor(out_instance, cursor, index++);
        }
    }
    
    public static void copy_file(File source, File over)
    {
        FileInputStream input = null;
        BufferedInputStream bis_input = null;
        FileOutputStream output = null;
        BufferedOutputStream bos_output = null;
        try
        {
            input = new FileInputStream(source);
            bis_input = new BufferedInputStream(input);
            output = new FileOutputStream(over);
            bos_output = new BufferedOutputStream(output);

            // Copies in 8 KiB chunks until read returns -1; an error is logged and can leave a
            // partial copy.
            byte[] buff = new byte[8 * 1024];
            int len = 0;
            while ((len = bis_input.read(buff)) != -1)
                bos_output.write(buff, 0, len);
        }
        catch (FileNotFoundException e)
        {
            LogBase.d("copy_file", e.toString());
        }
        catch (IOException e)
        {
            LogBase.d("copy_file", e.toString());
        }
        finally
        {
            // Closing the buffered wrappers also closes the file streams under them, and closing
            // the output flushes its remaining buffered bytes; errors on close are ignored.
            if (bis_input != null)
            {
                try
                {
                    bis_input.close();
                }
                catch (IOException e)
                {
                }
            }
            if (bos_output != null)
            {
                try
                {
                    bos_output.close();
                }
                catch (IOException e)
                {
                }
            }
        }
    }

    /**
     * Returns null for a length of 0, the same array when new_length is not smaller than its
     * length, and otherwise a new array of the same element type holding the first new_length
     * entries.
     */
    public static <T> T[] downsize(T[] array, int new_length)
    {
        T[] rt = array;
        if (new_length == 0)
        {
            rt = null;
        }
        else if (new_length < array.length)
        {
            Class<?> element_class = array.getClass().getComponentType();
            rt = (T[]) Array.newInstance(element_class, new_length);
            System.arraycopy(array, 0, rt, 0, new_length);
        }
        return rt;
    }
}
