/*
 * Runs a staged hint sequence over a camera screen's views. It only starts when the hosting
 * activity is exactly ActivityCamera and the card count `all` is zero. The status moves from
 * SURFACE_LEAD to PREVIEW_LEAD when a shot ends, then to BACK_LEAD on upload, then to FINISH_LEAD
 * when the next shot ends. onRetake steps PREVIEW_LEAD back to SURFACE_LEAD. Each change calls
 * refreshAll, which shows or hides the no-card panel and starts or clears a flicker animation on
 * the take and close buttons, until isEnd freezes the views.
 */
package cn.meldetro.app.camera;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;

public class ModuleNoCard implements View.OnClickListener
{
    private MCBaseActivity  activity;

    /**
     * Each event method acts only in the stages its switch names; in any other stage it leaves
     * status and views untouched.
     */
    private enum LeadStatus{SURFACE_LEAD,PREVIEW_LEAD,BACK_LEAD,FINISH_LEAD}
    private LeadStatus      status;
    /**
     * Set by tapping the no-card button, which also puts the demo card image on screen.
     * onTakePicEnd reports it, and onRetake clears it.
     */
    private boolean         isClickButton;
    /**
     * Once true, refreshAll returns at once, so the views stay in the FINISH_LEAD layout for good.
     */
    private boolean         isEnd;

    private RelativeLayout no_card_rl;
    private ImageButton    no_card_ib;
    private ImageView showimage_iv;
    private ImageButton take_ib;
    private Button close_btn;

    public ModuleNoCard(MCBaseActivity activity)
    {
        this.activity = activity;
        no_card_rl  = (RelativeLayout)activity.findViewById(R.id.camera_no_card_rl);
        no_card_ib  = (ImageButton)activity.findViewById(R.id.camera_no_card_ib);
        showimage_iv = (ImageView)activity.findViewById(R.id.camera_showimage_iv);
        take_ib = (ImageButton)activity.findViewById(R.id.camera_take_ib);
        close_btn = (Button)activity.findViewById(R.id.camera_close_btn);
        no_card_ib.setOnClickListener(this);
        
        // Runs after every view lookup above, because refreshAll touches those views immediately.
        initStatus();
    }

    @Override
    public void onClick(View v)
    {
        // In SURFACE_LEAD, the refresh that follows hides the no-card panel, since that stage
        // shows the panel only while this flag is false.
        isClickButton = true;

        showimage_iv.setVisibility(View.VISIBLE);
        showimage_iv.setImageResource(R.drawable.camera_democard);
        refreshAll();
    }

    public void onUpload()
    {
        switch(status)
        {
            case PREVIEW_LEAD:
                status = LeadStatus.BACK_LEAD;
                refreshAll();
                break;
        }
    }

    /**
     * Returns true only when a shot ends in SURFACE_LEAD after the demo button was tapped. A shot
     * in BACK_LEAD or in any other stage returns false.
     */
    public boolean onTakePicEnd()
    {
        boolean useSimple = false;
        switch(status)
        {
            case SURFACE_LEAD:
                status = LeadStatus.PREVIEW_LEAD;
                useSimple = isClickButton;
                refreshAll();
                break;
            case BACK_LEAD:
                status = LeadStatus.FINISH_LEAD;
                // refreshAll runs before isEnd is set, so the FINISH_LEAD branch can still hide
                // the panel and clear both animations one last time.
                refreshAll();
                isEnd = true;
                break;
        }
        return useSimple;
    }

    public void onRetake()
    {
        switch(status)
        {
            case PREVIEW_LEAD:
                status = LeadStatus.SURFACE_LEAD;
                // With the flag cleared, the SURFACE_LEAD refresh shows the no-card panel again.
                isClickButton = false;
                refreshAll();
                break;
        }
    }

    private void initStatus()
    {
        // The class test is exact, so a subclass of ActivityCamera takes the else branch and skips
        // guidance.
        if(ActivityCamera.class.equals(activity.getClass()))
        {
            // Guidance starts only with zero cards. Otherwise refreshAll clears everything before
            // isEnd is set, as in onTakePicEnd.
            if(activity.mcApp.uidata.getCardNumbers().all==0)
            {
                status = LeadStatus.SURFACE_LEAD;
                refreshAll();
            }
            else
            {
                status = LeadStatus.FINISH_LEAD;
                refreshAll();
                isEnd   = true;
            }
        }
        else
        {
            status = LeadStatus.FINISH_LEAD;
            refreshAll();
            isEnd   = true;
        }
    }

    private void refreshAll()
    {
        if(!isEnd)
        {
            switch(status)
            {
                case PREVIEW_LEAD:
                    sub_showButton(false);
                    sub_playTake(true);
                    sub_playBack(false);
                    break;
                case SURFACE_LEAD:
                    sub_showButton(!isClickButton);
                    sub_playTake(true);
                    sub_playBack(false);
                    break;
                case BACK_LEAD:
                    sub_showButton(false);
                    sub_playTake(false);
                    sub_playBack(true);
                    break;

                case FINISH_LEAD:
                default:
                    sub_showButton(false);
                    sub_playTake(false);
                    sub_playBack(false);
                    break;
            }
        }
    }

    private void sub_showButton(boolean bl)
    {
        // INVISIBLE rather than GONE keeps the panel's space in the layout.
        no_card_rl.setVisibility(bl?View.VISIBLE:View.INVISIBLE);
    }


    private void sub_playTake(boolean play)
    {
        if(play)
        {
            // A fresh Animation is loaded on each call, so every start gets its own instance.
            Animation alphaAni  = AnimationUtils.loadAnimation(activity, R.anim.camera_shot_flick);
            take_ib.startAnimation(alphaAni);
        }
        else
        {
            take_ib.clearAnimation();
        }
    }

    private void sub_playBack(boolean play)
    {
        if(play)
        {
            Animation alphaAni  = AnimationUtils.loadAnimation(activity, R.anim.camera_shot_flick);
            close_btn.startAnimation(alphaAni);
        }
        else
        {
            close_btn.clearAnimation();
        }
    }


}
