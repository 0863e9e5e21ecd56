package com.ixdetor.ile;

public class Config {

    /**
     * <p>
     * Returns the fully formed API URL.
     */
    public static String getApiUrl() {
        // Base URL for API calls, including the version path and no trailing slash. The api.url
        // system property points it elsewhere (the API stand-in on this machine).
        return System.getProperty("api.url", "https://api.dealbox.example/v2.3");
    }
}
