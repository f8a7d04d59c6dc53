/*
 * Classifies the public fields of a class by type so that they can become table columns. Each
 * supported field gets a code, its position in a list of Java type names: 0 to 8 for the wrapper
 * types and String, and 9 to 16 for the primitives. ChildColumn uses that code to pick an SQL type
 * and a conversion. getBases keeps only supported fields, getFieldexs keeps all of them, and
 * getFieldex finds one by name.
 */
package gao.sqlite;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class FieldEx
{
    /**
     * The order must match ChildColumn's SQL type list, since both are indexed by the same code.
     */
    private static final String[] TYPE_JAVA = { Byte.class.getSimpleName(),
                                                Short.class.getSimpleName(),
                                                Integer.class.getSimpleName(),
                                                Long.class.getSimpleName(),
                                                Float.class.getSimpleName(),
                                                Double.class.getSimpleName(),
                                                Character.class.getSimpleName(),
                                                Boolean.class.getSimpleName(),
                                                String.class.getSimpleName(),
                                                byte.class.getSimpleName(),
                                                short.class.getSimpleName(),
                                                int.class.getSimpleName(),
                                                long.class.getSimpleName(),
                                                float.class.getSimpleName(),
                                                double.class.getSimpleName(),
                                                char.class.getSimpleName(),
                                                boolean.class.getSimpleName()
    };

    public Field field;
    /**
     * Type code from getIndex: 0 to 16 for supported types, -1 for unknown types, -2 for arrays.
     */
    public int type;

    /**
     * Linear search that returns the first entry whose field has this name, or null if none does.
     */
    public static FieldEx getFieldex(FieldEx[] fieldEx, String name)
    {
        FieldEx rt = null;

        for (FieldEx one : fieldEx)
        {
            if (one.field != null && one.field.getName().equals(name))
            {
                rt = one;
                break;
            }
        }

        return rt;
    }

    public static FieldEx[] getFieldexs(Class<?> table_class)
    {
        Field[] table_field = table_class.getFields();
        FieldEx[] temp = new FieldEx[table_field.length];
        int rt_index = 0;
        for (Field one : table_field)
        {
            // The modifiers must equal PUBLIC exactly, so public fields that are also static,
            // final, transient or volatile are skipped; getFields also returns inherited public
            // fields.
            if (one.getModifiers() != Modifier.PUBLIC)
                continue;

            FieldEx fieldex = new FieldEx();
            fieldex.field = one;
            // Unsupported types are kept here with code -1 or -2.
            fieldex.type = FieldEx.getIndex(one.getType());
            temp[rt_index++] = fieldex;
        }
        FieldEx[] rt = new FieldEx[rt_index];
        System.arraycopy(temp, 0, rt, 0, rt_index);
        return rt;
    }

    public static FieldEx[] getBases(Class<?> table_class)
    {
        Field[] table_field = table_class.getFields();
        FieldEx[] temp = new FieldEx[table_field.length];
        int rt_index = 0;
        
        for (Field one : table_field)
        {
            if (one.getModifiers() != Modifier.PUBLIC)
                continue;

            int typeIndex = FieldEx.getIndex(one.getType());
            // Only types found in the list are kept, and the trimmed copy below drops the unused
            // slots.
            if (typeIndex > -1)
            {
                FieldEx fieldex = new FieldEx();
                fieldex.field = one;
                fieldex.type = typeIndex;
                temp[rt_index++] = fieldex;
            }
        }
        FieldEx[] rt = new FieldEx[rt_index];
        System.arraycopy(temp, 0, rt, 0, rt_index);
        
        return rt;
    }

    /**
     * Matches by simple name only, so Integer and int get different codes (2 and 11), and any
     * class whose simple name equals a listed name gets that code.
     */
    public static int getIndex(Class<?> aClass)
    {
        int rt = -1;

        // -2 == data type array
        if (aClass.isArray())
            rt = -2;
        else
        {
            String simpleName = aClass.getSimpleName();
            for (int i = 0; i < TYPE_JAVA.length; i++)
            {
                if (TYPE_JAVA[i].equals(simpleName))
                {
                    rt = i;
                    break;
                }
            }
        }

        return rt;
    }

    /**
     * Returns the Java type name for codes 0 to 16, for example "int" for 11, and fixed labels for
     * -1, for -2 and for any other value.
     */
    public static String getTypeString(int index)
    {
        String rt = "未知类型";
        
        if (index > -1 && index < TYPE_JAVA.length)
            rt = TYPE_JAVA[index];
        else if (index == -1)
            rt = "非数组";
        else if (index == -2)
            rt = "数组";
        
        return rt;
    }
}
