/*
 * Unit checks of Common: number formatting, Romanian amount spelling, invoice numbering, date
 * arithmetic, SQL quoting, tax id and IBAN validation, and trial licence counting from the install
 * time kept in the int property.
 */
package norsatro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;
import java.util.Date;

import org.junit.jupiter.api.Test;

class CommonTest {

    private static final long DAY = 86400000L;

    @Test
    void formatDecimalRoundsHalfUpWithoutGrouping() {
        // 1234.565 rounds up to 1234.57 with no thousands separator, and 0.1 with three places is
        // padded to 0.100.
        assertEquals("1234.57", Common.formatDecimal(1234.565, 2));
        assertEquals("3", Common.formatDecimal(2.5, 0));
        assertEquals("0.100", Common.formatDecimal(0.1, 3));
    }

    @Test
    void amountToWordsInRomanian() {
        assertEquals("douazeci si unu lei si cincizeci bani", Common.amountToWords(21.5, "RON"));
        assertEquals("doua mii lei", Common.amountToWords(2000, "RON"));
        assertEquals("douazeci si cinci de mii o suta unu EUR", Common.amountToWords(25101, "EUR"));
        assertEquals("un milion lei", Common.amountToWords(1000000, "RON"));
    }

    @Test
    void buildInvoiceNumberFillsTemplate() {
        // Each n in the template is one digit, filled with leading zeros, so 12 in Annn gives
        // A012. 123 is longer than nn and is kept whole, and a null template gives the bare
        // number.
        assertEquals("A012", Common.buildInvoiceNumber("Annn", 12));
        assertEquals("123", Common.buildInvoiceNumber("nn", 123));
        assertEquals("7", Common.buildInvoiceNumber(null, 7));
    }

    @Test
    void datesHelpers() {
        Calendar c = Calendar.getInstance();
        c.set(2024, Calendar.FEBRUARY, 28, 23, 0);
        Date from = c.getTime();
        c.set(2024, Calendar.MARCH, 1, 1, 0);
        // From 28 February 23:00 to 1 March 01:00 is only 26 hours, yet 2 is expected, so calendar
        // days are counted, with 29 February between them in 2024. Swapping the dates gives -2.
        assertEquals(2, Common.daysBetween(from, c.getTime()));
        assertEquals(-2, Common.daysBetween(c.getTime(), from));
        assertEquals("29/02/2024", Common.getPreviousDayString("01/03/2024"));
    }

    @Test
    void quotingForSql() {
        // Inner quotes are doubled, and null becomes an empty quoted string.
        assertEquals("'O''Brien'", Common.quoteSql("O'Brien"));
        assertEquals("''", Common.quoteSql(null));
        assertEquals("'%ab%'", Common.containsPattern("ab"));
    }

    @Test
    void validation() {
        assertTrue(Common.isValidCif("RO18547290"));
        assertFalse(Common.isValidCif("18547291"));
        assertTrue(Common.isValidIban("RO49 AAAA 1B31 0075 9384 0000"));
        assertFalse(Common.isValidIban("RO48AAAA1B31007593840000"));
    }

    @Test
    void freshInstallRunsAsTrialCountedFromInstallTime() {
        assertTrue(Common.properties.getProperty("int") != null, "install time recorded at first start");
        // The install time is set to 10 days and one second ago, so the trial count reads 10 and
        // the expiry falls 31 days after install.
        Common.properties.setProperty("int", String.valueOf(System.currentTimeMillis() - 10 * DAY - 1000));
        assertEquals(10, Common.checkLicenseStatus("firma_fara_licenta", "RO18547290"));
        assertEquals(10, Common.checkLegacyLicense("firma_fara_licenta", "RO18547290"));
        long expires = Common.getInstallationTime() + 31 * DAY;
        assertEquals(expires, Common.getExpirationDate("firma_fara_licenta").getTime());
    }

    @Test
    void noStoredKeyOrDatePassesTheLicenceCheck() {
        // Forty days have passed since install. Licence data is saved with a key that differs from
        // what computeLicenseKey gives for the same fields, and the count still reads 40.
        Common.properties.setProperty("int", String.valueOf(System.currentTimeMillis() - 40 * DAY));
        Calendar far = Calendar.getInstance();
        far.set(9999, Calendar.DECEMBER, 31);
        Common.saveLicenseData("ABCDEF0123456789ABCD", "firma_cod_fals", "3", "2017", "-", far.getTime(), "3", "0", "0");
        assertEquals(40, Common.checkLicenseStatus("firma_cod_fals", "RO18547290"));
        assertNotEquals("ABCDEF0123456789ABCD",
                Common.computeLicenseKey("18547290", "3", "2017", "-", "9999-12-31", "3", "0"));
    }
}
