/*
 * Token for true and false: it checks the literal, consumes it from the buffer and has no
 * children.
 */
package cn.meldetro.framework.GaoJson.decode;

public class ValueBool extends ValueBase {

    public ValueBool() {
        super(VALUE_BOOL);
    }

    @Override
    public void eatValue(MyString ms) throws NoEndException, NoJsonException {
        char c = ms.charAt(0);
        if (c == 't') {
            // Fewer than four characters could still be the start of true, so this reports
            // unfinished input rather than an error. "tr" waits for more text, while "trux" throws
            // NoJsonException.
            if (ms.length() < 4) {
                throw new NoEndException(getClass().getName() + "");
            }
            if (ms.startsWith("true")) {
                vStr = "true";
                ms.eat(4);
                return;
            }
        }

        if (c == 'f') {
            if (ms.length() < 5) {
                throw new NoEndException(getClass().getName() + "");
            }
            if (ms.startsWith("false")) {
                vStr = "false";
                ms.eat(5);
                return;
            }
        }

        //json错误
        throw new NoJsonException(getClass().getName() + "");
    }

    @Override
    public void addValue(ValueBase vb) throws NoEndException, NoJsonException {

    }
}
