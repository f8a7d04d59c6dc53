/*
 * Shows the list of filtered recent contacts and lets the user open a chat, delete a contact, or
 * cancel its filtering from an item's menu. The list is backed by a RecentContactViewModel scoped
 * to the host activity. onCreateView builds the view model and binding once, and LiveData
 * observers then drive the UI. A filter-list change redraws the rows, and a whitelist result
 * completes whichever delete or cancel-filter request is pending. handlePos and lastRecent carry
 * the pending row's position and contact from the click to that result callback. Hiding and
 * showing the fragment switch the view model's page type between "home" and "filter".
 */
package cn.meldetro.app.nimchat.nimui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import cn.meldetro.activity.R;
import cn.meldetro.activity.databinding.FilterListLayoutBinding;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.activity.BackHandledFragment;
import cn.meldetro.app.main.ActivityMain;
import cn.meldetro.app.nimchat.SessionHelper;
import cn.meldetro.app.nimchat.config.NimFilterEnum;
import cn.meldetro.app.nimchat.nimui.recent.adapter.AdapterFilterList;
import cn.meldetro.app.nimchat.nimui.viewmodel.FilterListViewModelFactory;
import cn.meldetro.app.nimchat.nimui.viewmodel.RecentContactViewModel;
import cn.meldetro.app.search.NoCrashLayoutManager;
import cn.meldetro.app.search.RecyclerViewDivider;
import cn.meldetro.ctrl.httpnew.Result;
import cn.meldetro.ctrl.util.nodoubleclick.NoDoubleClickListener;
import cn.meldetro.ctrl.view.CommonAlertDialog;
import cn.meldetro.framework.utils.AppUtil;
import cn.meldetro.module.logutil.LogUtil;

