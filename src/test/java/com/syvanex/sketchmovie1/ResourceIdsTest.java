/*
 * Reads the generated R.java as text and matches each nested class with a regex. For every int
 * field it compares the hex literal with the value that reflection reads from the compiled R
 * class.
 */
package com.syvanex.sketchmovie1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every resource that aapt packaged must carry the number that R.java, the R the code is compiled
 * with, gives it.
 */
public class ResourceIdsTest {

	@Test
	public void packagedIdsEqualThoseOfR() throws Exception {
		String generated = new String(Files.readAllBytes(
				Paths.get("target/gen/com/syvanex/sketchmovie1/R.java")), "UTF-8");
		// The lazy match stops at a newline followed by four spaces and a brace, which closes a
		// nested class at that indent.
		Matcher type = Pattern.compile("static final class (\\w+) \\{(.*?)\\n    \\}", Pattern.DOTALL).matcher(generated);
		int checked = 0;
		while (type.find()) {
			if (type.group(1).equals("styleable"))
				continue;
			Class<?> r = Class.forName("com.syvanex.sketchmovie1.R$" + type.group(1));
			Matcher field = Pattern.compile("int (\\w+)=(0x[0-9a-f]+);").matcher(type.group(2));
			while (field.find()) {
				int expected = r.getField(field.group(1)).getInt(null);
				assertEquals(type.group(1) + "." + field.group(1), expected,
						Integer.parseUnsignedInt(field.group(2).substring(2), 16));
				checked++;
			}
		}
		// Without this lower bound, a format change that matched nothing would pass.
		assertTrue(checked > 100);
	}
}
