/*
 * Fills ExamItemPara result fields: a hyphenated deduction code, a speech message, or a new prompt
 * item added to a list.
 */
package tech.ixvino.mndgyy.modules.server.lightjudge.examitem.common;

import java.util.List;

public class ExamItemUtil {

    /**
     * Joins with a hyphen, e.g. ("A", 7) gives "A-7". A null strSend gives "null-7".
     */
    public static String appendBy(String strSend,int id){
        return strSend +"-"+ id;
    }

    /**
     * Changes and returns the same object, leaving speechMsg unchanged.
     */
    public ExamItemPara packDeduRes(ExamItemPara examItemPara, String clz, int id, String msg){
        examItemPara.setKfdm(appendBy(clz,id));
        examItemPara.setYynr(msg);
        return examItemPara;
    }

    public ExamItemPara addSpeechMsg(ExamItemPara examItemPara,String yydm ,String msg){
        examItemPara.setYydm(yydm);
        examItemPara.setSpeechMsg(true);
        examItemPara.setYynr(msg);
        return examItemPara;
    }


    /**
     * The list must be non-null and modifiable.
     */
    public void packProStateRes(List<ExamItemPara> list, String ppztPrompt) {
        ExamItemPara examItemPara = new ExamItemPara();
        examItemPara.setPpzt(true);
        examItemPara.setYynr(ppztPrompt);
        list.add(examItemPara);
    }
}
