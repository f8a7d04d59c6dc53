package cn.meldetro.app.carddetail.model;

/**
 * Edit field type codes, numbered from 0 with no gaps, so each one can also serve as a list
 * position.
 */
public interface CardEditTypeIble {

    int MOBILE1 = 0; //手机(1)
    int MOBILE2 = 1; //手机(2)
    int TEL1 = 2;    //电话(1)
    int TEL2 = 3;    //电话(2)
    int FAX = 4;     //传真
    int WEIXIN = 5;  //微信
    int QQ = 6;      //QQ
    int WEB = 7;     //网站
}
