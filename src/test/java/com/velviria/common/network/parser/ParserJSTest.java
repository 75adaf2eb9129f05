/*
 * Checks that ParserJS reads a whole UTF-8 stream, including a newline and a multi-byte 'é'. A
 * null or empty stream still returns true, with "" as the result rather than null.
 */
package com.velviria.common.network.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

public class ParserJSTest {

	@Test
	public void readsTheWholeStream() {
		ParserJS parser = new ParserJS();
		assertTrue(parser.doParser(null, new ByteArrayInputStream("var a = 'ok';\nvar b = 'é';".getBytes(StandardCharsets.UTF_8))));
		assertEquals("var a = 'ok';\nvar b = 'é';", parser.getResult());
	}

	@Test
	public void nullOrEmptyStreamGivesEmptyText() {
		ParserJS parser = new ParserJS();
		assertTrue(parser.doParser(null, null));
		assertEquals("", parser.getResult());
		assertTrue(parser.doParser(null, new ByteArrayInputStream(new byte[0])));
		assertEquals("", parser.getResult());
	}
}
