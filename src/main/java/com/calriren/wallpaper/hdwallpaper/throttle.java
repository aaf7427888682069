package com.calriren.wallpaper.hdwallpaper;

/**
 * The A/B values of one ad track, parsed from one config string of values separated by commas:
 * network name, unit id, daily request cap, daily click cap, frequency, interval, max and wait-screen
 * time in ms. A string without all eight keeps "" and zeros, so nothing is loaded.
 */
public class throttle {
    public String https = "";
    public String airports = "";
    public long watercolor;
    public long game;
    public long johns;
    public long lawmakers;
    public long organisers;
    public long manindra;

    public throttle(String values) {
        String[] parts = values.split(",");
        if (parts.length < 8) return;
        https = parts[0].trim();
        airports = parts[1].trim();
        watercolor = Long.parseLong(parts[2].trim());
        game = Long.parseLong(parts[3].trim());
        johns = Long.parseLong(parts[4].trim());
        lawmakers = Long.parseLong(parts[5].trim());
        organisers = Long.parseLong(parts[6].trim());
        manindra = Long.parseLong(parts[7].trim());
    }
}
