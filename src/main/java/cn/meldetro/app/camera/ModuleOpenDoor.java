/*
 * Plays paired animations on a left and a right cover view, making a backing view visible first.
 * The instance registers itself on the activity's stack so that onStart shows the backing view
 * again. open passes no end callback, while close forwards the caller's callback.
 */
package cn.meldetro.app.camera;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;

public class ModuleOpenDoor implements MCBaseActivity.StackElement
{
	private MCBaseActivity activity;
	private View viewLeft, viewRight, viewBack;

	public ModuleOpenDoor(MCBaseActivity activity)
	{
		this.activity = activity;
		viewBack  = activity.findViewById(R.id.camera_cover_bk_ll);
		viewLeft  = activity.findViewById(R.id.camera_cover_left_iv);
		viewRight = activity.findViewById(R.id.camera_cover_right_iv);
		activity.addStackElement(this);
	}

	public void onStart()
	{
		viewBack.setVisibility(View.VISIBLE);
	}

	public void onStop()
	{
	}

	public void open()
	{
		playAnim(true, null);
	}

    public void close(AnimBuilder.AnimEnd animEnd)
	{
		playAnim(false, animEnd);
	}

	private void playAnim(boolean openDoor, AnimBuilder.AnimEnd animEnd)
	{
		Animation left_out = AnimationUtils.loadAnimation(activity, R.anim.move_from_left);
		Animation left_in = AnimationUtils.loadAnimation(activity, R.anim.move_to_left);

		Animation right_out = AnimationUtils.loadAnimation(activity, R.anim.move_from_right);
		Animation right_in = AnimationUtils.loadAnimation(activity, R.anim.move_to_right);

		viewBack.setVisibility(View.VISIBLE);

		// The builder gets the inverse of openDoor. Each view is given both of its animations, and
		// AnimBuilder decides which one to use based on that flag.
		AnimBuilder builder = new AnimBuilder(!openDoor);
		builder.add(viewLeft,  left_out,  left_in);
		builder.add(viewRight, right_out, right_in);
		builder.setDuration(500);
		// Only a close attaches the end callback, so an open never reports when it finishes.
		if(!openDoor) builder.setAnimEnd(animEnd);
		builder.play();
	}
}
