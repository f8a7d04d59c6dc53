/*
 * Integer codes where 0 to 3 pick a resume section and 1000 to 1009 pick a navigation target, so
 * the two sets never collide.
 */
package cn.meldetro.app.resume.model;

public interface CreateResumeFace {
	int EDUCATION_EXPERIENCE = 1;
	int WORK_EXPERIENCE = 2;
	int CAREER_OBJECTIVE = 3;
	int BASE_INFORMATION = 0;
	int GOTO_PROFESSION = 1001;
	int GOTO_FUNCTION = 1002;
	int GOTO_INDUSTRY = 1003;
	int GOTO_ADDRESS = 1000;
	int GOTO_MOBILE = 1004;
	int GOTO_EMAIL = 1005;
	int GOTO_SELF_INTRO = 1006;
	int GOTO_SELF_TAG = 1007;
	int GOTO_WORK_DESCRIBE = 1008;
	int GOTO_INFORMATION =1009;
}
