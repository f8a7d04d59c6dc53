/*
 * Token for the null literal, with no children.
 */
package cn.meldetro.framework.GaoJson.decode;

public class ValueNull extends ValueBase {

    public ValueNull() {
        super(VALUE_NULL);
    }

    @Override
    public void eatValue(MyString ms) throws NoEndException, NoJsonException {
        // A buffer shorter than four characters may still grow into null, so it is reported as
        // unfinished; "nu" waits while "nulx" throws NoJsonException.
        if (ms.length() < 4) {
            throw new NoEndException(getClass().getName() + "");
        }
        if (!ms.startsWith("null")) {
            //json错误
            throw new NoJsonException(getClass().getName() + "");
        }
        vStr = "null";
        ms.eat(4);
    }

    @Override
    public void addValue(ValueBase vb) throws NoEndException, NoJsonException {

    }
}
