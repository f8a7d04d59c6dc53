/*
 * Plain data holder for one row of the merge-card list. Every field starts at its Java default (0,
 * false or null), and each has a getter and a setter that store and return the value as is, with
 * no checks.
 */
package cn.meldetro.app.main.mergecards.data;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 合并名片列表的一行：type 1 标题，2 文字内容，3 名片图片
 */
public class MergeCardBean {
	/**
	 * The class puts no limit on this value; only the code that reads the row decides what each
	 * number means.
	 */
	private int type;
	private String title;
	private boolean show;
	private String team;
	private String content;
	private boolean check;
	/**
	 * These collections stay null until a setter runs. The setters keep the caller's instance, so
	 * edits made through a getter change this bean's contents too.
	 */
	private ArrayList<String> cardsUrl;
	/**
	 * The four maps are set on their own. Nothing here keeps their key sets in step with cardsUrl
	 * or with each other.
	 */
	private HashMap<String, Boolean> cardsUrlCheck;
	private HashMap<String, String> cardsUrlCid;
	private HashMap<String, Integer> status;
	private HashMap<String, Integer> degree;

	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public boolean isShow() { return show; }
	public void setShow(boolean show) { this.show = show; }
	public String getTeam() { return team; }
	public void setTeam(String team) { this.team = team; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public boolean isCheck() { return check; }
	public void setCheck(boolean check) { this.check = check; }
	public ArrayList<String> getCardsUrl() { return cardsUrl; }
	public void setCardsUrl(ArrayList<String> cardsUrl) { this.cardsUrl = cardsUrl; }
	public HashMap<String, Boolean> getCardsUrlCheck() { return cardsUrlCheck; }
	public void setCardsUrlCheck(HashMap<String, Boolean> cardsUrlCheck) { this.cardsUrlCheck = cardsUrlCheck; }
	public HashMap<String, String> getCardsUrlCid() { return cardsUrlCid; }
	public void setCardsUrlCid(HashMap<String, String> cardsUrlCid) { this.cardsUrlCid = cardsUrlCid; }
	public HashMap<String, Integer> getStatus() { return status; }
	public void setStatus(HashMap<String, Integer> status) { this.status = status; }
	public HashMap<String, Integer> getDegree() { return degree; }
	public void setDegree(HashMap<String, Integer> degree) { this.degree = degree; }
}
