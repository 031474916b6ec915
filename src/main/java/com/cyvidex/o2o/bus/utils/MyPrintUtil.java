/*
 * Formats receipt text and sends it to a printer stream. Callers send ESC/POS command arrays with
 * selectCommand, build aligned rows as strings with printTwoData and printThreeData, and then send
 * those rows with printText. Every write flushes at once, so commands and text reach the printer
 * in call order. The stream is one static field shared by all callers, so only one printer can be
 * driven at a time.
 */
package com.cyvidex.o2o.bus.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * ESC/POS output for a 58 mm receipt printer (32 columns of normal text). Text is sent in GBK,
 * where a Chinese character takes two columns. setOutputStream must come first; a write error
 * is thrown to the caller.
 */
public class MyPrintUtil {

    /**
     * 纸宽（普通字号的列数）
     */
    public static final int LINE_BYTE_SIZE = 32;

    /**
     * 三列时第一列（商品名）的宽度，第二列（数量）随后，第三列靠右
     */
    private static final int THREE_LEFT_WIDTH = 18;

    private static final Charset GBK = Charset.forName("GBK");

    /** 复位打印机 ESC @ */
    public static final byte[] RESET = {0x1b, 0x40};
    /** 左对齐 ESC a 0 */
    public static final byte[] ALIGN_LEFT = {0x1b, 0x61, 0x00};
    /** 居中 ESC a 1 */
    public static final byte[] ALIGN_CENTER = {0x1b, 0x61, 0x01};
    /** 普通字号 GS ! 0 */
    public static final byte[] NORMAL = {0x1d, 0x21, 0x00};
    /** 倍高倍宽 GS ! 0x11 */
    public static final byte[] DOUBLE_HEIGHT_WIDTH = {0x1d, 0x21, 0x11};
    /** 默认行间距 ESC 2 */
    public static final byte[] LINE_SPACING_DEFAULT = {0x1b, 0x32};

    /**
     * setOutputStream sets this field and every write uses it; it is null until then, so a print
     * call made earlier throws NullPointerException.
     */
    private static OutputStream outputStream;

    public static void setOutputStream(OutputStream stream) {
        outputStream = stream;
    }

    public static void selectCommand(byte[] command) throws IOException {
        outputStream.write(command);
        outputStream.flush();
    }

    public static void printText(String text) throws IOException {
        outputStream.write(text.getBytes(GBK));
        outputStream.flush();
    }

    public static void printLine() throws IOException {
        printLine(1);
    }

    public static void printLine(int lines) throws IOException {
        for (int i = 0; i < lines; i++) {
            printText("\n");
        }
    }

    /**
     * One row of dashes across the paper.
     */
    public static void printDashLine() throws IOException {
        printText(repeat('-', LINE_BYTE_SIZE));
    }

    /**
     * Left text at the start, right text ending at the paper's edge. Too long for one row, the
     * right text goes right-aligned to the next row.
     */
    public static String printTwoData(String leftText, String rightText) {
        // Both widths count GBK columns. For example, left "合计" (4) and right "12.00" (5) leave 32
        // - 4 - 5 = 23 spaces between them.
        int leftWidth = width(leftText);
        int rightWidth = width(rightText);
        int gap = LINE_BYTE_SIZE - leftWidth - rightWidth;
        // A gap under 1 means the texts would touch or overflow. With a left text of 30 columns
        // and a right text of 5, the gap is -3, so the right text moves to the next row after 27
        // spaces.
        if (gap < 1) {
            return leftText + "\n" + repeat(' ', Math.max(0, LINE_BYTE_SIZE - rightWidth)) + rightText;
        }
        return leftText + repeat(' ', gap) + rightText;
    }

    /**
     * Name, quantity and price columns; the price ends at the paper's edge. A name too wide for its
     * column takes a row of its own, and the other two follow on the next row.
     */
    public static String printThreeData(String leftText, String middleText, String rightText) {
        StringBuilder sb = new StringBuilder();
        int leftWidth = width(leftText);
        // A name of 18 or more columns gets a row of its own, and the next row is indented 18
        // spaces, so the quantity always starts at column 18.
        if (leftWidth < THREE_LEFT_WIDTH) {
            sb.append(leftText).append(repeat(' ', THREE_LEFT_WIDTH - leftWidth));
        } else {
            sb.append(leftText).append("\n").append(repeat(' ', THREE_LEFT_WIDTH));
        }
        int middleWidth = width(middleText);
        sb.append(middleText);
        int rightStart = THREE_LEFT_WIDTH + middleWidth;
        // For example, quantity "x2" (2) gives rightStart 20, and price "5.00" (4) then leaves a
        // gap of 8. At least one space is always kept, so an overlong quantity or price runs past
        // 32 columns.
        int gap = LINE_BYTE_SIZE - rightStart - width(rightText);
        sb.append(repeat(' ', Math.max(1, gap))).append(rightText);
        return sb.toString();
    }

    /**
     * Printed columns of a text: its GBK byte count, so a Chinese character counts two.
     */
    public static int width(String text) {
        // A null text throws; an empty text counts as 0 columns.
        return text.getBytes(GBK).length;
    }

    private static String repeat(char c, int count) {
        // A count of 0 or less yields an empty string, which happens when a right text wider than
        // the paper gets no indent.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(c);
        }
        return sb.toString();
    }
}
