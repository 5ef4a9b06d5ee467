/*
 * Builds and sends the SDK's user requests: addresses, medals, reading goals, habit reports,
 * recommended albums, book sharing, follows, likes, comments, home pages, reading records, class
 * joining and baby reading plans. Each request method gets a Request from getRequest, fills one
 * action bean, calls initAllId on it and attaches it with setAction under an Action constant. It
 * then fires a Task chain set up with v2, that constant's URL as the task id, a response type and
 * post, and hands the reply to the caller's listener. No method returns a value, so callers see
 * results only through their listener. The one instance comes from getInstance, and getBabyPlans
 * alone also writes its reply into Task.engine().
 */
package com.lannezo.sdk.im.manager.biz;

import com.lannezo.sdk.im.bean.AddressResult;
import com.lannezo.sdk.im.bean.BabyPlanResult;
import com.lannezo.sdk.im.bean.BaseActionData;
import com.lannezo.sdk.im.bean.BookSetResust;
import com.lannezo.sdk.im.bean.base.ResponseList;
import com.lannezo.sdk.im.bean.cartoon.AddressAction;
import com.lannezo.sdk.im.bean.cartoon.BabyPlanAction;
import com.lannezo.sdk.im.bean.cartoon.BatchAddBookAction;
import com.lannezo.sdk.im.bean.cartoon.CommentAction;
import com.lannezo.sdk.im.bean.cartoon.CommentsAction;
import com.lannezo.sdk.im.bean.cartoon.CommentsResult;
import com.lannezo.sdk.im.bean.cartoon.FollowAction;
import com.lannezo.sdk.im.bean.cartoon.HabitAnasResult;
import com.lannezo.sdk.im.bean.cartoon.IsbnBookResult;
import com.lannezo.sdk.im.bean.cartoon.JoinClassAction;
import com.lannezo.sdk.im.bean.cartoon.LikeShareAction;
import com.lannezo.sdk.im.bean.cartoon.MyBookResult;
import com.lannezo.sdk.im.bean.cartoon.OrgAction;
import com.lannezo.sdk.im.bean.cartoon.OrgHomePageResult;
import com.lannezo.sdk.im.bean.cartoon.PersonalHomePageResult;
import com.lannezo.sdk.im.bean.cartoon.RecalAlbumResult;
import com.lannezo.sdk.im.bean.cartoon.ShareBookAction;
import com.lannezo.sdk.im.bean.cartoon.ShareListAction;
import com.lannezo.sdk.im.bean.cartoon.UserGoalAction;
import com.lannezo.sdk.im.bean.cartoon.UserReadGoalResult;
import com.lannezo.sdk.im.bean.teacher.MyClassResult;
import com.lannezo.sdk.im.http.Action;
import com.lannezo.sdk.im.http.Request;
import com.lannezo.sdk.im.http.Response;
import com.lannezo.sdk.im.manager.BaseManager;
import com.lannezo.sdk.im.task.Task;
import com.lannezo.sdk.im.utils.JsonTricks;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Declares no instance fields, so each call builds its request only from the arguments and local
 * objects.
 */
public class UserManager extends BaseManager {
    /**
     * Created eagerly when the class is initialized, so getInstance never returns null and every
     * caller gets this same object.
     */
    private static final UserManager sharedInstance = new UserManager();

    public static UserManager getInstance() {
        return sharedInstance;
    }

