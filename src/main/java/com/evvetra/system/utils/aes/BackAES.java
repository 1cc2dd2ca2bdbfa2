package com.evvetra.system.utils.aes;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密: AES/ECB/PKCS5Padding with the UTF-8 bytes of the key the caller passes (16, 24 or 32
 * bytes as they are; a key of any other length is cut or padded with zeros to 16 bytes). The
 * cipher text is written as Base64 text in the alphabet and pad of {@link Shared}.
 */
public class BackAES {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /** type 1: Base64 text, the only form the app sends */
    private static final int TYPE_BASE64 = 1;

    public static String encryptStr(String content, String key, int type) throws Exception {
        if (type != TYPE_BASE64) {
            throw new IllegalArgumentException("unsupported type: " + type);
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        byte[] raw = key.getBytes("UTF-8");
        if (raw.length != 16 && raw.length != 24 && raw.length != 32) {
            raw = java.util.Arrays.copyOf(raw, 16);
        }
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(raw, "AES"));
        byte[] encrypted = cipher.doFinal(content.getBytes("UTF-8"));
        return encode(encrypted);
    }

    /** Base64 编码 (three bytes to four characters of Shared.chars, padded with Shared.pad) */
    private static String encode(byte[] data) {
        StringBuilder sb = new StringBuilder((data.length + 2) / 3 * 4);
        for (int i = 0; i < data.length; i += 3) {
            int b0 = data[i] & 0xff;
            int b1 = i + 1 < data.length ? data[i + 1] & 0xff : 0;
            int b2 = i + 2 < data.length ? data[i + 2] & 0xff : 0;
            int triple = (b0 << 16) | (b1 << 8) | b2;
            sb.append(Shared.chars.charAt((triple >> 18) & 0x3f));
            sb.append(Shared.chars.charAt((triple >> 12) & 0x3f));
            sb.append(i + 1 < data.length ? Shared.chars.charAt((triple >> 6) & 0x3f) : Shared.pad);
            sb.append(i + 2 < data.length ? Shared.chars.charAt(triple & 0x3f) : Shared.pad);
        }
        return sb.toString();
    }
}
