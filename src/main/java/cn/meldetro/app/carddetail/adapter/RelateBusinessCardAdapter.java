package cn.meldetro.app.carddetail.adapter;

/**
 * 关联名片列表的适配器（RelateBusinessCardView 只持有该类型的字段）
 */
public class RelateBusinessCardAdapter {
}
