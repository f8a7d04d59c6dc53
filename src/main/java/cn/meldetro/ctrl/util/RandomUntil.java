/*
 * Shares one Random. getNum needs max greater than zero; otherwise nextInt throws
 * IllegalArgumentException.
 */
package cn.meldetro.ctrl.util;

import java.util.Random;

/**
 * 随机数
 */
public class RandomUntil {
    private static final Random RANDOM = new Random();

    /** 0到max-1之间的随机整数 */
    public static int getNum(int max) {
        return RANDOM.nextInt(max);
    }
}
