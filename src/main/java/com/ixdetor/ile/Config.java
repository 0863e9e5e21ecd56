package com.ixdetor.ile;

public class Config {

    /**
     * <p>
     * Returns the fully formed API URL.
     */
    public static String getApiUrl() {
        // Base URL for API calls, including the version path and no trailing slash.
        return "https://api.dealbox.example/v2.3";
    }
}
