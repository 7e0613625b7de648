/*
 * Turns any Throwable from a network call into a ResponseException that has a numeric code and a
 * user-facing message. The branch is picked by instanceof. Retrofit HttpExceptions all get the
 * code HTTP_ERROR, and their HTTP status only chooses the message. Parse, connection, SSL and
 * timeout failures get fixed category codes, and a ServerException passes its own code and message
 * through. It also holds a lookup of business error codes and the exception types shared with
 * callers.
 */
package com.example.eallnetwork.client.base;

import android.util.Log;

import app.network.error.ApiException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;

import retrofit2.HttpException;

public class ExceptionHandler {

    //对应HTTP的状态码
    private static final int UNAUTHORIZED = 401;
    private static final int FORBIDDEN = 403;
    private static final int NOT_FOUND = 404;
    private static final int REQUEST_TIMEOUT = 408;
    private static final int INTERNAL_SERVER_ERROR = 500;
    private static final int BAD_GATEWAY = 502;
    private static final int BAD_REQUEST = 400;
    private static final int SERVICE_UNAVAILABLE = 503;
    private static final int GATEWAY_TIMEOUT = 504;
    private static final String TAG = "ExceptionHandler";

    /**
     * These are the codes matched by isBusinessException; handleException itself never consults
     * them.
     */
    public static final int[] BUSINESS_EXCEPTION = new int[]{410026, 410027, 410025};

    /**
     * Never returns null, because every branch assigns ex, and every input is logged once before
     * the return. A null e fails all instanceof tests and falls into the UNKNOWN branch.
     */
    public static ResponseException handleException(Throwable e) {
        ResponseException ex;
        if (e instanceof HttpException) {             //HTTP错误
            HttpException httpException = (HttpException) e;
            // The stored code is the category 1003, not the HTTP status. For example, a 404 gives
            // code 1003 with "服务不存在", while a 418 matches no case and gets "网络错误".
            ex = new ResponseException(e, ERROR.HTTP_ERROR);
            switch (httpException.code()) {
                case UNAUTHORIZED:
                    ex.errMsg = "未验证";
                    break;
                case FORBIDDEN:
                    ex.errMsg = "服务禁止访问";
                    break;
                case NOT_FOUND:
                    ex.errMsg = "服务不存在";
                    break;
                case REQUEST_TIMEOUT:
                    ex.errMsg = "请求超时";
                    break;
                case INTERNAL_SERVER_ERROR:
                    ex.errMsg = "服务器内部错误";
                    break;
                case BAD_GATEWAY:
                    ex.errMsg = "网关错误";
                    break;
                case BAD_REQUEST:
                    ex.errMsg = "请求无效";
                    break;
                case SERVICE_UNAVAILABLE:
                    ex.errMsg = "服务不可达";
                    break;
                case GATEWAY_TIMEOUT:
                    ex.errMsg = "网关超时";
                    break;
                default:
                    ex.errMsg = "网络错误";
                    break;
            }
        } else if (e instanceof ApiException || e instanceof JSONException
                || e instanceof ParseException) { //解析错误
            // ApiException is treated as a parse failure, so it shares the PARSE_ERROR code and
            // message with JSON and text parse errors.
            ex = new ResponseException(e, ERROR.PARSE_ERROR);
            ex.errMsg = "解析错误";
        } else if (e instanceof ConnectException) {         //连接失败
            ex = new ResponseException(e, ERROR.NETWORD_ERROR);
            ex.errMsg = "连接失败";
        } else if (e instanceof SSLHandshakeException) {     //证书验证失败
            ex = new ResponseException(e, ERROR.SSL_ERROR);
            ex.errMsg = "证书验证失败";
        } else if (e instanceof SocketTimeoutException) {   //连接超时
            ex = new ResponseException(e, ERROR.REQUEST_TIMEOUT);
            ex.errMsg = "连接超时";
        } else if (e instanceof ServerException) {  //服务器返回的错误
            ServerException resultException = (ServerException) e;
            // The server's own code and message are kept unchanged. The Integer code is unboxed to
            // int for the constructor, so it must be non-null here.
            ex = new ResponseException(e, resultException.code);
            ex.errMsg = resultException.errMsg;
        } else if (e instanceof UnknownHostException) {     //无网络
            ex = new ResponseException(e, ERROR.NETWORD_ERROR);
            ex.errMsg = "网络异常,请检查网络!";
        } else {                                            //未知错误
            // errMsg stays null in this branch. The printed stack trace is that of the wrapper,
            // which carries e as its cause.
            ex = new ResponseException(e, ERROR.UNKNOWN);
            ex.printStackTrace();
        }
        Log.e(TAG, "handleException: ", e);
        return ex;
    }

    /**
     * 约定异常
     */
    public static class ERROR {
        /**
         * 未知错误
         */
        public static final int UNKNOWN = 1000;
        /**
         * 解析错误
         */
        public static final int PARSE_ERROR = 1001;
        /**
         * 网络错误
         */
        public static final int NETWORD_ERROR = 1002;
        /**
         * 协议出错
         */
        public static final int HTTP_ERROR = 1003;

        /**
         * 证书出错
         */
        public static final int SSL_ERROR = 1005;

        /**
         * 连接超时
         */
        public static final int REQUEST_TIMEOUT = 1004;
        /**
         * 连接关闭异常
         */
        public static final int CLOSE_ERROR = 1006;

        /**
         * 未授权
         */
        private static final int UNAUTHORIZED = 401;
        /**
         * 未请求
         */
        private static final int UNREQUEST = 403;
        /**
         * 未找到
         */
        private static final int UNFINDSOURCE = 404;
        /**
         * 服务器错误
         */
        private static final int SEVERERROR = 500;
    }


    /**
     * A linear scan of BUSINESS_EXCEPTION that stops at the first match. For example, 410025
     * matches the third element and returns true, and any code not in the array returns false.
     */
    public static boolean isBusinessException(int code) {
        boolean flag = false;
        for (int businessCode : BUSINESS_EXCEPTION) {
            if (businessCode == code) {
                flag = true;
                break;
            }
        }
        return flag;
    }


    /**
     * Has only the default constructor, so whoever throws it must set code and errMsg afterwards;
     * handleException copies both into the ResponseException.
     */
    public static class ServerException extends RuntimeException {
        public Integer code;
        public String errMsg;
    }

    /**
     * 异常类
     */
    public static class ResponseException extends Exception {
        /**
         * Boxed, so it is null when the message-only constructor is used and set from the int
         * argument otherwise.
         */
        public Integer code;
        public String errMsg;

        public ResponseException(Throwable throwable, int code) {
            super(throwable);
            this.code = code;

        }

        /**
         * Leaves both code and the cause null; handleException never uses this constructor.
         */
        public ResponseException(String errMsg) {
            this.errMsg = errMsg;
        }
    }

    /**
     * Mirrors ResponseException but with a primitive code that defaults to 0; handleException
     * never creates one.
     */
    public static class ResponseThrowable extends Exception{
        public int code;
        public String errMsg;
        public ResponseThrowable(Throwable throwable, int code){
            super(throwable);
            this.code = code;
        }
    }
}
