package app.signature;

import structure.Keys;
import structure.Namespace;
import structure.Namespaces;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import resource.ResourceArray;
import resource.ResourceBundle;
import resource.ResourceKey;
import resource.ResourceScope;
import resource.ResourceValue;

/**
 * Method invoker
 */
public final class MethodInvoker implements NamedNode {
    /**
     * The first constructor stores a key and two Namespaces. The second stores a Class, a method
     * name and Class[]. NamedNode methods cast for the first form; findMethod, call and invoke
     * cast for the second.
     */
    public final Object paramTypes;
    public Object returnType;
    public Object target;

    public MethodInvoker(String metaMethod, Namespace argumentTypes, ResourceScope scope) {
        this.returnType = Keys.of(metaMethod);
        this.target = argumentTypes;
        ResourceBundle roleMap = scope.root.getMappings();
        Namespace defaultNamespace = new Namespace("http://iso.org/pdf/ssn");
        ((ResourceBundle) defaultNamespace.wrapped).put(ResourceKey.ROLE_MAP, roleMap);
        defaultNamespace.update();
        this.paramTypes = defaultNamespace;
        // When no namespace is given, target falls back to the default one, so it is never null
        // here.
        if ((Namespace) this.target == null) this.target = (Object) defaultNamespace;
    }

    public MethodInvoker(Class metaMethod, String argumentTypes, Class[] scope) {
        this.returnType = metaMethod;
        this.target = argumentTypes;
        this.paramTypes = scope;
    }

    @Override
    public final boolean advance() {
        ResourceBundle scope = ((Namespace) this.target).wrapped.getAsBundle(ResourceKey.ROLE_MAP);
        ResourceValue resolved = scope != null ? ((ResourceBundle) scope).get((ResourceKey) this.returnType, true) : null;
        // No role map or no mapping gives false and leaves both fields unchanged.
        if (resolved == null) return false;
        if (resolved.isKey()) {
            // A plain key renames and returns to the default namespace.
            returnType = (ResourceKey) resolved;
            target = (Namespace) paramTypes;
            return true;
        }
        if (!resolved.isArray()) return false;
        ResourceArray resolvedArray = (ResourceArray) resolved;
        // The array needs at least two elements: the new key at 0 and its role map at 1.
        ResourceKey newOne = resolvedArray.size() > 1 ? resolvedArray.getKey(0) : null;
        ResourceBundle newScope = resolvedArray.size() > 1 ? resolvedArray.getBundle(1) : null;
        if (newOne != null && newScope != null) {
            returnType = newOne;
            target = new Namespace(newScope);
            return true;
        }
        return false;
    }

    @Override
    public final boolean isNotSsn() {
        // The MathML namespace counts as neither SSN nor non-SSN.
        return !isSsn()
                && !"http://www.w3.org/1998/Math/MathML".equals(((Namespace) this.target).getUri());
    }

    /**
     * Try to find the method for a given class.
     */
    public final Method findMethod(Class target) {
        String name = (String) this.target;
        if (name != null) try {
            Method m = target.getMethod(name, (Class[]) paramTypes);
            // Bit 1 is the public modifier. A null returnType accepts any return type.
            if ((m.getModifiers() & 1) != 0
                    && !(returnType != null
                            && !((Class) returnType).isAssignableFrom(m.getReturnType()))) {
                return m;
            }
        } catch (NoSuchMethodException meta) {
        }
        // No method found.
        return null;
    }

    /** Special case for invoking a method which returns no value. */
    public final void call(Object object, Object... args) {
        // When no method matches, this does nothing, whereas invoke throws.
        Method m = findMethod(object.getClass());
        if (m != null) {
            try {
                m.invoke(object, args);
            } catch (IllegalAccessException meta) {
                // Assume this cannot happened, as has passed tests in
                // findMethod.
            } catch (InvocationTargetException meta) {
                Throwable t = meta.getTargetException();
                // Errors and checked exceptions are wrapped, with the cause kept.
                if (t instanceof RuntimeException) throw (RuntimeException) t;
                AssertionError ret = new AssertionError("Unexpected exception");
                ret.initCause(t);
                throw ret;
            }
        }
    }

    @Override
    public final boolean isSsn() {
        String metaMethod = ((ResourceKey) returnType).getValue();
        return ("http://iso.org/pdf/ssn".equals(((Namespace) this.target).getUri())
                && Namespaces.isDefined(metaMethod, "http://iso.org/pdf/ssn"))
                || ("http://iso.org/pdf2/ssn".equals(((Namespace) this.target).getUri())
                        && Namespaces.isDefined(metaMethod, "http://iso.org/pdf2/ssn"));
    }

    @Override
    public final String getText() {
        return ((ResourceKey) returnType).getValue();
    }

    /** General case for invoking a method that returns a value. */
    public final Object invoke(Object object, Object... args) {
        Method m = findMethod(object.getClass());
        Object ret;
        if (m != null) {
            try {
                ret = m.invoke(object, args);
            } catch (IllegalAccessException meta) {
                AssertionError t = new AssertionError("Unexpectedly could not call: " + m);
                t.initCause(meta);
                throw t;
            } catch (InvocationTargetException meta) {
                // This rethrows the InvocationTargetException itself, undeclared, and does not
                // unwrap its cause.
                throw rethrow(meta);
            }
        } else {
            throw new AssertionError(
                    "Method " + (String) target + " not supported for object " + object);
        }
        return ret;
    }

    @Override
    public final Namespace getNamespace() {
        return (Namespace) target;
    }

    /** Throws a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased, so the throwable leaves unchanged. The return type only lets callers
        // write throw.
        throw (T) thrown;
    }
}
