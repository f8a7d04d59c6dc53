/*
 * Token for the ':' between a map key and its value: it checks the first character, consumes
 * exactly one and ignores addValue, because it never holds children.
 */
package cn.meldetro.framework.GaoJson.decode;

public class ValueColon extends ValueBase {

    public ValueColon() {
        super(VALUE_COLON);
    }

    @Override
    public void eatValue(MyString ms) throws NoEndException, NoJsonException {
        char c = ms.charAt(0);
        if (c != ':') {
            //json错误
            throw new NoJsonException(getClass().getName() + "");
        }

        ms.eat(1);
    }

    @Override
    public void addValue(ValueBase vb) throws NoEndException, NoJsonException {
    }
}
