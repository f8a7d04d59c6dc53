/*
 * Callback with a single method that receives an integer position.
 */
package cn.meldetro.app.elite.present;

public interface DrawListener {
    void onDraw(int position);
}
