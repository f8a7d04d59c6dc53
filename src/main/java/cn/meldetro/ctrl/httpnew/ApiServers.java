package cn.meldetro.ctrl.httpnew;

import cn.meldetro.ctrl.httpnew.model.RtAttentionSearch;
import cn.meldetro.ctrl.httpnew.model.RtPersonalPrivacy;
import cn.meldetro.ctrl.httpnew.model.company.RtCompanyDuty;
import cn.meldetro.ctrl.httpnew.model.company.RtCompanyInfo;
import cn.meldetro.ctrl.httpnew.model.company.RtDutySelect;
import cn.meldetro.ctrl.httpnew.model.elite.RtAdvert;
import cn.meldetro.ctrl.httpnew.model.elite.RtSearchHunter;
import cn.meldetro.ctrl.httpnew.model.hunter.RtEvaluationHunter;
import cn.meldetro.ctrl.httpnew.model.hunter.RtFocusHunter;
import cn.meldetro.ctrl.httpnew.model.hunter.RtHunterDutySelect;
import cn.meldetro.ctrl.httpnew.model.hunter.RtTagHunter;
import cn.meldetro.ctrl.httpnew.model.nim.RtNimSeeAll;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeListHeadModel;
import cn.meldetro.ctrl.httpnew.model.resume.RtBestResume;
import cn.meldetro.ctrl.httpnew.model.resume.RtDict;
import cn.meldetro.ctrl.httpnew.model.resume.RtEvaluateStatus;
import cn.meldetro.ctrl.httpnew.model.resume.RtFunction;
import cn.meldetro.ctrl.httpnew.model.resume.RtHunterSeeList;
import cn.meldetro.ctrl.httpnew.model.resume.RtManagementCareer;
import cn.meldetro.ctrl.httpnew.model.resume.RtRefreshResume;
import cn.meldetro.ctrl.httpnew.model.resume.RtRemindInfo;
import cn.meldetro.ctrl.httpnew.model.resume.RtResumeBaseInfo;
import cn.meldetro.ctrl.httpnew.model.resume.RtResumeCardEntial;
import cn.meldetro.ctrl.httpnew.model.resume.RtResumeCareer;
import cn.meldetro.ctrl.httpnew.model.resume.RtResumeDetail;
import cn.meldetro.ctrl.httpnew.model.resume.RtResumeEducation;
import cn.meldetro.ctrl.httpnew.model.resume.RtResumeList;
import cn.meldetro.ctrl.httpnew.model.resume.RtResumeProject;
import cn.meldetro.ctrl.httpnew.model.resume.RtResumeSkill;
import cn.meldetro.ctrl.httpnew.model.resume.RtResumeWork;
import cn.meldetro.ctrl.httpnew.model.setting.RtShieldCompany;
import cn.meldetro.ctrl.models.NimFilterSettingModel;
import cn.meldetro.ctrl.models.RtHunter;
import cn.meldetro.ctrl.models.RtHunterDetail;
import cn.meldetro.ctrl.models.RtHunterJob;
import cn.meldetro.ctrl.models.RtOnline;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

import rx.Observable;

/**
 * 存放 各种信息接口
 */
public interface ApiServers {


    /**
     * ****************************************************************************************
     * <p/>
     * ***************************************个人收藏的猎头********************************************
     * <p/>
     * ****************************************************************************************
     */

    /**
     * 获取猎头简要信息（不包括详情）
     *
     * @param idlist hunterid(多个，中间以逗号分隔)
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResult<RtHunter>> getHunterList(@Url String url, @Field("act") String act, @Field("curr_page") Integer curr_page, @Field("idlist") String idlist);


    /**
     * 收藏猎头
     *
     * @param spyid     猎头id
     * @param status    收藏操作
     * @param managerid 用户id
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResult> focusHunter(@Url String url, @Field("act") String act, @Field("spyid") String spyid, @Field("status") String status, @Field("managerid") Integer managerid, @Field("uid") int uid);

    /**
     * ****************************************************************************************
     * <p/>
     * ***************************************精英代表网的接口********************************************
     * <p/>
     * ****************************************************************************************
     */

