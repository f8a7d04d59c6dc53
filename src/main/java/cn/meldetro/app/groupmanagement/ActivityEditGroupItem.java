/*
 * Keeps the cards picked in the group member list; the view model and both init hooks are empty
 * here.
 */
package cn.meldetro.app.groupmanagement;

import androidx.lifecycle.ViewModel;

import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.models.ModCard;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组成员编辑界面：列表（EditGroupItemAdapter）勾选或取消名片时记入已选列表
 */
public class ActivityEditGroupItem extends MCBaseActivity {
	private List<ModCard> mSelected = new ArrayList<ModCard>();

	public void addSelect(ModCard card) {
		// The contains check, which relies on ModCard.equals, keeps each card in the list at most
		// once.
		if (!mSelected.contains(card)) {
			mSelected.add(card);
		}
	}

	public void removeSelect(ModCard card) {
		mSelected.remove(card);
	}

	@Override
	protected ViewModel initViewModel() {
		return null;
	}

	@Override
	public void initViews() {
	}

	@Override
	public void initData() {
	}
}
