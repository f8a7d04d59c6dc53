/*
 * Loads a meeting's attendee data over HTTP, one request per interface method, all keyed by the
 * meeting id given at construction. Each method hands a response handler to the activity's
 * mcApp.httpUtil, and that handler posts the result back through the activity's runOnUiThread, so
 * Callback methods run on the main thread. Every handler follows the same three-way rule: a null
 * response calls onError, a result other than 0 or missing data calls onObjectBackFail with the
 * response's errinfo, and otherwise onObjectBack receives the data.
 */
package cn.meldetro.app.meeting.meetingdetail.presenter.attendee;

import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.meeting.Callback;
import cn.meldetro.app.meeting.model.ModelAttendee;
import cn.meldetro.app.meeting.model.ModelAttendeeTag;
import cn.meldetro.app.meeting.model.ModelTagType;
import cn.meldetro.app.meeting.model.RtAttendeeAll;
import cn.meldetro.app.meeting.model.RtAttendeeLabel;
import cn.meldetro.app.meeting.model.RtAttendeeType;
import cn.meldetro.app.meeting.model.RtTagType;
import cn.meldetro.ctrl.http.SameExecute;

import java.util.Arrays;
import java.util.List;

public class AttendeelabelPresenterImpl implements AttendeelabelPresenter {

    /**
     * Supplies both the HTTP helper and the UI thread used by every request below.
     */
    private MCBaseActivity mActivity;
    private String meetid = "";
    public AttendeelabelPresenterImpl(MCBaseActivity activity,String meetid) {
        mActivity = activity;
        this.meetid = meetid;
    }
    @Override
    public void getSortType(final Callback callback) {
        mActivity.mcApp.httpUtil.getSortType(meetid, new SameExecute.HttpBack<RtTagType>() {
            @Override
            public void onHttpBack(final RtTagType rt, int flg, String txt) {
                // The response is declared final so this posted Runnable can read it, whatever
                // thread delivered it.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(rt!=null){
                            if(rt.result==0&&rt.data!=null){
                                // Arrays.asList wraps the response array in a fixed-size list
                                // backed by that array, so receivers cannot add or remove entries.
                                List<ModelTagType> list = Arrays.asList(rt.data);
                                 callback.onObjectBack(list);
                            }else{
                                // A non-zero result and a result of 0 with no data both end here,
                                // with the response's errinfo as the message.
                                callback.onObjectBackFail(rt.errinfo);
                            }
                         }else{
                           // A null response is reported without any message.
                           callback.onError();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void getAttendeeList(final Callback callback) {
        mActivity.mcApp.httpUtil.getAllAttendee(meetid, new SameExecute.HttpBack<RtAttendeeAll>() {
            @Override
            public void onHttpBack(final RtAttendeeAll rt, int flg, String txt) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(rt!=null){
                            if(rt.result==0&&rt.data!=null){
                                List<ModelAttendee> list = Arrays.asList(rt.data);
                                callback.onObjectBack(list);
                            }else{
                                callback.onObjectBackFail(rt.errinfo);
                            }
                        }else{
                            callback.onError();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void getAttendeeTypeList(String tagid, final  Callback callback) {
        // Same pattern as the other requests, narrowed by tagid, which is passed on unchanged with
        // no null or empty check here.
        mActivity.mcApp.httpUtil.getAttendeeByType(meetid,tagid, new SameExecute.HttpBack<RtAttendeeType >() {
            @Override
            public void onHttpBack(final RtAttendeeType rt, int flg, String txt) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(rt!=null){
                            if(rt.result==0&&rt.data!=null){
                                List<ModelAttendeeTag> list = Arrays.asList(rt.data);
                                callback.onObjectBack(list);
                            }else{
                                callback.onObjectBackFail(rt.errinfo);
                            }
                        }else{
                            callback.onError();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void getAttendeeListInfo(final  Callback callback) {
        mActivity.mcApp.httpUtil.getAttendeeListInfo(meetid, new SameExecute.HttpBack<RtAttendeeLabel>() {
            @Override
            public void onHttpBack(final RtAttendeeLabel rt, int flg, String txt) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(rt!=null){
                            if(rt.result==0&&rt.data!=null){
                                // Unlike the other three methods, data is handed over as is rather
                                // than wrapped in a List.
                                callback.onObjectBack(rt.data);
                            }else{
                                callback.onObjectBackFail(rt.errinfo);
                            }
                        }else{
                            callback.onError();
                        }
                    }
                });
            }
        });
    }
}