import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public class FragmentFilterList extends BackHandledFragment {
    private static final String ARG_COLUMN_COUNT = "column-count";

    private RecentContactViewModel recentContactViewModel;
    private AdapterFilterList recentContactAdapter;
    private MCBaseActivity activity;
    private FilterListLayoutBinding binding;

    /**
     * Adapter position of the row whose delete or cancel-filter request is in flight, or -1 when
     * none. It is set by the item callbacks and read when the whitelist result arrives, to remove
     * that row.
     */
    private int handlePos = -1;
    /**
     * Contact of the pending request. For delete it is set only once the user confirms the dialog.
     * For cancel-filter it is set immediately on click.
     */
    private RecentContact lastRecent = null;

    public FragmentFilterList() {

    }

    public static FragmentFilterList newInstance() {
        FragmentFilterList fragment = new FragmentFilterList();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The code below dereferences activity without a null check, so the host is expected to be
        // an MCBaseActivity.
        if (context instanceof MCBaseActivity) {
            this.activity = (MCBaseActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.print("FragmentFilterList", "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view model and binding are built once per fragment instance. A recreated view reuses
        // the same binding, so title and list setup do not run again.
        if (recentContactViewModel == null) {
            initViewModel();
        }
        LogUtil.print("FragmentFilterList", "onCreateView");
        if (binding == null) {
            binding = DataBindingUtil.inflate(inflater, R.layout.filter_list_layout, container, false);
            binding.setVm(recentContactViewModel);
            // The binding follows the activity's lifecycle, not the fragment's view lifecycle.
            binding.setLifecycleOwner(activity);
            initTitle();
            initMessageList();
        }
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.print("FragmentFilterList", "onHiddenChanged " + hidden);
        // Hidden sets page type "home". Shown refreshes the rows first, then sets "filter".
        if (hidden) {
            setPageType("home");
        } else {
            notifyDataSetChanged();
            setPageType("filter");
        }
    }

    private void setPageType(String pageType) {
        if (recentContactViewModel != null) {
            recentContactViewModel.setPageType(pageType);
        }
    }

    private void initViewModel() {
        FilterListViewModelFactory factory = new FilterListViewModelFactory((MCApplication) activity.getApplication(), "filter");
        // The provider is keyed to the activity, so the instance outlives this fragment and is
        // returned to any other lookup of this class on that activity.
        recentContactViewModel = new ViewModelProvider(requireActivity(), factory).get(RecentContactViewModel.class);
        recentContactViewModel.setPageType("filter");
        // Result of the filter-settings request: success opens ActivityFilterSetting, error shows
        // its message as a toast.
        recentContactViewModel.
                filterListSettingLiveData.observe(requireActivity(), new Observer<Result>() {
            @Override
            public void onChanged(Result result) {
                if (result instanceof Result.Success) {
                    activity.showActivity(ActivityFilterSetting.class);
                    LogUtil.print("FragmentFilterList", "  activity.showActivity(ActivityFilterSetting.class);");
                } else if (result instanceof Result.Error) {
                    activity.showShortToast(((Result.Error) result).getMessage());
                }
            }
        });
        // The result type matches the second argument of handleWhiteList: "2" is a confirmed
        // delete and "1" is cancel filtering. Delete removes the recent entry, the row and the
        // contact, then clears both pending fields. Cancel removes the contact from the list and
        // the row but resets only handlePos. In both cases showView then rechecks whether the list
        // is empty.
        recentContactViewModel.getFilterSettingLiveData().observe(requireActivity(), new Observer<Result>() {
            @Override
            public void onChanged(Result result) {
                if (result instanceof Result.Success) {
                    // Any open item menu is closed at once, before the row is removed.
                    binding.filterRv.immediatelycloseMenu();
                    if (result.getType().equals("2")) {
                        if (lastRecent != null) {
                            recentContactViewModel.deleteRecent(lastRecent);
                            recentContactAdapter.remove(handlePos);
                            recentContactViewModel.deleteContact(lastRecent);
                            lastRecent = null;
                            handlePos = -1;
                        }
                    } else if (result.getType().equals("1")) {
                        if (lastRecent != null) {
                            recentContactViewModel.cancelContactFromList(lastRecent);
                            recentContactAdapter.remove(handlePos);
                            handlePos = -1;
                        }
                    }
                    showView();
                } else if (result instanceof Result.Error) {
                    activity.showShortToast(((Result.Error) result).getMessage());
                }
            }
        });
        // Registered with the fragment as owner, unlike the two observers above, which use the
        // activity.
        recentContactViewModel.getFilterMutableLiveData().observe(this, new Observer<List<RecentContact>>() {
            @Override
            public void onChanged(List<RecentContact> recentContacts) {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * 初始化消息列表
     */
    private void initMessageList() {
        // A tap opens a one-to-one session. Delete first asks for confirmation. Cancel-filter
        // sends its request with type "1" straight away.
        recentContactAdapter = new AdapterFilterList(activity);
        recentContactAdapter.setOnItemClick(new AdapterFilterList.OnItemClick() {
            @Override
            public void onItemClick(String account) {
                SessionHelper.startHunterP2PSession(activity, account);
            }

            @Override
            public void onItemDeleteClick(RecentContact recentContact, int pos) {
                handlePos = pos;
                deleteRecent(recentContact);
            }

            @Override
            public void onItemCancelFilterClick(RecentContact recentContact, int pos) {
                handlePos = pos;
                lastRecent = recentContact;
                recentContactViewModel.handleWhiteList(recentContact.getContactId(), "1");
            }
        });
        binding.filterRv.setNestedScrollingEnabled(false);
        NoCrashLayoutManager layoutManager = new NoCrashLayoutManager(activity);
        binding.filterRv.setLayoutManager(layoutManager);
        binding.filterRv.addItemDecoration(new RecyclerViewDivider(activity, 0, AppUtil.dip2px(getResources(), 0.33), getResources().getColor(R.color.split_eeefef), 14, 14));
        binding.filterRv.setAdapter(recentContactAdapter);
        // Sets the initial list-or-empty state, which relies on initViewModel having already run.
        showView();
    }

    /**
     * Does nothing until initMessageList has created the adapter.
     */
    public void notifyDataSetChanged() {
        if (recentContactAdapter != null) {
            showView();
            recentContactAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only the positive button records the contact and sends a type "2" request. The row is
     * removed later, when the result observer sees success. The negative button only closes the
     * menu, leaving handlePos as the caller set it.
     */
    public void deleteRecent(final RecentContact recent) {
        activity.showDialog(null, "删除后，将清空该聊天的消息记录。", R.string.cancel, R.string.ok, new CommonAlertDialog.OnDoubleButtonClickListener() {
            @Override
            public void onPositive(CommonAlertDialog dialog) {
                lastRecent = recent;
                recentContactViewModel.handleWhiteList(lastRecent.getContactId(), "2");
            }

            @Override
            public void onNegative(CommonAlertDialog dialog) {
                binding.filterRv.closeMenu();
            }
        });
    }

    private void showView() {
        // The view model decides emptiness: the empty view with its message and image replaces the
        // list layout, or the list is shown instead.
        if (recentContactViewModel.showEmptyView()) {
            showEmptyView();
        } else {
            showListView();
        }

    }

    private void showListView() {
        binding.filterEv.setVisibility(View.GONE);
        binding.filterListLayout.setVisibility(View.VISIBLE);
    }

    private void showEmptyView() {
        binding.filterEv.setEmptyView(R.string.not_need_filter_message, R.drawable.kong_pic, null);
        binding.filterEv.setVisibility(View.VISIBLE);
        binding.filterListLayout.setVisibility(View.GONE);
    }

    private void initTitle() {
        binding.filterListTitle.setTitle(getResources().getString(R.string.nim_filter));
        binding.filterListTitle.setGoBackVisible(true);
        binding.filterListTitle.setRightTitle(getResources().getString(R.string.fliter_setting));
        titleClick();
    }

    private void titleClick() {
        binding.filterListTitle.getGoBackButton().setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                onBackPressed();
            }
        });

        View rightButton = binding.filterListTitle.getRightButton();
        if (rightButton != null) {
            rightButton.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    // While the allow-recommend state is UN_REQUEST the tap is ignored. Otherwise
                    // the settings screen opens directly.
                    if (recentContactViewModel.getAllowRecommend() != NimFilterEnum.UN_REQUEST) {
                        activity.showActivity(ActivityFilterSetting.class);
                    }
                }
            });
        }
    }

    @Override
    public boolean onBackPressed() {
        LogUtil.print("FragmentFilterList", " fragmentFilterList onBackPressed");
        // Closes every item menu, scrolls back to the top and clears the filter unread count
        // before asking ActivityMain to close this fragment.
        binding.filterRv.closeAllMenu();
        binding.filterRv.scrollToPosition(0);
        recentContactViewModel.clearFilterUnread();
        if (activity != null && activity instanceof ActivityMain) {
            ((ActivityMain) activity).closeFilterFragment();
        }
        // Returns true, so back is consumed even when the host is not ActivityMain.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
