/*
 * Fixed values shared by the judging code, with no behaviour: signal flags "0" and "1", six-digit
 * region codes, order-number strings for practice grounds, and a Chinese display name plus a
 * number for each vehicle signal. It ends with route-plan category codes "1" and "2". Each signal
 * number from 0 to 39 is used by exactly one signal, so every number maps back to a single name
 * constant.
 */
package tech.ixvino.mndgyy.modules.server.lightjudge.common;

/**
 * Every value is a compile-time constant, so classes that use them get the value inlined. A
 * changed value only takes effect once those classes are recompiled.
 */
public class Const {

    //信号制0
    public static final String SIG_ZERO = "0";

    //信号制1
    public static final String SIG_ONE = "1";

    //交管局code
    public static final String P_REGION_HN = "100016";
    /**
     * Region codes are Strings, so matching needs equals on all six characters rather than numeric
     * comparison.
     */
    public static final String P_REGION_GX = "100020";
    public static final String P_REGION_YN = "100025";
    public static final String P_REGION_GZ = "100024";
    public static final String P_REGION_QH = "100029";
    /**
     * Although this code sits under the GX name, its value does not follow the 1000xx form of the
     * other region codes, so it cannot be derived from them.
     */
    public static final String P_REGION_GX_GL = "200220";

    //虚拟车场订单号
    public static final String P_XLC_BJ_CP_JDFKM3 = "BJ_CP_JDFKM3";
    /**
     * Each order number is its own key, so the KM2 and KM3 entries for the same ground must be
     * matched separately.
     */
    public static final String P_XLC_HN_ZZ_ZKDCXHYKM2 = "HN_ZZ_ZKDCXHYKM2";
    public static final String P_XLC_HN_ZZ_ZKDCXHYKM3 = "HN_ZZ_ZKDCXHYKM3";
    public static final String P_XLC_GX_QZ_QSJXKM3 = "P_XLC_GX_QZ_QSJXKM3";
    public static final String P_XLC_GZ_BJ_QXHYJX = "GZ_BJ_QXHYJX";
    public static final String P_XLC_QH_XN_RQKM3 = "QH_XN_RQKM3";
    public static final String P_XLC_YN_DLS_HJGHKM3 = "YN_DLS_HJGHKM3";
    public static final String P_XLC_YN_DLS_GHJX = "YN_DLS_GHJX";
    public static final String P_XLC_YN_DLS_HJJXKM3 = "YN_DLS_HJJXKM3";
    public static final String P_XLC_YN_DLS_JYJXKM3 = "YN_DLS_JYJXKM3";
    /**
     * The YN_DLS grounds share a prefix and differ only in their suffix, so a prefix match cannot
     * tell them apart.
     */
    public static final String P_XLC_YN_DLS_HJJXKM2 = "YN_DLS_HJJXKM2";

