/*
 * Wraps a Paho MqttClient with in-memory persistence for a single topic. The constructor builds
 * the client and its options (clean session, credentials, 10 s connect timeout, 20 s keep-alive)
 * and installs the callback. It then schedules, on a pool thread, a QoS 1 subscription to
 * topicName one second later. connectMqtt therefore has to succeed within that second; otherwise
 * subscribe throws and the error is only printed. disconnectMqtt closes the connection.
 */
package tech.ixvino.mndgyy.modules.server.mqtt;

import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import tech.ixvino.mndgyy.farmework.utils.utils.MyUtils;
import tech.ixvino.mndgyy.farmework.utils.utils.ThreadPoolUtil;

public class MqttUtils {

    private MqttClient client;

    private MqttConnectOptions options;

    private String topicName;

    /**
     * 构造函数
     * @param host  连接地址
     * @param clientId  客户端id
     * @param username  用户名
     * @param password  密码
     * @param topicName 订阅名称
     * @param callback  回调函数
     */
    public MqttUtils(
            String host,
            String clientId,
            String username,
            String password,
            String topicName,
            MqttCallback callback){
        // If the constructor fails, for example when MqttClient rejects the host URI or the
        // password is null, client or options can stay null. The methods below then fail inside
        // their own catch blocks: connectMqtt returns false, and disconnectMqtt only prints the
        // error.
        try {
            //host为主机名，clientId为连接MQTT的客户端ID，MemoryPersistence表示以内存保存
            client = new MqttClient(host,clientId,new MemoryPersistence());
            this.topicName = topicName;
            options = new MqttConnectOptions();
            //MQTT的连接设置
            //设置为true表示每次连接到服务器都以新的身份连接
            options.setCleanSession(true);
            //设置连接的用户名
            options.setUserName(username);
            //设置连接的密码
            options.setPassword(password.toCharArray());
            //设置超时时间 单位为秒
            options.setConnectionTimeout(10);
            //设置会话心跳时间 单位为秒
            options.setKeepAliveInterval(20);
            //设置回调
            client.setCallback(callback);
            //延时1秒后创建订阅
            ThreadPoolUtil.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    createTopic();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 连接mqtt服务
     */
    public boolean connectMqtt(){
        // Returns true only when connect returns without throwing. The call blocks until it
        // connects or the 10 s timeout is reached.
        boolean flag = false;
        try {
            client.connect(options);
            flag = true;
        }catch (Exception e){
            flag = false;
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 创建订阅
     */
    public void createTopic(){
        try {
            // The null check covers a constructor that failed before the client was created.
            if( MyUtils.isNotBlank(client) ){
                //订阅
                client.subscribe(topicName,1);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 关闭mqtt服务
     */
    public void disconnectMqtt(){
        try {
            client.disconnect();
        }catch (Exception e){
            e.printStackTrace();
        }
    }



}
