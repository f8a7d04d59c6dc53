/*
 * Empty class with no fields or methods.
 */
package cn.meldetro.app.label.fragment;

public class LocalLabelFragment {
}
