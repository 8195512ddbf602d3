/*
 * Writes Android dimens.xml resource files, one per smallest-width folder, scaling dp values from
 * a design width to each configured screen width. The constructor fills the shared static list of
 * widths; run walks that list, creating each values-sw{N}dp folder under outputDir and replacing
 * its dimens.xml, and writeDimenFile emits one dp entry per design unit plus a block of even sp
 * sizes. main runs the generator on a new thread.
 */
package com.veltenor.note.utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * 生成dimens.xml
 * 根据配置生成values-sw{x}dp的文件夹
 */

public class DimenFileGenerator implements Runnable{

    /**
     * Copied into each SwConfig when the constructor runs, so a later change affects only
     * configurations created afterwards.
     */
    private static int DESIGN_WIDTH = 375;

    private static List<SwConfig> SW_CONFIGS = new ArrayList<SwConfig>();

    //系统运行目录配置，比如可以"src/main/res/"
    public String outputDir = "/Users/developer/Desktop/dd/values/";

    public DimenFileGenerator() {
        SW_CONFIGS.add(new SwConfig(240, DESIGN_WIDTH));
        SW_CONFIGS.add(new SwConfig(320, DESIGN_WIDTH));
        SW_CONFIGS.add(new SwConfig(360, DESIGN_WIDTH));
        SW_CONFIGS.add(new SwConfig(375, DESIGN_WIDTH));
        SW_CONFIGS.add(new SwConfig(384, DESIGN_WIDTH));
        SW_CONFIGS.add(new SwConfig(392, DESIGN_WIDTH));
        SW_CONFIGS.add(new SwConfig(400, DESIGN_WIDTH));
        SW_CONFIGS.add(new SwConfig(410, DESIGN_WIDTH));
        SW_CONFIGS.add(new SwConfig(411, DESIGN_WIDTH));
        SW_CONFIGS.add(new SwConfig(420, DESIGN_WIDTH));
        SW_CONFIGS.add(new SwConfig(430, DESIGN_WIDTH));
        SW_CONFIGS.add(new SwConfig(432, DESIGN_WIDTH));
        SW_CONFIGS.add(new SwConfig(440, DESIGN_WIDTH));
        SW_CONFIGS.add(new SwConfig(480, DESIGN_WIDTH));
        SW_CONFIGS.add(new SwConfig(533, DESIGN_WIDTH));
        SW_CONFIGS.add(new SwConfig(592, DESIGN_WIDTH));
        SW_CONFIGS.add(new SwConfig(600, DESIGN_WIDTH));
        SW_CONFIGS.add(new SwConfig(640, DESIGN_WIDTH));
        SW_CONFIGS.add(new SwConfig(662, DESIGN_WIDTH));
        SW_CONFIGS.add(new SwConfig(720, DESIGN_WIDTH));
        SW_CONFIGS.add(new SwConfig(768, DESIGN_WIDTH));
        SW_CONFIGS.add(new SwConfig(800, DESIGN_WIDTH));
        SW_CONFIGS.add(new SwConfig(811, DESIGN_WIDTH));
    }

    public static void main(String[] args){
        DimenFileGenerator generator = new DimenFileGenerator();
        new Thread(generator).start();
    }

    /**
     * An inner class, so it can only be created through a generator instance.
     */
    public class SwConfig {
        public int designWidth;
        public int swWidth;


        public SwConfig(int swWidth, int designWidth) {
            this.designWidth = designWidth;
            this.swWidth = swWidth;
        }

        public int getSwWidth() {
            return swWidth;
        }

        /**
         * Returned as float so that the division in writeDimenFile is floating-point; with int
         * operands 360/375 would truncate to 0.
         */
        public float getDesignWidth(){
            return designWidth;
        }
    }

    private void writeDimenFile(File dimenFile, StringBuffer dimenBuffer, SwConfig sw) {
        BufferedWriter dimenWriter = null;
        // 创建对应的dimen文件 values-swxxxdp/dimens.xml
        try {
            dimenWriter = new BufferedWriter(
                    new OutputStreamWriter(new FileOutputStream(dimenFile, true), "UTF-8"));
            dimenWriter.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
            dimenWriter.write("<resources>\n");
            StringBuffer spBuffer = new StringBuffer();
            // Runs from 1 to the design width inclusive, so a width of 375 yields dp_1 to dp_375.
            for(int deisignSW = 1; deisignSW < sw.getDesignWidth() + 1; deisignSW++){
                // The shared buffer is cleared for every line and only serves as scratch space.
                dimenBuffer.setLength(0);
                dimenBuffer.append("    <dimen name=\"dp_" + deisignSW + "\">");
                // Example for sw 360 and design 375: 360/375 = 0.96, so dp_10 is written as about
                // 9.6dp; for sw 375 the ratio is 1 and dp_10 becomes 10.0dp.
                dimenBuffer.append((sw.getSwWidth()/sw.getDesignWidth()) * deisignSW + "dp</dimen>\n");
                dimenWriter.write(dimenBuffer.toString());

                // Collects seven sp entries, for 12, 14 and so on up to 24, which are written
                // after all dp entries.
                if(deisignSW >= 12 && deisignSW <= 24 && deisignSW % 2 == 0){
                    spBuffer.append("    <dimen name=\"sp_" + deisignSW + "\">");
                    spBuffer.append((sw.getSwWidth()/sw.getDesignWidth()) * deisignSW + "sp</dimen>\n");
                }
            }
            //输出字体dimen
            dimenWriter.write("\n");
            dimenWriter.write("    /**********字体适配***************/\n");
            dimenWriter.write("\n");
            dimenWriter.write(spBuffer.toString());

            dimenWriter.write("</resources>");
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            // The writer is closed even after a write error, so whatever was written is flushed.
            try{
                if (dimenWriter != null) {
                    dimenWriter.close();
                }
            }catch (IOException ex){
                ex.printStackTrace();
            }
        }
    }

    public void setOutputDir(String dir){
        outputDir = dir;
    }

    public void setDesignWidth(int designWidth){
        DESIGN_WIDTH = designWidth;
    }

    @Override
    public void run(){
        // An empty output directory disables generation.
        if("".equals(outputDir)){
            return;
        }
        StringBuffer dimenBuffer = new StringBuffer();

        for (int i = 0; i <SW_CONFIGS.size(); i++) {

            SwConfig config = SW_CONFIGS.get(i);
            // outputDir is joined by plain concatenation, so it has to end with a path separator.
            String folderName = outputDir + "values-sw" + config.getSwWidth() + "dp";
            File folderFile = new File(folderName);
            if(!folderFile.exists()){
                folderFile.mkdirs();
            }
            //　创建对应的dimen文件 values-swxxxdp/dimens.xml
            File dimenFile = new File(folderFile, "dimens.xml");
            dimenFile.delete();
            writeDimenFile(dimenFile, dimenBuffer, config);
        }
    }
}
