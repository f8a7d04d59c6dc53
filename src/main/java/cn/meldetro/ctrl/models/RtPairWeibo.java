/*
 * Response holding the paired weibo entries; it defaults to an empty array rather than null.
 */
package cn.meldetro.ctrl.models;

public class RtPairWeibo extends RtBase {
    private static final long serialVersionUID = 1L;

    public ModPairWeibo[] weibos = new ModPairWeibo[0];
}
