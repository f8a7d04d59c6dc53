/*
 * Plain data holder for one row of the duplicate-card list. It has default values and unchecked
 * setters, and num and team are never worked out here, so whoever builds the rows must fill them
 * in.
 */
package cn.meldetro.app.main.mergecards.data;

import cn.meldetro.ctrl.models.ModCard;

/**
 * 重复名片列表的一行：type 10010 为组标题，10011 为组内名片；team 为组号，num 为组内张数
 */
public class RepetitionCardBean {
	private int type;
	private int num;
	private int team;
	/**
	 * Null until setCard runs, and nothing here requires a card on any type of row.
	 */
	private ModCard card;
	private boolean relationCard;

	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	public int getNum() { return num; }
	public void setNum(int num) { this.num = num; }
	public int getTeam() { return team; }
	public void setTeam(int team) { this.team = team; }
	public ModCard getCard() { return card; }
	public void setCard(ModCard card) { this.card = card; }
	public boolean isRelationCard() { return relationCard; }
	public void setRelationCard(boolean relationCard) { this.relationCard = relationCard; }
}
