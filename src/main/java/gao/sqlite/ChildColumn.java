/*
 * Maps one reflected public field of a row class to a table column and moves its value between the
 * object and SQLite in three directions: to text for selection arguments, into ContentValues for
 * inserts and updates, and back from a Cursor row. Every operation switches on the type code from
 * FieldEx, where codes 0 to 8 are wrapper types and String read through Field.get, and codes 9 to
 * 16 are primitives read through the typed getters. Characters are stored as their numeric code
 * and booleans as 0 or 1, so the three methods must keep the same encodings. Reflection errors are
 * logged and the affected value is skipped rather than thrown.
 */
package gao.sqlite;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;

public class ChildColumn
{
    /**
     * SQL column types indexed by the same type code as FieldEx's Java type list, so code 2
     * (Integer) and code 11 (int) both become "int" and code 8 (String) becomes "nvarchar(4000)".
     * The char and boolean codes map to "int" because their values are written as numbers.
     */
    private static final String[] TYPE_SQL = { "int",
                                                "int",
                                                "int",
                                                "bigint",
                                                "float",
                                                "double",
                                                "int",
                                                "int",
                                                "nvarchar(4000)",
                                                "int",
                                                "int",
                                                "int",
                                                "bigint",
                                                "float",
                                                "double",
                                                "int",
                                                "int"};
    /**
     * Type code from FieldEx; it stays -1 when the field has no supported type, and then no switch
     * branch matches, so every conversion does nothing.
     */
    private int m_index = -1;
    /**
     * Column name, equal to the Java field name; null for unsupported types.
     */
    private String m_name = null;
    private String m_type = null;
    private Field m_field;

    public ChildColumn(FieldEx fieldEx)
    {
        m_field = fieldEx.field;

        // Name and SQL type are set only for a supported code, so getName and getType return null
        // for an unknown type (-1) or an array (-2).
        if (fieldEx != null && fieldEx.type > -1)
        {
            m_index = fieldEx.type;
            m_name = m_field.getName();
            m_type = TYPE_SQL[fieldEx.type];
        }
    }

    public String getName()
    {
        return m_name;
    }

    public String getType()
    {
        return m_type;
    }
    
    /**
     * Returns the field's value as text for a where-clause argument, or null when a wrapper value
     * is null or reflection fails. buildChildWhere treats that null as no usable key and drops the
     * whole clause.
     */
    public String object2String(Object instance)
    {
        String rt = null;
        Object value = null;
        try
        {
            // Only wrapper and String fields (codes 0 to 8) are read as objects; primitives are
            // read by the typed getters in their own cases, so value stays null for them and must
            // not reach the null check below.
            if (m_index < 9)
                value = m_field.get(instance);
            
            if (m_index < 9 && value == null)
                LogBase.d(getClass(), "查询条件出现空值:" + m_name);
            else
            {
                switch (m_index)
                {
                case 0:
                    rt = String.valueOf(value);
                    break;
                case 1:
                    rt = String.valueOf(value);
                    break;
                case 2:
                    rt = String.valueOf(value);
                    break;
                case 3:
                    rt = String.valueOf(value);
                    break;
                case 4:
                    rt = String.valueOf(value);
                    break;
                case 5:
                    rt = String.valueOf(value);
                    break;
                case 6:
                    // A Character is sent as its numeric code, so 'A' becomes "65", the same
                    // encoding object2ContentValues stores and object4Cursor reads back.
                    rt = String.valueOf((int) ((Character) value).charValue());
                    break;
                case 7:
                    // Booleans become "1" or "0" to match the integer storage used for inserts.
                    if ((Boolean) value)
                        rt = "1";
                    else
                        rt = "0";
                    break;
                case 8:
                    rt = String.valueOf(value);
                    break;
                case 9:
                    rt = String.valueOf(m_field.getByte(instance));
                    break;
                case 10:
                    rt = String.valueOf(m_field.getShort(instance));
                    break;
                case 11:
                    rt = String.valueOf(m_field.getInt(instance));
                    break;
                case 12:
                    rt = String.valueOf(m_field.getLong(instance));
                    break;
                case 13:
                    rt = String.valueOf(m_field.getFloat(instance));
                    break;
                case 14:
                    rt = String.valueOf(m_field.getDouble(instance));
                    break;
                case 15:
                    rt = String.valueOf((int) m_field.getChar(instance));
                    break;
                case 16:
                    if (m_field.getBoolean(instance))
                        rt = "1";
                    else
                        rt = "0";
                    break;
                }
            }
        }
        catch (IllegalArgumentException e)
        {
            LogBase.d(getClass(), "object2String Exception:" + e.toString());
        }
        catch (IllegalAccessException e)
        {
            LogBase.d(getClass(), "object2String Exception:" + e.toString());
        }

        return rt;
    }
    
