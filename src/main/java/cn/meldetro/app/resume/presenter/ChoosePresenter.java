/*
 * Fetches dictionary and search data for a picker screen and passes each outcome to the view. All
 * three entry points follow the same path: stop if no activity reference is held, check the
 * network, then send a request through the activity's application HTTP API with an inline
 * subscriber. A result that carries data goes to view.onSuccess. A missing result, missing data, a
 * request error or no network all go to view.onError. The activity reference and the view are
 * shared state, set once in the constructor.
 */
package cn.meldetro.app.resume.presenter;

import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.resume.contract.ChooseContract;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.httpnew.BaseSubscriber;
import cn.meldetro.ctrl.httpnew.HttpResult;
import cn.meldetro.ctrl.httpnew.model.resume.RtDict;
import cn.meldetro.ctrl.httpnew.model.resume.RtFunction;

import java.lang.ref.WeakReference;

public class ChoosePresenter implements ChooseContract.Presenter, ChooseContract.Search {
	/**
	 * Held weakly, so the presenter does not keep the activity reachable by itself.
	 */
	protected WeakReference<MCBaseActivity> reference;
	protected ChooseContract.View view;

	public ChoosePresenter(WeakReference<MCBaseActivity> reference, ChooseContract.View view) {
		this.reference = reference;
		this.view = view;
	}

	@Override
	public void getDict(String type) {
		// A null reference ends the call silently, with neither onSuccess nor onError.
		if (reference == null) {
			return;
		}
		final MCBaseActivity activity = reference.get();
		if (UsefulApi.isNetAvailable(activity)) {
			// The one-argument form sends an empty string as the second request argument.
			activity.mcApp.httpApi.getDict(new BaseSubscriber<HttpResult<RtDict>>(activity, false, false) {
				@Override
				public void onNext(HttpResult<RtDict> result) {
					// A null result and a result with null data are both treated as failures.
					if (result != null && result.getData() != null) {
						view.onSuccess(result.getData());
					} else {
						view.onError();
					}
				}

				@Override
				public void onError(Throwable e) {
					view.onError();
				}
			}, type, "");
		} else {
			// With no network the view gets onError at once and no request is made.
			view.onError();
		}
	}

	/**
	 * Same flow as the one-argument form, but the caller's code is passed through in place of the
	 * empty string.
	 */
	@Override
	public void getDict(String type, String code) {
		if (reference == null) {
			return;
		}
		final MCBaseActivity activity = reference.get();
		if (UsefulApi.isNetAvailable(activity)) {
			activity.mcApp.httpApi.getDict(new BaseSubscriber<HttpResult<RtDict>>(activity, false, false) {
				@Override
				public void onNext(HttpResult<RtDict> result) {
					if (result != null && result.getData() != null) {
						view.onSuccess(result.getData());
					} else {
						view.onError();
					}
				}

				@Override
				public void onError(Throwable e) {
					view.onError();
				}
			}, type, code);
		} else {
			view.onError();
		}
	}

	/**
	 * Uses the function endpoint rather than the dictionary one, passing the keyword first and the
	 * type second.
	 */
	@Override
	public void onSearch(String keyword, String type) {
		if (reference == null) {
			return;
		}
		final MCBaseActivity activity = reference.get();
		if (UsefulApi.isNetAvailable(activity)) {
			activity.mcApp.httpApi.getFunction(new BaseSubscriber<HttpResult<RtFunction>>(activity, false, false) {
				@Override
				public void onNext(HttpResult<RtFunction> result) {
					if (result != null && result.getData() != null) {
						view.onSuccess(result.getData());
					} else {
						view.onError();
					}
				}

				@Override
				public void onError(Throwable e) {
					view.onError();
				}
			}, keyword, type);
		} else {
			view.onError();
		}
	}
}
