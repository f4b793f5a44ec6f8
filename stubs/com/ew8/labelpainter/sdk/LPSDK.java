// Stands in for the unpublished label-printing SDK that TestDemo calls.
package com.ew8.labelpainter.sdk;

import com.google.zxing.*;
import org.apache.pdfbox.multipdf.*;
import org.apache.pdfbox.pdmodel.*;
import org.apache.pdfbox.pdmodel.common.*;
import org.apache.pdfbox.pdmodel.graphics.image.*;

import javax.imageio.*;
import java.awt.*;
import java.awt.geom.*;
import java.awt.image.*;
import java.io.*;
import java.util.*;

public class LPSDK {

    interface Step { void run() throws Exception; }

    interface Painter extends Serializable { void paint(Graphics2D g, String data) throws Exception; }

    record Shape(String data, Painter painter) implements Serializable {}

    static class Doc implements Serializable {
        double width, height;
        double[] margins = new double[4];
        Map<Integer, Shape> shapes = new TreeMap<>();
        int nextId = 1;
    }

    private static Doc doc;
    private static PDDocument output;
    private static String outputFile;

    // Nothing throws: any failure answers -1.
    private static int call(Step step) {
        try {
            step.run();
            return 0;
        } catch(Exception e) {
            return -1;
        }
    }

    public static int createDoc(double width, double height) {
        doc = new Doc();
        doc.width = width;
        doc.height = height;
        return 0;
    }

    public static int setLayout(double left, double top, double right, double bottom,
            int a, int b, int c, int d, int e, int f, int g) {
        return call(() -> doc.margins = new double[]{left, top, right, bottom});
    }

    public static int closeDoc() {
        if(doc == null) return -1;
        doc = null;
        return 0;
    }

    public static int saveDoc(String file) {
        return call(() -> {
            try(var out = new ObjectOutputStream(new FileOutputStream(file))) {
                out.writeObject(Objects.requireNonNull(doc));
            }
        });
    }

    public static int openDoc(String file, String password) {
        return call(() -> {
            try(var in = new ObjectInputStream(new FileInputStream(file))) {
                doc = (Doc) in.readObject();
            }
        });
    }

    private static int add(String data, Painter painter) {
        if(doc == null) return -1;
        doc.shapes.put(doc.nextId, new Shape(data, painter));
        return doc.nextId++;
    }

    public static int deleteShape(int id) {
        return call(() -> Objects.requireNonNull(doc.shapes.remove(id)));
    }

    public static int setDataCustom(int id, String data) {
        return call(() -> Objects.requireNonNull(doc.shapes.computeIfPresent(id, (k, s) -> new Shape(data, s.painter()))));
    }

    public static int insertBarcode(double x, double y, double w, double h, String data, String s, int type,
            int a, int b, boolean c, boolean d, int barColor, int backColor, String fontName, double fontSize,
            int e, int textColor, int textPosition, double f, double g) {
        return add(data, (g2, text) -> {
            var bars = new MultiFormatWriter().encode(text,
                    type == 58 ? BarcodeFormat.QR_CODE : BarcodeFormat.CODE_128, 0, 0);
            g2.setColor(new Color(backColor, true));
            g2.fill(new Rectangle2D.Double(x, y, w, h));
            double barsHeight = h;
            if(textPosition != 0) {
                var font = font(fontName, fontSize);
                barsHeight -= font.getLineMetrics(text, g2.getFontRenderContext()).getHeight();
                text(g2, text, x, y + barsHeight, w, font, textColor);
            }
            double mw = w / bars.getWidth(), mh = barsHeight / bars.getHeight();
            g2.setColor(new Color(barColor, true));
            for(int i = 0; i < bars.getWidth(); i++)
                for(int j = 0; j < bars.getHeight(); j++)
                    if(bars.get(i, j)) g2.fill(new Rectangle2D.Double(x + i * mw, y + j * mh, mw, mh));
        });
    }

    public static int insertPolygon(double[] x, double[] y, double lineWidth, int a, int lineColor,
            int fillColor, double b) {
        var path = new Path2D.Double();
        path.moveTo(x[0], y[0]);
        for(int i = 1; i < x.length; i++) path.lineTo(x[i], y[i]);
        path.closePath();
        return add(null, (g, data) -> {
            g.setColor(new Color(fillColor, true));
            g.fill(path);
            g.setColor(new Color(lineColor, true));
            g.setStroke(new BasicStroke((float) lineWidth));
            g.draw(path);
        });
    }

    public static int insertText(double x, double y, double w, double h, String text, int a, boolean b,
            String fontName, double fontSize, int c, int color, int d, double e, double f, double g) {
        return add(text, (g2, data) -> text(g2, data, x, y, w, font(fontName, fontSize), color));
    }

    // Sizes in pt become mm.
    private static Font font(String name, double size) {
        return new Font(name, Font.PLAIN, 1).deriveFont((float) (size * 25.4 / 72));
    }

    private static void text(Graphics2D g, String text, double x, double y, double w, Font font, int color) {
        var frc = g.getFontRenderContext();
        var lm = font.getLineMetrics(text, frc);
        g.setFont(font);
        g.setColor(new Color(color, true));
        for(var rest : text.split("\n")) {
            do {
                int n = rest.length();
                while(n > 1 && font.getStringBounds(rest, 0, n, frc).getWidth() > w) n--;
                g.drawString(rest.substring(0, n), (float) x, (float) (y + lm.getAscent()));
                y += lm.getHeight();
                rest = rest.substring(n);
            } while(!rest.isEmpty());
        }
    }

    // Clear white: overlaid pages mustn't hide each other or get dark edges.
    private static BufferedImage render() throws Exception {
        double scale = 300 / 25.4;
        int w = (int) (doc.width * scale), h = (int) (doc.height * scale);
        var image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        var g = image.createGraphics();
        g.setBackground(new Color(0xFFFFFF, true));
        g.clearRect(0, 0, w, h);
        g.scale(scale, scale);
        for(var shape : doc.shapes.values()) shape.painter().paint(g, shape.data());
        return image;
    }

    public static int saveLabelImage(String file) {
        return call(() -> ImageIO.write(render(), "png", new File(file)));
    }

    private static float pt(double mm) {
        return (float) (mm * 72 / 25.4);
    }

    public static int outputToPDF(String file, boolean a, String b, int c, int from, int count, boolean custom) {
        if(doc == null) return -1;
        output = new PDDocument();
        outputFile = file;
        if(custom) return 0;
        int rt = 0;
        for(int i = 0; i < count; i++) rt |= startOutputCustom();
        return rt | stopOutput();
    }

    public static int startOutputCustom() {
        return call(() -> {
            var m = doc.margins;
            var page = new PDPage(new PDRectangle(pt(doc.width + m[0] + m[2]), pt(doc.height + m[1] + m[3])));
            try(var content = new PDPageContentStream(output, page)) {
                content.drawImage(LosslessFactory.createFromImage(output, render()),
                        pt(m[0]), pt(m[3]), pt(doc.width), pt(doc.height));
            }
            output.addPage(page);
        });
    }

    public static int stopOutput() {
        return call(() -> {
            try(var pdf = output) {
                output = null;
                pdf.save(outputFile);
            }
        });
    }

    public static int pdfTool(String out, String first, String second, int mode, boolean a, boolean b, int c) {
        if(mode != 3) return -1;
        return call(() -> {
            try(var overlay = new Overlay()) {
                overlay.setInputFile(first);
                overlay.setAllPagesOverlayFile(second);
                overlay.overlay(Map.of()).save(out);
            }
        });
    }
}
