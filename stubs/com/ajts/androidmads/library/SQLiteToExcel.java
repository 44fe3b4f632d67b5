// Stand-in for androidmads' SQLiteToExcel: writes tables of the app's SQLite database into an .xls file with Apache POI.
package com.ajts.androidmads.library;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFPatriarch;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Workbook;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class SQLiteToExcel {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String dbName;
    private final String exportPath;

    /**
     * dbName is the name the app opened the database with; exportPath is the folder the file goes
     * into, which must already exist.
     */
    public SQLiteToExcel(Context context, String dbName, String exportPath) {
        this.context = context;
        this.dbName = dbName;
        this.exportPath = exportPath;
    }

    /**
     * Writes one sheet per table, named after it, into exportPath/fileName on a background
     * thread. Row 0 holds the column names and each following row one database row as text; null
     * values give empty cells and a blob value (the app stores images as PNG) is a picture anchored
     * at its own cell. android_metadata and sqlite_sequence are skipped. The listener hears
     * onStart, then exactly one of onCompleted (with the file's path) or onError, all on the main
     * thread.
     */
    public void exportSpecificTables(final List<String> tables, final String fileName, final ExportListener listener) {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onStart();
            }
        });

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String filePath = writeWorkbook(tables, fileName);
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null)
                                listener.onCompleted(filePath);
                        }
                    });
                } catch (final Exception e) {
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null)
                                listener.onError(e);
                        }
                    });
                }
            }
        }).start();
    }

    private String writeWorkbook(List<String> tables, String fileName) throws Exception {
        File file = new File(exportPath, fileName);
        SQLiteDatabase database = SQLiteDatabase.openDatabase(
                context.getDatabasePath(dbName).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        HSSFWorkbook workbook = new HSSFWorkbook();
        try {
            for (String table : tables) {
                if ("android_metadata".equals(table) || "sqlite_sequence".equals(table))
                    continue;
                writeSheet(database, workbook.createSheet(table), table);
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                workbook.write(out);
            } finally {
                out.close();
            }
        } finally {
            workbook.close();
            database.close();
        }
        return file.getPath();
    }

    private void writeSheet(SQLiteDatabase database, HSSFSheet sheet, String table) {
        Cursor cursor = database.rawQuery("SELECT * FROM \"" + table.replace("\"", "\"\"") + "\"", null);
        try {
            String[] columns = cursor.getColumnNames();
            HSSFRow header = sheet.createRow(0);
            for (int i = 0; i < columns.length; i++) {
                header.createCell(i).setCellValue(columns[i]);
            }

            int rowIndex = 1;
            HSSFPatriarch drawing = null;
            while (cursor.moveToNext()) {
                HSSFRow row = sheet.createRow(rowIndex++);
                for (int i = 0; i < columns.length; i++) {
                    int type = cursor.getType(i);
                    if (type == Cursor.FIELD_TYPE_BLOB) {
                        if (drawing == null)
                            drawing = sheet.createDrawingPatriarch();
                        int picture = sheet.getWorkbook().addPicture(cursor.getBlob(i), Workbook.PICTURE_TYPE_PNG);
                        HSSFClientAnchor anchor = new HSSFClientAnchor(0, 0, 0, 0,
                                (short) i, row.getRowNum(), (short) (i + 1), row.getRowNum() + 1);
                        drawing.createPicture(anchor, picture);
                        continue;
                    }
                    if (type == Cursor.FIELD_TYPE_NULL)
                        row.createCell(i);
                    else
                        row.createCell(i).setCellValue(cursor.getString(i));
                }
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Runs the task now when already on the main thread, otherwise posts it there.
     */
    private void onMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper())
            task.run();
        else
            handler.post(task);
    }

    public interface ExportListener {
        void onStart();

        void onCompleted(String filePath);

        void onError(Exception e);
    }
}
