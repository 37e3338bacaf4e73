/*
 * Carries one set of values around the judging code. These are String fields such as lsh, xlcdddh,
 * kfdm, yynr and yydm, the list clxh, and the booleans speechMsg, flag, isOver and ppzt. There are
 * also user, position, terminal and route-plan fields. It is a plain getter/setter bean with no
 * logic. ExamItemUtil fills its deduction, speech and prompt fields and returns or collects the
 * instance.
 */
package tech.ixvino.mndgyy.modules.server.lightjudge.examitem.common;

import java.util.List;

/**
 * Mutable and unvalidated: setters store whatever they get, including null, and every String field
 * starts as null.
 */
public class ExamItemPara {

    /**
     * setClxh stores the caller's list reference itself. Later changes to that list therefore show
     * through getClxh.
     */
    private List<String> clxh;

    private String lsh;

    private String xlcdddh;

    private String sheng;

    private String shi;

    private String xian;

    /**
     * ExamItemUtil.packDeduRes fills this with a class string and an id joined by a hyphen, e.g.
     * "A" and 3 give "A-3".
     */
    private String kfdm;

    /**
     * Shared text field. ExamItemUtil writes it for a deduction, a speech message and a ppzt
     * prompt, so the last writer wins.
     */
    private String yynr;

    /**
     * Set together with speechMsg = true by ExamItemUtil.addSpeechMsg.
     */
    private String yydm;

    //是否播放语音标识
    private boolean speechMsg;

    //交管局失败代码
    private String errCode;

    //交管局失败原因
    private String msg;

    //是否完成项目
    private boolean flag = true;

    private boolean isOver;

    /**
     * ExamItemUtil.packProStateRes sets this true on a fresh instance that carries only this flag
     * and yynr.
     */
    private boolean ppzt;


    private String yhnc;

    private String yhbs;

    /**
     * Coordinates stay Strings, so no parsing or range check happens here.
     */
    private String latitude;

    private String longitude;

    private String jslb;

    private String dqzt;

    /** 车载终端识别码 */
    private String zdsbsbm;
    //线路方案
    private String xlfadh;

    /** 线路开始时间 */
    private String xlkssj;

    public List<String> getClxh() {
        return clxh;
    }

    public void setClxh(List<String> clxh) {
        this.clxh = clxh;
    }

    public String getXlcdddh() {
        return xlcdddh;
    }

    public void setXlcdddh(String xlcdddh) {
        this.xlcdddh = xlcdddh;
    }

    public String getSheng() {
        return sheng;
    }

    public void setSheng(String sheng) {
        this.sheng = sheng;
    }

    public String getShi() {
        return shi;
    }

    public void setShi(String shi) {
        this.shi = shi;
    }

    public String getXian() {
        return xian;
    }

    public void setXian(String xian) {
        this.xian = xian;
    }

    public String getKfdm() {
        return kfdm;
    }

    public void setKfdm(String kfdm) {
        this.kfdm = kfdm;
    }

    public String getYynr() {
        return yynr;
    }

    public void setYynr(String yynr) {
        this.yynr = yynr;
    }

    public boolean isPpzt() {
        return ppzt;
    }

    public void setPpzt(boolean ppzt) {
        this.ppzt = ppzt;
    }

    /**
     * Following JavaBeans naming, the accessors isOver/setOver expose a property called "over",
     * not "isOver".
     */
    public boolean isOver() {
        return isOver;
    }

    public void setOver(boolean over) {
        isOver = over;
    }

    public String getYydm() {
        return yydm;
    }

    public void setYydm(String yydm) {
        this.yydm = yydm;
    }

    public boolean isSpeechMsg() {
        return speechMsg;
    }

    public void setSpeechMsg(boolean speechMsg) {
        this.speechMsg = speechMsg;
    }

    public String getLsh() {
        return lsh;
    }

    public void setLsh(String lsh) {
        this.lsh = lsh;
    }

    public String getZdsbsbm() {
        return zdsbsbm;
    }

    public void setZdsbsbm(String zdsbsbm) {
        this.zdsbsbm = zdsbsbm;
    }

    public String getXlfadh() {
        return xlfadh;
    }

    public void setXlfadh(String xlfadh) {
        this.xlfadh = xlfadh;
    }

    public String getYhnc() {
        return yhnc;
    }

    public void setYhnc(String yhnc) {
        this.yhnc = yhnc;
    }

    public String getYhbs() {
        return yhbs;
    }

    public void setYhbs(String yhbs) {
        this.yhbs = yhbs;
    }

    public String getDqzt() {
        return dqzt;
    }

    public void setDqzt(String dqzt) {
        this.dqzt = dqzt;
    }

    public String getJslb() {
        return jslb;
    }

    public void setJslb(String jslb) {
        this.jslb = jslb;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getXlkssj() {
        return xlkssj;
    }

    public void setXlkssj(String xlkssj) {
        this.xlkssj = xlkssj;
    }

    /**
     * Returns true until setFlag(false) is called, because flag starts true. isOver, ppzt and
     * speechMsg start false instead.
     */
    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
