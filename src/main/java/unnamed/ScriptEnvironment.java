/*
 * Sets up a script runtime and runs sequences of statements in it. The constructor wires one
 * ValueResolver into a root scope and derives a global scope as its child. It seeds the root with
 * a require function backed by a module registry, an internal.platform module factory and a
 * runtime.counter of zero.
 */
package unnamed;

public final class ScriptEnvironment {
    public final ScopeEnvironment rootContext;
    public final ScopeEnvironment globalContext;
    public final ValueResolver registry;
    public final CallableRegistry moduleRegistry;

    public ScriptEnvironment() {
        ValueResolver resolver = new ValueResolver();
        this.registry = resolver;
        ScopeEnvironment root = new ScopeEnvironment(null, resolver);
        this.rootContext = root;
        this.globalContext = root.createChild();
        CallableRegistry modules = new CallableRegistry();
        this.moduleRegistry = modules;
        RequireFunction requireFunction = new RequireFunction(modules);
        root.assign("require", requireFunction);
        modules.register("internal.platform", PlatformModule::new);
        root.assign("runtime.counter", new NumberValue(0.0));
    }

    public final ScriptValue executeStatements(ScopeEnvironment context, Statement... statements) {
        ScriptValue result = ScriptValue.EMPTY;
        int count = statements.length;
        int index = 0;
        while(index < count) {
            Statement statement = statements[index];
            result = StatementEvaluator.evaluate(statement);
            ScopeChecker.check(this.rootContext);
            // Lazy values and bound calls are resolved against the caller's scope right after each
            // statement; other results pass through unchanged. The last result is returned, and
            // with no statements that is ScriptValue.EMPTY.
            if((result instanceof LazyValue) || (result instanceof BoundCall)) {
                result = this.registry.resolve(context, result);
            }

            ++index;
        }

        return result;
    }
}
