/*
 * Builds the AES key and IV from the UTF-8 bytes of the given strings. encrypt pads the UTF-8 text
 * with spaces to a multiple of 16 bytes and encrypts it with no cipher padding, returning raw
 * bytes that bytesToHex turns into text. decrypt turns that hex text back into bytes and returns
 * the decrypted bytes, trailing spaces included.
 */
package norsatro.utils.crypt;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC with a 16-character key and IV. The text is padded with spaces to whole blocks, so
 * callers trim() what decrypt gives back. Stored values are the hex text of encrypt.
 */
public class SBAESCrypt {

    private final SecretKeySpec keySpec;
    private final IvParameterSpec ivSpec;

    public SBAESCrypt(String key, String iv) {
        keySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
        ivSpec = new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8));
    }

    public byte[] encrypt(String text) throws Exception {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        // Rounds the length up to the next multiple of 16: 5 bytes give 16, 16 give 16 and 17 give
        // 32; empty text gives a zero-length array.
        byte[] padded = new byte[(data.length / 16 + (data.length % 16 == 0 ? 0 : 1)) * 16];
        Arrays.fill(padded, (byte) ' ');
        System.arraycopy(data, 0, padded, 0, data.length);
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        return cipher.doFinal(padded);
    }

    public byte[] decrypt(String hex) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        return cipher.doFinal(hexToBytes(hex));
    }

    public static String bytesToHex(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // Masking with 0xff gives two lowercase digits for each byte, so -1 becomes "ff".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static byte[] hexToBytes(String hex) {
        // Each pair of hex digits makes one byte; an odd final digit is dropped.
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return data;
    }
}
