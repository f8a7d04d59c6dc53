/*
 * Requests for second-level label pages: group and detail loads, refreshes selected by text, and
 * cancelling the running load.
 */
package cn.meldetro.app.label.presenter;

/**
 *
 *	二级页面
 */
public interface SmartLabelSecondaryPresenter {
	void getShootGroup();
	void getCheckGroup();
	void getNoTagGroup();
	void getCityDetail(String cityName);
	void getCompanyDetail(String companyName);
	void getPositionDetail(String workName);

	void refreshCheckGroup(String text);
	void refreshNoLabel(String text);
	void refreshAllGroup(String groupType, String text);
	void closeTask();
}
