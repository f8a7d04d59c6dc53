/*
 * Carries one UI command from a view model to its observer: an action code from the constants
 * below, stored through the inherited setAction, plus optional message text.
 */
package cn.meldetro.ctrl.viewModel;

public class ActionEvent extends BaseEvent {

    public static final int SHOW_LOADING_DIALOG = 1;
    public static final int SHOW_LOADING_DIALOG_UNCANCELABLE = 2;
    public static final int DISMISS_LOADING_DIALOG = 3;
    public static final int SHOW_TOAST = 4;
    public static final int FINISH = 5;
    public static final int FINISH_WITH_RESULT_OK = 6;
    public static final int LOAD_FAILED = 7;
    public static final int REFRESH = 8;

    /**
     * Set by the loading, toast, failure and refresh actions; other actions leave the text of an
     * earlier action in place.
     */
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
