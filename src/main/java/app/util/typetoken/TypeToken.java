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

    public final Type type;
    public final Class<? super T> rawType;
    public final int hashCode;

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

        this.type = GsonTypes.canonicalize(((ParameterizedType) superclass).getActualTypeArguments()[0]);
        this.rawType = (Class<? super T>) GsonTypes.getRawType(this.type);
        // type is final, so its hash is computed once and hashCode can return this cached value.
        this.hashCode = this.type.hashCode();
    }

    public TypeToken(Type type) {
        Objects.requireNonNull(type);
        this.type = GsonTypes.canonicalize(type);
        this.rawType = (Class<? super T>) GsonTypes.getRawType(this.type);
        this.hashCode = this.type.hashCode();
    }

    /**
     * The captured type, which Gson reads to choose its adapter.
     */
    public final Type getType() {
        return this.type;
    }

    @Override
    public final boolean equals(Object obj) {
        // Equality depends only on type. The raw class and the cached hash are not compared.
        return obj instanceof TypeToken
                && GsonTypes.equals(this.type, ((TypeToken<?>) obj).type);
    }

    @Override
    public final int hashCode() {
        return this.hashCode;
    }

    @Override
    public final String toString() {
        return GsonTypes.typeToString(this.type);
    }

}
