/*
 * Singleton that builds the account requests: verification codes; app, organisation, teacher and
 * device login or registration; family-group membership; baby and personal profiles; courses;
 * do-not-disturb hours; server config. Each one is sent through RequestInfoUtil or the Task
 * builder. Most calls pass a taskPreOk hook that receives the parsed Response, copies fields from
 * a successful reply into the shared Task.engine() state and two SharedPreferences entries, and
 * then returns the same Response. Calls that need a family group read the group id, user id and
 * hardware id that an earlier login, bind or family query stored. Group pushes are sent only once
 * IMAgent reports an IM login, starting one first when needed.
 */
package com.lannezo.sdk.im.manager;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lannezo.sdk.im.app.ImApi;
import com.lannezo.sdk.im.app.ImPush;
import com.lannezo.sdk.im.bean.BabyInfo;
import com.lannezo.sdk.im.bean.BaseActionData;
import com.lannezo.sdk.im.bean.BeMemberAction;
import com.lannezo.sdk.im.bean.BindAction;
import com.lannezo.sdk.im.bean.BindResult;
import com.lannezo.sdk.im.bean.ConfigResult;
import com.lannezo.sdk.im.bean.DelFamilyMemberAction;
import com.lannezo.sdk.im.bean.GetCourseAction;
import com.lannezo.sdk.im.bean.GetCourseContentAction;
import com.lannezo.sdk.im.bean.GetCourseContentResult;
import com.lannezo.sdk.im.bean.GetCourseResult;
import com.lannezo.sdk.im.bean.GetFamilyInfoAction;
import com.lannezo.sdk.im.bean.GetFamilyInfoResult;
import com.lannezo.sdk.im.bean.GetInvitationResult;
import com.lannezo.sdk.im.bean.GetMineInfoAction;
import com.lannezo.sdk.im.bean.GetMineInfoResult;
import com.lannezo.sdk.im.bean.MyInfo;
import com.lannezo.sdk.im.bean.RegAndLoginAction;
import com.lannezo.sdk.im.bean.RegBabyInfoAction;
import com.lannezo.sdk.im.bean.RegBabyInfoResult;
import com.lannezo.sdk.im.bean.RegOrgAction;
import com.lannezo.sdk.im.bean.RegOrgResult;
import com.lannezo.sdk.im.bean.RegResult;
import com.lannezo.sdk.im.bean.RelationBean;
import com.lannezo.sdk.im.bean.TeacherAction;
import com.lannezo.sdk.im.bean.TestifyAction;
import com.lannezo.sdk.im.bean.TransferOwnerAction;
import com.lannezo.sdk.im.bean.UpdateBabyInfoAction;
import com.lannezo.sdk.im.bean.UpdateMineInfoAction;
import com.lannezo.sdk.im.bean.VerifyInvitationCodeAction;
import com.lannezo.sdk.im.bean.VerifyInvitationCodeResult;
import com.lannezo.sdk.im.bean.account.DisturbingAction;
import com.lannezo.sdk.im.bean.account.SetMobileAction;
import com.lannezo.sdk.im.bean.account.SyncInfoAction;
import com.lannezo.sdk.im.bean.push.PhoneBook;
import com.lannezo.sdk.im.bean.teacher.TeacherLoginResult;
import com.lannezo.sdk.im.http.Action;
import com.lannezo.sdk.im.http.ActionData;
import com.lannezo.sdk.im.http.Request;
import com.lannezo.sdk.im.http.Response;
import com.lannezo.sdk.im.http.Result;
import com.lannezo.sdk.im.im.db.DBOperation;
import com.lannezo.sdk.im.librarys.imlib.IMAgent;
import com.lannezo.sdk.im.librarys.imlib.MsgBean;
import com.lannezo.sdk.im.librarys.imlib.inf.ILoginCallback;
import com.lannezo.sdk.im.librarys.loglib.Log;
import com.lannezo.sdk.im.manager.biz.ILoginCallbackExtend;
import com.lannezo.sdk.im.manager.biz.LoginBiz;
import com.lannezo.sdk.im.task.Task;
import com.lannezo.sdk.im.utils.JsonTricks;
import com.lannezo.sdk.im.utils.RequestInfoUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 用户账户管理类
 */
public class AccountManager extends BaseManager {

    /**
     * Gates the four log helpers at the end of the class; while true, any non-empty message passed
     * to logD and the others is printed.
     */
    private boolean isDebug = true;
    /**
     * setBabyInfo writes Gson JSON of a BabyInfo under this key in the engine preferences, and
     * getBabyInfo reads the same key back.
     */
    private static final String SP_BABY_INFO = "baby_info";//宝宝信息保在sp中key
    /**
     * setMineInfo and getMineInfo use this key in the same way for MyInfo.
     */
    private static final String SP_MINE_INFO = "mine_info";//自己信息保存在sp中key
    /**
     * Static, so it is shared by the whole process; only setLoginFlag writes it, and ta_login_reg
     * sets it from every device login or bind reply.
     */
    private static boolean FLAG_LOGIN_SUCCESS = false;//这个标记是全局的

    private static final String TAG = "AccountManager";

    /**
     * Private constructor; the eagerly created static instance below is the only object, so
     * getInstance always returns the same manager.
     */
    private AccountManager() {
        logD("AccountManager is init......");
    }

    //保证是单列
    private static final AccountManager instance = new AccountManager();

    public static AccountManager getInstance() {

        return instance;
    }

    /**
     * 获取验证码
     *
     * @param mobile   手机号码
     * @param listener 回调
     */
    public void getVerify(String mobile, Task.OnHttp<Response<?>> listener) {
        // Same as the three-argument overload with test=false.
        getVerify(mobile, listener, false);
    }

