/*
 * Stores string fields in insertion order; ints and booleans are saved as their text and read back
 * through getString or getBoolean. append merges another record, and fromBytes rebuilds one from a
 * Java-serialized Map.
 */
package cn.meldetro.framework.utils;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一条数据：以字段名存取的字符串值，没有的字段读作空串
 */
public class DataItemDetail {
    private final LinkedHashMap<String, String> values = new LinkedHashMap<>();

    public String getString(String key) {
        String value = values.get(key);
        // Missing keys and keys stored with null both read as "".
        return value == null ? "" : value;
    }

    public boolean getBoolean(String key) {
        // Only "true", in any case, gives true; a missing key gives false.
        return Boolean.parseBoolean(values.get(key));
    }

    public void setStringValue(String key, String value) {
        values.put(key, value);
    }

    public void setIntValue(String key, int value) {
        values.put(key, String.valueOf(value));
    }

    public void setBooleanValue(String key, boolean value) {
        values.put(key, String.valueOf(value));
    }

    /** 并入另一条数据的所有字段，同名字段以它为准 */
    public void append(DataItemDetail other) {
        if (other != null) {
            // Keys already present keep their position but take the other record's value.
            values.putAll(other.values);
        }
    }

    /** 从序列化的字段表字节还原，无法解析时为空数据 */
    @SuppressWarnings("unchecked")
    public static DataItemDetail fromBytes(byte[] bytes) {
        DataItemDetail detail = new DataItemDetail();
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            Object obj = in.readObject();
            if (obj instanceof Map) {
                for (Map.Entry<Object, Object> e : ((Map<Object, Object>) obj).entrySet()) {
                    // Keys and values become text through String.valueOf, so a stored Integer 3
                    // reads back as "3"; null values stay null and read as "".
                    detail.values.put(String.valueOf(e.getKey()), e.getValue() == null ? null : String.valueOf(e.getValue()));
                }
            }
        } catch (Exception ignored) {
        }
        // Null bytes, a broken stream or an unknown class end in the catch, and an object that is
        // not a Map gives an empty record.
        return detail;
    }
}
