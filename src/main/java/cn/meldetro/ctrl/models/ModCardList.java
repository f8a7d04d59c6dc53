/*
 * Serializable holder for one list of ModCard; the getter returns the stored reference itself,
 * which is null until setModCardList runs.
 */
package cn.meldetro.ctrl.models;

import java.io.Serializable;
import java.util.List;

public class ModCardList implements Serializable{

	private static final long	serialVersionUID	= 1L;
	private List<ModCard> modCardList;
	
	public List<ModCard> getModCardList() {
		return modCardList;
	}

	public void setModCardList(List<ModCard> modCardList) {
		this.modCardList = modCardList;
	}
	
}
