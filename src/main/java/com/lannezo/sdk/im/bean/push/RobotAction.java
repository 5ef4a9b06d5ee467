/*
 * Describes a robot action command: a named list of timed poses that move body parts, a list of
 * light effects, and a command type. The add methods create the lists on demand, so the getters
 * return null until an add or set call. Two static helpers turn a movement direction in degrees
 * and a speed into left and right wheel velocities. PartInfo feeds them its state as the direction
 * and its speech as the speed.
 */
package com.lannezo.sdk.im.bean.push;

import java.util.ArrayList;
import java.util.List;

public class RobotAction {

    public enum LightType{
        leftAndRight,
        left,
        right,
        center,
        all
    }
    /**
     * Run mode shared by light steps and pose steps.
     */
    public enum LightRunType{
        once,
        circulate,
        times
    }

    /**
     * One light effect step: run mode, timing fields, style, two color strings and which lights to
     * use. toString leaves out the colors and the light type.
     */
    public static class LightStateInfo{
        private LightRunType runType;
        private String name;
        private long time;
        private long overTime;
        private int purTime;
        private LightStyle style;

        private String color1;
        private String color2;

        private LightType lightType;

        public LightRunType getRunType() {
            return runType;
        }

        public void setRunType(LightRunType runType) {
            this.runType = runType;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public long getOverTime() {
            return overTime;
        }

        public void setOverTime(long overTime) {
            this.overTime = overTime;
        }

        public int getPurTime() {
            return purTime;
        }

        public void setPurTime(int purTime) {
            this.purTime = purTime;
        }

        public LightStyle getStyle() {
            return style;
        }

        public void setStyle(LightStyle style) {
            this.style = style;
        }

        public String getColor1() {
            return color1;
        }

        public void setColor1(String color1) {
            this.color1 = color1;
        }

        public String getColor2() {
            return color2;
        }

        public void setColor2(String color2) {
            this.color2 = color2;
        }

        public LightType getLightType() {
            return lightType;
        }

        public void setLightType(LightType lightType) {
            this.lightType = lightType;
        }

        @Override
        public String toString() {
            return "LightStateInfo{" +
                    "runType=" + runType +
                    ", name='" + name + '\'' +
                    ", time=" + time +
                    ", overTime=" + overTime +
                    ", purTime=" + purTime +
                    ", style=" + style +
                    '}';
        }
    }

    public enum  LightStyle{
        keep_bright,
        twkinle,
        ab_shadow,
        down_up_shadow,
        up_down_shadow,
        out_inside_shadow,
        inside_out_shadow,
        idle
    }

    public enum PartName {
        head,
        neck,
        body,
        foot
    }
    public enum CommandType{
        defAndUpdate,
        runWhenFree,
        runNow
    }

    //动作
    public static class PartInfo {
        private PartName partName;
        private int state;       // 舵机角度等动作
        private int speech;      // 舵机运动速度
        private int relativeState;     //0为机器头朝向
        /**
         * Starts at -1, while the other int fields start at 0.
         */
        private int relativeIndexState = -1;

        public PartName getPartName() {
            return partName;
        }

        public void setPartName(PartName partName) {
            this.partName = partName;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getRelativeState() {
            return relativeState;
        }

        public void setRelativeState(int relativeState) {
            this.relativeState = relativeState;
        }

        public int getRelativeIndexState() {
            return relativeIndexState;
        }

        public void setRelativeIndexState(int relativeIndexState) {
            this.relativeIndexState = relativeIndexState;
        }

        public int getSpeech() {
            return speech;
        }

        public void setSpeech(int speech) {
            this.speech = speech;
        }

        /**
         * Direction is state and speed is speech, e.g. state 90 and speech 10 give (1 + 1) * 10 =
         * 20.
         */
        public double getLeftVelocity(){
            return getMoveLeftVelocity(state, speech);
        }

        /**
         * Same inputs as the left wheel; state 90 and speech 10 give (1 - 1) * 10 = 0, so the
         * wheels differ and the robot turns.
         */
        public double getRightVelocity(){
            return  getMoveRightVelocity(state, speech);
        }

        @Override
        public String toString() {
            return "PartInfo{" +
                    "partName=" + partName +
                    ", state=" + state +
                    ", speech=" + speech +
                    '}';
        }
    }



