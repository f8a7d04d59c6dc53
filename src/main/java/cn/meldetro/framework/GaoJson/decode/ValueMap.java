/*
 * JSON object node. eatValue consumes the opening '{', and addValue walks the key, colon, value,
 * comma cycle with three flags, storing each value under its key in a HashMap.
 */
package cn.meldetro.framework.GaoJson.decode;

import java.util.HashMap;
import java.util.Map;

public class ValueMap extends ValueBase {

    private Map<String, ValueBase> vMap = new HashMap<String, ValueBase>();

    /**
     * Key that has been read but not yet given a value; null otherwise.
     */
    private String m_key = null;
    /**
     * True while the map expects a new entry, at the start or after a comma.
     */
    private boolean m_befor = true;
    /**
     * True once the colon after the pending key has been seen.
     */
    private boolean m_colon = false;

    public ValueMap() {
        super(VALUE_MAP);
    }

    public void clear() {
        vMap.clear();
    }

    public ValueBase get(String key) {
        return vMap.get(key);
    }

    /**
     * Returns the live map rather than a copy.
     */
    public Map<String, ValueBase> getMap() {
        return vMap;
    }

    @Override
    public void eatValue(MyString ms) throws NoEndException, NoJsonException {
        char c = ms.charAt(0);
        if (c != '{') {
            //json错误
            throw new NoJsonException(getClass().getName() + "");
        }
        ms.eat(1);
    }

    @Override
    public void addValue(ValueBase vb) throws NoEndException, NoJsonException {
        //1.看是不是开头
        //2.看是不是结尾
        //3.如果是值 则判断是不是在暂定前的值
        boolean isValue = true;
        switch (vb.getKind()) {
            case VALUE_STRING:
                // A string is a key only when no key is pending and no colon has been seen.
                // Otherwise it falls through to the value cases, so in {"a":"b"} the "b" becomes
                // the value.
                if (m_key == null && m_befor && !m_colon) {  //只有key用string
                    m_key = ((ValueString)vb).getvStr();
                    isValue = false;
                    break;
                }
            case VALUE_NUM:
            case VALUE_BOOL:
            case VALUE_NULL:
            case VALUE_MAP:
            case VALUE_LIST:
                break;
            case VALUE_COLON:
                if (m_key == null || !m_befor || m_colon)
                    throw new NoJsonException(getClass().getName() + "");
                m_colon = true;
                isValue = false;
                break;
            case VALUE_COMMA:
                // A comma must follow a completed entry: it fails in {,} because the map is empty,
                // and in {"a",...} because a key is pending.
                if (vMap.size() <= 0 || m_key != null || m_befor || m_colon)
                    throw new NoJsonException(getClass().getName() + "");
                m_befor = true;
                isValue = false;
                break;
            default:
                isValue = false;
        }

        // A value is stored only after a key and a colon, and then all three flags reset, so the
        // next token must be a comma or a closing brace. A repeated key replaces the earlier value
        // in the HashMap.
        if (isValue) {
            //看看是不是暂停的时候加进来的
            if (m_key != null && m_befor && m_colon) {
                vb.setParentKey(m_key);
                vMap.put(m_key, vb);
                m_key = null;
                m_befor = false;
                m_colon = false;
            } else
                throw new NoJsonException(getClass().getName() + "");
        }
    }
}