    /**
     * 修改地址
     * @param addr
     * @param httplis
     */
    public void updateUserAdress(AddressResult.Addresss addr, Task.OnHttp httplis) {
        // Only the fields copied below reach the request; copying id is what sets this apart from
        // addUserAdress, which leaves it unset.
        Request req = getRequest();

        AddressAction data = new AddressAction();
        data.id = addr.id;
        data.receiver = addr.receiver;
        data.mobile = addr.mobile;
        data.province = addr.province;
        data.city = addr.city;
        data.area = addr.area;
        data.detail = addr.detail;
        // initAllId runs after the bean's own fields are set and before setAction, the order every
        // request method here keeps.
        data.initAllId();
        req.setAction(Action.UPDATE_ADDRESS.getAction(), data);
        // The anonymous TypeToken subclass keeps the generic argument that erasure would drop, so
        // Gson can parse the reply as a Response of BookSetResust; all three address calls use
        // this same type.
        Type type = new TypeToken<Response<BookSetResust>>() {
        }.getType();
        // The task id is the action's URL string, so two calls of the same action get the same
        // task id.
        Task.start().v2().taskId(Action.UPDATE_ADDRESS.getUrl()).from(req).responseType(type).post().setHttpListener(httplis).fire();
    }
    /**
     * 增加地址
     * @param addr
     * @param httplis
     */
    public void addUserAdress(AddressResult.Addresss addr, Task.OnHttp httplis) {
        Request req = getRequest();
        // No id is copied, so the bean's id keeps whatever default AddressAction gives it.
        AddressAction data = new AddressAction();
        data.receiver = addr.receiver;
        data.mobile = addr.mobile;
        data.province = addr.province;
        data.city = addr.city;
        data.area = addr.area;
        data.detail = addr.detail;
        data.initAllId();
        req.setAction(Action.ADD_ADDRESS.getAction(), data);
        Type type = new TypeToken<Response<BookSetResust>>() {
        }.getType();
        Task.start().v2().taskId(Action.ADD_ADDRESS.getUrl()).from(req).responseType(type).post().setHttpListener(httplis).fire();
    }

    /**
     * 删除地址
     * @param id
     * @param httplis
     */
    public void delUserAdress(int id, Task.OnHttp httplis) {
        Request req = getRequest();

        AddressAction data = new AddressAction();
        // Only the id is set; none of the address fields are filled for a delete.
        data.id = id;
        data.initAllId();
        req.setAction(Action.DEL_ADDRESS.getAction(), data);
        Type type = new TypeToken<Response<BookSetResust>>() {
        }.getType();
        Task.start().v2().taskId(Action.DEL_ADDRESS.getUrl()).from(req).responseType(type).post().setHttpListener(httplis).fire();
    }


    /**
     * 我的勋章
     * @param httplis
     */
    public void getMyMedal( Task.OnHttp httplis) {
        Request req = getRequest();
        BaseActionData data = new BaseActionData();
        data.initAllId();
        req.setAction(Action.MY_MEDAL.getAction(), data);
        // The token is a raw ResponseList with no type argument, unlike the Response tokens of
        // most other calls.
        Type type = new TypeToken<ResponseList>() {
        }.getType();
        Task.start().v2().taskId(Action.MY_MEDAL.getUrl()).from(req).responseType(type).post().setHttpListener(httplis).fire();
    }

    /**
     * 获取读书目标
     * @param httplis
     */
    public void getReadGoal( Task.OnHttp httplis) {
        Request req = getRequest();
        BaseActionData data = new BaseActionData();
        data.initAllId();
        req.setAction(Action.GET_READ_TARGET.getAction(), data);
        Type type = new TypeToken<Response<UserReadGoalResult>>() {
        }.getType();
        Task.start().v2().taskId(Action.GET_READ_TARGET.getUrl()).from(req).responseType(type).post().setHttpListener(httplis).fire();
    }

    /**
     * 设置读书目标
     * @param type
     * @param appendbooks
     * @param readduration
     * @param readdays
     * @param httplis
     */
    public void submitGoalChange(String type,String appendbooks, String readduration, String readdays, Task.OnHttp<Response> httplis) {

        Request req = getRequest();

        // The three numeric settings arrive as strings and are converted here, after getRequest
        // has already run.
        UserGoalAction data = new UserGoalAction();
        data.type = type;
        // Integer.valueOf throws NumberFormatException on null, empty or non-numeric text, so bad
        // input stops the call before setAction and nothing is fired.
        data.appendbooks = Integer.valueOf(appendbooks);
        // The value is multiplied by 60: "30" becomes 1800; results past Integer.MAX_VALUE wrap to
        // a wrong value without an error.
        data.readduration = Integer.valueOf(readduration) * 60;
        data.readdays = Integer.valueOf(readdays);
        data.initAllId();
        req.setAction(Action.SET_READ_TARGET.getAction(), data);
        // The reply is parsed with the same UserReadGoalResult type that getReadGoal uses.
        Type t = new TypeToken<Response<UserReadGoalResult>>() {
        }.getType();
        Task.start().v2().taskId(Action.SET_READ_TARGET.getUrl()).from(req).responseType(t).post().setHttpListener(httplis).fire();
    }

