/*
 * Plain holder for callback, key, sign and uid strings.
 */
package cn.meldetro.app.open;

public class OpenInData {
    public String callback;
    public String key;
    public String sign;
    public String uid;
}
