/*
 * One row of the card detail list, pairing an Integer type tag with an untyped payload.
 */
package cn.meldetro.app.cardinfo.model;

public class DetailModel {
    public Integer type;
    public Object data;
}
