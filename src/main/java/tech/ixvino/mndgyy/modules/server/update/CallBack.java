/*
 * Receives the outcome of a version check, true when the server reports a newer version.
 */
package tech.ixvino.mndgyy.modules.server.update;

public interface  CallBack{

    void handler(boolean hasNewVersion);
}
