/*
 * Serializable holder for a custom voice entry, made of a text value and its type string, both
 * plain fields with getters and setters and no checks.
 */
package tech.ixvino.mndgyy.modules.domain;

import java.io.Serializable;

public class IrcDrillVoiceLibaryScheam implements Serializable {
    private static final long serialVersionUID = 1L;
    private String yysj;    //自定义语音
    private String yylx;    //自定义语音类型

    public String getYysj() {
        return yysj;
    }

    public void setYysj(String yysj) {
        this.yysj = yysj;
    }

    public String getYylx() {
        return yylx;
    }

    public void setYylx(String yylx) {
        this.yylx = yylx;
    }
}
