/*
 * Shows a list of card relations read from the local database, chosen by the page argument, and
 * lets the user open a contact's center, accept a pending request or delete a row. getData
 * rebuilds the row list on a single background thread with setReceivedCards and then posts message
 * 1. MyHandler handles that message by calling setReceivedCardsAdapter, which binds the rows or
 * shows the empty view and then wires the adapter's listeners. Accept and delete go to the server
 * through ExchangeCardsTool. Their callbacks update the local database and post message 1 or 2,
 * and each message first closes the loading dialog.
 */
package cn.meldetro.app.main.contacts.newfriends;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.main.BaseFragment;
import cn.meldetro.app.main.contacts.ExchangeCardsTool;
import cn.meldetro.app.main.contacts.adapter.FriendRelationCardsAdapter;
import cn.meldetro.app.simple.mycenter.MyCenterActivity;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.models.ModCardRelation;
import cn.meldetro.ctrl.models.ModPersonal;
import cn.meldetro.ctrl.models.RtBase;
import cn.meldetro.ctrl.models.RtModCard;
import cn.meldetro.ctrl.view.EmptyView;
import cn.meldetro.ctrl.view.swipemenurecyclerview.SwipeMenuRecyclerView;
import cn.meldetro.framework.utils.DateUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 已建立好友关系的名片卡列表
 */
public class FragmentExchangedCards extends BaseFragment
{
	/**
	 * Set in onAttach. Every database, toast and dialog call goes through it, so onAttach must run
	 * before initView.
	 */
	private MCBaseActivity activity;
	private SwipeMenuRecyclerView receivedCardsListview;//列表控件
	private FriendRelationCardsAdapter friendRelationCardsAdapter;//好友关系adapter
	private EmptyView emptyView;//空页面
	private List<ModCardRelation> cardRelation;//名片关系列表
	private ArrayList<ExchangeRelationModle> acceptCards;//交换名片数据的关系实体列表
	/**
	 * Keyed by user id. setReceivedCards looks up each relation's touid here, and a missing key
	 * leaves that row's info null.
	 */
	private HashMap<String,ModPersonal> personalInfo;//人名片信息
	private int page;//2：已交换的名片；0：收到还未接受的名片
	/**
	 * refreshView posts every result here, so the view work runs in handleMessage and not on the
	 * executor thread.
	 */
	private final MyHandler mHandler = new MyHandler(this);
	/**
	 * Runs the database reloads one at a time. getData replaces it when it is missing or shut
	 * down.
	 */
	ExecutorService singleThreadExecutor;

	public FragmentExchangedCards()
	{
		cardRelation = new ArrayList<ModCardRelation>();
		acceptCards = new ArrayList<ExchangeRelationModle>();
		personalInfo = new HashMap<String,ModPersonal>();
	}

	@Override
	public void initView(Bundle savedInstanceState)
	{
		receivedCardsListview = (SwipeMenuRecyclerView)mLayout.findViewById(R.id.exchanged_cards_list);
		emptyView = (EmptyView)mLayout.findViewById(R.id.none_exchange_cards);
		// Bundle.getInt returns 0 when the key is absent, so a fragment built without newInstance
		// lists pending requests.
		page = getArguments().getInt("page");
		getData();
	}

	/**
	 * 获取数据
	 */
	public void getData() 
	{
		if (singleThreadExecutor == null || singleThreadExecutor.isShutdown()) 
		{
			singleThreadExecutor = Executors.newSingleThreadExecutor();
		}
		// The database read runs on the executor thread. Message 1 with no bundle then rebinds the
		// list without a toast.
		singleThreadExecutor.execute(new Runnable() 
		{
			public void run() 
			{
				setReceivedCards();
				refreshView(1, null);
			}
		});
	}

	/**
	 * 绑定交换名片数据的adapter
	 */
	public void setReceivedCardsAdapter()
	{
		// acceptCards is the list filled by setReceivedCards, or shortened by doRejectedBack
		// before this runs.
		if(acceptCards != null && acceptCards.size() > 0)
		{
			emptyView.setVisibility(View.GONE);
			receivedCardsListview.setVisibility(View.VISIBLE);
			// The adapter and layout manager are built only once. Later reloads only hand over new
			// data through setDatas.
			if(friendRelationCardsAdapter == null)
			{
				friendRelationCardsAdapter = new FriendRelationCardsAdapter(activity);
				LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
				receivedCardsListview.setLayoutManager(layoutManager);
				receivedCardsListview.setAdapter(friendRelationCardsAdapter);
			}
			// The page tells the shared adapter what these rows are: 2 exchanged cards, 0 requests
			// with an accept button; the handed-out list passes 1.
			friendRelationCardsAdapter.setDatas(acceptCards,page);
			// Listeners are set after every bind, at a point where the adapter is known to exist.
			itemViewOnclick();
		}
		else
		{
			emptyView.setVisibility(View.VISIBLE);
			receivedCardsListview.setVisibility(View.GONE);
			// The empty text depends on the page: page 0 gets the no-requests text, and any other
			// page gets the no-exchanged-cards text.
			emptyView.setVisibility(receivedCardsListview,acceptCards,page == 0 ? R.string.none_new_friends_requests : R.string.none_exchanged_cards,R.drawable.kong_pic,null);
		}
	}

