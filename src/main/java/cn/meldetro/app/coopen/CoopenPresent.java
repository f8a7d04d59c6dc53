/*
 * Entry point a screen calls to start loading splash pictures.
 */
package cn.meldetro.app.coopen;

public interface CoopenPresent {
    public void load();
}
