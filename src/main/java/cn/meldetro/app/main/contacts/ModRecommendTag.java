package cn.meldetro.app.main.contacts;

/**
 * Holds a tag name, empty by default, and a distance flag, false by default.
 */
public class ModRecommendTag{
    public String tagname = "";
    public boolean isDistance = false;
}
