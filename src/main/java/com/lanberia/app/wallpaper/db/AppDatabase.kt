/*
 * Builds the app's Room database and upgrades its schema step by step from version 1 to 4. build
 * registers all three migrations together with a callback that seeds the tables on a background
 * coroutine the first time the database is created. Room chains the migrations, so a version-2
 * database runs Migration2To3 and then Migration3To4. The companion also holds a volatile instance
 * field, which build itself never assigns. Migration3To4 adds two image columns and then starts a
 * background update.
 */
package com.lanberia.app.wallpaper.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.lanberia.app.wallpaper.MainApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import storage.CategoryDao
import storage.ImageDao
import wallpaper.seed.InitDatabaseCoroutine
import storage.ListingDao
import wallpaper.seed.MigrateUpdateCoroutine
import wallpaper.seed.AutoWallpaperEntry
import wallpaper.seed.CurrentWallpaper
import wallpaper.seed.DatabaseSeedState
import wallpaper.seed.WallpaperImage

@Database(
    entities = [
        CurrentWallpaper::class,
        AutoWallpaperEntry::class,
        WallpaperImage::class
    ],
    version = 4,
    autoMigrations = [],
    exportSchema = true
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun categoryDao(): CategoryDao
    abstract fun autoWallpaperDao(): ListingDao
    abstract fun imageDao(): ImageDao

    companion object {
        /**
         * Volatile makes a write from one thread visible to readers on other threads.
         */
        @Volatile
        var instance: AppDatabase? = null

        val migration1To2 = Migration1To2()
        val migration2To3 = Migration2To3()
        val migration3To4 = Migration3To4()

        fun build(context: Context): AppDatabase {
            // Seeds the database once it has been created
            val callback = object : RoomDatabase.Callback() {
                // Room calls this only when the database file is first created, not on later opens
                // or after a migration.
                override fun onCreate(db: SupportSQLiteDatabase) {
                    // Set before the launch, so a load that comes while the seed waits to start
                    // leaves the tables to it.
                    DatabaseSeedState.isInitializing = true
                    // GlobalScope ties the seed to no lifecycle, and it runs on an IO thread after
                    // onCreate has returned.
                    GlobalScope.launch(Dispatchers.IO) { InitDatabaseCoroutine(context).execute() }
                }
            }
            return Room.databaseBuilder(context, AppDatabase::class.java, "wallpaper")
                .addMigrations(migration1To2, migration2To3, migration3To4)
                .addCallback(callback)
                .build()
        }
    }

    class Migration1To2 : Migration(1, 2) {
        override fun migrate(db: SupportSQLiteDatabase) {
            // The default of 1 marks every existing Category row as active.
            db.execSQL("ALTER TABLE Category ADD COLUMN is_active INTEGER NOT NULL DEFAULT 1")
        }
    }

    class Migration2To3 : Migration(2, 3) {
        override fun migrate(db: SupportSQLiteDatabase) {
            // SQLite cannot add an autoincrement primary key to an existing table, so the table is
            // rebuilt under a temporary name and the rows are copied into it.
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS ImageNew " +
                        "(ind INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        "id TEXT NOT NULL, category_id TEXT NOT NULL, path TEXT NOT NULL, " +
                        "is_active INTEGER NOT NULL, is_favourite INTEGER NOT NULL, " +
                        "favourite_time INTEGER NOT NULL, is_downloaded INTEGER NOT NULL, " +
                        "downloaded_time INTEGER NOT NULL, media_uri TEXT, date_added INTEGER NOT NULL)"
            )
            // ind is left out of the copy, so SQLite numbers the copied rows 1, 2, 3 and so on, in
            // the order the select returns them.
            db.execSQL(
                "INSERT INTO ImageNew (id, category_id, path," +
                        "is_active, is_favourite, favourite_time, is_downloaded, " +
                        "downloaded_time, media_uri," +
                        "date_added) " +
                        "SELECT id, category_id, path," +
                        "is_active, is_favourite, favourite_time, is_downloaded, " +
                        "downloaded_time, media_uri," +
                        "date_added " +
                        "FROM Image"
            )
            // The old table must be dropped before the rename, because the name Image is still
            // taken until then.
            db.execSQL("DROP TABLE Image")
            db.execSQL("ALTER TABLE ImageNew RENAME TO Image")
        }
    }

    class Migration3To4 : Migration(3, 4) {
        override fun migrate(db: SupportSQLiteDatabase) {
            // Existing rows get an empty video_name and a duration of 0.
            db.execSQL("ALTER TABLE Image ADD COLUMN video_name TEXT NOT NULL DEFAULT ''")
            db.execSQL("ALTER TABLE Image ADD COLUMN duration INTEGER NOT NULL DEFAULT 0")
            val context = MainApplication.appContext()
            // The update starts on an IO thread and outlives migrate, so it runs outside the
            // transaction Room wraps the migration in.
            GlobalScope.launch(Dispatchers.IO) { MigrateUpdateCoroutine(context, true, true, false).execute() }
        }
    }
}
