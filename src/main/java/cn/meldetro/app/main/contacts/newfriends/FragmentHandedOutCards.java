/*
 * Lists the cards the user has handed out, built from relations in the local database. Each row
 * gets its display details from one of three sources: a card record, a registered user's info, or
 * an unregistered contact looked up by mobile number. getData rebuilds the list on a single
 * background thread and posts message 1, and MyHandler handles it by binding the rows or showing
 * the empty view. Deleting a row calls the server through ExchangeCardsTool and, on success, hides
 * the relation locally. A local broadcast receiver, registered in initView and removed in
 * onDestroy, and onActivityResult both call getData so that changes made elsewhere show up.
 */
package cn.meldetro.app.main.contacts.newfriends;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.main.BaseFragment;
import cn.meldetro.app.main.contacts.ExchangeCardsTool;
import cn.meldetro.app.main.contacts.adapter.FriendRelationCardsAdapter;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModCardRelation;
import cn.meldetro.ctrl.models.ModPersonal;
import cn.meldetro.ctrl.models.ModRecommendedFriend;
import cn.meldetro.ctrl.models.RtBase;
import cn.meldetro.ctrl.view.EmptyView;
import cn.meldetro.ctrl.view.swipemenurecyclerview.SwipeMenuRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 已交出名片列表
 */
public class FragmentHandedOutCards extends BaseFragment
{
	/**
	 * Set in onAttach. initBroadcastCardDetail skips registering the receiver while this is still
	 * null.
	 */
	private MCBaseActivity activity;
	private SwipeMenuRecyclerView receivedCardsListview;//接收的名片卡列表
	private FriendRelationCardsAdapter friendRelationCardsAdapter;//好友关系适配器
	private EmptyView emptyView;//空页面
	private List<ModCardRelation> cardRelation;//名片关系数据
	private HashMap<String, ModPersonal> relationUserInfo;//人名片信息数据
	/**
	 * Keyed by mobile number. It is used for relations whose other party cannot be found by user
	 * id.
	 */
	private HashMap<String, ModRecommendedFriend> unregisteredUserInfo;//未注册人信息
	private ArrayList<ExchangeRelationModle> acceptCards;//交换名片两者关系数据
	private RefreshCardDetailReceiver mRefreshCardDetailReceiver;//名片编辑刷新广播
	private final MyHandler mHandler = new MyHandler(this);//handler操作类

	/**
	 * Runs the reloads one after another. getData recreates it when it is missing or shut down.
	 */
	ExecutorService singleThreadExecutor;

	public FragmentHandedOutCards()
	{
		cardRelation = new ArrayList<ModCardRelation>();
		relationUserInfo = new HashMap<String, ModPersonal>();
		unregisteredUserInfo = new HashMap<String,ModRecommendedFriend>();
		acceptCards = new ArrayList<ExchangeRelationModle>();
	}

	@Override
	public void initView(Bundle savedInstanceState)
	{
		receivedCardsListview = (SwipeMenuRecyclerView)mLayout.findViewById(R.id.handed_out_cards_list);
		emptyView = (EmptyView)mLayout.findViewById(R.id.none_handed_out_cards);
		getData();
		// Registration happens after the first reload is queued. The null check inside keeps it to
		// a single receiver.
		initBroadcastCardDetail();
	}

