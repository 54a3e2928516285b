package com.nexus.andromeda.config;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.bind.DatatypeConverter;

import org.apache.log4j.Logger;

public class EncrptDecryptUtils {
	private static String aesKey;
	private static String aesIV;
	private static String keyFolderPath;
	private static final String KEY_FILE = "/../bin/keys/key.txt";
	private static final String SLASH = "/";
	private static final String CONFIG = "/config";
	private static final Logger log = Logger.getLogger(EncrptDecryptUtils.class);
	private static Cipher cipher;
	private static boolean keysLoaded=false;
	

	public static boolean areKeysLoaded() {
		return keysLoaded;
	}

	public static void setKeysLoaded(boolean keysLoaded) {
		EncrptDecryptUtils.keysLoaded = keysLoaded;
	}

	/**
	 * This method is used for decrypting a string which is encrypted using AES
	 * 
	 * @param encrypted
	 * 
	 * @return String - decrypted text
	 */
	public static String decrypt(String encrypted) {
		byte[] original;
		try {
			// Input is Base64 text and is trimmed first. doFinal leaves the cipher ready for the
			// next decrypt with the same key and IV.
			original = cipher.doFinal(DatatypeConverter.parseBase64Binary(encrypted.trim()));
			String s = new String(original);
			return s;
		} catch (IllegalBlockSizeException | BadPaddingException e) {
			// A bad block length or padding yields null, not an exception.
			log.error("Error in decrypting the encrypted String" + e.getMessage());
		}
		return null;
	}

	/**
	 * This method is used for loading the keys. The key folder path is derived
	 * from the config path passed in. This method reads the AES keys and also
	 * invokes createcipher method to create a cipher
	 * 
	 * @param path
	 * 
	 * @return boolean - true for successful creation of cipher
	 */
	public static boolean loadKeys(String path) {

		List<String> keyLines = null;
		keyFolderPath = getKeyPath(path);
		String keyFilePath = keyFolderPath + KEY_FILE;

		try {
			// The key file must hold exactly two UTF-8 lines, the hex key and then the hex IV; any
			// other line count logs an error and returns false.
			keyLines = Files.readAllLines(Paths.get(keyFilePath), StandardCharsets.UTF_8);

			// read from the key.txt file
			if (keyLines.size() == 2) {
				aesKey = keyLines.get(0);
				aesIV = keyLines.get(1);
				keysLoaded=createCipher();
				return keysLoaded;
			} else {
				log.error("No AES keys to decrypt passwords");
			}
		} catch (IOException e) {
			log.error("Error in reading from file " + e.getMessage());
		}
		return false;
	}

	/**
	 * This method is used to create a cipher from the AES keys.The cipher is
	 * used later to decrpyt the passwords
	 * 
	 * 
	 * @return boolean - true for successful creation of cipher
	 */

	private static boolean createCipher() {
		try {
			// For AES/CBC the IV must decode to 16 bytes and the key to 16, 24 or 32 bytes;
			// otherwise init throws and false is returned.
			IvParameterSpec iv = new IvParameterSpec(DatatypeConverter.parseHexBinary(aesIV));
			SecretKeySpec skeySpec = new SecretKeySpec(DatatypeConverter.parseHexBinary(aesKey), "AES");

			cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
			return true;
		} catch (Exception ex) {
			log.error("Error in creating Cipher " + ex.getMessage());
			return false;
		}
	}

	/**
	 * This method is used to cut the given path off before its last config
	 * folder
	 * 
	 * @param path
	 * 
	 * @return String - key folder path, or null if the path has no config
	 *         folder
	 */
	private static String getKeyPath(String path) {

		if (path != null && path.contains(CONFIG)) {

			// Cuts at the last "/config", e.g. "/opt/app/config/app.xml" gives "/opt/app", so the
			// key file read is "/opt/app/../bin/keys/key.txt".
			return path.substring(0, path.lastIndexOf(CONFIG));
		}
		return null;
	}

}
