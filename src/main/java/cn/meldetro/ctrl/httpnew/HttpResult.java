/*
 * Gson fills these private fields from the response JSON by field name; the class exposes them
 * only through getters.
 */
package cn.meldetro.ctrl.httpnew;

/**
 * 新接口的统一返回：status为"1"表示成功，msg为提示，data为数据
 */
public class HttpResult<T> {
    private String status;
    private String msg;
    private T data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