    /**
     * 书籍分析
     * @param httplis
     */
    public void getHabitReport(Task.OnHttp<Response<HabitAnasResult>> httplis) {
        Request req = getRequest();
        BaseActionData data = new BaseActionData();
        data.initAllId();
        req.setAction(Action.BOOK_ANALYSE.getAction(), data);
        Type type = new TypeToken<Response<HabitAnasResult>>() {
        }.getType();
        Task.start().v2().taskId(Action.BOOK_ANALYSE.getUrl()).from(req).responseType(type).post().setHttpListener(httplis).fire();
    }

    /**
     * 推荐专辑
     * @param httplis
     */
    public void getReAalbum(Task.OnHttp<Response<RecalAlbumResult>> httplis) {
        Request req = getRequest();
        BaseActionData data = new BaseActionData();
        data.initAllId();
        req.setAction(Action.REC_ALBUM.getAction(), data);
        Type type = new TypeToken<Response<RecalAlbumResult>>() {
        }.getType();
        Task.start().v2().taskId(Action.REC_ALBUM.getUrl()).from(req).responseType(type).post().setHttpListener(httplis).fire();
    }

    /**
     * 批量加书
     * @param albumid
     * @param booklist
     * @param httplis
     */
    public void batchAddBook(String albumid, List<IsbnBookResult.Book> booklist, Task.OnHttp<Response> httplis) {

        Request req = getRequest();
        BatchAddBookAction data = new BatchAddBookAction();
        // The album id is stored in the bean's bookid field, and the list is assigned by reference
        // rather than rebuilt.
        data.bookid = albumid;
        data.booklist = booklist;
        data.initAllId();
        req.setAction(Action.BATCH_ADD_BOOK.getAction(), data);
        // getSimpleType comes from BaseManager and is the response type for each call here that
        // names no result class.
        Task.start().v2().taskId(Action.BATCH_ADD_BOOK.getUrl()).from(req).responseType(getSimpleType()).post().setHttpListener(httplis).fire();
    }

    /**
     * 分享列表
     * @param type
     * @param pageindex
     * @param pagesize
     * @param httplis
     */
    public void getShareExchangList(Integer type, Integer pageindex, Integer pagesize, Task.OnHttp httplis) {
        Request req = getRequest();
        ShareListAction data = new ShareListAction();
        // The boxed parameters are stored as given, so a null argument stays null in the bean.
        data.type = type;
        data.pageindex = pageindex;
        data.pagesize = pagesize;
        data.initAllId();
        req.setAction(Action.SHARE_LIST.getAction(), data);
        Task.start().v2().taskId(Action.SHARE_LIST.getUrl()).from(req).responseType(new TypeToken<ResponseList>() {
        }.getType()).post().setHttpListener(httplis).fire();
    }

    /**
     * 分享书籍
     * @param isorg
     * @param desc
     * @param booklist
     * @param httplis
     */
    public void shareBook(boolean isorg, String desc, List<MyBookResult.Book> booklist, Task.OnHttp httplis) {
        Request req = getRequest();
        ShareBookAction data = new ShareBookAction();
        // isorg, desc and the book list go out together in one ShareBookAction; the list is
        // assigned by reference.
        data.isorg = isorg;
        data.desc = desc;
        data.booklist = booklist;
        data.initAllId();
        req.setAction(Action.SHARE_BOOK_SHELF.getAction(), data);
        Task.start().v2().taskId(Action.SHARE_BOOK_SHELF.getUrl()).from(req).responseType(getSimpleType()).post().setHttpListener(httplis).fire();
    }

