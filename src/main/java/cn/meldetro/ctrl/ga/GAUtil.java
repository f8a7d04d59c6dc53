/*
 * Turns fixed integer event ids into Google Analytics category/action/label triples and sends each
 * app event both to a GA tracker and to the application's event database. A static table is built
 * once at class load and holds every known id. Callers use the static sendEvent overloads with an
 * MCApplication, which supplies both the GAUtil instance and the eventDB. Each static call looks
 * the id up and sends a GA event only if the id is found, then passes the same id and parameters
 * to eventDB whether or not it was found. The constructor gets the tracker and installs a crash
 * reporter as the process-wide default uncaught exception handler, so mcApp.gaUtil must already
 * hold an instance before any static sendEvent runs.
 */
package cn.meldetro.ctrl.ga;

import android.content.Context;
import android.util.SparseArray;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.module.logutil.LogUtil;

import com.google.analytics.tracking.android.ExceptionReporter;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

public class GAUtil implements DefineFace {

    /**
     * Holds one table entry. The fields are non-final so the static initializer can trim them in
     * place after every entry has been added.
     */
    private static class GaEvent {
        public String category;
        public String action;
        public String label;

        public GaEvent(String category, String action, String label) {
            this.category = category;
            this.action = action;
            this.label = label;
        }

        @Override
        public String toString() {
            // Used only for log output. With the label overload the caller's label is appended
            // after this text, so the log shows the table label and then the label actually sent,
            // e.g. "category:main; action:edittag; label:<table label>; label:<caller label>".
            return "category:" + category + "; action:" + action + "; label:" + label;
        }
    }


    /**
     * Keyed by event id. SparseArray keeps its keys sorted and get() uses binary search, so
     * insertion order does not matter: 920 is put after 929 but sits before 921 when iterated.
     * get() returns null for an id that was never put.
     */
    private static final SparseArray<GaEvent> gaEvents = new SparseArray<GaEvent>();