	/**
	 * 列表条目的点击事件
	 */
	public void itemViewOnclick()
	{
		if(friendRelationCardsAdapter !=null)
		{
			friendRelationCardsAdapter.setOnItemClickListener(new FriendRelationCardsAdapter.OnItemClickListener()
			{
				@Override
				public void onItemClick(View view, ExchangeRelationModle modle) 
				{
					ModCardRelation relation = null;
					if(modle !=null )
					{
						relation = modle.getRelation();
					}
					// A row without a relation only shows a toast. Otherwise the contact's center
					// opens with request code 102, and a RESULT_OK return reaches
					// onActivityResult, which reloads the list.
					if(relation != null)
					{
						MyCenterActivity.fragmentGoOtherCenterActivity(FragmentExchangedCards.this, relation.touid, 102);
					}
					else
					{
						activity.showShortToast("无效数据");
					}

				}
			});

			friendRelationCardsAdapter.setOnAcceptListener(new FriendRelationCardsAdapter.OnAcceptListener()
			{
				@Override
				public void onAccept(View view, ExchangeRelationModle modle)
				{
					// The network check comes before the loading dialog, so nothing is shown when
					// offline. Once shown, the dialog stays open until a handler message closes
					// it, so each callback below posts one.
					if(activity ==null || !UsefulApi.checkNetworkState(activity))
					{
						return;
					}
					activity.showLoadingProgressDialog("");
					ExchangeCardsTool.acceptCards(activity.mcApp, modle.getRelation(), new ExchangeCardsTool.BackListener()
					{
						@Override
						public void doHttpBack(Object object, int arg, String sortVersion)
						{
							// The server reply is cast to RtModCard, and doAcceptedBack decides
							// from it whether the accept succeeded.
							doAcceptedBack((RtModCard)object);
						}

						@Override
						public void doFailBack(String errorMsg)
						{
							Bundle bundle=new Bundle();
							bundle.putString("msg", activity.getString(R.string.no_personal_info));
							// A failure only shows a toast; the list is not reloaded.
							refreshView(2, bundle);
						}

						@Override
						public void doSuccessBack() {}
					});
				}
			});

			friendRelationCardsAdapter.setOnItemDeleteListener(new FriendRelationCardsAdapter.OnItemDeleteListener(){
				@Override
				public void onItemDlete(View view,final ExchangeRelationModle tempinfo) 
				{
					if(activity ==null || !UsefulApi.checkNetworkState(activity))
					{
						return;
					}
					// The swipe menu closes as soon as the network check passes, whatever the
					// server later answers.
					receivedCardsListview.immediatelycloseMenu();
					ModCardRelation relation = null;
					relation = tempinfo.getRelation();
					if(relation != null)
					{
						activity.showLoadingProgressDialog("");
						// A delete is a reject call with an empty string as its second argument.
						// tempinfo is final so the callback can hand the same row object to
						// doRejectedBack.
						ExchangeCardsTool.rejectCards(activity.mcApp,"",relation,new ExchangeCardsTool.BackListener()
						{
							@Override
							public void doHttpBack(Object object, int arg, String sortVersion) 
							{
								doRejectedBack((RtBase)object,tempinfo);
							}

							@Override
							public void doFailBack(String errorMsg) 
							{
								Bundle bundle=new Bundle();
								bundle.putString("msg", "删除失败");
								refreshView(2, bundle);
							}

							@Override
							public void doSuccessBack() {}
						});
					}
				}
			});
		}
	}

	/**
	 * 创建实例
	 */
	public static FragmentExchangedCards newInstance(int page)
	{
		// initView reads this page value; the filter in setReceivedCards shows what 0 and 2
		// select.
		Bundle args = new Bundle();
		args.putInt("page", page);
		FragmentExchangedCards fragment = new FragmentExchangedCards();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Context context) 
	{
		super.onAttach(context);
		activity = (MCBaseActivity)context;
	}

