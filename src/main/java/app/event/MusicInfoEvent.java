/*
 * Carries the TrackInfo of the track the player plays to event subscribers.
 */
package app.event;

import app.model.TrackInfo;

public class MusicInfoEvent {

    private final TrackInfo trackInfo;

    public MusicInfoEvent(TrackInfo trackInfo) {
        this.trackInfo = trackInfo;
    }

    public TrackInfo getTrackInfo() {
        return trackInfo;
    }
}
