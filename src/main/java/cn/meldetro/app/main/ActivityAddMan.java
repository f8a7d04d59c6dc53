/*
 * Builds the add-card screen. Four entries (camera, gallery pick, manual edit, contacts import)
 * each start another activity for a result. When user_status is 0, the screen also lists received
 * exchange cards read from the local database. setAllCards merges local recognized cards and
 * friend cards that have a relation entry keyed by card cid, sorts them, and marks unread
 * relations; getAcceptCards then binds the list and its accept, delete, detail and clear
 * callbacks. Network callbacks report through refreshView to a handler that holds the activity
 * weakly, and a REFRESH_ADAPTER message rebuilds the list by calling getAcceptCards again.
 */
package cn.meldetro.app.main;

import cn.meldetro.ctrl.modelsxml.XmlHolder;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.camera.ActivityCamera;
import cn.meldetro.app.camera.AlbumPhotoActivity;
import cn.meldetro.app.carddetail.ActivityCardDetailViewPage;
import cn.meldetro.app.carddetail.ActivityCardEdit;
import cn.meldetro.app.main.adapter.AcceptCardsAdapter;
import cn.meldetro.app.managemultypeople.ActivityImportContacts;
import cn.meldetro.app.meeting.joining.view.EmptyView;
import cn.meldetro.app.search.RecyclerViewDivider;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModCardFriend;
import cn.meldetro.ctrl.models.ModCardRelation;
import cn.meldetro.ctrl.models.RtBase;
import cn.meldetro.ctrl.models.RtModCard;
import cn.meldetro.ctrl.models.RtMyInfo;
import cn.meldetro.ctrl.view.swipemenurecyclerview.SwipeMenuRecyclerView;
import cn.meldetro.module.widget.CommonTopView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class ActivityAddMan extends MCBaseActivity implements View.OnClickListener {
	private EmptyView mEmptyView;
	private TextView clearBtn;
	private View line;

	public static final int REQUEST_ADD_MAN = 17;
	/**
	 * Message codes passed to refreshView and switched on in MyHandler.handleMessage; each code
	 * picks toast, dialog or reload handling.
	 */
	public static final int REFRESH_ADAPTER = 1;
	public static final int ERROR_INFO = 2;
	public static final int ERROR_INFO_DIALOG = 3;
	public static final int LOSS_INFO_DIALOG = 4;
	RelativeLayout takePicture, takeStroge, editCard, importContacts;

	/**
	 * Request code for the system gallery pick; its result is resolved to a file path and
	 * forwarded to AlbumPhotoActivity under request code 501.
	 */
	public final int REQUEST_CODE_PICK_IMAGE = 500;
	private String picturePath;
	/**
	 * Count read from the PIC_NUM extra of the camera or album result; goBackButtonClick hands it
	 * back to the caller.
	 */
	private int pic_num = 0;

	private ArrayList<ModCard> acceptCardsByLocal = new ArrayList<ModCard>();// 本地
	/**
	 * Relations keyed by card cid; the filters, accept, delete and clear paths all look up entries
	 * here, and setAllCards reloads it each time.
	 */
	private HashMap<String, ModCardRelation> cardRelation = new HashMap<String, ModCardRelation>();// 名片交换
    private ArrayList<ModCardFriend> acceptCardsByOther = new ArrayList<ModCardFriend>();
	/**
	 * Merged list shown by the adapter, built from both sources by setAllCards.
	 */
	private ArrayList<ModCardFriend> acceptCards = new ArrayList<ModCardFriend>();
	private TextView acceptCardsText;
	private SwipeMenuRecyclerView acceptCardsListview;
	private AcceptCardsAdapter acceptCardsAdapter;
	/**
	 * Relations sent for deletion; filled before the request and cleared in the callback on
	 * success and on failure, so a later attempt starts empty.
	 */
	private ArrayList<ModCardRelation> deleteAcceptCards = new ArrayList<ModCardRelation>();
	private final MyHandler mHandler = new MyHandler(this);
	CommonTopView mTopView;

	/**
	 * Request codes for the detail screens; GOTO_ACCEPT_CARDDETAIL_PAGE is also matched as a
	 * result code in onActivityResult.
	 */
	public static final int GOTO_ACCEPT_CARDDETAIL_PAGE = 1234;
	public static final int GOTO_CARDDETAIL_PAGE = 1235;
	public static final int MISUCCESS = 1001;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addman);
	}

	@Override
	public void initData() {

	}

    /**
     * Set when any relation has readtime 1 and cleared only after a successful readNewFriends
     * reply, so each reload sends the request again until one succeeds.
     */
    private boolean read = false;
	@Override
	public void initViews() {
		initTopView();
		takePicture = (RelativeLayout) findViewById(R.id.take_picture);
		takeStroge = (RelativeLayout) findViewById(R.id.take_storage);
		editCard = (RelativeLayout) findViewById(R.id.edit_card);
		importContacts = (RelativeLayout) findViewById(R.id.import_contacts);

		line = findViewById(R.id.accept_cards_line);

		mEmptyView = (EmptyView) findViewById(R.id.accept_cards_none);
		acceptCardsListview = (SwipeMenuRecyclerView) findViewById(R.id.accept_cards_recyclerView);
		acceptCardsText = (TextView) findViewById(R.id.accept_cards_hint);
		clearBtn = (TextView) findViewById(R.id.clear_btn);

		takePicture.setOnClickListener(this);
		takeStroge.setOnClickListener(this);
		editCard.setOnClickListener(this);
		importContacts.setOnClickListener(this);
		// Only user_status 0 shows the exchange list and registers the refresh receiver; any other
		// status hides the list, hint and clear button.
		if (XmlHolder.getUser().user_status == 0) {
			line.setVisibility(View.GONE);
			acceptCardsListview.setVisibility(View.VISIBLE);
			acceptCardsText.setVisibility(View.VISIBLE);
			getAcceptCards();
			initBroadcastCardDetail();
		} else {
			line.setVisibility(View.VISIBLE);
			acceptCardsListview.setVisibility(View.GONE);
			acceptCardsText.setVisibility(View.GONE);
			clearBtn.setVisibility(View.GONE);
		}
	}

	private void initTopView() {
		mTopView = (CommonTopView) findViewById(R.id.topview);
		mTopView.setTitle(getString(R.string.add_card));
		mTopView.setGoBackVisible(true);
		mTopView.setGoBackClick(true);
	}

	/**
	 * Rebuilds the data and then either shows the list with fresh listeners or the empty view; it
	 * is also the reload step after every successful change.
	 */
	public void getAcceptCards() {
		setAllCards();
		if (acceptCards != null && acceptCards.size() > 0) {
			acceptCardsText.setText(String.format(getResources().getString(R.string.accept_cards_num),
					acceptCards.size()));
			clearBtn.setVisibility(View.VISIBLE);
			// Clear-all needs a network connection and a confirm dialog; it deletes every relation
			// in one request.
			clearBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!UsefulApi.checkNetworkState(ActivityAddMan.this)) {
						return;
					}
					if (!isFinishing()) {
						new AlertDialog.Builder(ActivityAddMan.this).setMessage("清空名片交换记录？")
								.setNegativeButton("取消", null)
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										showLoadingProgress("清空中...");
										// Joins every non-null relation's groupid with commas in
										// HashMap order, e.g. groups 3 and 7 give "3,7"; the same
										// relations are queued in deleteAcceptCards.
										String groupid = "";
										Iterator iter = cardRelation.entrySet().iterator();
										while (iter.hasNext()) {
											HashMap.Entry entry = (HashMap.Entry) iter.next();
											ModCardRelation modCardRelation = (ModCardRelation) entry
													.getValue();
											if (modCardRelation != null) {
												if (groupid.equals("")) {
													groupid = Integer.toString(modCardRelation.groupid);
												} else {
													groupid = groupid + "," + Integer.toString(modCardRelation.groupid);
												}
												deleteAcceptCards.add(modCardRelation);
											}
										}
										// An empty map yields no groupid, so only the progress
										// dialog is closed and no request is sent.
										if (!TextUtils.isEmpty(groupid)) {
											mcApp.httpUtil.deleteRelation("", groupid,
													new SameExecute.HttpBack<RtBase>() {
														@Override
														public void onHttpBack(RtBase rt, int code, String info) {
															Bundle bundle = new Bundle();
															// Success needs a reply with result 0; the queued
															// relations are then hidden locally before the list
															// is reloaded through the handler.
															if (!(rt == null || rt.result != 0)) {
																mcApp.localDB.uiHideRelation(deleteAcceptCards);
																deleteAcceptCards.clear();
																bundle.putString("msg", "清空成功");
																refreshView(REFRESH_ADAPTER, bundle);
															} else {
																deleteAcceptCards.clear();
																bundle.putString("msg", "清空失败");
																refreshView(ERROR_INFO, bundle);
															}
														}
													});
										} else {
											closeLoadingProgress();
										}
									}
								}).show();
					}
				}
			});
			mEmptyView.setVisibility(View.GONE);
			// Adapter, layout manager and divider are set up only once, so repeated reloads don't
			// stack decorations; later calls only replace the data.
			if (acceptCardsAdapter == null) {
				acceptCardsAdapter = new AcceptCardsAdapter(this);
				RecyclerView.LayoutManager manager = new LinearLayoutManager(this);
				acceptCardsListview.setLayoutManager(manager);
				acceptCardsListview.addItemDecoration(new RecyclerViewDivider(this,
						LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.split_eeefef), 14, 14));
				acceptCardsListview.setAdapter(acceptCardsAdapter);
			}
			acceptCardsAdapter.setDatas(acceptCards);
			acceptCardsAdapter.setOnItemClickListener(new AcceptCardsAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(View view, ModCard modCard, String userid, String gotopage) {
					// The adapter's gotopage string picks the target: the accept-detail screen
					// needs the relation's groupid, and a card with no relation opens nothing.
					if (gotopage.equals("acceptcarddetail")) {
						ModCardRelation modCardRelation = cardRelation.get(modCard.cid);
						if (modCardRelation != null) {
							Integer groupid = modCardRelation.groupid;
							AcceptCardDetailActivity.gotoAcceptCardDetailActivity(ActivityAddMan.this, modCard, userid, groupid, GOTO_ACCEPT_CARDDETAIL_PAGE);
						}
					} else if (gotopage.equals("carddetail")) {
						ActivityCardDetailViewPage.toCardDetailForResult(ActivityAddMan.this, modCard.cid, null, "ActivityAddMan", GOTO_CARDDETAIL_PAGE);
					}
				}
			});
			acceptCardsAdapter.setOnItemDeleteListener(new AcceptCardsAdapter.OnItemDeleteListener() {
				@Override
				public void onItemDlete(View view, ModCard modCard) {
					if (!UsefulApi.checkNetworkState(ActivityAddMan.this)) {
						return;
					}
					// Closes the open swipe menu before the request, so the row doesn't stay
					// swiped while the list reloads.
					acceptCardsListview.immediatelycloseMenu();
					// Deletes a single relation by its groupid; a card with no relation entry is
					// ignored without any request.
					final ModCardRelation modCardRelation = cardRelation.get(modCard.cid);
					if (modCardRelation != null) {
						showLoadingProgress("");
						String groupid = Integer.toString(modCardRelation.groupid);
						deleteAcceptCards.add(modCardRelation);
						mcApp.httpUtil.deleteRelation("", groupid, new SameExecute.HttpBack<RtBase>() {
							@Override
							public void onHttpBack(RtBase rt, int code, String info) {
								Bundle bundle = new Bundle();
								if (!(rt == null || rt.result != 0)) {
									mcApp.localDB.uiHideRelation(deleteAcceptCards);
									deleteAcceptCards.clear();
									bundle.putString("msg", "删除成功");
									refreshView(REFRESH_ADAPTER, bundle);
								} else {
									bundle.putString("msg", "删除失败");
									deleteAcceptCards.clear();
									refreshView(ERROR_INFO, bundle);
								}
							}
						});
					}
				}
			});
			acceptCardsAdapter.setOnAcceptListener(new AcceptCardsAdapter.OnAcceptListener() {
				@Override
				public void onAccept(View view, ModCard card) {
					if (!UsefulApi.checkNetworkState(ActivityAddMan.this)) {
						return;
					}
					showLoadingProgress("");
					// Accepting requires the user's own local card to have a cid, audit at most 1
					// and fields "100"; otherwise the progress is closed and the user is sent to
					// complete their profile.
					ModCard modCard = RtMyInfo.getCardFromLocal(mcApp);
					if (!TextUtils.isEmpty(modCard.cid) && modCard.audit <= 1 && modCard.fields.equals("100")) {
						final ModCardRelation modCardRelation = cardRelation.get(card.cid);
						if (modCardRelation != null) {
							// The accept request is keyed by the relation's touid, not by the card
							// cid.
							String userid = modCardRelation.touid;
							mcApp.httpUtil.acceptFriendCard(userid, new SameExecute.HttpBack<RtModCard>() {
								@Override
								public void onHttpBack(RtModCard rt, int code, String info) {
									Bundle bundle = new Bundle();
									if (rt != null) {
										// On success the returned card is stored and the relation
										// gets its cid and status "05". Because friend cards are
										// listed only with status "01", this card leaves the
										// friend part of the list.
										if (rt.result == 0 && rt.cards[0] !=null) {
											mcApp.localDB.safePutOne(rt.cards[0]);
											modCardRelation.touuid = rt.cards[0].cid;
											modCardRelation.status = "05";
											mcApp.localDB.safePutOne(modCardRelation);
											mcApp.localDB.deleteFriendCardByCid(modCardRelation.touid);
											bundle.putString("msg", "已保存至名片列表");
											refreshView(REFRESH_ADAPTER, bundle);
										} else if (rt.errcode.equals("101")) {
											bundle.putString("msg", "请完善个人信息");
											refreshView(ERROR_INFO_DIALOG, bundle);
										} else if (rt.errcode.equals("102")) {
											bundle.putString("msg", "已失效，无法接受名片");
											bundle.putString("cid", card.cid);
											bundle.putString("userid", modCardRelation.touid);
											refreshView(LOSS_INFO_DIALOG, bundle);
										} else if (rt.errcode.equals("103")) {
											bundle.putString("msg", "对方的名片还未完善，请稍后再试");
											refreshView(ERROR_INFO_DIALOG, bundle);
										} else {
											bundle.putString("msg", "交换名片失败，请重试");
											refreshView(ERROR_INFO, bundle);
										}
									} else {
										bundle.putString("msg", "交换名片失败，请重试");
										refreshView(ERROR_INFO, bundle);
									}
								}
							});
						} else {
							showShortToast("无效数据");
						}
					} else {
						closeLoadingProgress();
						goToPersonDetail("请先完善个人信息","取消","好");
					}
				}
			});
		} else {
			// Empty case: hint shows the no-cards text, clear button hidden, and the empty view is
			// bound to the list with its placeholder text and image.
			acceptCardsText.setText(getResources().getString(R.string.accept_cards_num_none));
			clearBtn.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.VISIBLE);
			mEmptyView.setVisibility(acceptCardsListview, acceptCards, R.string.accept_empty_page_nocard_text, R.drawable.wujilu, null);
		}
	}

	/**
	 * Clears all four collections before reloading from localDB, so calling it again never
	 * duplicates entries.
	 */
	public void setAllCards() {
		acceptCardsByLocal.clear();
		acceptCardsByOther.clear();
		acceptCards.clear();
		cardRelation.clear();
		acceptCardsByLocal.addAll(mcApp.localDB.uiGetRecognizeCards());
		acceptCardsByOther.addAll(mcApp.localDB.uiGetFriendCards());
		cardRelation.putAll(mcApp.localDB.getAllRelationCard());

		// A local recognized card is kept when it has a relation and neither that relation's show
		// nor its status is "07"; it is converted to ModCardFriend with the relation data.
		for (ModCard modCard : acceptCardsByLocal) {
			if (cardRelation.get(modCard.cid) != null
					&& !cardRelation.get(modCard.cid).show.equals("07")
					&& !cardRelation.get(modCard.cid).status.equals("07")) {
				ModCardFriend card = ModCardFriend.exchangeToModCardFriend(modCard, cardRelation.get(modCard.cid));
				acceptCards.add(card);
			}
		}

		// A friend card is kept only when its relation has both status and show equal to "01".
		for (ModCardFriend modCardFriend : acceptCardsByOther) {
			if (cardRelation.get(modCardFriend.cid) != null
					&& cardRelation.get(modCardFriend.cid).status.equals("01")
					&& cardRelation.get(modCardFriend.cid).show.equals("01")
			        ) {
				acceptCards.add(modCardFriend);
			}
		}
		// 按照创建时间降序排序
		Collections.sort(acceptCards, new SortByTime());
		// Runs after cardRelation has been refreshed, so the read marking sees the current
		// relations.
		readFriends();
	}

	/**
	 * Relations with readtime 0 are set to 1 and saved locally without sync. The same iteration
	 * then finds readtime 1 and sets read, so one unread relation is enough to send
	 * readNewFriends.
	 */
	public void readFriends() {
		Iterator<Map.Entry<String, ModCardRelation>> iter = cardRelation.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, ModCardRelation> entry = iter.next();
			ModCardRelation modCardRelation = entry.getValue();
			if (modCardRelation != null && modCardRelation.readtime == 0) {
				modCardRelation.readtime =1L;
				mcApp.localDB.safePutOne_without_sync(modCardRelation);
			}
			if (modCardRelation != null && modCardRelation.readtime == 1) {
				read = true;
			}
		}
		if (read) {
			mcApp.httpUtil.readNewFriends("", new SameExecute.HttpBack<RtBase>() {
				@Override
				public void onHttpBack(RtBase rt, int code, String info) {
					if (!(rt == null || rt.result != 0)) {
						read = false;
					}
				}
			});
		}
	}

	/**
	 * Returns pic_num under RESULT_CANCELED; a caller gets the count even though the result code
	 * is cancel.
	 */
	@Override
	protected void goBackButtonClick() {
		Intent intent = new Intent();
		intent.putExtra("PIC_NUM", pic_num);
		setResult(RESULT_CANCELED, intent);
		super.goBackButtonClick();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.take_picture:
			// 相机入人
			Intent camera = new Intent(this,ActivityCamera.class);
			camera.putExtra("CameraType", 0);
			camera.putExtra("IntentType", 1);
			startActivityForResult(camera, 10);
			break;
		case R.id.take_storage:
			// 启动Gallery，从系统图库中选择
			Intent intent_storage = new Intent(Intent.ACTION_PICK);
			intent_storage.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent_storage.setType("image/*");// 图片类型
			startActivityForResult(intent_storage, REQUEST_CODE_PICK_IMAGE);
			break;
		case R.id.edit_card:// 手动编辑名片
			// A manual card gets a new upper-case UUID cid and network-based createtime; the
			// editor is started with micreate set and the result code 666.
			ModCard inputCard = new ModCard();
			inputCard.cid = UUID.randomUUID().toString().toUpperCase();
			inputCard.audit = 1;
			inputCard.fields = "100";
			inputCard.cardtype = 500;
			inputCard.createtime = mcApp.netTime.getNetTime();
			Intent intentEdit = new Intent(this, ActivityCardEdit.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("micreate", true);
			bundle.putSerializable("CARD", inputCard);
			intentEdit.putExtras(bundle);
			startActivityForResult(intentEdit, 666);
			break;
		case R.id.import_contacts:
			// 系统通讯录导入
			Intent intentImport = new Intent(this, ActivityImportContacts.class);
			startActivityForResult(intentImport, 1);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Two switches run for every result: first by request code, then by result code. A camera
		// result with resultCode 1 therefore reads PIC_NUM and also finishes.
		switch (requestCode) {
			case 10:// 拍照
				if (data != null) {
					pic_num = data.getIntExtra("PIC_NUM", 0);
				}
				// pic_num keeps its previous value when data is null. Any positive count leaves
				// the screen through goBackButtonClick.
				if (pic_num > 0) {
					goBackButtonClick();
				}
				break;
			case REQUEST_CODE_PICK_IMAGE:// 系统图库
				// Resolves the picked URI to a file path through the MediaStore DATA column. It
				// falls back to the URI path when the cursor or the column value is null, and sets
				// "" if the query throws.
				if (data != null) {
					picturePath = "";
					Uri selectedImage = data.getData();
					if (selectedImage != null) {
						try {
							String[] filePathColumns = { MediaStore.Images.Media.DATA };
							Cursor c = getContentResolver().query(selectedImage,
									filePathColumns, null, null, null);
							if (c != null) {
								c.moveToFirst();
								int columnIndex = c
										.getColumnIndex(filePathColumns[0]);
								picturePath = c.getString(columnIndex);
								c.close();
								if (picturePath == null) {
									picturePath = selectedImage.getPath();
								}
							} else {
								picturePath = selectedImage.getPath();
							}
						} catch (Exception e) {
							picturePath = "";
						}
						// Skipped only when the final path is null; otherwise the path is passed
						// to AlbumPhotoActivity.
						if (picturePath != null) {
							Intent album = new Intent(this,
									AlbumPhotoActivity.class);
							album.putExtra("picturePath", picturePath);
							startActivityForResult(album, 501);
						}
					}
				}
				break;
			case 501:
				if (data != null) {
					pic_num = data.getIntExtra("PIC_NUM", 0);
				}
				if (pic_num > 0) {
					goBackButtonClick();
				}
				break;
			case GOTO_CARDDETAIL_PAGE:// 名片详情界面返回
				// The detail screen triggers a reload when it returns RESULT_OK,
				// GOTO_CARDDETAIL_PAGE or 1024.
				if (resultCode == RESULT_OK) {
					getAcceptCards();
				}
				if (resultCode == GOTO_CARDDETAIL_PAGE || resultCode == 1024) {
					getAcceptCards();
				}
				break;
		}

		// Result code 1 and MISUCCESS close this screen whatever the request was;
		// GOTO_ACCEPT_CARDDETAIL_PAGE reloads the list.
		switch (resultCode) {
			case 1:
				finish();
				break;
			case GOTO_ACCEPT_CARDDETAIL_PAGE:// 交换名片详情界面返回
				getAcceptCards();
				break;
			case MISUCCESS:
				finish();
				break;
		}
	}

	private RefreshCardDetailReceiver mRefreshCardDetailReceiver;

	/**
	 * The null check keeps the receiver registered once even if this is called again; it listens
	 * on the local broadcast manager only.
	 */
	private void initBroadcastCardDetail() {
		if (mRefreshCardDetailReceiver == null) {
			mRefreshCardDetailReceiver = new RefreshCardDetailReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("card.edit.finish");
			intentFilter.addAction("cardpicture.change.finish");
			LocalBroadcastManager.getInstance(this).registerReceiver(mRefreshCardDetailReceiver, intentFilter);
		}
	}

	/**
	 * Both actions reload the exchange list so edits and photo changes made elsewhere show up
	 * here.
	 */
	private class RefreshCardDetailReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("card.edit.finish")) {
				getAcceptCards();
			} else if (action.equals("cardpicture.change.finish")) {
				ActivityAddMan.this.getAcceptCards();
			}
		}
	}

	/**
	 * This sorts newest first by createtime, and equal times are ordered by name ascending. It
	 * returns 0 when two cards have the same time and name. The name tie-break throws if name is null.
	 */
	class SortByTime implements Comparator {
		public int compare(Object o1, Object o2) {
			ModCardFriend friend1 = (ModCardFriend) o1;
			ModCardFriend friend2 = (ModCardFriend) o2;
			// 按照createtime的降序排列
			if (friend1.createtime - friend2.createtime == 0 && friend1.name.compareTo(friend2.name) == 0) {
				return 0;
			}
			// Example: times 200 and 100 give a positive difference, so -1 puts 200 first; equal
			// times with names "A" and "B" also give -1.
			return (friend1.createtime - friend2.createtime > 0
					|| (friend1.createtime - friend2.createtime == 0 && friend1.name.compareTo(friend2.name) < 0) ? -1
					: 1);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed through goBackButtonClick so the caller still gets PIC_NUM; returning
		// false stops normal key handling here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBackButtonClick();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Confirm dialog whose positive button opens ActivityMain with viewPage 1 and
	 * FLAG_ACTIVITY_CLEAR_TOP, then finishes this screen; nothing is shown once finishing.
	 */
	public void goToPersonDetail(String msg,String left, String right) {
		if(!isFinishing()) {
			new AlertDialog.Builder(this).setMessage(msg)
					.setNegativeButton(left, null)
					.setPositiveButton(right, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent myCenter = new Intent(ActivityAddMan.this, ActivityMain.class);
							myCenter.putExtra("viewPage", 1);
							myCenter.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(myCenter);
							finish();
						}
					}).show();
		}
	}

	/**
	 * Wraps the bundle in a pooled Message for mHandler; the network callbacks use this instead of
	 * touching views directly.
	 */
	public void refreshView(int type, Bundle msg) {
		final Message message = Message.obtain();
		message.what = type;
		message.obj = msg;
		mHandler.sendMessage(message);
	}

	/**
	 * Holds the activity through a WeakReference and drops messages once it is gone or finishing,
	 * so a queued message doesn't keep a closed screen alive.
	 */
	private static class MyHandler extends Handler {
		private final WeakReference<ActivityAddMan> mActivity;

		private MyHandler(ActivityAddMan mActivty) {
			mActivity = new WeakReference<ActivityAddMan>(mActivty);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final ActivityAddMan activity = mActivity.get();
			if (activity != null && !activity.isFinishing()) {
				int what = msg.what;
				Bundle bundle = (Bundle) msg.obj;
				// Every message bundle must carry "msg"; cid and userid are set only for
				// LOSS_INFO_DIALOG and are null otherwise.
				String message = bundle.getString("msg");
				final String cid = bundle.getString("cid");
				final String userid = bundle.getString("userid");
				switch (what) {
					case REFRESH_ADAPTER:
						activity.closeLoadingProgress();
						activity.showShortToast(message);
						activity.getAcceptCards();
						break;
					case ERROR_INFO:
						activity.closeLoadingProgress();
						activity.showShortToast(message);
						break;
					case ERROR_INFO_DIALOG:
						activity.closeLoadingProgress();
						new AlertDialog.Builder(activity).setMessage(message).setPositiveButton("好", null).show();
						break;
					case LOSS_INFO_DIALOG:
						activity.closeLoadingProgress();
						// Confirming the loss dialog deletes the relation by cid and the friend
						// card by userid, then reloads so the stale card disappears.
						new AlertDialog.Builder(activity).setMessage(message).setPositiveButton("好", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								activity.mcApp.localDB.uiDeleteCardRelation(cid);
								activity.mcApp.localDB.deleteFriendCardByCid(userid);
								activity.getAcceptCards();
							}
						}).show();
						break;
				}
			}
	}



	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that initBroadcastCardDetail registered.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mRefreshCardDetailReceiver);
	}
}
