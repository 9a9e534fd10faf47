/*
 * Builds the encrypted body of an online song search. encrypt serialises the search request as
 * JSON, encrypts it with AES/CBC/PKCS5Padding under a 16-byte key and IV drawn anew on every call,
 * and returns the Base64 of the IV followed by the cipher text together with the key as lowercase
 * hex. Both public fields are fixed at construction, so each instance stands for one request.
 */
package com.fenvaro.music.base.netease.lyric.script;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The encrypted form of a lyric search: the request {"s": term, ...} is AES/CBC encrypted with a
 * fresh key; "params" (encText) is Base64 of IV + cipher text, "encSecKey" carries the key as hex.
 */
public final class WyyParams {
    private static final SecureRandom RANDOM = new SecureRandom();

    public final String encText;
    public final String encSecKey;

    private WyyParams(String encText, String encSecKey) {
        this.encText = encText;
        this.encSecKey = encSecKey;
    }

    public static WyyParams encrypt(String searchTerm) throws Exception {
        byte[] key = new byte[16];
        byte[] iv = new byte[16];
        RANDOM.nextBytes(key);
        RANDOM.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(request(searchTerm).getBytes(StandardCharsets.UTF_8));
        // The IV goes first so the receiver can split it off the cipher text: a 30-byte request
        // pads to 32 bytes, giving 48 bytes out and 64 Base64 characters.
        byte[] out = new byte[iv.length + body.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(body, 0, out, iv.length, body.length);
        StringBuilder hex = new StringBuilder();
        for (byte b : key) {
            // b & 0xff turns the signed byte into 0..255, so each byte gives exactly two hex
            // digits and the 16-byte key always makes 32 characters.
            hex.append(String.format("%02x", b & 0xff));
        }
        return new WyyParams(Base64.getEncoder().encodeToString(out), hex.toString());
    }

    /**
     * The request always asks for offset 0 and limit 30, and all its values, the numbers included,
     * are JSON strings.
     */
    private static String request(String searchTerm) throws JSONException {
        return new JSONObject()
                .put("s", searchTerm)
                .put("type", "1")
                .put("offset", "0")
                .put("limit", "30")
                .toString();
    }
}
