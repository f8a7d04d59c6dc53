/*
 * A recommended contact's profile holding identity, contact, certification, industry and messaging
 * account fields, plus name and sort helper fields. Static factories build one from a ModCard or
 * from a ModRecommendedFriend, the latter in two field mappings. setModcard(MCApplication,
 * ModPersonal) goes the other way and fills a ModCard. setInfo copies most fields from another
 * instance in place. compareTo orders by uid only in ORDER_BY_MTID mode.
 */
package cn.meldetro.ctrl.models;

import android.text.TextUtils;

import cn.meldetro.app.MCApplication;
import cn.meldetro.app.simple.InfoUtil;
import cn.meldetro.app.simple.auth.AuthFace;
import cn.meldetro.ctrl.interfaces.DefineFace;

import java.io.Serializable;

/**
 * 推荐人脉Model
 */
public class ModPersonal extends ModBase<ModPersonal> implements DefineFace, Serializable, AuthFace {
    public static final int ORDER_BY_MTID = 0;
    private static final long serialVersionUID = 1L;

    public String cid = "";
    public String name = "";
    public String coname = "";
    public String duty = "";
    public Integer gender = 1;
    public String areaname = "";
    public String areacode = "";
    public String email = "";
    public String weixin = "";
    public String qq = "";
    public String certstatus = "";
    public String certstatusnew = "";
    public String industryname = "";
    public String industrycode = "";
    public Long changepwdtime = 0L;
    public String uid = "";
    public String mobile = "";
    public String neteaseid = "";
    public String neteasetoken = "";
    public String accountid = "";
    public Integer recordcardid = 0;
    public String mobcode = "";
    public String logopic = "";

    /**
     * 数据来源 1-电脑 2-手机
     */
    public Integer source = 1;

    /**
     * 姓名拼音
     */
    public String _nameup = "";
    public String _namepy = "";
    public String _namejp = "";
    public String _nameid = "";

    public Integer _sortid = 0;


    /**
     * Overwrites this instance field by field from other, and does nothing when other is null.
     * source, changepwdtime and the underscore-prefixed name and sort fields are not copied, so
     * they keep their current values.
     */
    public void setInfo(ModPersonal other) {
        if (other == null) {
            return;
        }
        this.cid = other.cid;
        this.name = other.name;
        this.coname = other.coname;
        this.duty = other.duty;
        this.gender = other.gender;
        this.areaname = other.areaname;
        this.areacode = other.areacode;//所在地区(城市)
        this.email = other.email;
        this.weixin = other.weixin;
        this.qq = other.qq;
        this.certstatus = other.certstatus;//认证状态
        this.certstatusnew = other.certstatusnew;//新认证状态
        this.uid = other.uid;
        this.mobile = other.mobile;
        this.logopic = other.logopic;
        this.neteaseid = other.neteaseid;//网易云信accid
        this.neteasetoken = other.neteasetoken;//网易云信token
        this.accountid = other.accountid;//环信username
        this.recordcardid = other.recordcardid;//爱简历id
        this.mobcode = other.mobcode;
        this.industryname = other.industryname;//行业
        this.industrycode = other.industrycode;//行业code
    }

    /**
     * 根据ModCard生成ModPersonal，存入数据库前调用
     */
    public static ModPersonal setModcard(ModCard _c) {
        ModPersonal _p = new ModPersonal();
        // A null card still yields a new ModPersonal with every field at its default.
        if (_c != null) {
            _p.cid = _c.cid;
            _p.name = _c.name;
            _p.duty = _c.duty;
            _p.coname = _c.coname;
            _p.certstatus = _c.certstatus;
        }
        return _p;
    }

    /**
     * 根据ModRecommendedFriend生成ModPersonal，存入数据库前调用
     */
    public static ModPersonal setModRecommendedFriend(ModRecommendedFriend modRf) {

        ModPersonal _p = new ModPersonal();
        if (modRf != null) {
            _p.uid = modRf.userid;
            _p.name = modRf.name;
            _p.duty = modRf.duty;
            _p.coname = modRf.coname;
            _p.certstatus = modRf.certstatusnew;
            _p.logopic = modRf.logopic;
        }
        return _p;
    }

    /**
     * Like setModRecommendedFriend, but it reads the extended fields: cname becomes name, position
     * becomes duty and companyname becomes coname. Both mappings put certstatusnew into
     * certstatus.
     */
    public static ModPersonal setModRecommendedFriendCompany(ModRecommendedFriend modRf) {

        ModPersonal _p = new ModPersonal();
        if (modRf != null) {
            _p.uid = modRf.userid;
            _p.name = modRf.cname;
            _p.duty = modRf.position;
            _p.coname = modRf.companyname;
            _p.certstatus = modRf.certstatusnew;
            _p.logopic = modRf.logopic;
        }
        return _p;
    }


    /**
     * Fills a new ModCard from a profile. email goes to email1, areaname to coaddr and
     * industryname to cowebs. The logo URL is built from recordcardid through InfoUtil.
     */
    public static ModCard setModcard(MCApplication app, ModPersonal _p) {
        ModCard _c = new ModCard();
        if (_p != null) {
            _c.name = _p.name;
            _c.coname = _p.coname;
            _c.duty = _p.duty;
            _c.email1 = _p.email;
            _c.weixin = _p.weixin;
            _c.qq = _p.qq;
            _c.coaddr = _p.areaname;
            _c.cowebs = _p.industryname;
            _c.logopic = InfoUtil.getPersonalInfoUrl(app, _p.recordcardid);
            // mobile1 is left unset when mobile is empty; otherwise mobcode becomes the prefix,
            // with 86 when mobcode is empty. For example, mobcode "44" and mobile "123" give "+44
            // 123", and an empty mobcode gives "+86 123".
            if (!TextUtils.isEmpty(_p.mobile)) {
                if (TextUtils.isEmpty(_p.mobcode)) {
                    _c.mobile1 = "+86 " + _p.mobile;
                } else {
                    _c.mobile1 = "+" + _p.mobcode + " " + _p.mobile;
                }

            }
        }
        return _c;
    }

    @Override
    public int compareTo(ModPersonal another, int mode) {
        if (another == null)
            return 1;
        int cc = 0;
        // Other modes fall through and report equal.
        switch (mode) {
            case ORDER_BY_MTID:
                return uid.compareTo(another.uid);

        }
        return cc;
    }

}
