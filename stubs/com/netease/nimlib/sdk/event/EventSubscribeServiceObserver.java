// Stand-in for the NetEase IM SDK (written from this app's calls).
package com.netease.nimlib.sdk.event;

import com.netease.nimlib.Local;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.event.model.Event;

import java.util.ArrayList;
import java.util.List;

public class EventSubscribeServiceObserver {
    final List<Observer<List<Event>>> changed = new ArrayList<>();

    public void observeEventChanged(Observer<List<Event>> observer, boolean register) {
        Local.observe(changed, observer, register);
    }
}
