/*
 * Holds one named interstitial advert configuration: minimum days since launch, a request cap, a
 * capping window and a delay in seconds. It is a plain holder with no validation, so unset values
 * stay at Java's zero and null.
 */
package com.lanraren.buschecker.ads;

public class InterstitialConfig {

    private String configName;
    private long minDaysSinceLaunch;
    private long maxRequests;
    private long cappingWindow;
    private long delaySeconds;

    public long getMaxRequests() {
        return maxRequests;
    }

    public void setDelaySeconds(long delaySeconds) {
        this.delaySeconds = delaySeconds;
    }

    public long getMinDaysSinceLaunch() {
        return minDaysSinceLaunch;
    }

    public void setMinDaysSinceLaunch(long minDaysSinceLaunch) {
        this.minDaysSinceLaunch = minDaysSinceLaunch;
    }

    public void setCappingWindow(long cappingWindow) {
        this.cappingWindow = cappingWindow;
    }

    public String getConfigName() {
        return configName;
    }

    public void setMaxRequests(long maxRequests) {
        this.maxRequests = maxRequests;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }
}