    //安全带
    public static final String CLXH_CNAME_AQD = "安全带";
    /**
     * Each signal has a name constant and a number constant. The pairs are listed by abbreviation,
     * not by number, so the numbers below are out of order.
     */
    public static final int CLXH_NO_AQD = 4;
    //车门
    public static final String CLXH_CNAME_CM = "车门";
    public static final int CLXH_NO_CM = 19;
    //车头雷达
    public static final String CLXH_CNAME_CTLD = "车头雷达";
    public static final int CLXH_NO_CTLD = 22;
    //车尾雷达
    public static final String CLXH_CNAME_CWLD = "车尾雷达";
    public static final int CLXH_NO_CWLD = 23;
    //车载视频丢失
    public static final String CLXH_CNAME_CZSPDS = "车载视频丢失";
    public static final int CLXH_NO_CZSPDS = 28;
    //车载视频遮挡
    public static final String CLXH_CNAME_CZSPZD = "车载视频遮挡";
    public static final int CLXH_NO_CZSPZD = 29;
    //车载终端设备识别码
    public static final String CLXH_CNAME_CZZDSBSBM = "车载终端设备识别码";
    /**
     * Number 1 belongs to the terminal identification code, right after the frame header at 0.
     */
    public static final int CLXH_NO_CZZDSBSBM = 1;
    //点火开关
    public static final String CLXH_CNAME_DHKG = "点火开关";
    public static final int CLXH_NO_DHKG = 17;
    //档位
    public static final String CLXH_CNAME_DW = "档位";
    public static final int CLXH_NO_DW = 7;
    //发动机转速
    public static final String CLXH_CNAME_FDJZS = "发动机转速";
    public static final int CLXH_NO_FDJZS = 3;
    //方向盘角度
    public static final String CLXH_CNAME_FXPJD = "方向盘角度";
    public static final int CLXH_NO_FXPJD = 32;
    //副制动
    public static final String CLXH_CNAME_FZD = "副制动";
    public static final int CLXH_NO_FZD = 24;
    //回头观察检测
    public static final String CLXH_CNAME_HTGCJC = "回头观察检测";
    public static final int CLXH_NO_HTGCJC = 31;
    //近光灯
    public static final String CLXH_CNAME_JGD = "近光灯";
    public static final int CLXH_NO_JGD = 9;
    //加速踏板行程
    public static final String CLXH_CNAME_JSTBXC = "加速踏板行程";
    public static final int CLXH_NO_JSTBXC = 33;
    //喇叭
    public static final String CLXH_CNAME_LB = "喇叭";
    public static final int CLXH_NO_LB = 6;
    //离合器
    public static final String CLXH_CNAME_LHQ = "离合器";
    public static final int CLXH_NO_LHQ = 20;
    //内后视镜
    public static final String CLXH_CNAME_NHSJ = "内后视镜";
    public static final int CLXH_NO_NHSJ = 27;
    //示宽灯
    public static final String CLXH_CNAME_SKD = "示宽灯";
    public static final int CLXH_NO_SKD = 11;
    //手刹
    public static final String CLXH_CNAME_SS = "手刹";
    public static final int CLXH_NO_SS = 18;
    //雾灯
    public static final String CLXH_CNAME_WD = "雾灯";
    public static final int CLXH_NO_WD = 10;
    //危险报警闪光灯
    public static final String CLXH_CNAME_WXBJSGD = "危险报警闪光灯";
    public static final int CLXH_NO_WXBJSGD = 16;
    //卫星时间
    public static final String CLXH_CNAME_WXSJ = "卫星时间";
    public static final int CLXH_NO_WXSJ = 2;
    //熄火
    public static final String CLXH_CNAME_XH = "熄火";
    public static final int CLXH_NO_XH = 5;
    //远光灯
    public static final String CLXH_CNAME_YGD = "远光灯";
    public static final int CLXH_NO_YGD = 8;
    //雨刮器
    public static final String CLXH_CNAME_YGQ = "雨刮器";
    public static final int CLXH_NO_YGQ = 12;
    //校验位
    public static final String CLXH_CNAME_YJW = "校验位";
    /**
     * The check digit takes the highest number, 39, which closes the range that starts with the
     * frame header at 0.
     */
    public static final int CLXH_NO_YJW = 39;
    //预留位1
    public static final String CLXH_CNAME_YLW1 = "预留位1";
    /**
     * Numbers 34 to 38 go to five reserved slots in a row. Giving a new signal one of these keeps
     * 0 to 39 free of gaps and repeats.
     */
    public static final int CLXH_NO_YLW1 = 34;
    //预留位2
    public static final String CLXH_CNAME_YLW2 = "预留位2";
    public static final int CLXH_NO_YLW2 = 35;
    //预留位3
    public static final String CLXH_CNAME_YLW3 = "预留位3";
    public static final int CLXH_NO_YLW3 = 36;
    //预留位4
    public static final String CLXH_CNAME_YLW4 = "预留位4";
    public static final int CLXH_NO_YLW4 = 37;
    //预留位5
    public static final String CLXH_CNAME_YLW5 = "预留位5";
    public static final int CLXH_NO_YLW5 = 38;
    //右转向灯
    public static final String CLXH_CNAME_YZXD = "右转向灯";
    public static final int CLXH_NO_YZXD = 14;
    //制动气压
    public static final String CLXH_CNAME_ZDQY = "制动气压";
    public static final int CLXH_NO_ZDQY = 21;
    //坐垫人员
    public static final String CLXH_CNAME_ZDRY = "坐垫人员";
    public static final int CLXH_NO_ZDRY = 30;
    //制动踏板
    public static final String CLXH_CNAME_ZDTB = "制动踏板";
    public static final int CLXH_NO_ZDTB = 15;
    //左后视镜
    public static final String CLXH_CNAME_ZHSJ = "左后视镜";
    public static final int CLXH_NO_ZHSJ = 26;
    //帧头
    public static final String CLXH_CNAME_ZT = "帧头";
    /**
     * Zero is the frame header, so a signal number of 0 never stands for a lamp, pedal or other
     * vehicle part.
     */
    public static final int CLXH_NO_ZT = 0;
    //座椅
    public static final String CLXH_CNAME_ZY = "座椅";
    public static final int CLXH_NO_ZY = 25;
    //左转向灯
    public static final String CLXH_CNAME_ZZXD = "左转向灯";
    /**
     * The left turn signal takes 13 and the right one 14, adjacent numbers even though their
     * fields are far apart here.
     */
    public static final int CLXH_NO_ZZXD = 13;


    //线路方案大类
    //市驾线路
    public static final String XLFA_SJXL = "1";
    //县乡线路
    public static final String XLFA_SXXL = "2";
}