    /**
     * 关注
     * @param follow
     * @param isorg
     * @param id
     * @param targetgroupid
     * @param httplis
     */
    public void addFollow(boolean follow, boolean isorg, int id, String targetgroupid, Task.OnHttp<Response> httplis) {
        Request req = getRequest();
        FollowAction data = new FollowAction();
        data.isorg = isorg;
        data.targetgroupid = targetgroupid;
        // The target's int id goes into targetid, while targetgroupid carries the group id string.
        data.targetid = id;
        data.initAllId();
        // false picks FOLLOW and true picks UN_FOLLOW; the next line repeats the same choice for
        // the task id, so both ternaries must change together.
        req.setAction((!follow ? Action.FOLLOW : Action.UN_FOLLOW).getAction(), data);
        Task.start().v2().taskId((!follow ? Action.FOLLOW : Action.UN_FOLLOW).getUrl()).from(req).responseType(getSimpleType()).post().setHttpListener(httplis).fire();
    }

    /**
     * 点赞
     * @param isLike
     * @param mShareId
     * @param httplis
     */
    public void shareLike(boolean isLike, String mShareId, Task.OnHttp<Response> httplis) {
        Request req = getRequest();
        LikeShareAction data = new LikeShareAction();
        // Only the share id is placed in the bean before initAllId.
        data.shareid = mShareId;
        data.initAllId();
        req.setAction(Action.LIKE_SHARE.getAction(), data);
        Task.start().v2().taskId(Action.LIKE_SHARE.getUrl()).from(req).responseType(getSimpleType()).post().setHttpListener(httplis).fire();
    }

    /**
     * 个人首页...
     * @param targetgroupid
     * @param httplis
     */
    public void getPersonalHomePage(String targetgroupid, Task.OnHttp<Response<PersonalHomePageResult>> httplis) {
        Request req = getRequest();
        // Reuses FollowAction with only targetgroupid set, leaving isorg and targetid at their
        // defaults.
        FollowAction data = new FollowAction();
        data.targetgroupid = targetgroupid;
        data.initAllId();
        Type type = new TypeToken<Response<PersonalHomePageResult>>() {
        }.getType();
        req.setAction(Action.PERSONAL_PAGE.getAction(), data);
        Task.start().v2().taskId(Action.PERSONAL_PAGE.getUrl()).from(req).responseType(type).post().setHttpListener(httplis).fire();
    }

    /**
     * 机构首页..
     * @param id
     * @param httplis
     */
    public void getOrgHomePage(String id, Task.OnHttp<Response<OrgHomePageResult>> httplis) {
        Request req = getRequest();
        OrgAction data = new OrgAction();
        // The organization id is passed through as a string into orgid.
        data.orgid = id;
        data.initAllId();
        Type type = new TypeToken<Response<OrgHomePageResult>>() {
        }.getType();
        req.setAction(Action.ORG_PAGE.getAction(), data);
        Task.start().v2().taskId(Action.ORG_PAGE.getUrl()).from(req).responseType(type).post().setHttpListener(httplis).fire();
    }

    /**
     * Fetches one page of comments on a share; pageIndex and pageSize are sent exactly as given,
     * with no range check.
     */
    public void bookShelfComments(String shareId, int pageIndex, int pageSize, Task.OnHttp<ResponseList> httplis) {
        Request req = getRequest();
        CommentsAction data = new CommentsAction();
        data.shareid = shareId;
        data.pageindex = pageIndex;
        data.pagesize = pageSize;
        data.initAllId();
        req.setAction(Action.BOOKSHELF_COMMENTS.getAction(), data);
        Task.start().v2().taskId(Action.BOOKSHELF_COMMENTS.getUrl()).from(req).responseType(new TypeToken<ResponseList>() {
        }.getType()).post().setHttpListener(httplis).fire();
    }

