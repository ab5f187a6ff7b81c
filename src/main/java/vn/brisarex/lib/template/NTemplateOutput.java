/*
 * Sink that takes string values one call at a time and may throw IOException.
 */
package vn.brisarex.lib.template;

import java.io.IOException;

public interface NTemplateOutput {

	public void out(String value) throws IOException;
	
}
