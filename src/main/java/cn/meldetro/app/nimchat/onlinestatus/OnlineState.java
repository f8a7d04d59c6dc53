/*
 * Holds one OnlineStateCode, given directly or mapped from an integer by
 * OnlineStateCode.getOnlineStateCode.
 */
package cn.meldetro.app.nimchat.onlinestatus;

public class OnlineState {
    private OnlineStateCode onlineState;
    public OnlineState(int onlineCode){
        onlineState = OnlineStateCode.getOnlineStateCode(onlineCode);
    }
    public OnlineState(OnlineStateCode stateCode){
        onlineState = stateCode;
    }
    public OnlineStateCode getOnlineState(){
        return onlineState;
    }
}
