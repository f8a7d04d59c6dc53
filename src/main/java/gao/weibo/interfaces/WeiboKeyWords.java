package gao.weibo.interfaces;

/**
 * 微博相关类的标记接口
 */
public interface WeiboKeyWords {
}
