/*
 * List response whose data holds CaseProcess entries, each with a title, an image URL, a publish
 * time and an int caseProcessNo.
 */
package com.solrotec.sml.model.response;

import java.util.List;

public class CaseProcessListResponse extends BaseResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private List<CaseProcess> list;

        public List<CaseProcess> getList() {
            return list;
        }
    }

    /**
     * Has the same fields as CaseProcessDetailsResponse.CaseProcess minus content, but the two are
     * separate types and can't be assigned to each other.
     */
    public class CaseProcess {

        private String title;
        private String imgUrl;
        private String publishTime;
        private int caseProcessNo;

        public int getCaseProcessNo() {
            return caseProcessNo;
        }

        public String getTitle() {
            return title;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getPublishTime() {
            return publishTime;
        }

    }
}