	public void getData() 
	{
		if (singleThreadExecutor == null || singleThreadExecutor.isShutdown()) 
		{
			singleThreadExecutor = Executors.newSingleThreadExecutor();
		}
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
	 * 设置adapter
	 */
	public void setReceivedCardsAdapter()
	{
		if(acceptCards != null && acceptCards.size() > 0)
		{
			emptyView.setVisibility(View.GONE);
			receivedCardsListview.setVisibility(View.VISIBLE);
			if(friendRelationCardsAdapter == null)
			{
				friendRelationCardsAdapter = new FriendRelationCardsAdapter(activity);
				LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
				receivedCardsListview.setLayoutManager(layoutManager);
				receivedCardsListview.setAdapter(friendRelationCardsAdapter);
			}
			friendRelationCardsAdapter.setDatas(acceptCards,1);
			// These rows get only a delete listener; no click or accept listener is set.
			itemViewOnclick();
		}
		else
		{
			emptyView.setVisibility(View.VISIBLE);
			receivedCardsListview.setVisibility(View.GONE);
			// The empty text is fixed here, unlike the page-based choice in the exchanged list.
			emptyView.setVisibility(receivedCardsListview,acceptCards,R.string.none_handed_out_cards,R.drawable.kong_pic,null);
		}
	}

	/**
	 * 条目的点击事件
	 */
	public void itemViewOnclick()
	{
		if(friendRelationCardsAdapter !=null)
		{
			friendRelationCardsAdapter.setOnItemDeleteListener(new FriendRelationCardsAdapter.OnItemDeleteListener(){
				@Override
				public void onItemDlete(View view,final ExchangeRelationModle tempinfo) {
					if(activity ==null || !UsefulApi.checkNetworkState(activity))
					{
						return;
					}
					// The swipe menu closes as soon as the network check passes, whatever the
					// server then answers.
					receivedCardsListview.immediatelycloseMenu();
					ModCardRelation relation = null;
					relation = tempinfo.getRelation();
					if(relation != null)
					{
						activity.showLoadingProgressDialog("");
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
								// A failed call passes null to doRejectedBack, which takes its
								// failure branch. The toast and the dialog closing are therefore
								// the same as for a refused delete.
								doRejectedBack(null,tempinfo);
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
	public static FragmentHandedOutCards newInstance()
	{
		Bundle args = new Bundle();
		FragmentHandedOutCards fragment = new FragmentHandedOutCards();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * 取已名片交出数据
	 */
	public void setReceivedCards()
	{
		// Relations, registered-user info and unregistered-contact info are all cleared and
		// reloaded on every call, on the executor thread.
		cardRelation.clear();
		cardRelation.addAll(activity.mcApp.localDB.getAllRelationCardByList());
		relationUserInfo.clear();
		relationUserInfo.putAll(activity.mcApp.localDB.getAllFriendUserInfoHash());
		unregisteredUserInfo.clear();
		unregisteredUserInfo.putAll(activity.mcApp.localDB.getUnregisteredPersonInfo());
		acceptCards.clear();

		for(ModCardRelation relation:cardRelation)
		{
			// A relation is skipped unless show is 01 and way is neither 04 nor 05. The next check
			// also needs roletype 01 with status 01 or 03.
			if(relation != null && relation.show.equals("01") && !relation.way.equals("04") && !relation.way.equals("05"))
			{
				// The item is created here but added only when a branch finds display details, so
				// a relation with none is left out.
				ExchangeRelationModle itemModel = new ExchangeRelationModle();
				if( (relation.roletype.equals("01")) && (relation.status.equals("01") || relation.status.equals("03")))
				{
					// A handoutsource of 1 uses the card record found by touuid. A null, empty or
					// any other value falls through to the user-id and mobile lookups.
					if(!TextUtils.isEmpty(relation.handoutsource) && relation.handoutsource.equals("1"))
					{
						ModCard modCard = activity.mcApp.localDB.uiFindCardById(relation.touuid);//根据名片id取名片信息
						if(modCard != null)
						{
							// The card is listed only when operation is not 2, fields is 100 and
							// audit is 1. ModPersonal.setModcard turns it into the row info.
							if(modCard.operation !=2 && modCard.fields.equals("100") && modCard.audit==1)
							{
								itemModel.setInfo(ModPersonal.setModcard(modCard));
								itemModel.setRelation(relation);
								acceptCards.add(itemModel);
							}
						}
					}
					else
					{
						// A registered party is tried first, by touid. tomobile is used only when
						// touid is empty or missing from relationUserInfo. For example, touid u1
						// with no entry and tomobile set leads to the unregistered map.
						if(!TextUtils.isEmpty(relation.touid)&&relationUserInfo.get(relation.touid) != null)
						{
							ModPersonal getName = relationUserInfo.get(relation.touid);
							if (getName != null)
							{
								if(TextUtils.isEmpty(getName.name) && TextUtils.isEmpty(getName.duty) && TextUtils.isEmpty(getName.coname))
								{
									// The placeholder is used only when name, duty and coname are
									// all empty. It is written into the ModPersonal object held in
									// relationUserInfo.
									getName.name = activity.getResources().getString(R.string.person_info_unpublished);
								}
								itemModel.setInfo(getName);
								itemModel.setRelation(relation);
								acceptCards.add(itemModel);
							}
						}
						else if(!TextUtils.isEmpty(relation.tomobile))
						{
							ModRecommendedFriend getName = unregisteredUserInfo.get(relation.tomobile);
							if(getName != null)
							{
								// When both managerid and relationaccid are set, the company form
								// of the info is built; otherwise the plain recommended-friend
								// form is.
								if(!TextUtils.isEmpty(getName.managerid) && !TextUtils.isEmpty(getName.relationaccid))
								{
									itemModel.setInfo(ModPersonal.setModRecommendedFriendCompany(getName));
								}
								else
								{
									itemModel.setInfo(ModPersonal.setModRecommendedFriend(getName));
								}
								itemModel.setRelation(relation);
								acceptCards.add(itemModel);
							}
						}
					}
				}
			}
		}
	}

	public void doRejectedBack(RtBase object,ExchangeRelationModle tempinfo)
	{

		Bundle bundle=new Bundle();
		// Result 0 passes the relation to uiHideRelation and removes this exact row object, then
		// posts message 1 to show the toast and rebind. Anything else, including the null from
		// doFailBack, only shows a toast.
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

	@Override
	public void onAttach(Context context) 
	{
		super.onAttach(context);
		activity = (MCBaseActivity)context;
	}

	public void refreshView(int what,Bundle msgString)
	{
		Message message=Message.obtain();
		message.what=what;
		message.obj=msgString;
		mHandler.sendMessage(message);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A 1235 request ending with RESULT_OK, 1235 or 1024 reloads. With request 1235 and
		// RESULT_OK both checks pass, so two reloads are queued and the executor runs them in
		// turn.
		if((requestCode == 1235 && (resultCode == Activity.RESULT_OK || resultCode == 1235 || resultCode == 1024)))
		{
			getData();
		}
		if(resultCode == Activity.RESULT_OK)
		{
			getData();
		}
	}

	private void initBroadcastCardDetail()
	{
		if(mRefreshCardDetailReceiver == null && activity != null)
		{
			mRefreshCardDetailReceiver = new RefreshCardDetailReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("card.edit.finish");
			filter.addAction("cardpicture.change.finish");
			// RefreshCardDetailReceiver reloads the list in the same way for both actions.
			LocalBroadcastManager.getInstance(activity).registerReceiver(mRefreshCardDetailReceiver,filter);
		}
	}


	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		if(mRefreshCardDetailReceiver != null)
		{
			// The same activity is used here as in initBroadcastCardDetail for the
			// LocalBroadcastManager calls.
			LocalBroadcastManager.getInstance(activity).unregisterReceiver(mRefreshCardDetailReceiver);
		}
	}

	private class RefreshCardDetailReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if(action.equals("card.edit.finish"))
			{
				getData();
			}
			else if(action.equals("cardpicture.change.finish"))
			{
				getData();
			}
		}
	}

	/**
	 * handler操作类
	 */
	private class MyHandler extends Handler 
	{
		private final WeakReference<FragmentHandedOutCards> mf;
		private MyHandler(FragmentHandedOutCards fragment) 
		{
			mf = new WeakReference<FragmentHandedOutCards>(fragment);
		}

		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			FragmentHandedOutCards f =mf.get();
			// Messages are dropped once the weak reference is cleared or the activity is
			// finishing.
			if(f != null && !f.activity.isFinishing())
			{
				int m=msg.what;
				String msgString="";
				if(msg.obj!=null)
				{
					msgString=((Bundle)msg.obj).getString("msg");
				}
				// Every message closes the loading dialog first, so each delete outcome ends the
				// progress display.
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
					activity.showDialog(null, msgString, "好", null);
					break;
				}
			}
		}
	}

	@Override
	public int getLayoutID() 
	{
		return R.layout.fragment_handed_out_cards;
	}

	@Override
	public boolean needNotReloadView() 
	{
		return false;
	}
}
