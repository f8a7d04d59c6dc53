/*
 * Spacing and divider sizes plus view-type codes for lists; every type code differs from the
 * others, so one adapter can switch on them.
 */
package cn.meldetro.ctrl.interfaces;

public interface ListFase
{
	int COMMON_SPACE_18 = 18;
	int COMMON_SPACE = 14;

	//空处理时通用宽度
	double DIVIDER_WIDTH = 0.33;
    double DIVIDER_HEIGHT = 0.33;

    public int TYPE_TITLE = 10010;
	public int TYPE_ITEM = 10011;
	public int TYPE_FOOTER = 10012;
	public int TYPE_PACK_UP_LABEL = 10;
	//标签逻辑是分为我的标签 智能标签 
	//我的标签：初步排序 其他标签 标签定义 标签区域 相加的子导航条
	public static final int TYPE_MY_LABEL_TITLE = 11001;
	public static final int TYPE_MY_LABEL= 11002;
	public static final int TYPE_SMART_LABEL_TITLE=11003;	
	public static final int TYPE_SMART_LABEL=11004;	
	//标签条与联系人 (条)
	public static final int TYPE_CARD_ITEM=12001;
	//无搜索联系人
	public static final int TYPE_NO_CARD_ITEM=12000;
}
