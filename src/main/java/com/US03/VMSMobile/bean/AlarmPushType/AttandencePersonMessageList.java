/*
 * Holds a personal attendance push as a list of messages, each with a state, a time and a name,
 * all read-only here.
 */
package com.US03.VMSMobile.bean.AlarmPushType;

import java.util.List;

/**
 * A personal attendance push: one message per clock event.
 */
public class AttandencePersonMessageList {

    private List<AttandencePersonMessage> messageList;

    public List<AttandencePersonMessage> getMessageList() {
        return messageList;
    }

    /**
     * Static, so messages can be created on their own; all three fields are Strings.
     */
    public static class AttandencePersonMessage {
        private String attendance_state;
        private String time;
        private String name;

        public String getAttendance_state() {
            return attendance_state;
        }

        public String getTime() {
            return time;
        }

        public String getName() {
            return name;
        }
    }
}
