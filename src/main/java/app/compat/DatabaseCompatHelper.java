/*
 * Registers a content-provider table handler whose real work is migrating an older database schema
 * in onUpgrade. There are two paths: a wipe-and-rebuild path for one package name at version 28,
 * and otherwise a fall-through switch that adds columns and drops tables step by step from
 * oldVersion up to version 44. Every statement runs through the SqlExecutor passed in with the
 * database. onCreate creates nothing, the update-selection hooks return null and endRegister
 * returns false.
 */
package app.compat;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.velreren.basecore.db.QiyiContentProvider;

import app.logging.Logger2;

public class DatabaseCompatHelper implements QiyiContentProvider.TableHandler {

    /**
     * Key under which this handler is registered with the provider. No table by this name is
     * created, since onCreate is empty.
     */
    private final static String TABLE_NAME = "compat_fake_tbl";

    /**
     * Read only in onUpgrade, to compare the package name; a null context just skips the rebuild
     * path.
     */
    private final Context context;

    public DatabaseCompatHelper(Context context) {
        this.context = context;
        // Registration hands this object to the provider, so the context field is assigned before
        // it.
        QiyiContentProvider.register(context, TABLE_NAME, this);
    }

    /**
     * Left empty: this handler adds no tables of its own when the database is first created.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, QiyiContentProvider.DatabaseHelper.SqlExecutor dbHelper) {

    }

    /**
     * Only oldVersion decides which steps run; newVersion is logged and otherwise ignored.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion, QiyiContentProvider.DatabaseHelper.SqlExecutor dbHelper) {
        Logger2.logJoined("QiyiContentProvider", "BaseDBHelper onUpgrade from version ", oldVersion, " to ", newVersion);
        // Upgrading from version 28 under this one package name drops ten tables and rebuilds the
        // schema through dbHelper.onCreate, then returns without running any of the switch below.
        // Any other package, or a null context, falls through to the incremental steps.
        if (oldVersion == 28 && context != null && "com.oppo.video".equals(context.getPackageName())) {
            // IF EXISTS lets each drop succeed even when that table was never created.
            dbHelper.execSql(sqLiteDatabase, "DROP TABLE IF EXISTS album_tbl");
            dbHelper.execSql(sqLiteDatabase, "DROP TABLE IF EXISTS albumid_list_tbl");
            dbHelper.execSql(sqLiteDatabase, "DROP TABLE IF EXISTS object_tbl");
            dbHelper.execSql(sqLiteDatabase, "DROP TABLE IF EXISTS tv_tbl");
            dbHelper.execSql(sqLiteDatabase, "DROP TABLE IF EXISTS download_tbl");
            dbHelper.execSql(sqLiteDatabase, "DROP TABLE IF EXISTS favor_tbl");
            dbHelper.execSql(sqLiteDatabase, "DROP TABLE IF EXISTS user_tbl");
            dbHelper.execSql(sqLiteDatabase, "DROP TABLE IF EXISTS rc_tbl");
            dbHelper.execSql(sqLiteDatabase, "DROP TABLE IF EXISTS ls_tbl");
            dbHelper.execSql(sqLiteDatabase, "DROP TABLE IF EXISTS collection_tb1");
            dbHelper.onCreate(sqLiteDatabase);
            return;
        }
        // No case ends in break until 44, so the upgrade starts at oldVersion and runs every later
        // step in order. For example, oldVersion 42 lands in the 39–43 group, adds the auto
        // column, then falls into 44 to add playrc before breaking. Versions below 10 or above 44
        // hit default and change nothing.
        switch (oldVersion) {
            case 10:
                Logger2.log("CompatOperator", "alter table album_tbl add 4 columns!");
                dbHelper.execSql(sqLiteDatabase, "alter table album_tbl add column a_pro text");
                dbHelper.execSql(sqLiteDatabase, "alter table album_tbl add column tv_pro text");
                dbHelper.execSql(sqLiteDatabase, "alter table album_tbl add column tv_ss text");
                dbHelper.execSql(sqLiteDatabase, "alter table album_tbl add column tv_pha text");
            case 11:
                Logger2.log("CompatOperator", "alter table rc_tbl add 3 columns!");
                dbHelper.execSql(sqLiteDatabase, "alter table rc_tbl add column imgUrl text");
                dbHelper.execSql(sqLiteDatabase, "alter table rc_tbl add column score text");
                dbHelper.execSql(sqLiteDatabase, "alter table rc_tbl add column focus text");

                dbHelper.execSql(sqLiteDatabase, "alter table album_tbl add column v2_img text");
            case 12:
                // From here each case block still falls through, so a version-12 database also
                // runs every step from 13 onward.
                dbHelper.execSql(sqLiteDatabase, "DROP TABLE IF EXISTS ad_tbl");

            case 13:
                dbHelper.execSql(sqLiteDatabase, "DROP TABLE IF EXISTS chase_tbl");
                //更新一下favorite表
                dbHelper.execSql(sqLiteDatabase, "alter table favor_tbl add column status integer");
                dbHelper.execSql(sqLiteDatabase, "alter table favor_tbl add column chase_ps integer");

            case 14:
                dbHelper.execSql(sqLiteDatabase, "alter table download_tbl add column videoDuration long");

            case 15:
                dbHelper.execSql(sqLiteDatabase, "alter table download_tbl add column clm text");

            case 16:
                dbHelper.execSql(sqLiteDatabase, "alter table rc_tbl add column keyType integer");

            case 17:
                dbHelper.execSql(sqLiteDatabase, "alter table album_tbl add column k_word text");

            case 18:
                dbHelper.execSql(sqLiteDatabase, "alter table rc_tbl add column _pc integer");
                dbHelper.execSql(sqLiteDatabase, "alter table rc_tbl add column t_pc integer");
                dbHelper.execSql(sqLiteDatabase, "alter table favor_tbl add column _pc integer");
                dbHelper.execSql(sqLiteDatabase, "alter table favor_tbl add column t_pc integer");

            case 19:
                dbHelper.execSql(sqLiteDatabase, "DROP TABLE IF EXISTS adinfo_tbl");

            case 20:
                dbHelper.execSql(sqLiteDatabase, "alter table album_tbl add column role_p text");
                dbHelper.execSql(sqLiteDatabase, "alter table album_tbl add column role_desc text");
                dbHelper.execSql(sqLiteDatabase, "alter table album_tbl add column role_title text");
                dbHelper.execSql(sqLiteDatabase, "alter table album_tbl add column role_icourl text");
                dbHelper.execSql(sqLiteDatabase, "alter table album_tbl add column source text");
                dbHelper.execSql(sqLiteDatabase, "alter table album_tbl add column role_tvid text");
                dbHelper.execSql(sqLiteDatabase, "alter table album_tbl add column upcl text");
                dbHelper.execSql(sqLiteDatabase, "alter table album_tbl add column vv text");
                dbHelper.execSql(sqLiteDatabase, "alter table album_tbl add column h1_img text");
            case 21:
                // Any failing ALTER here skips the rest of this block, and the error is ignored,
                // so the upgrade continues into case 22 with whichever columns were already added.
                try {
                    dbHelper.execSql(sqLiteDatabase, "alter table album_tbl add column f_p_s text");
                    dbHelper.execSql(sqLiteDatabase, "alter table album_tbl add column f_t_s text");
                    dbHelper.execSql(sqLiteDatabase, "alter table album_tbl add column f_d_s text");
                    dbHelper.execSql(sqLiteDatabase, "alter table album_tbl add column role_p_s text");
                    dbHelper.execSql(sqLiteDatabase, "alter table album_tbl add column role_desc_s text");
                    dbHelper.execSql(sqLiteDatabase, "alter table album_tbl add column role_title_s text");
                    dbHelper.execSql(sqLiteDatabase, "alter table album_tbl add column role_icourl_s text");
                    dbHelper.execSql(sqLiteDatabase, "alter table album_tbl add column source_s text");
                    dbHelper.execSql(sqLiteDatabase, "alter table album_tbl add column role_tvid_s text");

                    dbHelper.execSql(sqLiteDatabase, "alter table album_tbl add column f_pos integer");
                    dbHelper.execSql(sqLiteDatabase, "alter table album_tbl add column etc text");
                } catch (Exception e) {
                }
            case 22:
                // the "type" column is only added when the first three succeed
                try {
                    dbHelper.execSql(sqLiteDatabase, "alter table user_tbl add column icon text");
                    dbHelper.execSql(sqLiteDatabase, "alter table user_tbl add column vip_code text");
                    dbHelper.execSql(sqLiteDatabase, "alter table user_tbl add column vip_type text");
                    try {
                        dbHelper.execSql(sqLiteDatabase, "alter table user_tbl add column type text");
                    } catch (Exception e) {
                    }
                } catch (Exception e) {
                }
            case 23:
            // Cases 23 and 24 share one block that re-adds the columns from cases 21 and 22 in
            // reverse order, split into three groups, each with its own try. For a database
            // upgraded from 20, case 21 already added etc, so the first ALTER here fails in SQLite
            // as a duplicate column and the whole album_tbl group is skipped. The user_tbl group
            // likewise stops at type, while the rc_tbl and download_tbl group still runs.
            case 24:
                try {
                    dbHelper.execSql(sqLiteDatabase, "alter table album_tbl add column etc text");
                    dbHelper.execSql(sqLiteDatabase, "alter table album_tbl add column f_pos integer");
                    dbHelper.execSql(sqLiteDatabase, "alter table album_tbl add column role_tvid_s text");
                    dbHelper.execSql(sqLiteDatabase, "alter table album_tbl add column source_s text");
                    dbHelper.execSql(sqLiteDatabase, "alter table album_tbl add column role_icourl_s text");
                    dbHelper.execSql(sqLiteDatabase, "alter table album_tbl add column role_title_s text");
                    dbHelper.execSql(sqLiteDatabase, "alter table album_tbl add column role_desc_s text");
                    dbHelper.execSql(sqLiteDatabase, "alter table album_tbl add column role_p_s text");
                    dbHelper.execSql(sqLiteDatabase, "alter table album_tbl add column f_t_s text");
                    dbHelper.execSql(sqLiteDatabase, "alter table album_tbl add column f_d_s text");
                    dbHelper.execSql(sqLiteDatabase, "alter table album_tbl add column f_p_s text");
                } catch (Exception e) {
                }
                try {
                    dbHelper.execSql(sqLiteDatabase, "alter table user_tbl add column type text");
                    dbHelper.execSql(sqLiteDatabase, "alter table user_tbl add column vip_type text");
                    dbHelper.execSql(sqLiteDatabase, "alter table user_tbl add column vip_code text");
                    dbHelper.execSql(sqLiteDatabase, "alter table user_tbl add column icon text");
                } catch (Exception e) {
                }
                try {
                    dbHelper.execSql(sqLiteDatabase, "alter table rc_tbl add column sourceName text");
                    dbHelper.execSql(sqLiteDatabase, "alter table rc_tbl add column tvYear text");
                    dbHelper.execSql(sqLiteDatabase, "alter table rc_tbl add column videoOrder text");
                    dbHelper.execSql(sqLiteDatabase, "alter table album_tbl add column zone_id text");
                    dbHelper.execSql(sqLiteDatabase, "alter table album_tbl add column ad_str text");
                    dbHelper.execSql(sqLiteDatabase, "alter table album_tbl add column no_click integer");
                    dbHelper.execSql(sqLiteDatabase, "alter table download_tbl add column cid integer");
                } catch (Exception e) {
                }
            case 25:
                // From this step through case 34 nothing is wrapped in try, so if execSql throws,
                // the exception leaves onUpgrade and none of the later steps run.
                dbHelper.execSql(sqLiteDatabase, "alter table download_tbl add column res_type integer ");
            case 26:
                dbHelper.execSql(sqLiteDatabase, "alter table album_tbl add column ctype text");
                dbHelper.execSql(sqLiteDatabase, "alter table album_tbl add column z_img text");
                dbHelper.execSql(sqLiteDatabase, "alter table album_tbl add column open_type text");
                dbHelper.execSql(sqLiteDatabase, "alter table album_tbl add column album_id integer");
            case 27:
                dbHelper.execSql(sqLiteDatabase,
                        "alter table album_tbl add column is_zb integer");
            case 28:
                dbHelper.execSql(sqLiteDatabase, "alter table download_tbl add column paused_reason integer");

            case 29:
                dbHelper.execSql(sqLiteDatabase, "DROP TABLE IF EXISTS adinfo_tbl");

            case 30:
                dbHelper.execSql(sqLiteDatabase, "alter table user_tbl add column vipstatus text");
                dbHelper.execSql(sqLiteDatabase, "alter table user_tbl add column surplus text");
                dbHelper.execSql(sqLiteDatabase, "alter table user_tbl add column etc1 text");
                dbHelper.execSql(sqLiteDatabase, "alter table user_tbl add column etc2 text");
            case 31:
                dbHelper.execSql(sqLiteDatabase, "alter table download_tbl add column display_type text");
                dbHelper.execSql(sqLiteDatabase, "alter table download_tbl add column _a_t text");
                dbHelper.execSql(sqLiteDatabase, "alter table download_tbl add column year text");
                dbHelper.execSql(sqLiteDatabase, "alter table download_tbl add column clicked integer");

            case 32:
                //处理下载扩展（F4V）字段
                dbHelper.execSql(sqLiteDatabase, "alter table download_tbl add column isDownloadPlay integer");
                dbHelper.execSql(sqLiteDatabase, "alter table download_tbl add column errorCode text");
                dbHelper.execSql(sqLiteDatabase, "alter table download_tbl add column f4vJsonUrl text");
                dbHelper.execSql(sqLiteDatabase, "alter table download_tbl add column downloadWay integer");
                dbHelper.execSql(sqLiteDatabase, "alter table download_tbl add column downloadTime long");
                dbHelper.execSql(sqLiteDatabase, "alter table download_tbl add column pps integer");
                dbHelper.execSql(sqLiteDatabase, "alter table download_tbl add column f4vSections blob");
                dbHelper.execSql(sqLiteDatabase, "alter table download_tbl add column _pc integer");
            case 33:
                dbHelper.execSql(sqLiteDatabase, "alter table download_tbl add column vid text");
            case 34:
                // The default gives rows that already exist a type of 0 rather than null.
                dbHelper.execSql(sqLiteDatabase, "alter table ls_tbl add column type integer default 0");
            case 35:
                // Logs only; this step makes no schema change.
                Logger2.log("CompatOperator", "db version 35,由于此表后期没有使用，所以升级不在创建");
            case 36:
                try {
                    // A failure is logged rather than thrown, so the chain goes on to cases 37 and
                    // 38.
                    dbHelper.execSql(sqLiteDatabase, "alter table download_tbl add column needdel integer default 0");
                    Logger2.log("CompatOperator", "download_tbl add column needdel success!");
                } catch (Exception e) {
                    Logger2.log("CompatOperator", "download_tbl add column needdel fail!");
                }
            case 37:
            // Versions 37 and 38 share the same two rc_tbl column additions.
            case 38:
                dbHelper.execSql(sqLiteDatabase, "alter table rc_tbl add column videoImageUrl text");
                dbHelper.execSql(sqLiteDatabase, "alter table rc_tbl add column img220124 text");

            case 39:
            // Versions 39 through 43 all need only the auto column before falling into the last
            // step.
            case 40:
            case 41:
            case 42:
            case 43:
                try {
                    dbHelper.execSql(sqLiteDatabase, "alter table download_tbl add column auto integer");
                } catch (Exception e) {
                    Logger2.log("CompatOperator", "download_tbl add column auto failed when onUPgrade!");
                }
            case 44:
                try {
                    // Existing download rows get -1 for playrc; a failure is logged and not
                    // rethrown.
                    dbHelper.execSql(sqLiteDatabase, "alter table download_tbl add column playrc integer DEFAULT -1");
                } catch (Exception e) {
                    Logger2.log("CompatOperator", "download_tbl add column playRC failed when onUPgrade!");
                }
                // Case 44 is the last step, so the chain stops here.
                break;
            default:
                break;
        }
    }

    @Override
    public String getSelectionForUpdate(ContentValues values) {
        // Returns null for any values passed in.
        return null;
    }

    @Override
    public String[] getSelectionArgsForUpdate(ContentValues values) {
        return null;
    }

    @Override
    public boolean endRegister() {
        // Always returns false; nothing in this class depends on it.
        return false;
    }
}
