package com.nortator.freemusicdownloadapp;

public class Config {
    public static final String Search_URL1 = "https://api.jamendo.com/v3.0/tracks/?client_id=";
    public static final String Search_URL2 = "&format=jsonpretty&limit=50&namesearch=";
    public static final String DOWNLOAD_FOLDER = "/MusicDownloads/";
}
