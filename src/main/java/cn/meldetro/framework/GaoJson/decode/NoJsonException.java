/*
 * Thrown when buffered text breaks the JSON grammar checked by the token classes.
 */
package cn.meldetro.framework.GaoJson.decode;

public class NoJsonException extends Exception {

    public NoJsonException(String errmsg) {
        super(errmsg);
    }
}