     /**
      * One pose step: a run mode, name, time and the parts to move; partInfos is null until set.
      */
     public static class ActionStateInfo {
         private LightRunType runType;
         private String name;
         private long time;

         private List<PartInfo> partInfos;

         public LightRunType getRunType() {
             return runType;
         }

         public void setRunType(LightRunType runType) {
             this.runType = runType;
         }

         public String getName() {
             return name;
         }

         public void setName(String name) {
             this.name = name;
         }

         public long getTime() {
             return time;
         }

         public void setTime(long time) {
             this.time = time;
         }

         public List<PartInfo> getPartInfos() {
             return partInfos;
         }

         public void setPartInfos(List<PartInfo> partInfos) {
             this.partInfos = partInfos;
         }

         @Override
         public String toString() {
             return "ActionStateInfo{" +
                     "runType=" + runType +
                     ", name='" + name + '\'' +
                     ", time=" + time +
                     ", partInfos=" + partInfos +
                     '}';
         }
     }
     /**
      * Top-level action fields. poseList and lightList stay null until they are set or an add
      * method creates them.
      */
     private String actionName;


     private CommandType commandType;

     private List<ActionStateInfo> poseList;

     private List<LightStateInfo> lightList;


     public String getActionName() {
         return actionName;
     }

     public void setActionName(String actionName) {
         this.actionName = actionName;
     }

     public CommandType getCommandType() {
         return commandType;
     }

     public void setCommandType(CommandType commandType) {
         this.commandType = commandType;
     }

     public List<ActionStateInfo> getPoseList() {
         return poseList;
     }

     public void setPoseList(List<ActionStateInfo> poseList) {
         this.poseList = poseList;
     }

     public List<LightStateInfo> getLightList() {
         return lightList;
     }

     public void setLightList(List<LightStateInfo> lightList) {
         this.lightList = lightList;
     }

     /**
      * Creates the list on the first add, then returns the result of List.add, which is true for
      * an ArrayList.
      */
     public boolean addLightAction(LightStateInfo info){
         if (lightList == null) lightList = new ArrayList<>();
         return lightList.add(info);
     }

     /**
      * Same lazy creation as addLightAction, for poses.
      */
     public boolean addPoseAction(ActionStateInfo info){
         if (poseList == null) poseList = new ArrayList<>();
         return poseList.add(info);
     }

     /**
      * @return  左轮的移动速度
      * 如果angle为0，则左右轮的移动速度皆为speed
      */
     public static  double getMoveLeftVelocity(int direction, int speed){
         // flag is the base term: +1 normally and -1 strictly between 90 and 270, so 90 and 270
         // themselves keep +1.
         int flag = +1;
         if (direction > 90 && direction < 270){
             flag = -1;
         }

         // Converts degrees to radians and returns (flag + sin) * speed, e.g. direction 45, speed
         // 10 gives (1 + 0.707) * 10 ≈ 17.07. Direction 180 gives about -10, not exactly -10,
         // because sin(pi) is not exactly 0 in floating point. The flag test uses the raw value
         // while sin wraps around, so 540 gives about +10. Results stay between -2 * speed and 2 *
         // speed.
         return (flag + Math.sin((direction  * Math.PI)/180)) * speed ;
     }


     /**
      * @return  右轮的移动速度
      * 如果angle为0，则左右轮的移动速度皆为speed
      */
     public static  double getMoveRightVelocity(int direction, int speed){
         // Same flag rule as the left wheel, so both wheels reverse together.
         int flag = +1;
         if (direction > 90 && direction < 270){
             flag = -1;
         }

         // Mirror of the left formula with sin subtracted, e.g. direction 45, speed 10 gives (1 -
         // 0.707) * 10 ≈ 2.93. Direction 270 gives 20 here while the left wheel gives 0. Left plus
         // right always equals 2 * flag * speed.
         return ( flag -  Math.sin(  (direction * Math.PI)/180 )  ) * speed;
     }

    @Override
    public String toString() {
        return "RobotAction{" +
                "actionName='" + actionName + '\'' +
                ", commandType=" + commandType +
                ", poseList=" + poseList +
                ", lightList=" + lightList +
                '}';
    }
}
