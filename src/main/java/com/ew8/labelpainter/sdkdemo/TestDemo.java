/*
 * Builds a label through LPSDK's static calls, then saves it as an image, as a PDF and as a
 * document file. It then reopens that file and removes the original shapes, leaving one new 1D
 * barcode. A custom PDF output is run that gives the barcode a new six-digit number before each
 * page, and the PDFs are then passed to pdfTool. The SDK holds one current document between calls,
 * so the create/open, insert, output and close steps must run in this order. Failures are only
 * printed and the run carries on.
 */
package com.ew8.labelpainter.sdkdemo;

import com.ew8.labelpainter.sdk.LPSDK;

import java.awt.Color;

public class TestDemo {

    public static void main(String[] args) {
        String docFile = "d:\\demo.zhl";
        String labelImg = "d:\\demo.png";
        String outputPdf = "d:\\outputDemo.pdf";
        String outputPdfCustom = "d:\\outputCustomDemo.pdf";
        String overlayPdf = "d:\\overlayDemo.pdf";
        String demoText = "   示例条码标签打印软件(LabelPainter)是一款强大、专业、易用的条码生成工具、二维码生成器、标签制作软件、批量打印工具。她适用于：防伪标签、物流标签、商品标签、超市价签、医药标签、珠宝标签、吊牌证卡等的设计制作及批量打印工作。\n   示例条码生成软件不仅仅支持普通的条码打印机、喷墨打印机、激光打印机，还支持各类数码印刷设备。软件支持RGB、CMYK(含专色)、HSL、HSV等颜色模式，及PDF矢量图导入、一键输出PDF文档等。";

        int barcode1d, shape1, shape2, shape3, shape4, rt;
        int pageCount = 10;

        // Every shape inserted below fits inside this 60 by 30 area; for example, shape4 ends at x
        // 19.8+38.9=58.7 and y 1.0+28.2=29.2.
        rt = LPSDK.createDoc(60.0, 30.0);
        if(rt != 0) System.out.println("创建文档失败");

        rt = LPSDK.setLayout(0.0, 0.0, 0.0, 0.0, 1, 1, -1, -1, -1, -1, 1);
        if(rt != 0) System.out.println("设置布局失败");

        shape1 = LPSDK.insertBarcode(1.6, 1.9, 16.1, 16.1,
                "http://www.barcode-labels.example/", "", 58, 6, 0,
                false, false, Color.black.getRGB(), Color.white.getRGB(), "", 0, 0,
                0, 0, 0.0, 0.0);
        // Insert calls return a shape id, and any value below 1 means failure; the other calls
        // return 0 on success.
        if(shape1 < 1) System.out.println("图形插入失败");

        shape2 = LPSDK.insertPolygon(new double[]{0.8,18.5,18.5,0.8},
                new double[]{19.3,19.3,22.2,22.2}, 0.2, 1, Color.gray.getRGB(), Color.white.getRGB(), 0.0);
        if(shape2 < 1) System.out.println("图形插入失败");

        shape3 = LPSDK.insertText(1.2, 18.9, 16.7, 3.3,
                "示例条码标签打印软件", 0, false, "微软雅黑", 6.0,
                0, Color.red.getRGB(), 0, 0.1, 0.0, 0.0);
        if(shape3 < 1) System.out.println("图形插入失败");

        shape4 = LPSDK.insertText(19.8, 1.0, 38.9, 28.2,
                demoText, 1, false, "宋体", 5.0,
                0, Color.black.getRGB(), 0, 0.1, 0.6, 0.0);
        if(shape4 < 1) System.out.println("图形插入失败");

        // The image is rendered now, before the document is changed after reopening.
        rt = LPSDK.saveLabelImage(labelImg);
        if(rt != 0) System.out.println("标签图片生成失败");

        rt = LPSDK.outputToPDF(outputPdf, false, "", 0, 1,
                pageCount, false);
        if(rt != 0) System.out.println("输出文档失败");

        rt = LPSDK.saveDoc(docFile);
        if(rt != 0) System.out.println("保存文档失败");

        rt = LPSDK.closeDoc();
        if(rt != 0) System.out.println("关闭文档失败");

        // Reopening the saved file reuses the ids returned before the save for the deletions
        // below.
        rt = LPSDK.openDoc(docFile, "");
        if(rt != 0) System.out.println("打开文档失败");

        barcode1d = LPSDK.insertBarcode(1.0, 23.3, 17.0, 5.3, "123456",
                "??? ???", 20, 6, 0,
                false, false, Color.black.getRGB(), Color.white.getRGB(), "微软雅黑", 6,
                0, Color.blue.getRGB(), 1, 0.0, 0.0);
        if(barcode1d < 1) System.out.println("图形插入失败");

        rt = LPSDK.deleteShape(shape2);
        if(rt != 0) System.out.println("删除图形失败");

        rt = LPSDK.deleteShape(shape4);
        if(rt != 0) System.out.println("删除图形失败");

        rt = LPSDK.deleteShape(shape3);
        if(rt != 0) System.out.println("删除图形失败");

        rt = LPSDK.deleteShape(shape1);
        if(rt != 0) System.out.println("删除图形失败");

        // With the last argument true, no pages are written here; each page comes from a
        // startOutputCustom call until stopOutput.
        rt = LPSDK.outputToPDF(outputPdfCustom, false, "", 0, 1, pageCount, true);

        if(rt == 0) {
            for(int i=1; i <= pageCount; i++) {
                // The page number becomes the barcode data, padded to six digits: i=7 gives
                // "000007" and i=10 gives "000010".
                if(!setShapeData(barcode1d, String.format("%06d", i))) {
                    System.out.println("图形赋值失败");
                    break;
                }
                rt = LPSDK.startOutputCustom();
                if(rt != 0) {
                    System.out.println("输出当前页失败");
                    break;
                }
            }
            // This runs even after a break, so the output session is closed either way.
            rt = LPSDK.stopOutput();
            if(rt != 0) System.out.println("停止输出失败");
        } else System.out.println("自定义输出失败");

        rt = LPSDK.closeDoc();
        if(rt != 0) System.out.println("关闭文档失败");

        // Runs after closeDoc and takes the paths of both PDFs written above together with
        // overlayPdf.
        rt = LPSDK.pdfTool(overlayPdf, outputPdfCustom, outputPdf,
                3, true, false, 1);
        if(rt != 0) System.out.println("PDF文档处理失败");
    }

    /**
     * There is no retry limit, so a steady -2 loops forever; any other nonzero code returns false.
     */
    private static boolean setShapeData(int shapeId, String data) {

        // Repeat the call as long as the SDK answers -2
        int rt = LPSDK.setDataCustom(shapeId, data);
        while(rt == -2) rt = LPSDK.setDataCustom(shapeId, data);
        return (rt == 0);
    }
}