    /**
     * 获取对猎头的评价状态
     *
     * @param spyid 猎头id
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResult<RtEvaluateStatus>> getMgrForSpyRemarkStatus(@Url String url, @Field("act") String act, @Field("uid") Integer uid, @Field("managerid") Integer managerid, @Field("spyid") String spyid);

    /**
     * 提交评论
     *
     * @param spyid     猎头id
     * @param tagid     评论类别
     * @param anonymous 是否匿名
     * @param starnum   星级
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResult> saveMgrForSpyRemark(@Url String url, @Field("act") String act, @Field("uid") Integer uid, @Field("managerid") Integer managerid, @Field("spyid") String spyid, @Field("tagid") String tagid, @Field("remark") String remark, @Field("anonymous") Integer anonymous, @Field("starnum") int starnum);

    /**
     * 获取 猎头 标签列表
     *
     * @param spyid 猎头id
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResult<RtTagHunter>> getTagHunter(@Url String url, @Field("act") String act, @Field("spyid") String spyid, @Field("managerid") Integer managerid, @Field("uid") int uid);

    /**
     * 点击查看猎头评价 详情  和猎头列表 共用一个接口
     *
     * @param spyid     猎头id
     * @param curr_page 当前页
     * @param tagid     评价标签； 1/2/3/4/5
     */

    @FormUrlEncoded
    @POST
    Observable<HttpResult<RtEvaluationHunter>> getTagDetail(@Url String url, @Field("act") String act, @Field("spyid") String spyid, @Field("curr_page") int curr_page, @Field("tagid") String tagid, @Field("managerid") Integer managerid, @Field("uid") int uid);

    /**
     * 获取猎头收藏列表（带时间轴）
     *
     * @param curr_page 当前页
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResult<RtFocusHunter>> getFocusHunter(@Url String url, @Field("act") String act, @Field("curr_page") int curr_page, @Field("managerid") Integer managerid, @Field("uid") int uid);


    /**
     * 工具 类型接口
     *
     * @param type    工具类型
     * @param modules 模块名
     * @return 返回工具类的 列表
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResult<RtDict>> getDictInfo(@Url String url, @Field("act") String act, @Field("type") String type, @Field("modulename") String modules);

    /**
     * 按关键字获取职能
     *
     * @param isenglish 中英文选项
     * @param word      关键字
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResult<RtFunction>> getFunction(@Url String url, @Field("act") String act, @Field("isenglish") String isenglish, @Field("word") String word);

    /**
     * 获取猎头推荐的 职位信息 的列表
     *
     * @param spyid     猎头id
     * @param curr_page 第几页
     * @param jobarea   工作地点
     * @param funtype   职位分类
     * @param salary    月薪
     * @param managerid 用户id
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResult<RtHunterJob>> getHunterDuty(@Url String url, @Field("act") String act, @Field("spyid") String spyid, @Field("curr_page") int curr_page, @Field("jobarea") String jobarea, @Field("funtype") String funtype, @Field("salary") String salary, @Field("managerid") int managerid, @Field("uid") int uid);

    /**
     * 获取猎头推荐的 职位信息 的筛选出现的信息
     *
     * @param spyid     猎头id
     * @param managerid 用户id
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResult<RtHunterDutySelect>> getHunterDutySelect(@Url String url, @Field("act") String act, @Field("spyid") String spyid, @Field("managerid") Integer managerid, @Field("uid") int uid);


    /**
     * 获取猎头简要信息（包括详情）
     *
     * @param spyid 猎头id
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResult<RtHunterDetail>> getHunterDetail(@Url String url, @Field("act") String act, @Field("spyid") String spyid, @Field("managerid") Integer managerid, @Field("uid") int uid);

    /**
     * ****************************************************************************************
     * <p/>
     * ***************************************公司信息********************************************
     * <p/>
     * ****************************************************************************************
     */

