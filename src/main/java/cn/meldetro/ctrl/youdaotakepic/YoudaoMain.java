/*
 * Keeps a persisted queue of card ids waiting to be sent to the Youdao Note app through its SDK.
 * The constructor loads the queue from a file and registers the app with the SDK. onTakePicture
 * enqueues an id. onSync sends cards whose state is 3 and removes them, keeps states 0–2 for a
 * later pass, and drops unknown cards and other states. Every add or delete rewrites the file.
 */
package cn.meldetro.ctrl.youdaotakepic;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.cache.FileApi;
import cn.meldetro.ctrl.http.ChildApi;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.youdao.ChildContentApi;
import cn.meldetro.module.util.GaoStrings;

import com.youdao.note.sdk.openapi.IYNoteAPI;
import com.youdao.note.sdk.openapi.SendNoteRequest;
import com.youdao.note.sdk.openapi.YNoteContent;
import com.youdao.note.sdk.openapi.YNoteHtmlTextContent;

import java.io.File;
import java.util.ArrayList;

public class YoudaoMain implements DefineFace {
	private MCApplication mcApp;
	/**
	 * An empty array serves only as the monitor guarding cids.
	 */
	private int[] syncLock = new int[0];
	/**
	 * Non-null once the constructor has run, because read always assigns it.
	 */
	private ArrayList<String> cids;

	public YoudaoMain(final MCApplication mcApp) {
		this.mcApp = mcApp;

		read();
		IYNoteAPI api = YoudaoUtility.getYoudaoApi(mcApp);
		if (!api.isRegistered()) {
			api.registerApp();
		}
	}

	public void onTakePicture(final String cid) {
		sync_add(cid);
	}

	public void onSync() {
		// Iterates a copy of cids taken under the lock, so adds during a sync leave this loop
		// alone; removals are collected and applied afterwards to avoid changing the list while
		// iterating.
		ArrayList<String> queued;
		synchronized (syncLock) {
			queued = new ArrayList<String>(cids);
		}
		if (queued.size() > 0) {
			ArrayList<String> dels = new ArrayList<String>(queued.size());
			for (String one : queued) {
				ModCard card = mcApp.localDB.uiFindCardById(one);
				// A card missing from the local database can never be sent, so its id is dropped.
				if (card == null) {
					dels.add(one);
					continue;
				}

				switch (card.getState()) {
				// 状态0-2保留在列表中，下次同步再处理
				case 0:
				case 1:
				case 2:
					continue;

				case 3:
					// The card is removed from the queue right after the request is handed to the
					// SDK; nothing here checks whether sending succeeded.
					sendCard(card);
					dels.add(one);
					continue;

				default:
					dels.add(one);
					continue;
				}
			}
			sync_delete(dels);
		}
	}

	public void sendCard(final ModCard card) {
		String htmlText = ChildContentApi.getContent(mcApp, card);
		YNoteHtmlTextContent htmlContent = new YNoteHtmlTextContent(htmlText);

		YNoteContent yContent = new YNoteContent();
		yContent.setTitle(card.name);
		yContent.addObject(htmlContent);
		yContent.setYNoteEditable(false);

		SendNoteRequest request = new SendNoteRequest();
		request.setYNoteContent(yContent);
		YoudaoUtility.getYoudaoApi(mcApp).sendRequest(request);
	}

	private void sync_add(final String cid) {
		synchronized (syncLock) {
			int index = GaoStrings.indexOf(cids, cid);
			// An id that is already present is not inserted again, so the queue holds no
			// duplicates.
			if (index < 0) {
				index = GaoStrings.safeIndex(index);
				cids.add(index, cid);
			}
		}
		write();
	}

	private void sync_delete(final ArrayList<String> dels) {
		synchronized (syncLock) {
			for (String one : dels) {
				int index = GaoStrings.indexOf(cids, one);
				// Ids that are no longer present are skipped.
				if (index >= 0) {
					cids.remove(index);
				}
			}
		}
		write();
	}

	private File getFile() {
		return FileApi.getFile(mcApp, "youdao", "YoudaoList");
	}

	private void read() {
		String[] arr = ChildApi.dncodeFile(getFile(), String[].class);
		// A null result leaves an empty queue instead of failing; the sort puts a loaded list in
		// GaoStrings order.
		if (arr != null) {
			// The ten spare slots allow a few adds without regrowing the list.
			ArrayList<String> list = new ArrayList<String>(arr.length + 10);
			for (String one : arr) {
				list.add(one);
			}
			GaoStrings.sort(list);
			cids = list;
		} else {
			cids = new ArrayList<String>();
		}
	}

	private void write() {
		if (cids != null) {
			String[] arr = new String[cids.size()];
			ChildApi.encodeFile(getFile(), cids.toArray(arr));
		}
	}
}
