/*
 * Base type for every token the parser produces, from scalars and punctuation to maps and lists.
 * findKind classifies the next token by its first character, and eatValue consumes that token's
 * text from the buffer. addValue lets a container accept or reject the token that follows inside
 * it. Containers record each child's position in parentKey or parentIndex, which MyJson reads to
 * report the path of a returned value.
 */
package cn.meldetro.framework.GaoJson.decode;

public abstract class ValueBase {


    /**
     * Token kinds returned by findKind and getKind.
     */
    public static final int  VALUE_STRING = 1;
    public static final int  VALUE_NUM = 2;
    public static final int  VALUE_BOOL = 3;
    public static final int  VALUE_NULL = 4;
    public static final int  VALUE_MAP = 5;
    public static final int  VALUE_LIST = 6;
    public static final int  VALUE_END_MAP = 7;
    public static final int  VALUE_END_LIST = 8;
    public static final int  VALUE_COLON = 9;
    public static final int  VALUE_COMMA = 10;


    /**
     * Text of a scalar token, such as true or -1.5; classes that never set it leave it null.
     */
    protected String vStr;
    private int kind = 0;
    private String parentKey = null;
    private int parentIndex = 0;

    public ValueBase(int k) {
        kind = k;
    }

    public int getKind() {
        return kind;
    }

    public String getParentKey() {
        return parentKey;
    }

    public void setParentKey(String parentKey) {
        this.parentKey = parentKey;
    }

    public int getParentIndex() {
        return parentIndex;
    }

    public void setParentIndex(int parentIndex) {
        this.parentIndex = parentIndex;
    }

    public abstract void eatValue(MyString ms) throws NoEndException, NoJsonException;
    public abstract void addValue(ValueBase vb) throws NoEndException, NoJsonException;


    /**
     * Only the first character is inspected. Anything not listed, including digits and signs, is
     * classed as a number, which leaves ValueNum to check it. An empty buffer throws
     * NoEndException before anything is consumed.
     */
    public static int findKind(MyString ms) throws NoEndException, NoJsonException {

        if (ms.length() < 1)
            throw new NoEndException("");  //没结束

        char c = ms.charAt(0);
        switch (c)
        {
            case '[':
                return VALUE_LIST;
            case ']':
                return VALUE_END_LIST;
            case '{':
                return VALUE_MAP;
            case '}':
                return VALUE_END_MAP;
            case '"':
                return VALUE_STRING;
            case 't':
            case 'f':
                return VALUE_BOOL;
            case 'n':
                return VALUE_NULL;
            case ',':
                return VALUE_COMMA;
            case ':':
                return VALUE_COLON;
            default:
                return VALUE_NUM;
        }
    }

    public String getvStr() {
        return vStr;
    }

    /**
     * Returns a label with a leading space, or "unknow" for a kind outside 1 to 10.
     */
    public static String getKindString(int kind) {
        switch (kind) {
            case VALUE_STRING:
                return " STRING";
            case VALUE_NUM:
                return " NUM";
            case VALUE_BOOL:
                return " BOOL";
            case VALUE_NULL:
                return " NULL";
            case VALUE_MAP:
                return " MAP";
            case VALUE_LIST:
                return " LIST";
            case VALUE_END_MAP:
                return " END_MAP";
            case VALUE_END_LIST:
                return " END_LIST";
            case VALUE_COLON:
                return " COLON";
            case VALUE_COMMA:
                return " COMMA";

        }
        return "unknow";
    }
}
