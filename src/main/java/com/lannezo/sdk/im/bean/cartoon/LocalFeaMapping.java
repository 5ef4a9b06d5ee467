/*
 * Pairs a feature file name with an ordered list of page names and moves that pair to and from
 * JSON. load reads a file's text and parses it with JsonTricks, returning null when the file is
 * not found. saveFile hands the object and the target file to JsonTricks and reports success as a
 * boolean. createEmptyFile builds a mapping whose feature name is the given path and whose page
 * list is empty, then saves it to that same path. A name's position in the list is the page index
 * that LocalFeatureCfg looks it up by.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.librarys.loglib.Log;
import com.lannezo.sdk.im.utils.IOTricks;
import com.lannezo.sdk.im.utils.JsonTricks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LocalFeaMapping implements Serializable
{

    private final static String TAG = "LocalFeaMapping";


    String feaFileName;
    List<String> pageNames;


    public String getFeaFileName() {
        return feaFileName;
    }

    public void setFeaFileName(String feaFileName) {
        this.feaFileName = feaFileName;
    }

    public List<String> getPageNames() {
        // Lazily creates an empty list, so this getter never returns null, though setPageNames can
        // still store null in the field.
        if(pageNames == null){
            pageNames = new ArrayList<>();
        }

        return pageNames;
    }

    public void setPageNames(List<String> pageNames) {
        this.pageNames = pageNames;
    }


    /**
     * Builds a sample mapping with three page names and returns its JSON text, which print also
     * logs.
     */
    public static String test()
    {
        LocalFeaMapping localFeaMapping = new LocalFeaMapping();
        localFeaMapping.setFeaFileName("chsdh.fea");
        List<String> pn = new ArrayList<>();
        pn.add("ejiwfjieaw.png");
        pn.add("dsjfioe.png");
        pn.add("dsfia.png");
        localFeaMapping.setPageNames(pn);

        return localFeaMapping.print();
    }



    /**
     * 只实现最基本的功能
     */
    public static void createEmptyFile(String alocalFeaPath)
    {
        LocalFeaMapping localFeaMapping = new LocalFeaMapping();
        localFeaMapping.setFeaFileName(alocalFeaPath);
        localFeaMapping.setPageNames(new ArrayList<String>());
        localFeaMapping.saveFile(new File(alocalFeaPath));

    }

    public String print()
    {
       String r = JsonTricks.getSimpleString(this);
        Log.d(TAG , "r:" + r);
        return r;
    }


    /**
     * 加载
     */
    public static LocalFeaMapping load(File mCurFile) {

        Log.d(TAG , "begin .. load:" + mCurFile);

        // Stays null, and is returned as null, when the file cannot be found.
        LocalFeaMapping localFeaMapping = null;
        try {

            Log.d(TAG , "begin .. load ... json load");

            String text = IOTricks.getTextFromFile(mCurFile);


            Log.d(TAG , "next .. load ... json load:" + text);


            localFeaMapping = JsonTricks.getSimpleObject(text, LocalFeaMapping.class);


            Log.d(TAG , "end .. load ... json is:" + localFeaMapping );





        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return localFeaMapping;
    }





    /**
     * 储存
     * @param mCurFile  文件
     * @return 是否成功
     */
    public boolean saveFile(File mCurFile) {
        // Returns true when JsonTricks.loadJsonObj completes and false when it throws any
        // exception, after printing the stack trace.
        try {
            JsonTricks.loadJsonObj(this, mCurFile);
            return true;
        } catch (Exception e) {
            e.printStackTrace();

            return false;
        }

    }

    @Override
    public String toString() {
        return "LocalFeaMapping{" +
                "feaFileName='" + feaFileName + '\'' +
                ", pageNames=" + pageNames +
                '}';
    }


}
