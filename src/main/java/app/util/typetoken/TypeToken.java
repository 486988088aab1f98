package app.util.typetoken;

import com.google.gson.internal.GsonTypes;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Objects;

/**
 * Represents a generic type {@code T}.
 * <p>
 * Allows better capturing of generic types through the type parameter {@code T}.
 */
public class TypeToken<T> {

    public final Type b;
    public final Class<? super T> a_3;
    public final int c;

    /**
     * Captures the type argument {@code T} of the sub-class.
     *
     * @throws RuntimeException If there isn't a generic type {@code T} on the sub-class.
     */
    public TypeToken() {
        Type superclass = getClass().getGenericSuperclass();
        // A raw subclass (one that gives no type argument) has a plain Class as its superclass.
        // Fail here with a clear message instead of a ClassCastException on the cast below.
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }

        this.b = GsonTypes.canonicalize(((ParameterizedType) superclass).getActualTypeArguments()[0]);
        this.a_3 = (Class<? super T>) GsonTypes.getRawType(this.b);
        // b is final, so its hash is computed once and hashCode can return this cached value.
        this.c = this.b.hashCode();
    }

    public TypeToken(Type type) {
        Objects.requireNonNull(type);
        this.b = GsonTypes.canonicalize(type);
        this.a_3 = (Class<? super T>) GsonTypes.getRawType(this.b);
        this.c = this.b.hashCode();
    }

    /**
     * The captured type, which Gson reads to choose its adapter.
     */
    public final Type getType() {
        return this.b;
    }

    @Override
    public final boolean equals(Object obj) {
        // Equality depends only on b. The raw class and the cached hash are not compared.
        return obj instanceof TypeToken
                && GsonTypes.equals(this.b, ((TypeToken<?>) obj).b);
    }

    @Override
    public final int hashCode() {
        return this.c;
    }

    @Override
    public final String toString() {
        return GsonTypes.typeToString(this.b);
    }

}
