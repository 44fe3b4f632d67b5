package com.aldatro.iiot.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.Picture;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Shape;
import org.apache.poi.ss.usermodel.Sheet;

import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Reads an .xls workbook back into existing tables of the app's database, the reverse of
 * SQLiteToExcel: each sheet is named after its table, row 0 holds the column names and every
 * following row one database row; a picture holds the blob of the cell it is anchored at. The
 * tables keep the schema DBHelper created.
 */
public class ExcelToSQLite {

    private static Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String dbName;
    private final boolean dropTable;

    /**
     * dbName is the name the app opened the database with. When dropTable is true every imported
     * table is emptied before its rows go in; the table itself is kept.
     */
    public ExcelToSQLite(Context context, String dbName, boolean dropTable) {
        this.context = context;
        this.dbName = dbName;
        this.dropTable = dropTable;
    }

    /**
     * Imports on a background thread. The listener hears onStart, then exactly one of onCompleted
     * (with dbName) or onError, all on the main thread. The whole import is one transaction, so on
     * any error, such as a sheet with no matching table or a row breaking a NOT NULL column, the
     * database is left as it was.
     */
    public void importFromFile(final String path, final ImportListener listener) {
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
                    importTables(path);
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null)
                                listener.onCompleted(dbName);
                        }
                    });
                } catch (final Exception e) {
                    LogUtils.e(e);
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

    private void importTables(String path) throws Exception {
        InputStream inputStream = new FileInputStream(path);
        HSSFWorkbook workbook = null;
        SQLiteDatabase database = null;
        try {
            workbook = new HSSFWorkbook(inputStream);
            database = SQLiteDatabase.openDatabase(context.getDatabasePath(dbName).getPath(), null,
                    SQLiteDatabase.OPEN_READWRITE);
            database.beginTransaction();
            try {
                for (int i = 0; i < workbook.getNumberOfSheets(); i++) {
                    Sheet sheet = workbook.getSheetAt(i);
                    String table = sheet.getSheetName();
                    // The export never writes these, and SQLite manages them itself.
                    if ("android_metadata".equals(table) || "sqlite_sequence".equals(table))
                        continue;
                    importSheet(database, sheet, table);
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            if (database != null)
                database.close();
            if (workbook != null)
                workbook.close();
            inputStream.close();
        }
    }

    /**
     * Header cells that are empty are skipped along with their column. Empty cells become null, and
     * rows with no value at all are skipped. Rows go in with REPLACE, so a row clashing with a
     * UNIQUE or primary key value replaces the stored one.
     */
    private void importSheet(SQLiteDatabase database, Sheet sheet, String table) {
        if (dropTable)
            database.delete(table, null, null);

        Row header = sheet.getRow(0);
        if (header == null)
            return;

        int columnCount = Math.max(header.getLastCellNum(), 0);
        String[] columns = new String[columnCount];
        for (int c = 0; c < columnCount; c++)
            columns[c] = getCellText(header.getCell(c));

        Map<String, byte[]> pictures = new HashMap<>();
        Drawing<?> drawing = sheet.getDrawingPatriarch();
        if (drawing != null) {
            for (Shape shape : drawing) {
                if (shape instanceof Picture) {
                    ClientAnchor anchor = ((Picture) shape).getClientAnchor();
                    pictures.put(anchor.getRow1() + ":" + anchor.getCol1(), ((Picture) shape).getPictureData().getData());
                }
            }
        }

        for (int r = 1; r <= sheet.getLastRowNum(); r++) {
            Row row = sheet.getRow(r);
            if (row == null)
                continue;

            ContentValues values = new ContentValues();
            boolean hasValue = false;
            for (int c = 0; c < columnCount; c++) {
                if (columns[c] == null)
                    continue;
                byte[] picture = pictures.get(r + ":" + c);
                String value = getCellText(row.getCell(c));
                if (picture != null) {
                    values.put(columns[c], picture);
                    hasValue = true;
                } else if (value == null) {
                    values.putNull(columns[c]);
                } else {
                    values.put(columns[c], value);
                    hasValue = true;
                }
            }
            if (!hasValue)
                continue;

            long result = database.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            if (result == -1)
                throw new SQLException("Unable to import row " + (r + 1) + " of " + table);
        }
    }

    /**
     * Text of a cell, or null for a missing or empty one. Numbers are written out in full without a
     * trailing ".0", so 12.0 gives "12" and a 13-digit barcode keeps all its digits; date-formatted
     * cells give "yyyy-MM-dd HH:mm:ss". A formula gives its cached result.
     */
    private String getCellText(Cell cell) {
        if (cell == null)
            return null;

        CellType type = cell.getCellType();
        if (type == CellType.FORMULA)
            type = cell.getCachedFormulaResultType();

        String text;
        switch (type) {
            case STRING:
                text = cell.getStringCellValue();
                break;
            case NUMERIC:
                if (DateUtil.isCellDateFormatted(cell))
                    text = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(cell.getDateCellValue());
                else
                    text = BigDecimal.valueOf(cell.getNumericCellValue()).stripTrailingZeros().toPlainString();
                break;
            case BOOLEAN:
                text = String.valueOf(cell.getBooleanCellValue());
                break;
            default:
                text = null;
                break;
        }

        if (text == null || text.isEmpty())
            return null;
        return text;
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

    public interface ImportListener {
        void onStart();

        void onCompleted(String dbName);

        void onError(Exception e);
    }
}