    static {
        // Strings are space-padded so the columns line up, and the loop at the end trims them, so
        // GA receives "reg" rather than "reg" followed by spaces. Id ranges mostly follow the
        // category, e.g. 101–105 are all "reg", but this does not always hold: 211 sits among the
        // 2xx "main" ids yet uses "search".
        gaEvents.put(101, new GaEvent("reg          ", "regsiter               ", "注册"));
        gaEvents.put(102, new GaEvent("reg          ", "login                  ", "登录"));
        gaEvents.put(103, new GaEvent("reg          ", "findpassword           ", "找回密码"));
        gaEvents.put(104, new GaEvent("reg          ", "directlyuser           ", "直接使用"));
        gaEvents.put(105, new GaEvent("reg          ", "onekeyreg              ", "一键注册"));

        gaEvents.put(201, new GaEvent("main         ", "switchtag              ", "切换分组"));
        gaEvents.put(202, new GaEvent("main         ", "edittag                ", "切换至编辑分组页面"));
        gaEvents.put(203, new GaEvent("main         ", "search                 ", "搜索"));
        gaEvents.put(204, new GaEvent("main         ", "camera                 ", "切换至拍照页面"));
        gaEvents.put(205, new GaEvent("main         ", "settings               ", "切换至设置页面"));
        gaEvents.put(206, new GaEvent("main         ", "detail                 ", "切换至详情页面"));
        gaEvents.put(207, new GaEvent("main         ", "syscamera              ", "切换至系统拍照页面"));
        gaEvents.put(210, new GaEvent("main         ", "movetotag              ", "长按名片，添加至其它分组"));
        gaEvents.put(211, new GaEvent("search       ", "result                 ", "点击搜索结果"));
        gaEvents.put(212, new GaEvent("main         ", "showtag                ", "拉开分组"));
        gaEvents.put(213, new GaEvent("main         ", "hidetag                ", "收起分组"));
        gaEvents.put(214, new GaEvent("main         ", "batch/sms              ", "群发短信"));
        gaEvents.put(215, new GaEvent("main         ", "batch/addtocontacts    ", "保存多人到通讯录"));
        gaEvents.put(218, new GaEvent("main         ", "batch/email            ", "群发邮件"));
        gaEvents.put(219, new GaEvent("main         ", "detail/recentcontact   ", "点击最近联系人"));
        gaEvents.put(220, new GaEvent("main         ", "detail/systemcontact   ", "查看系统联系人"));
        gaEvents.put(230, new GaEvent("main         ", "banding                ", "绑定微博"));
        gaEvents.put(231, new GaEvent("main         ", "disbanding             ", "解除绑定微博"));

        gaEvents.put(251, new GaEvent("map          ", "expand                 ", "点击查看多位联系人合并图标"));
        gaEvents.put(252, new GaEvent("map          ", "pin                    ", "点击单个联系人"));
        gaEvents.put(253, new GaEvent("map          ", "nearby                 ", "点击附近地图按钮"));
        gaEvents.put(254, new GaEvent("map          ", "zoomout                ", "点击缩小地图按钮"));
        gaEvents.put(255, new GaEvent("map          ", "zoomin                 ", "点击放大按钮"));
        gaEvents.put(256, new GaEvent("map          ", "showlist               ", "点击查看列表按钮"));

        gaEvents.put(301, new GaEvent("detail       ", "editnote               ", "编辑备注"));
        gaEvents.put(303, new GaEvent("detail       ", "sms                    ", "短信"));
        gaEvents.put(304, new GaEvent("detail       ", "email                  ", "Email"));
        gaEvents.put(305, new GaEvent("detail       ", "map                    ", "地址"));
        gaEvents.put(306, new GaEvent("detail       ", "news                   ", "新闻详情"));
        gaEvents.put(307, new GaEvent("detail       ", "addtocontacts          ", "名片保存至通讯录"));
        gaEvents.put(308, new GaEvent("detail       ", "edittag                ", "修改名片分组"));
        gaEvents.put(309, new GaEvent("detail       ", "deletecardmenu         ", "删除名片"));
        gaEvents.put(310, new GaEvent("detail       ", "edit                   ", "编辑名片"));
        gaEvents.put(311, new GaEvent("detail       ", "vieworiginalpic        ", "查看名片原图"));
        gaEvents.put(312, new GaEvent("detail       ", "share/sendcontact      ", "用短信发送名片"));
        gaEvents.put(313, new GaEvent("detail       ", "share/sendyoudaonote   ", "保存到有道云名片"));
        gaEvents.put(314, new GaEvent("detail       ", "addnote                ", "添加备注"));
        gaEvents.put(315, new GaEvent("detail       ", "deletenote             ", "删除备注"));
        gaEvents.put(316, new GaEvent("detail       ", "morenews               ", "更多新闻"));
        gaEvents.put(317, new GaEvent("detail       ", "addtag                 ", "分组选择页面增加分组"));
        gaEvents.put(318, new GaEvent("detail       ", "detail/timeline        ", "点击备注下的沟通记录"));
        gaEvents.put(319, new GaEvent("detail       ", "detail/menu/timeline   ", "点击菜单下的查看沟通记录"));
        gaEvents.put(320, new GaEvent("detail       ", "call/mobile            ", "拨打手机"));
        gaEvents.put(321, new GaEvent("detail       ", "call/phone             ", "拨打电话"));

        gaEvents.put(331, new GaEvent("detail       ", "sms/self               ", "点击自称选框"));
        gaEvents.put(332, new GaEvent("detail       ", "sms/opposite           ", "点击对方称呼选框"));
        gaEvents.put(333, new GaEvent("detail       ", "sms/frequent           ", "点击常用短信按钮"));
        gaEvents.put(334, new GaEvent("detail       ", "sms/self/add           ", "添加自称选框"));
        gaEvents.put(335, new GaEvent("detail       ", "sms/opposite/add       ", "添加对方称呼选框"));
        gaEvents.put(336, new GaEvent("detail       ", "sms/frequent/add       ", "点击添加常用短信"));
        gaEvents.put(337, new GaEvent("detail       ", "sms/self/delete        ", "删除自称"));
        gaEvents.put(338, new GaEvent("detail       ", "sms/opposite/delete    ", "删除对方称呼"));
        gaEvents.put(339, new GaEvent("detail       ", "sms/send               ", "确定发送短信"));
        gaEvents.put(340, new GaEvent("detail       ", "sms/self/input         ", "自行输入自称"));
        gaEvents.put(341, new GaEvent("detail       ", "sms/opposite/input     ", "自行输入对方称呼"));

        gaEvents.put(350, new GaEvent("detail       ", "weibo/lastweibo        ", "查看最近微博"));
        gaEvents.put(351, new GaEvent("detail       ", "weibo/ismatch          ", "点击“这是对方微博吗？”"));
        gaEvents.put(352, new GaEvent("detail       ", "weibo/connect          ", "点击关联新浪微博"));
        gaEvents.put(353, new GaEvent("detail       ", "weibo/disconnect       ", "微博详情页点击取消关联"));
        gaEvents.put(354, new GaEvent("detail       ", "weibo/ismatch/connect  ", "匹配页点击“这是”"));
        gaEvents.put(355, new GaEvent("detail       ", "weibo/ismatch/none     ", "匹配页点击“以上都不是”"));
        gaEvents.put(356, new GaEvent("detail       ", "weibo/ismatch/detail   ", "匹配页点击整个Cell，查看微博详情"));
        gaEvents.put(357, new GaEvent("detail       ", "weibo/ismatch/follow   ", "匹配页点击我关注的"));
        gaEvents.put(358, new GaEvent("detail       ", "weibo/ismatch/search   ", "匹配页点击搜索"));

        gaEvents.put(360, new GaEvent("detail       ", "company                ", "详情页点击公司名"));
        gaEvents.put(361, new GaEvent("detail       ", "company/common         ", "查看同公司联系人"));

        gaEvents.put(401, new GaEvent("camera       ", "shot                   ", "拍照"));
        gaEvents.put(402, new GaEvent("camera       ", "quit                   ", "退出"));
        gaEvents.put(404, new GaEvent("camera       ", "tag                    ", "拍照界面增加分组"));
        gaEvents.put(405, new GaEvent("camera       ", "note                   ", "拍照页面点击添加备注输入框"));
        gaEvents.put(406, new GaEvent("camera       ", "delete                 ", "删除、重拍"));
        gaEvents.put(407, new GaEvent("camera       ", "error                  ", "相机异常"));
        gaEvents.put(408, new GaEvent("camera       ", "upload                 ", "上传"));
        gaEvents.put(410, new GaEvent("camera       ", "ping                   ", "响应时间"));

        gaEvents.put(501, new GaEvent("settings     ", "modifypwd              ", "修改密码"));
        gaEvents.put(502, new GaEvent("settings     ", "logout                 ", "注销账户"));

        gaEvents.put(503, new GaEvent("settings     ", "sort/type              ", "排序方式"));
        gaEvents.put(504, new GaEvent("settings     ", "save2contact           ", "保存所有名片到通讯录"));
        gaEvents.put(505, new GaEvent("settings     ", "show/not/in/tag        ", "显示未分组"));
        gaEvents.put(506, new GaEvent("settings     ", "show/logo              ", "显示LOGO"));
        gaEvents.put(507, new GaEvent("settings     ", "use/sys/camera         ", "使用系统相机"));
        gaEvents.put(508, new GaEvent("settings     ", "autosave               ", "识别后保存到通讯录"));

        gaEvents.put(509, new GaEvent("settings     ", "unlockpassword         ", "打开设置上锁密码页"));
        gaEvents.put(510, new GaEvent("settings     ", "unlockpassword/set     ", "设置密码锁"));
        gaEvents.put(511, new GaEvent("settings     ", "unlockpassword/cancel  ", "取消密码锁"));

        gaEvents.put(601, new GaEvent("tag          ", "addtag                 ", "新建分组"));
        gaEvents.put(602, new GaEvent("tag          ", "deletetag              ", "删除分组"));
        gaEvents.put(603, new GaEvent("tag          ", "edittag                ", "修改分组"));

        gaEvents.put(701, new GaEvent("timeline     ", "filter                 ", "点击沟通记录筛选按钮"));
        gaEvents.put(702, new GaEvent("timeline     ", "add                    ", "点击添加沟通记录按钮"));
        gaEvents.put(703, new GaEvent("timeline     ", "add/call               ", "点击添加电话记录"));
        gaEvents.put(704, new GaEvent("timeline     ", "add/note               ", "沟通记录页点击添加备注"));
        gaEvents.put(705, new GaEvent("timeline     ", "add/meet               ", "点击添加碰面"));
        gaEvents.put(706, new GaEvent("timeline     ", "editnote               ", "点击TimelineItem进入备注编辑页"));
        gaEvents.put(710, new GaEvent("timeline     ", "filter/all             ", "通记录筛选-全部"));
        gaEvents.put(711, new GaEvent("timeline     ", "filter/call            ", "通记录筛选-通话"));
        gaEvents.put(712, new GaEvent("timeline     ", "filter/sms             ", "通记录筛选-短信"));
        gaEvents.put(713, new GaEvent("timeline     ", "filter/mail            ", "通记录筛选-邮件"));
        gaEvents.put(714, new GaEvent("timeline     ", "filter/meet            ", "通记录筛选-碰面"));
        gaEvents.put(715, new GaEvent("timeline     ", "filter/note            ", "通记录筛选-备注"));
        gaEvents.put(716, new GaEvent("timeline     ", "edit                   ", "点击编辑沟通记录"));

        // Ids 821–829 share the category "log" and the action "upload/error" and differ only in
        // label. In GA they can be told apart only by that label, which the two-argument send path
        // takes from this table.
        gaEvents.put(820, new GaEvent("log          ", "upload/sucess          ", "上传成功"));
        gaEvents.put(821, new GaEvent("log          ", "upload/error           ", "上传错误1-返回非0"));
        gaEvents.put(822, new GaEvent("log          ", "upload/error           ", "上传错误2-解码错误"));
        gaEvents.put(823, new GaEvent("log          ", "upload/error           ", "上传错误3-返回code不为200"));
        gaEvents.put(824, new GaEvent("log          ", "upload/error           ", "上传错误4-连接超时"));
        gaEvents.put(825, new GaEvent("log          ", "upload/error           ", "上传错误5-无网络"));
        gaEvents.put(829, new GaEvent("log          ", "upload/error           ", "上传错误9-未知错误"));

        // 905 and 906 share the action "Custom/Cancel" and differ only in label, like the upload
        // error ids above.
        gaEvents.put(901, new GaEvent("AndroidCamera", "Custom/TakeCount       ", "拍照"));
        gaEvents.put(905, new GaEvent("AndroidCamera", "Custom/Cancel          ", "放弃-并重拍"));
        gaEvents.put(906, new GaEvent("AndroidCamera", "Custom/Cancel          ", "放弃-并退出"));
        gaEvents.put(907, new GaEvent("AndroidCamera", "System/TakeCount       ", "拍照-系统相机"));
        gaEvents.put(911, new GaEvent("AndroidCamera", "System/Cancel          ", "放弃"));

        gaEvents.put(921, new GaEvent("Ping         ", "Custom/ShangHai/All    ", "ping启动上传"));
        gaEvents.put(922, new GaEvent("Ping         ", "Custom/ShangHai/Success", "ping上传成功"));
        gaEvents.put(923, new GaEvent("Ping         ", "Custom/ShangHai/Fail   ", "ping上传失败"));
        gaEvents.put(924, new GaEvent("Ping         ", "Custom/GD/All          ", "ping启动上传"));
        gaEvents.put(925, new GaEvent("Ping         ", "Custom/GD/Success      ", "ping上传成功"));
        gaEvents.put(926, new GaEvent("Ping         ", "Custom/GD/Fail         ", "ping上传失败"));
        gaEvents.put(927, new GaEvent("Ping         ", "System/ShangHai/ALL    ", "ping启动上传"));
        gaEvents.put(928, new GaEvent("Ping         ", "System/ShangHai/Success", "ping上传成功"));
        gaEvents.put(929, new GaEvent("Ping         ", "System/ShangHai/Fail   ", "ping上传失败"));
        gaEvents.put(920, new GaEvent("Ping         ", "System/GD/ALL          ", "ping启动上传"));
        gaEvents.put(931, new GaEvent("Ping         ", "System/GD/Success      ", "ping上传成功"));
        gaEvents.put(932, new GaEvent("Ping         ", "System/GD/Fail         ", "ping上传失败"));
        gaEvents.put(933, new GaEvent("Ping         ", "Retry/ShangHai/All     ", "ping启动上传"));
        gaEvents.put(934, new GaEvent("Ping         ", "Retry/ShangHai/Success ", "ping上传成功"));
        gaEvents.put(935, new GaEvent("Ping         ", "Retry/ShangHai/Fail    ", "ping上传失败"));
        gaEvents.put(936, new GaEvent("Ping         ", "Retry/GD/All           ", "ping启动上传"));
        gaEvents.put(937, new GaEvent("Ping         ", "Retry/GD/Success       ", "ping上传成功"));
        gaEvents.put(938, new GaEvent("Ping         ", "Retry/GD/Fail          ", "ping上传失败"));

        // Strip the padding used to align the table above
        for (int i = 0; i < gaEvents.size(); i++) {
            // valueAt walks the entries by index in key order. Only the values are mutated, so
            // size() stays fixed and no entry is skipped.
            GaEvent one = gaEvents.valueAt(i);
            // Replaces each field with its trimmed copy in place. Without this step every
            // category, action and table label sent to GA would carry the alignment spaces.
            one.category = one.category.trim();
            one.action = one.action.trim();
            one.label = one.label.trim();
        }
    }


