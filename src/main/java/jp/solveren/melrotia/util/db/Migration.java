/*
 * One schema upgrade step: the version it starts from, the upgrade itself, and the step before it.
 */
package jp.solveren.melrotia.util.db;

import org.greenrobot.greendao.database.Database;

public interface Migration {

    int getVersion();

    int migrate(Database database, int versionCode);

    Migration getPrevious();
}
