package com.US03.VMSMobile.bean.FaceCompare;

import java.util.List;

/**
 * A face recognition or compare push; a temperature push when its items carry temp_type.
 */
public class FaceCompareMessageList {

    private List<MessageList> messageList;

    public List<MessageList> getMessageList() {
        return messageList;
    }

    public static class MessageList {
        private String name;
        private float temp_value;
        /** 0 normal, 1 over temperature, else abnormal. */
        private int temp_type;
        /** A fraction from 0 to 1. */
        private String similarity;
        private String time;

        public String getName() {
            return name;
        }

        public float getTemp_value() {
            return temp_value;
        }

        public int getTemp_type() {
            return temp_type;
        }

        public String getSimilarity() {
            return similarity;
        }

        public String getTime() {
            return time;
        }
    }
}
