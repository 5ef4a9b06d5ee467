/*
 * Message configuring reading behaviour: two boolean choices are stored as enum constant names and
 * read back by comparing those names.
 */
package com.lannezo.sdk.im.bean.msg;

/**
 * 配置阅读时用的阅读模式
 */
public class SetReadingModeMsg{
   private  String  type;
   private  String  mode;

   /**
    * A false flag selects the other constant, e.g. (true, false) stores type "download" and mode
    * "classic".
    */
   public SetReadingModeMsg(boolean isDownload, boolean isFastMode){
       type = isDownload? TypeDef.download.name() : TypeDef.fengmian.name();
       mode = isFastMode? ModeDef.fast.name() : ModeDef.classic.name();
   }

    /**
     *
     * @return 下载模式，否则为封面模式
     */
   public boolean isTypeDownload(){
       return TypeDef.download.name().equals(type);
   }

    /**
     * 快速模式，否则为经典模式
     */
   public boolean isFastMode(){
       return ModeDef.fast.name().equals(mode);
   }

   public enum TypeDef{
       download,
       fengmian;

   }
   public enum ModeDef{
       fast,
       classic;
   }

   /**
    * Standalone holder of two strings named after the TypeDef constants; nothing here links it to
    * the type and mode fields above.
    */
   public static class ReadingMode{
       public String download;
       public String fengmian;

       @Override
       public String toString() {
           return " download : " + download +" fengmian "+ fengmian;
       }
   }
}
