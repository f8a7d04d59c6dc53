/*
 * Thrown when the buffered text ends before the current token is complete.
 */
package cn.meldetro.framework.GaoJson.decode;

public class NoEndException  extends Exception {

    public NoEndException(String errmsg) {
        super(errmsg);
    }
}