	/**
	 * 从本地取交换数据
	 */
	public void setReceivedCards()
	{
		// Both the user map and the relation list are cleared and refilled on every call, so each
		// run works on a fresh snapshot. This runs on the executor thread.
		personalInfo.clear();
		personalInfo.putAll(activity.mcApp.localDB.getAllFriendUserInfoHash());
		cardRelation.clear();
		cardRelation.addAll(activity.mcApp.localDB.getAllRelationCardByList());
		acceptCards.clear();
		for(ModCardRelation relation:cardRelation)
		{
			if(relation != null)
			{
				// Only relations with show "01" are listed here: on page 2 those with status "05", on page 0
				// the requests received and not yet answered (status "01", roletype "02").
				if((page == 0 ? relation.status.equals("01") && relation.roletype.equals("02") : relation.status.equals("05")) && relation.show.equals("01") )
				{
					// Exchanges for which checkExchangeTime on updatetime returns true are left
					// out.
					boolean isGone = page == 2 && DateUtils.checkExchangeTime(relation.updatetime);
					if(!isGone)
					{
						ExchangeRelationModle itemModel = new ExchangeRelationModle();
						itemModel.setRelation(relation);
						// The row is added even when personalInfo has no entry for touid, in which
						// case its info is null.
						itemModel.setInfo(personalInfo.get(relation.touid));
						acceptCards.add(itemModel);
					}
				}
			}
		}
	}

	/**
	 * 删除后回调
	 * @param object
	 * @param tempinfo
     */
	public void doRejectedBack(RtBase object,ExchangeRelationModle tempinfo)
	{

		Bundle bundle=new Bundle();
		// Success needs a reply with result 0. The relation goes to uiHideRelation in a
		// one-element list. The row is removed by identity, because ExchangeRelationModle does not
		// override equals. Message 1 then shows the toast and rebinds the list.
		if(object!=null&&object.result==0)
		{
			ArrayList<ModCardRelation> relations = new ArrayList<ModCardRelation>();
			relations.add(tempinfo.getRelation());
			activity.mcApp.localDB.uiHideRelation(relations);
			relations.clear();
			acceptCards.remove(tempinfo);
			bundle.putString("msg", "删除成功");
			refreshView(1,bundle);
		}
		else
		{
			bundle.putString("msg", "删除失败");
			refreshView(2,bundle);
		}
	}

	/**
	 * 接受名片后回调：记下新的好友关系和对方信息，重新加载列表
	 */
	public void doAcceptedBack(RtModCard object)
	{
		Bundle bundle=new Bundle();
		// Success needs result 0 and at least one friendship. Only the first friendship is stored,
		// together with every friend info.
		if(object!=null&&object.result==0&&object.friendships.length>0)
		{
			activity.mcApp.localDB.safePutOne_without_sync(object.friendships[0]);
			for(ModPersonal info:object.friendinfos)
			{
				// Each friend's certstatus is overwritten with certstatusnew before the info is
				// saved.
				info.certstatus = info.certstatusnew;
				activity.mcApp.localDB.safePutOne_without_sync(info);
			}
			bundle.putString("msg", "已保存至名片列表");
			// The reload's message 1 arrives only when the background task ends. The message 2
			// below is posted now, so the toast appears without waiting for the reload.
			getData();
		}
		else
		{
			// With no reply, or an empty errinfo, a generic retry text is shown; otherwise the
			// server's errinfo is shown.
			bundle.putString("msg", object==null||TextUtils.isEmpty(object.errinfo) ? "交换名片失败，请重试" : object.errinfo);
		}
		refreshView(2,bundle);
	}

	/**
	 * 执行操作
	 * @param what
	 * @param msgString
     */
	public void refreshView(int what,Bundle msgString)
	{
		// MyHandler reads these codes: 1 shows a toast if msg is non-empty and rebinds the list, 2
		// only shows msg as a toast, and 3 shows msg in a dialog. A null bundle means an empty
		// msg.
		Message message=Message.obtain();
		message.what=what;
		message.obj=msgString;
		mHandler.sendMessage(message);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code qualifies; only RESULT_OK triggers the reload.
		if(resultCode == Activity.RESULT_OK)
		{
			getData();
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * handler操作
	 */
	private class MyHandler extends Handler 
	{
		/**
		 * Holds the fragment weakly. Messages are dropped once the reference is cleared or the
		 * activity is finishing.
		 */
		private final WeakReference<FragmentExchangedCards> mf;
		private MyHandler(FragmentExchangedCards fragment) 
		{
			mf = new WeakReference<FragmentExchangedCards>(fragment);
		}

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			FragmentExchangedCards f =mf.get();
			if(f != null && !f.activity.isFinishing())
			{
				int m=msg.what;
				String msgString="";
				if(msg.obj!=null)
				{
					msgString=((Bundle)msg.obj).getString("msg");
				}
				// The loading dialog is closed for every message code, including the message 1
				// from a plain reload.
				f.activity.closeLoadingProgress();
				switch(m)
				{
				case 1:
					if(!TextUtils.isEmpty(msgString))
					{
						f.activity.showShortToast(msgString);
					}
					f.setReceivedCardsAdapter();
					break;
				case 2:
					f.activity.showShortToast(msgString);
					break;
				case 3:
					activity.showDialog(null, msgString, R.string.common_text_ok, null);
					break;
				}
			}
		}
	}

	@Override
	public int getLayoutID() 
	{
		return R.layout.fragment_exchanged_cards;
	}

	@Override
	public boolean needNotReloadView() 
	{
		return false;
	}
}
