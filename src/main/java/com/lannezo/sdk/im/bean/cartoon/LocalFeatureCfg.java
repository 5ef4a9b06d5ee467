/*
 * Resolves book names, page names and page records for local feature matching of cartoon books.
 * initMapping loads either of two LocalFeaMapping files: a cover mapping that turns a book number
 * into a book name, with a built-in title list as fallback, and a page mapping that turns a page
 * index into a page file name. initPBPInfos separately indexes one book's page records by number
 * and by name and notes solid-color pages. setCurBookName should come first, because each record
 * is stamped with the current book name. Lookups against data not yet loaded return null, -1 or
 * false instead of throwing.
 */
package com.lannezo.sdk.im.bean.cartoon;

import android.text.TextUtils;

import com.lannezo.sdk.im.bean.CartoonBookEntity;
import com.lannezo.sdk.im.bean.catoonbook.ImageInfo;
import com.lannezo.sdk.im.librarys.loglib.Log;
import com.lannezo.sdk.im.manager.biz.CartoonManager;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LocalFeatureCfg {

    private static final String TAG = "LocalFeatureCfg";



    /**
     * Page mapping loaded by initMapping with isFm false; a name's list position is the page index
     * used by getNameFromMapping.
     */
    private LocalFeaMapping localFeaMapping;

    /**
     * Cover mapping loaded by initMapping with isFm true; a name's list position is a book number,
     * and this mapping is checked before feafmLibs.
     */
    private LocalFeaMapping fmFeaMapping;

    /**
     * Built-in titles ordered by book number, used when the cover mapping is missing or too short;
     * the 48 entries cover book numbers 0 to 47.
     */
    private String[] feafmLibs =     {"阿利的红斗篷","boxer_and_the_fish","爸爸去上班","迟到大王",
                                      "彩虹色的花","chicken_licken","cook,pot,cook!","dick_and_his_cat","大脚丫跳芭蕾",

                                      "动物绝对不应该穿衣服","当我想睡的时候","风到哪里去了","get_the_rabbit!","好安静的蟋蟀",
                                      "獾的礼物","和甘伯伯去游河","画了一匹蓝马的画家","好想马上见到你","I_will_get_you",

                                      "lots_of_nuts","驴小弟变石头","魔法亲亲","母鸡萝丝去散步","妈妈买绿豆",
                                        "你睡不着吗","你喜欢","那只深蓝色的鸟是我爸爸","跑跑镇","rabbit_and_the_run"
                                            ,"right_for_me","run,run!","生活微百科记事情","生活微百科上厕所","生活微百科做梦"
                                            ,"山姆和大卫去挖洞","神奇变身水","是谁嗯嗯在我的头上","三只小猪的真实故事","the_big_carrot","逃家小兔",

                                        "the_king_and_his_wish","小黑鸟","小蜡笔大罢工","小羊和蝴蝶","小猪变形记","一寸虫","一园青菜成了精","夜莺"
    };



    /**
     * Created eagerly when the class loads; init replaces it only if the field is null, and the
     * public constructor still allows separate instances.
     */
    private static LocalFeatureCfg ins = new LocalFeatureCfg();



    /**
     * Cartoon name to feature file name table, filled lazily by readyLib with a single fixed
     * entry.
     */
    private HashMap<String, String> feaLibs ;


    public LocalFeatureCfg()
    {
        readyLib();
    }


    public static LocalFeatureCfg init()
    {
        if(ins == null)
        {
            ins =  new LocalFeatureCfg();
        }


        return ins;
    }



    public String getLocalFeatureNameByCatoonName(String cartoonName)
    {
        // Makes sure feaLibs exists before the lookup; any name other than the single fixed key
        // gives null.
        readyLib();

        return feaLibs.get(cartoonName);

    }


    /**
     * Feature and mapping file paths come from CartoonManager and depend only on the cartoon name.
     */
    public String getLocalFeaturePathByCatoonName(String cartoonName)
    {
       return CartoonManager.getFeatureFilePath(cartoonName);
    }

    public String getLocalFeatureMappingPathByCatoonName(String cartoonName)
    {
        return CartoonManager.getFeatureMappingFilePath(cartoonName);

    }




    private void readyLib()
    {
        // Builds the table once, so later calls keep whatever entries are already present.
        if(feaLibs == null)
        {
            feaLibs = new HashMap<>();

            feaLibs.put("fengmian","fengmian4.fea");
        }
    }

    // 先查封面映射文件，找不到时退回内置的 feafmLibs
    public String getBookNameFromBookId(int bookNo)
    {
        String result = "";
        if(fmFeaMapping != null && fmFeaMapping.getPageNames() != null
                && fmFeaMapping.getPageNames().size() > 0)
        {
            Log.d(TAG , "getBookNameFromBookId , bookNo:" + bookNo +
                    " ... use fm.fead ..." + fmFeaMapping);

            int feaNameSize = fmFeaMapping.getPageNames().size();
            // Example: with three cover names, bookNo 3 fails this check and falls through to
            // feafmLibs[3]; bookNo 48 also misses the built-in list and yields the empty string.
            if(bookNo >= 0 && bookNo < feaNameSize) // 边界检查
            {
                String bookname = fmFeaMapping.getPageNames().get(bookNo);

                return bookname;
            }
        }



        if(feafmLibs != null && (bookNo >= 0 && bookNo < feafmLibs.length))
        {
            Log.d(TAG , "getBookNameFromBookId ,use inner feafmLibs ...");
            return feafmLibs[bookNo];
        }

        return result;
    }



    public BookQueryResult.Book getBookByName(String bookname)
    {
        // Only this one title gets a Book, with the fixed id 3, its name and a download url; every
        // other name, null included, gives null.
        if("小猪变形记".equals(bookname))
        {

            BookQueryResult.Book book = new BookQueryResult.Book();
            book.id = 3;
            book.name = bookname;
            book.url = "http://cdn.example/小猪变形记160509.etcb";

            return book;

        }
        return null;
    }



    public boolean initMapping(String FM_FILE, boolean isFm)
    {
        // The isFm flag decides which of the two mapping fields is replaced; the other one keeps
        // its current value.
        File mappingFile = new File(FM_FILE);
        if(!mappingFile.exists())
        {
            Log.e(TAG ,"mappingfile is not exists:" + FM_FILE);
            return false;
        }


        if(isFm)
        {
            try {
                // If load throws, the mapping file is deleted from disk.
                fmFeaMapping = LocalFeaMapping.load(mappingFile);
            }catch (Exception e)
            {
                e.printStackTrace();
                Log.e(TAG ,"fm fead file broken . will delete ..." + FM_FILE);
                mappingFile.delete();
            }

            // A mapping that loaded but lists no page names counts as a failure, although it still
            // stays stored in the field.
            if(fmFeaMapping == null || fmFeaMapping.getPageNames() == null
                    || fmFeaMapping.getPageNames().size() <= 0)
            {
                return false;
            }

        }
        else {
            try {
                localFeaMapping = LocalFeaMapping.load(mappingFile);
            }catch (Exception e)
            {
                e.printStackTrace();
                Log.e(TAG ,"fead file broken . will delete ..." + FM_FILE);
                mappingFile.delete();
            }

            if(localFeaMapping == null || localFeaMapping.getPageNames() == null
                    || localFeaMapping.getPageNames().size() <= 0)
            {
                return false;
            }
        }


        return true;
    }

    public String getNameFromMapping(int pageIndex)
    {

        String name ;
        if(localFeaMapping != null)
        {
            if(pageIndex < 0){
                Log.d(TAG , "getNameFromMapping:noID is small ...."+ pageIndex);
                return null;
            }

           // Example: with page names a.png, b.png and c.png, index 2 returns c.png, while index 3
           // stops here and returns null.
           if(pageIndex >=  localFeaMapping.getPageNames().size())
           {
               Log.d(TAG , "getNameFromMapping:noID is large ....:"+ pageIndex
               + "; size:" + localFeaMapping.getPageNames().size());
               return null;
           }



            name = localFeaMapping.getPageNames().get(pageIndex);
            Log.d(TAG , "getNameFromMapping:noID:"+ pageIndex + ",name:" + name);

            return name;
        }
        else{
            Log.e(TAG ,"localFeaMapping is null!!!!");
        }

        return null;
    }

    /**
     * Similar-page sets keyed by page, filled only when IS_USE_SIMILAR_PAGE is true.
     */
    private Map<ImageInfo.PageInfo, Set<ImageInfo.PageInfo>> pbpInfoMapping;
    /**
     * Page number to page record, filled by initPBPInfos.
     */
    private Map<Integer , ImageInfo.PageInfo> indexForIndex;
    /**
     * Page name to page number, the reverse of indexForIndex.
     */
    private Map<String , Integer> indexForName;
    /**
     * Names of the pages flagged as solid color.
     */
    private Set<String> solidPageSet;

    private String curBookName;


    public  void initPBPInfos(List<CartoonBookEntity.PBPInfo> pbpInfos)
    {
        // A null or empty list returns before any clearing, so the indexes from the previous call
        // stay in place.
        if(pbpInfos == null || pbpInfos.size() <= 0)
        {
            return;
        }



        if(IS_USE_SIMILAR_PAGE) {
            if (pbpInfoMapping == null) {
                pbpInfoMapping = new HashMap<>();
            } else {
                pbpInfoMapping.clear();
            }
        }

        if(indexForIndex == null)
        {
            indexForIndex = new HashMap<>();
        }
        else{
            indexForIndex.clear();
        }

        if(indexForName == null)
        {
            indexForName = new HashMap<>();
        }
        else{
            indexForName.clear();
        }


        if(solidPageSet == null)
        {
            solidPageSet = new HashSet<>();
        }
        else
        {
            solidPageSet.clear();
        }



        for(CartoonBookEntity.PBPInfo pbpInfo : pbpInfos)
        {
            // Every record is stamped with curBookName, so setCurBookName must be called before
            // this for the right book.
            pbpInfo.setBookName(curBookName);
            ImageInfo.PageInfo p1 = pbpInfo.getByPage();
            // Records without a page are skipped; a repeated page number or page name overwrites
            // the earlier entry.
            if(p1 != null) {
                if(pbpInfo.isSolidColor())
                {
                    solidPageSet.add(p1.getPageName());
                }
                indexForIndex.put(pbpInfo.getPage(), p1);

                indexForName.put(p1.getPageName(), pbpInfo.getPage());

                if(IS_USE_SIMILAR_PAGE) {
                    pbpInfoMapping.put(p1, pbpInfo.getSimilar());
                }
            }
        }
    }




    public ImageInfo.PageInfo getPageInfoByPage(int index)
    {
        if(indexForIndex == null)
        {
            return null;
        }
        Log.d(TAG , "indexForIndex:" + indexForIndex + ";page:" + index);
        // Returns null for any page number that initPBPInfos did not index.
        if(indexForIndex.containsKey(index)) {
            return indexForIndex.get(index);
        }else{


            return null;
        }


    }



    public int getIndexByPageInfo(String pageName)
    {
        // Returns -1 for an empty or null name, before initPBPInfos has run, or when the name is
        // not indexed.
        int index = -1;
        if(TextUtils.isEmpty(pageName))
        {
            return index;
        }


        if(indexForName == null)
        {
            return index;
        }

        Log.d(TAG , "indexForName:" + indexForName + ";pageInfo:" + pageName);
        Log.d(TAG , "get:" + String.valueOf(indexForName.get(pageName)));

        if( indexForName.get(pageName) != null) {
            index = indexForName.get(pageName);
            return index;
        }

        return index;
    }

    public boolean isSamePage(ImageInfo.PageInfo p1, ImageInfo.PageInfo p2)
    {

        // Without similar-page sets, two pages match only when their page names are equal, and a
        // null on either side gives false.
        if(pbpInfoMapping != null && pbpInfoMapping.get(p1) != null)
        {
            Set<ImageInfo.PageInfo> pages = pbpInfoMapping.get(p1);
            return pages.contains(p2);
        }
        else{
            if(p1 == null || p2 == null)
            {
                Log.e(LocalSearchResult.class.getSimpleName() , "p1 or p2 is null...." + p1 + p2);

                return false;
            }
            boolean isSame = p1.getPageName().equals(p2.getPageName());
            Log.d(TAG , "isSamePage:" + isSame);

            return isSame;

        }



    }
    public boolean isSolidPage(String pageName)
    {
        // False before initPBPInfos has run and for any name not flagged as solid color.
        if(solidPageSet != null)
        {
            return solidPageSet.contains(pageName);
        }
        else{
            return false;
        }
    }


    public String getCurBookName() {
        return curBookName;
    }

    public void setCurBookName(String curBookName) {
        this.curBookName = curBookName;
    }

    /**
     * Fixed at false, so pbpInfoMapping stays null and isSamePage compares page names.
     */
    private boolean IS_USE_SIMILAR_PAGE = false;



    public ImageInfo getLocalPageInfo(String cartoonName, int pageNo , boolean isdefault)
    {
        ImageInfo imageInfo ;

        // The default branch builds a one-page ImageInfo for the cartoon itself, with page type 1
        // and page number 1, and reads no mapping.
        if(isdefault)
        {
            imageInfo  = new ImageInfo(cartoonName);

            imageInfo.setCartoonName(cartoonName);
            ImageInfo.PageInfo pageInfo = new ImageInfo.PageInfo();
            pageInfo.setBookName(cartoonName);
            pageInfo.setPageType(1);
            pageInfo.setPageNum(1);
            pageInfo.setPageContent("r");

            imageInfo.setPageInfo(pageInfo);
        }
        else
        {
            // Otherwise the image id is cartoonName/pageName; for example, page 0 of a mapping
            // that starts with x.png in cartoon c gives c/x.png, and an index outside the mapping
            // gives null.
            String localPageName = getNameFromMapping(pageNo);
            if(localPageName == null)
            {
                Log.e(TAG , "image name is null ......");

                return null;
            }
            Log.d(TAG , "getLocalPageInfo imageName:" + localPageName);


            imageInfo = new ImageInfo(cartoonName + "/" + localPageName);



        }

        return imageInfo;
    }

}
