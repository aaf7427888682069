package com.calriren.wallpaper.hdwallpaper;

// Field names are kept as-is because Gson maps the stored JSON by name
public class RemoteConfig {

    /**
     * Gson leaves fields missing from the JSON null or 0, so callers replace a null hriman31 or
     * hriman32 with an empty string before use.
     */
    public String fresh;
    public long therapies;
    public long rathin;
    public long proclaimed;
    public String withdrawal;
    public String stripe;
    public String mercy;
    public long diode;
    public long dungeons;
    public String hriman11;
    public String hriman12;
    public String hriman21;
    public String hriman22;
    public String hriman31;
    public String hriman32;
    public String hriman41;
    public String hriman42;

}
