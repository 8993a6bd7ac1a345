/*
 * Detail response for one case-process item: title, image URL, content, publish time and an int
 * caseProcessNo, all read-only.
 */
package com.solrotec.sml.model.response;

public class CaseProcessDetailsResponse extends BaseResponse {
    /**
     * Here data is a CaseProcess itself, not a wrapper holding a list as in the list responses.
     */
    private CaseProcess data;

    public CaseProcess getData() {
        return data;
    }

    public class CaseProcess {
        private String title;
        private String imgUrl;
        private String content;
        private String publishTime;
        private int caseProcessNo;

        public String getTitle() {
            return title;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getPublishTime() {
            return publishTime;
        }

        public int getCaseProcessNo() {
            return caseProcessNo;
        }

        /**
         * Content appears only in this detail form; CaseProcessListResponse's entries carry no
         * content field.
         */
        public String getContent() {
            return content;
        }

    }
}
