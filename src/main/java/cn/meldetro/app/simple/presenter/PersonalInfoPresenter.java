/*
 * Contract that pairs a view showing personal info, an unread red dot and a resume picker with a
 * presenter that has one request method for each of the three.
 */
package cn.meldetro.app.simple.presenter;

import cn.meldetro.ctrl.models.ModPersonal;
import cn.meldetro.ctrl.models.ModResume;

import java.util.List;

/**
 * “我的”页面：个人信息、投递记录红点和从简历导入个人信息
 */
public interface PersonalInfoPresenter {

	interface View {
		void showPersonalInfo(ModPersonal info);

		void showRedPoint(boolean isShow);

		void showResumePop(List<ModResume> modResumes);

		void goEditMyCenter();
	}

	interface Presenter {
		void getPersonalInfo();

		void getEliteUnreadNumber();

		void getResumeList();
	}
}
