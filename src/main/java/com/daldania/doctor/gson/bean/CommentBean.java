/*
 * Parses a comment reply into a CommentBean whose data holds only a discussion id. fromJson and
 * fromJson_2 both end in JSONHelper.getObject with this class.
 */
package com.daldania.doctor.gson.bean;

import com.daldania.doctor.util.JSONHelper;

import java.io.Serializable;

/**
 * 评价
 * 
 */
public class CommentBean extends BaseBean {

    /**
     * 解析评价的json
     * 
     * @param json
     *            json格式的数据
     * @return CommentBean对象
     */
    public static BaseBean fromJson(String json) {
        // Gives the same result as fromJson_2 but typed as BaseBean, so getData needs a cast or a
        // direct fromJson_2 call.
        return fromJson_2(json);
    }

    private static final long serialVersionUID = -1159971119787698394L;
    private ContentData data;

    /**
     * @return the ContentData
     */
    public ContentData getData() {
        return data;
    }

    /**
     * @param data
     *            the data to set
     */
    public void setData(ContentData data) {
        this.data = data;
    }

    public static CommentBean fromJson_2(String json) {
        return JSONHelper.getObject(json, CommentBean.class);
    }

    public static class ContentData implements Serializable {

        private static final long serialVersionUID = -1446790195880219218L;
        /**
         * Kept as a String, and no numeric parsing happens here; it stays null until it is set.
         */
        private String discussId;

        public String getDiscussId() {
            return discussId;
        }

        public void setDiscussId(String discussId) {
            this.discussId = discussId;
        }

    }

}
