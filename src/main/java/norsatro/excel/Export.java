/*
 * Converts a Swing TableModel into a one-sheet HSSF (.xls) workbook and writes it to a file, all
 * from inside a constructor. Each constructor sets startCol and columnCount and builds the shared
 * font, then calls writeTable. writeTable writes the header row or rows, fills value rows through
 * writeValueCell and createCell, adds merged regions from a PagingModel and auto-sizes the
 * columns. Two constructors put a title (writeTitle) or a company and client block (writeHeader)
 * above the table. The font field must be set before writeTable runs, because writeTable copies it
 * into defaultStyle, and the same style and font objects are shared by every cell that uses them.
 */
package norsatro.excel;

import java.awt.Font;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.table.TableModel;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFPatriarch;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.Region;

import norsatro.Common;
import norsatro.db.beans.Client;
import norsatro.db.beans.CotaTva;
import norsatro.db.beans.Moneda;
import norsatro.frames.JDialogNomenclator;
import norsatro.frames.reports.pm.PagingModel;
import norsatro.swingutils.cellspan.DefaultCellAttribute;

/**
 * Export swing table.
 */
public class Export {

    /**
     * Every style, font and picture is created inside this workbook, and defaultStyle below is
     * created from it when the field is initialized.
     */
    HSSFWorkbook workbook = new HSSFWorkbook();
    HSSFFont font;
    /**
     * One style object shared by all value cells through applyDefaultStyle and by the title cell
     * in writeHeader, so a change to it (font, vertical alignment) shows on every one of those
     * cells.
     */
    HSSFCellStyle defaultStyle = workbook.createCellStyle();
    /**
     * Created on first use by getTextStyle and then shared by every String value cell.
     */
    private HSSFCellStyle textStyle;
    /**
     * writeTable reads columns from startCol up to but not including columnCount, or up to
     * columnCount - 1 for nomenclator models, whose model column 0 is skipped.
     */
    int startCol;
    int columnCount;
    Client client;
    String title = "";
    String logoFile = "";

    /**
     * Exclusive end column of each grouped header that writeTable writes from
     * PagingModel.columnOrder; a group at column 0 with three subheaders adds 3.
     */
    ArrayList<Integer> mergeEnds = new ArrayList<>();

