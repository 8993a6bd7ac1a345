/*
 * Cooperation list response whose data holds Cooper entries. Each entry has a title, publish time,
 * int squareNo, one image-URL string, a status CommMap, the lawyer's name and mobile, and a role
 * CommMap.
 */
package com.solrotec.sml.model.response;

import java.util.List;

/**
 * 合作列表
 * 
 */
public class CooperListResponse extends BaseResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private List<Cooper> list;
        public List<Cooper> getList() {
            return list;
        }
    }

    /**
     * Puts lawyerName and mobile directly on the entry, where CooperDetailsResponse nests them
     * inside its Lawyer object.
     */
    public class Cooper {
        private String title;
        private String publishTime;
        /**
         * A primitive int, so a missing value reads as 0 rather than null.
         */
        private int squareNo;
        /**
         * All image URLs arrive as one String, which this class never splits.
         */
        private String imgUrls;
        private CommMap status;
        private String lawyerName;
        private String mobile;
        private CommMap role;

        public String getTitle() {
            return title;
        }
        public CommMap getStatus() {
            return status;
        }
        public int getSquareNo() {
            return squareNo;
        }
        public String getLawyerName() {
            return lawyerName;
        }
        public String getPublishTime() {
            return publishTime;
        }
        public String getMobile() {
            return mobile;
        }
        public String getImgUrls() {
            return imgUrls;
        }
        public CommMap getRole() {
            return role;
        }
        /**
         * Role is the only field of Cooper with a setter; the others are read-only.
         */
        public void setRole(CommMap role) {
            this.role = role;
        }
    }
}
