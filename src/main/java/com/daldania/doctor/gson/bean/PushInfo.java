/*
 * Holds four notification switches as ints, each meant as 1 for on and 0 for off. The push, sound
 * and shake flags start at 0, while the reminder flag starts at 1. User keeps one of these as a
 * field, and both classes are Serializable so they can be stored or passed as a whole.
 */
package com.daldania.doctor.gson.bean;

import java.io.Serializable;

/**
 * 友盟推送相关信息
 */
public class PushInfo implements Serializable{

	private static final long serialVersionUID = -9018166983991176491L;
	private int isPush = 0;    //1：开 0：关
             private int isSound = 0;   //1：开 0：关
             private int isShake = 0;   //1：开 0：关
             /**
              * This is the only flag that defaults to on, so a new PushInfo() has reminders
              * enabled and everything else disabled.
              */
             private int isRemindPush = 1;   //1：开 0：关
             
             public PushInfo() {
            	 
             }
             
             /**
              * Stores each value exactly as given; nothing here limits the values to 0 or 1.
              */
             public PushInfo(int isPush, int isSound, int isShake, int isRemindPush) {
            	this.isPush = isPush;
            	this.isSound = isSound;
            	this.isShake = isShake;
            	this.isRemindPush = isRemindPush;
             }
             
             

			public int getIsPush() {
				return isPush;
			}

			public void setIsPush(int isPush) {
				this.isPush = isPush;
			}

			public int getIsSound() {
				return isSound;
			}

			public void setIsSound(int isSound) {
				this.isSound = isSound;
			}

			public int getIsShake() {
				return isShake;
			}

			public void setIsShake(int isShake) {
				this.isShake = isShake;
			}

			public int getIsRemindPush() {
				return isRemindPush;
			}

			public void setIsRemindPush(int isRemindPush) {
				this.isRemindPush = isRemindPush;
			}
}