    /**
     * 分享评论
     * @param isorg
     * @param shareid
     * @param commentid
     * @param content
     * @param httplis
     */
    public void commentBookShelf(boolean isorg, String shareid, Integer commentid, String content, Task.OnHttp<Response<CommentsResult>> httplis) {
        Request req = getRequest();
        CommentAction data = new CommentAction();
        data.shareid = shareid;
        data.isorg = isorg;
        // commentid is a boxed Integer, so a null argument is stored as null in the bean.
        data.commentid = commentid;
        data.content = content;
        data.initAllId();
        // Replies are parsed as a Response of CommentsResult, the type the listener is declared
        // with.
        Type type = new TypeToken<Response<CommentsResult>>() {
        }.getType();
        req.setAction(Action.COMMENT_BOOKSHELF.getAction(), data);
        Task.start().v2().taskId(Action.COMMENT_BOOKSHELF.getUrl()).from(req).responseType(type).post().setHttpListener(httplis).fire();
    }

    /**
     * 书单分享列表
     * @param action
     * @param httplis
     */
    public void BookShareList(Integer action, String targetgroupid, Task.OnHttp2 httplis) {
        // Fires with a Task.OnHttp2 listener instead of Task.OnHttp.
        Request req = getRequest();
        FollowAction data = new FollowAction();
        data.targetgroupid = targetgroupid;
        // The action argument goes into targetid, the same field addFollow uses for the target's
        // id.
        data.targetid = action;
        data.initAllId();
        req.setAction(Action.BOOK_SHARE_LIST.getAction(), data);
        Task.start().v2().taskId(Action.BOOK_SHARE_LIST.getUrl()).from(req).responseType(new TypeToken<ResponseList>() {
        }.getType()).post().setHttpListener(httplis).fire();
    }

    /**
     * 删除书单
     * @param shareid
     * @param httplis
     */
    public void delShare(String shareid, Task.OnHttp<Response> httplis) {
        Request req = getRequest();
        // Reuses CommentAction with only shareid set; isorg, commentid and content keep their
        // defaults.
        CommentAction data = new CommentAction();
        data.shareid = shareid;
        data.initAllId();
        req.setAction(Action.DEL_SHARE.getAction(), data);
        Task.start().v2().taskId(Action.DEL_SHARE.getUrl()).from(req).responseType(getSimpleType()).post().setHttpListener(httplis).fire();
    }

    /**
     * 阅读记录
     * @param pageIndex
     * @param pageSize
     * @param httplis
     */
    public void getReadReport2(int pageIndex, int pageSize, Task.OnHttp<ResponseList> httplis) {
        Request req = getRequest();
        // CommentsAction is used without a shareid, so only the two paging values and initAllId's
        // fields are filled.
        CommentsAction data = new CommentsAction();
        data.pageindex = pageIndex;
        data.pagesize = pageSize;
        data.initAllId();
        req.setAction(Action.READRECORD2.getAction(), data);
        Task.start().v2().taskId(Action.READRECORD2.getUrl()).from(req).responseType(new TypeToken<ResponseList>() {
        }.getType()).post().setHttpListener(httplis).fire();
    }

    /**
     * follow list
     * @param follower
     * @param index
     * @param httplis
     */
    public void followList(boolean follower, int index, Task.OnHttp2<Request, ResponseList> httplis) {
        Request req = getRequest();
        ShareListAction data = new ShareListAction();
        data.pageindex = index;
        // The page size is fixed at 20, so the caller controls only the page index.
        data.pagesize = 20;
        data.initAllId();
        // true selects FOLLOWER_LIST and false FOLLOWEE_LIST; the task id on the next line repeats
        // this choice and must stay in step.
        req.setAction((follower ? Action.FOLLOWER_LIST : Action.FOLLOWEE_LIST).getAction(), data);
        Task.start().v2().taskId((follower ? Action.FOLLOWER_LIST : Action.FOLLOWEE_LIST).getUrl()).from(req).responseType(new TypeToken<ResponseList>() {
        }.getType()).post().setHttpListener(httplis).fire();
    }

