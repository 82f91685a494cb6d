/*
 * Round-trips text through SBAESCrypt encryption, hex encoding and decryption, with the same key
 * and IV on both sides, for text that fits one block and text spanning several.
 */
package norsatro.utils.crypt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SBAESCryptTest {

    @Test
    void parolaSalvataSeCitesteInapoi() throws Exception {
        SBAESCrypt c = new SBAESCrypt("KEY_PLACEHOLDER_", "IV_PLACEHOLDER__");
        String hex = SBAESCrypt.bytesToHex(c.encrypt("parola smtp 123"));
        // 15 characters give 32 lowercase hex digits, that is 16 bytes, one block.
        assertTrue(hex.matches("[0-9a-f]{32}"));
        // Decrypting with a new instance shows that only the key and IV need to carry over.
        String inapoi = new String(new SBAESCrypt("KEY_PLACEHOLDER_", "IV_PLACEHOLDER__").decrypt(hex)).trim();
        assertEquals("parola smtp 123", inapoi);
    }

    @Test
    void textDeMaiMulteBlocuri() throws Exception {
        SBAESCrypt c = new SBAESCrypt("KEY_PLACEHOLDER_", "IV_PLACEHOLDER__");
        String text = "o parola mai lunga de saisprezece caractere";
        assertEquals(text, new String(c.decrypt(SBAESCrypt.bytesToHex(c.encrypt(text)))).trim());
    }
}
