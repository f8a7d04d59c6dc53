/*
 * Token for the '}' that closes a map: it checks the first character, consumes exactly one and
 * ignores addValue, because it never holds children.
 */
package cn.meldetro.framework.GaoJson.decode;

public class ValueEndMap extends ValueBase {

    public ValueEndMap() {
        super(VALUE_END_LIST);
    }


    @Override
    public void eatValue(MyString ms) throws NoEndException, NoJsonException {
        char c = ms.charAt(0);
        if (c != '}') {
            //json错误
            throw new NoJsonException(getClass().getName() + "");
        }
        ms.eat(1);
    }
    @Override
    public void addValue(ValueBase vb) throws NoEndException, NoJsonException {
    }

}
