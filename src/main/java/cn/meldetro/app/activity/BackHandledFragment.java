/*
 * The host activity only ever holds the latest fragment registered through select. Hiding any
 * fragment passes null, which clears that registration even if another fragment set it.
 */
package cn.meldetro.app.activity;

import androidx.fragment.app.Fragment;

/**
 * 能优先处理返回键的Fragment：显示时把自己登记给宿主Activity，隐藏时取消登记
 */
public abstract class BackHandledFragment extends Fragment {

	/** 返回true表示已处理返回键，宿主不再处理 */
	public abstract boolean onBackPressed();

	@Override
	public void onStart() {
		super.onStart();
		// A fragment that starts while hidden does not claim back presses; it registers later
		// through onHiddenChanged.
		if (!isHidden()) {
			select(this);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		select(hidden ? null : this);
	}

	private void select(BackHandledFragment fragment) {
		if (getActivity() instanceof BackHandledInterface) {
			((BackHandledInterface) getActivity()).setSelectedFragment(fragment);
		}
	}
}
