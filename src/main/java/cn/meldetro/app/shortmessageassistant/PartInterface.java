/*
 * Shared initData hook that the activity calls on each part after constructing it.
 */
package cn.meldetro.app.shortmessageassistant;

public interface PartInterface
{
    public void initData();
}
