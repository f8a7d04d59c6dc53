/*
 * Token for the ',' between values: it checks the first character, consumes exactly one and
 * ignores addValue, because it never holds children.
 */
package cn.meldetro.framework.GaoJson.decode;

public class ValueComma extends ValueBase {

    public ValueComma() {
        super(VALUE_COMMA);
    }

    @Override
    public void eatValue(MyString ms) throws NoEndException, NoJsonException {
        char c = ms.charAt(0);
        if (c != ',') {
            //json错误
            throw new NoJsonException(getClass().getName() + "");
        }

        ms.eat(1);
    }

    @Override
    public void addValue(ValueBase vb) throws NoEndException, NoJsonException {
    }
}
