/*
 * Runs TestDemo.main with System.out redirected into a buffer and requires that it printed
 * nothing. It then checks the two PDFs the demo leaves at fixed paths: each must have ten pages.
 * One chosen page of each, rendered at 300 DPI and scanned with ZXing, must yield exactly the
 * listed barcode texts.
 */
package com.ew8.labelpainter.sdkdemo;

import com.google.zxing.*;
import com.google.zxing.common.*;
import com.google.zxing.multi.*;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.rendering.*;
import org.junit.Test;

import java.io.*;
import java.util.*;

import static org.junit.Assert.*;

public class TestDemoTest {

    @Test
    public void everyStepSucceeds() throws Exception {
        var stdout = System.out;
        var printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        TestDemo.main(null);
        System.setOut(stdout);
        assertEquals("", printed.toString());
        assertEquals(List.of("000001"), barcodes("d:\\outputCustomDemo.pdf", 0));
        // Page index 9 is the tenth and last page. Its two codes come back sorted, so the expected
        // list is in string order.
        assertEquals(List.of("000010", "http://www.barcode-labels.example/"), barcodes("d:\\overlayDemo.pdf", 9));
    }

    private static List<String> barcodes(String file, int page) throws Exception {
        try(var pdf = Loader.loadPDF(new File(file))) {
            assertEquals(10, pdf.getNumberOfPages());
            var image = new PDFRenderer(pdf).renderImageWithDPI(page, 300);
            int w = image.getWidth(), h = image.getHeight();
            var source = new RGBLuminanceSource(w, h, image.getRGB(0, 0, w, h, null, 0, w));
            // If no barcode is found, ZXing's decodeMultiple throws NotFoundException, so a blank
            // page fails the test instead of returning an empty list.
            return Arrays.stream(new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(
                    new BinaryBitmap(new HybridBinarizer(source)), Map.of(DecodeHintType.TRY_HARDER, true)))
                    .map(Result::getText).sorted().toList();
        }
    }
}
