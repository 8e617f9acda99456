package com.fr.io.exporter;

import com.fr.main.workbook.ResultWorkBook;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the engine's image exporter: the text in one image, 10 point at the given dpi.
 */
public class ImageExporter implements Exporter {
    private final String format;
    private final int resolution;

    public ImageExporter(String format, int resolution) {
        this.format = format;
        this.resolution = resolution;
    }

    public void export(OutputStream out, ResultWorkBook book) throws Exception {
        String[] lines = book.getText().replace("\t", "    ").split("\r?\n");
        Font font = new Font(Font.MONOSPACED, Font.PLAIN, Math.max(1, Math.round(10f * resolution / 72f)));
        Graphics2D scratch = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
        FontMetrics metrics = scratch.getFontMetrics(font);
        scratch.dispose();
        int lineHeight = metrics.getHeight();
        int width = 1;
        for (String line : lines) {
            width = Math.max(width, metrics.stringWidth(line));
        }
        BufferedImage image = new BufferedImage(width + 2 * lineHeight, (lines.length + 2) * lineHeight, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);
        g.setFont(font);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], lineHeight, (i + 1) * lineHeight + metrics.getAscent());
        }
        g.dispose();
        if (!ImageIO.write(image, format, out)) {
            throw new IOException("No image writer for " + format);
        }
    }
}
