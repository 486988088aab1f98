/*
 * Holds one launcher entry: its label, package name and user handle, plus an optional collation
 * key and icon. Entries sort by collation key when both have one, and otherwise by label ignoring
 * case. Equality and hashing use all five fields.
 */
package app.launcher.model;

import android.graphics.drawable.Drawable;
import android.os.UserHandle;

import kotlin.jvm.internal.Intrinsics;

import java.text.CollationKey;

public final class AppModel implements Comparable<AppModel> {
    public final String label;
    public final String packageName;
    public final UserHandle user;
    /**
     * May be null, and compareTo then falls back to labels. Being transient, it and icon are
     * skipped by Java serialization.
     */
    public transient CollationKey key;
    public transient Drawable icon;

    @Override
    public int compareTo(AppModel other) {
        Intrinsics.checkNotNullParameter(other, "other");
        CollationKey collationKey = this.key;
        // If either key is null, the labels are compared ignoring case, so "apple" sorts before
        // "Banana"; only when both keys exist does the collator's order decide.
        return (collationKey == null || other.key == null) ? this.label.compareToIgnoreCase(other.label) : collationKey.compareTo(other.key);
    }

    /**
     * The label, package name and user must be non-null, or the checks throw; the key and icon may
     * be null.
     */
    public AppModel(String label, String packageName, UserHandle user, CollationKey collationKey, Drawable drawable) {
        Intrinsics.checkNotNullParameter(label, "label");
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        Intrinsics.checkNotNullParameter(user, "user");
        this.label = label;
        this.packageName = packageName;
        this.user = user;
        this.key = collationKey;
        this.icon = drawable;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof AppModel) {
                AppModel appModel = (AppModel) obj;
                // Every field is compared, key and icon included, so two entries for the same
                // package and user that differ only in icon are not equal; areEqual treats two
                // nulls as equal.
                return Intrinsics.areEqual(this.label, appModel.label) && Intrinsics.areEqual(this.packageName, appModel.packageName) && Intrinsics.areEqual(this.user, appModel.user) && Intrinsics.areEqual(this.key, appModel.key) && Intrinsics.areEqual(this.icon, appModel.icon);
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String label = this.label;
        int iconHash = 0;
        // Folds the fields in the same order equals compares them, multiplying by 31 before each
        // next field is added; a null field adds 0, matching equals.
        int hashCode = (label != null ? label.hashCode() : 0) * 31;
        String packageName = this.packageName;
        int hashCode2 = (hashCode + (packageName != null ? packageName.hashCode() : 0)) * 31;
        UserHandle userHandle = this.user;
        int hashCode3 = (hashCode2 + (userHandle != null ? userHandle.hashCode() : 0)) * 31;
        CollationKey collationKey = this.key;
        int hashCode4 = (hashCode3 + (collationKey != null ? collationKey.hashCode() : 0)) * 31;
        Drawable drawable = this.icon;
        if (drawable != null) {
            iconHash = drawable.hashCode();
        }
        return hashCode4 + iconHash;
    }

    @Override
    public String toString() {
        // Produces "AppModel(label=..., packageName=..., user=..., key=..., icon=...)", with nulls
        // printed as "null".
        StringBuilder builder = new StringBuilder("AppModel(label=");
        builder.append(this.label);
        builder.append(", packageName=");
        builder.append(this.packageName);
        builder.append(", user=");
        builder.append(this.user);
        builder.append(", key=");
        builder.append(this.key);
        builder.append(", icon=");
        builder.append(this.icon);
        builder.append(")");
        return builder.toString();
    }
}