    /**
     * 获取公司的 职位信息 的列表
     *
     * @param coid     公司id
     * @param jobarea  工作地点
     * @param funtype  职位分类
     * @param salary   月薪
     * @param pageno   第几页
     * @param pagesize 每页条数
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResult<RtCompanyDuty>> getCompanyDuty(@Url String url, @Field("act") String act, @Field("coid") String coid, @Field("type") String type, @Field("jobarea") String jobarea, @Field("funtype") String funtype, @Field("salary") String salary, @Field("pageno") int pageno, @Field("pagesize") int pagesize);

    /**
     * 获取公司的 职位信息 的筛选出现的信息
     *
     * @param coname 公司名称
     * @param coid   公司id
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResult<RtDutySelect>> getCompanyDutySelect(@Url String url, @Field("act") String act, @Field("coname") String coname, @Field("coid") String coid, @Field("type") String type);

    /**
     * 获取公司信息
     *
     * @param coname 公司名称
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResult<RtCompanyInfo>> getCompanyInfo(@Url String url, @Field("act") String act, @Field("coname") String coname);

    /**
     * ****************************************************************************************
     * <p/>
     * ***************************************设置界面接口********************************************
     * <p/>
     * ****************************************************************************************
     */

    /**
     * 获取屏蔽的公司列表
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResult<RtShieldCompany>> getShieldCompany(@Url String url, @Field("act") String act);

    /**
     * 搜索屏蔽公司
     *
     * @param keyword 关键字
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResult<RtShieldCompany>> searchShieldCompany(@Url String url, @Field("act") String act, @Field("keyword") String keyword);

    /**
     * 删除或者 添加 屏蔽的的公司列表
     *
     * @param type      操作类型
     * @param companyid 公司id
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResult> deleteOrAddShieldCompany(@Url String url, @Field("act") String act, @Field("type") String type, @Field("companyid") String companyid);


    /**
     * 对51监控进行设置
     *
     * @param loginremindsetting 设置（登录提醒）
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResult> setHunterOnlineNotice(@Url String url, @Field("act") String act, @Field("spyid") String spyid, @Field("loginremindsetting") String loginremindsetting);

    /**
     * 获取猎头操作提醒
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResult<RtOnline>> getHunterOnlineNotice(@Url String url, @Field("act") String act, @Field("spyid") String spyid);

    /**
     * 绑定51短信提醒
     *
     * @param mpremind   开关
     * @param remindtype 类型
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResult<RtRemindInfo>> setRemind(@Url String url, @Field("act") String act, @Field("managerid") Integer managerid, @Field("mpremind") String mpremind, @Field("remindtype") String remindtype);


    /**
     * 获取绑定信息
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResult<RtRemindInfo>> getRemind(@Url String url, @Field("act") String act, @Field("managerid") Integer managerid, @Field("jobtoken") String jobtoken);


    /**
     * 51邮箱授权
     *
     * @param email 邮箱
     */

    @FormUrlEncoded
    @POST
    Observable<HttpResult> modify51Email(@Url String url, @Field("act") String act, @Field("jobtoken") String jobtoken, @Field("email") String email);


    /**
     * 保存个人隐私的设置
     *
     * @param sysrecommend 是否关闭
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResult> setPersonalPrivacy(@Url String url, @Field("act") String act, @Field("managerid") Integer managerid, @Field("sysrecommend") Integer sysrecommend);

    /**
     * 获取个人隐私的设置
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResult<RtPersonalPrivacy>> getPersonalPrivacy(@Url String url, @Field("act") String act, @Field("managerid") Integer managerid);


    /**
     * 获取查询关注的职位
     *
     * @param expectfunc 职能
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResult<RtAttentionSearch>> getJobByAttention(@Url String url, @Field("act") String act, @Field("verno") String verno, @Field("expectfunc") String expectfunc, @Field("expectfuncname") String expectfuncname, @Field("expectarea") String expectarea, @Field("expectindustry") String expectindustry, @Field("expectsalaryfrom") String expectsalaryfrom, @Field("expectsalaryto") String expectsalaryto, @Field("expectseektype") String expectseektype, @Field("filterarea") String filterarea, @Field("isorderbytime") String isorderbytime, @Field("count") String count, @Field("source") String source, @Field("isjobhunter") String isjobhunter, @Field("recommendcaselist") String recommendcaselist, @Field("curr_page") int curr_page);


    /**
     * 保存用户隐私设置
     *
     * @param allowarea   地区
     * @param allowsalary 薪资
     * @param allowfunc   职能
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResult<NimFilterSettingModel>> allowRecommendCase(@Url String url, @Field("act") String act, @Field("type") String type, @Field("allowarea") String allowarea, @Field("allowsalary") String allowsalary, @Field("allowfunc") String allowfunc);


    /**
     * 保存用户 屏蔽的白名单对象
     *
     * @param spyid 白名单对象 id
     * @param state 是否加入白名单 add/cancel
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResult<NimFilterSettingModel>> addFilterWhiteList(@Url String url, @Field("act") String act, @Field("spyid") String spyid, @Field("type") String state);

    /**
     * ****************************************************************************************
     * <p/>
     * ******************************我被查看的**************************************************
     * <p/>
     * ****************************************************************************************
     */

