/*
 * Wraps a LiveData of Result values in a MediatorLiveData. Every non-error result is forwarded
 * unchanged, but each error is rebuilt so that it keeps the data of the last emitted value. An
 * observer can therefore show an error while still holding the previous content.
 */
package cn.meldetro.ctrl.viewModel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import cn.meldetro.ctrl.httpnew.Result;

public class LiveDataSource<T> {
    public MediatorLiveData<Result<T>> vmLiveData;

    public LiveDataSource(LiveData<Result<T>> source) {
        this.vmLiveData = new MediatorLiveData<>();
        this.vmLiveData.addSource(source, result -> {
            if (result instanceof Result.Error) {
                // With no earlier value the error carries null data. Otherwise the data of
                // whatever was last emitted, success or error, is copied in, so several errors in
                // a row keep the same data.
                if (vmLiveData.getValue() == null) {
                    // The type is passed on only when set; otherwise the constructor without a
                    // type is used.
                    if (result.getType() != null) {
                        vmLiveData.setValue(new Result.Error<>(((Result.Error) result).getCode(), ((Result.Error) result).getMessage(), null, result.getType()));
                    } else {
                        vmLiveData.setValue(new Result.Error<>(((Result.Error) result).getCode(), ((Result.Error) result).getMessage(), null));
                    }
                } else {
                    if (result.getType() != null) {
                        vmLiveData.setValue(new Result.Error<>(((Result.Error) result).getCode(), ((Result.Error) result).getMessage(), vmLiveData.getValue().getData(), result.getType()));
                    } else {
                        vmLiveData.setValue(new Result.Error<>(((Result.Error) result).getCode(), ((Result.Error) result).getMessage(), vmLiveData.getValue().getData()));
                    }
                }
            } else {
                vmLiveData.setValue(result);
            }
        });
    }
}
