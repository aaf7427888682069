package com.calriren.wallpaper.hdwallpaper;

/**
 * The A/B values of one ad track, parsed from one config string of values separated by commas:
 * network name, unit id, daily request cap, daily click cap, frequency, interval, max and wait-screen
 * time in ms. A string without all eight keeps "" and zeros, so nothing is loaded.
 */
public class Throttle {
    public String networkName = "";
    public String unitId = "";
    public long maxRequests;
    public long maxClicks;
    public long frequency;
    public long interval;
    public long maxShown;
    public long waitTime;

    public Throttle(String values) {
        String[] parts = values.split(",");
        if (parts.length < 8) return;
        networkName = parts[0].trim();
        unitId = parts[1].trim();
        maxRequests = Long.parseLong(parts[2].trim());
        maxClicks = Long.parseLong(parts[3].trim());
        frequency = Long.parseLong(parts[4].trim());
        interval = Long.parseLong(parts[5].trim());
        maxShown = Long.parseLong(parts[6].trim());
        waitTime = Long.parseLong(parts[7].trim());
    }
}
