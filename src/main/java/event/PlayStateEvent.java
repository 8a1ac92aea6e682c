/*
 * Carries the play state; LightingController.onPlayStateChanged starts or stops the lighting from
 * isPlaying.
 */
package event;

public class PlayStateEvent {

    private final boolean playing;

    public PlayStateEvent(boolean playing) {
        this.playing = playing;
    }

    public boolean isPlaying() {
        return playing;
    }
}
