/*
 * Two separate sets of fixed codes, with no behaviour: int codes 100 to 111 name stages of a
 * vehicle terminal's start-up, connection and run state. Five-digit string codes 41701 to 41709
 * name reasons a staff, vehicle or plan check fails.
 */
package tech.ixvino.mndgyy.modules.server.lightjudge.common;

/**
 * Only static constants. The int codes run without gaps from 100 to 111, and each name carries its
 * own value. The error codes are Strings, so they are compared with equals, never against the int
 * codes.
 */
public class Code {
    //运行正常
    public static final int Z100 = 100;
    //车载软启动
    public static final int Z101 = 101;
    //服务器初始化
    public static final int Z102 = 102;
    //建立websocket链接
    public static final int Z103 = 103;
    //车载申请登录
    public static final int Z104 = 104;
    //车载申请物理连接
    public static final int Z105 = 105;
    //专用终端正常连接
    public static final int Z106 = 106;
    //专用终端应答回复
    public static final int Z107 = 107;
    //专用终端物理信号值
    public static final int Z108 = 108;
    //专用终端请求新线路
    public static final int Z109 = 109;
    //专用终端停止线路状态
    public static final int Z110 = 110;
    //专用终端运行中状态
    public static final int Z111 = 111;

    //员工信息无法识别
    public static final String ZX_41701 = "41701";
    //车辆配车信息验证错误
    public static final String ZX_41702 = "41702";
    //车辆配车信息不完整
    public static final String ZX_41703 = "41703";
    //车辆故障
    public static final String ZX_41704 = "41704";
    //电瓶电压过低
    public static final String ZX_41705 = "41705";
    //员工身份不相符
    public static final String ZX_41706 = "41706";
    //取不到计划任务
    public static final String ZX_41707 = "41707";
    //取到了计划任务,但是与配车信息不相符
    public static final String ZX_41708 = "41708";
    //车辆初始化设备错误
    public static final String ZX_41709 = "41709";


}
