/*
 * Exports a database Cursor to a one-sheet .xls file on a background thread. exportTable calls
 * onStart on the caller's thread, then a new thread builds a header row from the column names,
 * fills one sheet row per cursor row, and writes the workbook to exportPath/fileName. Success and
 * failure are posted to the main looper, so onCompleted and onError run on the UI thread. From
 * then on the exporter owns the cursor and closes it on both paths.
 */
package com.aldatro.iiot.helper;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFPatriarch;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.ClientAnchor;

public class ExportToExcel {

    /**
     * Shared by all instances; it posts to the main thread whichever thread created the exporter.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    Context context;
    String exportPath;
    private HSSFWorkbook workbook;
    private ExportCustomFormatter mCustomFormatter = null;

    public ExportToExcel(Context context, String path) {
        this.context = context;
        this.exportPath = path;
    }

    public void exportTable(Cursor cursor, final String fileName, final ExportListener listener) {
        startExportTables(cursor, fileName, listener);
    }

    private void startExportTables(final Cursor cursor, final String fileName, final ExportListener listener) {
        if (listener != null) {
            listener.onStart();
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    exportTables(cursor, fileName);

                    if (listener != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The reported path is plain concatenation, while the file itself
                                // is made with new File(exportPath, fileName), so exportPath needs
                                // a trailing separator for the two to match, e.g. "dir/" +
                                // "a.xls".
                                listener.onCompleted(exportPath + fileName);
                            }
                        });
                    }
                } catch (final Exception e) {
                    // The cursor is closed here because a failure can stop insertItemToSheet
                    // before it reaches its own close.
                    cursor.close();
                    if (listener != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(e);
                            }
                        });
                    }
                }
            }
        }).start();
    }

    private void exportTables(Cursor cursor, String fileName) throws Exception {
        workbook = new HSSFWorkbook();
        HSSFSheet sheet1 = workbook.createSheet("Data");

        // The sheet is filled before the output stream is opened, so a failure while reading the
        // cursor creates no new file.
        createSheet(cursor, sheet1);

        File file = new File(this.exportPath, fileName);
        FileOutputStream fos = new FileOutputStream(file);

        try {
            workbook.write(fos);
            fos.flush();
        } finally {
            fos.close();
            workbook.close();
        }
    }

    private void createSheet(Cursor cursor, HSSFSheet sheet1) {
        // Row 0 is the header, with one text cell per column name; data rows start at 1.
        HSSFRow rowA = sheet1.createRow(0);
        String[] columnNames = cursor.getColumnNames();

        int columnIndex = 0;
        for (String columnName : columnNames) {
            HSSFCell cell = rowA.createCell(columnIndex);
            cell.setCellValue(new HSSFRichTextString(columnName));
            columnIndex++;
        }

        insertItemToSheet(cursor, sheet1, columnNames);
    }


    private void insertItemToSheet(Cursor cursor, HSSFSheet sheet1, String[] columnNames) {
        HSSFPatriarch patriarch = sheet1.createDrawingPatriarch();

        // On an empty cursor moveToFirst leaves it after the last row, so the loop is skipped and
        // only the header is written.
        cursor.moveToFirst();
        int currentRowIndex = 1;
        while (!cursor.isAfterLast()) {
            HSSFRow currentRow = sheet1.createRow(currentRowIndex);
            int currentCellIndex = 0;
            for (int j = 0; j < columnNames.length; j++) {
                String columnName = "" + columnNames[j];
                HSSFCell cellA = currentRow.createCell(currentCellIndex);

                //if current cell is image
                // The type is checked per row, so a column can be a picture in one row and text in
                // another.
                if (cursor.getType(j) == Cursor.FIELD_TYPE_BLOB) {

                    // insert image
                    HSSFClientAnchor anchor = new HSSFClientAnchor(0, 0, 0, 0, (short) currentCellIndex, currentRowIndex, (short) (currentCellIndex + 1), (currentRowIndex + 1));
                    // The anchor covers just the current cell, from (column c, row r) to (c + 1, r
                    // + 1); the blob is added as JPEG whatever it holds, and the cell itself gets
                    // no value.
                    anchor.setAnchorType(ClientAnchor.AnchorType.DONT_MOVE_AND_RESIZE);

                    byte[] image = cursor.getBlob(j);

                    patriarch.createPicture(anchor, workbook.addPicture(image, HSSFWorkbook.PICTURE_TYPE_JPEG));
                } else {
                    String label = cursor.getString(j);

                    if (mCustomFormatter != null) {
                        label = mCustomFormatter.process(columnName, label);
                    }
                    cellA.setCellValue(new HSSFRichTextString(label));
                }
                currentCellIndex++;
            }

            currentRowIndex++;
            cursor.moveToNext();
        }

        cursor.close();
    }

    public interface ExportListener {
        void onStart();

        void onCompleted(String filePath);

        void onError(Exception e);
    }

    public interface ExportCustomFormatter {
        String process(String columnName, String value);
    }
}