    /**
     * Assigned once in the constructor and used by every instance method. The instance methods
     * assume it is non-null.
     */
    private Tracker tracker;

    public GAUtil(Context context) {
        // GoogleAnalytics.getInstance gives the library's shared instance for the context, and
        // getTracker returns the tracker for the given property id.
        tracker = GoogleAnalytics.getInstance(context).getTracker("UA-XXXXXXXX-X");

        // ExceptionReporter sends an uncaught exception to GA through the service manager and then
        // hands it on to the handler that was the default before, so crash behaviour set up
        // earlier is kept. Each construction wraps whatever handler is the default at that moment.
        Thread.UncaughtExceptionHandler myHandler = new ExceptionReporter(tracker, GAServiceManager.getInstance(),
                Thread.getDefaultUncaughtExceptionHandler());
        Thread.setDefaultUncaughtExceptionHandler(myHandler);
    }

    /**
     * The (Long) cast boxes the primitive, so the call binds to the Long overload below. Without
     * it, overload resolution would pick this same long method, and it would call itself until the
     * stack overflows.
     */
    public static void sendEvent(MCApplication mcApp, int id, long param0, String param1, String param2) {
        sendEvent(mcApp, id, (Long) param0, param1, param2);
    }

    /**
     * GA is sent first, then the database gets the same id and value with a null label. An id
     * missing from the table is skipped for GA without any error but is still passed to eventDB.
     * param1 and param2 go only to the database, never to GA. mcApp and mcApp.gaUtil must be
     * non-null or this throws a NullPointerException.
     */
    public static void sendEvent(MCApplication mcApp, int id, Long param0, String param1, String param2) {

        mcApp.gaUtil.sendEvent(id, param0);
        mcApp.eventDB.databaseEvent1(id, param0, param1, param2, null);
    }

