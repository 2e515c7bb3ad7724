package com.am.wrapperii;

/**
 * Makes the configured analytics URLs ready for use: trimmed, with "http://" in front when they
 * name no scheme.
 */
class WrapperUtils {

    static String initUsageUrl(String usageUrl) {
        return initUrl(usageUrl);
    }

    static String initInstUrl(String instUrl) {
        return initUrl(instUrl);
    }

    private static String initUrl(String url) {
        String trimmed = url.trim();
        return trimmed.contains("://") ? trimmed : "http://" + trimmed;
    }
}
