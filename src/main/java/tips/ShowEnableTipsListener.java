package tips;

/**
 * Told when a control is touched while the equalizer is off, so the "turn it on" tip can show.
 */
public interface ShowEnableTipsListener {

    void onShowEnableTips();
}
