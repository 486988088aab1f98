package d.b.c.d0;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Objects;

/**
 * Represents a generic type {@code T}.
 * <p>
 * Allows better capturing of generic types through the type parameter {@code T}.
 */
public class a<T> {

    public final Type b;
    public final Class<? super T> a_3;
    public final int c;

    /**
     * Captures the type argument {@code T} of the sub-class.
     *
     * @throws RuntimeException If there isn't a generic type {@code T} on the sub-class.
     */
    public a() {
        Type superclass = getClass().getGenericSuperclass();
        // A raw subclass (one that gives no type argument) has a plain Class as its superclass.
        // Fail here with a clear message instead of a ClassCastException on the cast below.
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }

        this.b = d.b.c.c0.a.a(((ParameterizedType) superclass).getActualTypeArguments()[0]);
        this.a_3 = (Class<? super T>) d.b.c.c0.a.f(this.b);
        // b is final, so its hash is computed once and hashCode can return this cached value.
        this.c = this.b.hashCode();
    }

    public a(Type type) {
        Objects.requireNonNull(type);
        this.b = d.b.c.c0.a.a(type);
        this.a_3 = (Class<? super T>) d.b.c.c0.a.f(this.b);
        this.c = this.b.hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        // Equality depends only on b. The raw class and the cached hash are not compared.
        return obj instanceof a
                && d.b.c.c0.a.d(this.b, ((a<?>) obj).b);
    }

    @Override
    public final int hashCode() {
        return this.c;
    }

    @Override
    public final String toString() {
        return d.b.c.c0.a.j(this.b);
    }

}
