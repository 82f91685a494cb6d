package norsatro.ecr;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;

import norsatro.SBConstants;
import norsatro.db.beans.Articol;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EltradeECRTest {

    @TempDir
    Path device;

    private final boolean hadReceiptsDir = new File(SBConstants.receiptsDir).isDirectory();

    @AfterEach
    void removeReceipt() {
        new File(SBConstants.receiptsDir, "test.txt").delete();
        if (!hadReceiptsDir) {
            new File(SBConstants.receiptsDir).delete();
        }
    }

    @Test
    void testReceiptWritesTwoCommentLinesAndIsHandedToTheDeviceFolder() throws Exception {
        EltradeECR ecr = new EltradeECR(new ArrayList<Articol>(), null, "test", device.toString(),
                "Magazin Centru\nMultumim, ", "", false, 1, AbstractECR.PAYMENT_CARD);

        File receipt = new File(SBConstants.receiptsDir, "test.txt");
        assertEquals(Arrays.asList("P;test bon", "P;Magazin Centru", "P;Multumim, ", "T;1"),
                Files.readAllLines(receipt.toPath(), StandardCharsets.US_ASCII));
        assertEquals("P;test bon\r\nP;Magazin Centru\r\nP;Multumim, \r\nT;1\r\n",
                new String(Files.readAllBytes(receipt.toPath()), StandardCharsets.US_ASCII));

        ecr.print();
        // the copy the device takes is remembered, so an unprinted one can be removed
        assertEquals(device.resolve("test.txt").toFile().getAbsoluteFile(), ecr.getToPrint().getAbsoluteFile());
        assertEquals(Files.readAllLines(receipt.toPath()), Files.readAllLines(ecr.getToPrint().toPath()));
    }
}
