/*
 * Describes one table for a row class: its name, which defaults to the class's simple name, a
 * column for each public field of a supported type, and the primary-key columns resolved from the
 * given field names. ChildUtil reads these package fields to build SQL, values and cursor reads.
 */
package gao.sqlite;

public class ChildTable
{
    Class<?> table_class;
    ChildColumn[] m_columns;
    String table_name;
    String[] table_keys;
    ChildColumn[] m_keys;

    public ChildTable(Class<?> table_class, String[] table_keys)
    {
        this(table_class, null, table_keys);
    }
    
    public ChildTable(Class<?> table_class, String table_name, String[] table_keys)
    {
        this.table_class = table_class;
        this.table_name = table_name;
        this.table_keys = table_keys;
        if (table_class != null)
        {
            if (table_name == null)
                this.table_name = table_class.getSimpleName();

            FieldEx[] fieldEx = FieldEx.getBases(table_class);
            
            this.m_columns = new ChildColumn[fieldEx.length];
            for (int i = 0; i < fieldEx.length; i++)
                this.m_columns[i] = new ChildColumn(fieldEx[i]);

            // Null key names are skipped and the array is trimmed to the keys actually used; if
            // none remain, downsize makes m_keys null, which yields no PRIMARY KEY clause and no
            // where clause.
            if (table_keys != null)
            {
                this.m_keys = new ChildColumn[table_keys.length];
                int index = 0;
                for (String key : table_keys)
                {
                    if (key != null)
                    {
                        FieldEx fieldex = FieldEx.getFieldex(fieldEx, key);
                        this.m_keys[index++] = new ChildColumn(fieldex);
                    }
                }
                this.m_keys = ChildUtil.downsize(this.m_keys, index);
            }
        }
    }
}
