package com.minelio.util.qiniu;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.spec.SecretKeySpec;

/**
 * An access key and secret key pair that signs as Qiniu tokens are signed: HMAC-SHA1 with the
 * secret key, URL-safe Base64.
 */
public class Mac {
	public String accessKey;
	public String secretKey;

	public Mac(String accessKey, String secretKey) {
		this.accessKey = accessKey;
		this.secretKey = secretKey;
	}

	/**
	 * Returns accessKey:encodedSign:encodedData, where encodedData is data in URL-safe Base64 and
	 * encodedSign is the URL-safe Base64 HMAC-SHA1 of encodedData.
	 */
	public String signWithData(byte[] data) throws AuthException {
		String encodedData = Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
		try {
			javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			byte[] sign = mac.doFinal(encodedData.getBytes(StandardCharsets.UTF_8));
			String encodedSign = Base64.encodeToString(sign, Base64.URL_SAFE | Base64.NO_WRAP);
			return accessKey + ":" + encodedSign + ":" + encodedData;
		} catch (GeneralSecurityException e) {
			throw new AuthException("HmacSHA1 signing failed", e);
		}
	}
}
