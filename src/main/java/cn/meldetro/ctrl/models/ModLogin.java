/*
 * Records one login with its time, verno, and device brand and model.
 */
package cn.meldetro.ctrl.models;

import java.io.Serializable;

public class ModLogin extends ModBase<ModLogin> implements Serializable {
    public static final int ORDER_BY_TIME = 1;
    private static final long serialVersionUID = 1L;

    public long time = 0;
    public Integer verno = 0;
    public String brand = "";
    public String model = "";

    @Override
    public int compareTo(ModLogin another, int mode) {

        // All entries compare equal, so no order is imposed.
        return 0;
    }
}
