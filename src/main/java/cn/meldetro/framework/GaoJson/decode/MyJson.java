/*
 * Parses JSON text incrementally into a tree of ValueBase nodes. Text added with readbuf is held
 * in one MyString. getOne classifies the next token with ValueBase.findKind, lets the token
 * consume its own characters, and hands it to the innermost open container, whose addValue checks
 * the grammar. m_listValue is the stack of open maps and lists. The stack and the buffer persist
 * between calls, so after a NoEndException the caller can append more text and call again to
 * resume. getAll repeats getOne until the outermost container closes.
 */
package cn.meldetro.framework.GaoJson.decode;

import java.util.ArrayList;
import java.util.List;

public class MyJson {
    /**
     * Stack of open containers, outermost first; the last entry receives each new token.
     */
    List<ValueBase> m_listValue = new ArrayList<ValueBase>();
    MyString m_ms = null;


    public MyJson() {
        m_ms = new MyString("");
    }

    /**
     * Calls getOne until the path list has one entry, which happens only when the stack is empty
     * again, meaning the container just closed was the outermost. For {"a":[1]} the first call
     * returns the list with a two-entry path, and the second call returns the map.
     */
    public ValueBase getAll() throws NoEndException, NoJsonException {
        List<MyJsonInfo> list1 = new ArrayList<MyJsonInfo>();
        ValueBase resBase = null;
        while (true) {
            resBase = getOne(list1);
            if (list1.size() == 1)
                break;
        }
        return resBase;
    }

    /**
     * Reads tokens until a map or list closes and returns that container; scalars, colons and
     * commas are only handed to their parent. The parent is re-read from the stack on each call,
     * so a call that follows an exception carries on inside the same container.
     */
    public ValueBase getOne(List<MyJsonInfo> list) throws NoEndException, NoJsonException {
        ValueBase pValue = null;
        ValueBase cValue = null;
        if (m_listValue.size() > 0)
            pValue = m_listValue.get(m_listValue.size() - 1);

        while (cValue == null) {
            int iKind = ValueBase.findKind(m_ms);
            switch (iKind) {
                case ValueBase.VALUE_STRING:
                    cValue = new ValueString();
                    break;
                case ValueBase.VALUE_NUM:
                    cValue = new ValueNum();
                    break;
                case ValueBase.VALUE_BOOL:
                    cValue = new ValueBool();
                    break;
                case ValueBase.VALUE_NULL:
                    cValue = new ValueNull();
                    break;
                case ValueBase.VALUE_MAP:
                    cValue = new ValueMap();
                    break;
                case ValueBase.VALUE_LIST:
                    cValue = new ValueList();
                    break;
                case ValueBase.VALUE_END_MAP:
                    cValue = new ValueEndMap();
                    break;
                case ValueBase.VALUE_END_LIST:
                    cValue = new ValueEndList();
                    break;
                case ValueBase.VALUE_COLON:
                    cValue = new ValueColon();
                    break;
                case ValueBase.VALUE_COMMA:
                    cValue = new ValueComma();
                    break;

            }
            ValueBase currentResult = cValue;
            // Consumes the token's characters; every token that throws NoEndException does so
            // before eating, so the text is read again on the next call.
            currentResult.eatValue(m_ms);
            // A new container is added to its parent before it is pushed, so it is already linked
            // when its own children arrive.
            if (pValue != null)
                pValue.addValue(currentResult);

            // An opened container becomes the parent for the tokens that follow, and the loop goes
            // on, since only a closing token produces a result.
            if (iKind == ValueBase.VALUE_MAP || iKind == ValueBase.VALUE_LIST) {
                m_listValue.add(currentResult);
                pValue = cValue;
                cValue = null;
            } else if (iKind == ValueBase.VALUE_END_MAP ||
                    iKind == ValueBase.VALUE_END_LIST) {
                // Closing token: the container that was open is popped and becomes the result,
                // which ends the loop, and the one below it becomes the parent.
                m_listValue.remove(pValue); //删除自己
                if (m_listValue.size() > 0) {
                    ValueBase lastValue = m_listValue.get(m_listValue.size() - 1);
                    cValue = pValue;
                    pValue = lastValue;
                } else {
                    cValue = pValue;
                    pValue = null;
                }
            } else
                cValue = null;
        }

        // Path list: one entry per still-open container with its parent key and index, then the
        // returned value's. Its size is therefore the open depth plus one, which getAll relies on.
        if (list != null) {
            list.clear();
            for (ValueBase vb : m_listValue) {
                MyJsonInfo info = new MyJsonInfo();
                info.setKey(vb.getParentKey());
                info.setIndex(vb.getParentIndex());
                list.add(info);
            }
            MyJsonInfo info = new MyJsonInfo();
            info.setKey(cValue.getParentKey());
            info.setIndex(cValue.getParentIndex());
            list.add(info);
        }


        return cValue;

    }

    public void readbuf(String str) {
        m_ms.add(str);
    }

    public int getBufLen() {
        return m_ms.length();
    }

}
