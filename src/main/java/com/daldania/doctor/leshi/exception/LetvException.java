/*
 * Project checked exception that adds nothing to Exception: both constructors and both overrides
 * only delegate to the superclass.
 */
package com.daldania.doctor.leshi.exception;

/**
 * 项目异常类 自定义异常
 * @Filename: LetvException
 */
public class LetvException extends Exception {
    public LetvException() {
        super();
    }

    public LetvException(String detailMessage) {
        super(detailMessage);
    }

    @Override
    public String getMessage() {
        return super.getMessage();
    }

    @Override
    public Throwable fillInStackTrace() {
        return super.fillInStackTrace();
    }
}
