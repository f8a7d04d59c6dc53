package cn.meldetro.app.nimchat.nimui.view;

import cn.meldetro.app.carddetail.view.RightSelectItem;

/**
 * 聊天右上角弹出菜单的一项，与名片详情的菜单项相同
 */
public class NimRightSelectItem extends RightSelectItem {
}
