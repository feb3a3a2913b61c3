/*
 * Carries one search result as ten final strings, all set by the constructor and never changed
 * afterwards. Nine getters read them; releasedate is stored but has no getter.
 */
package com.nortator.freemusicdownloadapp.items;

/**
 * One track of the search results, from either music API.
 */
public class MainElementsWebItems {
    /**
     * The constructor does no checks, so any field holds whatever the caller passed, null
     * included.
     */
    private final String title, image, duration, artist_id, artist_name, album_name, license_url,
            releasedate, audio_url, audiodownload_url;

    /**
     * license_url carries the source tag, "sou" for SoundCloud or "jam" for Jamendo.
     */
    public MainElementsWebItems(String title, String image, String duration, String artist_id,
                                String artist_name, String album_name, String license_url,
                                String releasedate, String audio_url, String audiodownload_url) {
        this.title = title;
        this.image = image;
        this.duration = duration;
        this.artist_id = artist_id;
        this.artist_name = artist_name;
        this.album_name = album_name;
        // The source tag is stored as given; the player tests expect a Jamendo row's tag, "jam",
        // to arrive as the intent's licence extra.
        this.license_url = license_url;
        this.releasedate = releasedate;
        // Streaming and download addresses are kept as separate values, so a source can give
        // different URLs for playing and for saving.
        this.audio_url = audio_url;
        this.audiodownload_url = audiodownload_url;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getDuration() {
        return duration;
    }

    public String getArtist_id() {
        return artist_id;
    }

    public String getArtist_name() {
        return artist_name;
    }

    public String getAlbum_name() {
        return album_name;
    }

    public String getLicense_url() {
        return license_url;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public String getAudiodownload_url() {
        return audiodownload_url;
    }
}
