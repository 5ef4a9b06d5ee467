/*
 * Request to report an object, with its id, type code, report kind and text.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.bean.BaseActionData;

public class ReportAction extends BaseActionData {
    public int objectid;
    public int type; //type 0=点评 1=有声读物，2绘本，3=声音恢复
    public String reporttype;
    public String content;

    /**
     * Maps each kind to the same codes listed for the type field; getType returns the number, e.g.
     * audio gives 1.
     */
    public enum Reporttype {
        comment(0), audio(1), image(2), recovery(3);
        private int type;

        Reporttype(int i) {
            this.type = i;
        }

        public int getType() {
            return type;
        }
    }
}
