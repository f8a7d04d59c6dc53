/*
 * Token for numbers: eatValue scans a run of number characters with a small state machine, then
 * validates the run and consumes it.
 */
package cn.meldetro.framework.GaoJson.decode;

public class ValueNum extends ValueBase {

    public ValueNum() {
        super(VALUE_NUM);
    }


    //状态序号: 0 符号, 1 整数位, 2 小数点, 3 小数位, 4 E, 5 指数符号, 6 指数位, 7 后缀
    @Override
    public void eatValue(MyString ms) throws NoEndException, NoJsonException {
        // arc counts how often each of the eight states listed above was entered; the state only
        // moves forward.
        int[] arc = new int[8];
        int state = 0;
        int i;
        int len = ms.length();
        for (i = 0; ; i++) {
            // Reaching the end of the buffer, or a failed transition, resets i to 0 so nothing is
            // consumed. A number that ends exactly at the buffer end is treated as unfinished,
            // since more digits might follow.
            if (i >= len || state < 0) {
                //读到缓冲末尾或出错时不截取
                i = 0;
                break;
            }
            char c = ms.charAt(i);
            if (c >= '0' && c <= '9')
                state = getArrId(arc, state, new int[]{1, 3, 6});
            else if (c == '-' || c == '+')
                state = getArrId(arc, state, new int[]{0, 5});
            else if (c == '.')
                state = getArrId(arc, state, new int[]{2});
            else if (c == 'e' || c == 'E')
                state = getArrId(arc, state, new int[]{4});
            else if (c == 'f' || c == 'F' || c == 'd' || c == 'D')
                state = getArrId(arc, state, new int[]{7});
            else if (c == 'l' || c == 'L') {
                // A long suffix is allowed only up to the integer digits, so 1.5L fails with -3.
                if (state > 1)
                    state = -3;
                else
                    state = getArrId(arc, state, new int[]{7});
            } else
                break;
        }

        // Requires at least one digit before or after the point (-4), digits after E (-5), and no
        // exponent sign or digits without E (-6). "1-2" fails with -6, because a '-' after digits
        // moves to the exponent-sign state.
        if (i > 0) {
            if (arc[1] + arc[3] == 0) {
                state = -4;
            } else if (arc[4] > 0 && arc[6] == 0) {
                state = -5;
            } else if (arc[4] == 0 && (arc[5] > 0 || arc[6] > 0)) {
                state = -6;
            } else {
                vStr = ms.substring(0, i);
                ms.eat(i);
            }
        } else if (state >= 0) {
            throw new NoEndException(getClass().getName() + "");
        }

        if (state < 0) {
            //json错误
            throw new NoJsonException(getClass().getName() + "" + state);
        }
    }

    /**
     * Moves to the first candidate state not behind oldId and counts it. Digit states may repeat,
     * but any other state entered twice gives -2, and a character whose states all lie behind
     * gives -1. For "-12.5e3" the states run 0,1,1,2,3,4,6.
     */
    private int getArrId(int[] arc, int oldId, int[] nums) {
        for (int num : nums) {
            if (oldId <= num) {
                arc[num]++;
                if (nums[0] != 1 && arc[num] > 1)
                    return -2;
                return num;
            }
        }
        return -1;
    }

    @Override
    public void addValue(ValueBase vb) throws NoEndException, NoJsonException {

    }

}
