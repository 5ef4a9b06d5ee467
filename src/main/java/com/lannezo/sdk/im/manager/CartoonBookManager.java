/*
 * Manages one cartoon book stored under the lannezo folder of external storage. It loads the book
 * description and optional interaction data from that folder, tracks the current page and the
 * position within that page's interactions, and resolves page media to a local file when one is
 * present, else to a rewritten remote URL. loadDataFromSDcard stores the book folder in the static
 * realPath that the media getters rely on, and initData must receive an entity before any page
 * method runs, since those methods dereference it. It also sums played durations and checks or
 * deletes downloaded books by id.
 */
package com.lannezo.sdk.im.manager;

import android.os.Environment;

import com.lannezo.sdk.im.bean.CartoonBookEntity;
import com.lannezo.sdk.im.bean.CatoonBookPageInteraction;
import com.lannezo.sdk.im.im.debug.DocDownload;
import com.lannezo.sdk.im.librarys.loglib.Log;
import com.lannezo.sdk.im.utils.JsonHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class CartoonBookManager {
  public static final String CARTOON_SUFFIX = ".etcb";
  public static final String FEA_SUFFIX = ".fea";
  public static final String FEAD_SUFFIX = ".fead";
  static {
    File dir = new File(Environment.getExternalStorageDirectory(), "lannezo");
    if (!dir.exists()) {
      dir.mkdir();
    }
  }
  /**
   * Adds to the running total, with -1 counted as 0, so adding 300 and then -1 leaves 300.
   */
  public void setCurrentDuration(int currentDuration) {
    if (currentDuration == -1) {
      currentDuration = 0;
    }
    playTotalTime += currentDuration;
    com.lannezo.sdk.im.librarys.loglib.Log.d("CartoonBook", playTotalTime + "playTotalTime" +
        currentDuration + "currentDuration");
  }

  public void reSetCurrentDuration() {
    playTotalTime = 0;
  }

  public int getCurrentDuration() {
    return playTotalTime;
  }

  private static final String TAG = "CartoonBookManager";
  /**
   * Created on the first getInstance call and returned by every later one.
   */
  private static CartoonBookManager _inst;
  private static final String HTTPSTARTKEY = "http://";
  private static final String DIR = "lannezo";
  private static final String BASE_PATH =
      Environment.getExternalStorageDirectory().getPath() + File.separator + DIR;
  private CartoonBookEntity cartoonBookEntity;
  /**
   * Zero-based index into getPageInfo(); it stays -1 until initData sets it to 0.
   */
  private int playIndex = -1;
  /**
   * Position in the current page's interaction list; a page change resets it to 0 and initData
   * resets it to -1.
   */
  private int interactionIndex = -1;
  private static final String INTERACTION_PATH = "interaction";
  private boolean interaction = false;
  /**
   * Static, so it is shared by every instance; loadDataFromSDcard sets it even when the folder
   * does not exist.
   */
  private static String realPath;
  private String curBookName;
  private int playTotalTime = 0;
  private int lastContentPage = -1;//最后一页 最大页码

  /**
   * Keyed by the page index that each interaction declares; built by setInteraction.
   */
  private Map<Integer, CatoonBookPageInteraction> pageInteractions;
  private InteractionStatus interactionStatus;

  public static CartoonBookManager getInstance() {
    if (_inst != null) {
      return _inst;
    }
    _inst = new CartoonBookManager();
    return _inst;
  }

  public void reInit() {
    playIndex = 0;
    interactionIndex = 0;
  }

  /**
   * Resets position and flags; when the book has no interaction wrapper, pageInteractions and
   * interactionStatus keep their previous values.
   */
  public void initData(CartoonBookEntity cartoonBookEntity) {
    this.cartoonBookEntity = cartoonBookEntity;
    playIndex = 0;
    interactionIndex = -1;
    interaction = false;
    CartoonBookEntity.CatoonBookInteractionWrapper wrapper = this.cartoonBookEntity.getInteractions();
    if (wrapper == null) return;
    setInteraction(wrapper);
  }

  public void closeInteraction(){
    this.interaction=false;
  }
  public void startInteraction(){
    this.interaction=true;
  }


  /**
   * Every .etcb entry in the folder is parsed and the last one parsed wins; a parse failure
   * returns null at once. The result is also null when the folder is missing or holds no .etcb
   * file.
   */
  public static CartoonBookEntity loadDataFromSDcard(String fileName) {
    String fileDir = getDownloadPath() + File.separator + fileName;
    realPath = fileDir;
    File dir = new File(fileDir);
    CartoonBookEntity cartoonBookEntity = null;
    if (dir != null && dir.exists()) {
      String[] children = dir.list();
      for (String str : children) {
        if (str.endsWith(CARTOON_SUFFIX)) {
          try {
            cartoonBookEntity = JsonHelper.getObjectFromFile(fileDir + File.separator + str,
                CartoonBookEntity.class);
          } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "loadDataFromSDcard...etcb is broken ..." + fileDir + File.separator + str);
            return null;
          }
        }
      }
      for (String str : children) {
        // The interaction data is attached only when an entry named interaction exists and the
        // book itself was parsed.
        if (str.equals(INTERACTION_PATH) && cartoonBookEntity != null) {//有交互题目
          CartoonBookEntity.CatoonBookInteractionWrapper wrapper =
              JsonHelper.getObjectFromFile(fileDir +
                  File.separator + INTERACTION_PATH + File.separator + "interaction.etcb",
                  CartoonBookEntity.CatoonBookInteractionWrapper.class);
          cartoonBookEntity.setInteractions(wrapper);
        }
      }
    }
    return cartoonBookEntity;
  }

  /**
   * A later entry with the same page index replaces an earlier one. Loading interactions turns the
   * flag on and starts in NO_INTERACTION.
   */
  private void setInteraction(CartoonBookEntity.CatoonBookInteractionWrapper wrapper) {
    pageInteractions = new HashMap<>();
    for (CatoonBookPageInteraction pageInteraction : wrapper.getInteractions_desc()) {
      pageInteractions.put(pageInteraction.getPageIndex(), pageInteraction);
    }
    interaction = true;
    interactionStatus = InteractionStatus.NO_INTERACTION;
  }

  /**
   * True only when the book folder holds at least one .etcb, one .fea and one .fead file; an
   * absent folder gives false.
   */
  public static boolean isBookExist(String bookId) {
    boolean exist = false;
    File file = new File(getDownloadPath(bookId));
    boolean result = file.exists();
    if (result) {
      String[] children = file.list();
      for (String str : children) {
        if (str.endsWith(CARTOON_SUFFIX)) {
          exist=true;
        }
      }
    }
    boolean feaExist = false;
    if (file.exists()) {//书的fea文件
      String[] children = file.list();
      for (String str : children) {
        if (str.endsWith(FEA_SUFFIX)) {
          feaExist=true;
        }
      }
    }
    boolean feadExist = false;
    if (file.exists()) {//书的fead文件
      String[] children = file.list();
      for (String str : children) {
        if (str.endsWith(FEAD_SUFFIX)) {
          feadExist=true;
        }
      }
    }
    return exist && feaExist && feadExist;
  }
	/**
	 * Works like isBookExist but without the .etcb check, and it logs the result.
	 */
	public static boolean isBookFeaExist(String bookId){
		boolean exist= false;
		File file = new File(getDownloadPath(bookId));
		if(file.exists()){//书的fea文件
			String[] children = file.list();
			for(String str : children){
				if(str.endsWith(FEA_SUFFIX)){
					exist = true;
				}
			}
		}
		boolean flag1 = false;
		if(file.exists()){//书的fead文件
			String[] children = file.list();
			for(String str : children){
				if(str.endsWith(FEAD_SUFFIX)){
					flag1 = true;
				}
			}
		}
		DocDownload.logDIY("isBookFeaExist ... " + bookId + ";fea:" +  exist + ";fead:" + flag1 );
		return exist&&flag1;
	}

  /**
   * Deletes the folder's direct children and then the folder, ignoring the delete results; a child
   * that is a non-empty folder stays, and then the folder itself stays too.
   */
  public static void deleteLocalBook(String bookId) {
    File file = new File(getDownloadPath(bookId));
    if (file.exists()) {
      String[] content = file.list();
      for (String name : content) {
        File f = new File(file.getAbsolutePath() + File.separator + name);
        f.delete();
        Log.d(TAG, "deleteLocalBook: "+f.getAbsolutePath());
      }
      file.delete();
    }
  }

  public static String getDownloadPath() {
    return BASE_PATH;
  }

  public static String getDownloadPath(String file) {
    return getDownloadPath() + File.separator + file;
  }

  /**
   * Does not move past the last page: with 5 pages, an index of 4 is not advanced. Each move
   * resets interactionIndex to 0.
   */
  public synchronized void playNext() {
    if (playIndex < cartoonBookEntity.getPageInfo().size() - 1) {
      playIndex++;
      interactionIndex = 0;
    }
  }

  public synchronized void playLast() {
    if (playIndex > 0) {
      playIndex--;
      interactionIndex = 0;
    }
  }

  public boolean isLastPage() {
    return playIndex == cartoonBookEntity.getPageInfo().size() - 1;
  }

  /**
   * lastContentPage holds the largest page number among content pages. It is recomputed on each
   * call.
   */
  public boolean isLastContentPage() {
    // Compares the page number from getPage(), not the list index. With content pages numbered 1,
    // 2 and 3 plus a trailing non-content page, only the page numbered 3 returns true.
    lastContentPage = -1;
    for(CartoonBookEntity.PageInfo pageInfo : cartoonBookEntity.getPageInfo()) {
      if (pageInfo.isContentPage()) {
        lastContentPage = Math.max(lastContentPage,pageInfo.getPage());
        Log.d(TAG, "now ..." + pageInfo.getPage() + "maxPage is:" + lastContentPage);
      } else {
        Log.d(TAG, "cur page is not contentpage..." + pageInfo);
      }
    }
    Log.d(TAG,"now maxPage is:" + lastContentPage);
    Log.d(TAG,"now page is:" + cartoonBookEntity.getPageInfo().get(playIndex).getPage());
    return cartoonBookEntity.getPageInfo().get(playIndex).getPage() == lastContentPage;
  }

  public boolean isFirstPage() {
    return playIndex == 0;
  }

  public CartoonBookEntity getCartoonBookEntity() {
    return cartoonBookEntity;
  }

  public int getPlayIndex() {
    return playIndex;
  }

  public int getPageSize() {
    return cartoonBookEntity.getPageInfo().size();
  }

  /**
   * ChechUrl rewrites the URL first, so the local lookup uses the rewritten file name.
   */
  public String getPic() {
    return checkAndGetPath(ChechUrl(cartoonBookEntity.getPageInfo().get(playIndex).getPic()));
  }

  public String getCurLen() {
    return cartoonBookEntity.getPageInfo().get(playIndex).getLength()+"";
  }

  private String checkAndGetPath(String url) {
    return checkAndGetPath(url,realPath);
  }

	/**
	 * Prefers the local copy only if it exists and is longer than 50 bytes; a 30-byte file yields
	 * the URL instead.
	 */
	private static String checkAndGetPath(String url,String filepath) {
		String path = filepath +  File.separator + CartoonBookEntity.getFileNameFromURL(url);
		File checkFile = new File(path);
		return (checkFile.exists() && checkFile.length()>50) ? path :  url;
	}


	/**
	 * Builds the path from the given book name without checking that the file exists.
	 */
	public static String getLocalPathFromUrl(String url,String bookName){
        String fileDir = getDownloadPath()  +  File.separator + bookName;
		return fileDir +  File.separator + CartoonBookEntity.getFileNameFromURL(url) ;
	}

  public String getAudio() {
    // An empty page list returns null before indexing.
    if (cartoonBookEntity.getPageInfo().size() == 0) {
      return null;
    }
    return checkAndGetPath(
        cartoonBookEntity.getPageInfo().get(playIndex).getAudio() != null ? ChechUrl(cartoonBookEntity.getPageInfo().get(playIndex).getAudio()) : null);
  }
  /**
   * Applies the host-prefix replacements in order; String.replace swaps every occurrence, and each
   * later rule also sees the output of the earlier ones. A null url throws NullPointerException.
   */
  public static String ChechUrl(String url){
    return url.replace(
        "http://bucket01.old-cdn.example/","http://ak.media.example/")
        .replace("https://bucket02.old-cdn.example/","https://evb.media.example/")
        .replace("http://bucket03.old-cdn.example/","https://evb.media.example/")
        .replace("http://bucket04.old-cdn.example/","http://fm.media.example/")
        .replace("https://bucket05.old-cdn.example","http://fm.media.example/")
        .replace("http://bucket06.old-cdn.example","http://hb.media.example/")
        .replace("https://bucket07.old-cdn.example","http://hb.media.example/")
        .replace("http://bucket08.old-cdn.example/","http://ht.media.example/")
        .replace("https://bucket09.old-cdn.example","http://ht.media.example/")
        .replace("http://bucket10.old-cdn.example","http://h1.media.example/")
        .replace("http://bucket11.old-cdn.example/","http://phf.media.example/")
        .replace("https://bucket12.old-cdn.example","http://phf.media.example/")
        .replace("http://bucket13.old-cdn.example","http://phl.media.example/")
        .replace("https://bucket14.old-cdn.example","http://phl.media.example/")
        .replace("http://bucket15.old-cdn.example","http://phu.media.example/")
        .replace("https://bucket16.old-cdn.example","http://phu.media.example/")
        .replace("http://bucket17.old-cdn.example","http://static.media.example/")
        .replace("http://bucket18.old-cdn.example","http://story.media.example/")
        .replace("http://bucket19.old-cdn.example","http://thf.media.example/")
        .replace("https://bucket20.old-cdn.example","http://thf.media.example/")
        .replace("http://bucket21.old-cdn.example","http://thl.media.example/")
        .replace("https://bucket22.old-cdn.example","http://thl.media.example/")
        .replace("http://bucket23.old-cdn.example","http://thu.media.example/")
        .replace("https://bucket24.old-cdn.example","http://thu.media.example/")
        .replace("http://bucket25.old-cdn.example","http://ttrain.media.example/");
  }

  /**
   * pageNumber is a list index; the URL is returned as stored, with no rewriting and no local
   * lookup.
   */
  public String getAudio(int pageNumber) {
    return cartoonBookEntity.getPageInfo().get(pageNumber).getAudio();
  }

  public String getText() {
    return cartoonBookEntity.getPageInfo().get(playIndex).getText();
  }

  public String getInteractionAudio() {
    String url = cartoonBookEntity.getInteractions().getInteractions_mp3();
    // Only plain http URLs are returned unchanged; anything else, null included, maps to
    // interaction.mp3 in the book's interaction folder.
    if (url != null && url.startsWith(HTTPSTARTKEY)) {
      return url;
    }
    return realPath + File.separator + INTERACTION_PATH + File.separator + "interaction.mp3";
  }

  /**
   * Returns -1 on the last page.
   */
  public long getNextSeekTo() {
    if (playIndex < cartoonBookEntity.getPageInfo().size() - 1) {
      return cartoonBookEntity.getPageInfo().get(playIndex + 1).getSeekto();
    }
    return -1;
  }

  public long getCurSeekTo() {
    return cartoonBookEntity.getPageInfo().get(playIndex).getSeekto();
  }

  /**
   * Gives the span of the current page's audio: seekto 1000 on this page and 4000 on the next give
   * 3000. On the last page the next value is -1, so the result is negative.
   */
  public long getPlayLength() {
    return getNextSeekTo() - getCurSeekTo();
  }

  public long getLastSeekTo() {
    if (playIndex > 0) {
      return cartoonBookEntity.getPageInfo().get(playIndex - 1).getSeekto();
    }
    return -1;
  }

  /**
   * Clamps into 0..size-1: with 5 pages, 9 becomes 4 and -3 becomes 0, while an empty page list
   * leaves -1.
   */
  public void setPlayIndex(int playIndex) {
    this.playIndex = playIndex;
    this.playIndex = this.playIndex < 0 ? 0 : this.playIndex;
    this.playIndex = this.playIndex > getPageSize() - 1 ? getPageSize() - 1 : this.playIndex;
  }

  public boolean isInteraction() {
    return interaction;
  }

  public CatoonBookPageInteraction.CatoonBookInteractionEntity getInteractionEntity() {
    // Keys are matched against playIndex + 1, so page index 0 looks up key 1.
    CatoonBookPageInteraction pageInteraction = pageInteractions != null ? pageInteractions.get(playIndex + 1) : null;
    // Returns the entry only while interactions are on and interactionIndex is within the page's
    // list; otherwise it returns null.
    if (interaction && pageInteraction != null && pageInteraction.getPageInteraction().size() > interactionIndex) {
      return pageInteraction.getPageInteraction().get(interactionIndex);
    } else {
      return null;
    }
  }


  /**
   * No bound check; once the index passes the end, getInteractionEntity returns null.
   */
  public void playNextInteraction() {
    interactionIndex++;
  }

  public void switchInteractionStatus(InteractionStatus status) {
    interactionStatus = status;
  }

  public InteractionStatus getInteractionStatus() {
    return interactionStatus;
  }

  /**
   * Converts a one-based position to zero-based: 3 gives 2 and 1 gives 0, while 0 and negatives
   * pass through unchanged.
   */
  public int getPlayPage(int position) {
    position = position >= 1 ? position - 1 : position;
    return position;
  }


  /**
   * Stages of an interaction on the current page, set through switchInteractionStatus;
   * setInteraction starts at NO_INTERACTION.
   */
  public enum InteractionStatus {
    NO_INTERACTION,//无互动
    QUESTIONING,//正在问问题
    LISTENERING,//倾听状态，音乐播放弟兄应
    WRONG_ANSWER,//回答错误
    RIGHT_ANSWER,//回答正确
    SECOND_WRONG_ANSWER,
    GESTURE_MATCHING,//正在分享状态
  }
}
