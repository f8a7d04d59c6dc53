/*
 * Runs a multi-step OAuth handshake with Youdao and then creates a note from a card. The current
 * step is never stored. getStep recomputes it from which token fields are non-empty, and go
 * dispatches on it. Steps 0, 2 and 3 are asynchronous calls whose OnBack callback either ends the
 * flow with a toast or re-enters go. Step 1 opens ActivityOauth, and the flow resumes through
 * onWebView once the authorization page is reached.
 */
package cn.meldetro.ctrl.youdao;

import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.activity.ActivityOauth;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.module.logutil.LogUtil;

import cn.meldetro.framework.GaoPreferences.PreferencesManager;

public class YoudaoApi {
	public static void saveToYoudao(final MCApplication context, final ModCard card) {
		BaseToken token = new BaseToken();
		PreferencesManager.getEx(context, token);
		// A request token without a verifier means authorization was never completed; clearing
		// token1 makes getStep return 0, so the flow restarts from step 1 instead of reopening the
		// browser.
		if ((token.oauth_token1.length() > 0) && (token.oauth_verifier.length() == 0)) {
			token.oauth_token1 = "";
		}
		// Handler() binds to the calling thread's Looper, so this must be called on a thread that
		// has one; OnBack posts its toasts back to it.
		Handler handler = new Handler();
		go(context, card, token, handler);
	}

	private static class MyToast implements Runnable {
		MCApplication m_context;
		String m_info;

		public MyToast(final MCApplication context, final String info) {
			m_context = context;
			m_info = info;
		}

		@Override
		public void run() {
			Toast.makeText(m_context, m_info, Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Maps ChildHttpApi result codes: 0 is ignored, -1 resets the saved token, 4 and 5 report
	 * success or failure, and any other value continues the flow.
	 */
	private static class OnBack implements ChildHttpApi.YoudaoBack {
		MCApplication m_context;
		ModCard m_card;
		BaseToken m_token;
		Handler m_handler;

		public OnBack(final MCApplication context, final ModCard card, final BaseToken token, final Handler handler) {
			m_context = context;
			m_card = card;
			m_token = token;
			m_handler = handler;
		}

		@Override
		public void onYoudaoBack(final int rt) {
			String info;
			if (rt == 0) {
				info = "无效事件";
			} else if (rt == -1) {
				info = "获取验证信息失败，请重试!";
				m_handler.post(new MyToast(m_context, info));
				// Saving an empty token makes the next saveToYoudao start again at step 0.
				PreferencesManager.putEx(m_context, new BaseToken());
			} else if (rt == 4) {
				info = "已保存到有道云笔记!";
				m_handler.post(new MyToast(m_context, info));
			} else if (rt == 5) {
				info = "保存到有道云笔记失败，请重试!";
				m_handler.post(new MyToast(m_context, info));
			} else {
				info = "第" + rt + "步完成";
				// go recomputes the step from m_token, so the flow advances only if the finished
				// call filled in the next token field; otherwise the same step runs again.
				go(m_context, m_card, m_token, m_handler);
			}
			LogUtil.print(getClass().getSimpleName(), info);
		}
	}

	/**
	 * Returns true only when both strings are non-null and url ends with "authorize", telling the
	 * caller the page was handled.
	 */
	public static boolean onWebView(final MCApplication context, final ModCard card, final String url, final String verifierUrl) {
		boolean rt = false;
		if ((url != null) && (verifierUrl != null)) {
			if (url.endsWith("authorize")) {
				BaseToken token = new BaseToken();
				PreferencesManager.getEx(context, token);
				String info;
				if (ChildHttpApi.oauthStep2(context, token, verifierUrl)) {
					info = "第2步完成";
					go(context, card, token, new Handler());
				} else {
					// 认证失败
					info = "获取验证信息失败，请重试!";
					// run is called directly instead of being posted, so this method must already
					// be on a thread that can show a Toast.
					new MyToast(context, info).run();
				}
				LogUtil.print("onWebView", info);
				rt = true;
			}
		}
		return rt;
	}

	private static void go(final MCApplication context, final ModCard card, final BaseToken token, final Handler handler) {
		if (token == null) {
			LogUtil.print("go", "token为null");
		} else {
			int step = getStep(token);
			LogUtil.print("go", "开始第" + (step + 1) + "步");

			switch (step) {
			case 0:
				ChildHttpApi.oauthStep1(context, token, new OnBack(context, card, token, handler));
				break;

			case 1: {
				Intent intent = new Intent(context, ActivityOauth.class);
				// The context is the Application, not an Activity, and Android requires
				// FLAG_ACTIVITY_NEW_TASK to start an activity from such a context.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("url", ChildHttpApi.oauthStep2(token));
				intent.putExtra("card", card);
				context.startActivity(intent);
			}
				break;

			case 2:
				ChildHttpApi.oauthStep3(context, token, new OnBack(context, card, token, handler));
				break;

			case 3:
				// Four strings go to noteCreate: the show-name label, the card name, the
				// company-web label and the card content.
				String[] atsc = { context.getString(R.string.party_option_showname), card.name, context.getString(R.string.party_option_company_web),
						ChildContentApi.getContent(context, card) };
				ChildHttpApi.noteCreate(context, token, atsc, new OnBack(context, card, token, handler));
				break;

			default:
				break;
			}
		}
	}

	/**
	 * For example, token1 "a", verifier "" and token3 "" give step 1. A null field would throw
	 * here, so every field must be at least an empty string.
	 */
	private static int getStep(final BaseToken token) {
		return (token.oauth_token1.length() == 0) ? 0 : ((token.oauth_verifier.length() == 0) ? 1 : ((token.oauth_token3.length() == 0) ? 2 : 3));
	}

}
