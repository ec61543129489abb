// Stand-in for the PDF backend of android.graphics.pdf.PdfDocument, which Robolectric's graphics
// lack: each started page gets a canvas over a white bitmap of the page's size, and writeTo writes
// the finished pages as a PDF file with each page as one image. Registered in
// robolectric.properties.
package ru.garletix.sanatrix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DeflaterOutputStream;

@Implements(PdfDocument.class)
public class ShadowPdfDocument {
    /**
     * Finished page bitmaps in the order finishPage was called. m_currentPage is the bitmap of the
     * page started last.
     */
    private final List<Bitmap> m_pages = new ArrayList<>();
    private Bitmap m_currentPage;

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo pageInfo) {
        m_currentPage = Bitmap.createBitmap(pageInfo.getPageWidth(), pageInfo.getPageHeight(), Bitmap.Config.ARGB_8888);
        m_currentPage.eraseColor(Color.WHITE);
        // Page is built by reflection with a Canvas drawing into m_currentPage, so whatever the
        // caller draws on the page lands in that bitmap.
        return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                ClassParameter.from(Canvas.class, new Canvas(m_currentPage)),
                ClassParameter.from(PdfDocument.PageInfo.class, pageInfo));
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
        // The argument is ignored and the bitmap started last is stored instead, so pages must be
        // finished one at a time, each before the next is started.
        m_pages.add(m_currentPage);
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        // objects 1 and 2 are the catalog and the page tree; each page then takes three: the
        // page, its content stream and its image
        List<byte[]> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        // With two pages the page objects are 3 and 6, so kids becomes "3 0 R 6 0 R ".
        for (int i = 0; i < m_pages.size(); i++)
            kids.append(3 + 3 * i).append(" 0 R ");
        objects.add(ascii("<< /Type /Catalog /Pages 2 0 R >>"));
        objects.add(ascii("<< /Type /Pages /Kids [" + kids + "] /Count " + m_pages.size() + " >>"));
        for (int i = 0; i < m_pages.size(); i++) {
            Bitmap page = m_pages.get(i);
            int width = page.getWidth(), height = page.getHeight();
            // Page i takes objects 3+3i, 4+3i and 5+3i for the page, its content and its image:
            // page 0 uses 3, 4 and 5, and page 1 uses 6, 7 and 8. Those numbers must match the
            // order objects are added, which is page, content, then image.
            objects.add(ascii("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + width + " " + height
                    + "] /Resources << /XObject << /Im0 " + (5 + 3 * i) + " 0 R >> >> /Contents " + (4 + 3 * i) + " 0 R >>"));
            // The cm matrix stretches the image's unit square to the full width by height of the
            // page.
            objects.add(stream("", ascii("q " + width + " 0 0 " + height + " 0 0 cm /Im0 Do Q")));
            int[] pixels = new int[width * height];
            page.getPixels(pixels, 0, width, 0, 0, width, height);
            ByteArrayOutputStream rgb = new ByteArrayOutputStream();
            // Closing the deflater in try-with-resources finishes the compressed stream before
            // rgb.toByteArray reads it.
            try (DeflaterOutputStream deflater = new DeflaterOutputStream(rgb)) {
                for (int pixel : pixels) {
                    // OutputStream.write keeps only the low 8 bits, so the shifts give red, green
                    // and blue. Alpha is dropped.
                    deflater.write(pixel >> 16);
                    deflater.write(pixel >> 8);
                    deflater.write(pixel);
                }
            }
            objects.add(stream("/Type /XObject /Subtype /Image /Width " + width + " /Height " + height
                    + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /FlateDecode ", rgb.toByteArray()));
        }

        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        pdf.write(ascii("%PDF-1.4\n"));
        // The count includes the free entry for object 0, so with two pages there are 8 objects
        // and the count is 9.
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.size(); i++) {
            // The offset is taken before the object header is written, so each entry points at "n
            // 0 obj". Every entry is exactly 20 bytes, as the xref format requires.
            xref.append(String.format("%010d 00000 n \n", pdf.size()));
            pdf.write(ascii((i + 1) + " 0 obj\n"));
            pdf.write(objects.get(i));
            pdf.write(ascii("\nendobj\n"));
        }
        // startxref must give the byte offset where the xref section begins, after all objects.
        int xrefOffset = pdf.size();
        pdf.write(ascii(xref + "trailer\n<< /Size " + (objects.size() + 1) + " /Root 1 0 R >>\nstartxref\n"
                + xrefOffset + "\n%%EOF\n"));
        pdf.writeTo(out);
    }

    private static byte[] stream(String dictionary, byte[] data) throws IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // /Length counts only the raw data, not the newlines around the stream and endstream
        // keywords.
        stream.write(ascii("<< " + dictionary + "/Length " + data.length + " >>\nstream\n"));
        stream.write(data);
        stream.write(ascii("\nendstream"));
        return stream.toByteArray();
    }

    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }
}