    /**
     * Export JTable to excel file
     *
     * @param table
     * @param file File to export the table
     * @param awtFont Font to apply all table
     */
    public Export(TableModel table, File file, Font awtFont) {
        // Exports every model column from sheet row 0, so the header sits in row 0 and data starts
        // in row 1.
        startCol = 0;
        columnCount = table.getColumnCount();
        HSSFSheet sheet = workbook.createSheet();
        font = createFont(awtFont);
        writeTable(table, sheet, 0);
        HSSFCellStyle style = workbook.createCellStyle();
        HSSFDataFormat format = workbook.createDataFormat();
        // Text format "@" is applied as the column default. Only row 0 decides whether a column is
        // text. The loop covers startCol through columnCount - 1, and an empty table gets no
        // column defaults.
        style.setDataFormat(format.getFormat("@"));
        if (table.getRowCount() > 0) {
            for (int tableColIndex = startCol; tableColIndex < columnCount; tableColIndex++) {
                Object cellValue = table.getValueAt(0, tableColIndex);
                if (cellValue instanceof String) {
                    sheet.setDefaultColumnStyle((short) tableColIndex, style);
                }
            }
        }

        // The stream is closed only when the write succeeds; an IOException is printed and
        // rethrown unchecked, so the caller sees it as a RuntimeException.
        try {
            FileOutputStream fos = new FileOutputStream(file);
            workbook.write(fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    }

    /**
     * Export JTable to excel file
     *
     * @param table
     * @param file File to export the table
     * @param awtFont Font to apply all table
     * @param title Main title
     */
    public Export(TableModel table, File file, Font awtFont, String title) {

        startCol = 0;
        columnCount = table.getColumnCount();
        HSSFSheet sheet = workbook.createSheet();
        font = createFont(awtFont);
        // writeTitle always returns 4, so the table header starts at row 4 whatever the title
        // holds. The title cell has its own style, so writeTable's font does not reach it.
        writeTable(table, sheet, writeTitle(sheet, title, 0, 1));

        try {
            FileOutputStream fos = new FileOutputStream(file);
            workbook.write(fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Export JTable to excel file
     *
     * @param table
     * @param file File to export the table
     * @param awtFont Font to apply all table
     */
    public Export(TableModel table, File file, Font awtFont, int colFrom, int colTo) {
        // For nomenclator models, writeTable reads model columns colFrom + 1 to colTo - 1 and
        // places them at sheet columns colFrom to colTo - 2; with colFrom 0 and colTo 4, model
        // columns 1, 2 and 3 land in sheet columns 0, 1 and 2.
        columnCount = colTo;
        startCol = colFrom;
        HSSFSheet sheet = workbook.createSheet();
        font = createFont(awtFont);
        writeTable(table, sheet, 0);
        HSSFCellStyle style = workbook.createCellStyle();
        HSSFDataFormat format = workbook.createDataFormat();
        style.setDataFormat(format.getFormat("@"));
        // Only nomenclator models get text column defaults here, and row 0 is read from model
        // column tableColIndex + 1 to match the one-column left shift used when the data is
        // written.
        if (table instanceof JDialogNomenclator.NomencTableModel && table.getRowCount() > 0) {
            for (int tableColIndex = colFrom; tableColIndex < colTo - 1; tableColIndex++) {
                Object cellValue = table.getValueAt(0, tableColIndex + 1);
                if (cellValue instanceof String) {
                    sheet.setDefaultColumnStyle((short) tableColIndex, style);
                }
            }
        }

        try {
            FileOutputStream fos = new FileOutputStream(file);
            workbook.write(fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    }

    /**
     * Export JTable to excel file with header (subject, client, etc.)
     *
     * @param table
     * @param file File to export the table
     * @param awtFont Font to apply all table
     * @param client
     * @param titlu
     */
    public Export(TableModel table, File file, Font awtFont, Client client, String titlu) {
        // The header is written twice: first on a throwaway sheet, which is then removed, only to
        // learn the start row (always 14), and again on the new sheet after writeTable, so
        // autoSizeColumn measures the table cells without the header text.
        startCol = 0;
        columnCount = table.getColumnCount();
        this.client = client;
        title = titlu;
        HSSFSheet sheet = workbook.createSheet();
        int row = writeHeader(sheet, table.getColumnCount());
        workbook.removeSheetAt(0);
        sheet = workbook.createSheet();
        font = createFont(awtFont);
        defaultStyle.setFont(createFont(awtFont));
        writeTable(table, sheet, row);
        writeHeader(sheet, table.getColumnCount());
        try {
            FileOutputStream fos = new FileOutputStream(file);
            workbook.write(fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    }

    /**
     * Writes company, client and subject informations, with the title under the
     * subject line.
     *
     * @param sheet
     * @param col number of columns
     * @return row number where to write the table
     */
    public int writeHeader(HSSFSheet sheet, int col) {
        // Layout starts at row 2. Company lines take column 0 (rows 2 to at most 7), the logo
        // spans rows 2 to 8 at column col / 2 - 1, client lines take column col - 2, the report
        // line goes in row 10, the title in row 11, and the table starts in row 14. With 8 columns
        // the logo and the two report lines sit in column 3 and the client block in column 6.
        // writeCompanyInfo must run before insertLogo because it sets logoFile.
        int currentSheetRow = 2;
        writeCompanyInfo(sheet, currentSheetRow);
        insertLogo(sheet, currentSheetRow, (col / 2) - (1));
        writeClientInfo(sheet, currentSheetRow,  col -2);

        // The report line keeps whatever style createCell leaves, while the title under it gets
        // defaultStyle.
        HSSFCell cell = createCell(sheet, "Raport operatiuni client " + client.getDenumire(), currentSheetRow + 8, (col / 2) - (1));

        cell = createCell(sheet, title, currentSheetRow + 9, (col / 2) - (1));
        cell.setCellStyle(defaultStyle);

        return currentSheetRow + 12;
    }

    public void writeCompanyInfo(HSSFSheet sheet, int currentSheetRow) {
        // The map must hold a non-null address, because it is dereferenced without a check;
        // locality, county, phone and email may be null or empty and are then skipped.
        Map<String, String> hm = Common.getDateFirma(Common.getLastConfiguratieId());
        // Stored for insertLogo, which writeHeader calls right after this method.
        logoFile = hm.get("logo");
        createCell(sheet, "EMITENT:", currentSheetRow++, 0);
        createCell(sheet, hm.get("denumire"), currentSheetRow++, 0);
        createCell(sheet, hm.get("cif"), currentSheetRow++, 0);

        String str = "";
        // Address, locality and county are joined with ", " into one row, skipping empty parts;
        // with an empty address and both others set the row reads "locality, county". The row is
        // written only when non-empty, so the rows below move up.
        String adresa = hm.get("adresa");
        if (!adresa.isEmpty()) {
            if (!str.isEmpty()) {
                str += ", " + adresa;
            } else {
                str = adresa;
            }
        }
        String localitate = hm.get("localitate");
        if (localitate != null && !localitate.isEmpty()) {
            if (!str.isEmpty()) {
                str += ", " + localitate;
            } else {
                str = localitate;
            }
        }

        String judet = hm.get("judet");
        if (judet != null && !judet.isEmpty()) {
            if (!str.isEmpty()) {
                str += ", " + judet;
            } else {
                str = judet;
            }
        }
        if (!str.isEmpty()) {
            createCell(sheet, str, currentSheetRow++, 0);
        }
        str = "";
        // Phone and email each take a row only when present; currentSheetRow is a local copy, so
        // the caller's row count does not change.
        str = hm.get("telefon");
        if (str != null && !str.isEmpty()) {
            createCell(sheet, "Tel: " + str, currentSheetRow++, 0);
        }
        str = "";
        str = hm.get("email");
        if (str != null && !str.isEmpty()) {
            createCell(sheet, "Email: " + str, currentSheetRow++, 0);
        }
    }

    public void writeClientInfo(HSSFSheet sheet, int currentSheetRow, int col) {
        // Writes the same layout as the company block, read from the Client bean at column col;
        // client must be non-null, and only the client constructor sets it.
        createCell(sheet, "CLIENT:", currentSheetRow++, col);
        createCell(sheet, client.getDenumire(), currentSheetRow++, col);
        createCell(sheet, client.getCif(), currentSheetRow++, col);

        String str = "";
        String adresa = client.getAdresa();
        if (!adresa.isEmpty()) {
            if (!str.isEmpty()) {
                str += ", " + adresa;
            } else {
                str = adresa;
            }
        }
        String localitate = client.getLocalitate();
        if (localitate != null && !localitate.isEmpty()) {
            if (!str.isEmpty()) {
                str += ", " + localitate;
            } else {
                str = localitate;
            }
        }
        String judet = client.getJudet();
        if (judet != null && !judet.isEmpty()) {
            if (!str.isEmpty()) {
                str += ", " + judet;
            } else {
                str = judet;
            }
        }
        if (!str.isEmpty()) {
            createCell(sheet, str, currentSheetRow++, col);
        }
        str = "";
        str = client.getTelefon();
        if (str != null && !str.isEmpty()) {
            createCell(sheet, "Tel: " + str, currentSheetRow++, col);
        }
        str = "";
        str = client.getEmail();
        if (str != null && !str.isEmpty()) {
            createCell(sheet, "Email: " + str, currentSheetRow++, col);
        }
    }

    public void insertLogo(HSSFSheet sheet, int row, int col) {
        // The extension is the text after the last '.'; a name with no dot yields the whole name,
        // which then fails the check, while "logo.PNG" yields "PNG" and passes because the
        // comparison ignores case.
        String extensie = logoFile.substring(logoFile.lastIndexOf('.') + 1);
        if (!(extensie.equalsIgnoreCase("png") || extensie.equalsIgnoreCase("jpeg") || extensie.equalsIgnoreCase("jpg"))) {
            return; // accept only png, jpeg and jpg files
        }
        
        try {
            // The path is built relative to the working directory from the company name, and the
            // file is copied into memory one byte at a time.
            FileInputStream fis = new FileInputStream("./firme/" + Common.getDenumireFirma() + "/logos/" + logoFile);
            ByteArrayOutputStream img_bytes = new ByteArrayOutputStream();        
            int byteRead;

            while ((byteRead = fis.read()) != -1) {
                img_bytes.write(byteRead);
            }        
            fis.close();
            // The anchor runs from the top-left of cell (col, row) to the top-left of (col + 1,
            // row + 6), so the picture is one column wide and six rows tall; the earlier extension
            // check means only the PNG or JPEG type is chosen.
            HSSFClientAnchor anchor = new HSSFClientAnchor(0, 0, 0, 0, (short) col, row, (short) (col + 1), row + 6);
            int index = workbook.addPicture(img_bytes.toByteArray(), extensie.equalsIgnoreCase("png") ? HSSFWorkbook.PICTURE_TYPE_PNG : extensie.equalsIgnoreCase("jpeg")||extensie.equalsIgnoreCase("jpg")? HSSFWorkbook.PICTURE_TYPE_JPEG : null);
            HSSFPatriarch patriarch = sheet.createDrawingPatriarch();
            patriarch.createPicture(anchor, index);
            anchor.setAnchorType(HSSFClientAnchor.MOVE_DONT_RESIZE);
        } catch (IOException ioe) {
            // A missing or unreadable logo is printed, and the header is finished without a
            // picture.
            ioe.printStackTrace();
        }
    }

    public void writeTable(TableModel table, HSSFSheet sheet, int currentSheetRow) {
        // Headers go at currentSheetRow and data rows start on the row after them, one sheet row
        // per model row. A header mode is picked by model type: grouped two-row headers for a
        // PagingModel with columnOrder, shifted headers for nomenclator models, otherwise one
        // header row.
        int rowCount = table.getRowCount();
        int colCount = 0;

        int headerIndex;
        defaultStyle.setFont(font);
        LinkedHashMap<String, String[]> map = null;
        if (table instanceof PagingModel && ((PagingModel) table).columnOrder != null) {
            map = ((PagingModel) table).columnOrder;
        }
        
        // we need to write the column headers
        if (map != null) {
            // Trace with startCol 0 and map {"A": [a1, a2], "B": [b1]}: "A" goes at (r, 0) merged
            // over columns 0 to 1, a1 and a2 go at (r + 1, 0) and (r + 1, 1), "B" goes at (r, 2)
            // with b1 below it, and mergeEnds gets 2 and 3. Moving the row up and down keeps every
            // group name on row r, and data then starts at r + 2.
            headerIndex = startCol;
            for (String s : map.keySet()) {
                writeTextCell(s, headerIndex, sheet, currentSheetRow, false, HSSFCellStyle.ALIGN_CENTER);
                sheet.addMergedRegion(new Region(currentSheetRow, (short) headerIndex, currentSheetRow, (short) (headerIndex + (map.get(s)).length - 1)));
                mergeEnds.add(headerIndex + (map.get(s)).length);
                currentSheetRow++;
                for (int idx = 0; idx < map.get(s).length; idx++) {
                    writeTextCell(map.get(s)[idx], headerIndex, sheet, currentSheetRow, true, HSSFCellStyle.ALIGN_CENTER);
                    headerIndex++;
                }
                currentSheetRow--;
            }
            currentSheetRow++;
        } else if (table instanceof JDialogNomenclator.NomencTableModel) {
            // Header names come from model column headerIndex + 1, so they line up with the
            // shifted data cells.
            for (headerIndex = startCol; headerIndex < columnCount - 1; headerIndex++) {
                writeTextCell(table.getColumnName(headerIndex + 1), headerIndex, sheet, currentSheetRow, true, HSSFCellStyle.ALIGN_CENTER);
                if (!table.getColumnName(headerIndex).equals("")) {
                    colCount++;
                }
            }
        } else {
            for (headerIndex = startCol; headerIndex < columnCount; headerIndex++) {
                writeTextCell(table.getColumnName(headerIndex), headerIndex, sheet, currentSheetRow, true, HSSFCellStyle.ALIGN_CENTER);
                if (!table.getColumnName(headerIndex).equals("")) {
                    colCount++;
                }
            }

        }

        currentSheetRow++;
        // Merged cells from the PagingModel give rows counted from the first data row, so
        // firstTableRow is added to them; their columns are used as given.
        int firstTableRow = currentSheetRow;
        for (int tableRowIndex = 0; tableRowIndex < rowCount; tableRowIndex++) {
            if (table instanceof JDialogNomenclator.NomencTableModel) {
                for (int tableColIndex = startCol; tableColIndex < columnCount - 1; tableColIndex++) {
                    writeValueCell(table, tableRowIndex, tableColIndex + 1, sheet, currentSheetRow);
                }
            } else {
                for (int tableColIndex = startCol; tableColIndex < columnCount; tableColIndex++) {
                    writeValueCell(table, tableRowIndex, tableColIndex, sheet, currentSheetRow);
                }
            }
            currentSheetRow++;
        }
        ArrayList<DefaultCellAttribute.ExcelMergeCells> list = null;
        if (table instanceof PagingModel && ((PagingModel) table).getCellAttribute() != null) {
            list = ((PagingModel) table).getCellAttribute().getCellsMergedList();
        }
        if (list != null) {
            for (DefaultCellAttribute.ExcelMergeCells e : list) {
                sheet.addMergedRegion(new Region(e.getRowStart() + firstTableRow, (short) e.getColStart(), e.getRowEnd() + firstTableRow, (short) e.getColEnd()));
            }
        }

        // Each column is sized in its own try block, so a failure on one column does not stop the
        // rest.
        for (int tableColIndex = startCol; tableColIndex < columnCount; tableColIndex++) {//sets columns width
            try {
                sheet.autoSizeColumn((short) tableColIndex);
            } catch (Exception e) {
                e.printStackTrace();;
            }
        }

    }

    private void writeTextCell(String column, int headerIndex, HSSFSheet sheet, int currentSheetRow, boolean isButtonColumn, short align) {
        // A blank name is skipped only for subheader and plain header cells (isButtonColumn true),
        // so they get no bordered cell; group names are always written. column must be non-null.
        Object cellValue = column;
        if (cellValue.equals("") && isButtonColumn) {
            return;
        } else {
            HSSFCell cell = createCell(sheet, cellValue, currentSheetRow, headerIndex);
            HSSFFont hssfFont = font;
            // Each header cell adds a new style to the workbook.
            HSSFCellStyle cellStyle = workbook.createCellStyle();
            cellStyle.setAlignment(align);
            cellStyle.setFont(hssfFont);
            cellStyle.setBorderTop(HSSFCellStyle.BORDER_THIN);
            cellStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
            cellStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);
            cellStyle.setBorderRight(HSSFCellStyle.BORDER_THIN);
            cell.setCellStyle(cellStyle);
        }
    }

    private void writeValueCell(TableModel table, int tableRowIndex, int tableColIndex, HSSFSheet sheet, int currentSheetRow) {
        Object cellValue = table.getValueAt(tableRowIndex, tableColIndex);
        // A CotaTva with a non-zero percent is exported as its percent text; a zero-percent one
        // stays an object and is written by createCell through toString. A Moneda is written as
        // its symbol.
        if (cellValue instanceof CotaTva && ((CotaTva) cellValue).getProcent().compareTo(BigDecimal.ZERO) != 0) {
            cellValue = ((CotaTva) cellValue).getProcent() + "";
        }
        if (cellValue instanceof Moneda) {
            cellValue = ((Moneda) cellValue).getSimbol() + "";

        }
        // nomenclator tables are written one column to the left
        if (table instanceof JDialogNomenclator.NomencTableModel) {
            // The caller passed model column + 1, so subtracting 1 puts nomenclator data back at
            // the same sheet column as its header.
            HSSFCell cell = createCell(sheet, cellValue, currentSheetRow, tableColIndex - 1);
            applyDefaultStyle(cell);
            // String values switch from defaultStyle to the shared text style; all other values
            // keep defaultStyle.
            if (cellValue instanceof String) {
                cell.setCellStyle(getTextStyle());
            }
        } else {

            HSSFCell cell = createCell(sheet, cellValue, currentSheetRow, tableColIndex);
            applyDefaultStyle(cell);
            if (cellValue instanceof String) {
                cell.setCellStyle(getTextStyle());

            }
        }

    }

    private HSSFCell createCell(HSSFSheet sheet, Object value, int row, int col) {

        // An existing row or cell is reused rather than replaced, so header and table writes to
        // the same row keep the cells already there.
        HSSFRow hssfRow = sheet.getRow(row);
        hssfRow = hssfRow == null ? sheet.createRow(row) : hssfRow;
        HSSFCell cell = hssfRow.getCell((short) col);
        cell = cell == null ? hssfRow.createCell((short) col) : cell;
        HSSFRichTextString cellValue = value == null ? new HSSFRichTextString("") : new HSSFRichTextString(value.toString());
        // Only BigDecimal becomes a numeric cell. A Date is stored as text through
        // slashDateFormat, null becomes an empty string, and anything else, including Integer or
        // Double, is stored as its toString text.
        if (value instanceof BigDecimal) {

            cell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
            cell.setCellValue(((BigDecimal) value).doubleValue());
        } else {
            cell.setCellType(HSSFCell.CELL_TYPE_STRING);
            if (value instanceof Date) {

                cell.setCellValue(new HSSFRichTextString(Common.slashDateFormat.format(value)));
            } else {
                cell.setCellValue(cellValue);
            }
        }
        return cell;
    }

    public void applyDefaultStyle(HSSFCell cell) {
        // Setting this on the shared style affects every cell that uses defaultStyle, including
        // the title cell in writeHeader.
        defaultStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
        cell.setCellStyle(defaultStyle);
    }

    private HSSFCellStyle getTextStyle() {
        if (textStyle == null) {
            textStyle = workbook.createCellStyle();
            // The "@" format marks the cell as text.
            textStyle.setDataFormat(workbook.createDataFormat().getFormat("@"));
            textStyle.setFont(font);
        }
        return textStyle;
    }

    private HSSFFont createFont(Font awtFont) {
        // Each call adds a new font to the workbook; the AWT point size is cast from int to short.
        HSSFFont hssfFont = workbook.createFont();
        hssfFont.setFontName(awtFont.getName());
        hssfFont.setItalic(awtFont.isItalic());
        hssfFont.setBoldweight(awtFont.isBold() ? HSSFFont.BOLDWEIGHT_BOLD : HSSFFont.BOLDWEIGHT_NORMAL);
        hssfFont.setFontHeightInPoints((short) awtFont.getSize());
        hssfFont.setUnderline(HSSFFont.U_NONE);
        return hssfFont;
    }

    private HSSFFont getFont(Font awtFont) {
        // An existing font is returned unchanged, so a later call with a different awtFont has no
        // effect.
        if (font == null) {
            font = createFont(awtFont);
        }
        return font;
    }

    int writeTitle(HSSFSheet sheet, String title, int currentSheetRow, int col) {
        // The title is split on '%' into at most three lines at rows currentSheetRow to
        // currentSheetRow + 2; "A%B%C%D" writes A, B and C and drops D. title must be non-null,
        // and an empty title writes one empty cell. The return value leaves one blank row before
        // the table.
        String[] titleSplited = title.split("%");
        HSSFCell cell = createCell(sheet, titleSplited[0], currentSheetRow, col);
        // Only the first line gets its own style with bold Arial 12.
        HSSFCellStyle titleStyle = workbook.createCellStyle();
        titleStyle.setFont(createFont(new Font("Arial", Font.BOLD, 12)));
        cell.setCellStyle(titleStyle);
        if (titleSplited.length > 1) {
            cell = createCell(sheet, titleSplited[1], currentSheetRow + 1, col);

            if (titleSplited.length > 2) {
                cell = createCell(sheet, titleSplited[2], currentSheetRow + 2, col);
            }
        }
        return currentSheetRow + 4;
    }

}
