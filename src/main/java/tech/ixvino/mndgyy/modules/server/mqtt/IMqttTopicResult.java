/*
 * Callback contract that delivers each received MQTT topic message as a string.
 */
package tech.ixvino.mndgyy.modules.server.mqtt;

public interface IMqttTopicResult {

    /**
     *  接收消息
     * @param topicMessage
     */
    public void monitoringResult(String topicMessage);

}
