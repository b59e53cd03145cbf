package app.migration;

import x0.g_2;

/**
 * Migrates from startVersion to endVersion; both are fixed once constructed.
 */
public abstract class Migration {
    public final int startVersion;

    public final int endVersion;

    public Migration(int startVersion, int endVersion) {
        this.startVersion = startVersion;
        this.endVersion = endVersion;
    }

    public abstract void migrate(g_2 database);
}
