/*
 * Plain holder pairing a RemoteConfig with a long storedAt value.
 */
package com.calriren.wallpaper.hdwallpaper;

public class ConfigHolder {
    public RemoteConfig config;
    public long storedAt;
}
