/*
 * Plain row holder for the friends list: a type code, a letter, a ModPersonal and a lastOne flag,
 * each with a getter and a setter that store values without checks.
 */
package cn.meldetro.app.main.contacts.myfriends;

import cn.meldetro.ctrl.models.ModPersonal;

/**
 * 我的好友列表的一行：type 10010 为字母标题，10011 为好友
 */
public class MyFriendsData {
	private int type;
	private String letter;
	private ModPersonal personal;
	private boolean lastOne;

	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	public String getLetter() { return letter; }
	public void setLetter(String letter) { this.letter = letter; }
	public ModPersonal getPersonal() { return personal; }
	public void setPersonal(ModPersonal personal) { this.personal = personal; }
	public boolean isLastOne() { return lastOne; }
	public void setLastOne(boolean lastOne) { this.lastOne = lastOne; }
}
