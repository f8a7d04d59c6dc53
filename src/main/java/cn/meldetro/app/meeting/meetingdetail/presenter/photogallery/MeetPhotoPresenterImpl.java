/*
 * Deletes meeting photos on the server for a MeetingPhotoActivity and reports the outcome on that
 * screen. deletePic shows a loading indicator and sends the request keyed by the meeting id. On
 * the UI thread it then closes the indicator before toasting success or failure.
 */
package cn.meldetro.app.meeting.meetingdetail.presenter.photogallery;

import cn.meldetro.app.meeting.meetingdetail.view.photogallery.MeetingPhotoActivity;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.RtBase;

import java.util.List;

public class MeetPhotoPresenterImpl implements MeetPhotoPresenter {

    private String meetid = "";
    private String enrollname = "";
    private MeetingPhotoActivity context;
    public MeetPhotoPresenterImpl(MeetingPhotoActivity mActivity,String meetid,String enrollname) {
        context = mActivity;
        this.meetid = meetid;
        this.enrollname = enrollname;
    }
    @Override
    public void deletePic(List<Integer> picture) {
        context.showLoadingProgress("删除中");
        context.mcApp.httpUtil.requestDeleteMeetPhotoList(meetid, picture, new SameExecute.HttpBack<RtBase>() {
            @Override
            public void onHttpBack(final RtBase rt, int flg, String txt) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        context.closeLoadingProgress(false);
                        // Success needs both a response and result 0, and only then is the
                        // activity told through deleteSuccess; a null response and any other
                        // result share the failure toast.
                        if(rt!=null&&rt.result==0){
                            context.showShortToast("删除成功");
                            context.deleteSuccess();
                        }else{
                            context.showShortToast("删除失败");
                        }
                    }
                });
            }
        });
    }


}
