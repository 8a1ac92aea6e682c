package app.model;

/**
 * Title and artist of the track the music player plays.
 */
public class TrackInfo {
    private final CharSequence title;
    private final CharSequence artist;

    public TrackInfo(CharSequence title, CharSequence artist) {
        this.title = title;
        this.artist = artist;
    }

    public CharSequence getTitle() {
        return title;
    }

    public CharSequence getArtist() {
        return artist;
    }
}
