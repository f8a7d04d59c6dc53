/*
 * Requests city, company or position label groups; results arrive asynchronously.
 */
package cn.meldetro.app.label.presenter;

public interface SmartLabelPresent {
    void getCityGroup();
    void getCompanyGroup();
    void getPositionGroup();
}
