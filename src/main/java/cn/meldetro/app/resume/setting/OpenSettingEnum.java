/*
 * Maps the string codes of resume visibility settings to constants and back again.
 */
package cn.meldetro.app.resume.setting;

public enum OpenSettingEnum {

    OPEN_ALL("0"),

    OPEN_WY("2"),

    PRIVATE("3"),

    OPEN_WY_PRIVATE_CONTACT("4"),

    OPEN_RESUME_PRIVATE_CONTACT("5");


    private String type;

    OpenSettingEnum(String type) {
        this.type = type;
    }

    public final String getType() {
        return this.type;
    }

    /**
     * Any unlisted code, including "0", falls back to OPEN_ALL; a null type throws, because
     * switching on a String calls its hashCode.
     */
    public static OpenSettingEnum getEnumByValue(String type) {
        switch (type) {
            case "2" :
                return OPEN_WY;
            case "3" :
                return PRIVATE;
            case "4" :
                return OPEN_WY_PRIVATE_CONTACT;
            case "5" :
                return OPEN_RESUME_PRIVATE_CONTACT;
            default:
                return OPEN_ALL;
        }
    }

}
