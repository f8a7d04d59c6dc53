/*
 * Declares the callbacks between a dictionary picker and its loader: lookups by type, optionally
 * under a parent id, answered with a Serializable result or an error.
 */
package cn.meldetro.app.resume.contract;

import java.io.Serializable;

public class ChooseContract {

    public interface View {
        void onSuccess(Serializable model);

        void onError();
    }

    public interface Presenter {
        void getDict(String type);

        void getDict(String type, String parentId);
    }

    public interface Search {
        void onSearch(String parentId, String type);
    }

}