    /**
     * 加入班级
     * @param classcode
     * @param httplis
     */
    public void joinClass(String classcode, Task.OnHttp2<Request, Response<MyClassResult.Recommond>> httplis) {
        Request req = getRequest();
        JoinClassAction data = new JoinClassAction();
        // The class code string is stored in the bean's classid field.
        data.classid = classcode;
        data.initAllId();
        req.setAction(Action.TEACHER_JOIN_CLASS.getAction(), data);
        Task.start().v2().taskId(Action.TEACHER_JOIN_CLASS.getUrl()).from(req).responseType(new TypeToken<Response<MyClassResult.Recommond>>() {
        }.getType()).post().setHttpListener(httplis).fire();
    }


    public void getBabyPlans(Task.OnHttp<Response<BabyPlanResult>> httplis) {
        Request req = getRequest();
        BabyPlanAction data = new BabyPlanAction();
        // Age and month are set to 2 on every call; no parameter changes them.
        data.age = 2;
        data.month = 2;
        data.initAllId();
        req.setAction(Action.BABY_PLAN.getAction(), data);
        Type type = new TypeToken<Response<BabyPlanResult>>() {
        }.getType();
        // This is the only chain here with a setPreOkTask callback, which reads the parsed
        // Response of BabyPlanResult and caches its plans in Task.engine().
        Task.start().v2().taskId(Action.BABY_PLAN.getUrl()).from(req).responseType(type).setPreOkTask(new Task.OnRreOK<Response<BabyPlanResult>>() {
            @Override
            public Object taskPreOk(String apiKey, Response<BabyPlanResult> result) {

                // A failed reply, a missing result or a null months list is returned at once, so
                // nothing is cached and the stored time is unchanged.
                if (!result.isSuccess() || result.result==null||result.result.months == null)
                    return result;
                // unchanged since the last save: keep the cached plans
                if (Task.engine().GetBabyPlanTime() == result.result.time) {
                    return result;
                }
                // Gathers the image of every entry, whatever its age, in the order the reply lists
                // them.
                List<String> imgs = new ArrayList<>();

                List<BabyPlanResult.Recommend> list2 = new ArrayList<>();
                List<BabyPlanResult.Recommend> list3 = new ArrayList<>();
                List<BabyPlanResult.Recommend> list4 = new ArrayList<>();
                List<BabyPlanResult.Recommend> list5 = new ArrayList<>();
                List<BabyPlanResult.Recommend> list6 = new ArrayList<>();

                // Each entry is checked once and added to at most one per-age list.
                for (BabyPlanResult.Recommend recommend : result.result.months) {

                    imgs.add(recommend.image);

                    // Ages outside 2 to 6 go into no per-age list but keep their image; entries
                    // aged 2, 2 and 7 give list2 two entries, no list for age 7, and three images.
                    if (recommend.age == 2) {
                        list2.add(recommend);
                    } else if (recommend.age == 3) {
                        list3.add(recommend);
                    } else if (recommend.age == 4) {
                        list4.add(recommend);
                    } else if (recommend.age == 5) {
                        list5.add(recommend);
                    } else if (recommend.age == 6) {
                        list6.add(recommend);
                    }
                }

                // Recording the new time means the next reply with the same time takes the early
                // return above and skips this rebuild.
                Task.engine().SaveGetBabyPlanTime(result.result.time);

                // JsonTricks.getSimpleString turns the image list into the single string that
                // saveImage takes.
                Task.engine().saveImage(JsonTricks.getSimpleString(imgs));

                // All five ages are written even when a list is empty, so an age with no entries
                // is still passed an empty list.
                Task.engine().setBabyPlans(2, list2);
                Task.engine().setBabyPlans(3, list3);
                Task.engine().setBabyPlans(4, list4);
                Task.engine().setBabyPlans(5, list5);
                Task.engine().setBabyPlans(6, list6);

                // The same response object is returned on every path; this callback's only effect
                // is the engine writes above.
                return result;
            }
        }).post().setHttpListener(httplis).fire();
    }
}
