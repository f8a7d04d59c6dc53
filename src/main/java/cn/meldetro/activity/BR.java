/*
 * Integer ids for bindable variables, matched by setVariable and mirrored in the mapper's
 * id-to-name table.
 */
package cn.meldetro.activity;

public class BR {
    public static final int _all = 0;

    public static final int recent = 1;

    public static final int viewModel = 2;

    public static final int vm = 3;
}