    /**
     * Puts this column's value into outValues under the column name. A wrapper field holding null
     * is put as null, so the column is written as NULL rather than left out; primitives always
     * produce a value. If reflection fails, the column is simply absent from outValues.
     */
    public void object2ContentValues(Object instance, ContentValues outValues)
    {
        try
        {
            switch (m_index)
            {
            case 0:
                outValues.put(m_name, (Byte) m_field.get(instance));
                break;
            case 1:
                outValues.put(m_name, (Short) m_field.get(instance));
                break;
            case 2:
                outValues.put(m_name, (Integer) m_field.get(instance));
                break;
            case 3:
                outValues.put(m_name, (Long) m_field.get(instance));
                break;
            case 4:
                outValues.put(m_name, (Float) m_field.get(instance));
                break;
            case 5:
                outValues.put(m_name, (Double) m_field.get(instance));
                break;
            case 6:
                // A null Character stays null; otherwise its code is stored, so 'a' is stored as
                // 97.
                Integer value6 = null;
                Character c_value = (Character) m_field.get(instance);
                if (c_value != null)
                    value6 = (int) c_value.charValue();
                outValues.put(m_name, value6);
                break;
            case 7:
                Integer value7 = null;
                Boolean b_value = (Boolean) m_field.get(instance);
                if (b_value != null)
                {
                    if (!b_value.booleanValue())
                        value7 = 0;
                    else
                        value7 = 1;
                }
                outValues.put(m_name, value7);
                break;
            case 8:
                outValues.put(m_name, (String) m_field.get(instance));
                break;
            case 9:
                // byte and short are widened to int before being put, matching the int column
                // type.
                outValues.put(m_name, (int) m_field.getByte(instance));
                break;
            case 10:
                outValues.put(m_name, (int) m_field.getShort(instance));
                break;
            case 11:
                outValues.put(m_name, m_field.getInt(instance));
                break;
            case 12:
                outValues.put(m_name, m_field.getLong(instance));
                break;
            case 13:
                outValues.put(m_name, m_field.getFloat(instance));
                break;
            case 14:
                outValues.put(m_name, m_field.getDouble(instance));
                break;
            case 15:
                outValues.put(m_name, (int) m_field.getChar(instance));
                break;
            case 16:
                int value16 = 0;
                if (m_field.getBoolean(instance))
                    value16 = 1;
                outValues.put(m_name, value16);
                break;
            }
        }
        catch (IllegalArgumentException e)
        {
            LogBase.d(getClass(), "object2ContentValues Exception:" + e.toString());
        }
        catch (IllegalAccessException e)
        {
            LogBase.d(getClass(), "object2ContentValues Exception:" + e.toString());
        }
    }
   
    /**
     * Reads the column at position index of the cursor's current row into the field of
     * outInstance. The position must match this column's place in the projection, which
     * buildFromeCursor keeps by walking the columns in the order buildColumns lists them.
     */
    public void object4Cursor(Object outInstance, Cursor cursor, int index)
    {
        try
        {
            // A NULL column reads back as null into boxed fields (codes 0-7).
            if (m_index >= 0 && m_index < 8 && cursor.isNull(index))
            {
                m_field.set(outInstance, null);
                return;
            }
            switch (m_index)
            {
            case 0:
                // Narrowing casts keep only the low bits, so a stored 300 read into a Byte field
                // becomes 44.
                m_field.set(outInstance, (byte) cursor.getInt(index));
                break;
            case 1:
                m_field.set(outInstance, (short) cursor.getInt(index));
                break;
            case 2:
                m_field.set(outInstance, cursor.getInt(index));
                break;
            case 3:
                m_field.set(outInstance, cursor.getLong(index));
                break;
            case 4:
                m_field.set(outInstance, cursor.getFloat(index));
                break;
            case 5:
                m_field.set(outInstance, cursor.getDouble(index));
                break;
            case 6:
                // The stored integer code is turned back into a character, reversing the encoding
                // used on write.
                m_field.set(outInstance, (char) cursor.getInt(index));
                break;
            case 7:
                // Any non-zero value reads as true, so 2 or -1 also become true.
                m_field.set(outInstance, (cursor.getInt(index) == 0 ? false : true));
                break;
            case 8:
                // For a String field, a NULL column leaves the current field value untouched
                // instead of overwriting it with null.
                String col_value = cursor.getString(index);
                if (col_value != null)
                    m_field.set(outInstance, col_value);
                break;
            case 9:
                // Primitive fields cannot hold null, so these cases read the column with no NULL
                // check.
                m_field.setByte(outInstance, (byte) cursor.getInt(index));
                break;
            case 10:
                m_field.setShort(outInstance, (short) cursor.getInt(index));
                break;
            case 11:
                m_field.setInt(outInstance, cursor.getInt(index));
                break;
            case 12:
                m_field.setLong(outInstance, cursor.getLong(index));
                break;
            case 13:
                m_field.setFloat(outInstance, cursor.getFloat(index));
                break;
            case 14:
                m_field.setDouble(outInstance, cursor.getDouble(index));
                break;
            case 15:
                m_field.setChar(outInstance, (char) cursor.getInt(index));
                break;
            case 16:
                m_field.setBoolean(outInstance, (cursor.getInt(index) == 0 ? false : true));
                break;
            }
        }
        catch (IllegalArgumentException e)
        {
            LogBase.d(getClass(), "object4Cursor Exception:" + e.toString());
        }
        catch (IllegalAccessException e)
        {
            LogBase.d(getClass(), "object4Cursor Exception:" + e.toString());
        }
    }
}
