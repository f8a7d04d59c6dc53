/*
 * Shows a list of phrase strings in a RecyclerView and switches between three modes: normal, edit
 * and empty. showPageByType is the one place that sets mCurrentType, passes it to the adapter and
 * toggles the list, the empty view, the add-button label and icon, and the settings icon.
 * setLanguagesData copies incoming data, refreshes the adapter and picks the mode. In normal mode,
 * item taps arrive through the adapter and go to this view's onClick listener. Adding opens
 * EditLanguageActivityDialog, and a failed-load retry sends the local broadcast "get_language".
 */
package com.netease.nim.uikit.common.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.model.language.LanguageModel;
import com.netease.nim.uikit.common.ui.dialog.EditLanguageActivityDialog;
import com.netease.nim.uikit.common.util.NimLanguageHelpUtil;
import com.netease.nim.uikit.common.util.sys.BroadcastUtil;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class LanguageView extends FrameLayout {

    private Context mContext;
    private RecyclerView mLanguageRV;
    private View mAddLanguageView;
    private TextView mAddLanguageTV;
    private ImageView mSettingIV;
    /**
     * The mode constants are boxed Integers and are always compared with equals, so any Integer
     * with the same value matches.
     */
    public static final Integer TYPE_NORMAL = 101;
    public static final Integer TYPE_EDIT = 102;
    public static final Integer TYPE_EMPTY = 103;
    private Integer mCurrentType = TYPE_NORMAL;
    private LanguageViewAdapter mLanguageAdapter;
    private View mEmptyView;
    private TextView mEmptyFirstTV;
    private TextView mEmptySecondTV;

    /**
     * The view owns this list; setLanguagesData replaces its contents instead of keeping the
     * caller's list.
     */
    private List<String> mLanguages = new ArrayList<>();

    public LanguageView(@NonNull Context context) {
        super(context);
        mContext = context;
        init();
    }

    public LanguageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public LanguageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }


    private void init() {
        // Because attachToRoot is true, the inflated children become children of this FrameLayout.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.language_view_layout, this, true);
        mLanguageRV = inflate.findViewById(R.id.language_rv);
        mEmptyView = inflate.findViewById(R.id.empty_layout);
        mAddLanguageView = inflate.findViewById(R.id.language_add_layout);
        mAddLanguageTV = inflate.findViewById(R.id.language_add_tv);
        mSettingIV = inflate.findViewById(R.id.language_setting_iv);
        mEmptyFirstTV = inflate.findViewById(R.id.empty_first_line_tv);
        mEmptySecondTV = inflate.findViewById(R.id.empty_second_line_tv);

        // One button plays three roles by mode. In normal mode it opens the add dialog only while
        // fewer than 15 phrases exist. In edit mode it acts as "done" and returns to normal. In
        // empty mode it opens the add dialog only when NimLanguageHelpUtil.getSuccess is true.
        mAddLanguageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCurrentType.equals(TYPE_NORMAL)) {
                    if(mLanguages.size() < 15) {
                        addLanguages();
                    }
                } else if(mCurrentType.equals(TYPE_EDIT)) {
                    showPageByType(TYPE_NORMAL);
                } else if(NimLanguageHelpUtil.getSuccess(mContext)) {
                    addLanguages();
                }
            }
        });

        mSettingIV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPageByType(TYPE_EDIT);
            }
        });

        // initRV must run before showPageByType, which calls mLanguageAdapter.setCurrentType.
        initRV();

        showPageByType(TYPE_NORMAL);
    }

    /**
     * Wraps the current phrases in a LanguageModel for the dialog. Nothing happens when
     * NetworkUtil reports no network.
     */
    private void addLanguages() {
        if (NetworkUtil.checkNetworkState(mContext)) {
            LanguageModel languageModel = new LanguageModel();
            languageModel.setData(mLanguages);

            EditLanguageActivityDialog.toAddLanguage(mContext, languageModel);
        }
    }

    public void setLanguagesType(Integer type) {
        showPageByType(type);
    }

    /**
     * An empty list forces TYPE_EMPTY. A non-empty list leaving the empty state returns to normal;
     * otherwise the current mode is reapplied, so edit mode survives a save. For example, data
     * ["a"] arriving in empty mode switches to normal.
     */
    public void setLanguagesData(List<String> lanuguages) {
        mLanguages.clear();
        mLanguages.addAll(lanuguages);

        mLanguageAdapter.setRefreshData(mLanguages);

        if(mLanguages.size() == 0) {
            showPageByType(TYPE_EMPTY);
        } else if(mCurrentType.equals(TYPE_EMPTY)){
            showPageByType(TYPE_NORMAL);
        } else {
            showPageByType(mCurrentType);
        }
    }

    /**
     * Same as setLanguagesData; the new list replaces the old one entirely.
     */
    public void saveLanguageBack(List<String> newLanguages) {
        setLanguagesData(newLanguages);
    }

    private void initRV() {
        mLanguageRV.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mLanguageRV.setLayoutManager(linearLayoutManager);

        mLanguageAdapter = new LanguageViewAdapter();
        mLanguageRV.setAdapter(mLanguageAdapter);
        // Item taps pass through to this view's listener; when none is set they are dropped.
        mLanguageAdapter.setOnClick(new LanguageViewAdapter.onClick() {
            @Override
            public void onItemClick(String content) {
                if (onClick != null) {
                    onClick.onItemClick(content);
                }
            }
        });
    }

    private onClick onClick;

    public void setOnClick(onClick onClick) {
        this.onClick = onClick;
    }

    public interface onClick {
        void onItemClick(String content);
    }

    /**
     * On show, the adapter is refreshed from mLanguages so rows are rebound with the current data.
     */
    public void showLanguageView(boolean shown) {
        setVisibility(shown ? VISIBLE : GONE);
        if(shown) {
            mLanguageAdapter.setRefreshData(mLanguages);
        }
    }

    /**
     * The adapter rebinds its rows only when the mode actually changes.
     */
    private void showPageByType(Integer type) {
        mCurrentType = type;
        mLanguageAdapter.setCurrentType(mCurrentType);
        if(mCurrentType.equals(TYPE_NORMAL)) {
            mLanguageRV.setVisibility(VISIBLE);
            mEmptyView.setVisibility(GONE);
            mAddLanguageTV.setText("新增常用语");
            mSettingIV.setVisibility(VISIBLE);
            // setCompoundDrawables draws nothing unless bounds are set, so the icon's bounds are
            // given its intrinsic minimum size.
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.plus_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mAddLanguageTV.setCompoundDrawables(drawable, null, null, null);
        } else if(mCurrentType.equals(TYPE_EDIT)) {
            mLanguageRV.setVisibility(VISIBLE);
            mEmptyView.setVisibility(GONE);
            mAddLanguageTV.setText("完成");
            mAddLanguageTV.setCompoundDrawables(null, null, null, null);
            mSettingIV.setVisibility(GONE);
        } else if(mCurrentType.equals(TYPE_EMPTY)) {
            mLanguageRV.setVisibility(GONE);
            mEmptyView.setVisibility(VISIBLE);
            mAddLanguageTV.setText("新增常用语");
            mSettingIV.setVisibility(GONE);
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.plus_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mAddLanguageTV.setCompoundDrawables(drawable, null, null, null);

            // The empty page has two variants. On success it shows the normal empty text with a
            // second line and clears any retry listener. Otherwise it shows load-failure text
            // that, when tapped, broadcasts "get_language" to request the data again.
            if(NimLanguageHelpUtil.getSuccess(mContext)) {
                mEmptyFirstTV.setText(mContext.getString(R.string.empty_first_line));
                mEmptySecondTV.setVisibility(VISIBLE);
                mEmptyFirstTV.setOnClickListener(null);
            } else {
                mEmptyFirstTV.setText(mContext.getString(R.string.empty_load_fail));
                mEmptySecondTV.setVisibility(GONE);
                mEmptyFirstTV.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BroadcastUtil.sendLocalBroadcast(mContext, "get_language");
                    }
                });
            }
        }
    }
}
