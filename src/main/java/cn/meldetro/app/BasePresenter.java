/*
 * Presenter contract with one argument-free start() entry point.
 */
package cn.meldetro.app;

public interface BasePresenter {

    void start();

}