    /**
     * 获取我被哪些猎头及合作方查看列表
     *
     * @param page 页码
     */

    @FormUrlEncoded
    @POST
    Observable<HttpResult<RtHunterSeeList>> getSeeMeList(@Url String url, @Field("act") String act, @Field("page") int page);

    /**
     * 获取猎头、合作方总条数
     */

    @FormUrlEncoded
    @POST
    Observable<HttpResult<RtNimSeeAll>> getSeeMeAll(@Url String url, @Field("act") String act);


    /**
     * ****************************************************************************************
     * <p/>
     * ******************************简历信息**************************************************
     * <p/>
     * ****************************************************************************************
     */

    /**
     * 删除简历
     *
     * @param resumeid 简历id
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResult> deleteResume(@Url String url, @Field("act") String act, @Field("resumeid") String resumeid);

    /**
     * 保存简历名称
     *
     * @param resumeid   简历id
     * @param resumename 简历名称
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResult> saveResumeName(@Url String url, @Field("act") String act, @Field("resumeid") String resumeid, @Field("resumename") String resumename);


    /**
     * 保存 基本资料（必填）
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResult<ResumeListHeadModel>> saveBaseInformation(@Url String url, @Field("act") String act, @Field("resumeid") String resumeid, @Field("moduleName") String moduleName, @Field("cname") String cname, @Field("sex") String sex, @Field("area") String area, @Field("birthday") String birthday, @Field("workyear") String workyear, @Field("current_situation") String current_situation, @Field("hukou") String hukou, @Field("marriage") String marriage, @Field("politics_status") String politics_status, @Field("salary") String salary, @Field("basesalary") String basesalary, @Field("bonus") String bonus, @Field("allowance") String allowance, @Field("stock") String stock, @Field("stature") String stature, @Field("address") String address, @Field("zipcode") String zipcode, @Field("homepage") String homepage, @Field("contacttype") String contacttype, @Field("othercontacts") String othercontacts);

    /**
     * 保存修改简历（英文版）
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResult<ResumeListHeadModel>> saveBaseInformationEnglish(@Url String url, @Field("act") String act, @Field("resumeid") String resumeid, @Field("moduleName") String moduleName, @Field("efirstname") String efirstname, @Field("ename") String ename, @Field("sex") String sex, @Field("area") String area, @Field("birthday") String birthday, @Field("workyear") String workyear, @Field("current_situation") String current_situation, @Field("hukou") String hukou, @Field("marriage") String marriage, @Field("politics_status") String politics_status, @Field("salary") String salary, @Field("basesalary") String basesalary, @Field("bonus") String bonus, @Field("allowance") String allowance, @Field("stock") String stock, @Field("stature") String stature, @Field("address") String address, @Field("zipcode") String zipcode, @Field("homepage") String homepage, @Field("contacttype") String contacttype, @Field("othercontacts") String othercontacts, @Field("isenglish") String isenglish);

    /**
     * 获取 基本资料
     *
     * @param isenglish 中英文选项
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResult<RtResumeBaseInfo>> getBaseInfoDetail(@Url String url, @Field("act") String act, @Field("resumeid") String resumeid, @Field("moduleName") String moduleName, @Field("isenglish") String isenglish);


    /**
     * 保存求职意向信息（必填）
     *
     * @param seektype 个人现状
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResult<ResumeListHeadModel>> saveCareer(@Url String url, @Field("act") String act, @Field("resumeid") String resumeid, @Field("moduleName") String moduleName, @Field("salarytype") String salarytype, @Field("expectarea") String expectarea, @Field("expectfunc") String expectfunc, @Field("expectindustry") String expectindustry, @Field("inputsalary") String salary, @Field("seektype") String seektype, @Field("isenglish") String isenglish, @Field("oprtype") String oprtype, @Field("moduledetailid") String moduledetailid, @Field("expectfuncname") String expectfuncname);

    /**
     * 获取求职意向信息
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResult<RtResumeCareer>> getCareerDetail(@Url String url, @Field("act") String act, @Field("resumeid") String resumeid, @Field("moduleName") String moduleName, @Field("isenglish") String isenglish);


    /**
     * 获取求职意向列表
     *
     * @param moduleName     datalist请填空值，moduledetailid填对应id
     */

