/*
 * Opens the greenDAO database named "quasato" and upgrades it in place. onUpgrade walks the stored
 * version forward one step at a time: each if block runs one step object and bumps oldVersion, so
 * the next block matches. A database at any version from 1 to 18 therefore passes through every
 * later step up to 19. Every step class is empty and inherits AbstractUpgradeHelper.upgrade, which
 * creates any DAO tables that are missing. onUpgrade does not call super, so DevOpenHelper's own
 * upgrade handling does not run.
 */
package com.lorrenia.framework.database2;

import android.content.Context;

import com.lorrenia.quasato.DaoMaster;

import org.greenrobot.greendao.database.Database;

/**
 * 一个自定义的数据库帮助类，提供数据库升级功能
 */
public class DatabaseOpenHelper extends DaoMaster.DevOpenHelper {

    public DatabaseOpenHelper(Context context) {
        // No cursor factory is given, so SQLite's default cursor is used.
        super(context, "quasato", null);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // Example: oldVersion 3 skips the first two blocks, runs 3To4, becomes 4, runs 4To5, and
        // so on through 18To19, 16 steps in all. newVersion is never read, and a version below 1
        // or above 18 runs no step.
        if (oldVersion == 1) {
            AbstractUpgradeHelper upgrade = new DatabaseUpgrade1To2();
            upgrade.upgrade(db);
            // This increment is what lets the following block match; the blocks must stay in
            // ascending order for one call to run the whole chain.
            oldVersion++;
        }
        if (oldVersion == 2) {
            AbstractUpgradeHelper upgrade = new DatabaseUpgrade2To3();
            upgrade.upgrade(db);
            oldVersion++;
        }
        if (oldVersion == 3) {
            AbstractUpgradeHelper upgrade = new DatabaseUpgrade3To4();
            upgrade.upgrade(db);
            oldVersion++;
        }
        if (oldVersion == 4) {
            AbstractUpgradeHelper upgrade = new DatabaseUpgrade4To5();
            upgrade.upgrade(db);
            oldVersion++;
        }
        if (oldVersion == 5) {
            AbstractUpgradeHelper upgrade = new DatabaseUpgrade5To6();
            upgrade.upgrade(db);
            oldVersion++;
        }
        if (oldVersion == 6) {
            AbstractUpgradeHelper upgrade = new DatabaseUpgrade6To7();
            upgrade.upgrade(db);
            oldVersion++;
        }
        if (oldVersion == 7) {
            AbstractUpgradeHelper upgrade = new DatabaseUpgrade7To8();
            upgrade.upgrade(db);
            oldVersion++;
        }
        if (oldVersion == 8) {
            AbstractUpgradeHelper upgrade = new DatabaseUpgrade8To9();
            upgrade.upgrade(db);
            oldVersion++;
        }

        if (oldVersion == 9) {
            AbstractUpgradeHelper upgrade = new DatabaseUpgrade9To10();
            upgrade.upgrade(db);
            oldVersion++;
        }
        if (oldVersion == 10) {
            AbstractUpgradeHelper upgrade = new DatabaseUpgrade10To11();
            upgrade.upgrade(db);
            oldVersion++;
        }

        if (oldVersion == 11) {
            AbstractUpgradeHelper upgrade = new DatabaseUpgrade11To12();
            upgrade.upgrade(db);
            oldVersion++;
        }

        if (oldVersion == 12) {
            AbstractUpgradeHelper upgrade = new DatabaseUpgrade12To13();
            upgrade.upgrade(db);
            oldVersion++;
        }

        if (oldVersion == 13) {
            AbstractUpgradeHelper upgrade = new DatabaseUpgrade13To14();
            upgrade.upgrade(db);
            oldVersion++;
        }

        if (oldVersion == 14) {
            AbstractUpgradeHelper upgrade = new DatabaseUpgrade14To15();
            upgrade.upgrade(db);
            oldVersion++;
        }

        if (oldVersion == 15) {
            AbstractUpgradeHelper upgrade = new DatabaseUpgrade15To16();
            upgrade.upgrade(db);
            oldVersion++;
        }

        if (oldVersion == 16) {
            AbstractUpgradeHelper upgrade = new DatabaseUpgrade16To17();
            upgrade.upgrade(db);
            oldVersion++;
        }

        if (oldVersion == 17) {
            AbstractUpgradeHelper upgrade = new DatabaseUpgrade17To18();
            upgrade.upgrade(db);
            oldVersion++;
        }

        if (oldVersion == 18) {
            AbstractUpgradeHelper upgrade = new DatabaseUpgrade18To19();
            upgrade.upgrade(db);
            // The chain stops here, so an upgrade starting from version 19 or later runs no step.
            oldVersion++;
        }
    }
}

/**
 * One step of the database upgrade chain in DatabaseOpenHelper. A step brings the schema up to what
 * the current DAOs need: it creates every table that is missing (existing tables and their rows
 * are kept).
 */
abstract class AbstractUpgradeHelper {

    public void upgrade(Database db) {
        // The true argument makes greenDAO create tables with IF NOT EXISTS, so the call does
        // nothing for tables already present, and repeating it once per step within one upgrade is
        // harmless.
        DaoMaster.createAllTables(db, true);
    }
}

/**
 * Each of the eighteen step classes inherits upgrade unchanged, so all steps do the same table
 * creation; a step that needs its own migration overrides upgrade in its class, and onUpgrade
 * already calls it at the matching version.
 */
class DatabaseUpgrade1To2 extends AbstractUpgradeHelper {
}

class DatabaseUpgrade2To3 extends AbstractUpgradeHelper {
}

class DatabaseUpgrade3To4 extends AbstractUpgradeHelper {
}

class DatabaseUpgrade4To5 extends AbstractUpgradeHelper {
}

class DatabaseUpgrade5To6 extends AbstractUpgradeHelper {
}

class DatabaseUpgrade6To7 extends AbstractUpgradeHelper {
}

class DatabaseUpgrade7To8 extends AbstractUpgradeHelper {
}

class DatabaseUpgrade8To9 extends AbstractUpgradeHelper {
}

class DatabaseUpgrade9To10 extends AbstractUpgradeHelper {
}

class DatabaseUpgrade10To11 extends AbstractUpgradeHelper {
}

class DatabaseUpgrade11To12 extends AbstractUpgradeHelper {
}

class DatabaseUpgrade12To13 extends AbstractUpgradeHelper {
}

class DatabaseUpgrade13To14 extends AbstractUpgradeHelper {
}

class DatabaseUpgrade14To15 extends AbstractUpgradeHelper {
}

class DatabaseUpgrade15To16 extends AbstractUpgradeHelper {
}

class DatabaseUpgrade16To17 extends AbstractUpgradeHelper {
}

class DatabaseUpgrade17To18 extends AbstractUpgradeHelper {
}

class DatabaseUpgrade18To19 extends AbstractUpgradeHelper {
}
