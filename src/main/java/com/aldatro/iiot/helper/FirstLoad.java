/*
 * Seeds a fresh install: when the isFirstRun preference is absent or true, firstLoad broadcasts a
 * launcher shortcut, writes default preferences, and asks DBHelper to insert the organization
 * profile, default tables and tax groups. The result of each step is only logged. The first-run
 * flag is cleared only when at least one tax group was inserted, so otherwise the whole sequence,
 * the shortcut included, runs again on the next call.
 */
package com.aldatro.iiot.helper;

import android.content.Context;
import android.content.Intent;

import com.ajts.androidmads.library.R;
import com.aldatro.iiot.constants.Constants;
import com.aldatro.iiot.db.DBHelper;
import com.aldatro.iiot.pos_tabh_offline.LicenceActivity;

public class FirstLoad {

    private Context context;
    private MySharedPrefs sharedPrefs;
    private String key = "isFirstRun";
    /**
     * Created in firstLoad just before the insert helpers run, and those helpers rely on it being
     * set.
     */
    private DBHelper dbHelper;
    private String tag = getClass().getSimpleName();

    public FirstLoad(Context context) {
        this.context = context;

        sharedPrefs = new MySharedPrefs(context);
    }

    public void firstLoad() {
        if (checkFirstRun()) {
            dbHelper = new DBHelper(context);

            LogUtils.i(tag, "App running first time!");
            createShortCut();
            boolean isPrefsLoaded = insertDefaultPrefs();
            boolean isProfileLoaded = insertDefaultOrgProfile();
            boolean isTablesLoaded = insertDefaultTables();
            int isTaxGroupLoaded = insertDefaultTaxGroups();

            if (isProfileLoaded) {
                LogUtils.i(tag, "Default organization profile loaded");
            }
            if (isTablesLoaded) {
                LogUtils.i(tag, "Default tables loaded");
            }

            // isTaxGroupLoaded is a sum of insert results, e.g. three rows each returning 1 give 3
            // and clear the flag, while 0 leaves it set.
            if (isTaxGroupLoaded > 0) {
                LogUtils.i(tag, "Default tax groups loaded, " + isTaxGroupLoaded);
                sharedPrefs.putBoolean(key, false);
            }

            if (isPrefsLoaded) {
                LogUtils.i(tag, "Default preferences loaded, ");
            }
        }
    }

    private boolean checkFirstRun() {
        // A missing key reads as true, which is what makes a fresh install count as a first run.
        return sharedPrefs.getBoolean(key, true);
    }

    private boolean insertDefaultOrgProfile() {
        return dbHelper.insertOrganization() > 0;
    }

    private int insertDefaultTaxGroups() {
        int count = 0;
        // Each row of Constants.gstTypes must hold at least four values, passed in order with the
        // status fixed to Active; the return values are summed.
        for (String[] item : Constants.gstTypes) {
            count += dbHelper.insertTaxGroup(item[0], item[1], item[2], item[3], "Active");
        }

        return count;
    }

    private boolean insertDefaultPrefs() {
        // Each put is applied on its own; if one throws, the remaining defaults are skipped and
        // false is returned, while the earlier ones stay stored.
        try {
            sharedPrefs.putString("billPrefix", "INV");
            sharedPrefs.putString("terminalID", "1");
            sharedPrefs.putString("internalPrinter", "Aclas-POAX-DEV");
            sharedPrefs.putString("internalPort", "/dev/ttyHSL0");
            sharedPrefs.putString("defaultBillType", "DineIn (Non-AC)");
            sharedPrefs.putBoolean("isPrintCustomerDetails", true);
            sharedPrefs.putBoolean("isPrintOrganization", true);
            sharedPrefs.putBoolean("isNonAcVisible", true);
            sharedPrefs.putBoolean("isAcVisible", true);
            sharedPrefs.putBoolean("isTakeawayVisible", true);
            sharedPrefs.putBoolean("isDeliveryVisible", true);
            sharedPrefs.putBoolean("isSpecialVisible", true);
            sharedPrefs.putBoolean("printInvoice", true);
            sharedPrefs.putBoolean("showTables", true);
            sharedPrefs.putBoolean("showPriceInDashboard", true);
            sharedPrefs.putBoolean("enableTouchSound", true);
            sharedPrefs.putString("beforeFeed", "0");
            sharedPrefs.putString("afterFeed", "0");
            sharedPrefs.putString("beforeFeedKot", "0");
            sharedPrefs.putString("afterFeedKot", "0");
            sharedPrefs.putString("shopName", "Allmark scales");
            sharedPrefs.putString("defaultScaleConnection", "VCP");
            sharedPrefs.putString("vcpScale", "");
            sharedPrefs.putString("defaultPrinterConnection", "Bluetooth");
            sharedPrefs.putString("defaultPrinterWidth", "3 Inch");
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    private boolean insertDefaultTables() {
        return dbHelper.insertDefaultTables() > 0;
    }

    private void createShortCut() {
        // The shortcut opens LicenceActivity as a main-action launch; its label comes from the
        // library's R.string.app_name and its icon from the app's own drawable.
        Intent shortcutIntent = new Intent(context, LicenceActivity.class);
        shortcutIntent.setAction(Intent.ACTION_MAIN);

        Intent addIntent = new Intent();
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getResources().getString(R.string.app_name));
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(context,
                        com.aldatro.iiot.pos_tabh_offline.R.drawable.ic_app_icon));
        // The request goes out as a plain broadcast with this action string and no target
        // component, so any receiver registered for the action can handle it.
        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        context.sendBroadcast(addIntent);
    }
}
