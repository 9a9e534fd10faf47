/*
 * A scope chain for the interpreter. Reads and definedness checks walk from this scope up through
 * its parents. assign writes into the nearest scope that already defines the name, and assignLocal
 * writes only here. A name entered in lockedNames can no longer be changed through this scope.
 * Evaluation goes to the interpreter all scopes share, and createChild makes a nested scope.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A variable scope chained to an optional parent scope. Names declared as constants cannot be
 * reassigned in this scope.
 */
public final class ScopeEnvironment {

    public final Map values = new HashMap<>();
    /**
     * Only the keys matter here. A key marks a name of this scope as constant.
     */
    public final Map lockedNames = new HashMap<>();
    public final ScopeEnvironment parent;
    public final Interpreter interpreter;

    public ScopeEnvironment(ScopeEnvironment parent, Interpreter interpreter) {
        this.parent = parent;
        this.interpreter = interpreter;
    }

    public final ScriptValue evaluate(ScriptValue expr) {
        return interpreter.evaluate(this, expr);
    }

    /**
     * Returns the value of the last statement run, or ScriptValue.EMPTY for an empty block. It
     * stops at the first ControlFlowValue and returns it, so the caller can act on it.
     */
    public final ScriptValue evaluateStatements(StatementBlock block) {
        ScriptValue result = ScriptValue.EMPTY;
        Iterator iterator = block.indexIterator();
        int i = 0;
        while (iterator.hasNext()) {
            i = (Integer) iterator.next();
            result = interpreter.evaluate(this, block.get(i));
            if (result instanceof ControlFlowValue) {
                break;
            }
        }
        return result;
    }

    /**
     * The nearest scope wins, so a child's name hides the parent's name. A name found in no scope
     * throws IllegalArgumentException.
     */
    public final ScriptValue lookup(String variableName) {
        if (values.containsKey(variableName)) {
            return (ScriptValue) values.get(variableName);
        } else if (parent != null) {
            return parent.lookup(variableName);
        } else {
            throw new IllegalArgumentException(String.format("%s is not defined", variableName));
        }
    }

    /**
     * A null value removes the name. The write is silently skipped when the name is locked in this
     * scope.
     */
    public final void assignLocal(String variableName, ScriptValue value) {
        if (!lockedNames.containsKey(variableName)) {
            if (value == null) {
                values.remove(variableName);
            } else {
                values.put(variableName, value);
            }
        }
    }

    /**
     * The value is written before the lock, because the lock would block the write. If the name
     * was already locked, the old value stays and the name stays locked.
     */
    public final void declareConstant(String name, ScriptValue value) {
        this.assignLocal(name, value);
        lockedNames.put(name, Boolean.TRUE);
    }

    // Assigns in the nearest enclosing scope that defines the name, else in this scope.
    public final void assign(String variableName, ScriptValue value) {
        String currentVariableName = variableName;
        ScriptValue currentValue = value;

        // Example: if the child lacks x and the parent defines it, the parent is changed. If no
        // scope defines x, x is created here. After the write is handed up, the lock check that
        // applies is the owning scope's own.
        if (!values.containsKey(currentVariableName) && parent != null && parent.isDefined(currentVariableName)) {
            parent.assign(currentVariableName, currentValue);
            return;
        }

        // Overriding locked variable is prohibited.
        if (lockedNames.containsKey(currentVariableName)) {
            return;
        }

        if (currentValue == null) {
            values.remove(currentVariableName);
        } else {
            values.put(currentVariableName, currentValue);
        }
    }

    public final boolean isDefined(String variableName) {
        if (values.containsKey(variableName)) {
            return true;
        } else if (parent != null) {
            return parent.isDefined(variableName);
        } else {
            return false;
        }
    }

    /**
     * The child shares this scope's interpreter, and its lookups fall back to this scope.
     */
    public final ScopeEnvironment createChild() {
        return new ScopeEnvironment(this, interpreter);
    }

}
