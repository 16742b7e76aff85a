/*
 * Plain data holder for an error, not a Throwable: a numeric category code, a message, the
 * underlying exception and a callback for retrying the failed action.
 */
package com.daldania.doctor.leshi.exception;

/**
 * 自定义异常
 * @Filename: BException
 */
public class BException {
    /** 异常分类 用于给不同模块进行对应的分类 **/
    public int errorCode;
    /** 异常文字信息 **/
    public String errorInfo;

    /** 异常的原始信息 **/
    public Exception currentExceptoin;

    /** 重新执行的方法 **/
    public ExceptionCallBack reset;

    public BException(int errorCode, String errorInfo) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public BException() {
    }

    public interface ExceptionCallBack {
        public void callback();
    }
}
