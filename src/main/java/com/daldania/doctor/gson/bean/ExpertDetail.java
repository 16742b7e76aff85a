/*
 * Wraps a single Expert.ExpertContent in data alongside whatever BaseBean supplies; data stays
 * null until it is set or filled by a mapper.
 */
package com.daldania.doctor.gson.bean;

import java.io.Serializable;

public class ExpertDetail extends BaseBean implements Serializable{

    private static final long serialVersionUID = -8557873441021564691L;
    private Expert.ExpertContent data;

    public Expert.ExpertContent getData() {
        return data;
    }

    public void setData(Expert.ExpertContent data) {
        this.data = data;
    }

}