    /**
     * Same boxing reason as the four-argument long overload: the cast sends the call to the Long
     * version instead of back into this one.
     */
    public static void sendEvent(MCApplication mcApp, int id, long param0, String param1, String param2, String label) {
        sendEvent(mcApp, id, (Long) param0, param1, param2, label);
    }

    /**
     * The caller's label replaces the table label in the GA hit and is also passed to the
     * database, unlike the four-argument form, which gives the database null.
     */
    public static void sendEvent(MCApplication mcApp, int id, Long param0, String param1, String param2, String label) {

        mcApp.gaUtil.sendEvent(id, param0, label);
        mcApp.eventDB.databaseEvent1(id, param0, param1, param2, label);
    }

    /**
     * Category and action still come from the table, but the label is the caller's. An unknown id
     * sends and logs nothing. For example, id 702 with label "x" sends ("timeline", "add", "x",
     * v).
     */
    private void sendEvent(int id, Long v, String label) {

        // Returns null for an id not put in the static table.
        GaEvent e = gaEvents.get(id);
        if (e != null) {
            LogUtil.print("GA", e.toString() + "; label:" + label);
            tracker.sendEvent(e.category, e.action, label, v);
        }
    }

    /**
     * Sends all three strings from the table, e.g. id 101 sends category "reg", action "regsiter"
     * and its table label, with v as the event value.
     */
    private void sendEvent(int id, Long v) {

        // Same lookup as the label version. A null entry means nothing is logged or sent.
        GaEvent e = gaEvents.get(id);
        if (e != null) {
            LogUtil.print("GA", e.toString());
            tracker.sendEvent(e.category, e.action, e.label, v);
        }

    }

    /**
     * The false flag marks the exception as non-fatal. Only the message string is reported, with
     * no stack trace, and it is logged locally first under the "GA" tag.
     */
    public void sendException(String message) {
        LogUtil.print("GA", message);
        tracker.sendException(message, false);
    }

    /**
     * Sends the string as given as a view hit. No table lookup happens here, so any page name is
     * accepted unchanged.
     */
    public void sendView(String pageView) {
        LogUtil.print("GA", pageView);
        tracker.sendView(pageView);
    }
}
