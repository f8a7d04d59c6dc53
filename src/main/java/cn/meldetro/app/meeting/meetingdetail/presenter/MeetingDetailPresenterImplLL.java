/*
 * Loads a meeting's detail screen by firing separate network requests and assembling their results
 * into one adapter list for the MeetDetailActivity held as context. Each successful callback posts
 * to the UI thread, stores its piece in the shared MeetingInfo, photo holders or activity fields,
 * and calls checkContext. checkContext advances the shared count and rebuilds the list only when
 * it reaches 8. start resets count to 0, so eight successes are needed. The refresh methods preset
 * count to 6 or 7, so only the requests they resend must succeed. Failures show an error dialog
 * and do not advance the count.
 */
package cn.meldetro.app.meeting.meetingdetail.presenter;

import cn.meldetro.ctrl.modelsxml.XmlHolder;
import android.content.Context;
import android.text.TextUtils;

import cn.meldetro.app.meeting.meetingdetail.model.MeetFootInfo;
import cn.meldetro.app.meeting.meetingdetail.model.MeetingDetailData;
import cn.meldetro.app.meeting.meetingdetail.model.MeetingDetailInfo;
import cn.meldetro.app.meeting.meetingdetail.model.MeetingInfo;
import cn.meldetro.app.meeting.meetingdetail.model.MeetingPhotoInfo;
import cn.meldetro.app.meeting.meetingdetail.model.MeetingPhotoTitleInfo;
import cn.meldetro.app.meeting.meetingdetail.view.meetdetail.MeetDetailActivity;
import cn.meldetro.app.meeting.model.ModMeetPhoto;
import cn.meldetro.app.meeting.model.ModSchedule;
import cn.meldetro.app.meeting.model.ModelAttendee;
import cn.meldetro.app.meeting.model.RtAttendeeAll;
import cn.meldetro.app.meeting.model.RtMeetNoticeList;
import cn.meldetro.app.meeting.model.RtMeetPhoto;
import cn.meldetro.app.meeting.model.RtMeeting;
import cn.meldetro.app.meeting.model.RtPhotoCount;
import cn.meldetro.app.meeting.model.RtUploadPic;
import cn.meldetro.app.meeting.model.UploadPic;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.httpup.HttpBack;
import cn.meldetro.ctrl.models.RtBase;
import cn.meldetro.ctrl.models.RtSchedule;
import cn.meldetro.ctrl.models.RtSignInfo;
import cn.meldetro.ctrl.models.RtSignSchedule;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;
import cn.meldetro.module.util.FileUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MeetingDetailPresenterImplLL implements MeetingDetailPresenter {
    /**
     * Id sent with every request; fixed at construction.
     */
    private String meetid = "";
    private Context context;
    /**
     * Success counter shared by all callbacks; checkContext rebuilds the list when it hits 8 and
     * sets it back to 0.
     */
    public int count = 0;
    /**
     * Aggregate of meeting, announcements, schedule and attendees, placed first in the rebuilt
     * list.
     */
    private MeetingInfo meetingInfo = new MeetingInfo();
    /**
     * List handed to the activity's refreshAdapter; cleared and refilled on each rebuild.
     */
    private List<MeetingDetailData> meetingDetailDatas = new ArrayList<MeetingDetailData>();
    private List<MeetingPhotoInfo> meetingPhotoInfos = new ArrayList<MeetingPhotoInfo>();
    /**
     * Holds the meeting photos shown in the photo row; its meetPhoto list is replaced on each
     * photo response.
     */
    private MeetingPhotoInfo meetingPhotoInfo = new MeetingPhotoInfo();

    /**
     * Every method casts context to MeetDetailActivity, so a context of any other type fails on
     * first use.
     */
    public MeetingDetailPresenterImplLL(Context context, String meetid) {
        this.context = context;
        this.meetid = meetid;
    }

    /**
     * 获取数据 1 会议信息
     * 2 公告
     * 3 日程
     */
    @Override
    public void start() {
        // Counting restarts from zero: meeting info, sign step, notices, attendees, photo
        // schedule, sign schedule, photos and photo limit each add one, totalling 8.
        count = 0;
        // Shows the loading dialog only if none is already visible, so repeated calls do not stack
        // dialogs.
        if (((MeetDetailActivity) context).progress == null || !((MeetDetailActivity) context).progress.isShowing()) {
            ((MeetDetailActivity) context).showLoadingProgress("加载中...");
        }
        // 获取会议信息
        ((MeetDetailActivity) context).mcApp.httpUtil.getMeetInfo(meetid,
                new SameExecute.HttpBack<RtMeeting>() {
                    // Callbacks hand their work to runOnUiThread so view updates and count changes
                    // happen on the activity's main thread.
                    @Override
                    public void onHttpBack(RtMeeting rt, int code, String info) {
                        ((MeetDetailActivity) context).runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // Needs at least one meeting in data; otherwise the error dialog
                                // is shown and the count stays short.
                                if (rt != null && rt.result == 0 && rt.data != null
                                        && rt.data.length > 0) {
                                    checkContext();
                                    RtMeeting.Meeting[] data = rt.data;
                                    // Only the first returned meeting is used.
                                    RtMeeting.Meeting meeting = Arrays.asList(data).get(0);
                                    meetingInfo.meeting = meeting;
                                    // Attendees are requested only after meeting info succeeds;
                                    // their checkContext arrives later through titleOfNew.
                                    getParticipant(meeting);// 参会者
                                    ((MeetDetailActivity) context).meeting = meeting;
                                    ((MeetDetailActivity) context).mBottom.setMeeting(meeting);
                                    // For a user who is not the meeting's creator, the sign-in
                                    // request supplies the second count step. For the creator,
                                    // bottom status "5" is set directly and the extra checkContext
                                    // below stands in for that step.
                                    if (meeting != null&&!meeting.meetcreateid.equals(String.valueOf(XmlHolder.getUser().user_id))) {
                                        // 获取签到信息
                                        getSignInfo(meeting);
                                    } else {
                                        // Second increment for the creator path, keeping the total
                                        // at 8 without a sign-in request.
                                        checkContext();
                                        ((MeetDetailActivity) context).setBottomStatus("5");
                                    }
                                } else {
                                    ((MeetDetailActivity) context).errorDialog();
                                }
                            }
                        });
                    }
                });

        // 获取会议公告
        ((MeetDetailActivity) context).mcApp.httpUtil.getMeetNotice(meetid,
                new SameExecute.HttpBack<RtMeetNoticeList>() {
                    @Override
                    public void onHttpBack(RtMeetNoticeList rt, int code, String info) {
                        ((MeetDetailActivity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A successful but empty notice list keeps the previous
                                // announcements yet still counts toward the total.
                                if (rt != null && rt.result == 0) {
                                    RtMeetNoticeList.data[] data = rt.data;
                                    List<RtMeetNoticeList.data> list = Arrays.asList(data);
                                    if (list.size() > 0) {
                                        meetingInfo.announcements.clear();
                                        meetingInfo.announcements.addAll(list);
                                    }
                                    checkContext();
                                } else {
                                    ((MeetDetailActivity) context).errorDialog();
                                }
                            }
                        });
                    }
                });
        // These three requests run in parallel with the two above; their completion order does not
        // matter because only the count is checked.
        getMeetSchedule();// 获取照片对应的会议日程
        getMeetPhoto();// 获取照片
        getSchedule();// 获取日程
    }

    /**
     * 获取日程
     */
    @Override
    public void getSchedule() {
        ((MeetDetailActivity) context).mcApp.httpUtil.requestSignSchedule(meetid,
                new SameExecute.HttpBack<RtSignSchedule>() {
                    @Override
                    public void onHttpBack(RtSignSchedule rt, int code, String info) {
                        ((MeetDetailActivity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Collects the sign ids from the response and appends them to the
                                // activity's signList.
                                List<String> list = new ArrayList<String>();
                                if (rt != null && rt.result == 0) {
                                    // The count advances before the ids are read, so it includes
                                    // this response even though the loop follows.
                                    checkContext();
                                    RtSignSchedule.Data.Sign[] sign = rt.data.allsignid;
                                    for (RtSignSchedule.Data.Sign one : sign) {
                                        list.add(one.signid);
                                    }
                                    ((MeetDetailActivity) context).signList.addAll(list);
                                } else {
                                    ((MeetDetailActivity) context).errorDialog();
                                }
                            }
                        });
                    }
                });
    }

    @Override
    public void getdetaildata() {

    }

    /**
     * 刷新数据 1 会议信息
     */
    @Override
    public void refreshMeet(boolean isRefreshBottom) {
        if (((MeetDetailActivity) context).progress == null || !((MeetDetailActivity) context).progress.isShowing()) {
            ((MeetDetailActivity) context).showLoadingProgress("加载中...");
        }
        if (isRefreshBottom) {
            // Preset to 6 so that refreshMeetData and getSignInfo, one increment each, reach 8.
            count = 6;
            refreshMeetData();
            // Uses the meeting stored on the activity by an earlier load; it must be non-null
            // because getSignInfo reads its meetcreateid.
            getSignInfo(((MeetDetailActivity) context).meeting);
        } else {
            // Preset to 7 because only refreshMeetData will report back.
            count = 7;
            refreshMeetData();
        }
    }

    /**
     * 刷新数据关于日程
     */
    @Override
    public void refreshSignSchedule() {
        if (((MeetDetailActivity) context).progress == null || !((MeetDetailActivity) context).progress.isShowing()) {
            ((MeetDetailActivity) context).showLoadingProgress("加载中...");
        }
        // Two requests follow, so starting at 6 makes their two successes reach 8.
        count = 6;
        getMeetSchedule();// 刷新会议日程
        getSchedule();// 刷新日程
    }

    /**
     * 获取照片对应的会议日程
     */
    public void getMeetSchedule() {
        ((MeetDetailActivity) context).mcApp.httpUtil.getMeetSchdule(meetid,
                new SameExecute.HttpBack<RtSchedule>() {
                    @Override
                    public void onHttpBack(RtSchedule rt, int code, String info) {
                        ((MeetDetailActivity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Replaces rather than appends the schedule entries, so a refresh
                                // never duplicates them.
                                if (rt != null && rt.result == 0 && rt.data != null) {
                                    checkContext();
                                    ModSchedule.ScheduleInfo[] data = rt.data.timetableinfo;
                                    List<ModSchedule.ScheduleInfo> list = Arrays.asList(data);
                                    meetingInfo.scheduleInfos.clear();
                                    meetingInfo.scheduleInfos.addAll(list);
                                } else {
                                    ((MeetDetailActivity) context).errorDialog();
                                }
                            }
                        });
                    }
                });
    }

    /**
     * 刷新照片
     */
    @Override
    public void refreshPhoto() {
        if (((MeetDetailActivity) context).progress == null || !((MeetDetailActivity) context).progress.isShowing()) {
            ((MeetDetailActivity) context).showLoadingProgress("加载中...");
        }
        // getMeetPhoto and the getPicCount it triggers give the two increments from 6 to 8.
        count = 6;
        getMeetPhoto();// 刷新照片
    }

    /**
     * 重新获取会议信息
     */
    public void refreshMeetData() {
        // 获取会议信息
        ((MeetDetailActivity) context).mcApp.httpUtil.getMeetInfo(meetid,
                new SameExecute.HttpBack<RtMeeting>() {
                    @Override
                    public void onHttpBack(RtMeeting rt, int code, String info) {
                        ((MeetDetailActivity) context).runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // Unlike start, this reload does not fetch attendees or sign-in
                                // status, so it contributes a single increment.
                                if (rt != null && rt.result == 0 && rt.data != null
                                        && rt.data.length > 0) {
                                    RtMeeting.Meeting[] data = rt.data;
                                    RtMeeting.Meeting meeting = Arrays.asList(data).get(0);
                                    meetingInfo.meeting = meeting;
                                    ((MeetDetailActivity) context).meeting = meeting;
                                    ((MeetDetailActivity) context).mBottom.setMeeting(meeting);
                                    checkContext();
                                } else {
                                    ((MeetDetailActivity) context).errorDialog();
                                }
                            }
                        });
                    }
                });
    }

    /**
     * 获取参会人签到信息
     * 
     */
    @Override
    public void getSignInfo(RtMeeting.Meeting meeting) {
        ((MeetDetailActivity) context).mcApp.httpUtil.getUserSignInfo(meetid, meeting.meetcreateid,
                new SameExecute.HttpBack<RtSignInfo>() {
                    @Override
                    public void onHttpBack(RtSignInfo rt, int code, String info) {
                        ((MeetDetailActivity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (rt != null && rt.result == 0 && rt.data != null) {
                                    checkContext();
                                    ((MeetDetailActivity) context).setBottomStatus(rt.data.status);
                                } else {
                                    ((MeetDetailActivity) context).errorDialog();
                                }
                            }
                        });
                    }
                });
    }

    /**
     * 获取参会人
     */
    public void getParticipant(RtMeeting.Meeting meeting) {
        ((MeetDetailActivity) context).mcApp.httpUtil.getMeetDetailAllAttendee(meetid,
                new SameExecute.HttpBack<RtAttendeeAll>() {
                    // Success is handed to titleOfNew, which posts to the UI thread itself;
                    // failure posts only the error dialog.
                    @Override
                    public void onHttpBack(RtAttendeeAll rt, int code, String info) {
                        if (rt != null && rt.result == 0) {
                            ModelAttendee[] data = rt.data;
                            List<ModelAttendee> list = Arrays.asList(data);
                            titleOfNew(list, meeting);
                        } else {
                            ((MeetDetailActivity) context).runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    ((MeetDetailActivity) context).errorDialog();
                                }
                            });
                        }
                    }
                });
    }

    /**
     * 绑定手机号
     * 
     */
    @Override
    public void getMeetActivate() {
        // Requests binding only while the stored user is unbound and has user_status 0. The
        // outcome is written to the user object and persisted either way, from the callback thread
        // without posting to the UI.
        if (!XmlHolder.getUser().boundSuccess && XmlHolder.getUser().user_status == 0) {
            ((MeetDetailActivity) context).mcApp.httpUtil.getMeetActivate(new SameExecute.HttpBack<RtBase>() {
                @Override
                public void onHttpBack(RtBase rt, int code, String info) {
                    if (rt != null && rt.result == 0) {
                        XmlHolder.getUser().boundSuccess = true;
                        PreferencesManager.putEx(((MeetDetailActivity) context).mcApp, XmlHolder.getUser());
                    } else {
                        XmlHolder.getUser().boundSuccess = false;
                        PreferencesManager.putEx(((MeetDetailActivity) context).mcApp, XmlHolder.getUser());
                    }
                }
            });
        }
    }

    /**
     * 会议举报
     * 
     * @param content 举报内容
     */
    @Override
    public void report(String content) {
        ((MeetDetailActivity) context).showLoadingProgress("提交中...");
        ((MeetDetailActivity) context).mcApp.httpUtil.reportMeeting(meetid, content,
                new SameExecute.HttpBack<RtBase>() {

                    // The progress dialog is closed before any result is shown. A null response
                    // and a non-zero result both go to submitFail, the latter with the server's
                    // errinfo.
                    @Override
                    public void onHttpBack(final RtBase rt, int code, String info) {
                        ((MeetDetailActivity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((MeetDetailActivity) context).closeLoadingProgress(false);
                                if (rt != null) {
                                    if (rt.result == 0) {
                                        ((MeetDetailActivity) context).mReportPop.submitResult("提交成功");
                                    } else {
                                        ((MeetDetailActivity) context).mReportPop.submitFail(rt.errinfo);
                                    }
                                } else {
                                    ((MeetDetailActivity) context).mReportPop.submitFail("提交失败");
                                }
                            }
                        });
                    }
                });
    }

    /**
     * 保存参会人列表
     */
    public void titleOfNew(final List<ModelAttendee> result, final RtMeeting.Meeting meeting) {
        ((MeetDetailActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty attendee list keeps the previous attendees, but checkContext still runs
                // so the count advances.
                if (result.size() > 0) {
                    meetingInfo.modelAttendees.clear();
                    meetingInfo.modelAttendees.addAll(result);
                }
                checkContext();
            }
        });

    }

    /**
     * 获取会议照片
     */
    @Override
    public void getMeetPhoto() {
        ((MeetDetailActivity) context).mcApp.httpUtil.requestMeetPhotoList(meetid, new SameExecute.HttpBack<RtMeetPhoto>() {
            @Override
            public void onHttpBack(final RtMeetPhoto rt, int code, String info) {
                ((MeetDetailActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The limit request is sent on every photo response, success or not, so it
                        // always supplies its own increment.
                        getPicCount();// 网络请求会议照片最大张数 
                        if (rt != null && rt.result == 0) {
                            List<ModMeetPhoto> mlist = Arrays.asList(rt.data);
                            ((MeetDetailActivity) context).meetPhotos.clear();
                            ((MeetDetailActivity) context).meetPhotos.addAll(mlist);
                            // Resets the photo holders before the new list is stored, so repeated
                            // loads do not accumulate photos.
                            meetingPhotoInfos.clear();
                            meetingPhotoInfo.meetPhoto.clear();
                            meetingPhotoInfo.meetPhoto.addAll(mlist);
                            checkContext();
                        } else {
                            ((MeetDetailActivity) context).errorDialog();
                        }
                    }
                });
            }
        });
    }

    /**
     * 检查数据来源是否层层数据完整
     */
    public void checkContext() {
        // Each call adds one; nothing is built until the eighth, so any failed request leaves the
        // screen unchanged until a later load makes up the count.
        count++;
        if (count == 8) {
            count = 0;
            meetingDetailDatas.clear();
            ((MeetDetailActivity) context).uploadPics.clear();
            ((MeetDetailActivity) context).closeLoadingProgress(false);
            // Starts the list with the meeting aggregate, followed by one MeetingDetailInfo per
            // meetinfourl picture.
            List<UploadPic> pics = Arrays.asList(meetingInfo.meeting.meetinfourl);
            meetingDetailDatas.add(meetingInfo);
            if (pics != null && pics.size() > 0) {
                ((MeetDetailActivity) context).uploadPics.addAll(pics);
                for (UploadPic pic : pics) {
                    MeetingDetailInfo meetingDetailInfo = new MeetingDetailInfo();
                    meetingDetailInfo.pic = pic;
                    meetingDetailDatas.add(meetingDetailInfo);
                }
            }

            // With an h5url and at least one picture, the last entry is known to be a
            // MeetingDetailInfo, so the cast holds. It is taken off and re-added at the end with
            // mDetailH5 set, ending up in the same position.
            if (!TextUtils.isEmpty(meetingInfo.meeting.h5url) && pics.size() > 0) {
                MeetingDetailInfo meetingDetailInfo = (MeetingDetailInfo) meetingDetailDatas.get(meetingDetailDatas
                        .size() - 1);
                meetingDetailDatas.remove(meetingDetailInfo);
                meetingDetailInfo.mDetailH5 = meetingInfo.meeting.h5url;
                meetingDetailDatas.add(meetingDetailInfo);

            }
            // After the meeting pictures come the photo title row, the photo row and a footer.
            // Example: two pictures and an h5url give info, pic, pic with h5, title, photos,
            // footer, six entries.
            MeetingPhotoTitleInfo meetingPhotoTitleInfo = new MeetingPhotoTitleInfo();
            meetingPhotoTitleInfo.meetingPhotoInfos.addAll(meetingPhotoInfos);
            meetingDetailDatas.add(meetingPhotoTitleInfo);
            meetingDetailDatas.add(meetingPhotoInfo);
            meetingDetailDatas.add(new MeetFootInfo());
            ((MeetDetailActivity) context).refreshAdapter(meetingDetailDatas);
        }
    }

    /**
     * 上传会议图片
     * 这里的picture 为file文件 存放在uploadPic容器中
     */
    @Override
    public void uploadPic(List<File> picture) {

        // Without a network connection nothing happens and no message is shown.
        if (UsefulApi.checkNetworkState((MeetDetailActivity) context)) {
            if (((MeetDetailActivity) context).progress == null || !((MeetDetailActivity) context).progress.isShowing()) {
                ((MeetDetailActivity) context).showLoadingProgress("加载中...");
            }
            ((MeetDetailActivity) context).mcApp.httpUtil.requestUploadMeetPhoto(2, picture,
                    meetid, ((MeetDetailActivity) context).meeting.enrollname, new HttpBack<RtUploadPic>() {
                        // With response code 0, an empty errordata means every photo went up and
                        // the photo section is reloaded. Otherwise the failed entries from
                        // errordata are passed to uploadErrorDialog with true. A non-zero code
                        // shows the dialog with null and false.
                        @Override
                        public void onHttpBack(RtUploadPic data, int code, String info) {
                            ((MeetDetailActivity) context).runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    if (code == 0) {
                                        if (data.data.errordata.length == 0) {
                                            ((MeetDetailActivity) context).showShortToast("上传成功");
                                            // Reloads photos and the limit with count preset to 6
                                            // so the list is rebuilt.
                                            refreshPhoto();
                                        } else {
                                            List<Integer> mFialPhoto = Arrays
                                                    .asList(data.data.errordata);
                                            ((MeetDetailActivity) context).uploadErrorDialog(mFialPhoto,
                                                    true);
                                        }
                                    } else {
                                        ((MeetDetailActivity) context).uploadErrorDialog(null,
                                                false);
                                    }
                                }
                            });
                        }
                    });
        }

    }

    /**
     * 请求会议照片张数限制
     */
    @Override
    public void getPicCount() {
        ((MeetDetailActivity) context).mcApp.httpUtil.requestMeetPhotoCount(meetid, new SameExecute.HttpBack<RtPhotoCount>() {
            @Override
            public void onHttpBack(final RtPhotoCount rt, int code, String info) {
                ((MeetDetailActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null response and an unsuccessful one both show the error dialog.
                        // checkContext runs before maxUploadNum is set, so a rebuild triggered by
                        // this call sees the old limit.
                        if (rt != null) {
                            if (rt.result == 0&&rt.data!=null) {
                              // The count advances only on success with data; otherwise an error
                              // is shown. parseInt throws on a non-numeric limit.
                              checkContext();
                              ((MeetDetailActivity) context).maxUploadNum = Integer.parseInt(rt.data);
                            } else {
                                ((MeetDetailActivity) context).errorDialog();
                            }
                        } else {
                            ((MeetDetailActivity) context).errorDialog();
                        }
                    }
                });
            }
        });
    }

    /**
     * 压缩图片
     */
    @Override
    public void compressPic(List<String> picture) {
        // Compression runs on a new thread so the caller is not blocked; the resulting files reach
        // the activity through sendMessage.
        new Thread(new CompressThread(picture)).start();
    }

    private class CompressThread implements Runnable {
        private List<String> picture;
        private int type;
        public CompressThread(List<String> picture) {
            this.picture = picture;
        }
        @Override
        public void run() {
            // Compresses all given paths in one call with factor 1.0f. The File list goes to the
            // activity and is not uploaded here, so uploadPic is a separate step.
            List<File> files = FileUtility.compressPic(picture, 1.0f);
            ((MeetDetailActivity) context).sendMessage(files);
        }
    }
}
