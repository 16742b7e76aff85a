/*
 * Serializable category entry holding an id, a title and a list of child categories. Its
 * constructors either build an empty entry, a single id and title entry, or a wrapper that only
 * holds a list.
 */
package com.daldania.doctor.leshi.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClassifyBean implements Serializable {

    private static final long serialVersionUID = 1893497715438655544L;

    private String classId;
    private String title;

    /**
     * Starts as an empty list. The list constructor and the setter store the caller's list
     * reference instead, which may be null.
     */
    private List<ClassifyBean> categroyList = new ArrayList<ClassifyBean>();

    public ClassifyBean() {
    }

    public ClassifyBean(String classId, String title) {
        this.classId = classId;
        this.title = title;
    }

    /**
     * Sets only the list and leaves classId and title null.
     */
    public ClassifyBean(List<ClassifyBean> categroyList) {
        this.categroyList = categroyList;
    }


    public List<ClassifyBean> getCategroyList() {
        return categroyList;
    }


    public void setCategroyList(List<ClassifyBean> categroyList) {
        this.categroyList = categroyList;
    }


    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
