/*
 * Hot recommendation response whose list of contacts starts as an empty array.
 */
package cn.meldetro.ctrl.models;

/**
 * 热推荐的数据
 */
public class RtHotRecommendContacts extends RtBase {
    public ModHotRecommendContacts list[] = new ModHotRecommendContacts[]{};
}
