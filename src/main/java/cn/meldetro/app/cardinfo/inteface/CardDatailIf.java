/*
 * Shared integer constants: request codes for results coming back from other screens, and type
 * tags for rows of the card detail list.
 */
package cn.meldetro.app.cardinfo.inteface;

public interface CardDatailIf {
    int RESULT_TO_REMARK = 1010;
    int RESULT_TO_LABEL = 1011;
    int RESULT_TO_HANDCARD_CENTER = 1012;
    int RESULT_TO_BIG_PICTUIR = 1013;

    Integer TYPE_INFO = 1580;
    Integer TYPE_LABEL_NOTE = 1581;
    Integer TYPE_HISTORY_CARD = 1582;
    Integer TYPE_TIME = 1583;
    Integer TYPE_TEXT = 1584;

}
