/*
 * Script function registered as internal.eventLogger that takes exactly three arguments: an event
 * name, a timestamp and a parameter map. Each argument is evaluated in the caller's scope before
 * it is converted. The event is passed to EventLogger, and the function returns EvalValue.EMPTY.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class EventLoggerFunction extends NamedFunction {
    public final EventLogger logger;

    public EventLoggerFunction(EventLogger eventLogger) {
        super("internal.eventLogger");
        this.logger = eventLogger;
    }

    @Override
    public final EvalValue invoke(ScopeEnvironment scopeEnvironment, List list) {
        Map map;
        ArgumentUtils.checkArgCount(name, 3, list);
        String eventName = scopeEnvironment.evaluate((EvalValue) list.get(0)).getString();
        // The number goes through ArgumentUtils.toInteger and is then widened to long.
        long timestamp = (long) ArgumentUtils.toInteger(scopeEnvironment.evaluate((EvalValue) list.get(1)).getNumber());
        EvalValue evaluate = scopeEnvironment.evaluate((EvalValue) list.get(2));
        // A third argument that is not a MapValue is replaced by an empty HashMap, so the logger
        // never receives null.
        if (evaluate instanceof MapValue) {
            map = ArgumentUtils.toMap((MapValue) evaluate);
        } else {
            map = new HashMap();
        }
        this.logger.logEvent(eventName, timestamp, map);
        return EvalValue.EMPTY;
    }
}
