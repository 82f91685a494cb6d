/*
 * Tests that the cash register balance cannot go below zero. The register's initial balance is set
 * to 100 and a cash-in of 50 is added, giving 150. A cash-out of 200 is refused, and after a
 * cash-out of 150 brings the balance to 0, deleting the cash-in is refused as well. Each refused
 * call runs inside a transaction that is rolled back, so the balance and row counts stay
 * unchanged.
 */
package norsatro.db.beans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import norsatro.Common;
import norsatro.db.DBAccess;
import norsatro.frames.SwingTestSupport;

/** The cash register balance never goes below zero. */
class OperatiuneTest {

    @BeforeAll
    static void firma() throws Exception {
        SwingTestSupport.firmaNoua("test_casa_");
    }

    /**
     * Value and its second amount are both v, with rate ONE and today's date.
     */
    private static Operatiune op(String tip, String nume, String nr, double valoare) {
        BigDecimal v = BigDecimal.valueOf(valoare);
        return new Operatiune(0, 0, "", "", "", tip, nume, nr, "", "RON", v, v, BigDecimal.ONE, new Date(), 0, "");
    }

    private static BigDecimal sold() throws Exception {
        // BigDecimal.equals also compares scale, so the balance is rescaled to 2 places to match
        // values such as "150.00". setScale without rounding would throw if more than two decimals
        // were present.
        return Operatiune.getSoldLaData(new Date(), "RON").setScale(2);
    }

    private static int count(String tip) {
        return DBAccess.selectInt("SELECT COUNT(*) FROM operatiuni_casa WHERE tip_operatiune = ?", new Object[]{tip});
    }

    @Test
    void balanceFollowsOperationsAndRefusesCashOutAboveIt() throws Exception {
        Operatiune initial = Operatiune.getSoldInitial(Operatiune.getRegistruIdImplicit());
        initial.setValoare(new BigDecimal("100"));
        initial.setV_valoare(new BigDecimal("100"));
        Common.saveOperatiune(initial);
        Common.saveOperatiune(op("incasare", "Dispozitie de incasare", "DI1", 50));
        assertEquals(new BigDecimal("150.00"), sold());

        // The refused save runs inside a transaction so any partial write is rolled back
        // afterwards.
        DBAccess.beginTransaction();
        assertThrows(OperatiuneException.class, () -> Common.saveOperatiune(op("plata", "Dispozitie de plata", "DP1", 200)));
        DBAccess.rollbackTransaction();
        assertEquals(new BigDecimal("150.00"), sold());
        assertEquals(0, count("plata"));

        Common.saveOperatiune(op("plata", "Dispozitie de plata", "DP2", 150));
        assertEquals(new BigDecimal("0.00"), sold());

        Operatiune incasare = Operatiune.queryOperatiuni("SELECT * FROM operatiuni_casa WHERE numar_document = 'DI1'", null).get(0);
        DBAccess.beginTransaction();
        // Without DI1 the balance would be 100 - 150 = -50 after DP2.
        assertThrows(OperatiuneException.class, () -> Operatiune.deleteOperatiune(incasare), "a later cash-out would be left uncovered");
        DBAccess.rollbackTransaction();
        assertEquals(1, count("incasare"));
        assertEquals(new BigDecimal("0.00"), sold());
    }
}
