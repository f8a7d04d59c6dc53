/*
 * Gives static access to the base server address for the IM service API and to the chat room path
 * derived from it.
 */
package cn.meldetro.app.meeting.nimui;

public class DemoServers {
    // 服务器 API 地址
    private final static String API_SERVER = "https://api.netease.im/nimserver/";

    private final static String API_SERVER_TEST = "http://223.252.220.238:8080/api/";

    public final static String apiServer() {
        return API_SERVER;
    }

    /**
     * 聊天室 API 地址
     */
    public final static String chatRoomAPIServer() {
        // The base address already ends with a slash, so the suffix forms the next path segment
        // without a doubled separator.
        return API_SERVER + "chatroom/";
    }
}