    @FormUrlEncoded
    @POST
    Observable<HttpResult<RtManagementCareer>> getCareerList(@Url String url, @Field("act") String act, @Field("moduledetailid") String moduledetailid, @Field("moduleName") String moduleName, @Field("isenglish") String isenglish);


    /**
     * 根据id删除求职意向详细信息
     *
     * @param intentionid  求职意向详细id
     *                     <p/>
     *                     用于删除多条求职意向
     */

    @FormUrlEncoded
    @POST
    Observable<HttpResult> deleteCareer(@Url String url, @Field("act") String act, @Field("intentionid") String intentionid);


    /**
     * 保存个人现状
     *
     * @param current_situation 个人现状
     * @param entrytime         入职时间
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResult> saveCareerDetail(@Url String url, @Field("act") String act, @Field("current_situation") String current_situation, @Field("entrytime") String entrytime);


    /**
     * 保存教育经历（必填）
     *
     * @param isoverseas   是否留学经历：1是；0否
     * @param cschoolname  学校名称
     * @param timefrom     开始时间
     * @param timeto       结束时间
     * @param degree       学位
     * @param isfulltime   是否全日制：1是；0否
     * @param major        专业(ID值)
     * @param cmajordes    专业（文本）
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResult<ResumeListHeadModel>> saveEducationExperience(@Url String url, @Field("act") String act, @Field("resumeid") String resumeid, @Field("moduleName") String moduleName, @Field("moduledetailid") String moduledetailid, @Field("cschoolname") String cschoolname, @Field("timefrom") String timefrom, @Field("timeto") String timeto, @Field("degree") String degree, @Field("isfulltime") String isfulltime, @Field("major") String major, @Field("cmajordes") String cmajordes, @Field("cdescribe") String cdescribe, @Field("isoverseas") String isoverseas, @Field("isenglish") String isenglish);


    /**
     * 获取教育经历
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResult<RtResumeEducation>> getEducationDetail(@Url String url, @Field("act") String act, @Field("resumeid") String resumeid, @Field("moduleName") String moduleName, @Field("moduledetailid") String moduledetailid, @Field("isenglish") String isenglish);


    /**
     * 保存工作经历（选填）
     *
     * @param timefrom       开始时间
     * @param timeto         结束时间
     * @param ccompname      公司名称
     * @param workfunc       所属职能ID
     * @param workindustry   所属行业ID
     * @param cposition      职位名称
     * @param companysize    公司规模ID
     * @param cdepartment    工作部门
     * @param companytype    行业ID
     * @param cworkdescribe  工作描述
     * @param worktype       工作类型
     * @param reportperson   下属人数
     * @param creportboss    汇报对象
     * @param cleavereason   离职原因
     * @param cscore         绩效评估
     * @param isoverseas     是否留学经历：1是；0否
     * @param moduleName     oprtype=add时，datalist请填空值
     * @param moduledetailid 信息id，oprtype=update/delete时请填充
     */


