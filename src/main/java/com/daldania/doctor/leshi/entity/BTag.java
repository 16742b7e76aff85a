package com.daldania.doctor.leshi.entity;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频分类标签
 */
public class BTag extends BaseBean {
    private static final long serialVersionUID = 1L;

    /**
     * Every tag made since the last clear; the parser clears it before reading a new tag list.
     */
    public static List<BTag> bTagList = new ArrayList<BTag>();
    /**
     * Tag names by type id, with the "最新" entry under key 0 ahead of the server's tags.
     */
    public static SparseArray<String> bTagListHasNew = new SparseArray<String>();

    public int typeId;
    public String typeName;

    public BTag(int typeId, String typeName) {
        this.typeId = typeId;
        this.typeName = typeName;
        bTagList.add(this);
    }
}
