/*
 * Wraps a request outcome for the UI as one of two subclasses, Success or Error. Both carry the
 * data and a type string; Error also carries a code and a message.
 */
package cn.meldetro.ctrl.httpnew;

/**
 * 交给界面的请求结果：Success或Error，都带数据和请求类型
 */
public abstract class Result<T> {
    private final T data;
    private final String type;

    Result(T data, String type) {
        this.data = data;
        this.type = type;
    }

    public T getData() {
        return data;
    }

    public String getType() {
        return type;
    }

    public static class Success<T> extends Result<T> {
        public Success(T data, String type) {
            super(data, type);
        }
    }

    public static class Error<T> extends Result<T> {
        private final String code;
        private final String message;

        /**
         * This form leaves type null.
         */
        public Error(String code, String message, T data) {
            this(code, message, data, null);
        }

        public Error(String code, String message, T data, String type) {
            super(data, type);
            this.code = code;
            this.message = message;
        }

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
