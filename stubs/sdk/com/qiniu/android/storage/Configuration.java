/*
 * Stand-in for the Qiniu storage SDK 7.x: the upload settings, made by Configuration.Builder.
 * The stand-in always sends the data in one request, so chunkSize and putThreshhold are kept
 * but change nothing; the timeouts (seconds) and the zone are used.
 * Written from the app's callers (BaseHomeActivity); no vendor code.
 */
package com.qiniu.android.storage;

public class Configuration {

    final int chunkSize;
    final int putThreshhold;
    final int connectTimeout;
    final int responseTimeout;
    final Zone zone;

    private Configuration(Builder builder) {
        this.chunkSize = builder.chunkSize;
        this.putThreshhold = builder.putThreshhold;
        this.connectTimeout = builder.connectTimeout;
        this.responseTimeout = builder.responseTimeout;
        this.zone = builder.zone;
    }

    public static class Builder {

        private int chunkSize = 256 * 1024;
        private int putThreshhold = 512 * 1024;
        private int connectTimeout = 10;
        private int responseTimeout = 60;
        private Zone zone = Zone.zone0;

        public Builder chunkSize(int size) {
            this.chunkSize = size;
            return this;
        }

        public Builder putThreshhold(int size) {
            this.putThreshhold = size;
            return this;
        }

        public Builder connectTimeout(int seconds) {
            this.connectTimeout = seconds;
            return this;
        }

        public Builder responseTimeout(int seconds) {
            this.responseTimeout = seconds;
            return this;
        }

        public Builder zone(Zone zone) {
            this.zone = zone;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
