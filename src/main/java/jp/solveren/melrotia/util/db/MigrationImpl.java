package jp.solveren.melrotia.util.db;

import org.greenrobot.greendao.database.Database;

/**
 * Base of the upgrade steps. A step that is asked to migrate from an older version first runs the
 * steps before it, so one call on the last step brings any older schema up to date.
 */
public abstract class MigrationImpl implements Migration {

    /**
     * Runs the previous steps until the schema is at this step's version. For example,
     * MigrateV4ToV5 called with version 2 runs V2ToV3 and V3ToV4 first.
     */
    protected void prepareMigration(Database database, int currentVersion) {
        if (currentVersion < 1) {
            throw new IllegalStateException("Old version " + currentVersion + " is not a valid schema version");
        }
        if (currentVersion == getVersion()) return;

        Migration previous = getPrevious();
        if (previous == null) {
            throw new IllegalStateException("No migration leads from version " + currentVersion + " to " + getVersion());
        }
        int reached = previous.migrate(database, currentVersion);
        if (reached != getVersion()) {
            throw new IllegalStateException("Migration reached version " + reached + " instead of " + getVersion());
        }
    }
}
