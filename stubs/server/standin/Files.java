// Stand-in for the app's backend, which can't be had: the files its answers point at (product
// images under /files/images/, invoice and notice-board PDFs under /files/invoices/ and /files/pdf/),
// made on the fly so image loaders and PDF viewers get a real file.
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

final class Files {

    private Files() {
    }

    static void register(StandInServer.Router r) {
        r.onSegment("/files/", Files::serve);
    }

    private static Object serve(Call c) throws IOException {
        String p = c.path;
        int at = p.toLowerCase().indexOf("/files/");
        String rest = at < 0 ? "" : p.substring(at + 7);
        if (rest.startsWith("images/") && rest.length() > 7) {
            return new StandInServer.Reply(200, null, png(rest), "image/png");
        }
        if ((rest.startsWith("invoices/") || rest.startsWith("pdf/")) && rest.toLowerCase().endsWith(".pdf")) {
            String name = rest.substring(rest.indexOf('/') + 1);
            return new StandInServer.Reply(200, null, pdf(title(c, name)), "application/pdf");
        }
        return new StandInServer.Reply(404, Json.obj("Message", "No file " + p));
    }

    /** A 96x96 PNG in a colour taken from the file name. */
    static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        int h = name.hashCode();
        g.setColor(new Color(80 + (h & 0x7f), 80 + ((h >> 8) & 0x7f), 80 + ((h >> 16) & 0x7f)));
        g.fillRect(0, 0, 96, 96);
        g.setColor(Color.WHITE);
        g.fillOval(24, 24, 48, 48);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static String title(Call c, String name) {
        String base = name.endsWith(".pdf") ? name.substring(0, name.length() - 4) : name;
        for (State.Invoice i : c.st.invoices) {
            if (name.equals(i.pdfFile)) {
                State.Customer cu = c.st.customer(i.customerId);
                return "Tax invoice " + i.invoiceNumber + " - " + (cu == null ? "" : cu.customerName)
                        + " - " + i.invoiceDate + " - $" + String.format("%.2f", i.amount);
            }
        }
        return base.replace('-', ' ').replace('_', ' ');
    }

    /** A one-page PDF showing one line of text. */
    static byte[] pdf(String text) {
        String safe = text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
        String content = "BT /F1 14 Tf 40 780 Td (" + safe + ") Tj ET";
        String[] objs = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            offsets[i] = sb.length();
            sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) {
            sb.append(String.format("%010d 00000 n \n", off));
        }
        sb.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
