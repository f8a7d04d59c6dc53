/*
 * The requests a RecordView relies on; RecordImplement implements both of them.
 */
package cn.meldetro.app.simple.presenter;

/**
 * 工作经历编辑：弹出确认框、删除工作经历
 */
public interface RecordPresenter {
	void showDialog(String message, int negative, int positive, String action);

	void deleteRecord(int recordId);
}
