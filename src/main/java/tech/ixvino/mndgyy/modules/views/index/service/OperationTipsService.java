/*
 * Builds the light-operation hint for one project code and shows it on the main screen. The
 * constructor stores the activity and the code, and run looks up the text with getTipText and then
 * hands it to the activity's console and its tip display. The lookup is a fixed chain of string
 * matches, and any code it does not list gives an empty string.
 */
package tech.ixvino.mndgyy.modules.views.index.service;

import tech.ixvino.mndgyy.modules.views.index.MainActivity;

/**
 * 操作提示service
 */
public class OperationTipsService implements Runnable {

    private MainActivity mainActivity;
    private String xmdm;


    /**
     * 构造
     */
    public OperationTipsService(MainActivity mainActivity, String xmdm) {
        this.mainActivity = mainActivity;
        this.xmdm = xmdm;
    }


    @Override
    public void run() {
        // getTipText compares each literal against the code, never the code against a literal, so
        // a null code falls through to the empty string instead of throwing.
        String tipText = getTipText(xmdm);
        mainActivity.setConsoleText(tipText);
        // An empty hint for an unknown code is still passed to both display calls, because nothing
        // here checks for it before showing.
        mainActivity.showTipText(tipText,1300,6000,1);
    }


    /**
     * 根据项目代码返回正确的灯光操作提示，未知代码返回空串
     */
    public String getTipText(String xmdm) {
        // The codes are all distinct, so the order of the branches does not change the result.
        // Several codes share the same text, for example QFTGJW, QFTGGQ, QFTGRXHD, QFTGWXHDLK,
        // TYTGJWPLGQRXHD and TYCC all map to the same instruction.
        if("MNDGKSQZQSYDG".equals(xmdm)){
            return "正确操作：打开近光灯";
        }else if("QFJJLGC".equals(xmdm)){
            return "正确操作：使用近光灯";
        }else if("QFTGJW".equals(xmdm)){
            return "正确操作：交替使用远、近光灯";
        }else if("QFLKZZW".equals(xmdm)){
            return "正确操作：使用近光灯，打开左转向灯";
        }else if("QFTGGQ".equals(xmdm)){
            return "正确操作：交替使用远、近光灯";
        }else if("QFTGRXHD".equals(xmdm)){//人行横道
            return "正确操作：交替使用远、近光灯";
        }else if("QFTGWXHDLK".equals(xmdm)){
            return "正确操作：交替使用远、近光灯";
        }else if("QFWLDZMBQDXCD150MNYCLXS".equals(xmdm)){
            return "正确操作：使用近光灯";
        }else if("QFTGYXHDLK".equals(xmdm)){
            return "正确操作：使用近光灯";
        }else if("QFCC".equals(xmdm)){//超车
            return "正确操作：打开左转向灯，3秒后交替使用远、近光灯";
        }else if("QFYLDZMDLXS".equals(xmdm)){
            return "正确操作：使用近光灯";
        }else if("QFWLDZMDLXS".equals(xmdm)){
            return "正确操作：使用远光灯";
        }else if("QFLSTC".equals(xmdm)){//临时停车
            return "正确操作：关闭前照灯，打开示廓灯和双闪灯";
        }else if("WTXS".equals(xmdm)){
            return "正确操作：打开前照灯、雾灯、示廓灯和双闪灯";
        }else if("DYZXS".equals(xmdm)){
            return "正确操作：打开前照灯、雾灯、示廓灯和双闪灯";
        }
        else if("TYTFXJJLGC".equals(xmdm)){
            return "正确操作：使用近光灯";
        }
        else if("TYHC".equals(xmdm)){
            return "正确操作：使用近光灯";
        }
        else if("TYTGLK".equals(xmdm)){
            return "正确操作：使用近光灯";
        }
        else if("TYTGJWPLGQRXHD".equals(xmdm)){
            return "正确操作：交替使用远、近光灯";
        }
        else if("TYLBLSTC".equals(xmdm)){
            return "正确操作：关闭前照灯，打开示廓灯和双闪灯";
        }
        else if("TYCC".equals(xmdm)){
            return "正确操作：交替使用远、近光灯";
        }
        else if("TYZMLHLD".equals(xmdm)){
            return "正确操作：使用近光灯";
        }
        else if("TYWZMLD".equals(xmdm)){
            return "正确操作：使用远光灯";
        }
        else if("MNDGJSQQBXS".equals(xmdm)){
            return "正确操作：关闭所有灯光";
        }
        else{
            // This is reached by null and by any code not listed above, for example "ABC" returns
            // "".
            return "";
        }
    }

}
