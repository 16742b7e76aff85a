package com.daldania.doctor.leshi.entity;

public class BException {
    /**
     * @Fields errorCode : 异常代码
     */
    public int errorCode;
    /**
     * @Fields errorInfo : 异常信息
     */
    public String errorInfo;
    /**
     * @Fields reset : 异常解决后回调
     */
    public ExceptionCallBack reset;

    /**
     * Set in reset and called once the error has been dealt with.
     */
    public interface ExceptionCallBack {
        public void callback();
    }

    /**
     * @Fields currentExceptoin : 当前异常
     */
    public Exception currentExceptoin;

    public BException() {
    }

    /**
     * reset and currentExceptoin are left null here.
     */
    public BException(int errorCode, String errorInfo) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }
}
