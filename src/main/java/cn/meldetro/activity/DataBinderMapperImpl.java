/*
 * Creates the generated binding object for a view inflated from one of eleven layouts, and
 * converts between layout tags, layout ids and variable-id names. getDataBinder turns the resource
 * layout id into a local number from 1 to 11 through INTERNAL_LAYOUT_ID_LOOKUP, checks the root
 * view's tag against the expected "layout/<name>_0" string and builds the matching binding
 * implementation. getLayoutId and convertBrIdToString read two nested tables that mirror those
 * tags and the BR constants, and are filled on first use. collectDependencies adds the
 * base-adapters mapper as its one dependency.
 */
package cn.meldetro.activity;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.meldetro.activity.databinding.FilterListItemLayoutBindingImpl;
import cn.meldetro.activity.databinding.FilterListLayoutBindingImpl;
import cn.meldetro.activity.databinding.FilterSettingLayoutBindingImpl;
import cn.meldetro.activity.databinding.FilterSettingMiddleLayoutBindingImpl;
import cn.meldetro.activity.databinding.NewMessageNoticeLayoutBindingImpl;
import cn.meldetro.activity.databinding.NimFilterItemDeleteBindingImpl;
import cn.meldetro.activity.databinding.NimFilterListItemBindingImpl;
import cn.meldetro.activity.databinding.ResumeOpenAllSettingLayoutBindingImpl;
import cn.meldetro.activity.databinding.ResumeOpenPrivateSettingLayoutBindingImpl;
import cn.meldetro.activity.databinding.ResumeOpenSettingLayoutBindingImpl;
import cn.meldetro.activity.databinding.ResumeOpenWySettingLayoutBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The LAYOUT_* constants number the eleven layouts from 1 to 11, so 0 can mean that a layout id is
 * not handled here.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_FILTERLISTITEMLAYOUT = 1;

  private static final int LAYOUT_FILTERLISTLAYOUT = 2;

  private static final int LAYOUT_FILTERSETTINGLAYOUT = 3;

  private static final int LAYOUT_FILTERSETTINGMIDDLELAYOUT = 4;

  private static final int LAYOUT_NEWMESSAGENOTICELAYOUT = 5;

  private static final int LAYOUT_NIMFILTERITEMDELETE = 6;

  private static final int LAYOUT_NIMFILTERLISTITEM = 7;

  private static final int LAYOUT_RESUMEOPENALLSETTINGLAYOUT = 8;

  private static final int LAYOUT_RESUMEOPENPRIVATESETTINGLAYOUT = 9;

  private static final int LAYOUT_RESUMEOPENSETTINGLAYOUT = 10;

  private static final int LAYOUT_RESUMEOPENWYSETTINGLAYOUT = 11;

  /**
   * Keyed by R.layout id; SparseIntArray.get returns 0 for a missing key, which is why no local
   * number is 0.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(11);

  static {
    // Each layout is registered once, and every entry here needs a LAYOUT_* number, a switch case
    // below and a matching tag in InnerLayoutIdLookup.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.filter_list_item_layout, LAYOUT_FILTERLISTITEMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.filter_list_layout, LAYOUT_FILTERLISTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.filter_setting_layout, LAYOUT_FILTERSETTINGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.filter_setting_middle_layout, LAYOUT_FILTERSETTINGMIDDLELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.new_message_notice_layout, LAYOUT_NEWMESSAGENOTICELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nim_filter_item_delete, LAYOUT_NIMFILTERITEMDELETE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nim_filter_list_item, LAYOUT_NIMFILTERLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.resume_open_all_setting_layout, LAYOUT_RESUMEOPENALLSETTINGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.resume_open_private_setting_layout, LAYOUT_RESUMEOPENPRIVATESETTINGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.resume_open_setting_layout, LAYOUT_RESUMEOPENSETTINGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.resume_open_wy_setting_layout, LAYOUT_RESUMEOPENWYSETTINGLAYOUT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.filter_list_layout gives 2, which selects the FilterListLayoutBindingImpl
    // case, while an unknown id gives 0 and falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // Without the tag written into the inflated root no layout variant can be chosen, so this
      // throws instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FILTERLISTITEMLAYOUT: {
          // Each layout accepts only its "layout/<name>_0" tag; any other tag throws
          // IllegalArgumentException that reports the received value.
          if("layout/filter_list_item_layout_0".equals(tag)) {
            return new FilterListItemLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for filter_list_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_FILTERLISTLAYOUT: {
          if("layout/filter_list_layout_0".equals(tag)) {
            return new FilterListLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for filter_list_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_FILTERSETTINGLAYOUT: {
          if("layout/filter_setting_layout_0".equals(tag)) {
            return new FilterSettingLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for filter_setting_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_FILTERSETTINGMIDDLELAYOUT: {
          if("layout/filter_setting_middle_layout_0".equals(tag)) {
            return new FilterSettingMiddleLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for filter_setting_middle_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_NEWMESSAGENOTICELAYOUT: {
          if("layout/new_message_notice_layout_0".equals(tag)) {
            return new NewMessageNoticeLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for new_message_notice_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_NIMFILTERITEMDELETE: {
          if("layout/nim_filter_item_delete_0".equals(tag)) {
            return new NimFilterItemDeleteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nim_filter_item_delete is invalid. Received: " + tag);
        }
        case  LAYOUT_NIMFILTERLISTITEM: {
          if("layout/nim_filter_list_item_0".equals(tag)) {
            return new NimFilterListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nim_filter_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_RESUMEOPENALLSETTINGLAYOUT: {
          if("layout/resume_open_all_setting_layout_0".equals(tag)) {
            return new ResumeOpenAllSettingLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for resume_open_all_setting_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_RESUMEOPENPRIVATESETTINGLAYOUT: {
          if("layout/resume_open_private_setting_layout_0".equals(tag)) {
            return new ResumeOpenPrivateSettingLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for resume_open_private_setting_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_RESUMEOPENSETTINGLAYOUT: {
          if("layout/resume_open_setting_layout_0".equals(tag)) {
            return new ResumeOpenSettingLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for resume_open_setting_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_RESUMEOPENWYSETTINGLAYOUT: {
          if("layout/resume_open_wy_setting_layout_0".equals(tag)) {
            return new ResumeOpenWySettingLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for resume_open_wy_setting_layout is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids missing from the table, because every case for 1 to 11 either
    // returns or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array yields null before any lookup is done.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // For known layouts this only requires the first view to carry a tag; no multi-view binding is
    // built, so every path returns null or throws.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same result as an unknown tag.
    if (tag == null) {
      return 0;
    }
    // Reverse of the tags checked in getDataBinder: "layout/nim_filter_list_item_0" gives
    // R.layout.nim_filter_list_item, and a missing key gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for ids outside 0 to 3; for example 2 gives "viewModel".
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The one dependency is the library's base adapters mapper, built fresh on each call.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * As a nested holder class, its table is filled only when convertBrIdToString first reads it;
   * its keys and names must stay equal to the BR constants.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "recent");
      sKeys.put(2, "viewModel");
      sKeys.put(3, "vm");
    }
  }

  /**
   * Filled on first use by getLayoutId; its keys must be the same strings that getDataBinder
   * compares tags against.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(11);

    static {
      sKeys.put("layout/filter_list_item_layout_0", R.layout.filter_list_item_layout);
      sKeys.put("layout/filter_list_layout_0", R.layout.filter_list_layout);
      sKeys.put("layout/filter_setting_layout_0", R.layout.filter_setting_layout);
      sKeys.put("layout/filter_setting_middle_layout_0", R.layout.filter_setting_middle_layout);
      sKeys.put("layout/new_message_notice_layout_0", R.layout.new_message_notice_layout);
      sKeys.put("layout/nim_filter_item_delete_0", R.layout.nim_filter_item_delete);
      sKeys.put("layout/nim_filter_list_item_0", R.layout.nim_filter_list_item);
      sKeys.put("layout/resume_open_all_setting_layout_0", R.layout.resume_open_all_setting_layout);
      sKeys.put("layout/resume_open_private_setting_layout_0", R.layout.resume_open_private_setting_layout);
      sKeys.put("layout/resume_open_setting_layout_0", R.layout.resume_open_setting_layout);
      sKeys.put("layout/resume_open_wy_setting_layout_0", R.layout.resume_open_wy_setting_layout);
    }
  }
}
