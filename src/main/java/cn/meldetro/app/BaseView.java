/*
 * View contract whose presenter type T each implementer chooses.
 */
package cn.meldetro.app;

public interface BaseView<T> {

    void setPresenter(T presenter);

}
