package com.US03.VMSMobile.bean;

import java.util.List;

/**
 * The Wi-Fi signal levels of a device's channels (the wifiData JSON of result 112).
 */
public class WiFiData {

    private List<WifiSign> wifi_sign;

    public List<WifiSign> getWifi_sign() {
        return wifi_sign;
    }

    public void setWifi_sign(List<WifiSign> wifi_sign) {
        this.wifi_sign = wifi_sign;
    }

    /**
     * One channel's signal level, 0 (best) to 4.
     */
    public static class WifiSign {
        private int chn;
        private int level;

        public int getChn() {
            return chn;
        }

        public void setChn(int chn) {
            this.chn = chn;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }
    }
}
