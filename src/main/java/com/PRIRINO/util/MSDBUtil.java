/*
 * Loads SQL for database creation or upgrade from asset files into DBManager's static tablepool
 * and modifypool vectors. Each method picks its file by version, so needVersion 3 reads
 * sql/oncreate_3.sql or sql/modify_3.sql. The stream is then handed to
 * MSStringUtil.convertStreamToString.
 */
package com.PRIRINO.util;

import android.content.Context;

import com.PRIRINO.config.MSLog;
import com.PRIRINO.manager.DBManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * DBUtil class.
 *
 */
public class MSDBUtil {

    static final String LOGTAG = "MSDBUtil";

    /**
     * create table
     */
    public static void getDbSqlCreate(Context ctx, int needVersion) {
        // With a null context nothing happens, and tablepool keeps its previous contents.
        if (ctx != null) {
            InputStream fileStream = null;
            try {
                fileStream = ctx.getAssets().open("sql/oncreate_" + needVersion + ".sql");
                MSLog.v(LOGTAG, "" + fileStream);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Clearing or creating the pool first means a missing asset or empty result leaves
            // tablepool empty rather than holding earlier statements.
            if (DBManager.tablepool != null) {
                DBManager.tablepool.clear();
            } else {
                DBManager.tablepool = new Vector<String>();
            }

            if (fileStream != null) {
                Vector<String> tempList = MSStringUtil.convertStreamToString(fileStream);
                if (tempList != null && !tempList.isEmpty()) {
                    DBManager.tablepool = tempList;
                }
            }
        }
    }

    /**
     * modify table
     */
    public static void getDbSqlModify(Context ctx, int needVersion) {
        if (ctx != null) {
            InputStream fileStream = null;
            try {
                fileStream = ctx.getAssets().open("sql/modify_" + needVersion + ".sql");
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (DBManager.modifypool != null) {
                DBManager.modifypool.clear();
            } else {
                DBManager.modifypool = new Vector<String>();
            }

            // As in getDbSqlCreate, the cleared pool remains when the asset is missing or yields
            // nothing; otherwise the returned Vector replaces it.
            if (fileStream != null) {
                Vector<String> tempList = MSStringUtil.convertStreamToString(fileStream);
                if (tempList != null && !tempList.isEmpty()) {
                    DBManager.modifypool = tempList;
                }
            }
        }
    }
}
