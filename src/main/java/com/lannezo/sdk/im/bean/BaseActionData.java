/*
 * Fields shared by request payloads: hardware type and id, user id, baby id and group id.
 * initAllId copies all five from Task.engine() at call time, and initUserAndGroup copies only the
 * user and group ids, so values set earlier are overwritten.
 */
package com.lannezo.sdk.im.bean;

import com.lannezo.sdk.im.http.ActionData;
import com.lannezo.sdk.im.task.Task;

import java.io.Serializable;

public class BaseActionData extends ActionData implements Serializable {
    public String hardwaretype;//是	String	通用	硬件类型
    public Integer userid;//是	Integer	通用	用户ID
    public Integer hardwareid;//是	Integer	通用	硬件ID
    public Integer babyid;//是	Integer	注册/登录	宝宝id
    public String groupid;//是	String	创建家庭	家庭ID 透传

    /**
     * Each field takes whatever the engine returns at this moment; later changes in the engine
     * show up only after another call.
     */
    public void initAllId(){
        hardwareid = Task.engine().getBoundHardWareId();
        hardwaretype = Task.engine().getBoundHardWareType();
        userid = Task.engine().getCurUserId();
        babyid = Task.engine().getBabyId();
        groupid = Task.engine().getGroupId();

    }

    @Override
    public String toString() {
        // groupid is not printed.
        return "BaseActionData{" +
                "hardwaretype='" + hardwaretype + '\'' +
                ", userid=" + userid +
                ", hardwareid=" + hardwareid +
                ", babyid=" + babyid +
                '}';
    }

    public void initUserAndGroup() {
        userid = Task.engine().getCurUserId();
        groupid = Task.engine().getGroupId();
    }
}