    /**
     * 获取验证码
     *
     * @param mobile
     * @param listener
     * @param test
     */
    public void getVerify(String mobile, Task.OnHttp<Response<?>> listener, boolean test) {
        // The test flag only selects which request bean RequestInfoUtil builds; the reply is
        // parsed as a plain Response with no typed result, and because there is no hook nothing is
        // stored locally.
        Request request = RequestInfoUtil.getAppRequestBean(test);
        TestifyAction action = new TestifyAction();
        action.mobile = mobile;
        request.setAction(Action.Verify.getAction(), action);

        Task.start().taskId(Action.Verify.getUrl()).from(request).responseClass(Response.class).post().setHttpListener(listener).fire();

    }

    /**
     * 登陆或者注册系统
     *
     * @param mobile     手机号码
     * @param verifyCode 验证码
     * @param listener   回调
     */
    public void login_reg(final String mobile, final String passWord, String verifyCode, Task.OnHttp<Response<?>> listener) {
        // Login or registration by mobile number, password and verification code; the device
        // overload below sends only the cpuid.
        RegAndLoginAction action = new RegAndLoginAction();
        action.mobile = mobile;
        action.password = passWord;
        action.verifycode = verifyCode;

        // The TypeToken keeps the generic argument, so Gson parses result as a RegResult and the
        // cast in the hook holds.
        Type success = new TypeToken<Response<RegResult>>() {
        }.getType();
        baseRequestForApp(Action.Login_Reg, action, success, listener, new Task.OnRreOK<Response<?>>() {
            @Override
            public Response<?> taskPreOk(String url, Response<?> task) {
                // State is written only when the reply succeeds and carries a result; a failed or
                // empty reply is only logged and passed on unchanged.
                if (task.isSuccess() && task.result != null) {//成功并且是绑定了的
                    logD("登录成功，记录信息：" + task.toString());
                    RegResult result = (RegResult) task.result;
                    Task.engine().setCurUserId(result.userid);
                    Task.engine().setBoundHardWareId(result.hardwareid);
                    Task.engine().setBoundHardWareType(result.hardwaretype);
                    Task.engine().setBabyId(result.babyid);
                    Task.engine().setUserRole(result.role);
                    Task.engine().setGroupId(result.groupid);
                    Task.engine().setUserPhone(result.mobile);
                    Task.engine().setICCID(result.iccid);
                    BabyInfo info = new BabyInfo();
                    // Guards against a null list, an empty list and a null first element; only the
                    // first robot entry is ever read.
                    if (result.robotlist != null && result.robotlist.size() > 0 && result.robotlist.get(0) != null) {
                        Task.engine().setLannezoMoblieNumber(result.robotlist.get(0).mobile);
                        info.image = result.robotlist.get(0).image;
                        info.userid = result.robotlist.get(0).userid;
                        if (result.robotlist.get(0).relations != null) {
                            // Appends an entry built from this login result to the first robot's
                            // relations list, changing the result's list in place, and then stores
                            // that list as the relation group.
                            result.robotlist.get(0).relations.add(new RelationBean(result));
                            Task.engine().setRelationGroup(result.robotlist.get(0).relations);
                        }
                    }
                    // These baby fields come from top-level result fields, so a BabyInfo is saved
                    // even when robotlist is missing, with image and userid left null.
                    info.sex = result.babySex;
                    info.name = result.babyName;
                    info.birthday = result.birthday;
                    setBabyInfo(info);
                    MyInfo m = new MyInfo();
                    m.relation = result.relation;
                    m.image = result.image;
                    setMineInfo(m);
                } else {
                    logD("登录成功" + task.desc);
                }
                return task;
            }

        });
    }

