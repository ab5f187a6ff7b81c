/*
 * Writes template output to the first non-null target, checking the StringBuilder, then the
 * PrintWriter, then the OutputStream. When none is set, the output is dropped.
 */
package vn.brisarex.lib.template;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

public class NTemplateDefaultOutput implements NTemplateOutput {

    public StringBuilder sbd;
    public PrintWriter pw;
    public OutputStream os;

    @Override
    public void out(String data) throws IOException {
        if (sbd != null) {
            sbd.append(data);
        } else if (pw != null) {
            pw.write(data);
        } else if (os != null) {
            // Encodes the text with the platform default charset.
            os.write(data.getBytes());
        }
    }

}
