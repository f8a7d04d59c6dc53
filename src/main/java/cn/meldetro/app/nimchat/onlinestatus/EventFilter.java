/*
 * Drops stale online-status events. For each event type and publisher account it keeps the latest
 * publish time seen, and it passes on only events that are not older than that time. There is one
 * shared instance, reached through getInstance, so the recorded times carry over between every
 * batch filtered while the process runs.
 */
package cn.meldetro.app.nimchat.onlinestatus;

import com.netease.nimlib.sdk.event.model.Event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 事件过滤器
 *
 */
public class EventFilter {

    /**
     * Holder class: the JVM creates the instance when getInstance first touches this class.
     */
    private static class Instance{
        private static EventFilter instance = new EventFilter();
    }
    private EventFilter(){}
    public static EventFilter getInstance(){
        return Instance.instance;
    }

    private static class KeyModel{
        private int eventType;
        private String id = "";
        
        public KeyModel(int eventType,String publishId){
            this.eventType = eventType;
            this.id = publishId;
        }

        @Override
        public int hashCode() {
            if(id == null){
                return eventType;
            }
            // A null publisher hashes to the bare event type, and equals treats two null ids as
            // equal, so hashing and equality agree for map lookups.
            return eventType + id.hashCode() * 32;
        }

        @Override
        public boolean equals(Object obj) {
            if(obj != null && obj instanceof KeyModel){
               KeyModel kh =  (KeyModel)obj;
               if(eventType == kh.eventType){
                   if(id == null){
                       if(kh.id == null){
                           return true;
                       }else {
                           return false;
                       }
                   } else {
                       return id.equals(kh.id);
                   }
               } else {
                   return false;
               }
            }
            return false;
        }
        
    }
    
    private Map<KeyModel,Long> timeFilter = new HashMap<KeyModel,Long>();

    /**
     * 过滤洪峰型重复事件，相同类型、相同发布者的事件会根据时间戳过滤，丢弃比已记录时间戳更早的事件
     */
    public List<Event> filterOlderEvent(List<Event> events) {
        // Null or empty input returns null rather than an empty list, so callers must check for
        // null.
        if(events == null || events.isEmpty()) {
            return null;
        } else {
            List<Event> result = new ArrayList<>();
            for(Event event : events) {
                KeyModel key = new KeyModel(event.getEventType(),event.getPublisherAccount());
                long currentTime = event.getPublishTime();
                //过滤洪峰型事件
                if(timeFilter.containsKey(key)) {
                    Long lastTime = timeFilter.get(key);
                    // Only strictly earlier events are dropped, and equal times pass. Example:
                    // with 100 recorded, a batch timed 90, 100, 120 keeps 100 and 120 and leaves
                    // 120 recorded, because each kept event updates the map before the next one is
                    // checked.
                    if(currentTime < lastTime) {
                        continue;
                    }
                }
                timeFilter.put(key, currentTime);
                result.add(event);
            }
            return result;
        }
    }
}
