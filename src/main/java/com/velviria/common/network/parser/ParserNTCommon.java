package com.velviria.common.network.parser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class ParserNTCommon {
	
	/**
	 * Reads the whole stream as UTF-8 text. Returns null for a null stream or when reading fails.
	 */
	public static String convertStreamToString(InputStream input) {
		if (input == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		try {
			int read;
			while ((read = input.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} catch (IOException e) {
			return null;
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