    /**
     * 用设备cpuid登录或者注册系统
     */
    public void login_reg(Task.OnHttp<Response<?>> listener) {
        // Device login: the engine's cpuid identifies the caller and no credentials are sent.
        RegAndLoginAction action = new RegAndLoginAction();
        action.cpuid = Task.engine().getCpuId();

        Type success = new TypeToken<Response<RegResult>>() {
        }.getType();
        baseRequestForApp(Action.Login_Reg, action, success, listener, new Task.OnRreOK<Response<?>>() {
            @Override
            public Response<?> taskPreOk(String url, Response<?> task) {
                if (task.isSuccess() && task.result != null) {//成功并且是绑定了的
                    logD("登录成功，记录信息：" + task.toString());
                    RegResult result = (RegResult) task.result;
                    Task.engine().setCurUserId(result.userid);
                    Task.engine().setBoundHardWareId(result.hardwareid);
                    Task.engine().setBoundHardWareType(result.hardwaretype);
                    Task.engine().setBabyId(result.babyid);
                    Task.engine().setUserRole(result.role);
                    Task.engine().setGroupId(result.groupid);
                    // Compared with the mobile overload, this hook also stores spProduct from
                    // babyName, the robot chat account and the relation, and then starts an IM
                    // login.
                    Task.engine().setSpProduct(result.babyName);
                    Task.engine().setUserPhone(result.mobile);
                    Task.engine().setICCID(result.iccid);
                    BabyInfo info = new BabyInfo();
                    if (result.robotlist != null && result.robotlist.size() > 0 && result.robotlist.get(0) != null) {
                        Task.engine().setLannezoMoblieNumber(result.robotlist.get(0).mobile);
                        info.image = result.robotlist.get(0).image;
                        info.userid = result.robotlist.get(0).userid;
                        Task.engine().setLannezoHuaweiNumber(result.robotlist.get(0).chatAccount);

                        if (result.robotlist.get(0).relations != null) {
                            result.robotlist.get(0).relations.add(new RelationBean(result));
                            Task.engine().setRelationGroup(result.robotlist.get(0).relations);
                        }
                    }
                    info.sex = result.babySex;
                    info.name = result.babyName;
                    info.birthday = result.birthday;
                    setBabyInfo(info);
                    MyInfo m = new MyInfo();
                    m.relation = result.relation;
                    Task.engine().setRelation(result.relation);
                    m.image = result.image;
                    setMineInfo(m);

                    // Posted to the UI thread, and it starts an IM login only when IMAgent reports
                    // none, so repeated device logins do not start a second IM login.
                    Task.engine().runUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!IMAgent.getAgent().isLogined()) {
                                Log.e("IMLOG", "去登录环信");
                                LoginBiz.getBiz().loginIM();
                            }
                        }
                    });

                } else {
                    logD("登录回调" + task.desc);
                }
                return task;
            }

        });
    }

    /**
     * 同步用户数据
     *
     * @param listener 回调
     */
    public void syncInfo(final String info, Task.OnHttp<Response<?>> listener) {
        SyncInfoAction action = new SyncInfoAction();
        action.initAllId();
        action.info = info;

        Type success = new TypeToken<Response<RegResult>>() {
        }.getType();
        baseRequestForApp(Action.SYNCINFO, action, success, listener, new Task.OnRreOK<Response<?>>() {
            @Override
            public Response<?> taskPreOk(String url, Response<?> task) {
                // Branches on result.type: 1, 3, 5 and 7 only store the user data; 2 also records
                // an owner-transfer message and sets role 1; 4 stores the data around an IM login
                // and pushes the white list; 6 changes nothing.
                if (task.isSuccess()) {
                    if (task.result != null) {
                        RegResult result = (RegResult) task.result;
                        if (result.type == 1) {
                            saveUserInfo(result);
                        } else if (result.type == 2) {
                            saveUserInfo(result);
                            String msg = String.format("%s（%s）成为了家庭圈的管理员", result.relation, result.mobile);
                            // Runs after saveUserInfo, so getGroupId returns the group id that was
                            // just stored; the message text is built from the new owner's relation
                            // and mobile.
                            DBOperation.use().importSingleMsg(Task.engine().getGroupId(), new MsgBean(MsgBean.Type.TransferOwner, Task.engine().getCurUserId(), msg, Task.engine().getGroupId(), true));
                            // Set after saveUserInfo, so role 1 replaces the role that
                            // saveUserInfo copied from the result.
                            Task.engine().setUserRole(1);
                        } else if (result.type == 3) {
                            saveUserInfo(result);

                        } else if (result.type == 4) {
                            if (!IMAgent.getAgent().isLogined()) {
                                // For type 4, saveUserInfo runs in both onSuccess and onError, so
                                // local state is updated whatever the IM login outcome; only the
                                // timing depends on it.
                                LoginBiz.getBiz().loginIM(new ILoginCallback() {
                                    @Override
                                    public void onSuccess() {
                                        saveUserInfo(result);
                                        String msg = String.format("宝宝的 %s 加入了%s", Task.engine().getRelation(), "家庭圈");
                                    }

                                    @Override
                                    public void onError(int i, String s) {
                                        saveUserInfo(result);
                                    }

                                    @Override
                                    public void onProgress(int i, String s) {

                                    }
                                });
                            } else {
                                saveUserInfo(result);
                                String msg = String.format("宝宝的 %s 加入了%s", Task.engine().getRelation(), "家庭圈");
                            }
                            // Called right after the IM login is started, without waiting for its
                            // callback.
                            ImApi.pushWhiteList(null, new PhoneBook());
                        } else if (result.type == 5) {
                            saveUserInfo(result);
                            String.valueOf(Task.engine().getBoundHardWareId());
                        } else if (result.type == 6) {

                        } else if (result.type == 7) {
                            saveUserInfo(result);
                        }
                    }
                } else {
                    // On failure only the info string that was sent is logged, and no local state
                    // changes.
                    Log.e("IMLOG", info + "接口失败");
                }
                return task;
            }

        });
    }


    /**
     * Shared writer for syncInfo replies. It stores the same fields as the device login hook
     * except ICCID, and it also sets MyInfo.userid from the first relation entry.
     */
    private void saveUserInfo(RegResult result) {
        Task.engine().setCurUserId(result.userid);
        Task.engine().setBoundHardWareId(result.hardwareid);
        Task.engine().setBoundHardWareType(result.hardwaretype);
        Task.engine().setBabyId(result.babyid);
        Task.engine().setUserRole(result.role);
        Task.engine().setGroupId(result.groupid);
        Task.engine().setSpProduct(result.babyName);
        Task.engine().setUserPhone(result.mobile);
        BabyInfo info = new BabyInfo();
        if (result.robotlist != null && result.robotlist.size() > 0 && result.robotlist.get(0) != null) {
            Task.engine().setLannezoMoblieNumber(result.robotlist.get(0).mobile);
            info.image = result.robotlist.get(0).image;
            info.userid = result.robotlist.get(0).userid;
            Task.engine().setLannezoHuaweiNumber(result.robotlist.get(0).chatAccount);

            if (result.robotlist.get(0).relations != null) {
                result.robotlist.get(0).relations.add(new RelationBean(result));
                Task.engine().setRelationGroup(result.robotlist.get(0).relations);
            }
        }
        info.sex = result.babySex;
        info.name = result.babyName;
        info.birthday = result.birthday;
        setBabyInfo(info);
        MyInfo m = new MyInfo();
        m.relation = result.relation;
        Task.engine().setRelation(result.relation);
        m.image = result.image;
        if (result.robotlist != null && result.robotlist.size() > 0 && result.robotlist.get(0) != null
                && result.robotlist.get(0).relations != null && result.robotlist.get(0).relations.size() > 0) {
            m.userid = result.robotlist.get(0).relations.get(0).userid;
        }
        setMineInfo(m);
    }

    /**
     * Sends an empty RegAndLoginAction; the reply is only logged and nothing is stored.
     */
    public void reg(Task.OnHttp<Response<?>> listener) {
        RegAndLoginAction action = new RegAndLoginAction();

        Type success = new TypeToken<Response<Result>>() {
        }.getType();
        baseRequestForApp(Action.Reg, action, success, listener, new Task.OnRreOK<Response<?>>() {
            @Override
            public Response<?> taskPreOk(String url, Response<?> task) {
                if (task.isSuccess() && task.result != null) {//成功并且是绑定了的
                    logD("注册成功，记录信息：" + task.toString());

                } else {
                    logD("注册失败" + task.desc);
                }
                return task;
            }
        });
    }

    /**
     * 注册机构接口
     *
     * @param mobile
     * @param verifycode
     * @param name
     * @param telephone
     * @param listener
     */
    public void regHuiOrg(final String mobile, String verifycode, final String passWord, String name, String telephone, Task.OnHttp<Response<?>> listener) {
        // Organisation registration. The user phone and password are cached from the arguments,
        // while userid and token come from the reply.
        RegOrgAction action = new RegOrgAction();
        action.mobile = mobile;
        action.verifycode = verifycode;
        action.password = passWord;
        action.name = name;
        action.telephone = telephone;

        Type success = new TypeToken<Response<RegOrgResult>>() {
        }.getType();
        // Routed through RequestInfoUtil.baseRequestForORG rather than the app variant used by
        // most calls here.
        baseRequestForORG(Action.ORG_REGISTER, action, success, listener, new Task.OnRreOK<Response<?>>() {
            @Override
            public Response<?> taskPreOk(String url, Response<?> task) {
                if (task.isSuccess() && task.result != null) {//成功并且是绑定了的
                    logD("注册成功，记录信息：" + task.toString());
                    RegOrgResult result = (RegOrgResult) task.result;
                    Task.engine().setCurUserId(result.userid);
                    Task.engine().setUserPhone(mobile);
                    Task.engine().setPassWord(passWord);
                    Task.engine().setToken(result.token);
                } else {
                    logD("注册失败" + task.desc);
                }
                return task;
            }
        });
    }

    /**
     * 登录机构接口
     *
     * @param mobile
     * @param passWord
     * @param listener
     */
    public void loginHuiOrg(final String mobile, final String passWord, Task.OnHttp<Response<?>> listener) {
        // Reuses RegOrgAction with only mobile and password set, and stores the same four values
        // as registration.
        RegOrgAction action = new RegOrgAction();
        action.mobile = mobile;
        action.password = passWord;

        Type success = new TypeToken<Response<RegOrgResult>>() {
        }.getType();
        baseRequestForORG(Action.ORG_LOGIN, action, success, listener, new Task.OnRreOK<Response<?>>() {
            @Override
            public Response<?> taskPreOk(String url, Response<?> task) {
                if (task.isSuccess() && task.result != null) {//成功并且是绑定了的
                    logD("登陆成功，记录信息：" + task.toString());
                    RegOrgResult result = (RegOrgResult) task.result;
                    Task.engine().setCurUserId(result.userid);
                    Task.engine().setUserPhone(mobile);
                    Task.engine().setPassWord(passWord);
                    Task.engine().setToken(result.token);
                } else {
                    logD("注册失败" + task.desc);
                }
                return task;
            }
        });
    }

    /**
     * Teacher login: the request bean comes from getRequestBean("AND_TEACHER"), and the account
     * name given by the caller is stored as the user phone.
     */
    public void loginHuiTeacher(final String acc, final String passWord, Task.OnHttp<Response<?>> listener) {
        TeacherAction action = new TeacherAction();
        action.name = acc;
        action.password = passWord;

        Type success = new TypeToken<Response<TeacherLoginResult>>() {
        }.getType();
        RequestInfoUtil.baseRequest(RequestInfoUtil.getRequestBean("AND_TEACHER"), Action.TEACHER_LOGIN, action, success, listener, new Task.OnRreOK<Response<?>>() {
            @Override
            public Response<?> taskPreOk(String url, Response<?> task) {
                if (task.isSuccess() && task.result != null) {//成功并且是绑定了的
                    TeacherLoginResult result = (TeacherLoginResult) task.result;

                    logD("登陆成功，记录信息：" + result);
                    Task.engine().setCurUserId(result.userid);
                    Task.engine().setUserPhone(acc);
                    Task.engine().setPassWord(passWord);
                    // The whole result object is passed to saveTeacherInfo, separately from the
                    // userid and token set around it.
                    Task.engine().saveTeacherInfo(task.result);
                    Task.engine().setToken(result.token);
                } else {
                    logD("注册失败" + task.desc);
                }
                return task;
            }
        });
    }

    /**
     * 注册宝宝信息
     */
    public void regBabyInfoToServer(final String relation, final BabyInfo babyInfo, Task.OnHttp<Response<?>> listener) {
        // Registers the baby; the reply supplies the babyid and groupid, and the caller supplies
        // the relation and profile.
        RegBabyInfoAction action = new RegBabyInfoAction();
        action.initAllId();
        action.relation = relation;
        action.babyinfo = babyInfo;

        Type success = new TypeToken<Response<RegBabyInfoResult>>() {
        }.getType();
        baseRequestForApp(Action.RegBabyInfo, action, success, listener, new Task.OnRreOK<Response<?>>() {
            @Override
            public Object taskPreOk(String url, Response<?> task) {
                logD("注册宝宝信息成功 ：" + task + "\tbabyInfo :" + babyInfo);
                // Only isSuccess is checked here, not whether result is present, before the cast
                // and the reads of babyid and groupid.
                if (task.isSuccess()) {
                    logD("录入宝宝信息");
                    RegBabyInfoResult result = (RegBabyInfoResult) task.result;
                    Task.engine().setBabyId(result.babyid);
                    Task.engine().setGroupId(result.groupid);
                    // The stored relation and BabyInfo are the caller's own arguments, not copies
                    // returned by the server.
                    Task.engine().setRelation(relation);
                    setBabyInfo(babyInfo);
                }
                return task;
            }

        });
    }

    /**
     * 修改宝宝信息
     */
    public void updateBabyInfoToServer(final BabyInfo babyInfo, Task.OnHttp<Response<?>> listener) {
        // The caller's BabyInfo is written to preferences only after a successful reply, so a
        // failed update leaves the local copy as it was.
        UpdateBabyInfoAction action = new UpdateBabyInfoAction();
        action.initAllId();
        action.babyinfo = babyInfo;

        Type success = getBaseResponseType();
        baseRequestForApp(Action.UpdateBabyInfo, action, success, listener, new Task.OnRreOK<Response<?>>() {
            @Override
            public Response<?> taskPreOk(String url, Response<?> task) {
                if (task.isSuccess()) {
                    setBabyInfo(babyInfo);
                }
                return task;
            }

        });
    }

    /**
     * 修改个人信息
     */
    public void updateMineInfoToServer(final MyInfo myinfo, Task.OnHttp<Response<?>> listener) {
        // Same pattern as the baby update: the caller's MyInfo is persisted only on success.
        UpdateMineInfoAction action = new UpdateMineInfoAction();
        action.initAllId();
        action.myinfo = myinfo;

        Type success = getBaseResponseType();
        baseRequestForApp(Action.UpdateMineInfo, action, success, listener, new Task.OnRreOK<Response<?>>() {
            @Override
            public Response<?> taskPreOk(String url, Response<?> task) {
                if (task.isSuccess()) {
                    setMineInfo(myinfo);
                }
                return task;
            }

        });
    }


    /**
     * 获取用户信息以及小硬件信息
     */
    public void getAllInfoFromServer(Task.OnHttp<Response<?>> listener) {
        logD("获取用户信息以及小硬件信息");
        GetMineInfoAction action = new GetMineInfoAction();
        action.initAllId();

        Type success = new TypeToken<Response<GetMineInfoResult>>() {
        }.getType();
        baseRequestForApp(Action.GetMineInfo, action, success, listener, new Task.OnRreOK<Response<?>>() {
            @Override
            public Response<?> taskPreOk(String url, Response<?> task) {
                // A successful reply overwrites both preference entries with the server's copies,
                // replacing earlier local edits.
                if (task.isSuccess()) {
                    GetMineInfoResult result = (GetMineInfoResult) task.result;
                    logD("获取到信息：" + result.toString());
                    setBabyInfo(result.babyinfo);
                    setMineInfo(result.myinfo);
                }
                return task;
            }

        });
    }

    /**
     * Sends the number with the engine's cpuid, ICCID and token, and logs the action at error
     * level; no hook, so the number is not stored locally.
     */
    public void setLannezoPhoneNumber(String number, Task.OnHttp<Response<?>> listener) {
        SetMobileAction action = new SetMobileAction();
        action.mobile = number;
        action.cpuid = Task.engine().getCpuId();
        action.iccid = Task.engine().getICCID();
        action.token = Task.engine().getToken();
        Log.e(TAG, action.toString());


        Type success = getBaseResponseType();
        baseRequestForApp(Action.SETMOBILEATION, action, success, listener, null);
    }


    /**
     * 绑定机器人
     *
     * @param listener
     */
    public void bind(Task.OnHttp<Response<?>> listener) {
        // bind and ta_Login share ta_login_reg and differ only in the Action passed.
        ta_login_reg(Action.BindTA, listener);
    }

    /**
     * TA的设备登录
     *
     * @param listener
     */
    public void ta_Login(Task.OnHttp<Response<?>> listener) {
        ta_login_reg(Action.LoginTA, listener);
    }

    /**
     * Device bind or login sent through RequestInfoUtil.baseRequestForTA.
     */
    public void ta_login_reg(Action ta_action, Task.OnHttp<Response<?>> listener) {
        BindAction action = new BindAction();
        action.initAllId();

        Type success = new TypeToken<Response<BindResult>>() {
        }.getType();
        RequestInfoUtil.baseRequestForTA(ta_action, action, success, listener, new Task.OnRreOK<Response<?>>() {
            @Override
            public Response<?> taskPreOk(String url, Response<?> task) {
                // Set from every reply before any other check, so a failed reply clears the global
                // login flag.
                setLoginFlag(task.isSuccess());

                if (!task.isSuccess()) {//失败或者没有绑定成功
                    return task;
                }
                Result result = task.result;
                if (result == null) {
                    return task;
                }

                BindResult bindResult = (BindResult) result;
                Task.engine().setBoundHardWareId(bindResult.hardwareid);
                Task.engine().setToken(bindResult.token);
                Task.engine().setMobile(bindResult.mobile);
                Task.engine().setBabyId(bindResult.babyid);
                Task.engine().setSN(bindResult.sn);
                Task.engine().setGroupId(bindResult.groupid);
                Task.engine().setRelationGroup(bindResult.relations);
                // Reset to 0 only after a successful reply that carries a result.
                Task.engine().lastTALoginFail = 0;

                // The scan sets isBand when a relation matches the current user id read before any
                // change, and keeps the userid of the last relation with role 0. Example:
                // relations {5, role 1} and {9, role 0} with current id 5 give isBand true,
                // managerUserId 9, and the current user id becomes 9.
                int managerUserId = -1;
                boolean isBand = false;
                int   curUserId = Task.engine().getCurUserId();
                if (bindResult != null) {
                    if (bindResult != null && bindResult.relations.size() > 0) {
                        for (RelationBean bean : bindResult.relations) {
                            if (curUserId == bean.userid) {
                                isBand = true;
                            }
                            if (bean.role == 0) {
                                managerUserId = bean.userid;
                            }
                        }
                    }
                }

                // -1 means no role-0 relation was found, and in that case the current user id is
                // left unchanged.
                if (managerUserId >= 0) {
                    Log.d("userid", "managerUserId  is  " + managerUserId + "...");
                    //保存管理员的id
                    Task.engine().setCurUserId(managerUserId);
                }
                Log.d(TAG, "isBand:" + isBand);

                return task;
            }
        });
    }


    /**
     * 获取邀请码
     *
     * @param listener
     */
    public void getInvitationCode(Task.OnHttp<Response<?>> listener) {
        BaseActionData action = new BaseActionData();
        action.initAllId();

        Type success = new TypeToken<Response<GetInvitationResult>>() {
        }.getType();
        // No hook: the GetInvitationResult reaches only the listener and nothing is stored.
        baseRequestForApp(Action.GetInviteCode, action, success, listener, null);
    }

    /**
     * 验证邀请码（注册）
     *
     * @param listener
     */
    public void verifyInvitationCode(String invitecode, Task.OnHttp<Response<?>> listener) {
        VerifyInvitationCodeAction action = new VerifyInvitationCodeAction();
        action.initAllId();
        action.invitecode = invitecode;
        logD("verifyInvitationCode action : " + action.toString());
        Type success = new TypeToken<Response<VerifyInvitationCodeResult>>() {
        }.getType();
        baseRequestForApp(Action.VerifyInviteCode, action, success, listener, new Task.OnRreOK<Response<?>>() {
            @Override
            public Response<?> taskPreOk(String url, Response<?> task) {
                // A valid code stores the baby, group and hardware ids and forces role 1, whatever
                // role was stored before.
                if (task.isSuccess() && task.result != null) {
                    VerifyInvitationCodeResult result = (VerifyInvitationCodeResult) task.result;
                    Task.engine().setBabyId(result.babyid);
                    Task.engine().setGroupId(result.groupid);
                    Task.engine().setBoundHardWareId(result.hardwareid);
                    //角色设置为授权用户
                    Task.engine().setUserRole(1);
                    // Replaces the stored BabyInfo with one built from the reply's top-level
                    // fields; userid and desc stay unset.
                    BabyInfo info = new BabyInfo();
                    info.image = result.image;
                    info.birthday = result.birthday;
                    info.name = result.name;
                    info.sex = result.sex;
                    setBabyInfo(info);
                }
                return task;
            }
        });
    }

    /**
     * 获取家庭成员信息
     *
     * @param listener
     */
    public void getFamilyInfo(Task.OnHttp<Response<?>> listener) {
        // Refreshes the family data: baby id, hardware type and id, relation group, buy link and
        // code.
        GetFamilyInfoAction action = new GetFamilyInfoAction();
        action.initAllId();
        Type success = new TypeToken<Response<GetFamilyInfoResult>>() {
        }.getType();
        baseRequestForApp(Action.GetFamilyInfo, action, success, listener, new Task.OnRreOK<Response<?>>() {
            @Override
            public Response<?> taskPreOk(String url, Response<?> task) {
                if (task.isSuccess() && task.result != null) {
                    GetFamilyInfoResult result = (GetFamilyInfoResult) task.result;
                    //baby id
                    Task.engine().setBabyId(result.babyid);
                    //小硬件类型
                    Task.engine().setBoundHardWareType(result.hardwaretype);
                    //小硬件id
                    Task.engine().setBoundHardWareId(result.hardwareid);
                    //设置家庭关系组
                    Task.engine().setRelationGroup(result.relations);
                    //设置购买链接
                    Task.engine().setBuyUrl(result.url);
                    //设置验证码
                    Task.engine().setCode(result.code);
                    // Looks for the current user with isSelf on the AccountManagerV2 instance; if
                    // several relations match, the last one wins, and if none match the stored
                    // relation stays unchanged.
                    for (RelationBean bean : result.relations) {
                        if (Task.getAccountManagerV2().isSelf(bean.userid)) {
                            Task.engine().setRelation(bean.relation);
                        }
                    }

                }
                return task;
            }
        });
    }


    /**
     * 获取课程列表
     *
     * @param pageindex 页码
     * @param pagesize  页面大小
     * @param listener
     */
    public void getMycourse(int pageindex, int pagesize, Task.OnHttp<Response<GetCourseResult>> listener) {
        // Unlike most calls here, the course requests skip baseRequestForApp: they use the Task
        // builder's v2() path with a typed listener and no hook.
        GetCourseAction action = new GetCourseAction();
        action.pageindex = pageindex;
        action.pagesize = pagesize;
        action.initAllId();


        Request request = RequestInfoUtil.getAppRequestBean();
        request.setAction(Action.GetCourse.getAction(), action);
        Type count = new TypeToken<Response<GetCourseResult>>() {
        }.getType();
        // responseType with the TypeToken lets the listener receive a Response<GetCourseResult>
        // directly.
        Task.start().v2().taskId(Action.GetCourse.getUrl()).from(request).responseType(count).post().setHttpListener(listener).fire();
    }

    /**
     * 获得课程内容
     */
    public void getCourseContent(String contentid, Task.OnHttp<Response<GetCourseContentResult>> listener) {
        GetCourseContentAction action = new GetCourseContentAction();
        action.contentid = contentid;
        action.initAllId();

        Request request = RequestInfoUtil.getAppRequestBean();
        request.setAction(Action.GetCourseContent.getAction(), action);
        Type count = new TypeToken<Response<GetCourseContentResult>>() {
        }.getType();
        Task.start().v2().taskId(Action.GetCourseContent.getUrl()).from(request).responseType(count).post().setHttpListener(listener).fire();
    }

    /**
     * 从家庭中删除成员
     */
    public void delFamilyMember(Integer memberid, Task.OnHttp<Response<?>> listener) {
        // No hook, so a successful removal changes no local state; callers must refresh the family
        // data themselves.
        DelFamilyMemberAction action = new DelFamilyMemberAction();
        action.initAllId();
        action.memberid = memberid;

        Type type = getBaseResponseType();
        baseRequestForApp(Action.DelFamilyMember, action, type, listener, null);

    }

    /**
     * 保存免打扰时间
     */
    public void saveExdisturb(String starthour, String endhour, Task.OnHttp<Response<?>> listener) {
        DisturbingAction action = new DisturbingAction();
        action.initAllId();
        action.starthour = starthour;
        action.endhour = endhour;

        Type type = getBaseResponseType();
        baseRequestForApp(Action.SAVEEXDISTURB, action, type, listener, new Task.OnRreOK<Response<?>>() {
            @Override
            public Response<?> taskPreOk(String url, Response<?> task) {
                if (!task.isSuccess()) {
                    Log.e("IMLOG", "设置免打扰时间失败");
                } else {
                    // Stores the hours as JSON only on success. Example: starthour "22" and
                    // endhour "7" give {"starttime":"22:00","endtime":"07:00"}.
                    Task.engine().setDisturbTime(String.format("{\"starttime\":\"%02d:00\",\"endtime\":\"%02d:00\"}", Integer.parseInt(starthour), Integer.parseInt(endhour)));
                }
                return task;
            }
        });
    }

    /**
     * 加入家庭圈或修改家庭关系
     */
    public void beMember(final Integer userid, String relation, final boolean isJoin, Task.OnHttp<Response<?>> listener) {
        // isJoin selects joining the family circle (true) or only changing the relation (false);
        // both send the same action.
        BeMemberAction action = new BeMemberAction();
        action.initAllId();
        action.userid = userid;
        action.relation = relation;

        Type type = new TypeToken<Response<RegResult>>() {
        }.getType();
        baseRequestForApp(Action.BeMemberOfFamily, action, type, listener, new Task.OnRreOK<Response<?>>() {
            @Override
            public Response<?> taskPreOk(String url, Response<?> task) {
                if (task.isSuccess() && task.result != null) {
                    final RegResult result = (RegResult) task.result;
                    //加入或修改了家庭关系，通知前先记下
                    Task.engine().setRelation(result.relation);
                    if (isJoin) {
                        //加入家庭圈
                        if (Task.engine().getCurUserId() == -1) {
                            Log.e("IMLOG", "抱歉，加入家庭圈失败，登录失败没有获取到信息");
                            return task;
                        }
                        if (TextUtils.isEmpty(Task.engine().getGroupId())) {
                            Log.e("IMLOG", "抱歉，加入家庭圈失败，请先绑定机器人");
                            return task;
                        }

                        if (!IMAgent.getAgent().isLogined()) {
                            // The member push is sent only after IM login succeeds; on a login
                            // error it is skipped and only logged.
                            LoginBiz.getBiz().loginIM(new ILoginCallbackExtend() {
                                @Override
                                public void onSuccess() {
                                    ImPush.beMemberPush(result.groupid);
                                }

                                @Override
                                public void onError(int i, String s) {
                                    super.onError(i, s);
                                    Log.e("IMLOG", "环信登录失败" + s);
                                }

                                @Override
                                public void onProgress(int i, String s) {

                                }
                            });
                        } else {
                            ImPush.beMemberPush(result.groupid);
                        }
                    }
                } else {
                    if (isJoin) {
                        //加入家庭圈失败，加入群组失败
                        Log.e("IMLOG", "加入群组失败");
                    } else {
                        Log.e("IMLOG", "修改群组关系失败");
                        //修改关系失败
                    }
                }
                return task;
            }
        });
    }

    /**
     * Raw Response type for calls whose replies carry no typed result that is read here.
     */
    private Type getBaseResponseType() {
        return new TypeToken<Response>() {
        }.getType();
    }

    /**
     * 转让群主
     */
    public void transferOwner(String newowner, Task.OnHttp<Response<?>> listener) {
        // No hook: the stored role is not changed here; syncInfo type 2 is what sets role 1
        // locally.
        TransferOwnerAction action = new TransferOwnerAction();
        action.initAllId();
        action.newowner = newowner;

        Type type = getBaseResponseType();
        baseRequestForApp(Action.TransferOwner, action, type, listener, null);
    }

    /**
     * 解绑设备
     */
    public void releaseTA(Task.OnHttp<Response<?>> listener) {
        simpleRequest(Action.ReleaseTA, listener);
    }

    /**
     * 退群
     */
    public void quitGroup(Task.OnHttp<Response<?>> listener) {
        simpleRequest(Action.QuitGroup, listener);
    }

    /**
     * Shared by releaseTA, quitGroup and dissolvedGroup. The hook tells the actions apart by
     * comparing the reply URL with each Action's URL, so any other action passed in gets no local
     * side effects.
     */
    public void simpleRequest(Action action, Task.OnHttp<Response<?>> listener) {
        BaseActionData actionData = new BaseActionData();
        actionData.initAllId();
        baseRequestForApp(action, actionData, getBaseResponseType(), listener, new Task.OnRreOK<Response<?>>() {
            @Override
            public Object taskPreOk(String url, Response<?> task) {
                if (task.isSuccess()) {
                    if (TextUtils.equals(url, Action.ReleaseTA.getUrl())) {
                        // Unbinding needs a stored user id and group id; without them the local
                        // data is kept and no push is sent.
                        if (Task.engine().getCurUserId() == -1) {
                            Log.e("IMLOG", "抱歉，解绑家庭圈失败，登录失败没有获取到信息");
                            return task;
                        }
                        if (TextUtils.isEmpty(Task.engine().getGroupId())) {
                            Log.e("IMLOG", "抱歉，解绑家庭圈失败，请先绑定机器人");
                            return task;
                        }
                        //清除本地数据前记下机器人和群组
                        final Integer hardwareId = Task.engine().getBoundHardWareId();
                        final String groupId = Task.engine().getGroupId();

                        if (!IMAgent.getAgent().isLogined()) {
                            LoginBiz.getBiz().loginIM(new ILoginCallbackExtend() {
                                @Override
                                public void onSuccess() {
                                    ImPush.releaseTAPush(hardwareId, groupId);
                                }

                                @Override
                                public void onError(int i, String s) {
                                    super.onError(i, s);
                                    Log.e("IMLOG", "环信登录失败" + s);
                                }

                                @Override
                                public void onProgress(int i, String s) {

                                }
                            });
                        } else {
                            ImPush.releaseTAPush(hardwareId, groupId);
                        }

                        // Runs straight away and does not wait for the IM login or the push, so
                        // local binding data is cleared even if the push never goes out.
                        clearUserInfoData();
                    } else if (TextUtils.equals(url, Action.QuitGroup.getUrl()) || TextUtils.equals(url, Action.DismissGroup.getUrl())) {
                        // Quitting or dismissing the group clears the same local data, with no
                        // push.
                        clearUserInfoData();
                    }
                }
                return task;
            }
        });
    }

    /**
     * Resets numeric ids to -1, strings to "" and the relation group to null. The user id, token,
     * relation, phone and the two preference entries are left as they were.
     */
    private void clearUserInfoData() {
        //重置本地数据
        Task.engine().setBoundHardWareId(-1);
        Task.engine().setBoundHardWareType("");
        Task.engine().setBabyId(-1);
        Task.engine().setUserRole(-1);
        Task.engine().setGroupId("");
        Task.engine().setSpProduct("");
        Task.engine().setLannezoMoblieNumber("");
        Task.engine().setLannezoHuaweiNumber("");
        Task.engine().setRelationGroup(null);
    }

    /**
     * Public pass-through to RequestInfoUtil so that every app request takes the same path.
     */
    public void baseRequestForApp(Action action, ActionData data, Type clazz, Task.OnHttp<Response<?>> listener, Task.OnRreOK<Response<?>> callback) {
        RequestInfoUtil.baseRequestForApp(action, data, clazz, listener, callback);
    }

    /**
     * Private pass-through for organisation requests, typed to RegOrgAction.
     */
    private void baseRequestForORG(Action action, RegOrgAction actionDatda, Type clazz, Task.OnHttp<Response<?>> listener, Task.OnRreOK<Response<?>> callback) {
        RequestInfoUtil.baseRequestForORG(action, actionDatda, clazz, listener, callback);
    }


    /**
     * Static because the flag is process-wide and not tied to the manager instance.
     */
    public static void setLoginFlag(boolean flag) {
        FLAG_LOGIN_SUCCESS = flag;
    }

    public static boolean getLoginFlag() {
        return FLAG_LOGIN_SUCCESS;
    }

    /**
     * Role 0 is the same value that ta_login_reg treats as the group manager.
     */
    public boolean isAdmin() {
        return Task.engine().getUserRole() == 0;
    }

    /**
     * getCurUserId is compared with equals, so the int argument is boxed and the values are
     * compared, not the object references.
     */
    public boolean isSelf(int userid) {
        return Task.engine().getCurUserId().equals(userid);
    }

    /**
     * Returns a default BabyInfo with zero and empty values when nothing is stored or the stored
     * string is empty, so this path never returns null.
     */
    public BabyInfo getBabyInfo() {
        SharedPreferences preferences = Task.engine().getSharedPreferences();
        String str = preferences.getString(SP_BABY_INFO, "");
        if (TextUtils.isEmpty(str)) {
            BabyInfo info = new BabyInfo();
            info.birthday = 0;
            info.desc = "";
            info.name = "";
            info.image = "";
            info.sex = 0;
            return info;
        }
        return new Gson().fromJson(str, BabyInfo.class);
    }

    public void setBabyInfo(BabyInfo babyinfo) {
        Gson gson = new Gson();
        SharedPreferences preferences = Task.engine().getSharedPreferences();
        // The object is serialized twice, once for this error-level log and once for the write;
        // apply() writes in the background and does not report failures.
        Log.e(TAG, "==setBabyInfo=" + gson.toJson(babyinfo));
        preferences.edit().putString(SP_BABY_INFO, gson.toJson(babyinfo)).apply();
    }

    /**
     * Same fallback as getBabyInfo: name, relation and image are empty strings when nothing is
     * stored; userid is not set.
     */
    public MyInfo getMineInfo() {
        SharedPreferences preferences = Task.engine().getSharedPreferences();
        String str = preferences.getString(SP_MINE_INFO, "");
        if (TextUtils.isEmpty(str)) {
            MyInfo info = new MyInfo();
            info.name = "";
            info.relation = "";
            info.image = "";
            return info;
        }
        return new Gson().fromJson(str, MyInfo.class);
    }


    /**
     * apply() makes the edit visible to getMineInfo at once and writes it to disk in the
     * background.
     */
    public void setMineInfo(MyInfo info) {
        Gson gson = new Gson();
        SharedPreferences preferences = Task.engine().getSharedPreferences();
        preferences.edit().putString(SP_MINE_INFO, gson.toJson(info)).apply();
    }


    /**
     * Bound means a non-empty group id; clearUserInfoData sets it to "", so this returns false
     * after unbinding, quitting or dismissing.
     */
    public boolean hasBound() {
        return !TextUtils.isEmpty(Task.engine().getGroupId());
    }

    //------------------------------------------Log start-------------------------------------------------
    protected void logE(String msg) {
        // The log helpers drop empty messages and all output once isDebug is false.
        if (isDebug && !TextUtils.isEmpty(msg)) {
            Log.e(TAG, msg);
        }
    }

    protected void logW(String msg) {
        if (isDebug && !TextUtils.isEmpty(msg)) {
            Log.w(TAG, msg);
        }
    }

    protected void logD(String msg) {
        if (isDebug && !TextUtils.isEmpty(msg)) {
            Log.d(TAG, msg);
        }
    }

    protected void logI(String msg) {
        if (isDebug && !TextUtils.isEmpty(msg)) {
            Log.i(TAG, msg);
        }
    }
    //------------------------------------------Log end-------------------------------------------------


    /**
     * 解散群组
     */
    public void dissolvedGroup(Task.OnHttp<Response<?>> listener) {
        // Goes through simpleRequest, whose hook handles DismissGroup in the same way as QuitGroup
        // and clears the local data on success.
        simpleRequest(Action.DismissGroup, listener);
    }

    /**
     * Sent with a null listener, so the only effect is that the hook stores the config params,
     * flattened to a string by JsonTricks, in the engine.
     */
    public void getServerParams() {
        BaseActionData action = new BaseActionData();
        action.initAllId();

        Type success = new TypeToken<Response<ConfigResult>>() {
        }.getType();
        RequestInfoUtil.baseRequestForApp(Action.QUERY_CONFIG, action, success, null, new Task.OnRreOK<Response<?>>() {
            @Override
            public Response<?> taskPreOk(String url, Response<?> task) {
                if (task.isSuccess() && task.result != null) {
                    ConfigResult result = (ConfigResult) task.result;
                    Map params = result.params;
                    Task.engine().setServerParams(JsonTricks.getSimpleString(params));
                    Log.d(TAG, "" + params);
                }
                return task;
            }
        });
    }
}