    @FormUrlEncoded
    @POST
    Observable<HttpResult<ResumeListHeadModel>> saveWorkExperience(@Url String url, @Field("act") String act, @Field("resumeid") String resumeid, @Field("moduleName") String moduleName, @Field("moduledetailid") String moduledetailid, @Field("timefrom") String timefrom, @Field("timeto") String timeto, @Field("ccompname") String ccompname, @Field("workfunc") String workfunc, @Field("workindustry") String workindustry, @Field("cposition") String cposition, @Field("companysize") String companysize, @Field("cdepartment") String cdepartment, @Field("companytype") String companytype, @Field("cworkdescribe") String cworkdescribe, @Field("worktype") String worktype, @Field("reportperson") String reportperson, @Field("creportboss") String creportboss, @Field("cleavereason") String cleavereason, @Field("cscore") String cscore, @Field("isoverseas") String isoverseas, @Field("isenglish") String isenglish);


    /**
     * 获取工作经历
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResult<RtResumeWork>> getWorkDetail(@Url String url, @Field("act") String act, @Field("resumeid") String resumeid, @Field("moduleName") String moduleName, @Field("moduledetailid") String moduledetailid, @Field("isenglish") String isenglish);


    /**
     * 保存项目经历（选填）
     *
     * @param timefrom       开始时间
     * @param timeto         结束时间
     * @param ccompname      所在公司名称
     * @param cprojectname   项目名称
     * @param cdescribe      项目描述
     * @param cfunction      项目中担任的职责
     * @param moduleName     oprtype=add时，datalist请填空值
     * @param moduledetailid 信息id，oprtype=update/delete时请填充
     */

    @FormUrlEncoded
    @POST
    Observable<HttpResult<ResumeListHeadModel>> saveProjectExperience(@Url String url, @Field("act") String act, @Field("resumeid") String resumeid, @Field("moduleName") String moduleName, @Field("moduledetailid") String moduledetailid, @Field("ccompname") String ccompname, @Field("starttime") String timefrom, @Field("endtime") String timeto, @Field("cprojectname") String cprojectname, @Field("cdescribe") String cdescribe, @Field("cfunction") String cfunction, @Field("isenglish") String isenglish);

    /**
     * 获取项目经历
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResult<RtResumeProject>> getProjectDetail(@Url String url, @Field("act") String act, @Field("resumeid") String resumeid, @Field("moduleName") String moduleName, @Field("moduledetailid") String moduledetailid, @Field("isenglish") String isenglish);


    /**
     * 保存技能经历（选填）
     *
     * @param ittype         技能类型描述 如：操作软件
     * @param ability        技能水平：1=精通，2=熟悉
     * @param skillsname     技能
     * @param moduleName     oprtype=add时，datalist请填空值
     * @param moduledetailid 信息id，oprtype=update/delete时请填充
     */

    @FormUrlEncoded
    @POST
    Observable<HttpResult<ResumeListHeadModel>> saveSkill(@Url String url, @Field("act") String act, @Field("resumeid") String resumeid, @Field("moduleName") String moduleName, @Field("moduledetailid") String moduledetailid, @Field("ittype") String ittype, @Field("ability") String ability, @Field("skillsname") String skillsname, @Field("isenglish") String isenglish);

    /**
     * 获取技能经历
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResult<RtResumeSkill>> getSkillDetail(@Url String url, @Field("act") String act, @Field("resumeid") String resumeid, @Field("moduleName") String moduleName, @Field("moduledetailid") String moduledetailid, @Field("isenglish") String isenglish);


    /**
     * 保存证书（选填）
     *
     * @param getdate        证书获取时间
     * @param certlist       证书id
     * @param certname       证书名称
     * @param score          英语成绩(四/六级)
     * @param moduleName     oprtype=add时，datalist请填空值
     * @param moduledetailid 信息id，oprtype=update/delete时请填充
     */

    @FormUrlEncoded
    @POST
    Observable<HttpResult<ResumeListHeadModel>> saveCertificate(@Url String url, @Field("act") String act, @Field("resumeid") String resumeid, @Field("moduleName") String moduleName, @Field("moduledetailid") String moduledetailid, @Field("getdate") String getdate, @Field("certlist") String certlist, @Field("score") String score, @Field("certname") String certname, @Field("isenglish") String isenglish);


