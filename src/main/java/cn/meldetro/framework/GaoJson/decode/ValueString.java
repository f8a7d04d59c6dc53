/*
 * Token for a quoted string: eatValue decodes characters and escapes from just after the opening
 * quote up to the closing quote, stores the decoded text in vStr and consumes the whole quoted
 * text.
 */
package cn.meldetro.framework.GaoJson.decode;

public class ValueString extends ValueBase {

    public ValueString() {
        super(VALUE_STRING);
    }

    @Override
    public void eatValue(MyString ms) throws NoEndException, NoJsonException {
        StringBuilder sb = new StringBuilder();
        int len = ms.length();
        int i;
        int end = 0;  //结束引号之后的位置，0 表示还没读到
        // Starts at 1 because position 0 is the opening quote, which findKind requires before
        // MyJson creates this token.
        for (i = 1; i < len; ) {
            char c = ms.charAt(i);
            i ++;
            if (c == '"') {
                end = i;
                break;
            }
            else if (c == '\\') {
                // A backslash that is the last buffered character ends the loop with end still 0,
                // so the string is reported unfinished and is read again in full once more text
                // arrives.
                if (i >= len)
                    continue;
                c = ms.charAt(i);
                i ++;
                switch (c)
                {
                    case '\"':
                    case '/':
                        sb.append((char)c);
                        break;
                    case '\\':
                        sb.append((char)c);
                        break;
                    case 'b':
                        sb.append((char)8);
                        break;
                    case 'f':
                        sb.append((char)12);
                        break;
                    case 'n':
                        sb.append("\n");
                        break;
                    case 'r':
                        sb.append((char)13);
                        break;
                    case 't':
                        sb.append((char)9);
                        break;
                    case 'u':

                        if (i+4 <=len)
                        {
                            char[] charACNum = {'0', 'x', 0, 0, 0, 0};
                            for (int j = 2;j < 6; j++)
                            {
                                charACNum[j] = ms.charAt(i);
                                i++;
                            }
                            Integer iacnum = null;
                            try
                            {
                                iacnum = Integer.decode(new String(charACNum));
                                sb.append((char)iacnum.intValue());
                            }
                            catch(NumberFormatException e1) {
                                //json错误
                                throw new NoJsonException(getClass().getName() + "");
                            }
                        }
                        break;
                    // Unrecognised escapes are replaced by a question mark.
                    default:
                        sb.append("?");
                        break;
                }

            } else
                sb.append((char)c);
        }


        // Without a closing quote nothing is consumed. For "a\"b" the decoded text is a"b and end
        // is 6, just past the closing quote.
        if (end <= 0)
            throw new NoEndException(getClass().getName() + "");  //没结束
        else {
            vStr = sb.toString();
        }
        ms.eat(end);
    }

    @Override
    public void addValue(ValueBase vb) throws NoEndException, NoJsonException {

    }
}
