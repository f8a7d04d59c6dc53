/*
 * Pairs one card relation with the personal details of its other party, so the shared card list
 * adapter can take both as a single row item.
 */
package cn.meldetro.app.main.contacts.newfriends;

import cn.meldetro.ctrl.models.ModCardRelation;
import cn.meldetro.ctrl.models.ModPersonal;

public class ExchangeRelationModle 
{
	public ModCardRelation relation;
	public ModPersonal info;

	public ModCardRelation getRelation() 
	{
		return relation;
	}

	public ModPersonal getInfo() 
	{
		return info;
	}

	public void setInfo(ModPersonal info) 
	{
		this.info = info;
	}

	public void setRelation(ModCardRelation relation) 
	{
		this.relation = relation;
	}
}
