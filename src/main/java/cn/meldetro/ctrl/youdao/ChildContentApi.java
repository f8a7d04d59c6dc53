/*
 * Builds an HTML fragment for a card: an image paragraph first, then one labelled paragraph for
 * each contact value that is not null or empty, in the fixed order of the rows table.
 */
package cn.meldetro.ctrl.youdao;

import android.text.TextUtils;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.cache.CacheCardDetailApi;
import cn.meldetro.ctrl.models.ModCard;

public class ChildContentApi {
	/** 名片内容的HTML：名片图片和各项联系方式，空的项不写 */
	public static String getContent(MCApplication context, ModCard card) {
		StringBuilder sb = new StringBuilder("<div>");
		sb.append("<p><img src=\"").append(TextUtils.htmlEncode(CacheCardDetailApi.sub_getUrl(context, card))).append("\"/></p>");
		String[][] rows = { { "姓名", card.name }, { "职位", card.duty }, { "公司", card.coname },
				{ "手机", card.mobile1 }, { "手机", card.mobile2 }, { "电话", card.tel1 }, { "电话", card.tel2 },
				{ "传真", card.fax }, { "邮箱", card.email1 }, { "邮箱", card.email2 },
				{ "地址", card.coaddr }, { "网址", card.cowebs } };
		for (String[] row : rows) {
			if (!TextUtils.isEmpty(row[1])) {
				// Values are HTML-escaped but labels are not: a name "A&B" gives
				// <p>姓名：A&amp;B</p>, and an empty duty writes no 职位 row.
				sb.append("<p>").append(row[0]).append("：").append(TextUtils.htmlEncode(row[1])).append("</p>");
			}
		}
		return sb.append("</div>").toString();
	}
}
