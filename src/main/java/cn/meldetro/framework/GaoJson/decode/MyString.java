/*
 * Holds pending JSON text as a string plus a read offset; every position given to charAt,
 * startsWith and substring is relative to that offset, and eat advances it.
 */
package cn.meldetro.framework.GaoJson.decode;

public class MyString  {

    private String bufString;
    private int bufBegin;

    public MyString(String str) {
        bufString = str;
        bufBegin = 0;
    }

    public char charAt(int pos) {
        return bufString.charAt(pos + bufBegin);
    }

    public int length() {
        return bufString.length() - bufBegin;
    }

    public boolean startsWith(String s) {
        return bufString.startsWith(s, bufBegin);
    }

    public boolean startsWith(String s, int pos) {
        return bufString.startsWith(s,bufBegin+pos);
    }

    public String substring(int begin) {
        return bufString.substring(begin + bufBegin);
    }

    public String substring(int begin,int end) {
        return bufString.substring(begin + bufBegin, bufBegin+end);
    }

    public void eat(int len) {
        bufBegin += len;
    }

    /**
     * Drops the consumed prefix before appending, so the offset returns to 0; "abc" with 2 eaten,
     * plus "d", becomes "cd".
     */
    public void add(String str) {
        bufString = bufString.substring(bufBegin)+str;
        bufBegin = 0;
    }
}
