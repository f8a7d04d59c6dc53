/*
 * Callbacks that RecordImplement drives from dialog buttons and from delete results.
 */
package cn.meldetro.app.simple.presenter;

/**
 * 工作经历编辑界面：确认框的确定（operate）与取消（cancel），以及删除结果（position 非0为失败）
 */
public interface RecordView {
	void operate(String action, int position);

	void cancel(String action);
}
