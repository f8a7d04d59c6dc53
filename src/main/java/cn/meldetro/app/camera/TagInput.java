/*
 * Runs a one-field dialog that creates a new tag or renames an existing one, and writes the result
 * to the local database. The constructor opens an InputDialog with this object as both its input
 * filter (accept) and its result callback (onObjectBack); a null tag means create mode. On a
 * result the name is trimmed and checked against existing and reserved names. It is then added or
 * updated, and the stored ModTag is passed to the caller's callback.
 */
package cn.meldetro.app.camera;

import android.app.AlertDialog;
import android.text.TextUtils;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.models.ModTag;
import cn.meldetro.module.interfaces.ObjectBack;
import cn.meldetro.module.interfaces.ObjectFilter;
import cn.meldetro.module.util.UuidUtil;
import cn.meldetro.module.view.InputDialog;

public class TagInput implements ObjectBack<String>, ObjectFilter<String>
{
  MCBaseActivity activity;
  ModTag tag;
  ObjectBack<ModTag> back;
  InputDialog dlg;


  public TagInput(MCBaseActivity activity, ModTag tag, ObjectBack<ModTag> back)
  {
    this.activity = activity;
    this.tag = tag;
    this.back = back;
    // A null tag selects the create title and empty starting text; otherwise the edit title and
    // the current name are used.
    String title = activity.getString(tag == null ? R.string.create_tag :R.string.edit_tag);
    String hint = activity.getString(R.string.please_input_tagname);
    String s = tag == null ? "" : tag.tagname;
    dlg = new InputDialog(activity, title, hint, s, this, this);
    dlg.show();
  }


  @Override
  public boolean accept(String tagname)
  {
	  // Accepts only a non-empty name that differs from the tag being edited: renaming Work to
	  // Work is refused, renaming it to Home is allowed. In create mode any non-empty text passes.
	  boolean isOk = false;
	  if(tagname.length() != 0){
		  if(tag == null) {
			  isOk = true;
		  } else {
			  if (!tagname.equals(tag.tagname)) {
				  isOk = true;
			  }
		  }
	  }

    return  isOk;
  }


  @Override
  public void onObjectBack(String tagname)
  {
    // An empty result is passed on as null, so the caller can tell that nothing was saved.
    if (TextUtils.isEmpty(tagname)){
      if (back != null) {
        back.onObjectBack(null);
      }
    } else {
      tagname = tagname.trim();
      if (activity.mcApp.localDB.uiCheckTagName(tagname) || tagname.equals(activity.getResources().getString(R.string.do_not_group))) {
        // The name is already taken or reserved.
        AlertDialog.Builder b = new AlertDialog.Builder(activity);
        String msg = activity.getResources().getString(R.string.group_name_have_not_same);
        b.setMessage(msg)
          .setPositiveButton(activity.getResources().getString(R.string.ok), null)
          .show();
      } else {
        if (tag == null) {
          String tid = UuidUtil.getUUID();
          // After a create, tag holds the new record, so a later callback on the same object takes
          // the update branch.
          tag = activity.mcApp.localDB.uiAddTag(tagname, tid);
          tag.tagname = tagname;
        } else {
          tag.tagname = tagname;
          activity.mcApp.localDB.uiUpdateTag(tag);
        }

        if (back != null) {
          if (tag != null) {
            back.onObjectBack(tag);
          }
        }
      }
    }
  }


  public InputDialog getDlg()
  {
    return dlg;
  }
}
