/*
 * Requests a payment order from the server for this terminal's device code and hands the returned
 * fields to the WeChat SDK to start payment. The device code comes from the init JSON cached in
 * SysCache. The request also carries the device IP, fixed counts of 1, the app pay type and the
 * version name. The reply's data field supplies every PayReq field, and failures only reach the
 * log.
 */
package tech.ixvino.mndgyy.modules.server.wxpay;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import tech.ixvino.mndgyy.farmework.utils.utils.Conts;
import tech.ixvino.mndgyy.farmework.utils.utils.HttpRequest;
import tech.ixvino.mndgyy.farmework.utils.utils.IntenetUtil;
import tech.ixvino.mndgyy.farmework.utils.utils.MyUtils;
import tech.ixvino.mndgyy.farmework.utils.utils.SysCache;
import tech.ixvino.mndgyy.modules.views.index.MainActivity;

/**
 * The HTTP request runs on whatever thread calls run().
 */
public class WxPayServer implements Runnable{

    private MainActivity mainActivity ;

    public WxPayServer(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void run() {
        startWechatPay();
    }

    private void startWechatPay(){
        // Assumes the init JSON has already been cached; a null result would throw here, before
        // any network check.
        JSONObject appjson = SysCache.getInitAppJson();
        String bdbh = appjson.getString("zdsbsbm");

        // 网络状态 1、4、3 视为可用网络
        if (IntenetUtil.getNetworkState(mainActivity) == IntenetUtil.NETWORK_WIFI
                || IntenetUtil.getNetworkState(mainActivity) == IntenetUtil.NETWORK_4G
                || IntenetUtil.getNetworkState(mainActivity) == IntenetUtil.NETWORK_3G) {

            String versionName = MyUtils.getAppVersionName(mainActivity);

            String s = HttpRequest.sendPost(Conts.SERVICE_HOST+"/mndgyy/pay/getOrder", "zdsbsbm="+bdbh+"&nc="
                    + MyUtils.getIP(mainActivity)+"&czsl=1&jfms=1&payType="+Conts.PAYTYPE_APP+"&appVersion="+versionName);

            if (MyUtils.isNotBlank(s)) {
                JSONObject sjson = JSONObject.parseObject(s);
                Boolean succ = sjson.getBoolean("success");
                MyUtils.print(s);
                if (MyUtils.isNotBlank(succ) && succ) {
                    // The order is read as text and parsed into its own object before its fields
                    // are copied into PayReq.
                    JSONObject orderresult = JSONObject.parseObject(sjson.getString("data"));
                    IWXAPI api = null ;
                    try{
                        // Errors from creating or registering the API are logged, not rethrown.
                        api = WXAPIFactory.createWXAPI(mainActivity, Conts.WxPayAppId);
                        api.registerApp(Conts.WxPayAppId);
                    }catch (Exception e) {
                         e.printStackTrace();
                        MyUtils.print("微信支付检测异常" + e.getLocalizedMessage());
                    }

                    // Each value is copied one to one from a key of the server's order JSON, while
                    // signType is fixed here rather than taken from the reply.
                    PayReq payReq = new PayReq();
                    payReq.appId = orderresult.getString("appid");
                    payReq.partnerId = orderresult.getString("partnerid");
                    payReq.prepayId = orderresult.getString("prepayid");
                    payReq.packageValue = orderresult.getString("package");
                    payReq.nonceStr = orderresult.getString("noncestr");
                    payReq.timeStamp = orderresult.getString("timestamp");
                    payReq.sign = orderresult.getString("sign");
                    payReq.signType = "MD5"; //微信签名方式：
                    MyUtils.print(JSONObject.toJSONString(payReq));

                    // Only a true return is logged; a false return passes silently, and no payment
                    // result is read here.
                    boolean flg = api.sendReq(payReq);
                    if (flg) {
                        MyUtils.print("支付返回结果"+flg);
                    }
                } else {
                    MyUtils.print("生成支付订单异常，服务器维护中，请稍后尝试");
                }
            }
        } else {
            MyUtils.print("生成支付订单异常，当前无网络服务，请打开网络连接后重启");
        }

    }

}
