/*
 * Holds an attendance group's summary push as a list of messages, each with a time, the group, and
 * one value per attendance state. Every field is only read here: the class has getters and no
 * setters or constructor arguments, so the values are present only when filled from outside.
 */
package com.US03.VMSMobile.bean.AlarmPushType;

import java.util.List;

/**
 * An attendance group's summary push: the counts per state.
 */
public class AttandenceGroupMessageList {

    private List<AttandenceGroupMessage> messageList;

    public List<AttandenceGroupMessage> getMessageList() {
        return messageList;
    }

    /**
     * Static, so a message can be created without an enclosing list instance.
     */
    public static class AttandenceGroupMessage {
        private String time;
        private String attendance_group;
        /**
         * The state values are Strings; a caller that needs numbers must parse them and handle
         * null or non-numeric text.
         */
        private String late;
        private String leave_early;
        private String absent;
        private String normal_clock_in;
        private String normal_clock_out;
        private String no_clock_in;
        private String no_clock_out;

        public String getTime() {
            return time;
        }

        public String getAttendance_group() {
            return attendance_group;
        }

        public String getLate() {
            return late;
        }

        public String getLeave_early() {
            return leave_early;
        }

        public String getAbsent() {
            return absent;
        }

        public String getNormal_clock_in() {
            return normal_clock_in;
        }

        public String getNormal_clock_out() {
            return normal_clock_out;
        }

        public String getNo_clock_in() {
            return no_clock_in;
        }

        public String getNo_clock_out() {
            return no_clock_out;
        }
    }
}
