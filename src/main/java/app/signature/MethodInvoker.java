/*
 * Works in one of two modes, chosen by the constructor, and the three Object fields mean different
 * things in each. In role mode, advance() resolves a role key through the current namespace's role
 * map. Each step either jumps back to the default namespace or moves into a new namespace, and
 * isSsn() and getRole() read the resulting state. In method mode, the fields hold a return type,
 * method name and parameter types; findMethod() uses them to find a public method, which call()
 * and invoke() then run reflectively. A method from one mode needs the fields set by that mode's
 * constructor, or its casts fail.
 */
package app.signature;

import structure.Keys;
import structure.Namespace;
import structure.Namespaces;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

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
     * Holds the default Namespace in role mode, or the Class[] of parameter types in method mode.
     */
    public final Object paramTypes;
    /**
     * Holds the role key being resolved in role mode, or the expected return Class in method mode.
     */
    public Object returnType;
    /**
     * Holds the current Namespace in role mode, or the method name String in method mode.
     */
    public Object target;

    public MethodInvoker(String role, Namespace namespace, ResourceScope scope) {
        this.returnType = Keys.of(role);
        this.target = namespace;
        ResourceBundle roleMap = scope.root.getMappings();
        // The default namespace carries the root role map under ROLE_MAP, so advance() can resolve
        // roles from it after returning here.
        Namespace defaultNamespace = new Namespace("http://iso.org/pdf/ssn");
        defaultNamespace.wrapped.put(ResourceKey.ROLE_MAP, roleMap);
        defaultNamespace.update();
        this.paramTypes = defaultNamespace;
        // A null namespace falls back to the default one, so advance() and isSsn() always have a
        // namespace to read.
        if (this.target == null) this.target = defaultNamespace;
    }

    public MethodInvoker(Class returnType, String methodName, Class[] paramTypes) {
        this.returnType = returnType;
        this.target = methodName;
        this.paramTypes = paramTypes;
    }

    @Override
    public final boolean advance() {
        // A namespace with no role map ends the walk with false.
        ResourceBundle scope = ((Namespace) this.target).wrapped.getAsBundle(ResourceKey.ROLE_MAP);
        ResourceValue resolved = scope != null ? scope.get((ResourceKey) this.returnType, true) : null;
        if (resolved == null) return false;
        // A key result is an alias: it becomes the current role, and resolution restarts in the
        // default namespace with the root role map.
        if (resolved.isKey()) {
            returnType = resolved;
            target = paramTypes;
            return true;
        }
        // Any other result moves the walk on only if it is an array of at least two elements, a
        // key and then a bundle. For example, [r, b] makes r current inside a new Namespace
        // wrapping b.
        if (!resolved.isArray()) return false;
        ResourceArray resolvedArray = (ResourceArray) resolved;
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
        // True only when the role is not SSN and the current namespace is not the MathML one.
        return !isSsn()
                && !"http://www.w3.org/1998/Math/MathML".equals(((Namespace) this.target).getUri());
    }

    /**
     * Try to find the method for a given class.
     */
    public final Method findMethod(Class clazz) {
        // A null method name skips the lookup and yields null.
        String name = (String) this.target;
        if (name != null) try {
            // getMethod finds only public methods, including inherited ones, and throws if none
            // matches the parameter types exactly; that case is turned into a null result below.
            Method m = clazz.getMethod(name, (Class[]) paramTypes);
            // A null returnType accepts any return type.
            if ((m.getModifiers() & Modifier.PUBLIC) != 0
                    && !(returnType != null
                            && !((Class) returnType).isAssignableFrom(m.getReturnType()))) {
                return m;
            }
        } catch (NoSuchMethodException e) {
        }
        // No method found.
        return null;
    }

    /** Special case for invoking a method which returns no value. */
    public final void call(Object object, Object... args) {
        // Unlike invoke(), a method that can't be found is silently skipped here.
        Method m = findMethod(object.getClass());
        if (m != null) {
            try {
                m.invoke(object, args);
            } catch (IllegalAccessException e) {
                // Assume this cannot happened, as has passed tests in
                // findMethod.
            } catch (InvocationTargetException e) {
                // Runtime exceptions from the called method propagate unchanged, while checked
                // ones are wrapped in an AssertionError that keeps the original as its cause.
                Throwable t = e.getTargetException();
                if (t instanceof RuntimeException) throw (RuntimeException) t;
                AssertionError ret = new AssertionError("Unexpected exception");
                ret.initCause(t);
                throw ret;
            }
        }
    }

    @Override
    public final boolean isSsn() {
        // The role counts as SSN only when the namespace URI is one of the two SSN URIs and the
        // role is defined in that same namespace. A role defined only under the second URI, seen
        // while in the first, is not SSN.
        String role = ((ResourceKey) returnType).getValue();
        return ("http://iso.org/pdf/ssn".equals(((Namespace) this.target).getUri())
                && Namespaces.isDefined(role, "http://iso.org/pdf/ssn"))
                || ("http://iso.org/pdf2/ssn".equals(((Namespace) this.target).getUri())
                        && Namespaces.isDefined(role, "http://iso.org/pdf2/ssn"));
    }

    @Override
    public final String getRole() {
        return ((ResourceKey) returnType).getValue();
    }

    /** General case for invoking a method that returns a value. */
    public final Object invoke(Object object, Object... args) {
        // Unlike call(), a method that can't be found raises an AssertionError, and checked
        // exceptions from the target are rethrown as they are.
        Method m = findMethod(object.getClass());
        Object ret;
        if (m != null) {
            try {
                ret = m.invoke(object, args);
            } catch (IllegalAccessException e) {
                AssertionError t = new AssertionError("Unexpectedly could not call: " + m);
                t.initCause(e);
                throw t;
            } catch (InvocationTargetException e) {
                // rethrow never returns; the throw lets the compiler treat ret as definitely
                // assigned.
                throw rethrow(e);
            }
        } else {
            throw new AssertionError(
                    "Method " + target + " not supported for object " + object);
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
        // The cast to T erases to Throwable, so a checked exception escapes without being
        // declared.
        throw (T) thrown;
    }
}
