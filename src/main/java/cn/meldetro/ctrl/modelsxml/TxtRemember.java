/*
 * Keeps three pending objects in fields: a new card, a deleted card and open-in data. Each setter
 * stores its value and then passes it to the inherited save. The getters only return the in-memory
 * field.
 */
package cn.meldetro.ctrl.modelsxml;

import android.content.Context;

import cn.meldetro.app.open.OpenInData;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.util.RememberBase;

public class TxtRemember extends RememberBase {
	private ModCard sysCamNewCard;
	private ModCard sysCamDelCard;
	private OpenInData openInData;

	public TxtRemember(Context context) {
		super(context);
	}

	public ModCard getSysCamNewCard() {
		return sysCamNewCard;
	}

	public ModCard getSysCamDelCard() {
		return sysCamDelCard;
	}

	public OpenInData getOpenInData() {
		return openInData;
	}

	/**
	 * The field is assigned before save, so if save throws, the getter already returns the new
	 * card.
	 */
	public void setSysCamNewCard(ModCard sysCamNewCard) {
		this.sysCamNewCard = sysCamNewCard;
		save(sysCamNewCard);
	}

	public void setSysCamDelCard(ModCard sysCamDelCard) {
		this.sysCamDelCard = sysCamDelCard;
		save(sysCamDelCard);
	}

	public void setOpenInData(OpenInData openInData) {
		this.openInData = openInData;
		save(openInData);
	}



}