    /**
     * 获取证书经历
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResult<RtResumeCardEntial>> getCertificateDetail(@Url String url, @Field("act") String act, @Field("resumeid") String resumeid, @Field("moduleName") String moduleName, @Field("moduledetailid") String moduledetailid, @Field("isenglish") String isenglish);


    /**
     * 刷新简历
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResult<RtRefreshResume>> refreshResume(@Url String url, @Field("act") String act, @Field("resumeid") String resumeid);

    /**
     * 保存自我描述
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResult> editSelfIntro(@Url String url, @Field("act") String act, @Field("selfintro") String selfintro, @Field("resumeid") String resumeid, @Field("isenglish") String isenglish);


    /**
     * 简历列表页
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResult<RtResumeList>> getResumeList(@Url String url, @Field("act") String act, @Field("isenglish") String isenglish);

    /**
     * 根据简历id获取简历详情
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResult<RtResumeDetail>> getResumeDetail(@Url String url, @Field("act") String act, @Field("resumeid") String resumeid, @Field("isenglish") String isenglish);

    /**
     * 账户主页基本信息
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResult<RtBestResume>> getBestResume(@Url String url, @Field("act") String act, @Field("uid") Integer uid, @Field("managerid") Integer managerid);

    /**
     * 简历设置
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResult> editOpenStatus(@Url String url, @Field("act") String act, @Field("resumeid") String resumeid, @Field("openStatus") String openstatus);

    /**
     * 投递简历设置 查看附件 / deliveryoptions
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResult> editSendResumeStatus(@Url String url, @Field("act") String act, @Field("resumeid") String resumeid, @Field("type") String type, @Field("value") String value);

    /**
     * 删除简历内容
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResult> deleteResumeContent(@Url String url, @Field("act") String act, @Field("resumeid") String resumeid, @Field("moduleName") String moduleName, @Field("moduledetailid") String moduledetailid, @Field("isenglish") String isenglish);


    /**
     * 获取系统推荐最新五条职位列表信息
     *
     * @param accountid 账户id
     * @param jobtoken  jobtoken
     */

    @FormUrlEncoded
    @POST
    Observable<HttpResult<RtAdvert>> getAdvert(@Url String url, @Field("act") String act, @Field("accountid") Integer accountid, @Field("jobtoken") String jobtoken);


    /**
     * 获取合作方最新职位列表
     */

    @FormUrlEncoded
    @POST
    Observable<HttpResult<RtAdvert>> getCoopenAdvert(@Url String url, @Field("act") String act);

    /**
     * 上传简历头像
     */
    @FormUrlEncoded
    @POST
    Observable<HttpResult> uploadHeadImage(@Url String url, @Field("act") String act, @Field("resumeid") String resumeid, @Field("image") String image, @Field("isenglish") String isenglish);

    /**
     * 根据搜索框进行搜索猎头功能
     * 猎头就是 精英网/猎通网
     *
     * @param currPage   当前页
     * @param srchPage   srchpage   String   N   Y    页面：advertlist广告，homelist首页，hunterlist猎通
     * @param searchType searchtype 是   否    搜索类型（N,F,T,H,C）单个或组合使用
     * @param result     result     是   否    搜索关键字（keywords）
     * @param seachInfo  seachinfo  N   Y    搜索公司id、猎头id、职位id、猎头标签id
     * @param caseName   casename   N   Y    来源专案名称
     * @param area       area       N   Y    地区（该值只将二级地址区分开，eg区域id1=区域id2|区域id3|区域id4）
     * @param industry   industry   N   Y    行业(该值只将二级地址区分开，eg区域id1=区域id2|区域id3|区域id4)
     * @param workYear   workyear   N   Y    年限（该值为数值间使用“-”分开，eg=1-3）
     * @param spyRank    spyrank    N   Y    级别（该值为数值间使用“,”分开，eg=1,2,4）
     */

    @FormUrlEncoded
    @POST
    Observable<HttpResult<RtSearchHunter>> searchHunter(@Url String url, @Field("act") String act, @Field("curr_page") int currPage, @Field("srchpage") String srchPage, @Field("searchtype") String searchType, @Field("result") String result, @Field("seachinfo") String seachInfo, @Field("casename") String caseName, @Field("area") String area, @Field("industry") String industry, @Field("workyear") String workYear, @Field("spyrank") String spyRank);

}
