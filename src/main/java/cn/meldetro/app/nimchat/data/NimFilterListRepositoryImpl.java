/*
 * Thin wrapper that sends filter-list requests to the remote data source and passes each result
 * back through the given callback.
 */
package cn.meldetro.app.nimchat.data;

import cn.meldetro.ctrl.httpnew.model.RequestCallBack;
import cn.meldetro.ctrl.repository.BaseRepository;
import cn.meldetro.ctrl.repository.MCRemoteDataSource;

/**
 * 过滤消息列表的请求：取过滤设置，把猎头加入白名单或删除其会话。
 */
public class NimFilterListRepositoryImpl extends BaseRepository<MCRemoteDataSource> {
    public static final String TYPE_GET = "0";

    public NimFilterListRepositoryImpl(MCRemoteDataSource source) {
        super(source);
    }

    public void getFilterSetting(RequestCallBack callBack) {
        // TYPE_GET goes in the status slot, with empty area, salary and function, so this call
        // reads the setting rather than saving one.
        remoteDataSource.allowRecommendCase(TYPE_GET, "", "", "", callBack);
    }

    public void handleWhiteList(String spyId, String type, RequestCallBack callBack) {
        // The type is passed through unchanged.
        remoteDataSource.addFilterWhiteList(spyId, type, callBack);
    }
}
