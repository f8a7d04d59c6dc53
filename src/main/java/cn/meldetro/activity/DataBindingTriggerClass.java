/*
 * Declares an empty public class with no fields or methods.
 */
package cn.meldetro.activity;

@SuppressWarnings("unused")
public class DataBindingTriggerClass {}
