package com.daldania.doctor.leshi.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 评论实体
 */
public class BComment extends BaseBean{
    /**
     * 评论人Id
     */
    public int userId;
    /**
     * 评论日期
     */
    public String date;
    /**
     * 评论内容
     */
    public String commentContent;
    /**
     * 评论者
     */
    public String commenter;

    /**
     * @Fields countPage : 总的页数
     */
    public  int countPage;
    /**
     * 需要观看广告数量
     */
    public int countForComment = 0;
    /**
     * 评论集合
     */
    public static List<BComment> commentList = new ArrayList<>();
}
