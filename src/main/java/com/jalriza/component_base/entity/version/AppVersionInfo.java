package com.jalriza.component_base.entity.version;

/**
 * Answer of GET app/v1/version/check: whether a newer version exists and, if so, its description.
 */
public class AppVersionInfo {

    private boolean newVersion;
    private Description description;

    public boolean isNewVersion() {
        return newVersion;
    }

    public Description getDescription() {
        return description;
    }

    /**
     * The newest version: its version code, whether the update is mandatory, the release notes
     * and the APK download URL.
     */
    public static class Description {

        private long version;
        private boolean must;
        private String content;
        private String url;

        public long getVersion() {
            return version;
        }

        public boolean isMust() {
            return must;
        }

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }
    }
}
