// Stand-in for datatransport's event store, merged into CallbackHandler by R8; counts the dropped events per log source in memory.
package eventstore;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import metrics.EventDrop;

/**
 * Dropped-event counts are lost when the process ends, unlike datatransport, which keeps them in
 * its SQLite database.
 */
public class EventStore {
    private final Map<String, Map<EventDrop.Reason, Long>> drops = new HashMap<>();

    public interface Function {
        Object apply(Object input);
    }

    public synchronized void recordDrop(int count, EventDrop.Reason reason, String logSource) {
        Map<EventDrop.Reason, Long> bySource = drops.computeIfAbsent(logSource, k -> new EnumMap<>(EventDrop.Reason.class));
        bySource.merge(reason, (long) count, Long::sum);
    }

    public synchronized List<EventDrop> droppedEvents(String logSource) {
        List<EventDrop> result = new ArrayList<>();
        Map<EventDrop.Reason, Long> bySource = drops.get(logSource);
        if (bySource != null) {
            for (Map.Entry<EventDrop.Reason, Long> e : bySource.entrySet()) {
                result.add(new EventDrop(e.getValue(), e.getKey()));
            }
        }
        return result;
    }
}
