/*
 * Builds a custom P2P chat message about a job. The job fields from ModJob are copied into a
 * DutyInfo, which is wrapped in a type-4 DutyAttachment and addressed to the account after
 * NimHelpUtil converts it.
 */
package cn.meldetro.app.nimchat.util;

import cn.meldetro.ctrl.models.ModJob;

import com.netease.nim.uikit.business.mkmode.DutyInfo;
import com.netease.nim.uikit.business.session.extension.DutyAttachment;
import com.netease.nim.uikit.business.session.helper.NimHelpUtil;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * <p>describe：发送职位求助extension</p>
 */

public class SendHelpUtil {

	public static final String KEY_CASE_ID   = "caseid";

	/**
	 * 职位求助消息
	 *
	 * @param modJob
	 * @param account
	 * @param isFirst
	 * @return
	 */
	public static IMMessage getDutyMessage(ModJob modJob, String account, String isFirst) {
		DutyInfo jobInfo = new DutyInfo();
		// Type 4 here matches the attachment type given at construction below; the two are set
		// separately and must stay equal.
		jobInfo.type    = 4 ;
		jobInfo.caseid  = modJob.caseid;
		jobInfo.casename = modJob.casename;
		jobInfo.coname   = modJob.companyname;
		jobInfo.salary   = modJob.casesalary;
		jobInfo.area     = modJob.area;
		jobInfo.workyear = modJob.workyear;
		jobInfo.degree   = modJob.degree;
		jobInfo.spyid    = modJob.spyid;
		// isFirst is passed through as a string, unchanged.
		jobInfo.isfirst  = isFirst;

		DutyAttachment cusAttachment  = new DutyAttachment(4);
		cusAttachment.setDutyInfo(jobInfo);

		// The text body is empty because the attachment carries the whole payload.
		IMMessage imMessage = MessageBuilder.createCustomMessage(
				NimHelpUtil.transitionHunterYxId(account),
				SessionTypeEnum.P2P,
				"",
				cusAttachment);
		return imMessage;
	}

}
