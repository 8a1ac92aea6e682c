package update;

/**
 * The latest version the update server reports, against the installed one.
 */
public class UpdateInfo {
    private final int latestVersion;
    private final int currentVersion;

    public UpdateInfo(int latestVersion, int currentVersion) {
        this.latestVersion = latestVersion;
        this.currentVersion = currentVersion;
    }

    public boolean isLatest() {
        return latestVersion <= currentVersion;
    }
}
