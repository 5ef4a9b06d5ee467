/*
 * Holds the interactive-question data for one picture-book page as read from JSON: a page index
 * plus a list of interactions. Each interaction gives its question and ask time points and either
 * a speech or a gesture answer with right and wrong time points. Every time value is stored as a
 * raw string and turned into an int through DateUtil.getMillSeconds only when its getter is
 * called. The entity's answer-timing getters read answerType first and forward to the matching
 * answer object, so answerType and that object must be set together.
 */
package com.lannezo.sdk.im.bean;

import com.lannezo.sdk.im.utils.DateUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class CatoonBookPageInteraction implements Serializable {

    /**
     * Value of answerType that routes the entity's timing getters to answerSpeech. Any other value
     * routes them to answerGesture, including ANSWER_TYPE_GESTURE and the int default 0 when the
     * field is never set.
     */
    public static final int ANSWER_TYPE_SPEECH = 1;
    public static final int ANSWER_TYPE_GESTURE = 2;
    /**
     * Interactions on this page in the order received; null until set or deserialized, and the
     * getter returns this same list rather than a copy.
     */
    @Expose
    private List<CatoonBookInteractionEntity> pageInteraction;
    /**
     * Which page these interactions belong to; stays 0 if the field is absent.
     */
    @Expose
    private int pageIndex;

    public List<CatoonBookInteractionEntity> getPageInteraction() {
        return pageInteraction;
    }

    public void setPageInteraction(List<CatoonBookInteractionEntity> pageInteraction) {
        this.pageInteraction = pageInteraction;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * One question on the page; as a non-static inner class it needs an enclosing instance when
     * built in code, as in page.new CatoonBookInteractionEntity(), and the same holds for
     * AnswerSpeech and AnswerGesture.
     */
    public class CatoonBookInteractionEntity implements Serializable {
        @Expose
        private String askEnd;
        @Expose
        private String askStart;
        @Expose
        private String questionEndPoint;
        @Expose
        private String questionPoint;
        @Expose
        private int answerType;
        @Expose
        private AnswerSpeech answerSpeech;
        @Expose
        private AnswerGesture answerGesture;
        @Expose
        private int interactionIndex;

        public int getInteractionIndex() {
            return interactionIndex;
        }

        public void setInteractionIndex(int interactionIndex) {
            this.interactionIndex = interactionIndex;
        }

        /**
         * Setters take the raw string while getters return int. Each get call converts the stored
         * string again through DateUtil.getMillSeconds, so null or empty strings are handled
         * however that helper handles them. The same pattern covers questionEndPoint, askStart and
         * askEnd below.
         */
        public int getQuestionPoint() {
            return DateUtil.getMillSeconds(questionPoint);
        }

        public void setQuestionPoint(String questionPoint) {
            this.questionPoint = questionPoint;
        }

        public int getQuestionEndPoint() {
            return DateUtil.getMillSeconds(questionEndPoint);
        }

        public void setQuestionEndPoint(String questionEndPoint) {
            this.questionEndPoint = questionEndPoint;
        }

        public int getAskStart() {
            return DateUtil.getMillSeconds(askStart);
        }

        public void setAskStart(String askStart) {
            this.askStart = askStart;
        }

        public int getAskEnd() {
            return DateUtil.getMillSeconds(askEnd);
        }

        public void setAskEnd(String askEnd) {
            this.askEnd = askEnd;
        }

        public int getAnswerType() {
            return answerType;
        }

        /**
         * Changing answerType switches which answer object all six timing getters read; the other
         * object stays in place but is ignored.
         */
        public void setAnswerType(int answerType) {
            this.answerType = answerType;
        }

        public AnswerSpeech getAnswerSpeech() {
            return answerSpeech;
        }

        public void setAnswerSpeech(AnswerSpeech answerSpeech) {
            this.answerSpeech = answerSpeech;
        }

        public AnswerGesture getAnswerGesture() {
            return answerGesture;
        }

        public void setAnswerGesture(AnswerGesture answerGesture) {
            this.answerGesture = answerGesture;
        }

        //该interaction展示给snoppi，和将对应的正确的、第一个错误的、最后错误的展示给手机的时间值；
        private int rightStart;
        private int wrongStart;
        private int secondWrongStart;
        private int wrongEnd;
        private int secondWrongEnd;
        private int rightEnd;

        /**
         * Picks the answer object by answerType: with 1 this returns answerSpeech.getRightStart(),
         * with 2 or any other value answerGesture.getRightStart(). The chosen object must be
         * non-null or the call throws NullPointerException, and the five getters below follow the
         * same rule.
         */
        public int getRightStart() {
            return getAnswerType() == ANSWER_TYPE_SPEECH ?
                    getAnswerSpeech().getRightStart() : getAnswerGesture().getRightStart();
        }

        public int getWrongStart() {
            return getAnswerType() == ANSWER_TYPE_SPEECH ?
                    getAnswerSpeech().getWrongStart() : getAnswerGesture().getWrongStart();
        }

        public int getSecondWrongStart() {
            return getAnswerType() == ANSWER_TYPE_SPEECH ?
                    getAnswerSpeech().getSecondWrongStart() : getAnswerGesture().getSecondWrongStart();
        }

        public int getWrongEnd() {
            return getAnswerType() == ANSWER_TYPE_SPEECH ?
                    getAnswerSpeech().getWrongEnd() : getAnswerGesture().getWrongEnd();
        }

        public int getSecondWrongEnd() {
            return getAnswerType() == ANSWER_TYPE_SPEECH ?
                    getAnswerSpeech().getSecondWrongEnd() : getAnswerGesture().getSecondWrongEnd();
        }

        public int getRightEnd() {
            return getAnswerType() == ANSWER_TYPE_SPEECH ?
                    getAnswerSpeech().getRightEnd() : getAnswerGesture().getRightEnd();
        }
    }

    /**
     * Time points for a spoken answer, each kept as a string and converted to int per call, plus
     * the expected answer text returned as stored.
     */
    public class AnswerSpeech implements Serializable {

        @Expose
        private String rightStart;
        @Expose
        private String rightEnd;
        @Expose
        private String wrongStart;
        @Expose
        private String wrongEnd;
        @Expose
        private String secondWrongStart;
        @Expose
        private String secondWrongEnd;
        @Expose
        private String answer;

        public int getRightStart() {
            return DateUtil.getMillSeconds(rightStart);
        }

        public void setRightStart(String rightStart) {
            this.rightStart = rightStart;
        }

        public int getRightEnd() {
            return DateUtil.getMillSeconds(rightEnd);
        }

        public void setRightEnd(String rightEnd) {
            this.rightEnd = rightEnd;
        }

        public int getWrongStart() {
            return DateUtil.getMillSeconds(wrongStart);
        }

        public void setWrongStart(String wrongStart) {
            this.wrongStart = wrongStart;
        }

        public int getWrongEnd() {
            return DateUtil.getMillSeconds(wrongEnd);
        }

        public void setWrongEnd(String wrongEnd) {
            this.wrongEnd = wrongEnd;
        }

        public int getSecondWrongStart() {
            return DateUtil.getMillSeconds(secondWrongStart);
        }

        public void setSecondWrongStart(String secondWrongStart) {
            this.secondWrongStart = secondWrongStart;
        }

        public int getSecondWrongEnd() {
            return DateUtil.getMillSeconds(secondWrongEnd);
        }

        public void setSecondWrongEnd(String secondWrongEnd) {
            this.secondWrongEnd = secondWrongEnd;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }
    }

    /**
     * Gesture counterpart of AnswerSpeech with the same six time-point strings and conversions;
     * the answer is given by the answerLoc and answerLoc2P strings, which are returned
     * unconverted.
     */
    public class AnswerGesture implements Serializable {

        @Expose
        private String rightStart;
        @Expose
        private String rightEnd;
        @Expose
        private String wrongStart;
        @Expose
        private String wrongEnd;
        @Expose
        private String secondWrongStart;
        @Expose
        private String secondWrongEnd;
        @Expose
        private String answerLoc;
        @Expose
        private String answerLoc2P;

        public String getAnswerLoc2P() {
            return answerLoc2P;
        }

        public void setAnswerLoc2P(String answerLoc2P) {
            this.answerLoc2P = answerLoc2P;
        }

        public int getRightStart() {
            return DateUtil.getMillSeconds(rightStart);
        }

        public void setRightStart(String rightStart) {
            this.rightStart = rightStart;
        }

        public int getRightEnd() {
            return DateUtil.getMillSeconds(rightEnd);
        }

        public void setRightEnd(String rightEnd) {
            this.rightEnd = rightEnd;
        }

        public int getWrongStart() {
            return DateUtil.getMillSeconds(wrongStart);
        }

        public void setWrongStart(String wrongStart) {
            this.wrongStart = wrongStart;
        }

        public int getWrongEnd() {
            return DateUtil.getMillSeconds(wrongEnd);
        }

        public void setWrongEnd(String wrongEnd) {
            this.wrongEnd = wrongEnd;
        }

        public int getSecondWrongStart() {
            return DateUtil.getMillSeconds(secondWrongStart);
        }

        public void setSecondWrongStart(String secondWrongStart) {
            this.secondWrongStart = secondWrongStart;
        }

        public int getSecondWrongEnd() {
            return DateUtil.getMillSeconds(secondWrongEnd);
        }

        public void setSecondWrongEnd(String secondWrongEnd) {
            this.secondWrongEnd = secondWrongEnd;
        }

        public String getAnswerLoc() {
            return answerLoc;
        }

        public void setAnswerLoc(String answerLoc) {
            this.answerLoc = answerLoc;
        }
    }
}
