/*
 * JSON array node. eatValue consumes the opening '[', and addValue, which MyJson calls for each
 * token inside the brackets, appends values in order and makes values and commas alternate.
 */
package cn.meldetro.framework.GaoJson.decode;

import java.util.ArrayList;
import java.util.List;

public class ValueList extends ValueBase {


    private List<ValueBase> vList = new ArrayList<ValueBase>();

    /**
     * True while the list waits for a value, at the start or right after a comma; false right
     * after a value.
     */
    private boolean m_befor = true;


    public ValueList() {
        super(VALUE_LIST);
    }

    public void clear() {
        vList.clear();
    }

    public ValueBase get(int i) {
        return vList.get(i);
    }

    public int size() {
        return vList.size();
    }

    @Override
    public void eatValue(MyString ms) throws NoEndException, NoJsonException {
        char c = ms.charAt(0);
        if (c != '[') {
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
            case VALUE_NULL:
            case VALUE_NUM:
            case VALUE_BOOL:
            case VALUE_STRING:
            case VALUE_LIST:
            case VALUE_MAP:
                break;
            case VALUE_COLON:
                throw new NoJsonException(getClass().getName() + "");
            case VALUE_COMMA:
                // A comma needs a value before it: "[,1]" fails because the size is 0, and
                // "[1,,2]" fails because m_befor is already true.
                if (vList.size() <= 0 || m_befor)
                    throw new NoJsonException(getClass().getName() + "");
                m_befor = true;
                isValue = false;
                break;
            // Closing tokens land here and are not stored.
            default:
                isValue = false;
        }

        // Two values in a row fail: in "[1 2]" the 2 arrives while m_befor is false. Each stored
        // value gets its index, 0 for the first.
        if (isValue) {
            //看看是不是暂停的时候加进来的
            if (!m_befor)
                throw new NoJsonException(getClass().getName() + "");

            vb.setParentIndex(vList.size());
            vList.add(vb);
            m_befor = false;
        }
    }
}
